/*
 * Tells whether an activity is currently in landscape.
 */
package com.valdavio.littleant.utils;

import android.app.Activity;
import android.content.res.Configuration;

public class ScreenUtils {
    /**
     * @return true 横屏，false 竖屏
     */
    public static boolean isScreenChange(Activity activity) {
        // Only ORIENTATION_LANDSCAPE gives true; an undefined orientation counts as portrait.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
