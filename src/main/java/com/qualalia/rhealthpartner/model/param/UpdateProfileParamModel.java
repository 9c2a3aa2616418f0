/*
 * Collects the doctor's id and every editable profile field as text, with one getter and setter
 * per field and no validation. Formats are whatever the caller supplies, so a date of birth or
 * phone number is passed on unparsed.
 */
package com.qualalia.rhealthpartner.model.param;

/**
 * Request for updating the doctor's profile. mDoctorImage is the uploaded photo's file name, or
 * empty when the photo is unchanged.
 */
public class UpdateProfileParamModel extends PostParamModel {

    /**
     * Id of the doctor whose profile is changed; the other fields hold the new values.
     */
    private String mDoctorId;
    private String mFirstName;
    private String mLastName;
    private String mEmailID;
    private String mPhonenumber;
    /**
     * Date of birth as text. NewUserDetails documents its dateOfBirth as MM/dd/yyyy, the form the
     * profile screen's date picker writes.
     */
    private String mDob;
    /**
     * Gender as text. NewUserDetails documents the same value as Male or Female.
     */
    private String mGender;
    private String mDoctorImage;

    public String getmDoctorId() {
        return mDoctorId;
    }

    public void setmDoctorId(String mDoctorId) {
        this.mDoctorId = mDoctorId;
    }

    public String getmFirstName() {
        return mFirstName;
    }

    public void setmFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public String getmLastName() {
        return mLastName;
    }

    public void setmLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public String getmEmailID() {
        return mEmailID;
    }

    public void setmEmailID(String mEmailID) {
        this.mEmailID = mEmailID;
    }

    public String getmPhonenumber() {
        return mPhonenumber;
    }

    public void setmPhonenumber(String mPhonenumber) {
        this.mPhonenumber = mPhonenumber;
    }

    public String getmDob() {
        return mDob;
    }

    public void setmDob(String mDob) {
        this.mDob = mDob;
    }

    public String getmGender() {
        return mGender;
    }

    public void setmGender(String mGender) {
        this.mGender = mGender;
    }

    public String getmDoctorImage() {
        return mDoctorImage;
    }

    public void setmDoctorImage(String mDoctorImage) {
        this.mDoctorImage = mDoctorImage;
    }
}
