package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Extra data attached to a notification.
 */
public class CustomData {
    /**
     * M/dd/yyyy; the calendar opens on this day when the notification is tapped.
     */
    @SerializedName("appointmentDate")
    @Expose
    private String appointmentDate;

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }
}
