/*
 * Carries the five identifiers sent when a call is accepted, as plain String getter/setter pairs
 * on top of PostParamModel. Every field starts null and keeps whatever the caller sets; nothing
 * here checks or converts a value. Four of its fields share their names with
 * DisconnectVideoCallParamModel, so the same ids can be copied across when the call later ends.
 */
package com.qualalia.rhealthpartner.model.param;

/**
 * Request for accepting a patient's incoming video call.
 */
public class AcceptIncomingCallParamModel extends PostParamModel {

    private String doctorId;
    private String patientId;
    private String hospitalId;
    private String doctorVideoScheduleId;
    /**
     * The only field not shared with the disconnect request.
     */
    private String videoChatRoomId;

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

    public String getDoctorVideoScheduleId() {
        return doctorVideoScheduleId;
    }

    public void setDoctorVideoScheduleId(String doctorVideoScheduleId) {
        this.doctorVideoScheduleId = doctorVideoScheduleId;
    }

    public String getVideoChatRoomId() {
        return videoChatRoomId;
    }

    public void setVideoChatRoomId(String videoChatRoomId) {
        this.videoChatRoomId = videoChatRoomId;
    }
}
