// Stand-in for com.flask.floatingactionmenu (not served): told which button of the menu was tapped.
package com.flask.floatingactionmenu;

public interface OnFloatingActionMenuSelectedListener {
    void onFloatingActionMenuSelected(FloatingActionButton fab);
}
