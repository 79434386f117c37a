/*
 * Counts unread items per conversation in memory only, so counts last as long as the process. The
 * key combines kind and id, so a user and a group with the same id stay separate.
 */
package com.valdavio.littleant.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread badges of the running app: kind 1 counts a user's messages by uid, kind 2 a chat group's
 * by group id.
 */
public class BadgeUtils {

    private static BadgeUtils sInstance;
    private final Map<String, Integer> mBadges = new HashMap<String, Integer>();

    /**
     * The context is not used.
     */
    public static synchronized BadgeUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BadgeUtils();
        }
        return sInstance;
    }

    public synchronized void addUserMessageBadge(long id, int kind) {
        // For example, kind 1 and id 42 give the key "1:42". A second call for the same key raises
        // its count to 2.
        String key = kind + ":" + id;
        Integer count = mBadges.get(key);
        mBadges.put(key, count == null ? 1 : count + 1);
    }

    public synchronized void removeUserMessageBadge(long id, int kind) {
        // Drops the whole count for that key rather than decreasing it.
        mBadges.remove(kind + ":" + id);
    }
}
