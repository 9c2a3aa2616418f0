/*
 * Holds six string values naming a user, a device and its notification token, filled through
 * setters and passed wherever a PostParamModel is accepted. Every field starts null, and no setter
 * checks its argument.
 */
package com.qualalia.rhealthpartner.model.param;

public class SaveDeviceTokenParamModel extends PostParamModel {

    private String mUserId;
    /**
     * The device type and notification type ids are also plain strings, so any numeric meaning
     * they carry is left to whoever reads them.
     */
    private String mDeviceTypeId;
    private String mNotificationTypeId;
    private String mDeviceId;
    private String mBundleId;
    private String mDeviceToken;

    public String getmDeviceTypeId() {
        return mDeviceTypeId;
    }

    public void setmDeviceTypeId(String deviceTypeId) {
        this.mDeviceTypeId = deviceTypeId;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String userId) {
        this.mUserId = userId;
    }

    public String getmNotificationTypeId() {
        return mNotificationTypeId;
    }

    public void setmNotificationTypeId(String notificationTypeId) {
        this.mNotificationTypeId = notificationTypeId;
    }

    public String getmBundleId() {
        return mBundleId;
    }

    public void setmBundleId(String bundleId) {
        this.mBundleId = bundleId;
    }

    public String getmDeviceId() {
        return mDeviceId;
    }

    public void setmDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getmDeviceToken() {
        return mDeviceToken;
    }

    /**
     * The token is stored exactly as passed, and calling this again replaces the previous value.
     */
    public void setmDeviceToken(String deviceToken) {
        this.mDeviceToken = deviceToken;
    }
}
