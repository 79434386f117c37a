// Stand-in for com.flask.floatingactionmenu (not served): the button that opens and closes its menu.
package com.flask.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;

public class FloatingActionToggleButton extends FloatingActionButton {
    private boolean mOn;
    private FloatingActionMenu mMenu;

    public FloatingActionToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setMenu(FloatingActionMenu menu) {
        mMenu = menu;
    }

    public boolean isToggleOn() {
        return mOn;
    }

    public void toggle() {
        setToggle(!mOn);
    }

    public void toggleOff() {
        setToggle(false);
    }

    private void setToggle(boolean on) {
        mOn = on;
        setSelected(on);
        if (mMenu != null) {
            mMenu.showButtons(on);
        }
    }
}
