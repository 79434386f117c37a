/*
 * Paints white with light blue horizontal lines across its full width, one every 40 dp, below any
 * child views.
 */
package com.valdavio.littleant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * A ruled page: the answer background of a blank handwriting page, with a line every 40dp.
 */
public class LineFrameLayout extends FrameLayout {
    private final Paint mPaint = new Paint();

    public LineFrameLayout(Context context) {
        super(context);
        // A ViewGroup skips onDraw unless this is cleared, and then no lines would appear.
        setWillNotDraw(false);
        setBackgroundColor(Color.WHITE);
        mPaint.setColor(0xFFB0C4DE);
        mPaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = 40 * getResources().getDisplayMetrics().density;
        // No line at the top edge: at density 2 the step is 80 px and lines fall at 80, 160 and so
        // on, while below the height.
        for (float y = step; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        }
    }
}
