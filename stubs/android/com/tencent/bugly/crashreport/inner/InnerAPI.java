// Stand-in for the Bugly crash-report service: the application context that initCrashReport was given.
package com.tencent.bugly.crashreport.inner;

import android.content.Context;

public class InnerAPI {
    public static Context context;
}
