/*
 * Shows one fragment per tab inside a container view, adding each fragment the first time its tab
 * is chosen and detaching the previous one. setup must come before addTab, since tabs need the
 * context and fragment manager. Once the host is attached to a window, every tab change builds one
 * transaction that detaches the old fragment and attaches or adds the new one. When the host is
 * attached again, fragments the manager kept are found again by their tags. mLastTab records the
 * tab whose fragment is showing.
 */
package com.valdavio.littleant.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tabs are fragments, made from their classes when first shown and detached
 * when another tab is chosen (as support's FragmentTabHost), with its tabs open to callers.
 */
public class ExFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    /**
     * Public so callers can walk the tabs; TabInfo.fragment stays null until that tab has first
     * been shown.
     */
    public final List<TabInfo> mTabs = new ArrayList<TabInfo>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnTabChangeListener mOnTabChangeListener;
    private TabInfo mLastTab;
    private boolean mAttached;

    public static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        /**
         * Set when the tab is first shown, or picked up from the fragment manager by tag.
         */
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    public ExFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // The superclass listener is always this host; callers' listeners go through the override
        // below, so fragment switching cannot be replaced.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // The real content lives in the container, so each tab gets an empty, zero-sized
        // placeholder view.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // Before attachment the manager is not consulted; onAttachedToWindow finds leftover
        // fragments for all tabs then.
        if (mAttached) {
            // a fragment left from an earlier state is hidden until its tab is chosen
            info.fragment = mFragmentManager.findFragmentByTag(info.tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                mFragmentManager.beginTransaction().detach(info.fragment).commit();
            }
        }
        mTabs.add(info);
        // With a tab listener already set, the first tab added becomes current and triggers
        // onTabChanged.
        addTab(tabSpec);
    }

    /**
     * Returns null for an unknown tag or for a tab not yet shown.
     */
    public Fragment findTabFragment(String tag) {
        for (TabInfo info : mTabs) {
            if (info.tag.equals(tag)) {
                return info.fragment;
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fragments the manager kept with their tags are linked back to their tabs; those not on
        // the current tab are detached in one transaction.
        String currentTab = getCurrentTabTag();
        FragmentTransaction ft = null;
        for (TabInfo info : mTabs) {
            info.fragment = mFragmentManager.findFragmentByTag(info.tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                if (info.tag.equals(currentTab)) {
                    mLastTab = info;
                } else {
                    ft = ft == null ? mFragmentManager.beginTransaction() : ft;
                    ft.detach(info.fragment);
                }
            }
        }
        mAttached = true;
        // Shows the current tab's fragment, reusing the transaction built above.
        ft = doTabChanged(currentTab, ft);
        if (ft != null) {
            ft.commit();
            // Runs the transaction at once, so the fragment's view exists before the first layout.
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without attachment, tab changes only update the tab widget until the host is attached
        // again.
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        // While detached, no fragment work is done; the switch is applied by onAttachedToWindow.
        if (mAttached) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commit();
            }
        }
        // The caller's listener is told of every change, attached or not.
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    /**
     * Extends the given transaction, or starts one, to switch to the tab with this tag. It returns
     * the transaction unchanged when the tag is unknown or already showing.
     */
    private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
        TabInfo newTab = null;
        for (TabInfo info : mTabs) {
            if (info.tag.equals(tabId)) {
                // With duplicate tags, the last matching tab wins.
                newTab = info;
            }
        }
        if (newTab == null || mLastTab == newTab) {
            return ft;
        }
        ft = ft == null ? mFragmentManager.beginTransaction() : ft;
        if (mLastTab != null && mLastTab.fragment != null) {
            ft.detach(mLastTab.fragment);
        }
        if (newTab.fragment == null) {
            // The tab's args become the new fragment's arguments; adding it with the tab's tag
            // lets findFragmentByTag find it again later.
            newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            ft.attach(newTab.fragment);
        }
        mLastTab = newTab;
        return ft;
    }
}
