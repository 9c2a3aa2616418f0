package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The single shape every server reply is parsed into. success is 1 when the call worked, and
 * then result holds whatever that endpoint returns; on failure errorMessage says why. A key
 * missing from the JSON leaves its field null, so success can be null too.
 */
public class ResponseModel {
    /**
     * Boxed, so callers compare it with equals against Constants.NetworkConstants.SUCCESS.
     */
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("successMessage")
    @Expose
    private String successMessage;
    @SerializedName("errorMessage")
    @Expose
    private String errorMessage;
    /**
     * One flat object for every endpoint; only the keys that endpoint sends are filled.
     */
    @SerializedName("result")
    @Expose
    private Result result;

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
