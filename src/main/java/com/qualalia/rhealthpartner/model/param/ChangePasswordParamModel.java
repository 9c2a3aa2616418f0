/*
 * Holds the user id and both passwords as plain strings set by the caller on top of
 * PostParamModel. The class does no checks of its own, such as whether the two passwords differ or
 * are empty.
 */
package com.qualalia.rhealthpartner.model.param;

/**
 * Request for changing the doctor's password.
 */
public class ChangePasswordParamModel extends PostParamModel {

    private String userId;
    private String currentPassword;
    private String newPassword;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
