/*
 * Holds the user and hospital ids as plain String getter/setter pairs on top of PostParamModel,
 * stored as set with no checks.
 */
package com.qualalia.rhealthpartner.model.param;

/**
 * Request for the doctor's active or previous text chats.
 */
public class GetActiveChatQuestionsParamModel extends PostParamModel {

    private String userId;
    private String hospitalId;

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
}
