/*
 * Holds a hospital id, mOtp, a phone number and a source string on top of PostParamModel, each
 * starting null and each stored unchanged by its setter.
 */
package com.qualalia.rhealthpartner.model.param;

public class VerifyOtpParamModel extends PostParamModel {

    private String mHospitalId;
    private String mOtp;
    private String mPhoneNumber;
    private String source;

    public VerifyOtpParamModel() {
    }

    public String getmOtp() {
        return mOtp;
    }

    public void setmOtp(String otp) {
        this.mOtp = otp;
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public void setmPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    /**
     * Overrides the base accessor so that it reads this class's own mHospitalId field, which means
     * code holding a PostParamModel reference also gets this value.
     */
    @Override
    public String getmHospitalId() {
        return mHospitalId;
    }

    @Override
    public void setmHospitalId(String hospitalId) {
        this.mHospitalId = hospitalId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
