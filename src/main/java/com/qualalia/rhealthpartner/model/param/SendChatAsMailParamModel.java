/*
 * Names the chat group whose transcript is mailed and the user id sent with it. Both are plain
 * strings that stay null until their setters run.
 */
package com.qualalia.rhealthpartner.model.param;

/**
 * Request for mailing a text chat's transcript to the doctor.
 */
public class SendChatAsMailParamModel extends PostParamModel {

    private String userId;
    private String chatGroupId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }
}
