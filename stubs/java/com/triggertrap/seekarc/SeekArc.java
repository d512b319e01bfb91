// Stand-in for the SeekArc widget: a ring whose coloured arc shows progress 0..100, clockwise from the top.
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SeekArc extends View {
    private static final int MAX = 100;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public SeekArc(Context context) { this(context, null); }

    /**
     * XML attributes are ignored here, whereas the library's SeekArc reads them for max, sweep
     * angle, colours and widths.
     */
    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(12f * getResources().getDisplayMetrics().density);
    }

    public int getProgress() { return mProgress; }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = mPaint.getStrokeWidth();
        float w = getWidth() - s, h = getHeight() - s;
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(s, s, w, h, -90f, 360f, false, mPaint);
        mPaint.setColor(Color.rgb(33, 150, 243));
        canvas.drawArc(s, s, w, h, -90f, 360f * mProgress / MAX, false, mPaint);
    }
}
