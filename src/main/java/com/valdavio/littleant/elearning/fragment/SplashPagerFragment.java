/*
 * Builds the intro pager from three SplashItemFragment pages, positions 1 to 3, with no action bar
 * and no page indicator; page 3 carries the button into the app.
 */
package com.valdavio.littleant.elearning.fragment;

import android.os.Bundle;

import com.valdavio.littleant.PagerFragment;

/**
 * 小蚂蚁介绍的pager
 */
public class SplashPagerFragment extends PagerFragment {

    @Override
    public void onPagerPrepared(Bundle savedInstanceState) {

        addFragment(new SplashItemFragment(1));
        addFragment(new SplashItemFragment(2));
        addFragment(new SplashItemFragment(3));
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean hasIndicator() {
        return false;
    }
}
