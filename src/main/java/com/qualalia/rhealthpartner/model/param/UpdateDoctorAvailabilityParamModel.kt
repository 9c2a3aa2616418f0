/*
 * Holds a schedule id and a status as optional strings on top of the PostParamModel base, read and
 * written through explicit getter and setter pairs.
 */
package com.qualalia.rhealthpartner.model.param

class UpdateDoctorAvailabilityParamModel : PostParamModel() {
    /**
     * Both fields stay null until their setters run, and the setters take only non-null strings,
     * so a set value cannot be cleared back to null.
     */
    private var doctorVideoScheduleId: String? = null
    private var currentStatus: String? = null

    fun getDoctorVideoScheduleId(): String? = doctorVideoScheduleId

    fun setDoctorVideoScheduleId(doctorVideoScheduleId: String) {
        this.doctorVideoScheduleId = doctorVideoScheduleId
    }

    fun getCurrentStatus(): String? = currentStatus

    fun setCurrentStatus(currentStatus: String) {
        this.currentStatus = currentStatus
    }
}
