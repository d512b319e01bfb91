// Stand-in for MPAndroidChart's CombinedData: line and bar data; its data sets are the line sets, then the bar sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private LineData mLineData;
    private BarData mBarData;

    public void setData(LineData data) {
        mLineData = data;
        collect();
    }

    public void setData(BarData data) {
        mBarData = data;
        collect();
    }

    public LineData getLineData() { return mLineData; }

    public BarData getBarData() { return mBarData; }

    private void collect() {
        mDataSets.clear();
        if (mLineData != null) mDataSets.addAll(mLineData.getDataSets());
        if (mBarData != null) mDataSets.addAll(mBarData.getDataSets());
    }
}
