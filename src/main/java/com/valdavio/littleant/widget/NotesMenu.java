/*
 * A horizontal scrolling row of menu items, each an icon above its label. Items are added in code,
 * and each tap goes to one listener with the tapped view. The menu never changes selection itself:
 * the caller marks an item with setSelected to give it the highlight.
 */
package com.valdavio.littleant.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The note editor's tool bar: a scrolling row of icon-and-text items. A selected item is
 * highlighted; a tap is passed to the listener.
 */
public class NotesMenu extends HorizontalScrollView implements View.OnClickListener {
    private LinearLayout mItems;
    private OnNotesMenuItemClickListener mListener;

    public interface OnNotesMenuItemClickListener {
        void onNotesMenuClick(View view);
    }

    public NotesMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A HorizontalScrollView holds one child, so items go into this inner row.
        mItems = new LinearLayout(context);
        mItems.setGravity(Gravity.CENTER_VERTICAL);
        addView(mItems);
    }

    /**
     * Returns the new item so the caller can select it later or tell it apart in the click
     * listener.
     */
    public View addMenu(String text, int iconRes) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        // The icon goes above the text.
        item.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        item.setPadding(padding, 0, padding, 0);
        StateListDrawable background = new StateListDrawable();
        // The selected state is added first because a StateListDrawable uses the first state that
        // matches, and the empty state matches everything.
        background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(0xFFB3D9FF));
        background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        item.setBackgroundDrawable(background);
        item.setOnClickListener(this);
        mItems.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return item;
    }

    public void setOnMenuItemClick(OnNotesMenuItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps with no listener set are ignored.
        if (mListener != null) {
            mListener.onNotesMenuClick(v);
        }
    }
}
