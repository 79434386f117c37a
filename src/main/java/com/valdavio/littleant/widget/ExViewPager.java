/*
 * A ViewPager whose touch paging can be turned off while setCurrentItem keeps working, and which
 * skips layout while it has no pages.
 */
package com.valdavio.littleant.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off.
 */
public class ExViewPager extends ViewPager {
    /**
     * Paging by touch is on until setScrollAble(false).
     */
    private boolean mScrollAble = true;

    public ExViewPager(Context context) {
        super(context);
    }

    public ExViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollAble(boolean scrollAble) {
        mScrollAble = scrollAble;
    }

    /**
     * An empty pager is not laid out: the tab strip has no tab yet for the scroll the first layout
     * reports, and the pages that come later get a first layout of their own.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getAdapter() != null && getAdapter().getCount() > 0) {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, touches are never intercepted, so they reach the pages' own views.
        return mScrollAble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When off, touches are not consumed and no drag starts.
        return mScrollAble && super.onTouchEvent(ev);
    }
}
