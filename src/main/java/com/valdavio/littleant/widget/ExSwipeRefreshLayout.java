/*
 * Adds two things to SwipeRefreshLayout: starting a refresh from code, with the spinner shown and
 * the listener called, and switching pull-to-refresh off.
 */
package com.valdavio.littleant.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A SwipeRefreshLayout that can refresh by itself (spinner and listener) and whose pull can be
 * switched off.
 */
public class ExSwipeRefreshLayout extends SwipeRefreshLayout {
    private OnRefreshListener mListener;

    public ExSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ExSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        // Kept here because autoRefresh needs to call the listener itself.
        mListener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        // A disabled layout does not react to pulls; autoRefresh still works.
        setEnabled(canRefresh);
    }

    /** Shows the spinner and refreshes as a pull would. */
    public void autoRefresh() {
        // setRefreshing only shows the spinner and does not call the listener, so it is called
        // below.
        setRefreshing(true);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }
}
