/*
 * Draws a red outline around the rectangle set by setSeat. It draws only while the sign flag is
 * false and the rectangle has width and height. Neither setter redraws the view, so the caller has
 * to call invalidate.
 */
package com.valdavio.littleant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The cutting frame drawn over a picture: the rectangle between two corners set by setSeat. The
 * sign flag tells whether cutting is off (true) or on (false).
 */
public class ExCutView extends View {
    private int mLeft, mTop, mRight, mBottom;
    private boolean mSign;
    private final Paint mPaint = new Paint();

    public ExCutView(Context context) {
        super(context);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        // 4 pixels, not scaled by screen density.
        mPaint.setStrokeWidth(4);
    }

    /**
     * The two points may be given in any order: (100, 50) and (20, 80) become left 20, top 50,
     * right 100, bottom 80.
     */
    public void setSeat(int startX, int startY, int endX, int endY) {
        mLeft = Math.min(startX, endX);
        mTop = Math.min(startY, endY);
        mRight = Math.max(startX, endX);
        mBottom = Math.max(startY, endY);
    }

    public void setSign(boolean sign) {
        mSign = sign;
    }

    public boolean isSign() {
        return mSign;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A rectangle of zero width or height, as after a tap without a drag, is not drawn.
        if (!mSign && mRight > mLeft && mBottom > mTop) {
            canvas.drawRect(mLeft, mTop, mRight, mBottom, mPaint);
        }
    }
}
