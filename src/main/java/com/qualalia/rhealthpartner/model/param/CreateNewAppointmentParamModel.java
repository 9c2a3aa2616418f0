/*
 * Holds the fields of an appointment as plain strings: ids for the appointment, user, hospital,
 * status and patient, the patient's first and last name, mobile number, email and gender, an
 * appointment type, a task, and date, time, start and end values. No parsing or validation
 * happens, so every value starts null and is stored exactly as its setter receives it, on top of
 * the common fields inherited from PostParamModel.
 */
package com.qualalia.rhealthpartner.model.param;

public class CreateNewAppointmentParamModel extends PostParamModel {


    /**
     * Each field has its own getter and setter pair; the fields declared near the end of the class
     * behave the same way despite their later position.
     */
    private String mAppointmentId;

    /**
     * mUsers_Id and mHospital_Id are separate from the inherited mUserId and mHospitalId, so
     * filling one pair leaves the other pair null.
     */
    private String mUsers_Id;

    private String mHospital_Id;

    /**
     * appointmentDate and appointmentTime are independent of mStartTime and mEndTime; no method
     * copies or derives one from the other.
     */
    private String appointmentDate;

    private String appointmentTime;

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getmAppointmentId() {
        return mAppointmentId;
    }

    public void setmAppointmentId(String mAppointmentId) {
        this.mAppointmentId = mAppointmentId;
    }

    public String getmUsers_Id() {
        return mUsers_Id;
    }

    public void setmUsers_Id(String mUsers_Id) {
        this.mUsers_Id = mUsers_Id;
    }

    public String getmHospital_Id() {
        return mHospital_Id;
    }

    public void setmHospital_Id(String mHospital_Id) {
        this.mHospital_Id = mHospital_Id;
    }

    public String getmTask() {
        return mTask;
    }

    public void setmTask(String mTask) {
        this.mTask = mTask;
    }

    public String getmStatus_Id() {
        return mStatus_Id;
    }

    public void setmStatus_Id(String mStatus_Id) {
        this.mStatus_Id = mStatus_Id;
    }

    public String getmPatient_Id() {
        return mPatient_Id;
    }

    public void setmPatient_Id(String mPatient_Id) {
        this.mPatient_Id = mPatient_Id;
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

    public String getmMobileNumber() {
        return mMobileNumber;
    }

    public void setmMobileNumber(String mMobileNumber) {
        this.mMobileNumber = mMobileNumber;
    }

    public String getmEmail_Id() {
        return mEmail_Id;
    }

    public void setmEmail_Id(String mEmail_Id) {
        this.mEmail_Id = mEmail_Id;
    }

    public String getmGender() {
        return mGender;
    }

    public void setmGender(String mGender) {
        this.mGender = mGender;
    }

    public String getmAppointmentType() {
        return mAppointmentType;
    }

    public void setmAppointmentType(String mAppointmentType) {
        this.mAppointmentType = mAppointmentType;
    }

    public String getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    /**
     * These fields back the getters above; Java allows a field to be declared after the methods
     * that use it.
     */
    private String mTask;

    private String mStatus_Id;

    private String mPatient_Id;

    private String mFirstName;

    private String mLastName;

    private String mMobileNumber;

    private String mEmail_Id;

    private String mGender;

    /**
     * mAppointmentType is free text; nothing here restricts it to a fixed set of values.
     */
    private String mAppointmentType;

    private String mStartTime;

    private String mEndTime;

}
