/*
 * Holds the user id, the appointment id and the appointment's date and time as plain String
 * getter/setter pairs on top of PostParamModel. Values are stored as set, with no checks.
 */
package com.qualalia.rhealthpartner.model.param;

/**
 * Request for deleting an appointment.
 */
public class DeleteAppointmentParamModel extends PostParamModel {

    private String userId;
    private String appointmentId;
    /**
     * Date and time are separate strings with no format enforced here, so whatever text the caller
     * passes is what this model holds.
     */
    private String appointmentDate;
    private String appointmentTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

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
}
