// Stand-in for MPAndroidChart's CombinedChart: keeps bar and line data, draw order and renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;

public class CombinedChart extends Chart<CombinedData> {
    public enum DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    private DrawOrder[] mDrawOrder = { DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER };
    private CombinedChartRenderer mRenderer = new CombinedChartRenderer(this, mAnimator, mViewPortHandler);

    public CombinedChart(Context context) { super(context); }

    public CombinedChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public DrawOrder[] getDrawOrder() { return mDrawOrder; }

    /**
     * Stores a null or empty order as given, whereas MPAndroidChart ignores one.
     */
    public void setDrawOrder(DrawOrder[] order) { mDrawOrder = order; }

    public CombinedChartRenderer getRenderer() { return mRenderer; }

    public void setRenderer(CombinedChartRenderer renderer) { mRenderer = renderer; }
}
