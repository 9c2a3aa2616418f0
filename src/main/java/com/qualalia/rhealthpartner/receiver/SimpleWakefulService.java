package com.qualalia.rhealthpartner.receiver;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class SimpleWakefulService extends IntentService {
    public SimpleWakefulService() {
        super("SimpleWakefulService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // At this point CallScreenReceiver is still holding a wake lock
        // for us.  We can do whatever we need to here and then tell it that
        // it can release the wakelock.  This just does some slow work.
        //
        // If the service gets killed and restarted while in the middle of
        // such work, it will no longer be holding a wake lock since we are
        // depending on CallScreenReceiver to do that for us.
        int x;
        // Five passes of five seconds each, so the wake lock from the receiver is held for about
        // 25 seconds per intent.
        for (x = 0; x < 5; x++) {
            Log.i("SimpleWakefulReceiver", "Running service " + (x + 1) + "/5 @ " + SystemClock.elapsedRealtime());
            try {
                // An interrupt only cuts the current sleep short; the loop still runs all five
                // passes.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
            }
        }
        Log.i("SimpleWakefulReceiver", "Completed service @ " + SystemClock.elapsedRealtime());
        // Releases the wake lock taken by startWakefulService; skipping this leaves the device
        // held awake until the lock times out.
        CallScreenReceiver.completeWakefulIntent(intent);
    }
}
