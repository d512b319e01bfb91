// Stand-in for the PageIndicatorView widget: a row of dots, the selected page's dot filled dark.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount, mSelection;

    public PageIndicatorView(Context context) { super(context); }

    public PageIndicatorView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    public void setSelection(int position) {
        mSelection = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots take their radius from the view height and sit three radii apart; XML attributes
        // and animations are ignored, unlike the library.
        float r = getHeight() / 2f, step = 3 * r;
        float x = (getWidth() - step * (mCount - 1)) / 2f;
        for (int i = 0; i < mCount; i++, x += step) {
            mPaint.setColor(i == mSelection ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x, r, r, mPaint);
        }
    }
}
