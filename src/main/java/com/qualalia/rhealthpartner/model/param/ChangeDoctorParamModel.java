/*
 * Carries the current and new doctor ids, a chat group id and a free-text reason, alongside the
 * group, hospital, user and device fields inherited from PostParamModel.
 */
package com.qualalia.rhealthpartner.model.param;

public class ChangeDoctorParamModel extends PostParamModel {

    private String currentDoctorId;
    /**
     * chatGroupId is a separate field from the inherited mGroupId; setting one leaves the other
     * unchanged.
     */
    private String chatGroupId;

    public String getCurrentDoctorId() {
        return currentDoctorId;
    }

    public void setCurrentDoctorId(String currentDoctorId) {
        this.currentDoctorId = currentDoctorId;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    private String newDoctorId;
    private String reason;

    public String getNewDoctorId() {
        return newDoctorId;
    }

    public void setNewDoctorId(String newDoctorId) {
        this.newDoctorId = newDoctorId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
