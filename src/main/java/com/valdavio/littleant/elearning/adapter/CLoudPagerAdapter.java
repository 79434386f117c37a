/*
 * Fragment pager adapter over a mutable list of page fragments. Each added fragment gets an
 * increasing id, so pages can be added, removed or cleared and the pager rebuilds them. Returning
 * POSITION_NONE makes every notifyDataSetChanged re-query all pages. getItemId keys the fragment
 * cache by that id instead of by position. Titles come from the fragments only when a tab strip
 * was given.
 */
package com.valdavio.littleant.elearning.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.valdavio.littleant.elearning.base.ELearningPagerItemFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CLoudPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    public List<ELearningPagerItemFragment> mDatas = new ArrayList<>();
    private boolean mHasIndicator;
    private PagerSlidingTabStrip mIndicator;
    private List<ELearningPagerItemFragment> mRemovedDatas = new ArrayList<>();
    /**
     * Ids come from a counter that only increases, so a fragment added later never reuses an
     * earlier fragment's id.
     */
    private Map<ELearningPagerItemFragment, Long> itemIds = new HashMap<>();
    private long index = 0;

    /**
     * When a tab strip is given, this adapter is registered as its page-change listener.
     */
    public CLoudPagerAdapter(FragmentManager fm, PagerSlidingTabStrip indicator, Boolean hasIndicator) {
        super(fm);
        mHasIndicator = hasIndicator;
        if (indicator != null) {
            mIndicator = indicator;
            mIndicator.setOnPageChangeListener(this);
        }
    }
    public List<ELearningPagerItemFragment> getDatas() {
        return mDatas;
    }

    /**
     * data must be non-null, because addAll runs before the null check. Ids follow list order:
     * with index at 2, adding three fragments gives them ids 3, 4 and 5.
     */
    public <E extends ELearningPagerItemFragment> void addData(List<E> data) {
        mDatas.addAll(data);
        if (data != null && data.size() > 0) {
            for (ELearningPagerItemFragment f : data) {
                index += 1;
                itemIds.put(f, index);
            }
        }
        notifyDataSetChanged();
    }

    public void addData(ELearningPagerItemFragment data) {
        mDatas.add(data);
        index += 1;
        itemIds.put(data, index);
        notifyDataSetChanged();
    }

    /**
     * Removal shifts later positions; POSITION_NONE lets the pager pick up the shift.
     */
    public void removeData(ELearningPagerItemFragment data) {
        mRemovedDatas.add(data);
        mDatas.remove(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // Every fragment in mDatas must have come through addData. A missing map entry yields
        // null, and unboxing that null to long throws.
        return itemIds.get(mDatas.get(position));
    }

    @Override
    public ELearningPagerItemFragment getItem(int arg0) {
        // On an empty list this returns null instead of indexing into it.
        return mDatas.size() == 0 ? null : mDatas.get(arg0);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without a tab strip every title is empty, and a null title from a fragment also becomes
        // empty.
        if (mIndicator == null) {
            return "";
        } else {
            String title = getItem(position).getTitle(mIndicator.getContext());
            if (title == null) {
                title = "";
            }
            return title;
        }
    }

    /**
     * The id counter is not reset, so fragments added after clear keep getting new numbers.
     */
    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {

    }

}
