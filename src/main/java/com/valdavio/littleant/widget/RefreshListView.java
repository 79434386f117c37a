/*
 * A plain ListView subclass; any loading on reaching the top is left to the code that uses it.
 */
package com.valdavio.littleant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 聊天列表：滑到顶部时由使用者加载更早的消息
 */
public class RefreshListView extends ListView {
    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
