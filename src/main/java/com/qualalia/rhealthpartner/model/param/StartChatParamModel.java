/*
 * Holds five text ids that tie a new chat to its patient, hospital, payment, chat group and
 * doctor. Every setter stores its value as given, so an unset id stays null when the request is
 * built.
 */
package com.qualalia.rhealthpartner.model.param;

/**
 * Request for opening a text chat with a patient; userId is the patient's id.
 */
public class StartChatParamModel extends PostParamModel {

    private String userId;
    private String hospitalId;
    private String paymentId;
    /**
     * Chat group id. SaveChatMessageParamModel and SendChatAsMailParamModel carry a field of the
     * same name.
     */
    private String chatGroupId;
    private String doctorId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }
}
