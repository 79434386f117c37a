/*
 * Reads and writes strings in any named private preferences file through one shared instance bound
 * to the application context.
 */
package com.valdavio.littleant.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in named preference files.
 */
public class SharePreferencesUtils {
    private static SharePreferencesUtils sInstance;
    private final Context mContext;

    private SharePreferencesUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SharePreferencesUtils getInstance(Context context) {
        // The instance is rebuilt when a different application context is passed, so it never
        // keeps an old one.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new SharePreferencesUtils(context);
        }
        return sInstance;
    }

    /** The value, or "" when the file has none under the key. */
    public String getString(String fileName, String key) {
        return prefs(fileName).getString(key, "");
    }

    public void put(String fileName, String key, String value) {
        // commit stores the value synchronously, so it is on disk when this returns.
        prefs(fileName).edit().putString(key, value).commit();
    }

    /**
     * Android caches each named file, so opening it on every call reuses the loaded data.
     */
    private SharedPreferences prefs(String fileName) {
        return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
