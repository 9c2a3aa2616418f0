/*
 * Adds one Users_Id string to PostParamModel; setUsers_Id stores it unchanged, and it is null
 * before that.
 */
package com.qualalia.rhealthpartner.model.param;

public class VideoCallHistoryParamModel extends PostParamModel {

    private String Users_Id;

    public String getUsers_Id() {
        return Users_Id;
    }

    public void setUsers_Id(String users_Id) {
        Users_Id = users_Id;
    }

}
