/*
 * Keeps one object per application context in a static map. Each object reuses a single Toast and
 * gives it a newly inflated toast_layout view on every call, and tapping the text cancels the
 * toast. topShow places the toast near the top edge of a reference view. The object returned for a
 * null context ignores both show methods.
 */
package com.valdavio.littleant.elearning.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.littleant.elearning.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ToastUtils {
	/**
	 * Never cleared, so each stored object lasts as long as the process.
	 */
	private static Map<Context, ToastUtils> sMap = new HashMap<Context, ToastUtils>();
	private Toast mToast = null;
	private Context mContext;
	private int mStatubarHeight;

	/**
	 * Public, so building one directly skips the shared map.
	 */
	public ToastUtils(Context contex) {
		mContext = contex;
		if (mContext != null) {
			mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		}
	}

	public static ToastUtils getInstance(Context context) {
		if (context == null || context.getApplicationContext() == null) {
			return new ToastUtils(null);
		}
		context = context.getApplicationContext();

		if (!sMap.containsKey(context)) {
			sMap.put(context, new ToastUtils(context));
		}
		return sMap.get(context);
	}

	@SuppressLint("InflateParams")
	public void topShow(String text, View referView) {
		int[] location = new int[2];
		referView.getLocationOnScreen(location);
		int y = location[1];
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.toast_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mToast.cancel();
			}
		});
		textView.setText(text);
		if (mToast != null) {
			// Cancels the toast currently showing, so the new text replaces it rather than waiting
			// behind it.
			mToast.cancel();
		}
		if (mToast == null) {
			mToast = new Toast(mContext);
		}
		mToast.setView(view);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.TOP, 0,
				(y - getStatusBarHeight(mContext)) + 10);
		mToast.show();
	}

	@SuppressLint("InflateParams")
	public void show(String text) {
		if (mContext != null) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.toast_layout, null);
			TextView textView = (TextView) view.findViewById(R.id.text);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mToast.cancel();
				}
			});
			textView.setText(text);
			if(mToast == null){
				mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
			}
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.setView(view);
			mToast.show();
		}
	}

	@SuppressLint("InflateParams")
	public void show(int text) {
		if (mContext != null) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.toast_layout, null);
			TextView textView = (TextView) view.findViewById(R.id.text);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mToast.cancel();
				}
			});
			// The int is a string resource id.
			textView.setText(text);
			if (mToast != null) {
				mToast.cancel();
			}
			if(mToast == null){
				mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
			}
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.setView(view);
			mToast.show();
		}
	}

	private int getStatusBarHeight(Context context) {
		// Reads the status bar dimension id by reflection from the internal R$dimen class and
		// turns it into pixels. A result of 0 means unknown, so a failed lookup is tried again on
		// the next call and returns 0 until then.
		if (mStatubarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				mStatubarHeight = context.getResources()
						.getDimensionPixelSize(x);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return mStatubarHeight;
	}
}
