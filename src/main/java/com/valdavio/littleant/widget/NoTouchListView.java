/*
 * A list that never takes a touch, so it also cannot be scrolled by a finger.
 */
package com.valdavio.littleant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 不接收触摸的列表（弹幕），触摸落到下面的视图上
 */
public class NoTouchListView extends ListView {
    public NoTouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reporting the event as unhandled lets the parent offer it to the views beneath.
        return false;
    }
}
