/*
 * Carries three text values through a plain mutable bean: a user id, a chat group id and the
 * message body. Nothing is checked or trimmed, so each setter stores whatever it is given, null
 * included.
 */
package com.qualalia.rhealthpartner.model.param;

/**
 * Request for storing one text-chat message the doctor sent.
 */
public class SaveChatMessageParamModel extends PostParamModel {

    private String userId;
    private String chatGroupId;
    private String message;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
