/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): ILineDataSet.
 * What a line chart reads from one line: its points, label and how it is drawn.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    String getLabel();

    int getColor();

    int getCircleColor();

    boolean isDrawCircleHoleEnabled();

    float getValueTextSize();
}
