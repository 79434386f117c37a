package com.valdavio.littleant.elearning;

import android.content.Context;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.stub.StubServer;
import com.valdavio.littleant.ws.client.ClazzConnection;
import com.valdavio.littleant.ws.client.MsgConnection;
import com.valdavio.littleant.ws.client.WSConnection;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the backend stand-in, the app pointed at it through its own setting, and a looper that waits for it. */
public final class Backend {
    private Backend() {
    }

    private static Context previous;

    /** Starts (or resets) the stand-in and points the app at it as ApiEnvironmentActivity's prefs do. */
    public static StubServer start() {
        Context context = RuntimeEnvironment.getApplication();
        if (previous != null && previous != context) {
            // Robolectric gives each test a new app, but the last one's sockets and requests live on in this JVM:
            // stop them, so that their late answers reach none of its screens while this test runs
            for (WSConnection socket : new WSConnection[]{ClazzConnection.getInstance(previous), MsgConnection.getInstance(previous)}) {
                socket.clearWSListener();
                socket.disconnect();
            }
            RequestQueue queue = ((ElApp) previous).getVolleyUtils().getRequestQueue();
            queue.cancelAll(request -> true);
            queue.stop();
        }
        previous = context;
        StubServer server = StubServer.start();
        context.getSharedPreferences("changeMode", Context.MODE_PRIVATE).edit().putString("isDebug", "0").commit();
        context.getSharedPreferences("changeApiUrl", Context.MODE_PRIVATE).edit()
                .putString("serverip", StubServer.HOST).putString("webip", StubServer.HOST).commit();
        ElApp.getInstance().changeApiEnvironment();
        return server;
    }

    /** Logs in through the app's own AntLogin request and saves the user as the login screen does. */
    public static ElUser login(String account, String password) {
        final ElUser[] user = new ElUser[1];
        final String[] error = new String[1];
        ELearningWebService.getInsance(RuntimeEnvironment.getApplication()).AntLogin(new ObjectRequest<ElUser, QXResponse<ElUser>>() {
            @Override
            public void onResponse(QXResponse<ElUser> response) {
                user[0] = response.getResult();
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                error[0] = String.valueOf(e.getMessage());
            }
        }, account, password);
        idle(10000, () -> user[0] != null || error[0] != null);
        if (user[0] == null) {
            throw new AssertionError("login failed: " + error[0]);
        }
        ElApp.getInstance().saveLoginUsers(user[0]);
        return user[0];
    }

    /**
     * Runs the main looper until the condition holds or the time is up; returns the condition's last value.
     * Once it holds, the app's requests in flight deliver their answers too, as they would before a user's next step.
     */
    public static boolean idle(long millis, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + millis;
        try {
            do {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    settle();
                    return true;
                }
                Thread.sleep(20);
            } while (System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            return condition.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for the given time (posted and delayed work included); the stand-in answers within it. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        try {
            settle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the app's requests have delivered their answers. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (inFlight() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The app's requests not yet delivered (cancelAll visits each and cancels none). */
    private static int inFlight() {
        final int[] count = new int[1];
        ElApp.getInstance().getVolleyUtils().getRequestQueue().cancelAll(request -> ++count[0] < 0);
        return count[0];
    }
}
