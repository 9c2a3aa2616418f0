/*
 * Gson maps each gallery entry's id, image and description keys onto these text fields. Nothing is
 * parsed, and a missing key leaves its field null.
 */
package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One file in a patient's health-files gallery.
 */
public class ImageDetail {
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * URL of the file.
     */
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Description text for the file, null when the JSON omits it.
     */
    @SerializedName("description")
    @Expose
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
