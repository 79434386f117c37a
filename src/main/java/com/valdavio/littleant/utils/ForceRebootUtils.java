/*
 * Keeps one boolean flag in a private preferences file so it survives a process restart. Each
 * getInstance call builds a new holder over the application context, and every read or write opens
 * the same file, so all holders see one value.
 */
package com.valdavio.littleant.utils;

import android.content.Context;

/**
 * Whether the app must start over (the message socket failed), kept across restarts.
 */
public class ForceRebootUtils {
    private static final String PREFS = "forceReboot";
    private static final String KEY = "isForceReboot";
    private final Context mContext;

    private ForceRebootUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ForceRebootUtils getInstance(Context context) {
        return new ForceRebootUtils(context);
    }

    /**
     * False until a true value has been stored.
     */
    public boolean isForceReboot() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }

    public void setForceReboot(boolean forceReboot) {
        // commit writes synchronously, so the flag is on disk before this returns, even if the
        // process ends right after.
        mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, forceReboot).commit();
    }
}
