/*
 * Gives the whole app one shared Otto event bus, where ThreadEnforcer.ANY allows posting and
 * registering from any thread.
 */
package com.qualalia.rhealthpartner.utils;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class VoipPushEventBus {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }

}
