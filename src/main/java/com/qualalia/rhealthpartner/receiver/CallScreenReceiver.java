/*
 * Hands each received broadcast to SimpleWakefulService through startWakefulService, which holds a
 * wake lock while the service starts; the service releases it with completeWakefulIntent once its
 * work ends.
 */
package com.qualalia.rhealthpartner.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class CallScreenReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, SimpleWakefulService.class);
        // Start the service, keeping the device awake while it is launching.
        Log.i("SimpleWakefulReceiver", "Starting service @ " + SystemClock.elapsedRealtime());
        startWakefulService(context, service);
    }
}
