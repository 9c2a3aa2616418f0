/*
 * Holds a message group id, user id, message text and attachment value as strings, on top of
 * PostParamModel's common fields.
 */
package com.qualalia.rhealthpartner.model.param;

public class EmailReplyParamModel extends PostParamModel {


    private String messageGroupId;


    /**
     * This field shadows the base class's private mGroupId, and the overridden accessors below
     * read and write only this copy, so the inherited one is never touched through them.
     */
    private String mGroupId;


    private String userId;


    private String emailMessages;



    private String emailAttachments;


    @Override
    public String getmGroupId() {
        return mGroupId;
    }

    @Override
    public void setmGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }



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

    public String getEmailMessages() {
        return emailMessages;
    }

    public void setEmailMessages(String emailMessages) {
        this.emailMessages = emailMessages;
    }

    public String getEmailAttachments() {
        return emailAttachments;
    }

    public void setEmailAttachments(String emailAttachments) {
        this.emailAttachments = emailAttachments;
    }
}
