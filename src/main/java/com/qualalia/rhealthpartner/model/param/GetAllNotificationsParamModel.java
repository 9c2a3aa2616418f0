/*
 * Holds one user id, apart from the inherited mUserId, on top of PostParamModel's common fields.
 */
package com.qualalia.rhealthpartner.model.param;

public class GetAllNotificationsParamModel extends PostParamModel {


    private String mUsers_Id;

    public String getmUsers_Id() {
        return mUsers_Id;
    }

    public void setmUsers_Id(String mUsers_Id) {
        this.mUsers_Id = mUsers_Id;
    }

}
