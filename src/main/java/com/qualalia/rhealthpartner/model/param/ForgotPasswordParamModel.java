/*
 * Holds a user name and a type string on top of PostParamModel's common fields; the type is free
 * text and nothing here checks its value.
 */
package com.qualalia.rhealthpartner.model.param;

public class ForgotPasswordParamModel extends PostParamModel {

    private String userName;
    private String mType;

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
