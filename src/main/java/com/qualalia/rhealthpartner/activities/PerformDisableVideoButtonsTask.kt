/*
 * Fires on the timer's thread and posts DisableVideoButtonsRunnable to the activity's UI thread,
 * where the video buttons get hidden.
 */
package com.qualalia.rhealthpartner.activities

import java.util.TimerTask

class PerformDisableVideoButtonsTask
internal constructor(internal val activity: VideoCallScreenActivity) : TimerTask() {

    override fun run() {
        try {
            activity.runOnUiThread(DisableVideoButtonsRunnable(this))
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

}
