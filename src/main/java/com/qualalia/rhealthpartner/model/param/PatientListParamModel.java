package com.qualalia.rhealthpartner.model.param;

/**
 * Request for one page of a hospital's patients (max rows from offset, filtered by search), and
 * for the list of the doctor's hospitals, which sends only the user id.
 */
public class PatientListParamModel extends PostParamModel {

    private String userId;
    private String hospitalId;
    private String max;
    private String offset;
    private String search;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
