/*
 * Pairs a chat group id with a user id on top of PostParamModel; both start null and are stored
 * unchanged by their setters.
 */
package com.qualalia.rhealthpartner.model.param;

public class UpdateChatReadParamModel extends PostParamModel{

    private String mChatGroupId;
    private String mUserId;

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String userId) {
        this.mUserId = userId;
    }

    public String getmChatGroupId() {
        return mChatGroupId;
    }

    public void setmChatGroupId(String chatGroupId) {
        this.mChatGroupId = chatGroupId;
    }
}
