/*
 * Builds five ImageView stars in the constructor and repaints them through setStar, which fills
 * the first round(starCount) stars. Clickability is read from the XML attributes once, in the
 * constructor, so calling setClickable later neither adds nor removes the star listeners.
 */
package com.valdavio.littleant.elearning.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdavio.littleant.elearning.R;

/**
 * A row of five stars. Declared clickable (android:clickable="true") it takes whole-star taps and
 * reports them to its listener; otherwise it only shows the value given to setStar.
 */
public class RatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        boolean clickable = isClickable();
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            star.setPadding(4, 0, 4, 0);
            // count runs from 1 for the first star to 5 for the last, so a tap on the third star
            // fills three and reports 3.
            final int count = i + 1;
            if (clickable) {
                star.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setStar(count);
                        if (onRatingChangeListener != null) {
                            onRatingChangeListener.onRatingChange(count);
                        }
                    }
                });
            }
            addView(star);
        }
        setStar(0);
    }

    /**
     * starCount goes through Math.round, so 2.5 fills three stars and 2.4 fills two; values above
     * 5 fill all five, and 0 or less fills none.
     */
    public void setStar(float starCount) {
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < Math.round(starCount) ? R.drawable.el_star_fill : R.drawable.el_star_empty);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public interface OnRatingChangeListener {
        /**
         * Taps always report whole numbers, although the parameter is a float.
         */
        void onRatingChange(float RatingCount);
    }
}
