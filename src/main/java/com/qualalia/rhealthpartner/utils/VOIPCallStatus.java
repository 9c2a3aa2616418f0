/*
 * Keeps one app-wide VOIP call status string in a lazily created singleton. Instance() returns the
 * same object on each call, and the status stays null until setVoipCallStatus is first called.
 */
package com.qualalia.rhealthpartner.utils;

public class VOIPCallStatus {

    private static VOIPCallStatus instance = null;

    private String mStrVoipCallStatus;

    private VOIPCallStatus() {
        // Exists only to defeat instantiation.
    }

    public static VOIPCallStatus Instance() {
        if (instance == null) {
            instance = new VOIPCallStatus();
        }
        return instance;
    }

    public String getVoipCallStatus() {
        return mStrVoipCallStatus;
    }

    public void setVoipCallStatus(String mStrVoipCallStatus) {
        this.mStrVoipCallStatus = mStrVoipCallStatus;
    }
}
