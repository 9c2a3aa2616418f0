/*
 * Pairs a phone number with a source string on top of PostParamModel; both start null and are
 * stored unchanged by their setters.
 */
package com.qualalia.rhealthpartner.model.param;

public class SendOtpParamModel extends PostParamModel {
    private String mPhoneNumber;
    private String mSource;

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public void setmPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public String getmSource() {
        return mSource;
    }

    public void setmSource(String source) {
        this.mSource = source;
    }
}
