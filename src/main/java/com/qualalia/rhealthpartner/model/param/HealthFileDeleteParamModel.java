/*
 * Holds the id of one health file as its only field beyond PostParamModel's common ones.
 */
package com.qualalia.rhealthpartner.model.param;

public class HealthFileDeleteParamModel extends PostParamModel {

    private String HealthFileId;

    public String getHealthFileId() {
        return HealthFileId;
    }

    public void setHealthFileId(String healthFileId) {
        HealthFileId = healthFileId;
    }
}
