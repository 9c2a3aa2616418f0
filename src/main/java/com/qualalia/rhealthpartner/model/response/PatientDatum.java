/*
 * Holds one row that Gson fills from the patientData list of a reply (Result.patientData), reading
 * each field from the key named in its SerializedName. It carries a single patientName rather than
 * the separate first and last names of Patient. All values are text and stay null when the reply
 * omits the key.
 */
package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One patient in a page of the patient list.
 */
public class PatientDatum {
    @SerializedName("patientId")
    @Expose
    private String patientId;
    @SerializedName("patientName")
    @Expose
    private String patientName;
    @SerializedName("mobileNo")
    @Expose
    private String mobileNo;
    @SerializedName("mrNumber")
    @Expose
    private String mrNumber;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * The key is emailId with a lower-case d, which differs from the emailID key of Patient; each
     * SerializedName must match its own reply exactly, or the field stays null.
     */
    @SerializedName("emailId")
    @Expose
    private String emailId;
    /**
     * URL of the patient's photo.
     */
    @SerializedName("imageName")
    @Expose
    private String imageName;

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getMrNumber() {
        return mrNumber;
    }

    public void setMrNumber(String mrNumber) {
        this.mrNumber = mrNumber;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
