/*
 * Robolectric tests for the user's own screens on ElearningMainActivity. Each test logs in with
 * Backend.login when needed, seeds orders and recharges through PersonalMethods, then starts one
 * screen with open on an activity built once per test. It waits for views, toasts, popup windows
 * and recorded server calls before checking them. collect sends collections through the app's own
 * ELearningWebService rather than seeding them on the server. view and text read views by id.
 */
package com.valdavio.littleant.elearning.fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.valdavio.littleant.elearning.Backend;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.activity.ElearningLoginActivity;
import com.valdavio.littleant.elearning.activity.ElearningMainActivity;
import com.valdavio.littleant.elearning.base.ELearningPagerFragment;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.elearning.utils.FontScaleUtils;
import com.valdavio.littleant.elearning.utils.SpUtil;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.stub.AccountMethods;
import com.valdavio.littleant.stub.PersonalMethods;
import com.valdavio.littleant.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

import static com.valdavio.littleant.elearning.Backend.first;
import static com.valdavio.littleant.elearning.Backend.last;
import static com.valdavio.littleant.elearning.Backend.toast;
import static com.valdavio.littleant.elearning.Backend.top;
import static com.valdavio.littleant.elearning.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own space, each screen started on the main activity as the issue says, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    private StubServer server;
    /**
     * The server's personal area, used to seed recharges and purchases and to restore its handlers
     * after a test overrides them.
     */
    private PersonalMethods billing;
    /**
     * Built by the first open call and kept for the whole test.
     */
    private ElearningMainActivity main;

    @Before
    public void setUp() {
        // A new server per test, so the recorded calls and seeded records start empty.
        server = Backend.start();
        billing = server.area(PersonalMethods.class);
    }

    /** Job 1 and its login gate: logged out, tabs 2 and 3 ask for login and fall back; a login refreshes them. */
    @Test
    public void homeTabsAskForLoginThenRefresh() {
        HomeFragment home = (HomeFragment) open(new HomeFragment());
        String discovery = main.getString(R.string.discovery_course), personal = main.getString(R.string.personal_center);
        // Logged out, asking for the personal tab leaves the discovery tab selected and starts the
        // login activity instead.
        home.setCurrentTabByTag(personal);
        assertEquals(discovery, home.getCurrentTabTag());
        assertEquals(ElearningLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Backend.login("student1", "abc12345");
        // Logging in alone is not seen by the home; the isLoginSuccess broadcast is what lets the
        // tab open and refresh.
        main.sendBroadcast(new Intent("isLoginSuccess").putExtra("isSuccess", true));
        home.setCurrentTabByTag(personal);
        Backend.idleFor(300);
        assertEquals(personal, home.getCurrentTabTag());
        assertEquals("张同学", text(home.getCurrentTabFragment(), R.id.tv_userName));
        // A second login and broadcast must rebind the open personal tab to the new user's name.
        Backend.login("student2", "abc12345");
        main.sendBroadcast(new Intent("isLoginSuccess").putExtra("isSuccess", true));
        Backend.idleFor(300);
        assertEquals("李同学", text(home.getCurrentTabFragment(), R.id.tv_userName));
    }

    /** Job 2: the subject pop-up (from findCourseSubject) rebuilds the purchased-courses page's address. */
    @Test
    public void myCourseFilterRebuildsPageUrl() {
        Backend.login("student1", "abc12345");
        Fragment mine = open(new MyCourseFragment());
        // The subject list comes from findCourseSubject; the popup is opened only after it has
        // been handled.
        waitFor(() -> called("findCourseSubject"));
        Backend.idleFor(300);
        view(mine, R.id.ll_course).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 2, 0);
        Backend.idleFor(300);
        assertEquals("数学", text(mine, R.id.tv_course));
        WebView web = first(main.getSupportFragmentManager().findFragmentById(R.id.webViewLayout).getView(), WebView.class);
        // The page address is rebuilt from the subject id 2 and user id 3001.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/elearning/getMyPurchaseCourseList/2/3001/-1"));
    }

    /** Job 3: collected courses, refreshed after un-collecting in the details, filtered by type, no more pages. */
    @Test
    public void myCollectionListsFiltersAndRefreshes() {
        Backend.login("student1", "abc12345");
        collect("1");
        collect("2");
        collect("3");
        Fragment collection = open(new MyCollectionFragment());
        ListView list = (ListView) view(collection, R.id.listview);
        // Three collected courses plus the footer make four rows.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("二年级阅读微课", ((com.valdavio.littleant.modle.ElCourse) list.getItemAtPosition(0)).getCourseName());
        list.performItemClick(null, 0, 0);
        waitFor(() -> top(main) instanceof DetailsCourseFragment && view(top(main), R.id.collectLayout) != null
                && called("findCourseByCourseId"));
        Backend.idleFor(500);
        // Un-collecting in the details, then going back, must reload the list to two courses plus
        // the footer.
        view(top(main), R.id.collectLayout).performClick();
        Backend.idleFor(2000);
        waitFor(() -> main.getString(R.string.Abolish_successful_collection).equals(toast()));
        ((DetailsCourseFragment) top(main)).back();
        waitFor(() -> list.getAdapter().getCount() == 3);
        waitFor(() -> called("findCourseSubject"));
        view(collection, R.id.ll_type).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 2, 0);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("2", ((com.valdavio.littleant.modle.ElCourse) list.getItemAtPosition(0)).getId());
        assertEquals("2", last("listCourseByCollect").getString("isseries"));
        // Counted before the scroll so the check at the end can show no further page was asked.
        int asked = server.calls().size();
        Backend.idleFor(100);
        ((AbsListView.OnScrollListener) collection).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TextView footer = (TextView) list.getAdapter().getView(1, null, list);
        assertEquals(main.getString(R.string.no_more_content), footer.getText().toString());
        // The footer reads no more content but is hidden.
        assertEquals(View.GONE, footer.getVisibility());
        Backend.idleFor(300);
        assertEquals(asked, server.calls().size());
    }

    /** Jobs 4 and 5: personal centre rows, the bound-phone toast, and the settings (switch, cache, update, quit). */
    @Test
    public void personalCentreAndSettings() throws Exception {
        Backend.login("student1", "abc12345");
        Fragment centre = open(new PersonSpaceFragment());
        // The row's tip shows the bound phone number; tapping it only toasts, since the number is
        // already bound.
        assertEquals("13800000001", text(view(centre, R.id.phone), R.id.tv_tip));
        view(centre, R.id.phone).performClick();
        assertEquals(main.getString(R.string.users_do_not_have_to_continue_binding), toast());

        File junk = new File(main.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // Three kilobytes in the cache directory, so the size shown before clearing is not 0K.
            out.write(new byte[3 * 1024]);
        }
        view(centre, R.id.setting).performClick();
        waitFor(() -> top(main) instanceof SettingFragment);
        Fragment setting = top(main);
        assertFalse("0K".equals(text(view(setting, R.id.clear_cache), R.id.tv_tip)));
        view(setting, R.id.clear_cache).performClick();
        waitFor(() -> "0K".equals(text(view(setting, R.id.clear_cache), R.id.tv_tip)));
        assertFalse(junk.exists());

        view(setting, R.id.class_reciver).performClick();
        // The switch's state is saved under class_reciver in the CLASS_NOTIFACATION store.
        assertEquals(true, SpUtil.get(SettingFragment.CLASS_NOTIFACATION, "class_reciver", false));

        view(setting, R.id.check_update).performClick();
        waitFor(() -> main.getString(R.string.the_latest_version).equals(toast()));

        view(setting, R.id.tv_quit).performClick();
        // Quitting clears the logged-in user and starts the main activity again.
        assertNull(ElApp.getInstance().getLoginUsers());
        assertEquals(ElearningMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The personal centre's phone row shows the number bound from it when the user comes back. */
    @Test
    public void phoneRowShowsNewlyBoundNumber() {
        // This user is logged in without a bound phone, so tapping the row opens the bind screen.
        Backend.login("student2", "abc12345");
        Fragment centre = open(new PersonSpaceFragment());
        view(centre, R.id.phone).performClick();
        waitFor(() -> top(main) instanceof BindPhoneNumFragment && top(main).getView() != null);
        Fragment bind = top(main);
        ((TextView) view(bind, R.id.et_phone)).setText("13700000002");
        view(bind, R.id.get_yzm).performClick();
        AccountMethods accounts = server.area(AccountMethods.class);
        // The verification code is read from the account area once the request for it has been
        // recorded.
        waitFor(() -> accounts.code("13700000002") != null);
        ((TextView) view(bind, R.id.et_yanzheng)).setText(accounts.code("13700000002"));
        view(bind, R.id.tv_bind).performClick();
        // Binding goes back to the centre, which must show the new number when it comes back.
        waitFor(() -> top(main) == centre);
        assertEquals("13700000002", text(view(centre, R.id.phone), R.id.tv_tip));
    }

    /** Job 6: from the default size, the slider's first tick saves 0.85, and the next screen started applies it. */
    @Test
    public void textSizeIsSavedAndAppliedAfterRestart() {
        Backend.login("student1", "abc12345");
        Fragment sizes = open(new SettingTextSizeFragment());
        View bar = view(sizes, R.id.rangebar);
        // The bar must be laid out before a touch can be mapped to a tick.
        waitFor(() -> bar.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // A press and release at x 1, the bar's left end, selects the first tick, saved as scale
        // 0.85.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 5, 0));
        Backend.idleFor(300);
        assertEquals(0.85f, main.getSharedPreferences("font_scale", 0).getFloat("scale", 0), 0.001);
        // Applying the size replaces the text size screen with a new instance.
        assertTrue(top(main) instanceof SettingTextSizeFragment && top(main) != sizes);

        // A newly built activity reads the saved scale into its configuration, and the helper
        // names it small.
        ElearningMainActivity again = Robolectric.buildActivity(ElearningMainActivity.class).setup().get();
        assertEquals(0.85f, again.getResources().getConfiguration().fontScale, 0.001);
        assertEquals(main.getString(R.string.small), FontScaleUtils.getInstance(again).getSizeStyle());
    }

    /** The text size helper keeps no screen alive once the screen is gone. */
    @Test
    public void fontScaleKeepsNoClosedScreen() throws InterruptedException {
        Context screen = new ContextWrapper(RuntimeEnvironment.getApplication());
        // The helper is given a context that nothing else holds.
        FontScaleUtils.getInstance(screen);
        WeakReference<Context> held = new WeakReference<>(screen);
        screen = null;
        // Garbage collection is asked for up to ten times, waiting 10 ms between tries, until the
        // context is gone.
        for (int i = 0; i < 10 && held.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(held.get());
    }

    /** Job 7: balance, recharge rows (success and failure) and the consumption paid from the balance. */
    @Test
    public void wallet() {
        Backend.login("student1", "abc12345");
        // One successful recharge of 50 and one failed one of 20; then course 3 is bought with
        // antpay and course 1 with alipay.
        billing.recharge("3001", 50, true);
        billing.recharge("3001", 20, false);
        billing.buy("3001", "3", "antpay");
        billing.buy("3001", "1", "alipay");
        Fragment wallet = open(new SelfMoneyFragment());
        waitFor(() -> "1元".equals(text(wallet, R.id.moneyNum)));

        Backend.idleFor(100);
        view(wallet, R.id.record).performClick();
        waitFor(() -> top(main) instanceof ELearningPagerFragment);
        ELearningPagerFragment records = (ELearningPagerFragment) top(main);
        waitFor(() -> records.getItem(0).getView() != null);
        ListView recharges = (ListView) view(records.getItem(0), R.id.listView);
        waitFor(() -> recharges.getChildCount() >= 2);
        // The later, failed recharge is row 0 and the earlier, successful one row 1.
        assertEquals(main.getString(R.string.Recharge_failed), text(recharges.getChildAt(0), R.id.title));
        assertEquals(main.getString(R.string.Recharge_successfully), text(recharges.getChildAt(1), R.id.title));
        assertEquals("+50元", text(recharges.getChildAt(1), R.id.moneyNum));
        // A failed recharge's amount is drawn in grey, 0xFF999999.
        assertEquals(0xFF999999, ((TextView) recharges.getChildAt(0).findViewById(R.id.moneyNum)).getCurrentTextColor());
        records.setCurrentItem(1);
        waitFor(() -> records.getItem(1).getView() != null);
        ListView spent = (ListView) view(records.getItem(1), R.id.listView);
        waitFor(() -> spent.getAdapter() != null && spent.getAdapter().getCount() == 2);
        // The consumption tab asks only for orders paid through antpay.
        assertEquals("antpay", last("queryPageByOrder").getString("channel"));
    }

    /** Job 8: the paid orders, the latest first; a row opens its course. */
    @Test
    public void orders() {
        Backend.login("student1", "abc12345");
        billing.buy("3001", "3", "alipay");
        billing.buy("3001", "1", "alipay");
        Fragment orders = open(new SelfOrderFragment());
        ListView list = (ListView) view(orders, R.id.listView);
        waitFor(() -> list.getChildCount() >= 2);
        // The later order, course 1 priced 99, is row 0.
        assertEquals("一年级数学思维系列课", text(list.getChildAt(0), R.id.title));
        assertEquals("¥  99", text(list.getChildAt(0), R.id.money));
        // Row 1 is the earlier order, course 3, which opens its detail.
        list.performItemClick(null, 1, 0);
        waitFor(() -> top(main) instanceof DetailsCourseFragment && called("findCourseByCourseId"));
        assertEquals("3", last("findCourseByCourseId").getString("id"));
    }

    /** Orders over three pages: a failed next page is asked again, and after a failed refresh the next scroll asks page 3. */
    @Test
    public void ordersPageOnAfterAFailedPageOrRefresh() {
        Backend.login("student1", "abc12345");
        // 25 orders at 10 per page: pages of 10, 10 and 5.
        for (int i = 0; i < 25; i++) {
            billing.buy("3001", "1", "alipay");
        }
        SelfOrderFragment orders = (SelfOrderFragment) open(new SelfOrderFragment());
        ListView list = (ListView) view(orders, R.id.listView);
        // The first page of ten plus the footer.
        waitFor(() -> list.getAdapter().getCount() == 10 + 1); // and the footer
        server.on("queryPageByOrder", p -> {
            throw new StubServer.Fail("网络错误");
        });
        // Page 2 fails, making the second request; the page number must stay at 2.
        scrollToEnd(orders, list);
        waitFor(() -> Backend.calls("queryPageByOrder").size() == 2);
        billing.register(server); // the stand-in answers again
        scrollToEnd(orders, list);
        // After the server answers again, the next scroll asks page 2 again, giving 20 orders plus
        // the footer.
        waitFor(() -> list.getAdapter().getCount() == 20 + 1);
        assertEquals("2", last("queryPageByOrder").getString("pageNo"));

        server.on("queryPageByOrder", p -> {
            throw new StubServer.Fail("网络错误");
        });
        // A failing refresh is request 4; it must not reset the paging state already reached.
        orders.onRefresh();
        waitFor(() -> Backend.calls("queryPageByOrder").size() == 4);
        billing.register(server);
        scrollToEnd(orders, list);
        waitFor(() -> Backend.calls("queryPageByOrder").size() == 5);
        // The next scroll therefore asks page 3, and the last 5 orders make 25 plus the footer.
        assertEquals("3", last("queryPageByOrder").getString("pageNo"));
        waitFor(() -> list.getAdapter().getCount() == 25 + 1);
    }

    /** Shows the list's last rows (Robolectric lays it out when asked) and stops there, as a user's scroll does. */
    private static void scrollToEnd(Fragment page, ListView list) {
        // Count minus 2 is the last order row, just above the footer.
        list.setSelection(list.getAdapter().getCount() - 2);
        // Measuring and laying out the list makes its visible rows match the new selection before
        // the fragment looks at them.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        ((AbsListView.OnScrollListener) page).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Rows with missing values: a single lesson without times, an order's course without a series flag, recycled order rows. */
    @Test
    public void rowsWithMissingValuesShowOnlyTheirOwn() {
        Backend.login("student1", "abc12345");
        // One collected single course with no times, so its date text must stay empty.
        server.on("listCourseByCollect", p -> StubServer.page(JSON.parseArray("[{\"id\":\"9\",\"courseName\":\"单节课\",\"isSeries\":\"2\",\"courseType\":{\"name\":\"数学\"}}]"), 1, 20));
        ListView collected = (ListView) view(open(new MyCollectionFragment()), R.id.listview);
        waitFor(() -> collected.getAdapter().getCount() > 0 && collected.getItemAtPosition(0) != null);
        assertEquals("", text(collected.getAdapter().getView(0, null, collected), R.id.tv_des));

        // Three orders: row 0 complete, row 1 with a course but no times, publisher or price, row
        // 2 with an id only.
        server.on("queryPageByOrder", p -> StubServer.page(JSON.parseArray("[{\"id\":\"1\",\"createTime\":1765000000000,\"course\":{\"courseName\":\"一年级数学思维系列课\","
                + "\"isSeries\":\"1\",\"startTime\":1765000000000,\"endTime\":1767600000000,\"publisher\":\"小蚂蚁数学组\",\"isFree\":\"2\",\"money\":\"99\"}},"
                + "{\"id\":\"2\",\"course\":{\"courseName\":\"二年级阅读微课\",\"isFree\":\"0\"}},{\"id\":\"3\"}]"), 1, 20));
        ListView orders = (ListView) view(open(new SelfOrderFragment()), R.id.listView);
        waitFor(() -> orders.getAdapter().getCount() >= 3);
        // Row 0 is bound first so that binding row 1 into the same view must clear its time,
        // publisher and price.
        View row = orders.getAdapter().getView(0, null, orders);
        orders.getAdapter().getView(1, row, orders);
        assertEquals("二年级阅读微课", text(row, R.id.title));
        for (int id : new int[]{R.id.orderTime, R.id.time, R.id.userName, R.id.money}) {
            assertEquals("", text(row, id));
        }
        // An order without a course must clear the title as well.
        orders.getAdapter().getView(2, row, orders);
        assertEquals("", text(row, R.id.title));
    }

    private Fragment open(Fragment fragment) {
        if (main == null) {
            // The activity is built once; further calls start their screens on top of the same
            // stack.
            main = Robolectric.buildActivity(ElearningMainActivity.class).setup().get();
        }
        main.startFragment((com.valdavio.littleant.elearning.base.ElearningBaseFragment) fragment);
        // Waits for the view, then idles so the screen's first replies are bound before the caller
        // reads it.
        waitFor(() -> fragment.getView() != null);
        Backend.idleFor(300);
        return fragment;
    }

    /** Collects courseId through the app's own request, as the details screen does. */
    private void collect(String courseId) {
        // An array so the anonymous request can mark completion; both callbacks set it, so a
        // failed request also ends the wait.
        final boolean[] done = new boolean[1];
        ELearningWebService.getInsance(RuntimeEnvironment.getApplication()).addCollection(new ObjectRequest<Boolean, QXResponse<Boolean>>() {
            @Override
            public void onResponse(QXResponse<Boolean> response) {
                done[0] = true;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                done[0] = true;
            }
        }, courseId, "3001");
        waitFor(() -> done[0]);
    }

    private boolean called(String method) {
        // True once the server has recorded at least one call of the method during this test.
        return last(method) != null;
    }

    private static View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private static String text(Fragment fragment, int id) {
        // Reads the text of the fragment's view by id; the View overload also serves list rows and
        // settings rows.
        return text(fragment.getView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
