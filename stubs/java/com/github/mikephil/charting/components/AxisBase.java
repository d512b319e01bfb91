// Stand-in for MPAndroidChart's AxisBase: keeps the axis settings and limit lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import com.github.mikephil.charting.formatter.ValueFormatter;
import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    protected int mGridColor = Color.GRAY, mAxisLineColor = Color.GRAY;
    protected boolean mDrawGridLines = true, mDrawAxisLine = true;
    protected float mAxisMinimum, mAxisMaximum, mGranularity = 1f;
    protected ValueFormatter mValueFormatter;
    protected final List<LimitLine> mLimitLines = new ArrayList<>();

    public int getGridColor() { return mGridColor; }

    public void setGridColor(int color) { mGridColor = color; }

    public int getAxisLineColor() { return mAxisLineColor; }

    public void setAxisLineColor(int color) { mAxisLineColor = color; }

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }

    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }

    public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }

    public float getAxisMinimum() { return mAxisMinimum; }

    /**
     * Only stores the value, whereas in MPAndroidChart a minimum or maximum set here is also
     * marked custom, so the data no longer decides it.
     */
    public void setAxisMinimum(float min) { mAxisMinimum = min; }

    public float getAxisMaximum() { return mAxisMaximum; }

    public void setAxisMaximum(float max) { mAxisMaximum = max; }

    public float getGranularity() { return mGranularity; }

    /**
     * Unlike MPAndroidChart, this does not also turn granularity on.
     */
    public void setGranularity(float granularity) { mGranularity = granularity; }

    public ValueFormatter getValueFormatter() { return mValueFormatter; }

    public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }

    public void addLimitLine(LimitLine line) { mLimitLines.add(line); }

    public void removeAllLimitLines() { mLimitLines.clear(); }

    public List<LimitLine> getLimitLines() { return mLimitLines; }
}
