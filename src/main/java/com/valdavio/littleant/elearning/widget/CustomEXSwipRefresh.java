/*
 * Lets the refresh layout hand horizontal drags to its children. It records where each gesture
 * goes down, and on each move it declines to intercept when the finger has travelled farther
 * sideways than up or down. Otherwise it leaves the decision to ExSwipeRefreshLayout.
 */
package com.valdavio.littleant.elearning.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valdavio.littleant.widget.ExSwipeRefreshLayout;

/**
 * 横向滑动时不拦截事件，交给子控件处理
 */
public class CustomEXSwipRefresh extends ExSwipeRefreshLayout {

    private int startX;
    private int startY;

    public CustomEXSwipRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //记录手指按下的位置
                startY = (int) ev.getY();
                startX = (int) ev.getX();

                break;
            case MotionEvent.ACTION_MOVE:
                //结束位置
                int endX = (int) ev.getX();
                int endY = (int) ev.getY();
                //改变的位置
                int disX = Math.abs(startX - endX);
                int disY = Math.abs(startY - endY);
                if(disX > disY){
                    // Returning here skips super, so the superclass's intercept logic never sees
                    // this move.
                    return false;
                }

                break;
            case MotionEvent.ACTION_UP:


                break;
            default:

                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
