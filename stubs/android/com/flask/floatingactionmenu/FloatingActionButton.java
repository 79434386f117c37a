// Stand-in for com.flask.floatingactionmenu (not served): a round button of the menu, showing its text.
package com.flask.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FloatingActionButton extends Button {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
