/*
 * Each @SerializedName key in the user JSON maps to the field beneath it, and every value is kept
 * as text with no parsing. The id, name, email, phone, date of birth, gender and photo fields line
 * up with UpdateProfileParamModel's fields. The address, city, state, country and zip fields have
 * no counterpart in that request. A key missing from the JSON leaves its field null.
 */
package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in doctor's profile, sent by login and by a profile update.
 */
public class NewUserDetails {
    /**
     * Doctor id as text. UpdateProfileParamModel names the matching field mDoctorId.
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Email address. The JSON key is emailID with a capital ID, and Gson matches keys
     * case-sensitively, so a key spelled emailId would not fill this field.
     */
    @SerializedName("emailID")
    @Expose
    private String emailID;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    /**
     * MM/dd/yyyy, as the profile screen's date picker writes it.
     */
    @SerializedName("dateOfBirth")
    @Expose
    private String dateOfBirth;
    /**
     * Male or Female.
     */
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Phone number as text, so leading zeros and plus signs survive.
     */
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    /**
     * URL of the profile photo.
     */
    @SerializedName("imageName")
    @Expose
    private String imageName;
    /**
     * Address text. This field and city, state, country and zip have no field in
     * UpdateProfileParamModel, so that request cannot carry them.
     */
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("country")
    @Expose
    private String country;
    /**
     * Zip code kept as text, so leading zeros are not lost.
     */
    @SerializedName("zip")
    @Expose
    private String zip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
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

    /**
     * Returns the date text. Parse it with an MM/dd/yyyy pattern, where the month comes before the
     * day.
     */
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
