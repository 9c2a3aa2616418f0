/*
 * Reports whether the device's API level is at least a given Android release, from Honeycomb up to
 * Marshmallow. Each check compares Build.VERSION.SDK_INT with the matching version code, so a
 * newer device passes every older check.
 */
package com.qualalia.rhealthpartner.utils;

import android.os.Build;

public class VersionUtils {

    public static boolean checkMashMarshmallow() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    public static boolean checkLollipop() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean checkKitkat() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    public static boolean checkJellyBean() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
    }

    public static boolean checkICS() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    public static boolean checkHoneyComb() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
    }
}
