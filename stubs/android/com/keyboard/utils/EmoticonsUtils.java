// Stand-in for the emoticon keyboard library's emoticon sets: the small built-in set the input bar offers.
package com.keyboard.utils;

import android.content.Context;

import com.keyboard.bean.EmoticonBean;

import java.util.ArrayList;
import java.util.List;

public class EmoticonsUtils {
    private static final String[] NAMES = {"[微笑]", "[大笑]", "[鼓掌]", "[点赞]", "[疑问]", "[加油]"};

    /**
     * The emoticons offered to one user; the id is the expression item id sent with a message.
     */
    public static List<EmoticonBean> getSimpleBuilder(Context context, String uid) {
        List<EmoticonBean> beans = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            beans.add(new EmoticonBean(i + 1, "emoticon://" + (i + 1), NAMES[i]));
        }
        return beans;
    }
}
