/*
 * Bundles four text values for one payment record: the hospital, the paying user, the amount and
 * the payment id. The amount is a String, so any number format passes through unparsed. The bean
 * does no validation, and any field left unset stays null.
 */
package com.qualalia.rhealthpartner.model.param;

/**
 * Request for recording a patient's payment for a text chat.
 */
public class SaveChatPaymentParamModel extends PostParamModel {

    private String hospitalId;
    private String userId;
    private String amount;
    private String paymentId;

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
