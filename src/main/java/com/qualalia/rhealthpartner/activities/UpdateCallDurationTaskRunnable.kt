/*
 * Runnable that calls updateCallDuration on the activity held by the given UpdateCallDurationTask.
 */
package com.qualalia.rhealthpartner.activities

internal class UpdateCallDurationTaskRunnable
(private val task: VideoCallScreenActivity.UpdateCallDurationTask) :
        Runnable {
    override fun run() {
        task.activity.updateCallDuration()
    }
}
