/*
 * Reads and writes single values in a private SharedPreferences file named by the caller, opened
 * through the ElApp context.
 */
package com.valdavio.littleant.elearning.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdavio.littleant.elearning.ElApp;

/**
 * Static get/put on a named preferences file. The type of the default (or of the value) decides
 * how it is read or written.
 */
public class SpUtil {

    /**
     * The preferences file is looked up again on every call rather than held in a field.
     */
    private static SharedPreferences sp(String file) {
        return ElApp.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Booleans, Integers, Longs and Floats keep their type; anything else, such as a Double, is
     * stored as its toString text, and null stores a null string. commit writes synchronously and
     * blocks until done.
     */
    public static void put(String file, String key, Object value) {
        SharedPreferences.Editor editor = sp(file).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    /**
     * The default's runtime type picks the getter, so a value must be read with the type it was
     * stored as; for example, a value put as Integer 5 and read with default 0L makes
     * SharedPreferences throw ClassCastException.
     */
    public static Object get(String file, String key, Object defaultValue) {
        SharedPreferences sp = sp(file);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
