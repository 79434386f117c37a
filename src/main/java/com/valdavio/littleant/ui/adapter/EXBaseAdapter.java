/*
 * Keeps the rows of a list adapter in one internal list, and every change made through it calls
 * notifyDataSetChanged. Items are identified by their position.
 */
package com.valdavio.littleant.ui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有数据列表的适配器基类，子类只需实现 getView
 */
public abstract class EXBaseAdapter<E> extends BaseAdapter {
    private final List<E> mDatas = new ArrayList<E>();

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public E getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself, so ids change whenever items are inserted before a row.
        return position;
    }

    /**
     * This is the live list. Changes made through it directly do not notify the view.
     */
    public List<E> getDatas() {
        return mDatas;
    }

    public void add(E data) {
        add(data, false);
    }

    /**
     * @param first true 时加在最前面
     */
    public void add(E data, boolean first) {
        if (first)
            mDatas.add(0, data);
        else
            mDatas.add(data);
        notifyDataSetChanged();
    }

    public void addAll(List<E> datas) {
        addAll(datas, false);
    }

    /**
     * @param first true 时加在最前面
     */
    public void addAll(List<E> datas, boolean first) {
        // A null list adds nothing but still triggers a refresh.
        if (datas != null)
            mDatas.addAll(first ? 0 : mDatas.size(), datas);
        notifyDataSetChanged();
    }

    public void remove(E data) {
        // Removes only the first element equal to data.
        mDatas.remove(data);
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }
}
