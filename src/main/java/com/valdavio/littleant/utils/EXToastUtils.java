/*
 * Lets callers get the app's ToastUtils through this class's name.
 */
package com.valdavio.littleant.utils;

import android.content.Context;

import com.valdavio.littleant.elearning.utils.ToastUtils;

/**
 * The framework's name for the app's toasts: hands on to ToastUtils.
 */
public class EXToastUtils {

    public static ToastUtils getInstance(Context context) {
        return ToastUtils.getInstance(context);
    }
}
