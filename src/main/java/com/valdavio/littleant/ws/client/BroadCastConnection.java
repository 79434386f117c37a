/*
 * Keeps one listener list per application context and hands each JsonProtocol to every listener at
 * once, on the thread that calls sendBroadCast. Listeners join with addOnBroadCastReceiver and
 * leave with removeBroadCaseReceiver.
 */
package com.valdavio.littleant.ws.client;

import android.content.Context;

import com.valdavio.littleant.base.BaseFragment.OnBroadcastRecieverListener;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The framework's local broadcast bus, one per application.
 */
public class BroadCastConnection {

    /**
     * Keyed by the application context that getInstance takes from any context, so an activity and
     * a service of the same app share one instance.
     */
    private static Map<Context, BroadCastConnection> sMap = new HashMap<Context, BroadCastConnection>();
    private List<OnBroadcastRecieverListener> mListeners = new ArrayList<OnBroadcastRecieverListener>();

    public static synchronized BroadCastConnection getInstance(Context context) {
        context = context.getApplicationContext();
        if (!sMap.containsKey(context)) {
            sMap.put(context, new BroadCastConnection());
        }
        return sMap.get(context);
    }

    public void addOnBroadCastReceiver(OnBroadcastRecieverListener listener) {
        mListeners.add(listener);
    }

    public void removeBroadCaseReceiver(OnBroadcastRecieverListener listener) {
        mListeners.remove(listener);
    }

    public void sendBroadCast(JsonProtocol protocol) {
        // Iterates a copy, so a listener may add or remove listeners from inside onReceive; the
        // list is not deduplicated, so a listener added twice receives twice.
        for (OnBroadcastRecieverListener listener : new ArrayList<OnBroadcastRecieverListener>(mListeners)) {
            listener.onReceive(protocol);
        }
    }
}
