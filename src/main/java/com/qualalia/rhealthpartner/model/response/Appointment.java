/*
 * Gson builds one of these for each JSON appointment object, matching each @SerializedName key to
 * its field; the class only stores values and runs no logic. All values, the times included, are
 * Strings, so the millisecond fields must be converted, for example with Long.parseLong, before
 * they can be used as numbers. Any key missing from the JSON leaves its field null.
 */
package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One appointment in the doctor's calendar.
 */
public class Appointment {
    @SerializedName("appointmentId")
    @Expose
    private String appointmentId;
    /**
     * Doctor id as text. StartBillingParamModel and StartChatParamModel have fields of the same
     * name.
     */
    @SerializedName("doctorId")
    @Expose
    private String doctorId;
    /**
     * Epoch milliseconds as text, like the start and end times.
     */
    @SerializedName("appointmentDateTimeMillSec")
    @Expose
    private String appointmentDateTimeMillSec;
    /**
     * Slot start in epoch milliseconds as text. For example, "1500000000000" must be parsed to a
     * long before it is compared with endTimeMillSec.
     */
    @SerializedName("startTimeMillSec")
    @Expose
    private String startTimeMillSec;
    /**
     * Slot end in the same text form. End minus start gives the length in milliseconds, for
     * example 1800000 for a half-hour slot.
     */
    @SerializedName("endTimeMillSec")
    @Expose
    private String endTimeMillSec;
    /**
     * Patient id as text. StartBillingParamModel carries a patientId field of the same name.
     */
    @SerializedName("patientId")
    @Expose
    private String patientId;
    /**
     * Full patient name as sent. firstName and lastName carry the parts separately, and nothing
     * here keeps the three consistent.
     */
    @SerializedName("patientName")
    @Expose
    private String patientName;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("emailId")
    @Expose
    private String emailId;
    @SerializedName("mobileNo")
    @Expose
    private String mobileNo;
    @SerializedName("mrNumber")
    @Expose
    private String mrNumber;
    /**
     * Free text given with the appointment, or null when the JSON has no such key.
     */
    @SerializedName("reason")
    @Expose
    private String reason;
    /**
     * Status id as text, paired with statusName. AppointmentType lists the statuses each type
     * allows, but nothing here checks this pair against that list.
     */
    @SerializedName("statusId")
    @Expose
    private String statusId;
    @SerializedName("statusName")
    @Expose
    private String statusName;
    @SerializedName("hospitalId")
    @Expose
    private String hospitalId;
    @SerializedName("hospitalName")
    @Expose
    private String hospitalName;
    /**
     * In Person, Walk In, Video or Call A Doctor.
     */
    @SerializedName("appointmentType")
    @Expose
    private String appointmentType;
    /**
     * Transaction id as text, null whenever the JSON omits it.
     */
    @SerializedName("transactionId")
    @Expose
    private String transactionId;

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    /**
     * Returns text. Long.parseLong gives the millisecond value and throws NumberFormatException
     * when the field is null or not all digits.
     */
    public String getAppointmentDateTimeMillSec() {
        return appointmentDateTimeMillSec;
    }

    public void setAppointmentDateTimeMillSec(String appointmentDateTimeMillSec) {
        this.appointmentDateTimeMillSec = appointmentDateTimeMillSec;
    }

    public String getStartTimeMillSec() {
        return startTimeMillSec;
    }

    public void setStartTimeMillSec(String startTimeMillSec) {
        this.startTimeMillSec = startTimeMillSec;
    }

    public String getEndTimeMillSec() {
        return endTimeMillSec;
    }

    public void setEndTimeMillSec(String endTimeMillSec) {
        this.endTimeMillSec = endTimeMillSec;
    }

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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    /**
     * Returns one of the type names as plain text, so compare it with equals rather than ==, and
     * mind the spaces in names like Walk In.
     */
    public String getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(String appointmentType) {
        this.appointmentType = appointmentType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
