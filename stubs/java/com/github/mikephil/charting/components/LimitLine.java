// Stand-in for MPAndroidChart's LimitLine: a labelled line at a value on an axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends ComponentBase {
    private final float mLimit;
    private final String mLabel;
    private int mLineColor = Color.RED;

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public float getLimit() { return mLimit; }

    public String getLabel() { return mLabel; }

    public int getLineColor() { return mLineColor; }

    public void setLineColor(int color) { mLineColor = color; }
}
