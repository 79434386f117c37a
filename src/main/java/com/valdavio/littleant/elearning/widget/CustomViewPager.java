/*
 * Reports finger down and up on the pager to an optional listener, and on down and move tells its
 * parent it may intercept touches again. The down is seen in onInterceptTouchEvent. The up is
 * reported from whichever of onInterceptTouchEvent or onTouchEvent receives it. Both handlers then
 * return ViewPager's own result.
 */
package com.valdavio.littleant.elearning.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private static final String TAG = "CustomViewPager";

    /**
     * {@link #mListener} 手指按下 / 抬起 监听器
     */
    private onUpDownListener mListener;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onDown();
                // Passing false clears any earlier request to block the parent, so an enclosing
                // container can still take over the gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                onUp();
                break;
            default:

                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:

                break;
            case MotionEvent.ACTION_UP:
                onUp();
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

        }

        return super.onTouchEvent(ev);
    }


    /**
     * 手指按下便回调
     */
    private void onDown() {
        if (mListener != null) {
            mListener.onDown();
        }

    }

    /**
     * 手指离开便回调
     */
    private void onUp() {
        if (mListener != null) {
            mListener.onUp();
        }

    }


    /**
     * 设置手指按下 / 抬起 监听器
     *
     * @param mListener 监听器
     */
    public void setOnUpDownListener(onUpDownListener mListener) {
        this.mListener = mListener;
    }


    /**
     * 手指按下 / 抬起 监听器
     */
    public interface onUpDownListener {
        void onDown();

        void onUp();
    }

}
