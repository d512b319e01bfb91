// Stand-in for the IndicatorSeekBar widget: a bar with tick marks filled to progress 0..100.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorSeekBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProgress;
    private int mTickCount;
    private boolean mUserSeekAble = true;

    public IndicatorSeekBar(Context context) { super(context); }

    public IndicatorSeekBar(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * The flag is stored but never read, and this stub handles no touches, whereas the library
     * lets the user drag the thumb while seekable.
     */
    public void setUserSeekAble(boolean seekAble) { mUserSeekAble = seekAble; }

    public void setTickCount(int count) {
        mTickCount = count;
        invalidate();
    }

    public float getProgress() { return mProgress; }

    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 4f, y = getHeight() / 2f, w = getWidth() - 2 * r;
        mPaint.setStrokeWidth(r);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(r, y, r + w, y, mPaint);
        mPaint.setColor(Color.rgb(233, 30, 99));
        canvas.drawLine(r, y, r + w * mProgress / 100f, y, mPaint);
        for (int i = 0; i < mTickCount; i++) {
            float x = r + (mTickCount == 1 ? 0 : w * i / (mTickCount - 1));
            mPaint.setColor(x <= r + w * mProgress / 100f ? Color.rgb(233, 30, 99) : Color.LTGRAY);
            canvas.drawCircle(x, y, r, mPaint);
        }
    }
}
