/*
 * Pairs a hospital id with a free-text keyword. Both are stored exactly as set, so an empty or
 * null keyword reaches the request unchanged.
 */
package com.qualalia.rhealthpartner.model.param;

/**
 * Request for searching a hospital's patients by a keyword.
 */
public class SearchParamModel extends PostParamModel {

    private String hospitalId;
    private String keyword;

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
