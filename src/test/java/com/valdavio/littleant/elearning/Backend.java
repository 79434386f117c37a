/*
 * Helpers the Robolectric tests share. start() resets the StubServer and points a fresh app at it.
 * The idle, idleFor, waitFor and next methods drive the main looper while the app's Volley
 * requests and sockets talk to the server on their own threads. Each waiting method runs the
 * looper and then waits for in-flight requests to deliver, so a test sees the state after the
 * replies. The remaining helpers read results: the server's recorded calls, the latest toast, and
 * fragments and views found by walking the activity's trees.
 */
package com.valdavio.littleant.elearning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the backend stand-in, the app pointed at it through its own setting, and a looper that waits for it. */
public final class Backend {
    private Backend() {
    }

    /**
     * The application of the previous start(), kept across tests in this JVM so that its sockets
     * and request queue can be shut down when a new application appears.
     */
    private static Context previous;

    /** Starts (or resets) the stand-in and points the app at it as ApiEnvironmentActivity's prefs do. */
    public static StubServer start() {
        Context context = RuntimeEnvironment.getApplication();
        if (previous != null && previous != context) {
            // Robolectric gives each test a new app, but the last one's sockets and requests live on in this JVM:
            // stop them, so that their late answers reach none of its screens while this test runs
            for (WSConnection socket : new WSConnection[]{ClazzConnection.getInstance(previous), MsgConnection.getInstance(previous)}) {
                // Listeners are cleared before the disconnect, so dispatch callbacks already
                // queued on the looper find no listener when they run, because they copy the list
                // only at that point. getInstance(previous) creates a connection if none existed,
                // and disconnecting it does no harm.
                socket.clearWSListener();
                socket.disconnect();
            }
            RequestQueue queue = ((ElApp) previous).getVolleyUtils().getRequestQueue();
            // cancelAll with an always-true filter cancels every pending request; stop() then
            // halts the queue's dispatcher threads.
            queue.cancelAll(request -> true);
            queue.stop();
        }
        previous = context;
        StubServer server = StubServer.start();
        // Writes the preference files and keys the app reads; changeApiEnvironment then makes the
        // app take its server addresses from them, so ELWEBSERVICE_URL points at StubServer.HOST.
        context.getSharedPreferences("changeMode", Context.MODE_PRIVATE).edit().putString("isDebug", "0").commit();
        context.getSharedPreferences("changeApiUrl", Context.MODE_PRIVATE).edit()
                .putString("serverip", StubServer.HOST).putString("webip", StubServer.HOST).commit();
        ElApp.getInstance().changeApiEnvironment();
        return server;
    }

    /** Logs in through the app's own AntLogin request and saves the user as the login screen does. */
    public static ElUser login(String account, String password) {
        // One-element arrays let the anonymous callback hand results back, because locals it
        // captures must be final.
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
        // Waits up to 10 s of real time for either callback; if neither comes, the user stays null
        // and the assertion below reports the error as "null".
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
                // idle() runs the tasks due now without moving the looper clock, so delayed work
                // such as the two-second socket reconnect does not fire here.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    settle();
                    return true;
                }
                // The real-time sleep gives network threads time to answer before the next round.
                Thread.sleep(20);
            } while (System.currentTimeMillis() < end);
            // A last round after the deadline catches a reply that arrived during the final sleep.
            shadowOf(Looper.getMainLooper()).idle();
            return condition.call();
        } catch (Exception e) {
            // A condition that throws, or an interrupt in settle, fails the test through
            // AssertionError.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for the given time (posted and delayed work included); the stand-in answers within it. */
    public static void idleFor(long millis) {
        // Moves the looper clock by millis and runs all work that falls due, so idleFor(100) fires
        // a 100 ms delay but not the 2000 ms reconnect.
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
        // Gives up silently after 10 s of real time and leaves any request still in flight; the
        // caller sees whatever state there is.
        while (inFlight() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The app's requests not yet delivered (cancelAll visits each and cancels none). */
    private static int inFlight() {
        final int[] count = new int[1];
        // The counter starts at 1 and only grows, so the filter answers false for every request
        // while counting it.
        ElApp.getInstance().getVolleyUtils().getRequestQueue().cancelAll(request -> ++count[0] < 0);
        return count[0];
    }

    /**
     * Runs the main looper, its clock moving on in 50 ms steps, until the condition holds or the time is up; whether it
     * holds. A condition that throws fails the test.
     */
    public static boolean waitFor(long millis, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + millis;
        try {
            do {
                // Each round moves the looper clock 50 ms and settles requests; with the 20 ms
                // sleep, 10 s of real time allow at most 500 rounds, or 25 s of looper time.
                idleFor(50);
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(20);
            } while (System.currentTimeMillis() < end);
            return condition.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits as above for 10 s at most; fails the test if the condition never holds. */
    public static void waitFor(Callable<Boolean> condition) {
        if (!waitFor(10000, condition)) {
            // The message carries the latest toast text, as read by ShadowToast, to show what the
            // app displayed.
            throw new AssertionError("timed out; toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Lets the activity's clock run for up to 3 s; the activity it starts, or null. */
    public static Intent next(Activity activity) {
        // Thirty rounds of idleFor(100) give the activity 3000 ms of looper time.
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call does
        // not return it again.
        for (int i = 0; i < 30; i++) {
            idleFor(100);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    /** The text of the latest toast, null if none; the app's toasts show it in their own view's R.id.text. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** The stand-in's calls of the method (their params), oldest first. */
    public static List<JSONObject> calls(String method) {
        List<JSONObject> found = new ArrayList<>();
        // Scans every recorded call in order and keeps those whose "method" matches, so the result
        // may be empty but is never null.
        for (JSONObject call : StubServer.get().calls()) {
            if (method.equals(call.getString("method"))) {
                found.add(call);
            }
        }
        return found;
    }

    /** The stand-in's last call of the method, or null. */
    public static JSONObject last(String method) {
        List<JSONObject> found = calls(method);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The fragment in the activity's content frame: the page on top. */
    public static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The last added fragment of this type anywhere in the activity. */
    public static <F extends Fragment> F find(FragmentActivity activity, Class<F> type) {
        F found = null;
        for (Fragment f : fragments(activity)) {
            // Later matches overwrite earlier ones; fragments lists parents before their children,
            // so a nested match wins over its host when both fit.
            if (type.isInstance(f) && f.isAdded()) {
                found = type.cast(f);
            }
        }
        return found;
    }

    /** Every fragment of the activity, those of added fragments' child managers included. */
    public static List<Fragment> fragments(FragmentActivity activity) {
        List<Fragment> all = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), all);
        return all;
    }

    private static void collect(FragmentManager manager, List<Fragment> into) {
        if (manager.getFragments() == null) {
            return;
        }
        for (Fragment f : manager.getFragments()) {
            if (f != null) {
                into.add(f);
                // Only added fragments have their child managers walked; a fragment held by the
                // manager but not added still appears in the list itself.
                if (f.isAdded()) {
                    collect(f.getChildFragmentManager(), into);
                }
            }
        }
    }

    /** The first view of this type in the tree, depth first, or null. */
    public static <V extends View> V first(View view, Class<V> type) {
        List<V> found = views(view, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every view of this type in the tree, depth first. */
    public static <V extends View> List<V> views(View view, Class<V> type) {
        List<V> found = new ArrayList<>();
        // The walk is pre-order: a view comes before its children. For example, a LinearLayout
        // holding a TextView and a FrameLayout with another TextView gives, for View.class,
        // LinearLayout, TextView, FrameLayout, TextView.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
