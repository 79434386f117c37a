/*
 * Reads string resources through the application context and returns an empty string for id 0,
 * which is never a valid resource id.
 */
package com.valdavio.littleant.elearning.utils;

import com.valdavio.littleant.elearning.ElApp;

/**
 * 资源工具类
 */
public class CloudResUtils {

    private CloudResUtils() {
        throw new UnsupportedOperationException("!!!");
    }

    public static String getString(int id) {
        if (id == 0)
            return "";
        return ElApp.getContext().getResources().getString(id);
    }
}
