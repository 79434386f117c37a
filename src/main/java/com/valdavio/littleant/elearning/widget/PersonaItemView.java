/*
 * Builds a settings-style row by inflating personal_item_layout into this LinearLayout and keeping
 * references to its name, tip, left image, right image, arrow and divider views. The setters
 * change the text, images and visibility of those views. Most skip a view the layout lacks, but
 * setRightImage sets the right image without that check.
 */
package com.valdavio.littleant.elearning.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavio.littleant.elearning.R;

public class PersonaItemView extends LinearLayout {
    private TextView tv_name;
    private ImageView image;
    private TextView tv_tip;
    private ImageView right_image;
    private ImageView arrow;
    private View v_line;

    public PersonaItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Attaching to this makes the layout's views children of this row, and findViewById on the
        // returned view searches them.
        View view = View.inflate(getContext(), R.layout.personal_item_layout, this);
        right_image = (ImageView) view.findViewById(R.id.im_toggle);
        arrow = (ImageView) view.findViewById(R.id.arrow);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        image = (ImageView) view.findViewById(R.id.image);
        v_line = view.findViewById(R.id.v_line);
    }

    public void setText(String text) {
        // A null text leaves the current name unchanged, whereas setTips passes null straight to
        // its TextView.
        if (tv_name != null && text != null) {
            tv_name.setText(text);
        }
    }

    public void setImage(int id) {
        if (image != null) {
            image.setImageResource(id);
        }
    }

    public void setRightImage(int id) {
        if (arrow != null) {
            // Showing a right image hides the arrow, and nothing here shows it again.
            arrow.setVisibility(GONE);
        }
        right_image.setImageResource(id);
    }

    public void setImageVisible(int visible) {
        if (image != null) {
            image.setVisibility(visible);
        }
    }

    public void setLineVisible(int visible) {
        if (v_line != null) {
            v_line.setVisibility(visible);
        }
    }

    public void setTips(String tips) {
        if (tv_tip != null)
            tv_tip.setText(tips);
    }
}
