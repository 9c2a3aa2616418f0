/*
 * Holds one entry of the videoAppointments list in a reply (Result.videoAppointments), with each
 * field read from the key in its SerializedName. The name comes split into firstName and lastName.
 * Every value, including the start time and the pricing flag, is text that stays null when
 * missing.
 */
package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An upcoming video-call appointment.
 */
public class VideoAppointment {
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("hospitalName")
    @Expose
    private String hospitalName;
    /**
     * Epoch milliseconds as text.
     */
    @SerializedName("startTime")
    @Expose
    private String startTime;
    /**
     * 1 when the call is priced per session rather than per minute.
     */
    @SerializedName("isSessionBased")
    @Expose
    private String isSessionBased;
    @SerializedName("image")
    @Expose
    private String image;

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

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    /**
     * CommonFunctions.milliSecToTime turns this into a time such as "04:30 PM", and returns an
     * empty string when it is null or not a number.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Compare with "1".equals(...), so a missing value counts as not session based.
     */
    public String getIsSessionBased() {
        return isSessionBased;
    }

    public void setIsSessionBased(String isSessionBased) {
        this.isSessionBased = isSessionBased;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
