// Stand-in for MPAndroidChart's DataSet: entries, label and the styling callers set.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import java.util.List;

public abstract class DataSet<E extends Entry> implements IDataSet<E> {
    protected final List<E> mEntries;
    protected final String mLabel;
    protected int mColor = Color.BLUE, mValueTextColor = Color.BLACK, mHighLightColor = Color.YELLOW;
    protected float mValueTextSize = 10f;
    protected boolean mHighlightEnabled = true, mDrawValues = true;
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    /**
     * A null list is kept as is, so getEntryCount then throws; MPAndroidChart's DataSet puts an
     * empty list in its place.
     */
    public DataSet(List<E> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public List<E> getEntries() { return mEntries; }

    @Override public int getEntryCount() { return mEntries.size(); }

    @Override public E getEntryForIndex(int index) { return mEntries.get(index); }

    public String getLabel() { return mLabel; }

    public int getColor() { return mColor; }

    public void setColor(int color) { mColor = color; }

    public int getValueTextColor() { return mValueTextColor; }

    public void setValueTextColor(int color) { mValueTextColor = color; }

    public float getValueTextSize() { return mValueTextSize; }

    /**
     * The size is stored as given, whereas MPAndroidChart converts it from dp to pixels.
     */
    public void setValueTextSize(float size) { mValueTextSize = size; }

    public int getHighLightColor() { return mHighLightColor; }

    public void setHighLightColor(int color) { mHighLightColor = color; }

    public boolean isHighlightEnabled() { return mHighlightEnabled; }

    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }

    public boolean isDrawValuesEnabled() { return mDrawValues; }

    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }

    public void setAxisDependency(YAxis.AxisDependency axis) { mAxisDependency = axis; }
}
