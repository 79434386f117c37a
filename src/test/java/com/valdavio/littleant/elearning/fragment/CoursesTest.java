/*
 * Robolectric tests that drive ElearningMainActivity against a fresh StubServer per test. Pages
 * are opened either through the home page's JavaScript bridge or with startFragment. Each test
 * uses waitFor until views and the server's recorded calls reach the expected state, then checks
 * views, toasts, broadcasts and the records that CourseMethods keeps. main, controller and bridge
 * are set by startMain and replaced by recreate. open calls startMain when main is still null, so
 * a test can begin with open. The recorded calls, read with last and calls, show what the app
 * sent.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdavio.littleant.elearning.Backend;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.activity.ElearningMainActivity;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ELStudentLiveClassFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ELearningWebViewFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ElearningTeacherElearningReviewFragment;
import com.valdavio.littleant.elearning.js.CloudJSInterface;
import com.valdavio.littleant.modle.ElCourseType;
import com.valdavio.littleant.stub.CourseMethods;
import com.valdavio.littleant.stub.StubServer;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.valdavio.littleant.elearning.Backend.find;
import static com.valdavio.littleant.elearning.Backend.first;
import static com.valdavio.littleant.elearning.Backend.last;
import static com.valdavio.littleant.elearning.Backend.toast;
import static com.valdavio.littleant.elearning.Backend.top;
import static com.valdavio.littleant.elearning.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: course detail, schedule, evaluations, teacher space, discovery lists, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    /**
     * The server built in setUp; tests override single methods with on, and read recorded requests
     * through it.
     */
    private StubServer server;
    /**
     * The course area of the server, used to seed payments and to read back collections and watch
     * history per user id.
     */
    private CourseMethods courses;
    /**
     * Set only by startMain; recreate depends on it, so a test must have started main through
     * startMain or open before calling recreate.
     */
    private ActivityController<ElearningMainActivity> controller;
    private ElearningMainActivity main;
    /**
     * The object the home WebView exposes as "phone"; callHandler with a JSON method call acts as
     * the home page does.
     */
    private CloudJSInterface bridge;

    @Before
    public void setUp() {
        // A new server per test, so collections, payments and recorded calls never carry over
        // between tests.
        server = Backend.start();
        courses = server.area(CourseMethods.class);
    }

    /** Job 1: the home page opens a course; its header and tabs fill; an unknown id shows nothing. */
    @Test
    public void homePageOpensCourse() {
        // open returns only once the detail is visible and the schedule tab has a view, so the
        // header and tabs below are already bound.
        DetailsCourseFragment details = open("1");
        assertEquals("¥99", text(details, R.id.moneyText));
        assertEquals("12人报名", text(details, R.id.userNum));
        assertEquals(View.VISIBLE, view(details, R.id.bottomLayout).getVisibility());
        assertEquals(View.GONE, view(details, R.id.coursePlayImage).getVisibility());
        assertEquals(R.drawable.icon_no_collect, drawable(details, R.id.image_collect));
        DetailsCoursePagerFragment tabs = find(main, DetailsCoursePagerFragment.class);
        // Three tabs: item 0 is the introduction, item 1 the schedule list and item 2 the
        // evaluations, as the casts and lookups in later tests use them.
        assertEquals(3, tabs.getTotleItem());
        assertEquals("一年级数学思维系列课", text(tabs.getItem(0), R.id.courseName));

        // open cannot be used for an unknown id, because it waits for screenView to turn visible;
        // the bridge is called directly instead.
        bridge.callHandler("{\"method\":\"selectCourse\",\"id\":\"99\"}");
        waitFor(() -> server.calls().size() > 0 && "99".equals(last("findCourseByCourseId").getString("id")));
        // Waiting for the recorded request is not enough; the idle lets the empty reply reach the
        // detail before its visibility is read.
        Backend.idleFor(500);
        assertEquals(View.INVISIBLE, view(find(main, DetailsCourseFragment.class), R.id.screenView).getVisibility());
    }

    /** Job 2 and its rule: collecting and un-collecting toggle the icon and the stand-in's collection. */
    @Test
    public void collectToggles() {
        // Logging in gives user id 3001, which keys the collection checked below and the pay
        // address in the next test.
        Backend.login("student1", "abc12345");
        DetailsCourseFragment details = open("1");
        view(details, R.id.collectLayout).performClick();
        waitFor(() -> drawable(details, R.id.image_collect) == R.drawable.icon_has_collect);
        assertEquals("收藏成功", toast());
        assertEquals("1", courses.collections("3001").get(0).getString("id"));

        // A second detail screen for the same course starts with the collected icon, so the state
        // comes from the server and not from the first fragment.
        DetailsCourseFragment again = open("1");
        assertEquals(R.drawable.icon_has_collect, drawable(again, R.id.image_collect));
        view(again, R.id.collectLayout).performClick();
        waitFor(() -> drawable(again, R.id.image_collect) == R.drawable.icon_no_collect);
        assertEquals("已取消收藏", toast());
        // Un-collecting removes the only entry, leaving the user's collection empty.
        assertTrue(courses.collections("3001").isEmpty());
    }

    /** Job 3, open course: sign-up opens the pay page; closing it reloads the order and broadcasts isSignUp. */
    @Test
    public void signUpOpensPayPage() {
        Backend.login("student1", "abc12345");
        DetailsCourseFragment details = open("1");
        // baoming is the sign-up button; for a free-to-join course it goes straight to the pay
        // page in a web view.
        view(details, R.id.baoming).performClick();
        waitFor(() -> top(main) instanceof ELearningWebViewFragment);
        WebView web = first(top(main).getView(), WebView.class);
        // The address carries the user and course ids; the trailing ampersand allows further
        // parameters after them.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("pay/createOrder.jsp?userId=3001&courseId=1&"));

        // The payment is recorded before the pay page closes, so the order reload triggered by
        // closing sees the course as paid.
        courses.markPaid("3001", "1");
        ((ELearningWebViewFragment) top(main)).finish();
        // The paid state is the reverse of the unpaid one checked in the first test: sign-up bar
        // gone, play image shown.
        waitFor(() -> view(details, R.id.bottomLayout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(details, R.id.coursePlayImage).getVisibility());
        boolean signUp = false;
        // Any isSignUp broadcast with isSuccess true passes, whatever its position among the
        // recorded broadcasts.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            signUp |= "isSignUp".equals(intent.getAction()) && intent.getBooleanExtra("isSuccess", false);
        }
        assertTrue(signUp);
    }

    /** Job 3, full course: the limit check asks the stand-in and refuses without opening the pay page. */
    @Test
    public void fullCourseIsRefused() {
        Backend.login("student1", "abc12345");
        DetailsCourseFragment details = open("2");
        // A purchase of course 2 by another user id (3002) fills the course before the tap, so the
        // limit check refuses this user.
        courses.markPaid("3002", "2");
        view(details, R.id.baoming).performClick();
        waitFor(() -> "报名人数已满".equals(toast()));
        assertNotNull(last("findBuyCourseLimit"));
        // The idle gives a wrongly opened pay page time to appear; the detail must still be on top
        // afterwards.
        Backend.idleFor(500);
        assertTrue(top(main) instanceof DetailsCourseFragment);
    }

    /** Job 4: the introduction lists the teachers; a teacher's space lists their courses, which open their detail. */
    @Test
    public void teacherSpaceFromIntroduction() {
        open("1");
        // Item 0 of the pager is the introduction tab, which holds the teacher list.
        DetailsCourseIntroduceFragment intro = (DetailsCourseIntroduceFragment) find(main, DetailsCoursePagerFragment.class).getItem(0);
        ListView teachers = (ListView) view(intro, R.id.listView);
        assertEquals(2, teachers.getAdapter().getCount());
        // Position 0 opens the first teacher's space; the wait checks the teacher's name is bound,
        // not just that the screen opened.
        teachers.performItemClick(null, 0, 0);
        waitFor(() -> top(main) instanceof TeacherSpaceAllFragment && "王老师".equals(text(top(main), R.id.teacherName)));
        TeacherSpacePagerFragment space = find(main, TeacherSpacePagerFragment.class);
        // The space moves itself to tab 1, its course list, once loaded.
        waitFor(() -> space.getCurrentItem() == 1);
        ListView list = (ListView) view(space.getItem(1), R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        // Position 2 of the teacher's four courses is the one priced ¥19, which the detail header
        // must show.
        list.performItemClick(null, 2, 0);
        waitFor(() -> top(main) instanceof DetailsCourseFragment && "¥19".equals(text(top(main), R.id.moneyText)));
    }

    /** A re-created (rotated) teacher space keeps its teacher and tabs: no restart, and they are on top. */
    @Test
    public void teacherSpaceComesBackAfterRecreate() {
        // A local controller shadows the field, so the recreate helper cannot be used here and its
        // steps are repeated inline.
        ActivityController<ElearningMainActivity> controller = Robolectric.buildActivity(ElearningMainActivity.class).setup();
        main = controller.get();
        waitFor(() -> top(main) instanceof ELearningWebViewFragment && top(main).getView() != null);
        ((ElearningBaseFragment) top(main)).startFragment(new TeacherSpaceAllFragment("1001"));
        waitFor(() -> find(main, TeacherEvaluateFragment.class) != null && find(main, TeacherEvaluateFragment.class).getView() != null);
        // Drains the started-activity queue so the check after recreation sees only activities
        // started by the recreation itself.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        controller.recreate();
        main = controller.get();
        Backend.idleFor(300);
        // No started activity means the re-created main did not restart the app.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> top(main) instanceof TeacherSpaceAllFragment && "王老师".equals(text(top(main), R.id.teacherName)));
        // All three tabs of the space (courses, evaluations, introduction) must come back bound
        // with data, not empty.
        assertEquals(4, ((ListView) view(find(main, TeacherCourseFragment.class), R.id.listView)).getAdapter().getCount());
        assertEquals("共3条评价", text(find(main, TeacherEvaluateFragment.class), R.id.evaluateNum));
        assertEquals("十年小学数学教学经验", text(find(main, TeacherIntroductionFragment.class), R.id.teacherIntroduction));
    }

    /** A recycled evaluation row bound to an evaluation without content, author, time, lesson or course keeps nothing of the last. */
    @Test
    public void evaluationRowShowsOnlyItsOwnValues() {
        // The teacher's answer holds one complete evaluation and one empty object, so the same row
        // can be bound to both.
        server.on("findUserById", p -> JSON.parseObject("{\"userName\":\"王老师\",\"courses\":[],\"evaluates\":[{\"content\":\"讲得很清楚\",\"videoNum\":\"1\","
                + "\"createTime\":1765010000000,\"user\":{\"userName\":\"小明\",\"avatar\":\"http://" + StubServer.HOST + ":8080/files/avatar/2001.png\"},"
                + "\"course\":{\"courseName\":\"一年级数学思维系列课\"}},{}]}"));
        startMain();
        ((ElearningBaseFragment) top(main)).startFragment(new TeacherSpaceAllFragment("1001"));
        waitFor(() -> find(main, TeacherEvaluateFragment.class) != null && find(main, TeacherEvaluateFragment.class).getView() != null);
        ListView list = (ListView) view(find(main, TeacherEvaluateFragment.class), R.id.listView);
        // Row 1 is the complete evaluation, bound into a new view.
        View row = list.getAdapter().getView(1, null, list);
        // Waiting for the avatar means a drawable is really set before reuse, so a null afterwards
        // shows the binder cleared it.
        waitFor(() -> ((ImageView) row.findViewById(R.id.userImage)).getDrawable() != null);
        // Row 2, the empty evaluation, is bound into the same view as convertView, as a scrolled
        // list recycles it.
        list.getAdapter().getView(2, row, list);
        for (int id : new int[]{R.id.content, R.id.userName, R.id.time, R.id.keshi, R.id.courseName}) {
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
        }
        assertNull(((ImageView) row.findViewById(R.id.userImage)).getDrawable());
    }

    /** Rule: an unpaid course shows the sign-up bar, and its lessons and evaluation editor stay closed. */
    @Test
    public void unpaidCourseStaysClosed() {
        Backend.login("student1", "abc12345");
        open("1");
        DetailsCoursePagerFragment tabs = find(main, DetailsCoursePagerFragment.class);
        ((ListView) view(tabs.getItem(1), R.id.listView)).performItemClick(null, 1, 0);
        assertEquals("您还没有报名该课程", toast());
        tabs.setCurrentItem(2);
        waitFor(() -> tabs.getItem(2).getView() != null);
        // The evaluation tab's rating area is the editor's entry point; unpaid, it toasts instead
        // of opening EditEvaluateFragment.
        view(tabs.getItem(2), R.id.ratingLayout).performClick();
        waitFor(() -> "您还没有购买该课程".equals(toast()));
        assertTrue(top(main) instanceof DetailsCourseFragment);
    }

    /** Job 5: a paid course plays: not-started toast, review from the header, live class with watch history. */
    @Test
    public void paidCoursePlaysLessons() {
        Backend.login("student1", "abc12345");
        courses.markPaid("3001", "1");
        DetailsCourseFragment details = open("1");
        assertEquals(View.VISIBLE, view(details, R.id.coursePlayImage).getVisibility());
        ListView lessons = (ListView) view(find(main, DetailsCoursePagerFragment.class).getItem(1), R.id.listView);
        // The lesson tab decides from the order query whether the course is paid; tapping before
        // that reply is handled would be judged unpaid.
        waitFor(() -> last("findOderByUserIdByCourseId") != null);
        Backend.idleFor(300);
        // Position 2 is a live lesson that has not started, which only toasts.
        lessons.performItemClick(null, 2, 0);
        waitFor(() -> "直播还没有开始".equals(toast()));

        // The header's play image is shown only for a paid course and opens the review screen.
        view(details, R.id.coursePlayImage).performClick();
        waitFor(() -> top(main) instanceof ElearningTeacherElearningReviewFragment);

        // The review screen is on top, so the course is opened again to reach its schedule.
        open("1");
        ListView again = (ListView) view(find(main, DetailsCoursePagerFragment.class).getItem(1), R.id.listView);
        // Position 1 enters the live class and records a watch-history entry for its video id 12.
        again.performItemClick(null, 1, 0);
        waitFor(() -> top(main) instanceof ELStudentLiveClassFragment);
        assertEquals("12", courses.watchHistory("3001").get(0).getString("videoId"));
        recreate(); // the class entered from a lesson comes back, not the app's start
        // Without waiting, the live class must already be on top after recreate's idle.
        assertTrue(top(main) instanceof ELStudentLiveClassFragment);
    }

    /** Job 6: the evaluation editor checks its input, submits, and the tab shows the new evaluation. */
    @Test
    public void writeEvaluation() {
        Backend.login("student1", "abc12345");
        courses.markPaid("3001", "1");
        open("1");
        DetailsCoursePagerFragment tabs = find(main, DetailsCoursePagerFragment.class);
        tabs.setCurrentItem(2);
        waitFor(() -> tabs.getItem(2).getView() != null);
        Fragment tab = tabs.getItem(2);
        // The tab starts with a 4.0 score from two comments; the submit below must raise the count
        // to three.
        assertEquals("4.0分", text(tab, R.id.scoreNum));
        assertEquals("2条评论", text(tab, R.id.commentNum));
        view(tab, R.id.ratingLayout).performClick();
        waitFor(() -> top(main) instanceof EditEvaluateFragment);
        EditEvaluateFragment editor = (EditEvaluateFragment) top(main);

        // The editor checks content, then lesson, then score, toasting for the first missing one
        // and sending nothing.
        editor.getRightText().performClick();
        assertEquals("输入内容不能为空", toast());
        ((TextView) view(editor, R.id.editText)).setText("例题讲得透");
        editor.getRightText().performClick();
        assertEquals("请选择课时", toast());
        view(editor, R.id.chooseZJ).performClick();
        // The chooser is a popup window; the idle lets it finish opening before its grid is
        // tapped.
        Backend.idleFor(100); // the window dims before a user's next tap
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((GridView) popup.findViewById(R.id.gridView)).performItemClick(null, 1, 0);
        popup.findViewById(R.id.sure).performClick();
        assertEquals("第2课时", text(editor, R.id.chooseZJ));
        editor.getRightText().performClick();
        assertEquals("请打分", toast());
        ((ViewGroup) view(editor, R.id.ratingBar)).getChildAt(2).performClick();
        editor.getRightText().performClick();

        // The tab reloads after submission; the count reaching three proves the reload and the new
        // evaluation.
        waitFor(() -> "3条评论".equals(text(tab, R.id.commentNum)));
        JSONObject sent = last("addEvaluate");
        assertEquals("1", sent.getString("courseId"));
        assertEquals("3", sent.getString("level"));
        assertEquals("2", sent.getString("videoNum"));
    }

    /** Job 7: the discovery list shows the banner and grouped courses; "more" opens the paged list; the stage picker picks a grade. */
    @Test
    public void discoveryAndMoreCourses() {
        startMain();
        ((ELearningWebViewFragment) top(main)).startFragment(new DiscoveryCourseItemAllFragment(null, null));
        waitFor(() -> top(main) instanceof DiscoveryCourseItemAllFragment
                && ((ListView) view(top(main), R.id.listview)).getAdapter().getCount() == 6);
        assertEquals(2, ((android.support.v4.view.ViewPager) view(top(main), R.id.viewpager)).getAdapter().getCount());
        ListView grouped = (ListView) view(top(main), R.id.listview);
        // Row 1 is bound here only to tap its more button, which opens the paged course list.
        grouped.getAdapter().getView(1, null, grouped).findViewById(R.id.tv_more_course).performClick();
        waitFor(() -> top(main) instanceof MoreCoursesFragment && ((MoreCoursesFragment) top(main)).getTotleItem() == 4);
        MoreCourseItemFragment all = (MoreCourseItemFragment) ((MoreCoursesFragment) top(main)).getItem(0);
        waitFor(() -> all.getView() != null && ((ListView) view(all, R.id.listview)).getAdapter().getCount() >= 2);
        // The first tab of the more list asks for series courses (isseries 1).
        assertEquals("listCourseContainWeiKe", last("listCourseContainWeiKe").getString("method"));
        assertEquals("1", last("listCourseContainWeiKe").getString("isseries"));

        DiscoveryCourseFragment stages = new DiscoveryCourseFragment();
        ((ElearningBaseFragment) top(main)).startFragment(stages);
        waitFor(() -> top(main) == stages && stages.getTotleItem() == 4);
        // The left title opens an alert dialog with one row per stage, each row holding a grid of
        // grades.
        stages.getLeftText().performClick();
        ListView rows = first(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(4, rows.getAdapter().getCount());
        ((GridView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.grid)).performItemClick(null, 1, 0);
        assertEquals("一年级", stages.getLeftText().getText().toString());
        assertEquals("101", main.getSharedPreferences("sp_course_type", 0).getString("courseTypeId", ""));
    }

    /** Discovery by class: a subject's series, then its single courses, under their headings; a row opens its course. */
    @Test
    public void discoveryItemListsSeriesThenSingleCourses() {
        startMain();
        // primary is the stage, sent as course_class 1; maths is the subject, sent as coursetypeid
        // 2.
        ElCourseType primary = new ElCourseType(), maths = new ElCourseType();
        primary.setId("1");
        maths.setId("2");
        maths.setName("数学");
        ((ELearningWebViewFragment) top(main)).startFragment(new DiscoveryCourseItemFragment(maths, primary));
        // Three rows: the series heading, the one series course and the single-course heading.
        waitFor(() -> top(main) instanceof DiscoveryCourseItemFragment && ((ListView) view(top(main), R.id.listview)).getCount() == 3);
        DiscoveryCourseItemFragment item = (DiscoveryCourseItemFragment) top(main);
        ListView list = (ListView) view(item, R.id.listview);
        String[] rows = {"系列课", "一年级数学思维系列课", "单节课"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
        }
        // The series list is asked first and the single one last, so the last call carries
        // isseries 2 with the same stage and subject.
        JSONObject single = last("listCourseContainWeiKe");
        assertEquals("2", single.getString("isseries"));
        assertEquals("1", single.getString("course_class"));
        assertEquals("2", single.getString("coursetypeid"));

        // A refresh repeats both requests: two from the first load plus two make four.
        item.onRefresh();
        waitFor(() -> Backend.calls("listCourseContainWeiKe").size() == 4);
        // Row 1 is the series course, which opens course 1.
        list.performItemClick(null, 1, 0);
        waitFor(() -> top(main) instanceof DetailsCourseFragment && last("findCourseByCourseId") != null);
        assertEquals("1", last("findCourseByCourseId").getString("id"));
    }

    /** Finds: a single course without times shows its introduction; an empty reload stops the schedule's spinner and closes its loading dialog; a login after an empty course load reloads it by id. */
    @Test
    public void courseWithoutTimesOrAnswer() {
        Backend.login("student1", "abc12345");
        // Course 2 is answered without its start and end times; the introduction must still bind
        // its name.
        server.on("findCourseByCourseId", p -> { // course 2, a single course, without its times
            JSONObject course = courses.course(p.getString("id"), "");
            course.remove("startTime");
            course.remove("endTime");
            return course;
        });
        open("2");
        assertEquals("初一英语口语单节课", text(find(main, DetailsCourseIntroduceFragment.class), R.id.courseName));

        // From here every course request is answered with null.
        server.on("findCourseByCourseId", p -> null); // the course is gone
        ExSwipeRefreshLayout schedule = (ExSwipeRefreshLayout) view(find(main, DetailsCourseScheduleFragment.class), R.id.refreshLayout);
        // The null reload must still stop the spinner rather than leave it running.
        schedule.autoRefresh();
        Backend.idleFor(300);
        assertFalse(schedule.isRefreshing());
        // Course 99 opens a second, empty detail above course 2.
        bridge.callHandler("{\"method\":\"selectCourse\",\"id\":\"99\"}");
        waitFor(() -> "99".equals(last("findCourseByCourseId").getString("id")));
        // Counted before the login broadcast so the wait below checks exactly the reloads it
        // causes.
        int loads = Backend.calls("findCourseByCourseId").size();
        // a login reloads both open course pages, course 2 and the empty one of course 99
        main.sendBroadcast(new Intent("isLoginSuccess").putExtra("isSuccess", true));
        // Both open details reload, two requests in all; afterwards no loading dialog may stay
        // showing.
        waitFor(() -> Backend.calls("findCourseByCourseId").size() == loads + 2);
        Backend.idleFor(300);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /** Finds: the discovery and more-course lists bind courses without times or series type, a recycled row keeps no date or icon of its last course, a tap on the banner header opens nothing, and a stage picker opened before the stages came fills when they come. */
    @Test
    public void discoveryListsOddCourses() {
        // Two copies of course 2: one loses its times, the other its series type.
        JSONObject untimed = courses.course("2", ""), untyped = courses.course("2", "");
        untimed.remove("startTime");
        untimed.remove("endTime");
        untyped.remove("isSeries");
        // Course 3 comes first so it can serve as the fully bound row in assertRowsForget.
        List<JSONObject> odd = Arrays.asList(courses.course("3", ""), untimed, untyped);
        server.on("listCourseAll", p -> odd);
        // Page 1 of 20 holds all three courses.
        server.on("listCourseContainWeiKe", p -> StubServer.page(odd, 1, 20));
        startMain();
        ((ELearningWebViewFragment) top(main)).startFragment(new DiscoveryCourseItemAllFragment(null, null));
        // Four rows: the banner header at 0 and the three courses at 1 to 3.
        waitFor(() -> top(main) instanceof DiscoveryCourseItemAllFragment && ((ListView) view(top(main), R.id.listview)).getCount() == 4);
        assertRowsForget((ListView) view(top(main), R.id.listview), 1);
        ((ListView) view(top(main), R.id.listview)).performItemClick(null, 0, 0);
        Backend.idleFor(300);
        assertTrue(top(main) instanceof DiscoveryCourseItemAllFragment);

        ((ElearningBaseFragment) top(main)).startFragment(new DiscoveryCourseItemFragment(new ElCourseType(), null));
        // Eight rows; the courses again start at position 1.
        waitFor(() -> top(main) instanceof DiscoveryCourseItemFragment && ((ListView) view(top(main), R.id.listview)).getCount() == 8);
        assertRowsForget((ListView) view(top(main), R.id.listview), 1);

        ((ElearningBaseFragment) top(main)).startFragment(new MoreCoursesFragment("2", null));
        waitFor(() -> top(main) instanceof MoreCoursesFragment && ((MoreCoursesFragment) top(main)).getTotleItem() == 4);
        Fragment more = ((MoreCoursesFragment) top(main)).getItem(0);
        waitFor(() -> more.getView() != null && ((ListView) view(more, R.id.listview)).getAdapter().getCount() >= 3);
        // The more-course list has no header, so the courses start at position 0.
        assertRowsForget((ListView) view(more, R.id.listview), 0);

        CountDownLatch tapped = new CountDownLatch(1);
        // The stage request blocks the server's answer until the latch opens, at most ten seconds.
        server.on("findCourseClass", p -> { // the stages come only after the picker is open
            try {
                tapped.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new StubServer.Fail("interrupted");
            }
            return StubServer.data("courses").get("stages");
        });
        DiscoveryCourseFragment stages = new DiscoveryCourseFragment();
        ((ElearningBaseFragment) top(main)).startFragment(stages);
        // Idling lets the picker fragment start and send its stage request, which is now held
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        stages.getLeftText().performClick();
        // The latch opens only after the tap, so the dialog is already shown when the stages
        // arrive.
        tapped.countDown();
        ListView rows = first(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        // The open dialog's list must fill to the four stages without being reopened.
        waitFor(() -> rows.getAdapter().getCount() == 4);
    }

    /** Binds course 3's row (a date and the class icon), then into that same view the course without times, and again the one without series type. */
    private static void assertRowsForget(ListView list, int first) {
        View row = null;
        for (int i = 1; i <= 2; i++) {
            // Rebinding the complete course also checks that an earlier clearing leaves no lasting
            // effect on the view.
            row = list.getAdapter().getView(first, row, list);
            assertFalse(((TextView) row.findViewById(R.id.tv_des)).getText().toString().isEmpty());
            assertEquals(View.VISIBLE, row.findViewById(R.id.im_is_vClass).getVisibility());
            list.getAdapter().getView(first + i, row, list);
            assertEquals("", ((TextView) row.findViewById(R.id.tv_des)).getText().toString());
            assertEquals(View.GONE, row.findViewById(R.id.im_is_vClass).getVisibility());
        }
    }

    /**
     * Rule: a re-created main activity (rotation, process restore) keeps the open course, its header and tabs, and does
     * not restart the app; after a second one, back closes the course onto the home page.
     */
    @Test
    public void courseSurvivesRecreate() {
        open("1");
        recreate();
        waitFor(() -> top(main) instanceof DetailsCourseFragment && "¥99".equals(text(top(main), R.id.moneyText)));
        // Exactly one course pager after recreation; a second would mean the tabs were added
        // again.
        assertEquals(1, Backend.fragments(main).stream().filter(f -> f instanceof DetailsCoursePagerFragment).count());
        assertEquals("一年级数学思维系列课", text(find(main, DetailsCourseIntroduceFragment.class), R.id.courseName));
        // Three rows show the schedule reloaded its lessons.
        assertEquals(3, ((ListView) view(find(main, DetailsCourseScheduleFragment.class), R.id.listView)).getCount());
        find(main, DetailsCoursePagerFragment.class).setCurrentItem(2);
        waitFor(() -> find(main, DetailsCourseEvaluateFragment.class) != null && "4.0分".equals(text(find(main, DetailsCourseEvaluateFragment.class), R.id.scoreNum)));

        // A second recreation happens while the home page below has never been shown, which back
        // must still reach.
        recreate(); // a second rotation, the home page below never shown
        main.onBackPressed();
        waitFor(() -> top(main) instanceof HomeWebViewFragment && top(main).getView() != null);
    }

    /** Rule: the discovery pages (a stage's subject list, its course list, more courses) come back from a re-created main activity with their stage, subject and type. */
    @Test
    public void discoverySurvivesRecreate() {
        startMain();
        ElCourseType primary = new ElCourseType(), maths = new ElCourseType();
        primary.setId("1");
        maths.setId("2");
        maths.setName("数学");
        ((ELearningWebViewFragment) top(main)).startFragment(new DiscoveryCourseItemAllFragment(maths, primary));
        waitFor(() -> top(main) instanceof DiscoveryCourseItemAllFragment && top(main).getView() != null);
        ((ElearningBaseFragment) top(main)).startFragment(new DiscoveryCourseItemFragment(maths, primary));
        waitFor(() -> top(main) instanceof DiscoveryCourseItemFragment && ((ListView) view(top(main), R.id.listview)).getCount() == 3);
        ListView list = (ListView) view(top(main), R.id.listview);
        // Row 0's more button, in the series heading, opens the more list on its series tab.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_system_more).performClick();
        waitFor(() -> top(main) instanceof MoreCoursesFragment && ((MoreCoursesFragment) top(main)).getTotleItem() == 4);

        // Counted before recreation so newCall waits for a request made after it.
        int calls = Backend.calls("listCourseContainWeiKe").size();
        recreate();
        // The restored more list asks again for series courses with stage 1.
        JSONObject tab = newCall("listCourseContainWeiKe", calls);
        assertEquals("1", tab.getString("isseries"));
        assertEquals("1", tab.getString("course_class"));
        // The restored screen keeps its series title.
        waitFor(() -> top(main) instanceof MoreCoursesFragment && main.getString(R.string.series_of_lessons).equals(text(top(main), R.id.title)));
        calls = Backend.calls("listCourseContainWeiKe").size();
        main.onBackPressed();
        // Going back, the restored subject list reloads with subject id 2.
        assertEquals("2", newCall("listCourseContainWeiKe", calls).getString("coursetypeid"));
        assertTrue(top(main) instanceof DiscoveryCourseItemFragment);
        calls = Backend.calls("listCourseAll").size();
        main.onBackPressed();
        // Going back again, the restored stage list reloads with stage 1 and subject 2.
        JSONObject all = newCall("listCourseAll", calls);
        assertEquals("1", all.getString("course_class"));
        assertEquals("2", all.getString("coursetypeid"));
    }

    /**
     * Re-creates the main activity as a rotation or a process restore does; the app must not restart, and the
     * restored pages stay on top.
     */
    private void recreate() {
        // Drains earlier activity launches so the check at the end counts only those caused by
        // recreation.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        controller.recreate();
        main = controller.get();
        // The idle lets the restored fragments finish their first layout and requests before the
        // check.
        Backend.idleFor(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Waits for a call of the method beyond the first count ones; returns the last. */
    private static JSONObject newCall(String method, int count) {
        // Returns the latest recorded call, which may be newer than the first one past count.
        waitFor(() -> Backend.calls(method).size() > count);
        // The idle lets the reply to that request be handled before the caller checks the screen.
        Backend.idleFor(300);
        return last(method);
    }

    private void startMain() {
        controller = Robolectric.buildActivity(ElearningMainActivity.class).setup();
        main = controller.get();
        // The home page is a web view fragment, and its view must exist before the WebView can be
        // looked up.
        waitFor(() -> top(main) instanceof ELearningWebViewFragment && top(main).getView() != null);
        WebView home = first(top(main).getView(), WebView.class);
        // The bridge is the object the app registered under "phone" on the home WebView.
        bridge = (CloudJSInterface) shadowOf(home).getJavascriptInterface("phone");
    }

    /** The home page's bridge call for course id; waits until the course has loaded. */
    private DetailsCourseFragment open(String id) {
        // Starts the activity once; later calls open the course over the existing stack.
        if (main == null) {
            startMain();
        }
        // Remembered so the wait accepts only a new detail, not one already on top from an earlier
        // call.
        final Fragment before = top(main);
        bridge.callHandler("{\"method\":\"selectCourse\",\"id\":\"" + id + "\"}");
        // Beyond a visible detail, the wait also needs the pager and the schedule tab's view,
        // which most tests read straight away.
        waitFor(() -> top(main) != before && top(main) instanceof DetailsCourseFragment
                && view(top(main), R.id.screenView).getVisibility() == View.VISIBLE
                && find(main, DetailsCoursePagerFragment.class) != null && find(main, DetailsCoursePagerFragment.class).getItem(1).getView() != null);
        // Lets replies that arrive after the schedule's view exists be bound before the caller
        // reads them.
        Backend.idleFor(300);
        return (DetailsCourseFragment) top(main);
    }

    private static View view(Fragment f, int id) {
        // Throws if the fragment has no view yet, so callers wait for a view first.
        return f.getView().findViewById(id);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    private static int drawable(Fragment f, int id) {
        // Gives the resource id the drawable was created from, so icons can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) view(f, id)).getDrawable()).getCreatedFromResId();
    }
}
