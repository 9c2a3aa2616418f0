package com.qualalia.rhealthpartner.model.param;

/**
 * Request for logging in, and for saving a new password after a reset. Login sends mSiteId as
 * the bundle id; saving a password sends the inherited mGroupId instead.
 */
public class LoginParamModel extends PostParamModel {

    private String mEmail;
    private String mPassword;
    private String mType;
    private String mSiteId;

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmSiteId() {
        return mSiteId;
    }

    public void setmSiteId(String mSiteId) {
        this.mSiteId = mSiteId;
    }
}
