/*
 * Maps one JSON record of five string fields through Gson, binding each field to the key named in
 * its SerializedName annotation. Date, value, session and time arrive as text, so the caller has
 * to parse them before any comparison, sorting or arithmetic. Because the class implements
 * Serializable, an instance can travel through Java serialization as a whole.
 */
package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AllMeasurement implements Serializable {
    @SerializedName("measuredDate")
    @Expose
    private String measuredDate;
    @SerializedName("measuredValue")
    @Expose
    private String measuredValue;
    @SerializedName("measuredSession")
    @Expose
    private String measuredSession;
    @SerializedName("measuredTime")
    @Expose
    private String measuredTime;
    @SerializedName("notes")
    @Expose
    private String notes;

    /**
     * The no-argument constructor leaves every field null, and a key missing from the JSON also
     * leaves its field null.
     */
    public AllMeasurement() {

    }

    public String getMeasuredDate() {
        return measuredDate;
    }

    public void setMeasuredDate(String measuredDate) {
        this.measuredDate = measuredDate;
    }

    public String getMeasuredValue() {
        return measuredValue;
    }

    public void setMeasuredValue(String measuredValue) {
        this.measuredValue = measuredValue;
    }

    public String getMeasuredSession() {
        return measuredSession;
    }

    public void setMeasuredSession(String measuredSession) {
        this.measuredSession = measuredSession;
    }

    public String getMeasuredTime() {
        return measuredTime;
    }

    public void setMeasuredTime(String measuredTime) {
        this.measuredTime = measuredTime;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
