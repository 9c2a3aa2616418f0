/*
 * Gson maps each JSON message of an email thread onto this bean, and each entry of its attachments
 * array onto an Attachment. Values are held as received; nothing is parsed or validated here, and
 * a key missing from the JSON leaves its field null.
 */
package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One message of an email thread: who sent it and when, the text, and its attached files.
 */
public class Detail {
    @SerializedName("senderId")
    @Expose
    private String senderId;
    /**
     * The sender's name and avatar URL.
     */
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Epoch milliseconds as text.
     */
    @SerializedName("dateTime")
    @Expose
    private String dateTime;
    /**
     * Null, not an empty list, when the JSON has no attachments key, so check it before looping.
     */
    @SerializedName("attachments")
    @Expose
    private List<Attachment> attachments = null;

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns text; Long.parseLong turns it into epoch milliseconds. For example, "60000" becomes
     * 60000, one minute after the epoch.
     */
    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
