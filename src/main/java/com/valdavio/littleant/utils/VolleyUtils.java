/*
 * Builds a Volley request queue whose responses are cached on disk in the app's cache folder and
 * whose requests go through HttpURLConnection.
 */
package com.valdavio.littleant.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * 应用唯一的 Volley 请求队列（HttpURLConnection 通道）
 */
public class VolleyUtils {
    private final RequestQueue mRequestQueue;

    public VolleyUtils(Context context) {
        // The cache lives under the application's cache folder, which the system may clear when
        // storage runs low.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        // start launches the cache and network dispatcher threads; requests added before this
        // would wait.
        mRequestQueue.start();
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
