// Stand-in for the emoticon keyboard library's function-panel adapter: one labelled icon per AppBean.
package com.keyboard.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class AppsAdapter extends BaseAdapter {
    private final Context context;
    private final List<AppBean> beans;

    public AppsAdapter(Context context, List<AppBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public AppBean getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        AppBean bean = getItem(position);
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 16, 8, 16);
        view.setText(bean.getFuncName());
        int icon = context.getResources().getIdentifier(bean.getIcon(), "drawable", context.getPackageName());
        view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        return view;
    }
}
