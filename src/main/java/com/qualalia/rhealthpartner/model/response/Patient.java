/*
 * Holds one patient entry that Gson fills from a search reply (Result.patients), taking each field
 * from the JSON key named in its SerializedName. Every field is text, and a key the reply leaves
 * out stays null, so read values with a null test.
 */
package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A patient found by a patient search.
 */
public class Patient {
    /**
     * The id is text, so compare it with equals rather than with ==.
     */
    @SerializedName("patientId")
    @Expose
    private String patientId;
    /**
     * The text the search drop-down shows.
     */
    @SerializedName("searchresult")
    @Expose
    private String searchresult;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    /**
     * The key is emailID with a capital D, unlike emailId in PatientDatum; Gson matches keys by
     * exact case, so each class must keep its own spelling.
     */
    @SerializedName("emailID")
    @Expose
    private String emailID;
    @SerializedName("mobileNo")
    @Expose
    private String mobileNo;
    /**
     * Male or Female.
     */
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Held as text, so any leading zeros the server sends are kept as sent.
     */
    @SerializedName("mrNumber")
    @Expose
    private String mrNumber;

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getSearchresult() {
        return searchresult;
    }

    public void setSearchresult(String searchresult) {
        this.searchresult = searchresult;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMrNumber() {
        return mrNumber;
    }

    public void setMrNumber(String mrNumber) {
        this.mrNumber = mrNumber;
    }
}
