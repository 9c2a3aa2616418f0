/*
 * Gson turns each item of the notification-list JSON into one of these, and its customData object
 * into a CustomData. The bean holds values as received: the read flag, the type and the time are
 * all text, and any absent key leaves its field null.
 */
package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the doctor's notification list.
 */
public class GetAllNotification {
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The push type, e.g. appointmentreminder or newappointmentrequest.
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Time as sent by the server, stored without parsing.
     */
    @SerializedName("dateTime")
    @Expose
    private String dateTime;
    /**
     * 1 when read.
     */
    @SerializedName("isRead")
    @Expose
    private String isRead;
    @SerializedName("senderImage")
    @Expose
    private String senderImage;
    /**
     * Null when the notification JSON carries no customData object, so check it before reading its
     * appointment date.
     */
    @SerializedName("customData")
    @Expose
    private CustomData customData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the raw type text, so compare it with equals against names like appointmentreminder.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Returns the raw text. Test it with "1".equals(...), which also copes with a null value.
     */
    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getSenderImage() {
        return senderImage;
    }

    public void setSenderImage(String senderImage) {
        this.senderImage = senderImage;
    }

    public CustomData getCustomData() {
        return customData;
    }

    public void setCustomData(CustomData customData) {
        this.customData = customData;
    }
}
