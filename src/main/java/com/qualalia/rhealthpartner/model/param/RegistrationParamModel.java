/*
 * Holds ten string values (first and last name, email, phone number, mOtp, branch, membership
 * number, hospital name, source and site id) that a caller fills through setters and then passes
 * wherever a PostParamModel is accepted. Nothing is derived or checked here, so any format rule on
 * these values belongs to the caller or the receiver.
 */
package com.qualalia.rhealthpartner.model.param;

public class RegistrationParamModel extends PostParamModel {
    private String mFirstName;
    private String mLastName;
    private String mEmailID;
    private String mPhonenumber;
    private String mOtp;
    private String mBranch;
    private String mMembershipNumber;
    private String mHospitalName;
    private String mSource;
    private String mSiteId;

    /**
     * The no-argument constructor leaves every field null, so each value has to be supplied
     * through its setter, and any value left unset stays null rather than empty.
     */
    public RegistrationParamModel() {
    }

    public String getmFirstName() {
        return mFirstName;
    }

    /**
     * Setters store the argument as given, with no trimming or validation, and passing null clears
     * a value set earlier.
     */
    public void setmFirstName(String firstName) {
        this.mFirstName = firstName;
    }

    public String getmLastName() {
        return mLastName;
    }

    public void setmLastName(String lastName) {
        this.mLastName = lastName;
    }

    public String getmEmailID() {
        return mEmailID;
    }

    public void setmEmailID(String emailID) {
        this.mEmailID = emailID;
    }

    public String getmPhonenumber() {
        return mPhonenumber;
    }

    public void setmPhonenumber(String phonenumber) {
        this.mPhonenumber = phonenumber;
    }

    public String getmOtp() {
        return mOtp;
    }

    public void setmOtp(String otp) {
        this.mOtp = otp;
    }

    public String getmBranch() {
        return mBranch;
    }

    public void setmBranch(String branch) {
        this.mBranch = branch;
    }

    public String getmMembershipNumber() {
        return mMembershipNumber;
    }

    public void setmMembershipNumber(String membershipNumber) {
        this.mMembershipNumber = membershipNumber;
    }

    public String getmHospitalName() {
        return mHospitalName;
    }

    public void setmHospitalName(String hospitalName) {
        this.mHospitalName = hospitalName;
    }

    public String getmSource() {
        return mSource;
    }

    public void setmSource(String source) {
        this.mSource = source;
    }

    public String getmSiteId() {
        return mSiteId;
    }

    public void setmSiteId(String siteId) {
        this.mSiteId = siteId;
    }
}
