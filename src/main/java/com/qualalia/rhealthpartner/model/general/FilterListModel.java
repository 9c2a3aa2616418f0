/*
 * Groups a list of AllMeasurement entries under one measured-date string; both start unset (the
 * list is null) until the setters run, so readers must handle a null list before iterating.
 */
package com.qualalia.rhealthpartner.model.general;

import com.qualalia.rhealthpartner.model.response.AllMeasurement;

import java.util.List;

public class FilterListModel {

    private String measuredDate;
    private List<AllMeasurement> combinedDateValues = null;

    public String getMeasuredDate() {
        return measuredDate;
    }

    public List<AllMeasurement> getCombinedDateValues() {
        return combinedDateValues;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through the
     * getter.
     */
    public void setCombinedDateValues(List<AllMeasurement> combinedDateValues) {
        this.combinedDateValues = combinedDateValues;
    }

    public void setMeasuredDate(String measuredDate) {
        this.measuredDate = measuredDate;
    }
}
