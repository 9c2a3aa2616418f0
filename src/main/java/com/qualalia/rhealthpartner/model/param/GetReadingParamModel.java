/*
 * Holds a user id and hospital id on top of PostParamModel's common fields; they are separate from
 * the inherited mUserId and mHospitalId, so each pair is set on its own.
 */
package com.qualalia.rhealthpartner.model.param;

public class GetReadingParamModel extends PostParamModel {

    private String Users_Id;
    private String Hospital_Id;

    public String getUsers_Id() {
        return Users_Id;
    }

    public void setUsers_Id(String users_Id) {
        Users_Id = users_Id;
    }

    public String getHospital_Id() {
        return Hospital_Id;
    }

    public void setHospital_Id(String hospital_Id) {
        Hospital_Id = hospital_Id;
    }
}
