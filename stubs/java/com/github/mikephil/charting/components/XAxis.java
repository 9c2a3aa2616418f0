/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): XAxis.
 * Where the x labels of a chart go (above or below the plot) and whether the first and last
 * labels are pushed inside the chart instead of being cut at its edges.
 */
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition {
        TOP,
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private boolean mAvoidFirstLastClipping = false;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }
}
