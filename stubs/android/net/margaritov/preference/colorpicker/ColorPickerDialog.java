// Stand-in for margaritov's ColorPickerDialog (not served): a palette of colours plus an alpha slider.
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialog extends Dialog {
    private static final int[] PALETTE = {Color.BLACK, Color.RED, Color.GREEN, Color.BLUE,
            Color.YELLOW, Color.MAGENTA, Color.CYAN, Color.WHITE};

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private OnColorChangedListener mListener;
    private final SeekBar mAlpha;

    /**
     * Only the alpha of initialColor is used here, to start the slider; margaritov's dialog also
     * opens with the picker set to that colour.
     */
    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        for (final int color : PALETTE) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(color);
                }
            });
            row.addView(swatch, new LinearLayout.LayoutParams(0, 96, 1));
        }
        root.addView(row);
        mAlpha = new SeekBar(context);
        mAlpha.setMax(255);
        mAlpha.setProgress(Color.alpha(initialColor));
        mAlpha.setVisibility(View.GONE);
        root.addView(mAlpha);
        setContentView(root);
    }

    /** Reports the colour with the slider's alpha, then closes. */
    void pick(int color) {
        int argb = (mAlpha.getProgress() << 24) | (color & 0xFFFFFF);
        if (mListener != null) {
            mListener.onColorChanged(argb);
        }
        dismiss();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    public void setAlphaSliderVisible(boolean visible) {
        mAlpha.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
