/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): LineDataSet.
 * One labelled line of a line chart: its entries in the order given, the line colour, the colour of
 * the circles drawn at the points (with or without a hole) and the size of the value texts.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> mEntries;
    private final String mLabel;
    private int mColor = Color.DKGRAY;
    private int mCircleColor = Color.DKGRAY;
    private boolean mDrawCircleHole = false;
    private float mValueTextSize = 10f;

    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    /** Text size of the values drawn at the points, in dp. */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    @Override
    public int getCircleColor() {
        return mCircleColor;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    @Override
    public float getValueTextSize() {
        return mValueTextSize;
    }
}
