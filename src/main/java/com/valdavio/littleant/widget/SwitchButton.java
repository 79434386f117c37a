/*
 * A CompoundButton subclass, so it keeps a checked state that a click toggles.
 */
package com.valdavio.littleant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch.
 */
public class SwitchButton extends CompoundButton {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
