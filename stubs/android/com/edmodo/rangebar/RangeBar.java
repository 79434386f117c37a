// Stand-in for the modified edmodo RangeBar (the served 1.0.0 lacks these members): a one-thumb slider with fixed ticks.
package com.edmodo.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {
    private static final int TICK_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLeftIndex;
    private OnRangeBarChangeListener listener;

    /**
     * Layout attributes reach only View, so this bar always has five ticks and fixed colours;
     * edmodo's RangeBar reads its tick count and colours from such attributes.
     */
    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setmLeftIndex(int index) {
        mLeftIndex = Math.max(0, Math.min(TICK_COUNT - 1, index));
        invalidate();
    }

    private float padding() {
        return getHeight() / 2f;
    }

    private float tickX(int index) {
        float width = getWidth() - 2 * padding();
        return padding() + width * index / (TICK_COUNT - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(3);
        canvas.drawLine(tickX(0), y, tickX(TICK_COUNT - 1), y, paint);
        for (int i = 0; i < TICK_COUNT; i++) {
            canvas.drawLine(tickX(i), y - 10, tickX(i), y + 10, paint);
        }
        paint.setColor(Color.rgb(245, 106, 85));
        canvas.drawCircle(tickX(mLeftIndex), y, getHeight() / 4f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float step = (getWidth() - 2 * padding()) / (TICK_COUNT - 1);
            int index = Math.round((event.getX() - padding()) / step);
            index = Math.max(0, Math.min(TICK_COUNT - 1, index));
            mLeftIndex = index;
            invalidate();
            if (listener != null) {
                listener.onIndexChangeListener(this, index);
            }
        }
        return true;
    }

    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(RangeBar rangeBar, int thumbIndex);
    }
}
