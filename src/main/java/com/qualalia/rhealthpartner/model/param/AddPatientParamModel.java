/*
 * Holds the new patient's details and the ids of the user and hospital adding them, as plain
 * String getter/setter pairs on top of PostParamModel. Values are stored exactly as set, with no
 * checks, so any validation of names, phone number or age has to happen before they are put here.
 */
package com.qualalia.rhealthpartner.model.param;

/**
 * Request for adding a patient to a hospital.
 */
public class AddPatientParamModel extends PostParamModel {

    private String userId;
    private String hospitalId;
    private String bundleId;
    private String patientId;
    private String firstName;
    private String lastName;
    /**
     * Kept as text, so a leading "0" or "+" in the number stays in place.
     */
    private String mobileNo;
    /**
     * Stored as a String, so a value such as "42" or an empty string passes through unchanged;
     * nothing here checks that it is a number.
     */
    private String age;
    private String gender;
    /**
     * Stored as given; this class neither checks nor converts its format.
     */
    private String clientTimeZone;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getClientTimeZone() {
        return clientTimeZone;
    }

    public void setClientTimeZone(String clientTimeZone) {
        this.clientTimeZone = clientTimeZone;
    }
}
