package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A button or tile of the home screen, chosen by its id.
 */
public class HomeButton {
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Set by the three-value constructor; the screens do not read it.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Integer text, or null for a button without a badge.
     */
    @SerializedName("badgeCount")
    @Expose
    private String badgeCount;

    public HomeButton() {

    }

    public HomeButton(String id, String status, String badgeCount) {
        this.id = id;
        this.status = status;
        this.badgeCount = badgeCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(String badgeCount) {
        this.badgeCount = badgeCount;
    }
}
