/*
 * Measures its height from the page's full content instead of the parent's limit, so a scrolling
 * parent can scroll it.
 */
package com.valdavio.littleant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view that grows with its page, for use inside a scrolling layout.
 */
public class WrapcontentWebView extends WebView {
    public WrapcontentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is kept. The size is shifted right by two because a measure spec keeps its
        // mode in the top two bits, leaving 30 bits for the size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
