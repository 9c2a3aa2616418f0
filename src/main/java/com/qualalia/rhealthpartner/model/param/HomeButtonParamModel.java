/*
 * Holds a site id and a doctor id, both plain strings left null until set, on top of the common
 * fields inherited from PostParamModel.
 */
package com.qualalia.rhealthpartner.model.param;

public class HomeButtonParamModel extends PostParamModel {

    private String mStrSiteId;
    private String mStrDoctorId;

    public String getmStrSiteId() {
        return mStrSiteId;
    }

    public void setmStrSiteId(String mStrSiteId) {
        this.mStrSiteId = mStrSiteId;
    }

    public String getmStrDoctorId() {
        return mStrDoctorId;
    }

    public void setmStrDoctorId(String mStrDoctorId) {
        this.mStrDoctorId = mStrDoctorId;
    }
}
