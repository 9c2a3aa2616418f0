package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One closed text chat in the doctor's previous-chats list.
 */
public class OldChat {
    @SerializedName("chatGroupId")
    @Expose
    private String chatGroupId;
    @SerializedName("doctorName")
    @Expose
    private String doctorName;
    @SerializedName("memberName")
    @Expose
    private String memberName;
    @SerializedName("memberId")
    @Expose
    private String memberId;
    @SerializedName("modifiedOn")
    @Expose
    private String modifiedOn;
    @SerializedName("createdOn")
    @Expose
    private String createdOn;
    /**
     * The last message, HTML, an ~image~ marker or ending in ~End~.
     */
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("spImagename")
    @Expose
    private String spImagename;

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(String modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSpImagename() {
        return spImagename;
    }

    public void setSpImagename(String spImagename) {
        this.spImagename = spImagename;
    }
}
