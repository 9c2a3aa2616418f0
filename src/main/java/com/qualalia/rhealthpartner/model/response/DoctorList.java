/*
 * Maps one JSON record of thirty-three fields through Gson, binding each to the key named in its
 * SerializedName annotation: thirty-two strings and one list of strings. Prices, counts,
 * coordinates and fields such as isDoctorOnline all stay as text, so callers parse or compare them
 * themselves and must allow for null when a key is absent. Implementing Serializable lets the
 * whole object travel through Java serialization, which also needs the specialities list to be a
 * serializable List implementation. Getters and setters pass references straight through, with no
 * copying and no checks.
 */
package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DoctorList implements Serializable {
    /**
     * address, location and officeDetails are three separate keys read independently; nothing here
     * combines them or checks one against another.
     */
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * bookAppointment, callDoctor, emailConsult, messageChat and videoChat are Strings, not
     * booleans, so any test on them compares text and must handle null for a missing key.
     */
    @SerializedName("bookAppointment")
    @Expose
    private String bookAppointment;
    @SerializedName("callDoctor")
    @Expose
    private String callDoctor;
    /**
     * Each offering has its own price key, and none of callDoctorPrice, emailConsultPrice,
     * messageChatPrice or the two video rates is derived here from consultationFee or from each
     * other.
     */
    @SerializedName("callDoctorPrice")
    @Expose
    private String callDoctorPrice;
    @SerializedName("consultationFee")
    @Expose
    private String consultationFee;
    @SerializedName("degree")
    @Expose
    private String degree;
    @SerializedName("designation")
    @Expose
    private String designation;
    @SerializedName("emailConsult")
    @Expose
    private String emailConsult;
    /**
     * emailConsultFollowUps and freeEmailConsult are text as well, so any numeric use needs a
     * parse; with Integer.parseInt, a non-numeric value throws NumberFormatException.
     */
    @SerializedName("emailConsultFollowUps")
    @Expose
    private String emailConsultFollowUps;
    @SerializedName("emailConsultPrice")
    @Expose
    private String emailConsultPrice;
    /**
     * The three share URLs and profileURL are kept as raw strings, and nothing here checks that
     * they are well formed before use.
     */
    @SerializedName("facebookShareURL")
    @Expose
    private String facebookShareURL;
    @SerializedName("freeEmailConsult")
    @Expose
    private String freeEmailConsult;
    @SerializedName("googlePlusShareURL")
    @Expose
    private String googlePlusShareURL;
    /**
     * id is a String, so comparing two doctors needs equals rather than ==, and numeric ordering
     * of ids needs a parse.
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * isCurrentUserLiked and likes come from separate keys, and changing one through its setter
     * does not update the other, so a caller changing the like state must keep both in step
     * itself.
     */
    @SerializedName("isCurrentUserLiked")
    @Expose
    private String isCurrentUserLiked;
    /**
     * isDoctorOnline holds only the value from the JSON that built this object and is not
     * refreshed afterwards.
     */
    @SerializedName("isDoctorOnline")
    @Expose
    private String isDoctorOnline;
    /**
     * latitude and longitude are text. Double.parseDouble turns "12.5" into 12.5 but throws on
     * null or on non-numeric input, so guard both values before converting them.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("likes")
    @Expose
    private String likes;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("messageChat")
    @Expose
    private String messageChat;
    @SerializedName("messageChatPrice")
    @Expose
    private String messageChatPrice;
    /**
     * name, degree and designation are separate strings, so any display that joins them has to
     * build the combined text itself.
     */
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("offeredServices")
    @Expose
    private String offeredServices;
    @SerializedName("officeDetails")
    @Expose
    private String officeDetails;
    /**
     * photo holds the image reference as a plain string and is null when the key is missing.
     */
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("professionalstatement")
    @Expose
    private String professionalstatement;
    @SerializedName("profileURL")
    @Expose
    private String profileURL;
    /**
     * specialities starts null and stays null when the JSON has no such key, so check for null
     * before iterating; an empty JSON array gives an empty list instead.
     */
    @SerializedName("specialities")
    @Expose
    private List<String> specialities = null;
    @SerializedName("twitterShareURL")
    @Expose
    private String twitterShareURL;
    @SerializedName("videoChat")
    @Expose
    private String videoChat;
    /**
     * The per-minute and per-session video rates come from separate keys, and this class neither
     * chooses between them nor computes a charge from call length.
     */
    @SerializedName("videoChatRatePerMinute")
    @Expose
    private String videoChatRatePerMinute;
    @SerializedName("videoChatRatePerSession")
    @Expose
    private String videoChatRatePerSession;

    public String getAddress() {
        return address;
    }

    /**
     * Each setter stores its argument unchanged, so a value written back keeps whatever format it
     * was given.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getBookAppointment() {
        return bookAppointment;
    }

    public void setBookAppointment(String bookAppointment) {
        this.bookAppointment = bookAppointment;
    }

    public String getCallDoctor() {
        return callDoctor;
    }

    public void setCallDoctor(String callDoctor) {
        this.callDoctor = callDoctor;
    }

    public String getCallDoctorPrice() {
        return callDoctorPrice;
    }

    public void setCallDoctorPrice(String callDoctorPrice) {
        this.callDoctorPrice = callDoctorPrice;
    }

    public String getConsultationFee() {
        return consultationFee;
    }

    public void setConsultationFee(String consultationFee) {
        this.consultationFee = consultationFee;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getEmailConsult() {
        return emailConsult;
    }

    public void setEmailConsult(String emailConsult) {
        this.emailConsult = emailConsult;
    }

    public String getEmailConsultFollowUps() {
        return emailConsultFollowUps;
    }

    public void setEmailConsultFollowUps(String emailConsultFollowUps) {
        this.emailConsultFollowUps = emailConsultFollowUps;
    }

    public String getEmailConsultPrice() {
        return emailConsultPrice;
    }

    public void setEmailConsultPrice(String emailConsultPrice) {
        this.emailConsultPrice = emailConsultPrice;
    }

    public String getFacebookShareURL() {
        return facebookShareURL;
    }

    public void setFacebookShareURL(String facebookShareURL) {
        this.facebookShareURL = facebookShareURL;
    }

    public String getFreeEmailConsult() {
        return freeEmailConsult;
    }

    public void setFreeEmailConsult(String freeEmailConsult) {
        this.freeEmailConsult = freeEmailConsult;
    }

    public String getGooglePlusShareURL() {
        return googlePlusShareURL;
    }

    public void setGooglePlusShareURL(String googlePlusShareURL) {
        this.googlePlusShareURL = googlePlusShareURL;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsCurrentUserLiked() {
        return isCurrentUserLiked;
    }

    public void setIsCurrentUserLiked(String isCurrentUserLiked) {
        this.isCurrentUserLiked = isCurrentUserLiked;
    }

    public String getIsDoctorOnline() {
        return isDoctorOnline;
    }

    public void setIsDoctorOnline(String isDoctorOnline) {
        this.isDoctorOnline = isDoctorOnline;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMessageChat() {
        return messageChat;
    }

    public void setMessageChat(String messageChat) {
        this.messageChat = messageChat;
    }

    public String getMessageChatPrice() {
        return messageChatPrice;
    }

    public void setMessageChatPrice(String messageChatPrice) {
        this.messageChatPrice = messageChatPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOfferedServices() {
        return offeredServices;
    }

    public void setOfferedServices(String offeredServices) {
        this.offeredServices = offeredServices;
    }

    public String getOfficeDetails() {
        return officeDetails;
    }

    public void setOfficeDetails(String officeDetails) {
        this.officeDetails = officeDetails;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getProfessionalstatement() {
        return professionalstatement;
    }

    public void setProfessionalstatement(String professionalstatement) {
        this.professionalstatement = professionalstatement;
    }

    public String getProfileURL() {
        return profileURL;
    }

    public void setProfileURL(String profileURL) {
        this.profileURL = profileURL;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this object's contents.
     */
    public List<String> getSpecialities() {
        return specialities;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show through
     * getSpecialities.
     */
    public void setSpecialities(List<String> specialities) {
        this.specialities = specialities;
    }

    public String getTwitterShareURL() {
        return twitterShareURL;
    }

    public void setTwitterShareURL(String twitterShareURL) {
        this.twitterShareURL = twitterShareURL;
    }

    public String getVideoChat() {
        return videoChat;
    }

    public void setVideoChat(String videoChat) {
        this.videoChat = videoChat;
    }

    public String getVideoChatRatePerMinute() {
        return videoChatRatePerMinute;
    }

    public void setVideoChatRatePerMinute(String videoChatRatePerMinute) {
        this.videoChatRatePerMinute = videoChatRatePerMinute;
    }

    public String getVideoChatRatePerSession() {
        return videoChatRatePerSession;
    }

    public void setVideoChatRatePerSession(String videoChatRatePerSession) {
        this.videoChatRatePerSession = videoChatRatePerSession;
    }

}
