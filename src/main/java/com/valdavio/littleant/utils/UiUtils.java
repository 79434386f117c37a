/*
 * Static helpers for code with no context of its own: the application instance, inflating a
 * layout, storing a string in the "uiutils" preferences, and converting pixels to dip.
 */
package com.valdavio.littleant.utils;

import android.content.Context;
import android.view.View;

import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.utils.UiUtil;

/**
 * The application's context, layouts and small settings for code that holds no context.
 */
public class UiUtils {
    private static final String PREFS = "uiutils";

    public static App getContext() {
        return App.getInstance();
    }

    public static View inflate(int layoutId) {
        return UiUtil.inflate(layoutId, null);
    }

    public static void put(String key, String value) {
        // commit writes synchronously before returning.
        getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static int px2dip(Context context, int px) {
        // Adding 0.5 before truncating rounds to the nearest dip: 100 px at density 3 gives 33.33
        // + 0.5, so 33.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
