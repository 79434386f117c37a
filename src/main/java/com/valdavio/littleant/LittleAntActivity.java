package com.valdavio.littleant;

import android.support.v4.app.FragmentActivity;

/**
 * 小蚂蚁主程序的页面基类
 */
public class LittleAntActivity extends FragmentActivity {
}
