/*
 * Counts unread messages per user or chat group in the "badge" preferences, one integer per key.
 * Each getInstance call builds a new holder, but all holders share the same file and the same
 * class-wide lock.
 */
package com.valdavio.littleant.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The unread counts kept across starts, in the preferences "badge" under "<kind>_<id>"
 * (kind 1 a user, 2 a chat group).
 */
public class SaveBadgeUtils {

    private SharedPreferences mPrefs;

    private SaveBadgeUtils(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("badge", Context.MODE_PRIVATE);
    }

    public static SaveBadgeUtils getInstance(Context context) {
        return new SaveBadgeUtils(context);
    }

    /**
     * Adds one to the count; for example kind 2 and id 15 use the key "2_15".
     */
    public void updateBadgeCount(long id, int kind) {
        // The read and the write happen under one class-wide lock, so two increments made at the
        // same time in this process are both kept.
        synchronized (SaveBadgeUtils.class) {
            String key = kind + "_" + id;
            mPrefs.edit().putInt(key, mPrefs.getInt(key, 0) + 1).commit();
        }
    }

    public void removeBadgeCount(long id, int kind) {
        // Removing the key makes a later read fall back to its default instead of 0 stored.
        mPrefs.edit().remove(kind + "_" + id).commit();
    }
}
