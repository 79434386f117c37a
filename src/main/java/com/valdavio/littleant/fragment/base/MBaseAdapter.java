/*
 * getView takes the holder back from a recycled view's tag, or asks getHolder for a new one;
 * either way setData binds the item at that position and the holder's root view is returned.
 * getHolder must return a fresh holder each time, since one holder owns one view.
 */
package com.valdavio.littleant.fragment.base;

import android.view.View;
import android.view.ViewGroup;

import com.valdavio.littleant.ui.adapter.EXBaseAdapter;

/**
 * An adapter whose rows are BaseHolders: a subclass only says which holder shows an item.
 */
public abstract class MBaseAdapter<T> extends EXBaseAdapter<T> {

    public abstract BaseHolder getHolder();

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder<T> holder;
        if (convertView == null) {
            holder = getHolder();
        } else {
            holder = (BaseHolder<T>) convertView.getTag();
        }
        holder.setData(getItem(position));
        return holder.getRootView();
    }
}
