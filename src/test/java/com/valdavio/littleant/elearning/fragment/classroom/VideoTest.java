/*
 * Robolectric tests of the elearning video screens, driven through the home WebView's JavaScript
 * bridge. setUp starts the backend, logs in, builds the main activity and takes the bridge object
 * registered under "phone". Each test calls the bridge (callHandler with a JSON command, or
 * playVideoJSON with a live record read from the server's VideoMethods area) and waits with
 * waitFor for the expected fragment on top. It then checks the player fragment in video_container,
 * the latest dialog, toasts and the server's call log. Every test needs setUp's server, main and
 * bridge, and the helpers at the end read them.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.Backend;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.activity.ElearningMainActivity;
import com.valdavio.littleant.elearning.fragment.HomeWebViewFragment;
import com.valdavio.littleant.elearning.fragment.ELClassReviewFragment;
import com.valdavio.littleant.elearning.fragment.ElearningMDPlayerFragment;
import com.valdavio.littleant.elearning.js.CloudJSInterface;
import com.valdavio.littleant.stub.StubServer;
import com.valdavio.littleant.stub.VideoMethods;
import com.valdavio.littleant.widget.ExFragmentTabHost;
import com.pili.pldroid.playerdemo.PLPlayerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.valdavio.littleant.elearning.Backend.find;
import static com.valdavio.littleant.elearning.Backend.first;
import static com.valdavio.littleant.elearning.Backend.toast;
import static com.valdavio.littleant.elearning.Backend.top;
import static com.valdavio.littleant.elearning.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: lesson videos, recorded lives and class replays, from the home page's bridge against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Base of every expected video address: part n of live vid is LIVE + "<vid>-<n>.mp4", so part
     * 1 of live 501 is LIVE + "501-1.mp4".
     */
    private static final String LIVE = "http://" + StubServer.HOST + ":8080/files/live/";
    private StubServer server;
    private ElearningMainActivity main;
    private CloudJSInterface bridge;

    @Before
    public void setUp() {
        // The returned server is kept so tests can replace a method's handler with server.on and
        // read records with server.area.
        server = Backend.start();
        Backend.login("student1", "abc12345");
        main = Robolectric.buildActivity(ElearningMainActivity.class).setup().get();
        // The home fragment's view must exist before the WebView can be searched for, hence the
        // second half of the condition.
        waitFor(() -> top(main) instanceof HomeWebViewFragment && top(main).getView() != null);
        WebView home = first(top(main).getView(), WebView.class);
        // Tests call this Java object directly, as the page's JavaScript would, without loading or
        // running any script.
        bridge = (CloudJSInterface) shadowOf(home).getJavascriptInterface("phone");
    }

    /** Job 1: a weike lesson plays full screen; the player's back closes it and the window leaves full screen. */
    @Test
    public void lessonVideoPlaysAndBackCloses() {
        String url = "http://" + StubServer.HOST + ":8080/files/video/31.mp4";
        // The "method" field selects the handler; "url" is passed straight to the player, which 71
        // checks.
        bridge.callHandler("{\"method\":\"openElearningWeiKeClass\",\"url\":\"" + url + "\",\"name\":\"朗读\"}");
        // The player fragment is found separately from the top fragment, so all three conditions
        // are needed before its view can be searched.
        waitFor(() -> top(main) instanceof ElearningMDPlayerFragment && player() != null && player().getView() != null);
        assertEquals(url, shadowOf(first(player().getView(), VideoView.class)).getVideoURIString());
        assertTrue(fullScreen());

        // The first TextView in the player's view tree is taken as its back control, so this
        // depends on that view order.
        first(player().getView(), TextView.class).performClick();
        waitFor(() -> !(top(main) instanceof ElearningMDPlayerFragment));
        // Closing removes the player from video_container as well as the top fragment.
        assertNull(player());
        assertFalse(fullScreen());
    }

    /** Job 2: someone else's live with a password asks for it, then plays with the handout images below. */
    @Test
    public void recordedLiveAsksPasswordThenPlays() {
        // Live 502 carries a password and belongs to another user, so playing it opens the
        // password dialog.
        EditText edit = passwordDialog(502);
        edit.setText("2468");
        // edit_sure is the confirm button in the dialog's own layout, not a standard AlertDialog
        // button.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit_sure).performClick();
        // A total of 1 means the single handout page of live 502 has loaded, so the title below
        // reads 1/1.
        waitFor(() -> top(main) instanceof ELearningPlayVideoRootFragment && player() != null
                && ((ELearningPlayVideoRootFragment) top(main)).getTotleItem() == 1);
        assertEquals(LIVE + "502-1.mp4", player().getArguments().getString("videoPath"));
        assertEquals("1/1", ((TextView) top(main).getView().findViewById(R.id.down_title)).getText().toString());
    }

    /** The password: empty and wrong ones are refused, at most 6 digits; one's own live and a live without one skip it, a logged-out user is asked. */
    @Test
    public void passwordRule() {
        EditText edit = passwordDialog(502);
        View sure = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit_sure);
        // The field is still empty at this point, which gives the empty-password toast.
        sure.performClick();
        assertEquals("请输入直播密码", toast());
        // Characters are inserted one at a time at the cursor, as typing would, so each change is
        // checked on its own; the seventh digit brings the over-limit toast and is dropped,
        // leaving six.
        for (char c : "1357924".toCharArray()) {
            edit.getText().insert(edit.getSelectionEnd(), String.valueOf(c));
        }
        assertEquals("您输入的已超过限制", toast());
        assertEquals("135792", edit.getText().toString());
        // 135792 is the wrong password: the field is cleared and the dialog stays instead of
        // opening the player.
        sure.performClick();
        assertEquals("密码错误，请重新输入", toast());
        assertEquals("", edit.getText().toString());
        assertFalse(top(main) instanceof ELearningPlayVideoRootFragment);

        // The dialog is dismissed so that a new dialog would become the latest one and show at
        // 114.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        com.alibaba.fastjson.JSONObject mine = live(502);
        // Setting the owner's colUid to 3001 makes the live the logged-in user's own, which skips
        // the password.
        mine.getJSONObject("user").put("colUid", 3001);
        bridge.playVideoJSON(mine.toJSONString());
        waitFor(() -> top(main) instanceof ELearningPlayVideoRootFragment);
        // The latest dialog is still the one dismissed above, so it not showing proves no new
        // dialog was opened.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // After logging out the same record, owner 3001 included, asks for the password again.
        bridge.callHandler("{\"method\":\"userQuit\"}"); // logged out: nobody owns the live
        bridge.playVideoJSON(mine.toJSONString());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** The player's previous/next stop at both ends with their messages; a live without a password opens at once. */
    @Test
    public void playerStopsAtBothEnds() {
        // Live 501 has no password, so the player opens without a dialog.
        bridge.playVideoJSON(live(501).toJSONString());
        waitFor(() -> player() != null);
        ELearningPlayerFragment videos = find(main, ELearningPlayerFragment.class);
        View prev = videos.getView().findViewById(R.id.iv_pro);
        View next = videos.getView().findViewById(R.id.iv_next);
        assertEquals(View.VISIBLE, prev.getVisibility());
        // At part 1 previous only gives its toast, and the path checked after idling stays on part
        // 1.
        prev.performClick();
        assertEquals("没有上一个了", toast());
        // Idling lets any queued switch of video run before the path is read.
        Backend.idleFor(100);
        assertEquals(LIVE + "501-1.mp4", player().getArguments().getString("videoPath"));
        // Three clicks from part 1 reach part 3 after two; the third finds no next part, so live
        // 501 has three parts.
        next.performClick();
        next.performClick();
        next.performClick();
        assertEquals("没有下一个了", toast());
        Backend.idleFor(100);
        assertEquals(LIVE + "501-3.mp4", player().getArguments().getString("videoPath"));
        prev.performClick();
        Backend.idleFor(100);
        assertEquals(LIVE + "501-2.mp4", player().getArguments().getString("videoPath"));
    }

    /** The handouts below the player load 10 a page as the last one is reached; a page that failed is asked for again. */
    @Test
    public void handoutPagesLoadInTurnAndAFailedPageIsAskedForAgain() {
        // 25 handouts with ids 7101 to 7125, served 10 a page: pages hold 10, 10 and 5.
        java.util.List<com.alibaba.fastjson.JSONObject> handouts = new java.util.ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            handouts.add(com.alibaba.fastjson.JSON.parseObject("{\"id\":" + (7100 + i) + ",\"vid\":501,\"path\":\"/files/handout/h" + i + ".png\"}"));
        }
        boolean[] failed = {false};
        // This handler replaces the server's own: the first request for page 2 fails, every later
        // one is answered.
        server.on("getHandOutsByVid", p -> {
            if (p.getIntValue("pageNo") == 2 && !failed[0]) {
                failed[0] = true;
                throw new StubServer.Fail("网络繁忙");
            }
            // fastjson's getIntValue gives 0 for a missing pageNo, which Math.max turns into page
            // 1.
            return StubServer.page(handouts, Math.max(1, p.getIntValue("pageNo")), 10);
        });
        bridge.playVideoJSON(live(501).toJSONString());
        // 10 items means page 1 alone has arrived.
        waitFor(() -> top(main) instanceof ELearningPlayVideoRootFragment && ((ELearningPlayVideoRootFragment) top(main)).getTotleItem() == 10);
        ELearningPlayVideoRootFragment root = (ELearningPlayVideoRootFragment) top(main);
        ViewPager pager = first(root.getView(), ViewPager.class);
        // Item 9 is the last of 10 (counting from 0), so reaching it asks for page 2, which fails
        // with the network-error toast rather than the server's message.
        pager.setCurrentItem(9);
        waitFor(() -> "网络连接错误-.-!||".equals(toast()));
        // reached again: page 2 once more; reached a third time before its answer: nothing more
        pager.setCurrentItem(8);
        pager.setCurrentItem(9);
        pager.setCurrentItem(8);
        pager.setCurrentItem(9);
        // 20 items: the retried page 2 arrived; item 9 is no longer last, so page 3 is not asked
        // for.
        waitFor(() -> root.getTotleItem() == 20);
        // Idling longer shows no further page arrives; a page 3 would make 25.
        Backend.idleFor(300);
        assertEquals(20, root.getTotleItem());
        StringBuilder pages = new StringBuilder();
        for (com.alibaba.fastjson.JSONObject call : Backend.calls("getHandOutsByVid")) pages.append(call.getString("pageNo"));
        // Pages asked for in order: 1, the failed 2, and one retry of 2; the repeated reaching
        // while that retry was pending added no request.
        assertEquals("122", pages.toString());
    }

    /** Job 3: a finished class replays its videos in turn above the resource, pushed and statistics tabs; a tap hides the tabs. */
    @Test
    public void classReplay() {
        // videoStatus "3" opens the review of a finished class rather than a live one.
        bridge.callHandler("{\"method\":\"openElearningClass\",\"vid\":501,\"antUid\":1001,\"videoStatus\":\"3\",\"videoName\":\"十以内加法\"}");
        waitFor(() -> top(main) instanceof ElearningTeacherElearningReviewFragment && tabs(R.id.tabLayout) != null
                && tabs(R.id.tabLayout).mTabs.size() == 3);
        tabs(R.id.tabLayout).setCurrentTab(0); // a real TabHost shows its first tab by itself; Robolectric's does not
        // Showing the first tab fills writeLayout with the resource page, checked at 193.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.writeLayout) != null);
        Fragment video = main.getSupportFragmentManager().findFragmentById(R.id.videoPlayFrameLayout);
        VideoView view = first(video.getView(), VideoView.class);
        assertEquals(LIVE + "501-1.mp4", shadowOf(view).getVideoURIString());
        // Calling the completion listener by hand stands for the end of part 1; the same VideoView
        // then moves on to part 2.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals(LIVE + "501-2.mp4", shadowOf(view).getVideoURIString());
        ELearningFullWebViewFragment file = (ELearningFullWebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.writeLayout);
        // The resource tab loads the review material page with the resource's fileId and fileType
        // as query parameters.
        assertEquals(App.REVIEW_OPEN_MATERIAL + "?fileId=8101&fileType=3", file.mUrl);

        View tabArea = top(main).getView().findViewById(R.id.tabImageLayout);
        // A tap on the video hides the tab area.
        view.performClick();
        assertEquals(View.GONE, tabArea.getVisibility());
        // Back first brings the tabs back and leaves the review fragment on top instead of closing
        // it.
        main.onBackPressed();
        assertEquals(View.VISIBLE, tabArea.getVisibility());
        assertTrue(top(main) instanceof ElearningTeacherElearningReviewFragment);

        // Tab 1 holds the whiteboard, whose two items are waited for.
        tabs(R.id.tabLayout).setCurrentTab(1);
        waitFor(() -> find(main, ElearningTeacherReviewTabFragment.WhiteBlankFragment.class) != null
                && find(main, ElearningTeacherReviewTabFragment.WhiteBlankFragment.class).getTotleItem() == 2);
    }

    /** Job 4, started directly: whiteboard, statistics and resources tabs, and the player 1.5 s later. */
    @Test
    public void classReviewStartedDirectly() {
        // The review is started directly on the activity, with no bridge call.
        main.startFragment(new ELClassReviewFragment("501", "十以内加法"));
        waitFor(() -> top(main) instanceof ELClassReviewFragment && player() != null);
        waitFor(() -> find(main, ELClassReviewFragment.WhiteBlankFragment.class) != null
                && find(main, ELClassReviewFragment.WhiteBlankFragment.class).getTotleItem() == 2);
        // Three tabs: whiteboard, statistics and resources.
        assertEquals(3, first(top(main).getView(), ExFragmentTabHost.class).mTabs.size());
        assertEquals(LIVE + "501-1.mp4", player().getArguments().getString("videoPath"));
    }

    /**
     * A re-created (rotated) class review keeps its class and player: no restart, and they are on top. A second review
     * opened over the first leaves the first its own class: back shows its title on its whiteboard.
     */
    @Test
    public void classReviewComesBackAfterRecreate() {
        // This test builds its own controller so it can recreate the activity; the main from setUp
        // is replaced.
        ActivityController<ElearningMainActivity> controller = Robolectric.buildActivity(ElearningMainActivity.class).setup();
        main = controller.get();
        // Review 503 is opened first and stays under review 501, which back returns to at 239.
        main.startFragment(new ELClassReviewFragment("503", "应用题"));
        waitFor(() -> find(main, ELearningPlayerFragment.class) != null);
        main.startFragment(new ELClassReviewFragment("501", "十以内加法"));
        // Waiting for 501's title makes sure the second review's whiteboard is the one found
        // before recreating.
        waitFor(() -> find(main, ELClassReviewFragment.WhiteBlankFragment.class) != null
                && find(main, ELClassReviewFragment.WhiteBlankFragment.class).mInfo.getTitle().equals("十以内加法"));
        // Drains the activities started so far, so the check after the recreate sees only
        // activities started by it.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        controller.recreate();
        main = controller.get();
        // Idles 2 s so delayed work started after the recreate has run before checking that
        // nothing new was launched.
        Backend.idleFor(2000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> top(main) instanceof ELClassReviewFragment && find(main, ELearningPlayerFragment.class) != null);
        // The recreated screen still shows review 501's title somewhere among its text views.
        assertTrue(Backend.views(top(main).getView(), TextView.class).stream().anyMatch(t -> "十以内加法".equals(t.getText().toString())));
        main.onBackPressed();
        waitFor(() -> top(main) instanceof ELClassReviewFragment && find(main, ELClassReviewFragment.WhiteBlankFragment.class) != null);
        // Review 503 kept its own title and vId, not those of the review opened over it.
        assertEquals("应用题", find(main, ELClassReviewFragment.WhiteBlankFragment.class).mInfo.getTitle());
        assertEquals("503", find(main, ELClassReviewFragment.WhiteBlankFragment.class).vId);
    }

    /**
     * Plays the live through the bridge and waits for a showing dialog; returns its edit_message
     * field, where the password goes.
     */
    private EditText passwordDialog(long vid) {
        bridge.playVideoJSON(live(vid).toJSONString());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return (EditText) dialog.findViewById(R.id.edit_message);
    }

    /**
     * A Fail from the server's VideoMethods area becomes an AssertionError, so tests need not
     * declare it.
     */
    private com.alibaba.fastjson.JSONObject live(long vid) {
        try {
            return server.area(VideoMethods.class).live(vid);
        } catch (StubServer.Fail e) {
            throw new AssertionError(e);
        }
    }

    /** The platform player fragment the screens put into video_container. */
    private PLPlayerFragment player() {
        // PLPlayerFragment lives in the platform fragment manager, not the support one; pending
        // transactions are run first so a just-committed player is found, or a just-removed one is
        // not.
        main.getFragmentManager().executePendingTransactions();
        return (PLPlayerFragment) main.getFragmentManager().findFragmentById(R.id.video_container);
    }

    private boolean fullScreen() {
        // True when the window's flags carry FLAG_FULLSCREEN.
        return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private ExFragmentTabHost tabs(int container) {
        Fragment f = main.getSupportFragmentManager().findFragmentById(container);
        // Gives null while the container is empty or its fragment has no view yet, so waitFor
        // conditions can call it early.
        return f == null || f.getView() == null ? null : first(f.getView(), ExFragmentTabHost.class);
    }
}
