package com.qualalia.rhealthpartner.sqlite_room_db.entities;

/**
 * One text message exchanged during a video call.
 */
public class VideoCallTextChat {

    /**
     * True when the patient sent the message, false when this device did.
     */
    private Boolean mRemote;
    private String message;
    private String dateTime;
    private String senderId;

    public VideoCallTextChat() {
    }

    public Boolean getMRemote() {
        return mRemote;
    }

    public void setMRemote(Boolean mRemote) {
        this.mRemote = mRemote;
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

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }
}
