/*
 * An ImageView that scales its picture to fit inside the view, keeping its aspect ratio and
 * centring it.
 */
package com.valdavio.littleant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture being cut, shown whole inside its frame.
 */
public class ImageCuttingPhotoView extends ImageView {
    public ImageCuttingPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
