/*
 * Runs on the UI thread, fading out and hiding the video call control buttons, then clearing
 * isTouch.
 */
package com.qualalia.rhealthpartner.activities

import android.view.View

internal class DisableVideoButtonsRunnable
(private val task: PerformDisableVideoButtonsTask) : Runnable {
    override fun run() {

        task.activity.showAnimToVideoButtonsFadeOut()
        task.activity.mLinearLayoutControlButtons.visibility = View.GONE
        task.activity.isTouch = false
    }
}
