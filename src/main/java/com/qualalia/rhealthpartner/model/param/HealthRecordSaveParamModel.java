/*
 * Holds the seven values of a health-record save request as plain String getter/setter pairs on
 * top of PostParamModel, stored as set with no checks. DialogNewHealthRecordFragment fills every
 * field just before sending "saveFiles".
 */
package com.qualalia.rhealthpartner.model.param;

/**
 * Request for saving a file to a patient's health records.
 */
public class HealthRecordSaveParamModel extends PostParamModel {

    private String hospitalId;
    private String patientId;
    /**
     * Filled from the stored preference "userId".
     */
    private String userId;
    /**
     * Receives the trimmed description text, which may be empty.
     */
    private String description;
    /**
     * Always "image" when filled by DialogNewHealthRecordFragment.
     */
    private String dentalType;
    /**
     * folderName and imageName receive the bucket argument and key used for the S3 upload, so
     * together they locate the uploaded file.
     */
    private String folderName;
    private String imageName;

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDentalType() {
        return dentalType;
    }

    public void setDentalType(String dentalType) {
        this.dentalType = dentalType;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
