/*
 * Keeps one shared helper that reports whether an Activity is gone, using the app base activity's
 * own isDead flag where possible and otherwise asking the platform, with isFinishing as the check
 * below API 17.
 */
package com.valdavio.littleant.elearning.utils;

import android.app.Activity;
import android.os.Build;

import com.valdavio.littleant.elearning.base.ELearningBaseActivity;

/**
 * Activity工具类
 */
public class ActivityUtils {

    private static ActivityUtils instance = null;

    public static ActivityUtils getInstance() {
        if (instance == null)
            return instance = new ActivityUtils();

        return instance;
    }

    private ActivityUtils() {

    }

    /**
     * 判断Activity是否已被销毁
     */
    public boolean isDead(Activity activity) {
        if (activity instanceof ELearningBaseActivity)
            return ((ELearningBaseActivity) activity).isDead();
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return activity.isDestroyed();
        else
            return activity.isFinishing();
    }
}
