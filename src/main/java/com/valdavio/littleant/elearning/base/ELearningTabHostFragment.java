/*
 * Hosts child fragments in tabs on a fragment tab host, with a custom indicator per tab, an
 * optional right-side action view and an optional horizontally scrolling tab strip.
 * onCreateContentView finds the views and, when shouldScroll returns true, moves the tab widget
 * into the scroll view. onActivityPrepared then sets up the host, after which subclasses call
 * addTab. Tapping an indicator schedules a scroll-to-top of the current tab's view 300 ms later,
 * and a tab change cancels that pending scroll before passing the tab id to the subclass's
 * onTabChanged.
 */
package com.valdavio.littleant.elearning.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.widget.ExFragmentTabHost;
import com.valdavio.littleant.elearning.widget.TabView;

import java.util.HashMap;
import java.util.Map;

public abstract class ELearningTabHostFragment extends ElearningBaseFragment implements TabHost.OnTabChangeListener, View.OnClickListener {
    protected ViewGroup mTabContent;
    protected ExFragmentTabHost mHoast;
    public ViewGroup mRightActionContainer;
    public TabWidget mTabWidget;
    /**
     * Indicators keyed by tab id for setTabTitle and getTabView; adding a tab with an id already
     * present replaces the stored indicator.
     */
    private Map<String, TabView> mTabViews = new HashMap<String, TabView>();
    private HorizontalScrollView scrollView;
    private ImageView iv_more;
    /**
     * One handler and one reused runnable carry the delayed scroll-to-top, so removeCallbacks on a
     * tab change cancels every pending tap.
     */
    private Handler mHandler = new Handler();
    private ToTopRunnable toTopRunnable = new ToTopRunnable();

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.new_tab_host_layout, container, false);
        mTabContent = (ViewGroup) rootView.findViewById(android.R.id.tabcontent);
        mHoast = (ExFragmentTabHost) rootView.findViewById(R.id.tabhost);
        mTabWidget = (TabWidget) rootView.findViewById(android.R.id.tabs);
        mRightActionContainer = (ViewGroup) rootView.findViewById(R.id.right_action);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.scroll);
        iv_more = (ImageView) rootView.findViewById(R.id.iv_more);
        final View v = onCreateRightActionBar(inflater, mRightActionContainer);
        if (v != null) {
            mRightActionContainer.addView(v);
        }
        // shouldScroll is read here and again in reSetTabWeith for each tab, so an override should
        // return the same value throughout.
        if (shouldScroll()) {
            ViewGroup parent = (ViewGroup) mTabWidget.getParent();
            // The widget is detached first because a view can have only one parent.
            parent.removeView(mTabWidget);
            scrollView.setVisibility(View.VISIBLE);
            scrollView.addView(mTabWidget);
            ViewTreeObserver viewTreeObserver = mTabWidget.getViewTreeObserver();
            // The listener is never removed, so on every layout pass the more-icon is resized to
            // the tab strip's current height and shown.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = mTabWidget.getHeight();
                    ViewGroup.LayoutParams lp = iv_more.getLayoutParams();
                    lp.height = height;
                    iv_more.setLayoutParams(lp);
                    iv_more.setVisibility(View.VISIBLE);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onActivityPrepared(Bundle savedInstanceState) {
        setTitle(getString(R.string.the_little_ant_teaching_platform));
        // Setup binds tab fragments to the child fragment manager and the tabcontent container;
        // tabs are added after this.
        mHoast.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        mHoast.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // A tab switch drops any scroll-to-top still waiting from an earlier tap, so it
                // never runs after the switch.
                mHandler.removeCallbacks(toTopRunnable);
                ELearningTabHostFragment.this.onTabChanged(tabId);
            }
        });
    }

    protected View onCreateRightActionBar(LayoutInflater inflater,
                                          ViewGroup container) {
        return null;
    }

    protected void addTab(final String tabId, final String title,
                          final Class<?> clazz) {
        // -1 means no icon, since getIndicatorView sets one only for a positive id.
        addTab(tabId, title, -1, clazz);
    }

    protected void addTab(final String tabId, final String title, int icon,
                          final Class<?> clazz) {
        TabView tabView = (TabView) getIndicatorView(title, icon, R.layout.tab_view_image_el);
        mTabViews.put(tabId, tabView);
        // The width is set before the indicator goes into the host and changes only when
        // shouldScroll is true.
        reSetTabWeith(tabView);
        mHoast.addTab(mHoast.newTabSpec(tabId).setIndicator(tabView), clazz,
                null);
        hideTabWidgetIfNecessary();

    }

    /**
     * 设置Tab标题
     */
    public void setTabTitle(String tabId, String title) {
        if (mTabViews.get(tabId) != null) {
            mTabViews.get(tabId).setTitle(title);
        }
    }

    public TabView getTabView(String tabId) {
        return mTabViews.get(tabId);
    }

    public void setCurrentTabByTag(String tag) {
        mHoast.setCurrentTabByTag(tag);
    }

    public Fragment getCurrentTabFragment() {
        return findTabFragment(mHoast.getCurrentTabTag());
    }

    public String getCurrentTabTag() {
        return mHoast.getCurrentTabTag();
    }

    protected Fragment findTabFragment(String tabId) {
        return mHoast.findTabFragment(tabId);
    }

    /**
     * Runs after every addTab and reads the host's tab list directly: the first tab hides the
     * strip, and the second shows it again.
     */
    private void hideTabWidgetIfNecessary() {
        if (mHoast.mTabs.size() <= 1) {
            mTabWidget.setVisibility(View.GONE);
        } else {
            mTabWidget.setVisibility(View.VISIBLE);
        }
    }

    protected void showTabWidget(boolean show) {
        mTabWidget.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private View getIndicatorView(String title, int icon, int layoutId) {
        TabView tab = (TabView) LayoutInflater.from(getActivity())
                .inflate(layoutId, null);
        tab.setTitle(title);
        if (icon > 0) {
            tab.setIcon(icon);
        }
        // After a tap, waits 300 ms and then scrolls the current tab fragment's view to the top;
        // with no fragment or no view, nothing is scheduled.
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment currentFragment = getCurrentTabFragment();
                if (currentFragment != null) {
                    View view = currentFragment.getView();
                    if (view != null) {
                        toTopRunnable.setTargetView(view);
                        mHandler.postDelayed(toTopRunnable, 300);
                    }
                }
            }
        });
        return tab;
    }

    /**
     * Walks down from root until it reaches a list or a ScrollView and scrolls each one it finds
     * to the top. Plain ViewGroups recurse into every child and other views are ignored, so a list
     * inside a ScrollView is never reached.
     */
    private void smoothScrollToTop(final View root) {
        if (root instanceof ViewGroup) {
            if (root instanceof AbsListView) {
                ((AbsListView) root).smoothScrollToPosition(0);
                // If the smooth scroll has not reached position 0 within 200 ms, the list jumps
                // there with setSelection and, one post later, redraws its rows when the adapter
                // is a BaseAdapter.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (((AbsListView) root).getFirstVisiblePosition() != 0) {
                            ((AbsListView) root).setSelection(0);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    Adapter adapter = ((AbsListView) root).getAdapter();
                                    if (adapter != null && adapter instanceof BaseAdapter) {
                                        ((BaseAdapter) adapter).notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                }, 200);
            } else if (root instanceof ScrollView) {
                ((ScrollView) root).fullScroll(ScrollView.FOCUS_UP);
            } else if (((ViewGroup) root).getChildCount() > 0) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    View view = ((ViewGroup) root).getChildAt(i);
                    smoothScrollToTop(view);
                }
            }
        }
    }

    /**
     * setTargetView overwrites the single target, so two taps within the delay queue two runs that
     * both scroll the newest target.
     */
    private class ToTopRunnable implements Runnable {
        private View targetView;

        public void setTargetView(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public void run() {
            smoothScrollToTop(targetView);
        }
    }

    /**
     * In scrolling mode each tab gets a fifth of the screen width, e.g. a 1080 px screen gives 216
     * px tabs, so five tabs fill the screen and more scroll sideways.
     */
    public void reSetTabWeith(TabView tabView) {
        if (shouldScroll()) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int screenWidth = displayMetrics.widthPixels;
            ViewGroup.LayoutParams lp = tabView.getLayoutParams();
            // the indicator was inflated without a parent, so it has no layout params yet
            if (lp == null)
                lp = new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.width = screenWidth / 5;
            tabView.setLayoutParams(lp);
        }
    }

    /**
     * Defaults to a fixed tab strip; returning true turns on the scroll view, the more-icon and
     * the fifth-width tabs.
     */
    public boolean shouldScroll() {
        return false;
    }

    /**
     * Receives each tab id after any pending scroll-to-top has been cancelled.
     */
    public abstract void onTabChanged(String tagId);

}
