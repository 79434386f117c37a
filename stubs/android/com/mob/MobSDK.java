// Stand-in for MobSDK (the sign-in service's set-up): keeps the context; there is no service to reach.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }
}
