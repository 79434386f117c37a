/*
 * Sets a black status bar only on Android 5.0 and 5.1, the API levels where setStatusBarColor
 * exists but the app's see-through status bar is not used.
 */
package com.valdavio.littleant.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

/**
 * Gives the status bar the pages' dark colour where the app does not make it see-through
 * (Android 5.x; from 6.0 UtilsStyle.setTranslateStatusBar does).
 */
public class StatusBarCompat {

    public static void compat(Activity activity) {
        // Below 5.0 setStatusBarColor does not exist; from 6.0 the status bar is handled
        // elsewhere.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(Color.BLACK);
        }
    }
}
