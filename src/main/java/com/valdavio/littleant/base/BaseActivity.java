/*
 * isDead is true once the activity is finishing or already destroyed.
 */
package com.valdavio.littleant.base;

import android.support.v4.app.FragmentActivity;

/**
 * 页面基类
 */
public class BaseActivity extends FragmentActivity {

    public boolean isDead() {
        return isFinishing() || isDestroyed();
    }
}
