/*
 * getRootView creates the view lazily and tags it with the holder itself, which is how
 * MBaseAdapter finds the holder again from a recycled view. refreshView must read the item through
 * getData, which setData updates just before calling it.
 */
package com.valdavio.littleant.fragment.base;

import android.view.View;

/**
 * One row of an MBaseAdapter: builds its view once, then shows each item given to setData.
 */
public abstract class BaseHolder<T> {
    private View mRootView;
    private T mData;

    public abstract View initView();

    public abstract void refreshView();

    public View getRootView() {
        if (mRootView == null) {
            mRootView = initView();
            mRootView.setTag(this);
        }
        return mRootView;
    }

    public void setData(T data) {
        mData = data;
        getRootView();
        refreshView();
    }

    public T getData() {
        return mData;
    }
}
