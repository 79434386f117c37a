/*
 * Gives the app one WSConnection for the class socket, created on the first request and reused
 * after that; it adds nothing to the connection's behaviour.
 */
package com.valdavio.littleant.ws.client;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The class socket of the live classroom (App.WS_URL), one per application.
 */
public class ClazzConnection extends WSConnection {

    private static Map<Context, ClazzConnection> sMap = new HashMap<Context, ClazzConnection>();

    public static synchronized ClazzConnection getInstance(Context context) {
        // Any context maps to its application context, so all callers in one app share the same
        // socket.
        context = context.getApplicationContext();
        if (!sMap.containsKey(context)) {
            sMap.put(context, new ClazzConnection());
        }
        return sMap.get(context);
    }
}
