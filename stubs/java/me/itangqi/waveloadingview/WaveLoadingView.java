// Stand-in for the WaveLoadingView widget: water filled to progressValue percent with a wave on top that moves while animating.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mProgressValue;
    private boolean mAnimating;
    private float mPhase;

    public WaveLoadingView(Context context) { super(context); }

    public WaveLoadingView(Context context, AttributeSet attrs) { super(context, attrs); }

    public int getProgressValue() { return mProgressValue; }

    public void setProgressValue(int progress) {
        mProgressValue = progress;
        invalidate();
    }

    public void startAnimation() {
        mAnimating = true;
        invalidate();
    }

    public void pauseAnimation() { mAnimating = false; }

    /**
     * Fills the whole rectangle below the wave, whereas the library clips to its chosen shape, a
     * circle by default, and draws a border and title text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float level = h * (1f - Math.max(0, Math.min(100, mProgressValue)) / 100f), amp = h / 30f;
        mPath.reset();
        mPath.moveTo(0, h);
        for (int x = 0; x <= w; x += 4)
            mPath.lineTo(x, level + amp * (float) Math.sin(2 * Math.PI * x / Math.max(w, 1) + mPhase));
        mPath.lineTo(w, h);
        mPath.close();
        mPaint.setColor(Color.rgb(100, 181, 246));
        canvas.drawPath(mPath, mPaint);
        if (mAnimating) {
            mPhase += 0.1f;
            postInvalidateOnAnimation();
        }
    }
}
