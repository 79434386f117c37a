/*
 * Builds a vertical layout with an optional PagerSlidingTabStrip above a ViewPager. Once the
 * activity exists, it asks the subclass to register its pages and binds them to the pager. Pages
 * come from mFragments, which is emptied and refilled each time onActivityPrepared runs.
 */
package com.valdavio.littleant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.valdavio.littleant.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 多页Fragment：子类在 onPagerPrepared 中用 addFragment 加入各页
 */
public abstract class PagerFragment extends BaseFragment {
    private final List<PagerItemFragment> mFragments = new ArrayList<PagerItemFragment>();
    private ViewPager mPager;
    private PagerSlidingTabStrip mIndicator;

    public abstract void onPagerPrepared(Bundle savedInstanceState);

    /**
     * Read once in onCreateContentView. Return false to leave out the tab strip.
     */
    protected boolean hasIndicator() {
        return true;
    }

    public void addFragment(PagerItemFragment fragment) {
        mFragments.add(fragment);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (hasIndicator()) {
            mIndicator = new PagerSlidingTabStrip(inflater.getContext());
            root.addView(mIndicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mPager = new ViewPager(inflater.getContext());
        // The generated id gives the pager a distinct id, which FragmentPagerAdapter uses to tag
        // the child fragments it creates.
        mPager.setId(View.generateViewId());
        // A height of 0 with weight 1 lets the pager fill the space left under the strip.
        root.addView(mPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // Clearing first keeps a repeated call from adding the pages twice.
        mFragments.clear();
        onPagerPrepared(savedInstanceState);
        // The adapter reads mFragments directly, so the list must be complete before this point.
        mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        if (mIndicator != null)
            mIndicator.setViewPager(mPager);
    }
}
