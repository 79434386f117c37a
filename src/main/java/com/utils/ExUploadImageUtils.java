/*
 * Loads an image from a URL or file path into an ImageView through one shared xUtils BitmapUtils,
 * and can report the result to an OnImageLoadListener. getInstance builds the single instance from
 * the first Context it receives, and contexts passed later are ignored.
 */
package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

/**
 * Shows an image (URL or file path) in an ImageView, telling a listener how it went.
 */
public class ExUploadImageUtils {
    private static ExUploadImageUtils sInstance;
    private final BitmapUtils mBitmapUtils;

    public interface OnImageLoadListener {
        void successForResult(Bitmap bitmap);

        void success();

        void failed();
    }

    private ExUploadImageUtils(Context context) {
        mBitmapUtils = new BitmapUtils(context);
    }

    public static synchronized ExUploadImageUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ExUploadImageUtils(context);
        }
        return sInstance;
    }

    public void display(String uri, ImageView imageView) {
        mBitmapUtils.display(imageView, uri);
    }

    /**
     * The callback calls the listener without a null check, so the listener must be non-null.
     */
    public void display(String uri, ImageView imageView, final OnImageLoadListener listener) {
        mBitmapUtils.display(imageView, uri, new BitmapUtils.LoadCallBack() {
            @Override
            public void onLoadDone(View container, Bitmap bitmap) {
                // A null bitmap counts as failure. Otherwise successForResult gets the bitmap
                // before success is called.
                if (bitmap == null) {
                    listener.failed();
                } else {
                    listener.successForResult(bitmap);
                    listener.success();
                }
            }
        });
    }
}
