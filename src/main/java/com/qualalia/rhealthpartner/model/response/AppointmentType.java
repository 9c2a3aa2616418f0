package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An appointment type and the statuses an appointment of that type can have.
 */
public class AppointmentType {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("status")
    @Expose
    private List<Status> status = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Status> getStatus() {
        return status;
    }

    public void setStatus(List<Status> status) {
        this.status = status;
    }
}
