/*
 * Stand-in for the OpenTok Android SDK (not served here): Publisher.
 * The camera publisher: a PublisherKit whose camera can be switched between front and back.
 */
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Publisher build() {
            return new Publisher(context);
        }
    }

    private Publisher(Context context) {
        super(context);
    }

    public void cycleCamera() {
        mFrontCamera = !mFrontCamera;
        framesChanged();
    }
}
