/*
 * Stores the note editor's pen colour in a private preferences file through one shared instance.
 * The class board colour is a constant and is never stored.
 */
package com.valdavio.littleant.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Remembers the pen colour of the note editor; the class board draws in its own colour.
 */
public class PaintColorUtils {
    private static final String PREFS = "paint_color";
    /**
     * Created on the first getInstance call; later calls return it whatever context they pass.
     */
    private static PaintColorUtils sInstance;
    private final SharedPreferences mPrefs;

    private PaintColorUtils(Context context) {
        // The application context is used so the singleton never holds an activity.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PaintColorUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PaintColorUtils(context);
        }
        return sInstance;
    }

    public int getNoteColor() {
        // Black until a colour has been saved.
        return mPrefs.getInt("noteColor", Color.BLACK);
    }

    public void setNoteColor(int color) {
        // apply writes to disk in the background; reads in this process see the new value at once.
        mPrefs.edit().putInt("noteColor", color).apply();
    }

    public int getClassColor() {
        // Always red; setNoteColor does not change it.
        return Color.RED;
    }
}
