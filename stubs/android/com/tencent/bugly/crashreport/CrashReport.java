// Stand-in for the Bugly crash-report service (no served version has crashreport.inner.InnerAPI): it reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

import com.tencent.bugly.crashreport.inner.InnerAPI;

public class CrashReport {

    /**
     * appId and isDebug are ignored here; Bugly's initCrashReport uses them to register the app
     * and set up crash reporting.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        InnerAPI.context = context.getApplicationContext();
    }
}
