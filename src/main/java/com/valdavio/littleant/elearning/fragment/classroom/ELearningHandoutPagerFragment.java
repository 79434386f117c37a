/*
 * A handout pager without an indicator, where each new page is appended and shown at once and
 * swiping can be turned off for a lock. addImageFragment wraps an image URL and a handout id in a
 * page fragment and hands it to the listener created in onPagerPrepared. That listener adds the
 * page and moves to the last position, so after a third page it shows index 2.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.os.Bundle;

import com.valdavio.littleant.elearning.base.ELearningPagerFragment;
import com.valdavio.littleant.elearning.base.ELearningPagerItemFragment;

public class ELearningHandoutPagerFragment extends ELearningPagerFragment {

    private OnLoadItemListener onLoadItemListener;

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        super.onActivityPrepared(savedInstanceState);
        // The indicator is cleared after the parent setup has run, which matches hasIndicator
        // returning false.
        mIndicator = null;
    }


    public void addImageFragment(String imageUrl, long handoutId) {

        ELearningHandoutPagerItemFragment handoutPagerItemFragment = new ELearningHandoutPagerItemFragment(imageUrl, handoutId);

        // onLoadItemListener is null until onPagerPrepared has run, so pages can be added only
        // after that.
        onLoadItemListener.onLoadItem(handoutPagerItemFragment);

    }

    public void setIsLock(boolean b) {
        if (b) {
            // Does nothing while the adapter or the pager is not yet created, so the caller must
            // apply the lock again later, as the host fragment does when adding pages.
            if (mAdapter != null && mPager != null) {
                mPager.setScrollAble(false);

            }
        } else {
            if (mAdapter != null && mPager != null) {

                mPager.setScrollAble(true);
            }
        }
    }

    @Override
    public void onPagerPrepared(Bundle savedInstanceState) {

        onLoadItemListener = new OnLoadItemListener() {
            @Override
            public void onLoadItem(ELearningPagerItemFragment handoutPagerItemFragment) {
                ELearningHandoutPagerFragment.this.addFragment(handoutPagerItemFragment);
                int len = mAdapter.getCount();
                if (len != 0) {
                    mPager.setCurrentItem(len - 1);
                }
            }
        };
    }

    @Override
    protected boolean hasIndicator() {
        return false;
    }

    interface OnLoadItemListener {
        void onLoadItem(ELearningPagerItemFragment handoutPagerItemFragment);
    }
}
