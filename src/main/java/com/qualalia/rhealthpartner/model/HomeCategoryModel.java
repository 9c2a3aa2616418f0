/*
 * Pairs a category name with an int image value, both set in the constructor and replaceable
 * through setters, with no defaults or checks.
 */
package com.qualalia.rhealthpartner.model;

public class HomeCategoryModel {

    private String mStrCategoryName;

    /**
     * Named as a URL but typed int, so it takes a number, not a link string.
     */
    private int mIntCategoryImageUrl;

    public HomeCategoryModel(String mStrCategoryName, int mIntCategoryImageUrl) {
        this.mStrCategoryName = mStrCategoryName;
        this.mIntCategoryImageUrl = mIntCategoryImageUrl;
    }

    public int getCategoryImageUrl() {
        return mIntCategoryImageUrl;
    }

    public void setCategoryImageUrl(int mIntCategoryImageUrl) {
        this.mIntCategoryImageUrl = mIntCategoryImageUrl;
    }

    public String getCategoryName() {
        return mStrCategoryName;
    }

    public void setCategoryName(String mStrCategoryName) {
        this.mStrCategoryName = mStrCategoryName;
    }
}
