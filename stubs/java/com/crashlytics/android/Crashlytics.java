/*
 * Stand-in for Crashlytics (com.crashlytics.android, not served here): the crash-reporting kit
 * handed to Fabric.with. Crash reporting is a remote service; the stand-in reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
