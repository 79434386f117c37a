/*
 * Inflates a layout through the application context. When viewGroup is non-null, inflate(int,
 * ViewGroup) attaches the view and returns viewGroup rather than the new view. The private
 * constructor blocks instantiation.
 */
package com.valdavio.littleant.elearning.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdavio.littleant.elearning.ElApp;

/**工具类
 *
 */
public class UiUtil {
    private UiUtil() {
        throw new UnsupportedOperationException(".");
    }
    /**查找一个布局  layout
     * @param layoutId
     * @param viewGroup
     * @return
     */
    public static View inflate(int layoutId, ViewGroup viewGroup) {
        return LayoutInflater.from(ElApp.getContext()).inflate(layoutId, viewGroup);
    }
}
