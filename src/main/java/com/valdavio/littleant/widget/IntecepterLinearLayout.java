/*
 * Intercepts every touch, so all touches reach this layout's own handlers and none reach its
 * children.
 */
package com.valdavio.littleant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that takes every touch itself, so its children (e.g. a rating bar) only show
 * and a tap is the layout's click.
 */
public class IntecepterLinearLayout extends LinearLayout {

    public IntecepterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // True from the first down event sends the whole gesture to this layout's onTouchEvent.
        return true;
    }
}
