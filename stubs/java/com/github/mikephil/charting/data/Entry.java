/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): Entry.
 * One point of a data set: a value at an x index (the position of its label in the chart's x values).
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float mVal;
    private final int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
