package com.qualalia.rhealthpartner.model.param;

/**
 * Request for stopping push messages to this device at logout. The user id is the inherited
 * mUserId.
 */
public class UnsubscribePushParamModel extends PostParamModel {

    private String mBundleId;
    private String mDeviceId;
    private String mDeviceToken;

    public String getmBundleId() {
        return mBundleId;
    }

    public void setmBundleId(String mBundleId) {
        this.mBundleId = mBundleId;
    }

    public String getmDeviceId() {
        return mDeviceId;
    }

    public void setmDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public String getmDeviceToken() {
        return mDeviceToken;
    }

    public void setmDeviceToken(String mDeviceToken) {
        this.mDeviceToken = mDeviceToken;
    }
}
