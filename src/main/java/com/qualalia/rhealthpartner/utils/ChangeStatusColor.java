package com.qualalia.rhealthpartner.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

/**
 * Colours the status bar with a darker shade of a screen's colour.
 */
public class ChangeStatusColor {

    /**
     * Sets the activity's status bar to the colour resource colorRes, darkened to 80% brightness.
     */
    public static void darkenStatusBar(Activity activity, int colorRes) {
        float[] hsv = new float[3];
        Color.colorToHSV(ContextCompat.getColor(activity, colorRes), hsv);
        hsv[2] *= 0.8f;
        activity.getWindow().setStatusBarColor(Color.HSVToColor(hsv));
    }
}
