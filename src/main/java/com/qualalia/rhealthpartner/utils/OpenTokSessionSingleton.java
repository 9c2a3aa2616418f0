/*
 * Holds one app-wide OpenTok Session: Instance() lazily creates the single holder, and callers
 * store and read the session through it, which stays null until setSession runs.
 */
package com.qualalia.rhealthpartner.utils;

import com.opentok.android.Session;

public class OpenTokSessionSingleton {

    private static OpenTokSessionSingleton instance = null;

    private Session mSession;

    private OpenTokSessionSingleton() {
        // Exists only to defeat instantiation.
    }
    public static OpenTokSessionSingleton Instance() {
        if(instance == null) {
            instance = new OpenTokSessionSingleton();
        }
        return instance;
    }

    public Session getSession() {
        return mSession;
    }

    public void setSession(Session mSession) {
        this.mSession = mSession;
    }

}
