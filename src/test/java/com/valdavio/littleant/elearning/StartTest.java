/*
 * Runs the app's launch and home screens under Robolectric against the StubServer, with one fresh
 * application per test, through Backend's looper helpers. The tests follow StartActivity to the
 * intro pager and the main screen, and check that the intro and the first-launch splash show only
 * once. They also re-create screens and check the update dialog, the request error paths and the
 * two-press exit. Finally they drive the home page's JavaScript interface "phone" as a web page
 * would. Private helpers look up the top fragment, its WebView and that interface on each call,
 * because opening or closing a page replaces them.
 */
package com.valdavio.littleant.elearning;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.valdavio.littleant.elearning.activity.ElearningMainActivity;
import com.valdavio.littleant.elearning.activity.ElearningSplashActivity;
import com.valdavio.littleant.elearning.activity.SplashActivity;
import com.valdavio.littleant.elearning.activity.StartActivity;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.fragment.HomeWebViewFragment;
import com.valdavio.littleant.elearning.js.CloudJSInterface;
import com.valdavio.littleant.elearning.request.CSJsonObjectRequest;
import com.valdavio.littleant.elearning.request.CSResponse;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.elearning.service.ELearningMsgService;
import com.valdavio.littleant.elearning.utils.ELUpdater;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.modle.ElVideo;
import com.valdavio.littleant.modle.Structure;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.stub.StartMethods;
import com.valdavio.littleant.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

import static com.valdavio.littleant.elearning.Backend.next;
import static com.valdavio.littleant.elearning.Backend.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 2: the launch flow, the update check, back twice and the home page's JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // start() also shuts down the previous test's sockets and requests and points this
        // application at the StubServer, so every test begins against a reset server.
        Backend.start();
    }

    @Test
    public void launchFlowShowsTheIntroOnceThenTheHomePage() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // next gives the launch screen up to 3 s of looper time to start the intro, after which
        // the launch screen is already finishing.
        Intent intro = next(start);
        assertEquals(SplashActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(start.isFinishing());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intro).setup().get();
        splash.onBackPressed(); // a BaseFragment page: asks for a second press
        Backend.idleFor(100);
        assertFalse(splash.isFinishing());
        ViewPager pager = views(splash, ViewPager.class).get(0);
        assertEquals(3, pager.getAdapter().getCount());
        // Item 2 is the third and last page. Only the shown goAppImage is clicked, and the click
        // starts the main screen at once, so no idling is needed before the intent is read.
        pager.setCurrentItem(2);
        Backend.idleFor(100);
        for (View v : views(splash, View.class)) {
            if (v.getId() == R.id.goAppImage && v.isShown()) {
                v.performClick();
            }
        }
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(ElearningMainActivity.class.getName(), main.getComponent().getClassName());
        // The intro records in the "splash" preferences that it has run, so the next launch below
        // skips it and goes straight to the main screen.
        assertFalse(splash.getSharedPreferences("splash", Context.MODE_PRIVATE).getBoolean("isCanSplash", true));

        Intent again = next(Robolectric.buildActivity(StartActivity.class).setup().get());
        assertEquals(ElearningMainActivity.class.getName(), again.getComponent().getClassName());
        ElearningMainActivity home = Robolectric.buildActivity(ElearningMainActivity.class, main).setup().get();
        assertTrue(content(home) instanceof HomeWebViewFragment);
        // The home page's address gets a query string appended, so only the prefix up to "?" is
        // compared.
        assertTrue(shadowOf(web(home)).getLastLoadedUrl().startsWith("http://" + StubServer.HOST + ":8200/home?"));
    }

    /** A re-created (rotated) launch screen and intro keep their pages: no restart, and page 3 still enters the app. */
    @Test
    public void launchScreenAndIntroComeBackAfterRecreate() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        ActivityController<SplashActivity> intro = Robolectric.buildActivity(SplashActivity.class).setup();
        Backend.idleFor(100);
        // The empty loop drains every queued started intent, since each call takes one off;
        // afterwards only intents started after recreate are seen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        start.recreate();
        intro.recreate();
        Backend.idleFor(100);
        // No activity is started in the 100 ms of looper time after both screens are re-created.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ViewPager pager = views(intro.get(), ViewPager.class).get(0);
        pager.setCurrentItem(2);
        Backend.idleFor(100);
        for (View v : views(intro.get(), View.class)) {
            if (v.getId() == R.id.goAppImage && v.isShown()) {
                v.performClick();
            }
        }
        assertEquals(ElearningMainActivity.class.getName(), shadowOf(intro.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLaunchSplashShowsOnceWithoutAUser() {
        ElearningSplashActivity first = Robolectric.buildActivity(ElearningSplashActivity.class).setup().get();
        // The first run shows the picture view and moves on to the main screen within 3 s of
        // looper time.
        assertNotNull(first.findViewById(R.id.image));
        assertEquals(ElearningMainActivity.class.getName(), next(first).getComponent().getClassName());
        ElearningSplashActivity again = Robolectric.buildActivity(ElearningSplashActivity.class).setup().get();
        // A second run has no R.id.image and has already started the main screen during setup,
        // because the intent is read without idling.
        assertNull(again.findViewById(R.id.image));
        assertEquals(ElearningMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateCheckOffersOnlyANewerVersion() {
        // Stays null until onResult runs, so the wait below can tell no answer from a false one.
        final Boolean[] newer = new Boolean[1];
        ELUpdater.checkForUpdate(home(), 12, new ELUpdater.UpdaterListner() {
            public void onStart() {
            }

            public void onResult(boolean hasUpdate) {
                newer[0] = hasUpdate;
            }
        });
        assertTrue(Backend.idle(10000, () -> newer[0] != null));
        assertFalse(newer[0]); // the stand-in's newest is the app's own version
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A second start() reuses this application, so only the server is reset; a release is
        // published through StartMethods before a new main screen runs its own update check.
        Backend.start().area(StartMethods.class).release("12", 2, "2.0: notes", "http://" + StubServer.HOST + ":1/apk/2.apk");
        home();
        assertTrue(Backend.idle(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message is the release notes passed to release().
        assertEquals("2.0: notes", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // nothing listens on port 1: the download fails
        // Waits until the latest dialog shows the expected failure text; a new dialog may replace
        // the first, so the latest one is read on every check.
        assertTrue(Backend.idle(10000, () -> "不知道为什么，下载失败了!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
    }

    /** A CSJsonObjectRequest reports a reply it can't read and a timeout; the school tree asks for itself. */
    @Test
    public void requestsReportEveryOutcome() {
        final String[] error = new String[1];
        // Overrides only onError and captures what the request reports.
        CSJsonObjectRequest<ElVideo, CSResponse<ElVideo>> request = new CSJsonObjectRequest<ElVideo, CSResponse<ElVideo>>() {
            @Override
            protected void onError(String e) {
                error[0] = e;
            }
        };
        request.setRequestMethod(Request.Method.POST);
        request.setUrl(ElApp.ELWEBSERVICE_URL);
        ElApp.getInstance().getVolleyUtils().getRequestQueue().add(request);
        assertTrue(Backend.idle(10000, () -> error[0] != null)); // the stand-in's reply has no "meta"
        error[0] = null;
        // deliverError is called directly on the test thread, so onError has run when it returns
        // and no idling is needed.
        request.deliverError(new TimeoutError());
        assertNotNull(error[0]);

        // The empty ObjectRequest ignores the answer; the test checks only what the server
        // received.
        ELearningWebService.getInsance(RuntimeEnvironment.getApplication()).getSchoolStructures(
                new ObjectRequest<Structure, QXResponse<List<Structure>>>() {
                }, "3001", "9");
        assertTrue(Backend.idle(10000, () -> Backend.last("getSchoolStructures") != null));
        // The first argument arrives at the server as operateUserId.
        assertEquals("3001", Backend.last("getSchoolStructures").getString("operateUserId"));
    }

    /** A toast asked for without a screen (a reply after its page closed) shows nothing. */
    @Test
    public void toastWithoutAScreenShowsNothing() {
        ToastUtils.getInstance(null).show("gone");
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        ElearningMainActivity home = home();
        // The first press only arms the exit; the second press, 100 ms of looper time later, falls
        // within the two-second window and finishes the screen.
        home.onBackPressed();
        Backend.idleFor(100);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        Backend.idleFor(100);
        assertTrue(home.isFinishing());
    }

    @Test
    public void bridgeShowsLoadingAndImages() {
        ElearningMainActivity home = home();
        ElearningBaseFragment page = content(home);
        CloudJSInterface phone = phone(home);

        // showLoading("false") opens a dialog that cannot be cancelled; showLoading() with no
        // argument opens a cancellable one.
        phone.showLoading("false");
        Backend.idleFor(100);
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loading.isShowing());
        assertFalse(shadowOf(loading).isCancelable());
        phone.dismissLoading();
        Backend.idleFor(100);
        assertFalse(loading.isShowing());
        phone.showLoading();
        Backend.idleFor(100);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());

        // The image viewer opens as the page's content fragment holding a PhotoView; a tap on the
        // photo removes that fragment.
        phone.showImage("http://" + StubServer.HOST + ":8080/none.png");
        Backend.idleFor(100);
        PhotoView photo = views(home, PhotoView.class).get(0);
        assertNotNull(page.findContentFragment());
        photo.getOnViewTapListener().onViewTap(photo, 1, 1);
        Backend.idleFor(100);
        assertNull(page.findContentFragment());
    }

    @Test
    public void bridgeOpensAndClosesPagesAndAnswersHandlers() {
        ElearningMainActivity home = home();
        CloudJSInterface phone = phone(home);

        // openNewPage puts a new page on top, with its own WebView and interface, so phone(home)
        // is fetched again for each later call.
        phone.callHandler("{\"method\":\"openNewPage\",\"url\":\"http://" + StubServer.HOST + ":8200/a\"}");
        Backend.idleFor(100);
        assertTrue(shadowOf(web(home)).getLastLoadedUrl().startsWith("http://" + StubServer.HOST + ":8200/a?"));
        // finishForExecute closes the top page and runs the given script in the page below, which
        // shows up as a javascript: URL loaded into the home WebView.
        phone(home).finishForExecute("done()");
        Backend.idleFor(100);
        assertTrue(content(home) instanceof HomeWebViewFragment);
        assertEquals("javascript:done()", shadowOf(web(home)).getLastLoadedUrl());

        phone(home).callHandler("{\"method\":\"openNewPage\",\"url\":\"http://" + StubServer.HOST + ":8200/a\"}");
        Backend.idleFor(100);
        // After finishForNewPage the WebView on top shows address b with a query string, and a
        // finish() after it leaves the home page on top.
        phone(home).finishForNewPage("http://" + StubServer.HOST + ":8200/b");
        Backend.idleFor(100);
        assertTrue(shadowOf(web(home)).getLastLoadedUrl().startsWith("http://" + StubServer.HOST + ":8200/b?"));
        phone(home).finish();
        Backend.idleFor(100);
        assertTrue(content(home) instanceof HomeWebViewFragment);

        phone = phone(home);
        phone.callHandler("{\"method\":\"changeTitleCol\",\"col\":\"black\"}");
        // changeTitleCol takes effect at once: "black" sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the
        // decor view and "white" clears it.
        assertTrue((home.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        phone.callHandler("{\"method\":\"changeTitleCol\",\"col\":\"white\"}");
        assertEquals(0, home.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        ElUser user = new ElUser();
        user.setColUid(7);
        ElApp.getInstance().saveLoginUsers(user);
        // userQuit removes the saved login user.
        phone.callHandler("{\"method\":\"userQuit\"}");
        assertNull(ElApp.getInstance().getLoginUsers());

        phone.callHandler("{\"method\":\"nothing\",\"errorbackId\":\"e1\"}");
        Backend.idleFor(100);
        // An unknown method is answered through the callback named by errorbackId: Bridge.cb["e1"]
        // receives a message that includes the method name.
        assertEquals("javascript:Bridge.cb[\"e1\"](\"没有找到nothing处理逻辑！\");", shadowOf(web(home)).getLastLoadedUrl());
    }

    /** A re-created main screen has its one home page back; permission results reach the listeners; leaving stops the message service. */
    @Test
    public void mainScreenIsRecreatedPassesPermissionResultsAndStopsItsService() {
        ActivityController<ElearningMainActivity> main = Robolectric.buildActivity(ElearningMainActivity.class).setup();
        Backend.idleFor(100);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        main.recreate();
        Backend.idleFor(100);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(content(main.get()) instanceof HomeWebViewFragment);
        assertEquals(1, main.get().getSupportFragmentManager().getBackStackEntryCount()); // no second home page on top

        final int[] asked = new int[1];
        // The listener records the request code, so the call below shows that the activity
        // forwards results with their code, 5 here.
        main.get().addRequestPermissionsListener((requestCode, permissions, grantResults) -> asked[0] = requestCode);
        main.get().onRequestPermissionsResult(5, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(5, asked[0]);

        // Destroying the main screen stops the message service; getNextStoppedService reports that
        // service by its component.
        main.pause().stop().destroy();
        assertEquals(ELearningMsgService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    private static ElearningMainActivity home() {
        // setup runs create, start and resume; 100 ms of looper time then lets the startup
        // requests answer.
        ElearningMainActivity home = Robolectric.buildActivity(ElearningMainActivity.class).setup().get();
        Backend.idleFor(100);
        return home;
    }

    /** The page on top: the activity's content fragment. */
    private static ElearningBaseFragment content(ElearningMainActivity activity) {
        return (ElearningBaseFragment) top(activity);
    }

    private static WebView web(ElearningMainActivity activity) {
        // The first WebView inside the top page's own view, so it changes when a page is opened or
        // closed.
        return Backend.views(content(activity).getView(), WebView.class).get(0);
    }

    private static CloudJSInterface phone(ElearningMainActivity activity) {
        // The object the page registered as the JavaScript interface named "phone", read back
        // through Robolectric's WebView shadow.
        return (CloudJSInterface) shadowOf(web(activity)).getJavascriptInterface("phone");
    }

    private static <V extends View> List<V> views(Activity activity, Class<V> type) {
        // Searches the activity's window from its decor view, depth first.
        return Backend.views(activity.getWindow().getDecorView(), type);
    }
}
