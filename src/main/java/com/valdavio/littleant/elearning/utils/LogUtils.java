/*
 * Static logging under one fixed tag, where each method writes only while ElApp.debug is true. The
 * private constructor throws, so the class cannot be instantiated, even through reflection.
 */
package com.valdavio.littleant.elearning.utils;

import android.util.Log;

import com.valdavio.littleant.elearning.ElApp;

public class LogUtils {
	private static final String TAG = "kk";

	private LogUtils() {
		throw new UnsupportedOperationException("..");
	}

	public static void d(String msg) {
		if (ElApp.debug) {
			Log.d(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (ElApp.debug) {
			Log.e(TAG, msg);
		}
	}

	public static void w(String msg) {
		if (ElApp.debug) {
			Log.w(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (ElApp.debug) {
			Log.i(TAG, msg);
		}
	}
}
