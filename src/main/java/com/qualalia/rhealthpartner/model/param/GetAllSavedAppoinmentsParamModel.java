package com.qualalia.rhealthpartner.model.param;

/**
 * Request for the doctor's appointments in one month. Month (MM) and year (yyyy) are optional;
 * a null one is left out of the request.
 */
public class GetAllSavedAppoinmentsParamModel extends PostParamModel {

    private String mUsers_Id;
    private String selectedMonth;
    private String selectedYear;

    public String getmUsers_Id() {
        return mUsers_Id;
    }

    public void setmUsers_Id(String mUsers_Id) {
        this.mUsers_Id = mUsers_Id;
    }

    public String getSelectedMonth() {
        return selectedMonth;
    }

    public void setSelectedMonth(String selectedMonth) {
        this.selectedMonth = selectedMonth;
    }

    public String getSelectedYear() {
        return selectedYear;
    }

    public void setSelectedYear(String selectedYear) {
        this.selectedYear = selectedYear;
    }
}
