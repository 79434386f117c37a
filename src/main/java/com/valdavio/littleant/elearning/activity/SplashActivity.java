/*
 * Opens straight onto SplashPagerFragment, which is handed to the base activity's startFragment as
 * soon as the activity is created.
 */
package com.valdavio.littleant.elearning.activity;

import android.os.Bundle;

import com.valdavio.littleant.elearning.base.ELearningBaseActivity;
import com.valdavio.littleant.elearning.fragment.SplashPagerFragment;

/**
 * 引导页：三页介绍，第三页的按钮进入主页
 */
public class SplashActivity extends ELearningBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startFragment(new SplashPagerFragment());
    }
}
