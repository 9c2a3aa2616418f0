package com.qualalia.rhealthpartner.utils;

import android.app.Application;

/**
 * Application class; it also records whether the chat screen is in the foreground, which
 * ChatActivity sets in onResume/onPause and reads when a patient's message arrives.
 */
public class HelperApplication extends Application {

    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
