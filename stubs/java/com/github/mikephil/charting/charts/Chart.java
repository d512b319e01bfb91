// Stand-in for MPAndroidChart's Chart/BarLineChartBase: keeps data, axes, marker and view settings; draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected MarkerView mMarker;
    protected boolean mDragEnabled = true, mScaleEnabled = true;
    protected float mVisibleXRangeMaximum, mVisibleYRangeMinimum, mLowestVisibleX;

    public Chart(Context context) { super(context); }

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public T getData() { return mData; }

    public void setData(T data) { mData = data; invalidate(); }

    public Description getDescription() { return mDescription; }

    public Legend getLegend() { return mLegend; }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public ChartAnimator getAnimator() { return mAnimator; }

    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }

    public MarkerView getMarker() { return mMarker; }

    public void setMarker(MarkerView marker) { mMarker = marker; }

    public boolean isDragEnabled() { return mDragEnabled; }

    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }

    public void setVisibleXRangeMaximum(float range) { mVisibleXRangeMaximum = range; }

    public float getVisibleXRangeMaximum() { return mVisibleXRangeMaximum; }

    /**
     * The axis argument is ignored and one value is kept for both axes, whereas MPAndroidChart
     * applies the minimum range to the given axis.
     */
    public void setVisibleYRangeMinimum(float range, YAxis.AxisDependency axis) { mVisibleYRangeMinimum = range; }

    public float getVisibleYRangeMinimum() { return mVisibleYRangeMinimum; }

    /**
     * Only stores x for getLowestVisibleX to return, whereas MPAndroidChart moves the viewport and
     * derives the lowest visible x from it.
     */
    public void moveViewToX(float x) { mLowestVisibleX = x; }

    public float getLowestVisibleX() { return mLowestVisibleX; }

    /**
     * Ignores all four offsets, which MPAndroidChart adds around the content area.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) { }

    /** Highlights the entry at x in the given data set and refreshes the marker with it. */
    public void highlightValue(float x, int dataSetIndex) {
        // Refreshes the marker at once, and only for an entry whose x matches exactly;
        // MPAndroidChart refreshes it while drawing.
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(dataSetIndex);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == x) {
                if (mMarker != null) mMarker.refreshContent(e, new Highlight(x, e.getY(), dataSetIndex));
                invalidate();
                return;
            }
        }
    }
}
