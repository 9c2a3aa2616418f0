/*
 * Base for the parameter models that extend it: it carries group, hospital and user ids plus the
 * OS type, OS version and device name, each a string with a plain getter and setter that
 * subclasses inherit.
 */
package com.qualalia.rhealthpartner.model.param;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances, subclass fields included, go through Java
 * serialization, since every field here and in the subclasses is a String.
 */
public class PostParamModel implements Serializable {


    /**
     * These fields are private, so subclasses reach them only through the accessors, and an
     * override such as EmailReplyParamModel's group-id pair bypasses them entirely.
     */
    private String mGroupId;
    private String mHospitalId;
    private String mUserId;


    private String mOsType;
    private String mOsVersion;
    private String mDeviceName;


    public String getmGroupId() {
        return mGroupId;
    }

    public void setmGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    public String getmHospitalId() {
        return mHospitalId;
    }

    public void setmHospitalId(String mHospitalId) {
        this.mHospitalId = mHospitalId;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmOsType() {
        return mOsType;
    }

    public void setmOsType(String mOsType) {
        this.mOsType = mOsType;
    }

    public String getmOsVersion() {
        return mOsVersion;
    }

    public void setmOsVersion(String mOsVersion) {
        this.mOsVersion = mOsVersion;
    }

    public String getmDeviceName() {
        return mDeviceName;
    }

    public void setmDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }


}
