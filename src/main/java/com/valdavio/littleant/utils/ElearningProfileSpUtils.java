/*
 * Stores each user's live-video resolution choice in the private preferences file
 * "elearning_profile". The value is keyed by uid, and 33 is returned when the user has made no
 * choice.
 */
package com.valdavio.littleant.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 每个用户选择的直播分辨率（33 标清 480P，43 高清 720P，55 超清 1080P）
 */
public class ElearningProfileSpUtils {
    private static final int DEFAULT_PROFILE = 33;
    private static ElearningProfileSpUtils instance;
    private final SharedPreferences sp;

    private ElearningProfileSpUtils(Context context) {
        // Uses the application context, so the single instance never holds an activity.
        sp = context.getApplicationContext().getSharedPreferences("elearning_profile", Context.MODE_PRIVATE);
    }

    public static ElearningProfileSpUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ElearningProfileSpUtils(context);
        }
        return instance;
    }

    public Integer getUserSelectProfile(long uid) {
        // For example, uid 1001 is read from the key "profile1001".
        return sp.getInt("profile" + uid, DEFAULT_PROFILE);
    }

    public void putUserSelectProfile(long uid, int profile) {
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        sp.edit().putInt("profile" + uid, profile).apply();
    }
}
