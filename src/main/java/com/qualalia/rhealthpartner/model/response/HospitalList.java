/*
 * Gson maps one JSON object onto this bean, and each instance stands for one hospital. Both values
 * are text and are null when their key is absent.
 */
package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A hospital the doctor works at, in the patient list's hospital picker.
 */
public class HospitalList {
    /**
     * Hospital id as text. PatientListParamModel has a hospitalId field of the same name.
     */
    @SerializedName("hospitalId")
    @Expose
    private String hospitalId;
    @SerializedName("hospitalName")
    @Expose
    private String hospitalName;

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
}
