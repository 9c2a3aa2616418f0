/*
 * Stand-in for the OpenTok Android SDK (not served here): OpentokError.
 * An error the in-process video service reports to a listener: where it happened (domain), what
 * went wrong (code) and a message.
 */
package com.opentok.android;

public class OpentokError {

    public enum Domain {
        SessionErrorDomain
    }

    public enum ErrorCode {
        SessionConnectionFailed,
        SessionNotConnected
    }

    private final Domain mDomain;
    private final ErrorCode mCode;
    private final String mMessage;

    OpentokError(Domain domain, ErrorCode code, String message) {
        mDomain = domain;
        mCode = code;
        mMessage = message;
    }

    public Domain getErrorDomain() {
        return mDomain;
    }

    public ErrorCode getErrorCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
