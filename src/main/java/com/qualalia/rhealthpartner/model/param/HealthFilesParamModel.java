/*
 * Holds user, hospital and patient ids as strings on top of PostParamModel's common fields. The
 * user and hospital ids are separate from the inherited mUserId and mHospitalId; setting one does
 * not fill the other.
 */
package com.qualalia.rhealthpartner.model.param;

public class HealthFilesParamModel extends PostParamModel {

    private String Users_Id;

    private String Hospital_Id;

    private String Patient_Id;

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

    public String getPatient_Id() {
        return Patient_Id;
    }

    public void setPatient_Id(String patient_Id) {
        Patient_Id = patient_Id;
    }
}
