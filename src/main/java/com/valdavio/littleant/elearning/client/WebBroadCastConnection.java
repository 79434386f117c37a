/*
 * Keeps one broadcast hub per application Context and hands each JsonProtocol passed to
 * sendBroadCast to every listener registered on that hub. getInstance turns any context into its
 * application context before the lookup, so all components of one app share a single instance and
 * its listener list. A null context, or one with no application context, gets a fresh instance
 * that is not stored in the map.
 */
package com.valdavio.littleant.elearning.client;

import android.content.Context;
import android.os.Handler;

import com.valdavio.littleant.ws.protocol.JsonProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 服务器通知广播接收者
 */
public class WebBroadCastConnection {


    /**
     * Keyed by application context. Entries are added here but never removed, so a registered
     * instance and its listeners stay reachable through this map.
     */
    private static Map<Context, WebBroadCastConnection> sMap = new HashMap<Context, WebBroadCastConnection>();
    private Handler mHandler;
    private Context mContext;

    private WebBroadCastConnection(final Context context) {
        mHandler = new Handler();
        mContext = context;
    }

    private List<OnBroadcastRecieverListener> mListeners = new ArrayList<OnBroadcastRecieverListener>();

    /**
     * 获取WebBroadCastConnection用于获取广播
     */
    public static WebBroadCastConnection getInstance(Context context) {

        // A fresh, unmapped instance has its own empty listener list, so nothing sent through it
        // reaches listeners registered on the shared instance, and the reverse.
        if (context == null || context.getApplicationContext() == null) {
            return new WebBroadCastConnection(null);
        }
        context = context.getApplicationContext();
        if (!sMap.containsKey(context))
            sMap.put(context, new WebBroadCastConnection(context));

        return sMap.get(context);
    }

    /**
     * Duplicates are not filtered: a listener added twice is called twice per broadcast.
     */
    public void addOnBroadCastReceiver(OnBroadcastRecieverListener listener) {
        mListeners.add(listener);

    }

    public void sendBroadCast(JsonProtocol proto) {

        // Listeners run synchronously on the caller's thread in registration order. The loop runs
        // over a copy, so a listener may add or remove listeners from inside onReceive.
        for (OnBroadcastRecieverListener mListener : new ArrayList<OnBroadcastRecieverListener>(mListeners)) {
            mListener.onReceive(proto);
        }
    }

    /**
     * List.remove(Object) drops only the first matching entry, so a listener added twice needs two
     * removals.
     */
    public void removeBroadCaseReceiver(OnBroadcastRecieverListener listener) {
        if (mListeners.contains(listener))
            mListeners.remove(listener);
    }

    public interface OnBroadcastRecieverListener {
        public void onReceive(JsonProtocol proto);
    }
}
