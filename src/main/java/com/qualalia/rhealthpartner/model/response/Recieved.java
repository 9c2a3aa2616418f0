/*
 * Holds one inbox thread that Gson fills from the recieved list of a reply (Result.recieved), one
 * field per JSON key. Every value, including counts, flags and times, arrives and is stored as
 * text, so a reader converts it where needed. Any key the reply omits leaves its field null.
 */
package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One thread in the doctor's email inbox. The class name keeps the server's spelling.
 */
public class Recieved {
    /**
     * Thread id as text; compare it with equals.
     */
    @SerializedName("messageGroupId")
    @Expose
    private String messageGroupId;
    /**
     * A count held as text, e.g. "3"; Integer.parseInt turns it into 3 and throws
     * NumberFormatException on null or on text that is not digits.
     */
    @SerializedName("messageCount")
    @Expose
    private String messageCount;
    /**
     * true or false as text.
     */
    @SerializedName("isAttachment")
    @Expose
    private String isAttachment;
    /**
     * Epoch milliseconds as text.
     */
    @SerializedName("dateTime")
    @Expose
    private String dateTime;
    /**
     * true or false as text.
     */
    @SerializedName("isRead")
    @Expose
    private String isRead;
    @SerializedName("senderId")
    @Expose
    private String senderId;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessageGroupId() {
        return messageGroupId;
    }

    public void setMessageGroupId(String messageGroupId) {
        this.messageGroupId = messageGroupId;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    /**
     * Returns "true" or "false" as text; "true".equals(getIsAttachment()) reads it without a null
     * test and gives false when the key was absent.
     */
    public String getIsAttachment() {
        return isAttachment;
    }

    public void setIsAttachment(String isAttachment) {
        this.isAttachment = isAttachment;
    }

    /**
     * CommonFunctions.milliSecToDateInEmail turns this into display text, and returns an empty
     * string when it is null or not a number.
     */
    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
