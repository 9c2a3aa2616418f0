/*
 * Holds the user and hospital ids plus the chat group id as plain String getter/setter pairs on
 * top of PostParamModel, stored as set with no checks.
 */
package com.qualalia.rhealthpartner.model.param;

/**
 * Request for the messages of one text chat.
 */
public class GetOldChatMessagesParamModel extends PostParamModel {

    private String userId;
    private String hospitalId;
    /**
     * The one field beyond the pair carried by GetActiveChatQuestionsParamModel; it selects which
     * chat's messages are asked for.
     */
    private String chatGroupId;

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

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }
}
