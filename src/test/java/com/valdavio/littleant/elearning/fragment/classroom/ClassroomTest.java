/*
 * Drives the classroom screens of ElearningMainActivity under Robolectric while Backend and
 * StubServer answer the app's requests. Every test begins with start(), directly or through
 * enterClass(). start() resets Backend, saves a user with UID, and builds the activity into
 * controller and main; the other helpers then act on main. Pages are opened through the class's
 * tab host, or by startFragment on the page that find returns. Results are checked by polling
 * Backend.idle, by reading unwrapped adapters, by counting shapes in saved drawings, and by
 * reading the calls recorded by Backend or the uploads kept by ClassroomMethods.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.photoselector.ui.PhotoSelectorActivity;
import com.valdavio.littleant.RecordActivity;
import com.valdavio.littleant.base.ExImageSlideActivity;
import com.valdavio.littleant.elearning.Backend;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.activity.ElearningMainActivity;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.js.CloudJSInterface;
import com.valdavio.littleant.elearning.service.ELearningMsgService;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.stub.ClassroomMethods;
import com.valdavio.littleant.stub.StubServer;
import com.valdavio.littleant.stub.WsServers;
import com.valdavio.littleant.widget.NotesMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import rhcad.touchvg.IViewHelper;

import static com.valdavio.littleant.elearning.Backend.calls;
import static com.valdavio.littleant.elearning.Backend.find;
import static com.valdavio.littleant.elearning.Backend.first;
import static com.valdavio.littleant.elearning.Backend.fragments;
import static com.valdavio.littleant.elearning.Backend.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

/** Notes, handouts, answering pushed subjects, done homework and materials, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {
    /**
     * VID is the class that the class pages here open with, and UID is the logged-in user. Later
     * assertions compare against them: getHandOutsByVid's vid, the material address ending in UID,
     * and the restored pages' fields.
     */
    private static final long VID = 501, UID = 3001;
    /**
     * Kept so a test can drive pause, resume, recreate and destroy on the same activity; after
     * recreate, main must be read again from it.
     */
    private ActivityController<ElearningMainActivity> controller;
    private FragmentActivity main;

    /**
     * Backend.start runs first, and the user is saved before setup(), so the activity's creation
     * already finds that user saved.
     */
    private void start() {
        Backend.start();
        ElUser me = new ElUser();
        me.setColUid(UID);
        me.setUserName("student1");
        me.setName("张同学");
        ElApp.getInstance().saveLoginUsers(me);
        controller = Robolectric.buildActivity(ElearningMainActivity.class).setup();
        main = controller.get();
    }

    /** Enters the live class as the home page's bridge does and returns its tab host. */
    private ELearningVideoClassTabHostFragment enterClass() {
        start();
        // The ws area of StubServer; the wait below polls it until UID shows as online, which
        // needs the message service to be running.
        WsServers ws = StubServer.get().area(WsServers.class);
        // Robolectric records a started service instead of running it, so the start queued by the
        // activity is taken here and run by hand with create and startCommand.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(ELearningMsgService.class, service).create().startCommand(0, 1);
        Backend.idle(5000, () -> ws.online(UID));
        // The home page's web view exposes CloudJSInterface under the name phone; calling
        // callHandler with JSON text follows the same path a page script takes.
        CloudJSInterface bridge = (CloudJSInterface) shadowOf(first(main.getWindow().getDecorView(), WebView.class))
                .getJavascriptInterface("phone");
        // With VID 501 the handler receives {"method":"openElearningClass","vid":501,...}; antUid
        // and videoStatus are passed as they stand.
        bridge.callHandler("{\"method\":\"openElearningClass\",\"vid\":" + VID + ",\"antUid\":9001,\"videoStatus\":\"2\"}");
        // Waits for both the tab host in clazz_layout and its gongping tab, since the tab must
        // exist before it is selected below.
        assertTrue(Backend.idle(10000, () -> tabHost() != null && tabHost().getTabView("gongping") != null));
        // the class opens on its handouts tab; the public screen is the tab beside it (Robolectric's tabs take no tap)
        tabHost().setCurrentTabByTag("gongping");
        // enterClass returns only once the chat fragment has a view and an adapter, so callers can
        // read mAdapter at once.
        assertTrue(Backend.idle(10000, () -> gongping() != null && gongping().mAdapter != null));
        return tabHost();
    }

    /**
     * Read from the fragment manager on every call, so it returns null until the class is open and
     * follows any replacement of the fragment.
     */
    private ELearningVideoClassTabHostFragment tabHost() {
        return (ELearningVideoClassTabHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.clazz_layout);
    }

    /**
     * Returns null while the current tab's fragment or its view is missing, which lets idle
     * conditions poll it. Otherwise it returns the chat fragment nested in that tab's
     * gongpingConfigFragmentLayout.
     */
    private ElearningGongpingFragment gongping() {
        Fragment config = tabHost().getCurrentTabFragment();
        if (config == null || config.getView() == null) return null;
        return config == null ? null : (ElearningGongpingFragment) config.getChildFragmentManager()
                .findFragmentById(R.id.gongpingConfigFragmentLayout);
    }

    /** Starts a screen the way every page of the app starts one. */
    private <F extends ElearningBaseFragment> F startDirectly(F fragment) {
        // The first ElearningBaseFragment that find returns in main starts the new page. The wait
        // for its view is not asserted; callers check what they need themselves.
        find(main, ElearningBaseFragment.class).startFragment(fragment);
        Backend.idle(5000, () -> fragment.getView() != null);
        return fragment;
    }

    /** Starts a page and leaves its first requests unanswered. */
    private void startLoading(ElearningBaseFragment fragment) {
        // executePendingTransactions creates the page at once without idling the looper, so any
        // answers to its first requests are still pending on return.
        find(main, ElearningBaseFragment.class).startFragment(fragment);
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /** The fragment of this type that Android re-created, shown or below the page on top. */
    private <F extends Fragment> F restored(Class<F> type, Fragment parent) {
        // With no parent it searches the activity's fragments, otherwise only the parent's child
        // fragments. The first match wins, so of two fragments of one type the earlier in that
        // list is returned.
        for (Fragment f : parent == null ? fragments(main) : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListAdapter adapter(View list) {
        // Unchecked cast: the view passed in must be an AdapterView whose adapter is a
        // ListAdapter.
        ListAdapter a = ((AdapterView<ListAdapter>) list).getAdapter();
        // A wrapped adapter, such as one a list with header or footer views uses, is unwrapped, so
        // counts and getView positions refer to data items only.
        return a instanceof WrapperListAdapter ? (ListAdapter) ((WrapperListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * One drag gesture: down at (x0,y0), then a move and an up at (x1,y1), with event times 0, 10
     * and 20 ms. For example, stroke(v,10,10,80,90) drags from (10,10) to (80,90).
     */
    private static void stroke(View v, float x0, float y0, float x1, float y1) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The shapes of the drawing, read from the file the helper writes. */
    private static int shapes(IViewHelper helper) throws Exception {
        // A new temp file on each call keeps counts from different calls apart, and saveToFile
        // must return true or the test fails here.
        File file = File.createTempFile("note", ".vg");
        assertTrue(helper.saveToFile(file.getPath()));
        // Reads the whole file as UTF-8 JSON and returns the length of its shapes array; after two
        // strokes that is 2.
        return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getJSONArray("shapes").size();
    }

    private static void tool(NotesMenu menu, String name) {
        // The tools are taken as the TextView children of the menu's first child; a child of any
        // other type would fail the cast.
        ViewGroup items = (ViewGroup) menu.getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            // The label must match exactly, and only the first child carrying it is clicked.
            if (((TextView) items.getChildAt(i)).getText().toString().equals(name)) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        // A missing label fails the test instead of being skipped.
        throw new AssertionError("no tool " + name);
    }

    /** Whether a web page whose address ends so is open. */
    private boolean opened(String end) {
        for (Fragment f : fragments(main)) {
            // Looks through every fragment from fragments(main), not just the top one, and
            // requires isAdded so a removed page doesn't count. String.valueOf turns a null mUrl
            // into text that no address here ends with.
            if (f instanceof ELearningWebViewFragment && f.isAdded() && String.valueOf(((ELearningWebViewFragment) f).mUrl).endsWith(end)) return true;
        }
        return false;
    }

    @Test
    public void noteOnTheClassPageUndoesRedoesKeepsItsDrawingAndGoesToThePublicScreen() throws Exception {
        ELearningVideoClassTabHostFragment host = enterClass();
        ElearningGongpingFragment chat = gongping();
        // sent is the chat's item count before the note is sent; the last step expects exactly one
        // more item at index sent.
        int sent = chat.mAdapter.getCount();
        // The menu item goes straight to the tab host's onContextItemSelected, in place of a
        // choice from the long-press menu.
        host.onContextItemSelected(new RoboMenuItem(R.id.menu_dangqianye_class));
        assertTrue(Backend.idle(5000, () -> top(main) instanceof ELearningNotesFragment));
        ELearningNotesFragment notes = (ELearningNotesFragment) top(main);
        // The first shape is a free stroke drawn before any tool is picked; the rectangle tool
        // then adds the second.
        stroke(notes.mHelper.getView(), 10, 10, 80, 90);
        tool(notes.notes_menu, "矩形");
        stroke(notes.mHelper.getView(), 100, 100, 150, 160);
        assertEquals(2, shapes(notes.mHelper));
        tool(notes.notes_menu, "撤销");
        tool(notes.notes_menu, "撤销");
        // Two undos remove both shapes: 2, then 1, then 0.
        assertEquals(0, shapes(notes.mHelper));
        tool(notes.notes_menu, "恢复");
        // One redo brings back the last undone shape: the count goes from 0 to 1.
        assertEquals(1, shapes(notes.mHelper));
        // a new stroke after an undo drops what could be redone
        stroke(notes.mHelper.getView(), 20, 20, 60, 30);
        tool(notes.notes_menu, "恢复");
        // The new stroke makes the count 2, and the redo after it adds nothing, so the count stays
        // 2 rather than 3.
        assertEquals(2, shapes(notes.mHelper));
        // the drawing goes to its file on pause and comes back into a fresh view on resume
        View before = notes.mHelper.getView();
        controller.pause().resume();
        // Reference inequality proves the view was replaced, and the count of 2 that follows
        // proves the drawing was reloaded into the new view.
        assertTrue(notes.mHelper.getView() != before);
        assertEquals(2, shapes(notes.mHelper));
        notes.onMenuItemClick(new RoboMenuItem(R.id.menu_to_gongping));
        assertTrue(Backend.idle(5000, () -> chat.mAdapter.getCount() == sent + 1));
        // The note's attachment is a file on disk with a nonzero length, not just a path.
        assertTrue(new File(chat.mAdapter.getItem(sent).getAttachment().getAddress()).length() > 0);
    }

    @Test
    public void pushedSubjectsOpenAsPagesWhoseAnswersAreAddedAndRemoved() throws Exception {
        // Switching to weizuo_timu must put the class subject pager on top. The backend gives it
        // two subjects, and the first must have id 41.
        enterClass().onTabChanged("weizuo_timu");
        assertTrue(Backend.idle(5000, () -> top(main) instanceof ELearningSubjectDoingPagerFragmentForClass));
        ELearningSubjectDoingPagerFragmentForClass pager = (ELearningSubjectDoingPagerFragmentForClass) top(main);
        assertTrue(Backend.idle(5000, () -> pager.getTotleItem() == 2 && pager.getItem(0).getView() != null));
        ELearningSubjectDoingFragmentForAnswerType page = (ELearningSubjectDoingFragmentForAnswerType) pager.getItem(0);
        assertEquals(41, page.getSubject().getId());
        View root = page.getView();
        // grid lists the page's answer items; each kind of answer below is checked by the change
        // in its count.
        AdapterView<?> grid = (AdapterView<?>) root.findViewById(R.id.selected_image_grid);
        // a voice answer: RecordActivity records, its result comes back as an item
        root.findViewById(R.id.fab_toggle).performClick();
        root.findViewById(R.id.yuyin_zuoda).performClick();
        // The voice button starts RecordActivity for a result. Robolectric doesn't launch it, so
        // the test builds it from the captured intent, clicks record twice, and expects
        // RESULT_RECORDED.
        Intent record = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        RecordActivity recorder = Robolectric.buildActivity(RecordActivity.class, record).setup().get();
        recorder.findViewById(R.id.record_button).performClick();
        recorder.findViewById(R.id.record_button).performClick();
        ShadowActivity result = shadowOf(recorder);
        assertEquals(RecordActivity.RESULT_RECORDED, result.getResultCode());
        // The result is handed to the page by hand with request code 0; the voice item makes the
        // grid count 1.
        page.onActivityResult(0, result.getResultCode(), result.getResultIntent());
        assertEquals(1, adapter(grid).getCount());
        // a handwritten answer on a blank page comes back as a picture
        root.findViewById(R.id.fab_toggle).performClick();
        root.findViewById(R.id.kongbaiye_shouxie_zuoda).performClick();
        assertTrue(Backend.idle(5000, () -> top(main) instanceof ELearningHomeworkHandsWriteFragment));
        ELearningHomeworkHandsWriteFragment write = (ELearningHomeworkHandsWriteFragment) top(main);
        stroke(write.mHelper.getView(), 30, 30, 120, 140);
        write.getView().findViewById(R.id.save).performClick();
        assertTrue(Backend.idle(10000, () -> top(main) == pager));
        assertEquals(2, adapter(grid).getCount());
        // Back on the pager the grid holds 2 items, but getPicAnswer holds only the handwriting,
        // so the voice item is not a picture answer.
        assertEquals(1, page.getPicAnswer().size());
        // tapping the handwritten answer reopens it for editing; saving replaces its picture
        File written = page.getPicAnswer().get(0);
        adapter(grid).getView(1, null, (ViewGroup) grid).findViewById(R.id.image).performClick();
        assertTrue(Backend.idle(5000, () -> top(main) instanceof ELearningHomeworkChangeHandWriteFragment));
        ELearningHomeworkChangeHandWriteFragment change = (ELearningHomeworkChangeHandWriteFragment) top(main);
        // A fixed 400 ms wait, not a condition, gives the edit page time to load the earlier
        // drawing, which must then hold its one stroke.
        Backend.idleFor(400);
        assertEquals(1, shapes(change.mHelper));
        stroke(change.mHelper.getView(), 10, 150, 90, 200);
        change.getView().findViewById(R.id.save).performClick();
        assertTrue(Backend.idle(5000, () -> top(main) == pager));
        assertEquals(1, page.getPicAnswer().size());
        // There is still one picture answer, but in a different file, so the edit replaced the
        // picture instead of adding one.
        assertTrue(!written.equals(page.getPicAnswer().get(0)));
        // a picture from the device's pictures folder, turned and cut
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "board.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        root.findViewById(R.id.fab_toggle).performClick();
        root.findViewById(R.id.tupian_zuoda).performClick();
        assertTrue(Backend.idle(5000, () -> top(main) instanceof ELearningImageCuttingFragment));
        ELearningImageCuttingFragment cut = (ELearningImageCuttingFragment) top(main);
        cut.getView().findViewById(R.id.select).performClick();
        Intent select = shadowOf(main).getNextStartedActivityForResult().intent;
        // PhotoSelectorActivity is built from the captured intent; clicking position 0 sets its
        // result, which is handed to cut with request code 1.
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, select).setup().get();
        ListView photos = first(selector.getWindow().getDecorView(), ListView.class);
        photos.performItemClick(null, 0, 0);
        cut.onActivityResult(1, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        cut.getView().findViewById(R.id.rotate).performClick();
        // The drag goes to the second child of cut_content, after a rotate.
        View frame = ((ViewGroup) cut.getView().findViewById(R.id.cut_content)).getChildAt(1);
        stroke(frame, 20, 20, 200, 150);
        // The right title text saves the cut. Back on the pager the grid has 3 items (voice,
        // handwriting, cut) and 2 picture answers.
        cut.getRightText().performClick();
        assertTrue(Backend.idle(5000, () -> top(main) == pager));
        assertEquals(3, adapter(grid).getCount());
        assertEquals(2, page.getPicAnswer().size());
        // a picture that is no handwriting opens in the slide viewer
        adapter(grid).getView(2, null, (ViewGroup) grid).findViewById(R.id.image).performClick();
        assertEquals(ExImageSlideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // × removes an item
        View cell = adapter(grid).getView(1, null, (ViewGroup) grid);
        // Removing the item at index 1 brings the grid from 3 to 2 and the picture answers from 2
        // to 1.
        cell.findViewById(R.id.image_cancel).performClick();
        assertEquals(2, adapter(grid).getCount());
        assertEquals(1, page.getPicAnswer().size());
        // a cut left unsaved on one screen is not what the next screen saves without a cut of its own
        root.findViewById(R.id.fab_toggle).performClick();
        root.findViewById(R.id.tupian_zuoda).performClick();
        assertTrue(Backend.idle(5000, () -> top(main) instanceof ELearningImageCuttingFragment));
        // The first cut screen gets a drag and is then left with back. The second is saved with no
        // drag, and the grid stays at 2, so nothing is added from the abandoned cut.
        stroke(((ViewGroup) top(main).getView().findViewById(R.id.cut_content)).getChildAt(1), 20, 20, 200, 150);
        main.onBackPressed();
        assertTrue(Backend.idle(5000, () -> top(main) == pager));
        root.findViewById(R.id.fab_toggle).performClick();
        root.findViewById(R.id.tupian_zuoda).performClick();
        assertTrue(Backend.idle(5000, () -> top(main) instanceof ELearningImageCuttingFragment));
        ((ELearningImageCuttingFragment) top(main)).getRightText().performClick();
        assertTrue(Backend.idle(5000, () -> top(main) == pager));
        assertEquals(2, adapter(grid).getCount());
    }

    @Test
    public void myNotesLoadWhenShownAndAPictureIsDeletedOnlyAfterConfirmation() {
        start();
        // 8001 and true are passed as they stand; the grid must show the backend's two notes.
        ELearningNoteDetailFragment notes = startDirectly(ELearningNoteDetailFragment.newInstance("8001", true));
        View grid = notes.getView().findViewById(R.id.refresh_grid_view);
        assertTrue(Backend.idle(5000, () -> adapter(grid).getCount() == 2));
        // The delete tap runs twice: first the dialog is answered with cancel_class, then with
        // continue_class, with 300 ms of idling after each.
        for (int button : new int[]{R.id.cancel_class, R.id.continue_class}) {
            View cell = adapter(grid).getView(0, null, (ViewGroup) grid);
            cell.findViewById(R.id.image_delete).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.findViewById(button).performClick();
            Backend.idleFor(300);
        }
        // Only the confirmed tap reaches the backend: exactly one deleteNotesItem call, and the
        // grid drops from 2 to 1.
        assertEquals(1, calls("deleteNotesItem").size());
        assertTrue(Backend.idle(5000, () -> adapter(grid).getCount() == 1));
    }

    @Test
    public void classHandoutsTabListsThisClassesHandoutsAndOpensOne() {
        ELearningVideoClassTabHostFragment host = enterClass();
        host.setCurrentTabByTag("handsout");
        assertTrue(Backend.idle(5000, () -> host.getCurrentTabFragment() instanceof ELearningHandOutDetailFragment
                && host.getCurrentTabFragment().getView() != null));
        AdapterView<?> grid = (AdapterView<?>) host.getCurrentTabFragment().getView().findViewById(R.id.refresh_grid_view);
        assertTrue(Backend.idle(5000, () -> adapter(grid).getCount() == 2));
        // The first getHandOutsByVid request carries the vid as text, "501".
        assertEquals(VID + "", calls("getHandOutsByVid").get(0).getString("vid"));
        // Tapping position 1 must lead to an ELearningNotesPhotoFragment anywhere in main.
        grid.performItemClick(null, 1, 1);
        assertTrue(Backend.idle(5000, () -> find(main, ELearningNotesPhotoFragment.class) != null));
    }

    @Test
    public void classHandoutsListAndAQuestionDrawnOnAPageIsUploadedToIt() throws Exception {
        start();
        ELearningHandOutDetailFragment list = startDirectly(new ELearningHandOutDetailFragment(VID + ""));
        View grid = list.getView().findViewById(R.id.refresh_grid_view);
        assertTrue(Backend.idle(5000, () -> adapter(grid).getCount() == 2));
        // a handout shown in class: its page's red button draws a question over the page
        ELearningHandoutFragment handout = startDirectly(new ELearningHandoutFragment());
        assertTrue(Backend.idle(5000, () -> handout.handoutPagerFragment.getView() != null));
        // Shows the first listed handout's path under id 7001, with false passed as it stands.
        handout.showHandsout(list.getData().get(0).getPath(), 7001, false);
        assertTrue(Backend.idle(5000, () -> find(main, ELearningHandoutPagerItemFragment.class) != null
                && find(main, ELearningHandoutPagerItemFragment.class).getView() != null));
        // The red button on the pager item must put ELearningClassEditPPTFragment on top for
        // drawing.
        find(main, ELearningHandoutPagerItemFragment.class).getView().findViewById(R.id.redImage).performClick();
        assertTrue(Backend.idle(5000, () -> top(main) instanceof ELearningClassEditPPTFragment));
        ELearningClassEditPPTFragment edit = (ELearningClassEditPPTFragment) top(main);
        stroke(edit.mHelper.getView(), 30, 30, 120, 140);
        // the first upload fails (nothing listens at that port): the loading dialog closes and the user saves again
        String upload = ElApp.UPLOAD_URL_NEW;
        ElApp.UPLOAD_URL_NEW = "http://" + StubServer.HOST + ":1/upload";
        edit.getView().findViewById(R.id.save).performClick();
        // The loading dialog must show at once and close within 15 s of the failed upload, leaving
        // a toast.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(Backend.idle(15000, () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        assertNotNull(Backend.toast());
        ElApp.UPLOAD_URL_NEW = upload;
        edit.getView().findViewById(R.id.save).performClick();
        // After a working upload there must be exactly one addHandOutNoteList call, and the edit
        // page must no longer be on top.
        assertTrue(Backend.idle(15000, () -> calls("addHandOutNoteList").size() == 1 && top(main) != edit));
        JSONObject call = calls("addHandOutNoteList").get(0);
        assertEquals("7001", call.getString("handoutId"));
        assertEquals("1", call.getString("type"));
        // The call's handoutId is the 7001 shown and its type is "1", and paths must end with the
        // name of the one file ClassroomMethods received.
        String name = StubServer.get().area(ClassroomMethods.class).uploads().keySet().iterator().next();
        assertTrue(call.getString("paths").endsWith(name));
    }

    /**
     * Answers to a replay and its files left before they arrive open nothing; materials, pushed handouts, a replay's
     * tabs, a class's files, a note, a picture viewer and a replay that failed to load, a full-screen page and the public screen come back with what they were opened with when
     * Android re-creates the activity (a rotation).
     */
    @Test
    public void classroomPagesComeBackWithTheirValuesWhenAndroidRecreatesTheActivity() {
        start();
        // Both pages are popped while their first answers are still pending. The 300 ms idle then
        // lets those answers arrive with no page shown, and the assertNull after recreate checks
        // that they started no activity.
        startLoading(new ElearningReviewRecourseFragment(VID));
        startLoading(new ElearningTeacherElearningReviewFragment(VID, "十以内加法"));
        main.getSupportFragmentManager().popBackStackImmediate();
        main.getSupportFragmentManager().popBackStackImmediate();
        Backend.idleFor(300);
        startDirectly(new ELearningKnowledgePPTFragment(31));
        ELearningPublishedPagerFragment pushed = startDirectly(new ELearningPublishedPagerFragment(VID + "", "十以内加法"));
        // Each page stays on the back stack. The pushed pager must have its two items, and the
        // replay tabs their tab_class_recourse tab, before the next page starts.
        assertTrue(Backend.idle(5000, () -> pushed.getTotleItem() == 2));
        ElearningTeacherReviewTabFragment tabs = startDirectly(new ElearningTeacherReviewTabFragment(503, "应用题"));
        assertTrue(Backend.idle(5000, () -> tabs.getTabView("tab_class_recourse") != null));
        tabs.setCurrentTabByTag("tab_class_recourse");
        startDirectly(new ElearningReviewRecourseFragment(503));
        startDirectly(new ELearningNotesFragment("n1", VID, true));
        startDirectly(new ELearningNotesPhotoFragment(Arrays.asList("/files/a.png", "/files/b.png"), "/files/b.png"));
        startDirectly(new ElearningTeacherElearningReviewFragment(599, "已删除的课"));
        String url = "http://" + StubServer.HOST + ":8080/page";
        startDirectly(new ELearningFullWebViewFragment(url));
        startDirectly(new ElearningGongpingFragment(VID));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // recreate builds a new activity whose fragments Android restores; main is read again
        // because the old instance is gone.
        controller.recreate();
        main = controller.get();
        Backend.idleFor(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Fragment review = restored(ElearningTeacherElearningReviewFragment.class, null);
        // getField reads private fields. Each assertion compares a restored field with the value
        // its constructor got, here mVid 599 and its title.
        assertEquals(599L, (long) getField(review, "mVid"));
        assertEquals("已删除的课", getField(review, "title"));
        ELearningNotesFragment notes = restored(ELearningNotesFragment.class, null);
        assertEquals("n1", getField(notes, "uuid"));
        assertEquals(VID, (long) getField(notes, "mVid"));
        assertTrue(getField(notes, "mKongbai"));
        Fragment photos = restored(ELearningNotesPhotoFragment.class, null);
        assertEquals(Arrays.asList("/files/a.png", "/files/b.png"), getField(photos, "urlList"));
        assertEquals("/files/b.png", getField(photos, "currentUrl"));
        // Both the recourse page started directly and the one nested in the replay tabs must come
        // back with 503, not VID.
        assertEquals(503, restored(ElearningReviewRecourseFragment.class, null).mVid);
        Fragment replayTabs = restored(ElearningTeacherReviewTabFragment.class, null);
        assertEquals(503, restored(ElearningTeacherReviewTabFragment.ClassReviewRecourseFragment.class, replayTabs).mVid);
        ELearningPublishedPagerFragment pager = restored(ELearningPublishedPagerFragment.class, null);
        assertEquals(VID + "", pager.vId);
        assertEquals("十以内加法", pager.mInfo.getTitle());
        // The restored pushed item's path must contain /files/handout/501-, which ties it to VID.
        assertTrue(getField(restored(ELearningPublishedItemFragment.class, pager), "path").toString().contains("/files/handout/501-"));
        assertEquals(31L, (long) getField(restored(ELearningKnowledgePPTFragment.class, null), "pointId"));
        // The restored chat's outgoing message must still be addressed to VID.
        assertEquals(VID, restored(ElearningGongpingFragment.class, null).onCreateMessageToType().getToId());
        assertEquals(url, restored(ELearningFullWebViewFragment.class, null).mUrl);
    }

    /** The activity goes while the class is open: the class lets go of the app's in-class state. */
    @Test
    public void activityGoneInClassLeavesTheClass() {
        enterClass();
        // enterClass sets the app's in-class flag; pause, stop and destroy, in lifecycle order,
        // must clear it.
        assertTrue(ElApp.getInstance().isInclass());
        controller.pause().stop().destroy();
        assertFalse(ElApp.getInstance().isInclass());
    }

    @Test
    public void doneHomeworkIsGroupedByDayAndOpensItsHistory() {
        start();
        ELearningHomeworkDoneListFragment done = startDirectly(new ELearningHomeworkDoneListFragment());
        AdapterView<?> list = (AdapterView<?>) done.getView().findViewById(R.id.list_view);
        // Three done-homework rows. The date shows only on the first row of a day, so hidden row 1
        // shares row 0's day and row 2 starts a new day.
        assertTrue(Backend.idle(5000, () -> adapter(list).getCount() == 3));
        int[] dateShown = new int[3];
        for (int i = 0; i < 3; i++) {
            dateShown[i] = adapter(list).getView(i, null, list).findViewById(R.id.tv_date).getVisibility();
        }
        assertEquals(View.VISIBLE, dateShown[0]);
        assertEquals(View.GONE, dateShown[1]);
        assertEquals(View.VISIBLE, dateShown[2]);
        list.performItemClick(null, 0, 0);
        // Tapping row 0 must open a web page whose address ends with this exact history query,
        // compared as fixed text.
        assertTrue(Backend.idle(5000, () -> opened("/edu/homework_history_web?uid=1002&cid=3&clazzId=11&date=1765403600000")));
    }

    @Test
    public void materialsOfAPointOpenTheirPageAndThePptPlayerTurnsSlides() {
        start();
        ELearningKnowledgePPTFragment ppt = startDirectly(new ELearningKnowledgePPTFragment(31));
        AdapterView<?> grid = (AdapterView<?>) ppt.getView().findViewById(R.id.grid_view);
        assertTrue(Backend.idle(5000, () -> adapter(grid).getCount() == 2));
        grid.performItemClick(null, 1, 1);
        // Point 31's grid has two materials. Tapping position 1 must open the material page whose
        // path includes UID and fid 6002.
        assertTrue(Backend.idle(5000, () -> opened("/material/show/1001/6002/" + UID + "?type=3&fid=6002")));
        ELearningPPTPlayerFragment player = startDirectly(new ELearningPPTPlayerFragment(ElApp.VALDAVIO_PC + "/ppt/1.html"));
        WebView web = first(player.getView(), WebView.class);
        // Progress 100 is sent by hand through the page's chrome client before any button is
        // tried.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        player.getView().findViewById(R.id.ppt_pre).performClick();
        // Each button loads a javascript: address into the web view, read back as the last loaded
        // URL.
        assertEquals("javascript:preAni();", shadowOf(web).getLastLoadedUrl());
        player.getView().findViewById(R.id.ppt_next).performClick();
        assertEquals("javascript:nextAni();", shadowOf(web).getLastLoadedUrl());
        SeekBar seek = (SeekBar) player.getView().findViewById(R.id.ppt_seek);
        seek.setProgress(3);
        // setProgress alone doesn't call onStopTrackingTouch, so the listener is called here;
        // progress 3 becomes gotoSlide(3).
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals("javascript:gotoSlide(3);", shadowOf(web).getLastLoadedUrl());
    }
}
