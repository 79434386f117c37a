/*
 * Stacks an icon above a centred message, or places them side by side when switched to horizontal.
 * The children are built in code, so no layout file is needed; callers set the text, the icon and
 * the direction.
 */
package com.valdavio.littleant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "nothing here" view of a page: an icon and a message, side by side when transverse
 * (landscape), else one above the other.
 */
public class EmptyView extends LinearLayout {
    private final ImageView mIcon;
    private final TextView mMessage;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centres both children within whatever space the view is given.
        setGravity(Gravity.CENTER);
        // Vertical is the default until setIsTransverse(true) is called.
        setOrientation(VERTICAL);
        mIcon = new ImageView(context);
        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        // 8 dp in pixels; at density 2 that is 16 px on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mMessage.setPadding(padding, padding, padding, padding);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEmptyMessage(String message) {
        mMessage.setText(message);
    }

    public void setEmptyIcon(int resId) {
        // A zero or negative id clears the icon instead of loading a resource.
        if (resId > 0) {
            mIcon.setImageResource(resId);
        } else {
            mIcon.setImageDrawable(null);
        }
    }

    public void setIsTransverse(boolean transverse) {
        setOrientation(transverse ? HORIZONTAL : VERTICAL);
    }
}
