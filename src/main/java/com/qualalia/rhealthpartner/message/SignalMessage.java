/*
 * Holds one message's text and a flag for whether it came from the remote side; the one-argument
 * constructor marks it local.
 */
package com.qualalia.rhealthpartner.message;

public class SignalMessage {
    private String mMessageText;
    private Boolean remote;
    public SignalMessage(String messageText) {
        mMessageText = messageText;
        remote = false;
    }
    public SignalMessage(String messageText,Boolean fromRemote) {
        mMessageText = messageText;
        remote = fromRemote;
    }
    public String getMessageText() {
        return mMessageText;
    }
    public void setMessageText(String mMessageText) {
        this.mMessageText = mMessageText;
    }

    /**
     * The flag is a boxed Boolean, so after setRemote(null) this returns null, and unboxing it in
     * a condition throws.
     */
    public Boolean isRemote() {
        return remote;
    }

    public void setRemote(Boolean remote) {
        this.remote = remote;
    }
}
