// Stand-in for com.flask.floatingactionmenu (not served): a column of buttons that its toggle button opens and closes.
package com.flask.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class FloatingActionMenu extends LinearLayout implements View.OnClickListener {
    private final List<FloatingActionButton> mButtons = new ArrayList<FloatingActionButton>();
    private FloatingActionToggleButton mToggle;
    private FadingBackgroundView mFading;
    private OnFloatingActionMenuSelectedListener mListener;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FloatingActionToggleButton) {
                mToggle = (FloatingActionToggleButton) child;
                mToggle.setMenu(this);
            } else if (child instanceof FloatingActionButton) {
                mButtons.add((FloatingActionButton) child);
            }
            child.setOnClickListener(this);
        }
        showButtons(false);
    }

    void showButtons(boolean show) {
        for (FloatingActionButton b : mButtons) {
            b.setVisibility(show ? VISIBLE : GONE);
        }
        if (mFading != null) {
            mFading.setVisibility(show ? VISIBLE : GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mToggle) {
            mToggle.toggle();
        }
        if (mListener != null) {
            mListener.onFloatingActionMenuSelected((FloatingActionButton) v);
        }
    }

    public void setFadingBackgroundView(FadingBackgroundView view) {
        mFading = view;
        mFading.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mToggle != null) {
                    mToggle.toggleOff();
                }
            }
        });
    }

    public void setOnFloatingActionMenuSelectedListener(OnFloatingActionMenuSelectedListener listener) {
        mListener = listener;
    }
}
