/*
 * Stand-in for TedPicker (com.gun0912.tedpicker, not served here): Config.
 * The settings ImagePickerActivity reads: the title (a string resource), how many images may be
 * chosen, and the height of the strip of chosen images (a dimension resource). The camera settings
 * are kept as given; the stand-in picker has no camera page, it picks from the device's images.
 */
package com.gun0912.tedpicker;

public class Config {

    private int mCameraHeight;
    private int mToolbarTitleRes;
    private int mSelectionLimit = Integer.MAX_VALUE;
    private int mSelectedBottomHeight;
    private boolean mFlashOn;

    /** @param cameraHeight a dimension resource id */
    public void setCameraHeight(int cameraHeight) {
        mCameraHeight = cameraHeight;
    }

    /** @param toolbarTitleRes a string resource id */
    public void setToolbarTitleRes(int toolbarTitleRes) {
        mToolbarTitleRes = toolbarTitleRes;
    }

    public void setSelectionLimit(int selectionLimit) {
        mSelectionLimit = selectionLimit;
    }

    /** @param selectedBottomHeight a dimension resource id */
    public void setSelectedBottomHeight(int selectedBottomHeight) {
        mSelectedBottomHeight = selectedBottomHeight;
    }

    public void setFlashOn(boolean flashOn) {
        mFlashOn = flashOn;
    }

    int getToolbarTitleRes() {
        return mToolbarTitleRes;
    }

    int getSelectionLimit() {
        return mSelectionLimit;
    }

    int getSelectedBottomHeight() {
        return mSelectedBottomHeight;
    }
}
