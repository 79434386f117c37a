/*
 * Runs the student live class end to end under Robolectric. Each test logs a user in, builds the
 * main activity and its message service, and reaches the class through the home page's JavaScript
 * bridge. It then pushes server commands through the socket area and checks fragments, dialogs,
 * toasts and what the sockets received. The fields ws, controller, main and service are filled by
 * connect and torn down by leave, so connect or open must run before any helper that reads main,
 * ws or the tab host. Replies arrive asynchronously, so each check waits on a condition through
 * waitFor or a pause through idleFor.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.shuangke.emotiondetection.FaceEmojiActivity;
import com.keyboard.XhsEmoticonsKeyBoardBar;
import com.valdavio.littleant.elearning.Backend;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.activity.ELMessageInputActivity;
import com.valdavio.littleant.elearning.activity.ElearningMainActivity;
import com.valdavio.littleant.elearning.js.CloudJSInterface;
import com.valdavio.littleant.elearning.service.ELearningMsgService;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.stub.LiveMethods;
import com.valdavio.littleant.stub.StubServer;
import com.valdavio.littleant.stub.WsServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.valdavio.littleant.elearning.Backend.first;
import static com.valdavio.littleant.elearning.Backend.toast;
import static com.valdavio.littleant.elearning.Backend.top;
import static com.valdavio.littleant.elearning.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live class, entered as the home page's bridge does, against the stand-in's HTTP server and sockets. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {
    /**
     * VID 501 appears in the board URL checked below as vid=501. UID 1001 is the logged-in user:
     * it appears there as userId=1001, and its attendance row is the one left out.
     */
    private static final long VID = 501, UID = 1001;
    /**
     * The socket area of the started server; later helpers use it to push class commands and to
     * read what the app sent.
     */
    private WsServers ws;
    private ActivityController<ElearningMainActivity> controller;
    private ElearningMainActivity main;
    /**
     * Built from the intent the activity queued, because Robolectric starts no service on its own.
     */
    private ServiceController<ELearningMsgService> service;

    /** Leaves as the user would, so the class and message sockets of this test close. */
    @After
    public void leave() {
        // main is null when a test failed before connect, so nothing is torn down in that case.
        if (main != null) {
            // With a null name and the inclusive flag, every back stack entry is popped, down to
            // the bottom one. The pause after it lets posted teardown run before the service goes.
            main.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            Backend.idleFor(300);
            service.destroy();
        }
    }

    /** Logs in, starts the main screen and its message service, and calls the bridge's openElearningClass. */
    private CloudJSInterface open(long vid, String status) {
        // open always builds on connect, so the class is entered as the logged-in UID.
        CloudJSInterface bridge = connect();
        // The handler request is built by hand: vid is concatenated as a bare number and the
        // status as a quoted string. For example, open(501, "2") sends "vid":501 and
        // "videoStatus":"2".
        bridge.callHandler("{\"method\":\"openElearningClass\",\"vid\":" + vid + ",\"antUid\":9001,\"videoStatus\":\"" + status + "\"}");
        // The four tabs appear only after the server answers the class login. When no answer
        // comes, as for vid 999, the wait times out, no tab is selected, and the bridge is still
        // returned.
        if (waitFor(10000, () -> tabs() == 4)) {
            // the class opens on its handouts tab; the public screen is the tab beside it (Robolectric's tabs take no tap)
            tabHost().setCurrentTabByTag("gongping");
            // Both the fragment and its adapter are awaited, because tests read mAdapter right
            // after open returns.
            waitFor(5000, () -> gongping() != null && gongping().mAdapter != null);
        }
        return bridge;
    }

    /** Logs in, starts the main screen and its message service; the home page's bridge. */
    private CloudJSInterface connect() {
        // Backend.start returns the server; its WsServers area records each received message by
        // command and pushes class commands.
        StubServer server = Backend.start();
        ws = server.area(WsServers.class);
        ElUser me = new ElUser();
        me.setColUid(UID);
        me.setUserName("xiaoming");
        me.setName("小明");
        // The user is saved before the activity is built, so setup runs with someone logged in.
        ElApp.getInstance().saveLoginUsers(me);
        controller = Robolectric.buildActivity(ElearningMainActivity.class).setup();
        main = controller.get();
        // The activity only queues the service's intent. Taking it here and running create and
        // startCommand on it starts the service as the app asked.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(ELearningMsgService.class, started).create().startCommand(0, 1);
        // Pushes are made only after the socket reports UID online, so they have a connection to
        // go to.
        waitFor(5000, () -> ws.online(UID));
        // The first WebView in the decor view is the home page, and its "phone" interface is the
        // bridge object.
        return (CloudJSInterface) shadowOf(first(main.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("phone");
    }

    private ELearningVideoClassTabHostFragment tabHost() {
        // The cast result is null until the class has put its tab host into clazz_layout, so
        // callers check it first.
        return (ELearningVideoClassTabHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.clazz_layout);
    }

    /**
     * Counts how many of the four known tab tags have a view, so the result runs from 0 to 4.
     * tabHost() is rechecked for each tag because it is null before the class layout exists.
     */
    private int tabs() {
        int tabs = 0;
        for (String tab : new String[]{"gongping", "handsout", "clazz_tongji", "weizuo_timu"}) {
            if (tabHost() != null && tabHost().getTabView(tab) != null) tabs++;
        }
        return tabs;
    }

    private ElearningGongpingFragment gongping() {
        // Only valid while the gongping tab is current: that tab's fragment holds the chat
        // fragment as a child in gongpingConfigFragmentLayout.
        Fragment config = tabHost().getCurrentTabFragment();
        return (ElearningGongpingFragment) config.getChildFragmentManager().findFragmentById(R.id.gongpingConfigFragmentLayout);
    }

    private static PopupWindow popup() {
        // The most recent popup shown anywhere in the application, which can be left over from an
        // earlier step; callers also check isShowing or wait on it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Walks the tree depth first and puts each parent before its children, so the list always
     * starts with root.
     */
    private static java.util.List<View> all(View root) {
        java.util.List<View> views = new java.util.ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views.addAll(all(((ViewGroup) root).getChildAt(i)));
        }
        return views;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // The pause lets work posted by the click run before the caller checks its effect.
        Backend.idleFor(200);
    }

    @Test
    public void entersClassBuildsTabsOnLoginReplyAndShowsTheBoard() {
        // open selects the public screen tab, but the board and tab checks below do not depend on
        // that.
        open(VID, "2");
        assertTrue(top(main) instanceof ELStudentLiveClassFragment);
        assertEquals(4, tabs());
        // Exactly one class login reached the server for one opening.
        assertEquals(1, ws.received("studentLogin").size());
        ELearningVideoClassWhiteBoardFragment board = (ELearningVideoClassWhiteBoardFragment)
                main.getSupportFragmentManager().findFragmentById(R.id.ppt_layout);
        assertEquals("王老师正在上课", ((TextView) board.getView().findViewById(R.id.title)).getText().toString());
        // right_text on the board starts FaceEmojiActivity, read from main's queue of started
        // activities.
        board.getView().findViewById(R.id.right_text).performClick();
        assertEquals(FaceEmojiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        WebView page = first(board.pptPlayerFragment.getView(), WebView.class);
        // String.valueOf keeps the check from failing while no URL has loaded yet and the last URL
        // is null.
        waitFor(5000, () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("role=student"));
        // The URL carries the class id, the user id, the role and the slide address from the
        // server's HTTP port 8080.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("vid=501&userId=1001&role=student&ppt=http://" + StubServer.HOST + ":8080/ppt/501/index.html"));
        // the teacher hands the board over, then takes it back
        ws.push(VID, "class_ppt", "control", 1, "html", "p2.html");
        waitFor(5000, () -> shadowOf(page).getLastLoadedUrl().contains("role=subManager&ppt=p2.html"));
        ws.push(VID, "disconnect_mai");
        waitFor(5000, () -> shadowOf(page).getLastLoadedUrl().contains("role=student"));
    }

    /**
     * Android re-creates the screen in class: no restart, the class comes back with its panes, logs in again,
     * and its board still follows the teacher and asks before leaving.
     */
    @Test
    public void classComesBackAfterRecreate() {
        // The queue of started activities is drained so that the check after recreate sees only
        // what recreate starts.
        open(VID, "2");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // recreate returns a new activity instance, so main is replaced; the old reference would
        // point at the destroyed one.
        main = controller.recreate().get();
        Backend.idleFor(300);
        // Nothing is started, so the app's start screen is not shown again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(top(main) instanceof ELStudentLiveClassFragment);
        waitFor(10000, () -> tabs() == 4);
        // The second class login comes from the re-created class fragment.
        assertEquals(2, ws.received("studentLogin").size());
        tabHost().setCurrentTabByTag("gongping");
        // The view is awaited, not the adapter, because only the publish button is used here.
        waitFor(5000, () -> gongping() != null && gongping().getView() != null);
        click(gongping().getView(), R.id.publish);
        assertEquals(ELMessageInputActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        ELearningVideoClassWhiteBoardFragment board = (ELearningVideoClassWhiteBoardFragment)
                main.getSupportFragmentManager().findFragmentById(R.id.ppt_layout);
        WebView page = first(board.pptPlayerFragment.getView(), WebView.class);
        waitFor(5000, () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("vid=501&userId=1001&role=student"));
        ws.push(VID, "class_ppt", "control", 1, "html", "p2.html");
        waitFor(5000, () -> shadowOf(page).getLastLoadedUrl().contains("role=subManager&ppt=p2.html"));
        // The result of waitFor is not checked, so this assert is what makes the wait count.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("role=subManager&ppt=p2.html"));
        // Tapping the logo asks before leaving, with a dialog that holds finish_close_class.
        board.getView().findViewById(R.id.logo_container).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.finish_close_class));
    }

    @Test
    public void noLoginReplyNoTabsAndNotStartedOnlyToasts() {
        // The server gets the login for vid 999 but gives no answer, so no tab is built.
        CloudJSInterface bridge = open(999, "2");
        assertEquals(1, ws.received("studentLogin").size());
        assertEquals(0, tabs());
        // Pops the class screen left by open so that the next request starts from the home page.
        main.getSupportFragmentManager().popBackStackImmediate();
        // Status "1" for the class that does answer only shows a toast and puts no class on top.
        bridge.callHandler("{\"method\":\"openElearningClass\",\"vid\":501,\"antUid\":9001,\"videoStatus\":\"1\"}");
        // A condition that is never true turns waitFor into a plain 500 ms pause.
        waitFor(500, () -> false);
        assertFalse(top(main) instanceof ELStudentLiveClassFragment);
        assertNotNull(toast());
    }

    @Test
    public void publicScreenSendsThroughTheInputScreenAndEchoMarksOwnMessageSent() {
        open(VID, "2");
        ElearningGongpingFragment chat = gongping();
        // publish starts the input screen for a result, so the intent is read from the for-result
        // queue.
        click(chat.getView(), R.id.publish);
        Intent input = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ELMessageInputActivity.class.getName(), input.getComponent().getClassName());
        // text typed on the input screen comes back with its result code and shows when the server echoes it
        ActivityController<ELMessageInputActivity> inputController = Robolectric.buildActivity(ELMessageInputActivity.class, input).setup();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        inputController.recreate(); // a rotation: the input screen comes back, not the app's start
        // Nothing was started by recreate, so the input screen came back in place.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ELMessageInputActivity inputScreen = inputController.get();
        waitFor(1000, () -> first(inputScreen.getWindow().getDecorView(), XhsEmoticonsKeyBoardBar.class) != null);
        XhsEmoticonsKeyBoardBar bar = first(inputScreen.getWindow().getDecorView(), XhsEmoticonsKeyBoardBar.class);
        bar.getEt_chat().setText("老师好");
        // The send button is found by its text among all views under the keyboard bar, and every
        // match is clicked.
        for (View v : all(bar)) {
            if (v instanceof Button && "发送".equals(((Button) v).getText().toString())) v.performClick();
        }
        assertEquals(ELMessageInputActivity.RESULT_TEXT, shadowOf(inputScreen).getResultCode());
        // Robolectric does not pass a result between two controllers, so the input screen's result
        // is handed to main by hand.
        shadowOf(main).receiveResult(input, ELMessageInputActivity.RESULT_TEXT, shadowOf(inputScreen).getResultIntent());
        // Typed text is not shown when it is sent: the count stays 0 until the server's echo,
        // which brings it to 1.
        assertEquals(0, chat.mAdapter.getCount());
        waitFor(5000, () -> chat.mAdapter.getCount() == 1);
        assertEquals("老师好", chat.mAdapter.getItem(0).getContent());
        // a recording shows at once while sending and is marked sent by the server's echo
        click(chat.getView(), R.id.publish);
        input = shadowOf(main).getNextStartedActivityForResult().intent;
        // An audio result goes in at once as item 1 with state 0, and the echo raises it to 2.
        // Text and audio together make two messages on the server.
        shadowOf(main).receiveResult(input, ELMessageInputActivity.RESULT_AUDIO, new Intent().putExtra("audio", "/sdcard/a.amr"));
        Message audio = chat.mAdapter.getItem(1);
        assertEquals(0, audio.getState());
        waitFor(5000, () -> audio.getState() == 2);
        assertEquals(2, audio.getState());
        assertEquals(2, chat.mAdapter.getCount());
        assertEquals(2, ws.received("message").size());
    }

    @Test
    public void muteClosesTheSubjectPagerAndThenPublishingOnlyToasts() {
        open(VID, "2");
        // The tab change is called directly, because Robolectric's tabs take no tap; the quiz tab
        // puts the subject pager on top.
        tabHost().onTabChanged("weizuo_timu");
        waitFor(5000, () -> top(main) instanceof ELearningSubjectDoingPagerFragmentForClass);
        // A screen_lock push with true shows the mute toast and closes the pager back to the
        // class.
        ws.push(VID, "screen_lock", "screen_lock", true);
        waitFor(5000, () -> "老师开启了禁言".equals(toast()));
        waitFor(5000, () -> top(main) instanceof ELStudentLiveClassFragment);
        assertTrue(top(main) instanceof ELStudentLiveClassFragment);
        Backend.idleFor(300);
        // While muted, publish only shows a toast, so no activity is queued.
        click(gongping().getView(), R.id.publish);
        assertEquals("老师已开启禁言", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void danmuOverlaysTheTabsAndDrains() {
        open(VID, "2");
        // The danmu message nests its sender under fromUser, with name and userName.
        JSONObject from = new JSONObject();
        from.put("name", "小红");
        from.put("userName", "xiaohong");
        JSONObject message = new JSONObject();
        message.put("content", "666");
        message.put("fromUser", from);
        ws.push(VID, "simpleClassDanmu", "message", message);
        // The danmu list sits in the tab host's own view, above the tabs.
        ListView danmu = (ListView) tabHost().getView().findViewById(R.id.danMuListView);
        // The list first shows the pushed message. It arrives into an empty list, so the first 5 s
        // tick keeps it and the second, near 10 s, removes it, within the 12 s wait.
        waitFor(5000, () -> danmu.getAdapter().getCount() == 1);
        // one removal every 5 s, the first tick spares a message that came into an empty list
        assertTrue(waitFor(12000, () -> danmu.getAdapter().getCount() == 0));
    }

    /** Nothing starts it (README): its page appends ant coins to a quiz; the message socket's answer reaches the page. */
    @Test
    public void appendQuizAntCoinAnswerReachesThePage() throws Exception {
        connect();
        // Built directly with the quiz page URL on the server's HTTP port.
        ELearningAppendQuizAntCoinFragment quiz = new ELearningAppendQuizAntCoinFragment("http://" + StubServer.HOST + ":8080/quiz");
        main.startFragment(quiz);
        waitFor(() -> quiz.getView() != null);
        WebView page = first(quiz.getView(), WebView.class);
        Object phone = shadowOf(page).getJavascriptInterface("phone");
        // Looked up on the bridge's runtime class because that class is private.
        java.lang.reflect.Method append = phone.getClass().getMethod("appendQuizAntCoint", String.class, String.class);
        append.setAccessible(true); // as the page's script reaches the private bridge class
        // With quiz "41", 5 coins asked and a balance of 0, the server sends no change: the
        // balance stays 0 and a dialog shows.
        append.invoke(phone, "41", "5");
        waitFor(() -> ws.received("appendQuizAntCoin").size() == 1);
        Backend.idleFor(300);
        assertEquals(0, StubServer.get().area(LiveMethods.class).coins(UID));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Once 30 coins are added, asking 5 leaves 30 − 5 = 25, which the page gets as
        // notifyAntChanged(25). A further 7 leaves 25 − 7 = 18.
        StubServer.get().area(LiveMethods.class).addCoins(UID, 30);
        append.invoke(phone, "41", "5");
        waitFor(() -> "javascript:notifyAntChanged(25);".equals(shadowOf(page).getLastLoadedUrl()));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        append.invoke(phone, "41", "7");
        waitFor(() -> "javascript:notifyAntChanged(18);".equals(shadowOf(page).getLastLoadedUrl()));
    }

    /** Nothing starts it (README): over a class, its danmu dialog sends what is typed to the class socket. */
    @Test
    public void handoutVideoDanmuReachesTheClassAndEmptyOnlyToasts() {
        open(VID, "2");
        ELearningHandoutVideoFragment handout = new ELearningHandoutVideoFragment();
        main.startFragment(handout);
        waitFor(() -> handout.getView() != null);
        // Shows page 1 of handout 501 as an image over the open class.
        handout.showHandsout("http://" + StubServer.HOST + ":8080/files/handout/501-1.png", 1, false);
        // The blank entry comes first: trimmed, it is empty, so it only toasts and the socket
        // count stays 0. The real text then sends exactly one danmu.
        for (String text : new String[]{" ", "老师讲得真好"}) {
            handout.showEditDialog();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.edit_message)).setText(text);
            dialog.findViewById(R.id.edit_sure).performClick();
            Backend.idleFor(300);
            if (text.trim().isEmpty()) {
                assertEquals("请输入您想说的话!", toast());
                assertEquals(0, ws.received("simpleClassDanmu").size());
            }
        }
        waitFor(() -> ws.received("simpleClassDanmu").size() == 1);
        // The danmu's content field is the typed text, unchanged.
        assertEquals("老师讲得真好", ws.received("simpleClassDanmu").get(0).get("content"));
    }

    @Test
    public void giftWithTooFewCoinsOpensTheWalletAndWithEnoughIsSent() {
        open(VID, "2");
        // addCoins adds, so the first pass leaves 0 coins and the second brings the balance to
        // 100, which the popup shows as "100蚁币".
        for (int coins : new int[]{0, 100}) {
            StubServer.get().area(LiveMethods.class).addCoins(UID, coins);
            click(tabHost().getView(), R.id.send_gift);
            waitFor(5000, () -> popup() != null && popup().isShowing());
            PopupWindow popup = popup();
            View content = popup.getContentView();
            waitFor(5000, () -> ((TextView) content.findViewById(R.id.antMoney_tv)).getText().toString().equals(coins + "蚁币"));
            GridView grid = (GridView) content.findViewById(R.id.grid_view);
            // Picks the grid item at position 2 before raising the count.
            grid.performItemClick(null, 2, 2);
            // One tap on add makes the count 2, the value the server later receives.
            click(content, R.id.add);
            click(content, R.id.send_gift);
            // With no coins, the send only toasts and opens a wallet web page, which is popped
            // before the next pass.
            if (coins == 0) {
                assertEquals("蚁币不足，请充值", toast());
                waitFor(3000, () -> top(main) instanceof ELearningNoActionWebViewFragment);
                main.getSupportFragmentManager().popBackStackImmediate();
            }
        }
        waitFor(5000, () -> ws.received("giveGift").size() == 1);
        assertEquals(2, ws.received("giveGift").get(0).get("count"));
        // Only the pass with 100 coins reached the server.
        assertEquals(1, ws.received("giveGift").size());
    }

    @Test
    public void redEnvelopeTapFetchesItAndReceivingClosesTheLoading() {
        open(VID, "2");
        ElearningGongpingFragment chat = gongping();
        // A class message, type 3 sent to VID, from the teacher and carrying an envelope, is put
        // straight into the adapter without any push.
        Message message = new Message();
        message.setCommand("message");
        message.setUuid("m-1");
        message.setToType(3);
        message.setToId(VID);
        com.valdavio.littleant.modle.Users teacher = new com.valdavio.littleant.modle.Users();
        teacher.setColUid(9001);
        teacher.setName("王老师");
        message.setFromUser(teacher);
        com.valdavio.littleant.modle.RedEnvelopes red = new com.valdavio.littleant.modle.RedEnvelopes();
        red.setUuid("re-1");
        red.setCuser(teacher);
        red.setTittle("课堂红包");
        message.setRedEnvelopes(red);
        chat.mAdapter.add(message);
        // The row comes from the adapter's getView, and tapping it opens the envelope popup.
        chat.mAdapter.getView(0, null, chat.mList).performClick();
        waitFor(5000, () -> popup() != null);
        popup().getContentView().findViewById(R.id.getEnvelopes).performClick();
        // The server's answer to receiveRedEnvelopes sets the envelope's status to 3.
        waitFor(5000, () -> red.getStatus() == 3);
        assertEquals(1, ws.received("receiveRedEnvelopes").size());
    }

    @Test
    public void teacherCommandsOpenPagesKickAndEndTheClass() {
        open(VID, "2");
        // pushUrl opens its URL in a web page fragment on top of the class.
        ws.push(VID, "pushUrl", "url", "http://" + StubServer.HOST + ":8080/page");
        waitFor(5000, () -> top(main) instanceof ELearningWebViewFragment && top(main).getView() != null);
        // the page's link to the wallet app carries a selector, which the started intent must not keep
        WebView page = first(top(main).getView(), WebView.class);
        // The link is an intent URL with a SEL part. The started intent keeps the URL's scheme and
        // drops the selector.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "intent://platformapi/startApp?appId=20000067#Intent;scheme=alipays;SEL;package=com.eg.android.AlipayGphone;end");
        Intent wallet = shadowOf(main).getNextStartedActivity();
        assertEquals("alipays", wallet.getScheme());
        assertNull(wallet.getSelector());
        main.getSupportFragmentManager().popBackStackImmediate();
        ws.push(VID, "pushSubject", "class_doing_url", "http://" + StubServer.HOST + ":8080/doing");
        waitFor(5000, () -> top(main) instanceof ELearningWebViewFragment);
        main.getSupportFragmentManager().popBackStackImmediate();
        // The subjects array comes from the server's "live" data, and the pager shows one item for
        // each entry.
        ws.push(VID, "pushSubjectContent", "subjects", StubServer.data("live").getJSONArray("todoSubjects"));
        waitFor(5000, () -> top(main) instanceof ELearningSubjectDoingPagerFragmentForClass);
        assertEquals(StubServer.data("live").getJSONArray("todoSubjects").size(), ((ELearningSubjectDoingPagerFragmentForClass) top(main)).getTotleItem());
        main.getSupportFragmentManager().popBackStackImmediate();
        // pushKickOff only shows a toast here and leaves the class open, so classOver can follow.
        ws.push(VID, "pushKickOff");
        waitFor(5000, () -> "踢人成功".equals(toast()));
        ws.push(VID, "classOver");
        waitFor(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog over = ShadowAlertDialog.getLatestAlertDialog();
        // The class-over dialog cannot be cancelled; leaving goes through continue_class.
        assertFalse(shadowOf(over).isCancelable());
        over.findViewById(R.id.continue_class).performClick();
        waitFor(5000, () -> !(top(main) instanceof ELStudentLiveClassFragment));
        assertFalse(top(main) instanceof ELStudentLiveClassFragment);
    }

    /** The teacher's attendance update: every other user's row shows that user's own punishment codes. */
    @Test
    public void attendanceRowsShowEachUsersOwnPunishments() {
        open(VID, "2");
        // Three users, each with a punishs<colUid> list of codes.
        ws.push(VID, "classKaoqin", "users", JSON.parseArray("[{\"colUid\":1001,\"name\":\"小明\"},{\"colUid\":1002,\"name\":\"小红\"},"
                        + "{\"colUid\":1003,\"name\":\"小刚\"}]"),
                "punishs", JSON.parseObject("{\"punishs1001\":[{\"punishCode\":9}],\"punishs1002\":[{\"punishCode\":1}],"
                        + "\"punishs1003\":[{\"punishCode\":2},{\"punishCode\":3}]}"));
        ws.push(VID, "pushKickOff"); // sent after it: once its toast shows, the update has been handled
        waitFor(5000, () -> "踢人成功".equals(toast()));
        // A new fragment reads the attendance data already handled from the push.
        ELearningVideoClassTabHostFragment.XunshiKaoqinFragment rows = new ELearningVideoClassTabHostFragment.XunshiKaoqinFragment();
        main.startFragment(rows);
        waitFor(() -> rows.getView() != null);
        ListView list = first(rows.getView(), ListView.class);
        // 1001 is UID, so its own row is left out and two rows remain. 1002 shows "[1]", and 1003
        // shows both of its codes in order, "[2, 3]".
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("小红 [1]", list.getAdapter().getItem(0));
        assertEquals("小刚 [2, 3]", list.getAdapter().getItem(1));
    }

    /** The user leaves the white board before its PPT answer arrives: the late answer is dropped. */
    @Test
    public void boardLeftBeforeItsPptAnswerDropsTheAnswer() {
        connect();
        // Built with the class id as a string and 9001, then placed as top.
        ELearningVideoClassWhiteBoardFragment board = new ELearningVideoClassWhiteBoardFragment(VID + "", 9001);
        main.startFragment(board);
        // Runs the transaction now, so the board is on top before it is popped.
        main.getSupportFragmentManager().executePendingTransactions();
        assertSame(board, top(main));
        main.getSupportFragmentManager().popBackStackImmediate();
        // The board asked for its slide info before leaving; the wait is for that request to be
        // recorded.
        waitFor(() -> Backend.calls("getVclassPPTOpenInfo").size() == 1);
        // The 3.5 s pause gives the late answer time to arrive; it must not bring the board back.
        Backend.idleFor(3500);
        assertFalse(top(main) instanceof ELearningVideoClassWhiteBoardFragment);
    }

    @Test
    public void leavingAsksThenExitsOrReconnects() {
        open(VID, "2");
        ELStudentLiveClassFragment live = (ELStudentLiveClassFragment) top(main);
        // back does not leave at once; it shows a dialog with two choices.
        live.back();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // finish_no_class replaces the class with a new instance, which logs in again and brings
        // the count to 2.
        dialog.findViewById(R.id.finish_no_class).performClick();
        waitFor(5000, () -> top(main) instanceof ELStudentLiveClassFragment && top(main) != live);
        waitFor(10000, () -> ws.received("studentLogin").size() == 2);
        assertEquals(2, ws.received("studentLogin").size());
        ((ELStudentLiveClassFragment) top(main)).back();
        // finish_close_class leaves the class for good.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.finish_close_class).performClick();
        waitFor(5000, () -> !(top(main) instanceof ELStudentLiveClassFragment));
        assertFalse(top(main) instanceof ELStudentLiveClassFragment);
    }
}
