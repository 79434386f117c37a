/*
 * Lets a GridView show footer views after its items, as a ListView's footers do, by wrapping the
 * adapter. Each footer takes a grid cell of its own. Adding a footer after the adapter is set
 * wraps the adapter again so the grid sees it.
 */
package com.valdavio.littleant.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that, like a ListView, takes footer views: they follow the adapter's items.
 */
public class RefreshGridView extends GridView {
    private final List<View> mFooters = new ArrayList<View>();
    private final List<Boolean> mFooterSelectable = new ArrayList<Boolean>();
    /**
     * The caller's adapter, unwrapped, so it can be wrapped again when footers change.
     */
    private ListAdapter mAdapter;

    public RefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        mFooters.add(v);
        mFooterSelectable.add(isSelectable);
        if (mAdapter != null) {
            // Setting the adapter again makes the grid recount and redraw with the new footer.
            setAdapter(mAdapter);
        }
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(adapter == null ? null : new FooterAdapter(adapter));
    }

    /**
     * Places positions below the item count on the wrapped adapter and the rest on footers: with 5
     * items and 2 footers, the count is 7 and position 6 is footer 1.
     */
    private class FooterAdapter implements WrapperListAdapter {
        private final ListAdapter mItems;

        FooterAdapter(ListAdapter items) {
            mItems = items;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mItems;
        }

        @Override
        public int getCount() {
            return mItems.getCount() + mFooters.size();
        }

        @Override
        public Object getItem(int position) {
            // Footers have no data item and id -1.
            return position < mItems.getCount() ? mItems.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < mItems.getCount() ? mItems.getItemId(position) : -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int count = mItems.getCount();
            // The footer view is returned as it is and the recycled view is ignored, so each
            // footer keeps its own instance.
            return position < count ? mItems.getView(position, convertView, parent) : mFooters.get(position - count);
        }

        @Override
        public int getItemViewType(int position) {
            // The ignore type keeps footer views out of view recycling, so they are never handed
            // to the wrapped adapter.
            return position < mItems.getCount() ? mItems.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public int getViewTypeCount() {
            return mItems.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            int count = mItems.getCount();
            return position < count ? mItems.isEnabled(position) : mFooterSelectable.get(position - count);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because footers added as not selectable are disabled.
            return false;
        }

        @Override
        public boolean hasStableIds() {
            return mItems.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            // Counts only items, so the grid's empty view can show even when there are footers.
            return mItems.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so its change notices refresh the whole grid.
            mItems.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mItems.unregisterDataSetObserver(observer);
        }
    }
}
