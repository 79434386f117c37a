package com.valdavio.littleant.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh container of the web pages.
 */
public class ElearningExSwipeRefreshLayout extends ExSwipeRefreshLayout {

    /**
     * Only the XML constructor exists, so this layout is created from layouts.
     */
    public ElearningExSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
