/*
 * Static lookups in the application's resources. getString returns an empty string for id 0
 * instead of asking the resources.
 */
package com.valdavio.littleant.elearning.utils;

import com.valdavio.littleant.elearning.ElApp;

public class ResUtils {
	private ResUtils() {
		throw new UnsupportedOperationException("!!!");
	}

	public static String getString(int id) {
		return id == 0 ? "" : ElApp.getContext().getResources().getString(id);
	}

	public static int getColor(int id) {
		return ElApp.getContext().getResources().getColor(id);
	}
}
