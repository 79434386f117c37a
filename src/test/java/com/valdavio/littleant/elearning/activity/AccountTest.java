/*
 * Drives the app's account screens under Robolectric against a stub server and checks what they
 * show, store and send: login, third-party login, registration, password reset, phone binding and
 * the hidden API-environment screen. Each test builds activities, types into fields with fill,
 * clicks views, and then waits with Backend.idle until a toast, a finished screen or a stub record
 * appears. The accounts field is reset before every test, and verification codes are read from it
 * after a send click. Private helpers below the tests hold the steps that several tests repeat:
 * reaching the login page through the home page's JavaScript bridge, picking the reset screen's
 * own views, reading broadcasts and reading shared preferences.
 */
package com.valdavio.littleant.elearning.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.valdavio.littleant.elearning.Backend;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.client.WebBroadCastConnection;
import com.valdavio.littleant.elearning.fragment.BindPhoneNumFragment;
import com.valdavio.littleant.elearning.fragment.ResetPwdFragment;
import com.valdavio.littleant.elearning.js.CloudJSInterface;
import com.valdavio.littleant.elearning.service.ELearningMsgService;
import com.valdavio.littleant.stub.AccountMethods;
import com.valdavio.littleant.stub.StubServer;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.valdavio.littleant.elearning.Backend.first;
import static com.valdavio.littleant.elearning.Backend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens, from the home page's bridge or their own entry, against the stand-in's AccountMethods. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Account area of the backend started for the current test; its code(phone) returns the
     * verification code the stub issued for that phone, or null before a send, and its user(uid)
     * returns the stored user record.
     */
    private AccountMethods accounts;

    /**
     * Runs before each test, so code() and user() always read the backend that Backend.start
     * returned for that test.
     */
    @Before
    public void setUp() {
        accounts = Backend.start().area(AccountMethods.class);
    }

    @Test
    public void loginFromHomePageSavesUserAndTellsMainScreen() {
        loginFromHome("student1");
        // The same uid comes back for student1 after a password reset, and student2 is looked up
        // as 3002, so the value ties the saved user to the account that logged in.
        assertEquals(3001, ElApp.getInstance().getLoginUsers().getColUid());
        assertEquals(ELearningMsgService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // Only a login broadcast whose isSuccess extra is true counts;
        // loginWithoutPhoneAsksToBindOne expects no such broadcast until a phone is bound.
        assertTrue(broadcast("isLoginSuccess"));
    }

    /** A listener of the login broadcast may leave the list while it hears it. */
    @Test
    public void loginBroadcastListenerMayLeaveWhileHearingIt() {
        final WebBroadCastConnection connection = WebBroadCastConnection.getInstance(RuntimeEnvironment.getApplication());
        final int[] heard = new int[1];
        // The first listener removes itself from inside onReceive. Both listeners must still be
        // counted, once each, so that removal must neither skip the listener after it nor make the
        // dispatch throw.
        connection.addOnBroadCastReceiver(new WebBroadCastConnection.OnBroadcastRecieverListener() {
            @Override
            public void onReceive(JsonProtocol proto) {
                heard[0]++;
                connection.removeBroadCaseReceiver(this);
            }
        });
        connection.addOnBroadCastReceiver(proto -> heard[0]++);
        loginFromHome("student1");
        // Two means one call per listener. A skipped listener gives 1, and a repeated dispatch
        // gives more.
        assertEquals(2, heard[0]);
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        Activity login = Robolectric.buildActivity(ElearningLoginActivity.class).setup().get();
        // A blank password is refused on the screen itself, so the toast is checked at once
        // without waiting for the server.
        logIn(login, "student1", " ");
        assertEquals(login.getString(R.string.please_your_account_number_or_password), toast());
        logIn(login, "student1", "wrong123");
        // Backend.idle is used here with a time budget in milliseconds and a condition, and it
        // must report true. The wrong-password toast comes from the server's reply, so it is
        // awaited.
        assertTrue(Backend.idle(10000, () -> "密码错误".equals(toast())));
        StubServer.get().on("AntLogin", p -> null); // a reply that carries no user
        logIn(login, "student1", "abc12345");
        assertTrue(Backend.idle(10000, () -> "登录失败".equals(toast())));
        // None of the three refusals may finish the login screen or save a user.
        assertFalse(login.isFinishing());
        assertNull(ElApp.getInstance().getLoginUsers());
    }

    @Test
    public void thirdPartyLoginReportsMissingClientAndStays() {
        Activity login = Robolectric.buildActivity(ElearningLoginActivity.class).setup().get();
        // Neither client is installed in the test environment. The WeChat button toasts the
        // expected text; for QQ only the outcome is checked.
        login.findViewById(R.id.iv_wechat).performClick();
        Backend.idleFor(100);
        assertEquals("没有安装微信", toast());
        login.findViewById(R.id.iv_qq).performClick();
        Backend.idleFor(100);
        assertFalse(login.isFinishing());
        assertNull(ElApp.getInstance().getLoginUsers());
        // Neither button may reach the stub server, so its call list stays empty.
        assertTrue(StubServer.get().calls().isEmpty());
    }

    @Test
    public void registerThenLogInWithTheNewAccount() {
        Activity login = Robolectric.buildActivity(ElearningLoginActivity.class).setup().get();
        // The phone-login link starts RegistPhoneActivity, and its intent is reused to build that
        // screen.
        login.findViewById(R.id.tv_phone_login).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        ActivityController<RegistPhoneActivity> regScreen = Robolectric.buildActivity(RegistPhoneActivity.class, toRegister).setup();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        regScreen.recreate(); // a rotation: the screen comes back, not the app's start
        Backend.idleFor(100);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Exactly one fragment on the back stack: the recreate restored the first one and did not
        // push a copy.
        assertEquals(1, regScreen.get().getSupportFragmentManager().getBackStackEntryCount());
        Activity reg = regScreen.get();

        // Every field is filled, but no code has been sent yet, so the first submit must be
        // stopped with the send-code toast.
        fill(reg, R.id.et_name, "王同学", R.id.et_phone, "13900000009", R.id.et_pwd, "abc12345", R.id.et_sure_pwd, "abc12345",
                R.id.et_yanzheng, "000000");
        reg.findViewById(R.id.login).performClick();
        assertEquals(reg.getString(R.string.please_send_verification_code), toast());

        reg.findViewById(R.id.tv_send).performClick();
        // The send click reaches the stub asynchronously; the code is readable only after the stub
        // has recorded it.
        assertTrue(Backend.idle(10000, () -> accounts.code("13900000009") != null));
        fill(reg, R.id.et_sure_pwd, "abc12346");
        reg.findViewById(R.id.login).performClick();
        assertEquals(reg.getString(R.string.two_password_input_is_inconsistent), toast());

        // The confirmation is made equal again and bad() supplies a code sure to differ from the
        // issued one, so only the code check can fail.
        fill(reg, R.id.et_sure_pwd, "abc12345", R.id.et_yanzheng, bad(accounts.code("13900000009")));
        reg.findViewById(R.id.login).performClick();
        assertTrue(Backend.idle(10000, () -> "验证码错误".equals(toast())));

        fill(reg, R.id.et_yanzheng, accounts.code("13900000009"));
        reg.findViewById(R.id.login).performClick();
        // A correct code finishes the registration screen, and the new account then logs in with
        // the name given at registration.
        assertTrue(Backend.idle(10000, reg::isFinishing));
        assertEquals("注册成功", toast());
        assertEquals("王同学", Backend.login("13900000009", "abc12345").getUserName());
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        Activity login = Robolectric.buildActivity(ElearningLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        // Gives the forgot-password fragment time to be shown before its fields are looked up.
        Backend.idleFor(500);
        fill(login, R.id.et_phone, "13800000001");
        login.findViewById(R.id.tv_send).performClick();
        assertTrue(Backend.idle(10000, () -> accounts.code("13800000001") != null));
        fill(login, R.id.et_yanzheng, bad(accounts.code("13800000001")));
        // The forgot screen's confirm button shares its id with the reset screen's button, so it
        // is clicked here while the reset screen is not yet shown.
        login.findViewById(R.id.text_login).performClick();
        assertTrue(Backend.idle(10000, () -> login.getString(R.string.verification_code_is_incorrect).equals(toast())));

        fill(login, R.id.et_yanzheng, accounts.code("13800000001"));
        login.findViewById(R.id.text_login).performClick();
        // The reset screen counts as open once a confirm-password field exists.
        assertTrue(Backend.idle(10000, () -> login.findViewById(R.id.et_sure_pwd) != null));
        fill(login, R.id.et_pwd, "newpass99", R.id.et_sure_pwd, "newpass98");
        // Goes through reset(), because findViewById on the activity could return the forgot
        // screen's button with the same id.
        reset(login).findViewById(R.id.text_login).performClick();
        assertEquals(login.getString(R.string.two_password_input_inconsistent), toast());
        fill(login, R.id.et_sure_pwd, "newpass99");
        reset(login).findViewById(R.id.text_login).performClick();
        assertTrue(Backend.idle(10000, () -> login.getString(R.string.set_successfully).equals(toast())));

        assertEquals(3001, Backend.login("student1", "newpass99").getColUid());
        // Backend.login ends in an AssertionError carrying the error text when the stub refuses.
        // If the old password is accepted, the IllegalStateException escapes the catch, which
        // handles only AssertionError, and the test fails.
        try {
            Backend.login("student1", "abc12345");
            throw new IllegalStateException("the old password still works");
        } catch (AssertionError expected) {
            assertTrue(expected.getMessage().contains("密码错误"));
        }
    }

    @Test
    public void loginWithoutPhoneAsksToBindOne() {
        // student2 has no phone, so logging in must open the bind screen, recognised by its
        // get_yzm button, and must not yet broadcast success.
        ElearningMainActivity main = loginFromHome("student2");
        assertTrue(Backend.idle(5000, () -> main.findViewById(R.id.get_yzm) != null));
        assertFalse(broadcast("isLoginSuccess"));

        fill(main, R.id.et_phone, "13700000002");
        main.findViewById(R.id.get_yzm).performClick();
        assertTrue(Backend.idle(10000, () -> accounts.code("13700000002") != null));
        fill(main, R.id.et_yanzheng, accounts.code("13700000002"));
        main.findViewById(R.id.tv_bind).performClick();
        assertTrue(Backend.idle(10000, () -> main.getString(R.string.bind_successfully).equals(toast())));
        assertEquals("13700000002", ElApp.getInstance().getLoginUsers().getPhoneNumber());
        // The bound phone must appear both in the app's saved user and in the stub's record for
        // uid 3002.
        assertEquals("13700000002", accounts.user(3002).getString("phoneNumber"));
        assertTrue(broadcast("isLoginSuccess"));
    }

    @Test
    public void phoneUserIsToldItIsAlreadyBound() {
        // student1 already has a phone, so the bind screen refuses to send a code and shows the
        // toast at once.
        Backend.login("student1", "abc12345");
        ElearningMainActivity main = Robolectric.buildActivity(ElearningMainActivity.class).setup().get();
        main.startFragment(new BindPhoneNumFragment());
        Backend.idleFor(500);
        main.findViewById(R.id.get_yzm).performClick();
        assertEquals(main.getString(R.string.already_a_cell_phone_user), toast());
    }

    /** Answers without their result: the send-code, bind, code-check and reset screens show their failure. */
    @Test
    public void answersWithoutResultShowTheFailure() {
        // Each of these four server methods now answers with no result, so every step below must
        // take its failure branch.
        for (String method : new String[]{"sendMessagebindPhone", "bindUserPhone", "validateForgetMessage", "updatePasswordByPhoneUser"}) {
            StubServer.get().on(method, p -> null);
        }
        Backend.login("student2", "abc12345");
        ElearningMainActivity main = Robolectric.buildActivity(ElearningMainActivity.class).setup().get();
        main.startFragment(new BindPhoneNumFragment());
        Backend.idleFor(500);
        // The code is filled before the send click because the bind click follows at once and
        // never receives a sent code.
        fill(main, R.id.et_phone, "13700000002", R.id.et_yanzheng, "123456");
        main.findViewById(R.id.get_yzm).performClick();
        assertTrue(Backend.idle(10000, () -> main.getString(R.string.fail_in_send).equals(toast())));
        main.findViewById(R.id.tv_bind).performClick();
        assertTrue(Backend.idle(10000, () -> main.getString(R.string.binding_failed).equals(toast())));

        ElearningLoginActivity login = Robolectric.buildActivity(ElearningLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        Backend.idleFor(500);
        fill(login, R.id.et_phone, "13800000001", R.id.et_yanzheng, "123456");
        login.findViewById(R.id.text_login).performClick();
        assertTrue(Backend.idle(10000, () -> login.getString(R.string.verification_code_is_incorrect).equals(toast())));
        // The failed code check never opens the reset screen, so it is pushed directly with the
        // phone it would have carried.
        login.startFragment(new ResetPwdFragment("13800000001"));
        Backend.idleFor(500);
        fill(login, R.id.et_pwd, "newpass99", R.id.et_sure_pwd, "newpass99");
        reset(login).findViewById(R.id.text_login).performClick();
        assertTrue(Backend.idle(10000, () -> login.getString(R.string.set_failed).equals(toast())));
    }

    /**
     * The reset screen opened by the forgot screen, re-created (rotated): no restart, it keeps its phone,
     * and its success still closes the forgot screen beneath, back to the login page.
     */
    @Test
    public void resetScreenComesBackAfterRecreate() {
        ActivityController<ElearningLoginActivity> screen = Robolectric.buildActivity(ElearningLoginActivity.class).setup();
        screen.get().findViewById(R.id.tv_forget).performClick();
        Backend.idleFor(500);
        fill(screen.get(), R.id.et_phone, "13800000001");
        screen.get().findViewById(R.id.tv_send).performClick();
        assertTrue(Backend.idle(10000, () -> accounts.code("13800000001") != null));
        fill(screen.get(), R.id.et_yanzheng, accounts.code("13800000001"));
        screen.get().findViewById(R.id.text_login).performClick();
        assertTrue(Backend.idle(10000, () -> screen.get().findViewById(R.id.et_sure_pwd) != null));
        // Clears earlier starts so the assertNull after recreate only sees a restart caused by the
        // rotation.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // Recreate returns a new activity instance; views and fragments must be read from it, not
        // from the old one.
        ElearningLoginActivity login = screen.recreate().get();
        Backend.idleFor(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        fill(login, R.id.et_pwd, "newpass99", R.id.et_sure_pwd, "newpass99");
        reset(login).findViewById(R.id.text_login).performClick();
        assertTrue(Backend.idle(10000, () -> login.getString(R.string.set_successfully).equals(toast())));
        // The re-created reset screen must still send the phone it was opened with.
        assertEquals("13800000001", Backend.last("updatePasswordByPhoneUser").getString("phoneNumber"));
        // Success must close the forgot screen as well: the login page's forget link is visible
        // again and no code field remains.
        assertTrue(Backend.idle(5000, () -> login.findViewById(R.id.tv_forget) != null && login.findViewById(R.id.et_yanzheng) == null));
    }

    @Test
    public void adminPasswordOpensApiEnvironmentWhichRepointsEveryUrl() {
        Activity login = Robolectric.buildActivity(ElearningLoginActivity.class).setup().get();
        // Six clicks on the develop view open the password dialog. A wrong entry must start
        // nothing, so the clicks are repeated to open a fresh dialog.
        for (int i = 0; i < 6; i++) {
            login.findViewById(R.id.develop).performClick();
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_message)).setText("secret");
        dialog.findViewById(R.id.edit_sure).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
        for (int i = 0; i < 6; i++) {
            login.findViewById(R.id.develop).performClick();
        }
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_message)).setText("<ADMIN_PASSWORD>");
        dialog.findViewById(R.id.edit_sure).performClick();
        Intent toEnv = shadowOf(login).getNextStartedActivity();
        assertEquals(ApiEnvironmentActivity.class.getName(), toEnv.getComponent().getClassName());

        ActivityController<ApiEnvironmentActivity> env =
                Robolectric.buildActivity(ApiEnvironmentActivity.class, toEnv).setup();
        // Switching release and then debug shows the debug address fields, which are then
        // overwritten with localhost.
        env.get().findViewById(R.id.btn_release).performClick();
        env.get().findViewById(R.id.btn_debug).performClick();
        fill(env.get(), R.id.server_edit_text, "localhost", R.id.web_edit_text, "localhost");
        env.get().findViewById(R.id.save).performClick();
        assertTrue(env.get().isFinishing());
        // Takes the finished screen through the rest of its lifecycle before the preferences and
        // URL are read.
        env.pause().stop().destroy();
        // After choosing debug and saving, the changeMode file holds "0" under isDebug, and
        // serverip holds the typed host.
        assertEquals("0", prefs("changeMode", "isDebug"));
        assertEquals("localhost", prefs("changeApiUrl", "serverip"));
        // The URL is passed as the message so that a failure shows the address actually built.
        assertTrue(ElApp.ELWEBSERVICE_URL, ElApp.ELWEBSERVICE_URL.startsWith("http://localhost:8080/"));

        // debug chosen again and saved without retyping: the addresses shown are kept
        env = Robolectric.buildActivity(ApiEnvironmentActivity.class, toEnv).setup();
        env.get().findViewById(R.id.btn_release).performClick();
        env.get().findViewById(R.id.btn_debug).performClick();
        env.get().findViewById(R.id.save).performClick();
        env.pause().stop().destroy();
        assertEquals("localhost", prefs("changeApiUrl", "webip"));
        assertTrue(ElApp.ELWEBSERVICE_URL, ElApp.ELWEBSERVICE_URL.startsWith("http://localhost:8080/"));
        env = Robolectric.buildActivity(ApiEnvironmentActivity.class, toEnv).setup().recreate(); // a rotation
        // After a rotation the server field must still show the saved host.
        assertEquals("localhost", ((EditText) env.get().findViewById(R.id.server_edit_text)).getText().toString());
    }

    /** Opens the login screen through the home page's bridge, logs in, and hands the result back to the main screen. */
    private static ElearningMainActivity loginFromHome(String account) {
        ElearningMainActivity main = Robolectric.buildActivity(ElearningMainActivity.class).setup().get();
        // The home page's bridge is given a goLoginPage call, the same JSON message the web page
        // would pass.
        bridge(main).callHandler("{\"method\":\"goLoginPage\"}");
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(ElearningLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        ActivityController<ElearningLoginActivity> screen = Robolectric.buildActivity(ElearningLoginActivity.class, toLogin).setup();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // Earlier starts were drained just above, so the assertNull below fails only if the
        // rotation restarts the app's start screen.
        Activity login = screen.recreate().get(); // a rotation: the login page comes back, once, not the app's start
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, screen.get().getSupportFragmentManager().getBackStackEntryCount());
        logIn(login, account, "abc12345");
        assertTrue(Backend.idle(10000, login::isFinishing));
        assertEquals(ElearningLoginActivity.RESULT_LOGIN, shadowOf(login).getResultCode());
        // Hands the login screen's result code and intent to the main screen, as the system would
        // on return, so the main screen can act on the login.
        shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return main;
    }

    private static void logIn(Activity login, String account, String password) {
        // Uses the same ids for every login call, so the fields are overwritten each time and
        // never appended to.
        fill(login, R.id.username, account, R.id.password, password);
        login.findViewById(R.id.login).performClick();
    }

    /** Types each (id, text) pair into the visible screen's fields. */
    private static void fill(Activity screen, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** The reset screen's own confirm button (the forgot screen beneath has one with the same id). */
    private static View reset(Activity login) {
        // Takes the first ResetPwdFragment in the manager's list. With none present, the
        // AssertionError below fails the test.
        for (android.support.v4.app.Fragment f : ((ElearningLoginActivity) login).getSupportFragmentManager().getFragments()) {
            if (f instanceof ResetPwdFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no reset screen");
    }

    private static String bad(String code) {
        // Always returns a code different from the one given: "111111" maps to "222222", anything
        // else to "111111". A null code throws NullPointerException.
        return code.equals("111111") ? "222222" : "111111";
    }

    private static boolean broadcast(String action) {
        // Scans every broadcast sent since the application was created, not only those from the
        // current step. An intent without the isSuccess extra counts as a failure.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction()) && intent.getBooleanExtra("isSuccess", false)) {
                return true;
            }
        }
        return false;
    }

    private static String prefs(String file, String key) {
        // Returns null when the key was never written to that preferences file.
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    private static CloudJSInterface bridge(Activity main) {
        // Takes the first WebView Backend.first finds under the window's decor view and returns
        // the object registered on it as the JavaScript interface named "phone".
        return (CloudJSInterface) shadowOf(first(main.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("phone");
    }
}
