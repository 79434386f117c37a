// Stand-in for xUtils 2 (com.lidroid.xutils, not served): loads an image (http(s) URL, file:// or a path) on a worker thread and shows it in a view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    /**
     * This stub keeps images only in this memory cache of 4 MiB, shared by every instance and lost
     * with the process; xUtils BitmapUtils also keeps a disk cache by default.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** Told on the main thread when a display ends; bitmap is null when the image could not be had. */
    public interface LoadCallBack {
        void onLoadDone(View container, Bitmap bitmap);
    }

    /** The uri each view shows last; an earlier load that ends later is dropped. */
    private static final Map<View, String> WANTED = new WeakHashMap<View, String>();
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public void display(View container, String uri) {
        display(container, uri, null);
    }

    public void display(final View container, final String uri, final LoadCallBack callBack) {
        WANTED.put(container, uri);
        Bitmap cached = uri == null ? null : CACHE.get(uri);
        if (cached != null || uri == null || uri.length() == 0) {
            show(container, uri, cached, callBack);
            return;
        }
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Only http(s) URLs and file paths are read, and at full size; xUtils
                    // BitmapUtils also reads "assets/" uris and scales the decoded image down to
                    // fit the view.
                    if (uri.startsWith("http://") || uri.startsWith("https://")) {
                        InputStream in = new URL(uri).openStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    } else {
                        bitmap = BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                if (bitmap != null) {
                    CACHE.put(uri, bitmap);
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        show(container, uri, result, callBack);
                    }
                });
            }
        });
    }

    private void show(View container, String uri, Bitmap bitmap, LoadCallBack callBack) {
        // a view recycled for another uri meanwhile keeps its new image
        if (uri != null && !uri.equals(WANTED.get(container))) {
            return;
        }
        if (bitmap != null) {
            if (container instanceof ImageView) {
                ((ImageView) container).setImageBitmap(bitmap);
            } else {
                container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
            }
        }
        if (callBack != null) {
            callBack.onLoadDone(container, bitmap);
        }
    }
}
