/*
 * Walks the app screen by screen under Robolectric. It starts the StubServer through Backend and
 * opens StartActivity; for each activity it prints the visible fragments and texts and saves a
 * PNG, then waits for the activity that screen starts and builds that one. On the intro pager no
 * activity starts by itself, so the loop turns to the last page and taps goAppImage as a user
 * would. The walk ends when a screen starts nothing within three seconds of its looper clock.
 */
package com.valdavio.littleant.elearning;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valdavio.littleant.elearning.activity.StartActivity;
import com.valdavio.littleant.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import static com.valdavio.littleant.elearning.Backend.next;
import static com.valdavio.littleant.elearning.Backend.views;

/**
 * The start command (README): runs the app in Robolectric, its host, against the backend stand-in.
 * Not named *Test, so it runs only when asked: mvn -q test -Dtest=AppStart -Dmaven.test.redirectTestOutputToFile=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Counts the screens shown; it numbers the printed headings and the PNG files.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        Backend.start();
        System.out.println("backend stand-in on " + StubServer.HOST + ":8080, app pointed at it: " + ElApp.ELWEBSERVICE_URL);
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        while (activity != null) {
            show(activity);
            Intent next = next(activity);
            if (next == null && isPager(activity)) {
                // the user's part on the intro pager: go to page 3 and tap its button
                ViewPager pager = views(activity.getWindow().getDecorView(), ViewPager.class).get(0);
                // The last page is getCount() - 1, for example item 2 of three pages; only a shown
                // goAppImage is tapped, so copies on hidden pages are skipped.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                Backend.idleFor(500);
                show(activity);
                for (View v : views(activity.getWindow().getDecorView(), View.class)) {
                    if (v.getId() == R.id.goAppImage && v.isShown()) {
                        System.out.println("tap " + activity.getResources().getResourceEntryName(v.getId()));
                        v.performClick();
                    }
                }
                next = next(activity);
            }
            // The intent's component names the class; asSubclass checks that it is an Activity,
            // and passing the intent gives the new screen its extras.
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static boolean isPager(Activity activity) {
        return !views(activity.getWindow().getDecorView(), ViewPager.class).isEmpty();
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + (++screens) + ": " + activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f != null && f.isVisible()) {
                    System.out.println("   fragment " + f.getClass().getName());
                }
            }
        }
        for (TextView t : views(root, TextView.class)) {
            // Only shown, non-empty texts are printed, which leaves out views on hidden pages and
            // empty labels.
            if (t.isShown() && t.getText().length() > 0) {
                System.out.println("   text \"" + t.getText() + "\"");
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, screens + "-" + activity.getClass().getSimpleName() + ".png");
        // Bitmap.createBitmap rejects a zero width or height, so a view that is not yet measured
        // gets a 1 by 1 picture instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture " + png.getPath());
    }
}
