/*
 * Abstract base for a fragment that pages through ELearningPagerItemFragment children in an
 * ExViewPager, with an optional PagerSlidingTabStrip. onCreateContentView inflates the pager
 * layout; onActivityPrepared builds the adapter once, binds the pager and strip, and calls
 * onPagerPrepared so a subclass can add its pages. Later calls to onActivityPrepared only refresh
 * the adapter. Each adapter refresh updates the strip at once and again on a posted runnable. That
 * runnable also sets the strip's visibility from the page count and fires onPageSelected(0) on the
 * first refresh. Subclasses adjust behaviour through hooks such as hasIndicator, scrollAble,
 * isShowaAllindicator and isShouldExpand.
 */
package com.valdavio.littleant.elearning.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.adapter.CLoudPagerAdapter;
import com.valdavio.littleant.widget.ExViewPager;

import java.util.List;

public abstract class ELearningPagerFragment extends ELearningPagerItemFragment {
    protected CLoudPagerAdapter mAdapter;
    protected PagerSlidingTabStrip mIndicator;
    protected ExViewPager mPager;
    /**
     * Used only to delay setCurrentItem.
     */
    private Handler mHandler=new Handler();
    /**
     * Makes sure onPageSelected(0) is delivered only once, after the first data refresh.
     */
    private boolean mFirstNotify=true;
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.pagers_layout, container, false);
        mIndicator = (PagerSlidingTabStrip) rootView
                .findViewById(R.id.pager_indicator);
        mPager = (ExViewPager) rootView.findViewById(R.id.pager);

        // The strip is hidden when the subclass has no indicator; later refreshes only make it
        // visible when hasIndicator is true, so it stays hidden.
        if (!hasIndicator()) {
            mIndicator.setVisibility(View.GONE);
        }
        mPager.setScrollAble(scrollAble());
        return rootView;
    }
    protected boolean scrollAble(){
        return true;
    }
    /**
     * Needs mAdapter, so it works only after onActivityPrepared has run.
     */
    public ELearningPagerItemFragment getItem(int position){
        return mAdapter.getItem(position);
    }

    protected boolean hasIndicator() {
        return true;
    }
    protected boolean isShowaAllindicator() {
        return false;
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    public int getCurrentItem() {
        return mPager.getCurrentItem();
    }

    public int getTotleItem() {
        // Reports 0 pages before the adapter exists.
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    public ElearningBaseFragment getCurrentFragment() {
        return mAdapter == null ? null : mAdapter.getItem(getCurrentItem());
    }

    public void setCurrentItem(final int index) {
        // The page switch happens 50 ms later on this fragment's handler, so getCurrentItem called
        // right away still returns the old index.
        mHandler.postDelayed(new Runnable() {
            @Override
            @TargetApi(Build.VERSION_CODES.DONUT)
            public void run() {
                mPager.setCurrentItem(index);
            }
        }, 50);
    }

    protected void onPageSelected(int position) {

    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // The adapter is created once; on later calls the existing pages are only refreshed.
        if (mAdapter == null) {
            // kept here: a pager without an indicator drops mIndicator, but the strip still follows the pager
            final PagerSlidingTabStrip indicator = mIndicator;
            mAdapter = new CLoudPagerAdapter(getChildFragmentManager(),
                    mIndicator, hasIndicator()) {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // The adapter's own handling runs first, then the fragment's hook.
                    ELearningPagerFragment.this.onPageSelected(position);
                }

                @Override
                public void notifyDataSetChanged() {
                    // The strip needs its tabs before the pager reports the new pages' scroll.
                    indicator.notifyDataSetChanged();
                    super.notifyDataSetChanged();
                    // Posted so that visibility and the first onPageSelected are decided after the
                    // adapter has finished its refresh.
                    ELearningPagerFragment.this.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ELearningPagerFragment.this.mIndicator!=null) {
                                ELearningPagerFragment.this.mIndicator.notifyDataSetChanged();
                                // Fewer than two pages hide the strip unless isShowaAllindicator
                                // says otherwise; two or more show it only if hasIndicator allows.
                                // With the defaults, one page hides it and three pages show it.
                                if (getCount() < 2) {
                                    if (!ELearningPagerFragment.this.isShowaAllindicator()) {
                                        ELearningPagerFragment.this.mIndicator.setVisibility(View.GONE);
                                    }
                                } else if (ELearningPagerFragment.this.hasIndicator()) {
                                    ELearningPagerFragment.this.mIndicator.setVisibility(View.VISIBLE);
                                }
                            }
                            if (mFirstNotify){
                                mFirstNotify=false;
                                onPageSelected(0);
                            }
                        }
                    });
                }
            };
            // setViewPager reads the pager's adapter, so the adapter is set first.
            mPager.setAdapter(mAdapter);
            mIndicator.setViewPager(mPager);
            mIndicator.setShouldExpand(isShouldExpand());
            // Always receives null, not the saved instance state.
            onPagerPrepared(null);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }


    public boolean isShouldExpand() {
        return false;
    }

    /**
     * Fails before onActivityPrepared has created mAdapter.
     */
    public <E extends ELearningPagerItemFragment> void addFragment(E fragment) {
        mAdapter.addData(fragment);
    }

    public <E extends ELearningPagerItemFragment> void addFragment(List<E> fragments) {
        mAdapter.addData(fragments);
    }

    public <E extends ELearningPagerItemFragment> void removeFagment(E fragment) {
        mAdapter.removeData(fragment);
    }

    public void removeAllFragment() {
        // The explicit notify is what reaches the overridden notifyDataSetChanged, which refreshes
        // the strip and its visibility.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }
    protected boolean hasActionBar(){
        return false;
    }
    protected boolean hasLoading(){
        return false;
    }
    public abstract void onPagerPrepared(Bundle savedInstanceState);
}
