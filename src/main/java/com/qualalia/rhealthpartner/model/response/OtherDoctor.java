/*
 * Maps one JSON record of nine string fields through Gson, binding each to the key named in its
 * SerializedName annotation; a missing key leaves its field null. Ids, messagingCost and
 * daysOfExpiry are text, so arithmetic or comparison on them needs a parse first. Unlike
 * DoctorList, this class does not implement Serializable.
 */
package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtherDoctor {
    @SerializedName("daysOfExpiry")
    @Expose
    private String daysOfExpiry;
    @SerializedName("doctorId")
    @Expose
    private String doctorId;
    @SerializedName("doctorName")
    @Expose
    private String doctorName;
    /**
     * The annotation reads the JSON key spelled exactly "hopsitalName", so renaming the Java field
     * is harmless, but editing this string changes which key fills it.
     */
    @SerializedName("hopsitalName")
    @Expose
    private String hopsitalName;
    @SerializedName("hospitalId")
    @Expose
    private String hospitalId;
    @SerializedName("messagingCost")
    @Expose
    private String messagingCost;
    /**
     * slug is a plain string with no format check here.
     */
    @SerializedName("slug")
    @Expose
    private String slug;
    /**
     * specialisationId and speciality are separate keys read independently, and nothing here looks
     * one up from the other.
     */
    @SerializedName("specialisationId")
    @Expose
    private String specialisationId;
    @SerializedName("speciality")
    @Expose
    private String speciality;

    public String getDaysOfExpiry() {
        return daysOfExpiry;
    }

    /**
     * Setters store the argument unchanged, with no validation, and null is accepted.
     */
    public void setDaysOfExpiry(String daysOfExpiry) {
        this.daysOfExpiry = daysOfExpiry;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getHopsitalName() {
        return hopsitalName;
    }

    public void setHopsitalName(String hopsitalName) {
        this.hopsitalName = hopsitalName;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getMessagingCost() {
        return messagingCost;
    }

    public void setMessagingCost(String messagingCost) {
        this.messagingCost = messagingCost;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getSpecialisationId() {
        return specialisationId;
    }

    public void setSpecialisationId(String specialisationId) {
        this.specialisationId = specialisationId;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

}
