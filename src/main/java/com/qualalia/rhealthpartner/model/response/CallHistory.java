/*
 * Maps one JSON record of sixteen string fields through Gson, binding each to the key named in its
 * SerializedName annotation; Expose only matters when the Gson instance is built to exclude fields
 * that lack it. Amounts, rates, minutes, times and isSessionBased are all kept as text, so the
 * caller has to parse them before any sum, comparison or branch. A key absent from the JSON leaves
 * its field null. This class does not implement Serializable.
 */
package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallHistory {
    /**
     * The actual and the plain billed figures come from separate keys and are read independently;
     * nothing here relates one to the other, so any check that they agree has to be made where
     * they are used.
     */
    @SerializedName("actualBilledAmount")
    @Expose
    private String actualBilledAmount;
    @SerializedName("actualRatePerMinute")
    @Expose
    private String actualRatePerMinute;
    @SerializedName("billedAmount")
    @Expose
    private String billedAmount;
    @SerializedName("billedTimeInMinutes")
    @Expose
    private String billedTimeInMinutes;
    /**
     * billingStartTime and billingEndTime are separate from startTime and endTime further down;
     * each comes from its own key, and no ordering between any of them is enforced here.
     */
    @SerializedName("billingEndTime")
    @Expose
    private String billingEndTime;
    @SerializedName("billingStartTime")
    @Expose
    private String billingStartTime;
    @SerializedName("callDate")
    @Expose
    private String callDate;
    @SerializedName("chargePerMinute")
    @Expose
    private String chargePerMinute;
    @SerializedName("chargePerSession")
    @Expose
    private String chargePerSession;
    @SerializedName("endTime")
    @Expose
    private String endTime;
    @SerializedName("freeTime")
    @Expose
    private String freeTime;
    @SerializedName("hospitalName")
    @Expose
    private String hospitalName;
    /**
     * isSessionBased is a String, not a boolean, so a test on it has to compare text and must
     * handle null when the key is missing.
     */
    @SerializedName("isSessionBased")
    @Expose
    private String isSessionBased;
    /**
     * patientImage is carried as raw text, and whatever uses it must cope with null when the key
     * is absent.
     */
    @SerializedName("patientImage")
    @Expose
    private String patientImage;
    @SerializedName("patientName")
    @Expose
    private String patientName;
    @SerializedName("startTime")
    @Expose
    private String startTime;

    public String getActualBilledAmount() {
        return actualBilledAmount;
    }

    /**
     * Setters store the argument unchanged, with no parsing or validation, so a value written back
     * keeps whatever format it was given.
     */
    public void setActualBilledAmount(String actualBilledAmount) {
        this.actualBilledAmount = actualBilledAmount;
    }

    public String getActualRatePerMinute() {
        return actualRatePerMinute;
    }

    public void setActualRatePerMinute(String actualRatePerMinute) {
        this.actualRatePerMinute = actualRatePerMinute;
    }

    public String getBilledAmount() {
        return billedAmount;
    }

    public void setBilledAmount(String billedAmount) {
        this.billedAmount = billedAmount;
    }

    public String getBilledTimeInMinutes() {
        return billedTimeInMinutes;
    }

    public void setBilledTimeInMinutes(String billedTimeInMinutes) {
        this.billedTimeInMinutes = billedTimeInMinutes;
    }

    public String getBillingEndTime() {
        return billingEndTime;
    }

    public void setBillingEndTime(String billingEndTime) {
        this.billingEndTime = billingEndTime;
    }

    public String getBillingStartTime() {
        return billingStartTime;
    }

    public void setBillingStartTime(String billingStartTime) {
        this.billingStartTime = billingStartTime;
    }

    public String getCallDate() {
        return callDate;
    }

    public void setCallDate(String callDate) {
        this.callDate = callDate;
    }

    public String getChargePerMinute() {
        return chargePerMinute;
    }

    public void setChargePerMinute(String chargePerMinute) {
        this.chargePerMinute = chargePerMinute;
    }

    public String getChargePerSession() {
        return chargePerSession;
    }

    public void setChargePerSession(String chargePerSession) {
        this.chargePerSession = chargePerSession;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getIsSessionBased() {
        return isSessionBased;
    }

    public void setIsSessionBased(String isSessionBased) {
        this.isSessionBased = isSessionBased;
    }

    public String getPatientImage() {
        return patientImage;
    }

    public void setPatientImage(String patientImage) {
        this.patientImage = patientImage;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

}
