package com.qualalia.rhealthpartner.model.general;

/**
 * One chat line. The message text, a time string and a flag telling whether the line came from the
 * other side of the chat.
 */
public class ChatTextMessageModel {



    /**
     * To hold the message
     */
    private String mMessageText;
    /**
     * Stays null unless setmChatTime is called, since no constructor takes a time.
     */
    private String mChatTime;


    /**
     * Identify the message received or send
     */
    private Boolean remote;

    /**
     * Constructor contains only message
     * @param messageText to hold the message
     */
    public ChatTextMessageModel(String messageText) {
        mMessageText = messageText;
        // A message built from text alone is always treated as local, not remote.
        this.remote = false;
    }

    /**
     * Constructor contains message and sender flag
     * @param messageText to hold the message
     * @param remote to identify the user
     */
    public ChatTextMessageModel(String messageText, Boolean remote) {
        mMessageText = messageText;
        this.remote = remote;

    }

    public ChatTextMessageModel() {
    }


    public String getMessageText() {
        return mMessageText;
    }

    public void setMessageText(String messageText) {
        mMessageText = messageText;
    }

    public Boolean isRemote() {
        return remote;
    }

    public void setRemote(Boolean remote) {
        this.remote = remote;
    }

    public String getmChatTime() {
        return mChatTime;
    }

    public void setmChatTime(String mChatTime) {
        this.mChatTime = mChatTime;
    }
}
