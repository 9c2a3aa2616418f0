/*
 * Holds the ids of the doctor, patient, hospital, time slot and video schedule, plus the end time
 * and the end type, as plain String getter/setter pairs on top of PostParamModel. Nothing here
 * checks a value. doctorId, patientId, hospitalId and doctorVideoScheduleId match fields of
 * AcceptIncomingCallParamModel by name.
 */
package com.qualalia.rhealthpartner.model.param;

/**
 * Request for ending a video call. type is rejected or completed; billingEndTime is the end time
 * as text.
 */
public class DisconnectVideoCallParamModel extends PostParamModel {

    private String doctorId;
    private String patientId;
    private String hospitalId;
    private String scheduleTimeSlotId;
    private String doctorVideoScheduleId;
    /**
     * Not parsed or checked here; the caller decides how the time is written.
     */
    private String billingEndTime;
    /**
     * Stored as given; nothing in this class limits it to the two values named above, so any other
     * string is kept unchanged.
     */
    private String type;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getScheduleTimeSlotId() {
        return scheduleTimeSlotId;
    }

    public void setScheduleTimeSlotId(String scheduleTimeSlotId) {
        this.scheduleTimeSlotId = scheduleTimeSlotId;
    }

    public String getDoctorVideoScheduleId() {
        return doctorVideoScheduleId;
    }

    public void setDoctorVideoScheduleId(String doctorVideoScheduleId) {
        this.doctorVideoScheduleId = doctorVideoScheduleId;
    }

    public String getBillingEndTime() {
        return billingEndTime;
    }

    public void setBillingEndTime(String billingEndTime) {
        this.billingEndTime = billingEndTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
