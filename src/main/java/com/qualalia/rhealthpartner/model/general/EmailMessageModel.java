/*
 * Holds an email's text and its date as two plain strings, filled either by the two-argument
 * constructor or by the no-argument constructor followed by the setters; the fields stay null
 * until one of these sets them.
 */
package com.qualalia.rhealthpartner.model.general;

public class EmailMessageModel {
    /**
     * To hold the message
     */
    private String mEmailMessageText;
    public String getmEmailMessageDate() {
        return mEmailMessageDate;
    }

    public void setmEmailMessageDate(String mEmailMessageDate) {
        this.mEmailMessageDate = mEmailMessageDate;
    }

    /**
     * The date is kept as an unparsed string, so no format is checked here.
     */
    private String mEmailMessageDate;
    /**
     * Constructor contains message and date  @param messageText to hold the message
     */
    public EmailMessageModel(String messageText,String date) {

        mEmailMessageText = messageText;
        mEmailMessageDate = date;
    }

    public EmailMessageModel() {
    }

    public String getMessageText() {
        return mEmailMessageText;
    }

    public void setMessageText(String messageText) {
        mEmailMessageText = messageText;
    }



}
