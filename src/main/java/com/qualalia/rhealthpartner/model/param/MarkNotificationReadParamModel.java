/*
 * Holds the id of one notification as its only field beyond the common ones from PostParamModel.
 */
package com.qualalia.rhealthpartner.model.param;

public class MarkNotificationReadParamModel extends PostParamModel {


    private String mNotificationId;

    public String getmNotificationId() {
        return mNotificationId;
    }

    public void setmNotificationId(String mNotificationId) {
        this.mNotificationId = mNotificationId;
    }

}
