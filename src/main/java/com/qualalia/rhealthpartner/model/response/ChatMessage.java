package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message of a text chat. The chat screen also builds these itself for messages that
 * arrive while it is open.
 */
public class ChatMessage {
    /**
     * Text, HTML, or ~image~ followed by the image's path in the bucket.
     */
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("messageType")
    @Expose
    private String messageType;
    /**
     * Epoch milliseconds as text.
     */
    @SerializedName("createdOnMillSec")
    @Expose
    private String createdOnMillSec;
    @SerializedName("senderId")
    @Expose
    private String senderId;
    @SerializedName("senderImage")
    @Expose
    private String senderImage;
    /**
     * URL prefix that the image path of an ~image~ message is appended to.
     */
    @SerializedName("imageAddressPath")
    @Expose
    private String imageAddressPath;

    public ChatMessage() {

    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getCreatedOnMillSec() {
        return createdOnMillSec;
    }

    public void setCreatedOnMillSec(String createdOnMillSec) {
        this.createdOnMillSec = createdOnMillSec;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderImage() {
        return senderImage;
    }

    public void setSenderImage(String senderImage) {
        this.senderImage = senderImage;
    }

    public String getImageAddressPath() {
        return imageAddressPath;
    }

    public void setImageAddressPath(String imageAddressPath) {
        this.imageAddressPath = imageAddressPath;
    }
}
