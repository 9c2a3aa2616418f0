/*
 * Holds a message group id and a user id on top of PostParamModel's common fields; userId is apart
 * from the inherited mUserId, and both start null.
 */
package com.qualalia.rhealthpartner.model.param;

public class EmailViewDetailsParamModel extends PostParamModel {

    private String messageGroupId;


    private String userId;

    public String getMessageGroupId() {
        return messageGroupId;
    }

    public void setMessageGroupId(String messageGroupId) {
        this.messageGroupId = messageGroupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
