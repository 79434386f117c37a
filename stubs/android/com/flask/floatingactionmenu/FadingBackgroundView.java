// Stand-in for com.flask.floatingactionmenu (not served): the dim layer behind an open menu; a tap on it closes the menu.
package com.flask.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FadingBackgroundView extends View {
    public FadingBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x88000000);
        setVisibility(GONE);
    }
}
