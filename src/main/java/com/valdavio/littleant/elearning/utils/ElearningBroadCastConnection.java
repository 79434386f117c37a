/*
 * Gives one shared object per application context, held in a static map, for passing JsonProtocol
 * messages to registered listeners. sendBroadCast and removeBroadCaseReceiver both post to the
 * same Handler, so a removal asked for after a send runs after that send has been delivered.
 * Adding a listener happens at once on the calling thread. A null context gives a new, unshared
 * object on each call.
 */
package com.valdavio.littleant.elearning.utils;

import android.content.Context;
import android.os.Handler;

import com.valdavio.littleant.elearning.base.ElearningBaseFragment.OnCloudBroadcastRecieverListener;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElearningBroadCastConnection {
	private Context mContext;
	/**
	 * Keyed by the application context and never cleared, so each shared object and its listeners
	 * live as long as the process.
	 */
	private static Map<Context, ElearningBroadCastConnection> sMap = new HashMap<Context, ElearningBroadCastConnection>();

	public static ElearningBroadCastConnection getInstance(Context context) {
		if (context == null || context.getApplicationContext() == null) {
			// This object is not stored, so its listeners only hear sends made through this same
			// reference.
			return new ElearningBroadCastConnection(null);
		}
		context = context.getApplicationContext();

		if (!sMap.containsKey(context)) {
			sMap.put(context, new ElearningBroadCastConnection(context));
		}
		return sMap.get(context);
	}

	private ElearningBroadCastConnection(Context context) {
		mContext = context;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the object, and throws
	 * if that thread has no Looper.
	 */
	private Handler mHandler = new Handler();

	/**
	 * elearning发送广播
	 * 
	 * @param jsonProtocol
	 */
	public void sendBroadCast(final JsonProtocol jsonProtocol) {
		// Listeners run on the thread that built this instance's Handler, whichever thread calls
		// this. The loop runs over a copy, so a listener may register another from inside onReceive.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				for (OnCloudBroadcastRecieverListener listener : new ArrayList<OnCloudBroadcastRecieverListener>(mListeners)) {
					listener.onReceive(jsonProtocol);
				}
			}
		});

	}

	private List<OnCloudBroadcastRecieverListener> mListeners = new ArrayList<OnCloudBroadcastRecieverListener>();

	/**
	 * 接收事件
	 * 
	 * @param receiverListener
	 */
	public void addOnBroadCastReceiver(
			OnCloudBroadcastRecieverListener receiverListener) {
		// Not de-duplicated, so a listener added twice gets each message twice.
		mListeners.add(receiverListener);
	}

	/**
	 * 移除广播事件
	 * 
	 * @param receiverListener
	 */
	public void removeBroadCaseReceiver(
			final OnCloudBroadcastRecieverListener receiverListener) {
		// Posted so that it runs after sends already queued. List.remove drops only the first
		// matching entry.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mListeners.contains(receiverListener)) {
					mListeners.remove(receiverListener);
				}
			}
		});
	}
}
