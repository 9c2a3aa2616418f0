/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): LineChart.
 * A View that draws the LineData it is given: a y axis scaled to the values (with grid lines), the
 * x labels below or above the plot, each data set as a line through its points in order with
 * circles at the points (and the values beside them when enabled), a legend of the data set
 * labels and the description text. Without data it says so.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Unlike MPAndroidChart's LineChart, which responds to touch with dragging, pinch zoom and value
 * highlighting, this stub is a plain View that only draws and ignores touch.
 */
public class LineChart extends View {

    private static final int Y_INTERVALS = 5;

    private final XAxis mXAxis = new XAxis();
    private LineData mData;
    private String mDescription = "";
    // y range of the axis, worked out from the data on setData and notifyDataSetChanged
    private float mAxisMin;
    private float mAxisMax;
    private float mAxisStep;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint();
    private final Paint mAxisPaint = new Paint();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = getResources().getDisplayMetrics().density;
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(10f * mDensity);
        mGridPaint.setColor(Color.LTGRAY);
        mGridPaint.setStrokeWidth(1f);
        mAxisPaint.setColor(Color.GRAY);
        mAxisPaint.setStrokeWidth(1f * mDensity);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(1.5f * mDensity);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setData(LineData data) {
        mData = data;
        calculateAxisRange();
        invalidate();
    }

    /** The data given to setData (null when there is none). */
    public LineData getData() {
        return mData;
    }

    /** Removes the data; the chart then shows that it has none. */
    public void clear() {
        mData = null;
        invalidate();
    }

    public void setDescription(String description) {
        mDescription = description;
        invalidate();
    }

    /** The data given to setData has changed: the axis range is worked out again. */
    public void notifyDataSetChanged() {
        calculateAxisRange();
        invalidate();
    }

    private void calculateAxisRange() {
        if (mData == null || mData.getEntryCount() == 0) {
            return;
        }
        float min = mData.getYMin();
        float max = mData.getYMax();
        if (min == max) {
            float pad = Math.abs(min) > 0 ? Math.abs(min) * 0.1f : 1f;
            min -= pad;
            max += pad;
        }
        // a round step (1, 2 or 5 times a power of ten) giving about Y_INTERVALS intervals
        float rawStep = (max - min) / Y_INTERVALS;
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double fraction = rawStep / magnitude;
        double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10;
        mAxisStep = (float) (nice * magnitude);
        mAxisMin = (float) (Math.floor(min / mAxisStep) * mAxisStep);
        mAxisMax = (float) (Math.ceil(max / mAxisStep) * mAxisStep);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (mData == null || mData.getEntryCount() == 0) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", width / 2f, height / 2f, mTextPaint);
            return;
        }
        float gap = 4f * mDensity;
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;

        // room for the y labels on the left, the x labels above or below, and the legend row
        int yTicks = Math.round((mAxisMax - mAxisMin) / mAxisStep);
        float yLabelWidth = 0;
        for (int i = 0; i <= yTicks; i++) {
            yLabelWidth = Math.max(yLabelWidth, mTextPaint.measureText(formatValue(mAxisMin + i * mAxisStep)));
        }
        boolean labelsAtBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float legendTop = height - textHeight - gap;
        float circleRadius = 4f * mDensity;
        float left = getPaddingLeft() + yLabelWidth + 2 * gap;
        float right = width - getPaddingRight() - gap - circleRadius;
        float top = getPaddingTop() + gap + circleRadius + (labelsAtBottom ? textHeight / 2 : textHeight + gap);
        float bottom = legendTop - gap - (labelsAtBottom ? textHeight + gap : 0);
        if (right <= left || bottom <= top) {
            return;
        }

        // y axis: grid lines and labels
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= yTicks; i++) {
            float v = mAxisMin + i * mAxisStep;
            float y = yFor(v, top, bottom);
            canvas.drawLine(left, y, right, y, mGridPaint);
            canvas.drawText(formatValue(v), left - gap, y - (metrics.ascent + metrics.descent) / 2, mTextPaint);
        }
        canvas.drawLine(left, top, left, bottom, mAxisPaint);
        float axisY = labelsAtBottom ? bottom : top;
        canvas.drawLine(left, axisY, right, axisY, mAxisPaint);

        // x labels, one per x value, skipping some when they would overlap
        List<String> xVals = mData.getXVals();
        int xCount = xCount();
        float spacing = xCount > 1 ? (right - left) / (xCount - 1) : 0;
        float widest = 0;
        for (String label : xVals) {
            widest = Math.max(widest, mTextPaint.measureText(label));
        }
        int every = spacing > 0 ? Math.max(1, (int) Math.ceil((widest + gap) / spacing)) : 1;
        float labelBaseline = labelsAtBottom ? bottom + gap - metrics.ascent : top - gap - metrics.descent;
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < xVals.size(); i += every) {
            String label = xVals.get(i);
            float labelWidth = mTextPaint.measureText(label);
            float x = xFor(i, left, right) - labelWidth / 2;
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                x = Math.max(0, Math.min(x, width - labelWidth));
            }
            canvas.drawText(label, x, labelBaseline, mTextPaint);
        }

        // the lines, their points and values
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = xFor(entry.getXIndex(), left, right);
                float y = yFor(entry.getVal(), top, bottom);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            mLinePaint.setColor(set.getColor());
            canvas.drawPath(path, mLinePaint);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = xFor(entry.getXIndex(), left, right);
                float y = yFor(entry.getVal(), top, bottom);
                mFillPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, circleRadius, mFillPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mFillPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, circleRadius / 2, mFillPaint);
                }
                if (mData.isDrawValuesEnabled()) {
                    Paint valuePaint = new Paint(mTextPaint);
                    valuePaint.setTextAlign(Paint.Align.CENTER);
                    valuePaint.setTextSize(set.getValueTextSize() * mDensity);
                    valuePaint.setColor(set.getColor());
                    canvas.drawText(formatValue(entry.getVal()), x, y - circleRadius - gap, valuePaint);
                }
            }
        }

        // legend: a colour box and the label of each data set
        float box = textHeight * 0.6f;
        float x = left;
        float baseline = legendTop - metrics.ascent;
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        for (ILineDataSet set : mData.getDataSets()) {
            mFillPaint.setColor(set.getColor());
            float boxTop = baseline + (metrics.ascent + metrics.descent) / 2 - box / 2;
            canvas.drawRect(x, boxTop, x + box, boxTop + box, mFillPaint);
            x += box + gap;
            canvas.drawText(set.getLabel(), x, baseline, mTextPaint);
            x += mTextPaint.measureText(set.getLabel()) + 3 * gap;
        }

        // description at the bottom right
        if (mDescription != null && !mDescription.isEmpty()) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, width - getPaddingRight() - gap, baseline, mTextPaint);
        }
    }

    private int xCount() {
        int count = mData.getXVals().size();
        for (ILineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                count = Math.max(count, set.getEntryForIndex(i).getXIndex() + 1);
            }
        }
        return count;
    }

    private float xFor(int xIndex, float left, float right) {
        int count = xCount();
        if (count <= 1) {
            return (left + right) / 2;
        }
        return left + (right - left) * xIndex / (count - 1);
    }

    private float yFor(float value, float top, float bottom) {
        return bottom - (bottom - top) * (value - mAxisMin) / (mAxisMax - mAxisMin);
    }

    private static String formatValue(float value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(Math.round(value * 100f) / 100f);
    }
}
