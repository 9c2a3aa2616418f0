/*
 * Holds a single hospital id as text, set and read through plain accessors with no checks, and
 * null until set.
 */
package com.qualalia.rhealthpartner.model.param;

/**
 * Request for a hospital's payment details.
 */
public class PaymentParamModel extends PostParamModel {

    private String hospitalId;

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }
}
