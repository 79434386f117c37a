/*
 * Base activity for the e-learning screens, shared by fragment navigation, back handling,
 * broadcasts, window fading and permission results. onCreate sets up the status bar and font scale
 * and registers a receiver for the "ValdavioBaseBroadCast" action; onDestroy unregisters it and
 * marks the activity dead. Incoming intents for this package are parsed from JSON into a
 * JsonProtocol and passed to every entry in broadCastList. startFragment and coverFragment hand
 * the new fragment to the fragment currently in android.R.id.content, or commit it there directly.
 * Back presses walk the chain of nested fragments before popping the back stack or running the
 * double-press exit.
 */
package com.valdavio.littleant.elearning.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.valdavio.littleant.base.AbstractActivity;
import com.valdavio.littleant.base.BaseFragment;
import com.valdavio.littleant.broadcast.BaseBroadcast;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.utils.ElDialogUtils;
import com.valdavio.littleant.elearning.utils.ElearningBroadCastConnection;
import com.valdavio.littleant.elearning.utils.UtilsStyle;
import com.valdavio.littleant.elearning.utils.FontScaleUtils;
import com.valdavio.littleant.utils.StatusBarCompat;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.valdavio.littleant.ws.client.BroadCastConnection;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ELearningBaseActivity extends AbstractActivity {


    /**
     * Used by post, postDelayed and postFinish; it is replaced by a fresh Handler in onCreate.
     */
    private Handler mHandler = new Handler();

    private Runnable finishRunnable = new Runnable() {

        @Override
        public void run() {
            // Double-press exit: a press more than 2000 ms after the last stored one only records
            // the time and shows a toast, and the next press within 2000 ms finishes. With
            // lastTime starting at 0, the first press always toasts. A press at 10000 stores
            // 10000; one at 11500 (diff 1500) finishes, while one at 12500 (diff 2500) toasts
            // again and stores 12500.
            if (System.currentTimeMillis() - lastTime < 2000) {
                finish();
            } else {
                lastTime = System.currentTimeMillis();
                ToastUtils.getInstance(ELearningBaseActivity.this).show(getString(R.string.press_the_exit_procedure_again));
            }
        }
    };
    private long lastTime;
    //广播监听

    private boolean pause = false;
    /**
     * Set in onDestroy and used by isDead as a fallback on API levels below 17.
     */
    private boolean dead = false;
    private List<ElearningBaseFragment.OnCloudBroadcastRecieverListener> broadCastList = new ArrayList<ElearningBaseFragment.OnCloudBroadcastRecieverListener>();
    //基础广播，分发给本应用的监听者
    private BaseBroadcast baseBroadcast = new BaseBroadcast() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents that name another package, or no package at all, are dropped, so listeners
            // only see messages addressed to this app.
            String packageName = intent.getStringExtra("package");
            if (!getPackageName().equals(packageName)) return;
            String data = intent.getStringExtra("data");
            if (data != null) {
                JsonProtocol pro = JSON.parseObject(data, JsonProtocol.class);
                // Payloads that parse to null or carry no command are not dispatched.
                if (pro != null && pro.getCommand() != null) {
                    for (ElearningBaseFragment.OnCloudBroadcastRecieverListener li : broadCastList)
                        li.onReceive(pro);

                }
            }
        }
    };

    /**
     * Kept apart from mHandler so that setWindowAlpha's removeCallbacks can only cancel fade
     * steps, never runnables posted through post or postFinish.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception thrown during setup, including one from super.onCreate, leads to reboot
        // instead of a half-initialised screen.
        try {

        super.onCreate(savedInstanceState);
        //补充安卓6.0手机的状态栏
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        UtilsStyle.setTranslateStatusBar(this);
        mHandler = new Handler();
        FontScaleUtils.getInstance(this).displayFontScale();
        StatusBarCompat.compat(this);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(baseBroadcast, new IntentFilter("ValdavioBaseBroadCast"));
        } catch (Exception e) {
            reboot(ELearningBaseActivity.this);
        }
    }







    public void startFragment(BaseFragment fragment) {
        // Does nothing for a null fragment or once the activity is finishing or destroyed.
        if (fragment == null || isFinishing() || isDead())
            return;
        FragmentManager manager = getSupportFragmentManager();
        Fragment bas = manager.findFragmentById(android.R.id.content);
        // If the current content fragment is a BaseFragment, it decides where the new fragment
        // goes. Otherwise the new fragment replaces the content, with a back-stack entry named by
        // its UUID. commitAllowingStateLoss keeps a commit made after state saving from throwing.
        if (bas != null && bas instanceof BaseFragment) {
            ((BaseFragment) bas).startFragment(fragment);
        } else {
            manager.beginTransaction().addToBackStack(fragment.getUUID())
                    .replace(android.R.id.content, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pause = false;
    }

    protected void onPause() {
        super.onPause();
        pause = true;
    }

    public boolean isPaused() {
        return pause;
    }

    /**
     * Same routing as startFragment, but add leaves the current fragment in place beneath the new
     * one instead of replacing it.
     */
    public void coverFragment(BaseFragment fragment) {
        if (fragment == null || isFinishing() || isDead())
            return;
        FragmentManager manager = getSupportFragmentManager();
        Fragment bas = manager.findFragmentById(android.R.id.content);
        if (bas != null && bas instanceof BaseFragment) {
            ((BaseFragment) bas).coverFragment(fragment);
        } else {
            manager.beginTransaction().addToBackStack(fragment.getUUID())
                    .add(android.R.id.content, fragment)
                    .commitAllowingStateLoss();
        }
    }

    private static void reboot(Context context) {
        // The relaunch is requested first, because nothing after killProcess runs.
        ElApp.getInstance().runApp(context.getPackageName(), true);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void post(Runnable run) {
        mHandler.post(run);
    }

    protected void postDelayed(Runnable run, long delay) {
        mHandler.postDelayed(run, delay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(baseBroadcast);
        dead = true;

    }
    public void sendBroadcast(JsonProtocol data) {
        // Goes through the application context rather than this activity.
        ElearningBroadCastConnection.getInstance(getApplicationContext()).sendBroadCast(data);
    }


    /**
     * Only the left button acts; it calls okListener with a null view, and a null okListener is
     * skipped. The dialog is sized to the default display's width in pixels.
     */
    public void showMessageDialog(String message, final View.OnClickListener okListener, boolean isCancelAble) {
        ElDialogUtils dialogUtil = new ElDialogUtils(this);
        dialogUtil.setMessage(message);
        dialogUtil.setOnDiaLogClickListener(new ElDialogUtils.OnDiaLogClickListener() {
            @Override
            public void onLeftButtonClick(AlertDialog dialog) {
                if (okListener != null)
                    okListener.onClick(null);
            }

            @Override
            public void onLeftButtonClick(AlertDialog dialog, String editTextInfo) {

            }

            @Override
            public void onRightButtonClick(AlertDialog dialog) {

            }

            @Override
            public void onRightButtonClick(AlertDialog dialog, String editTextInfo) {

            }
        });
        dialogUtil.setCancelable(false);
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        dialogUtil.setDialogAndShow(isCancelAble, width);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FontScaleUtils.getInstance(this).displayFontScale();

    }

    /**
     * From API 17 the framework's isDestroyed is used. Below that, Activity's private mDestroyed
     * flag is read by reflection. If the field isn't found or can't be read, the result falls back
     * to the dead flag or isFinishing.
     */
    public boolean isDead() {
        boolean isDead = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isDead = isDestroyed();
        } else {
            Field field = ELearningBaseActivity.getDeclaredField(this,"mDestroyed");
            if (field != null) {
                try {
                    field.setAccessible(true);
                   isDead= field.getBoolean(this);
                    // Restores the field's accessibility after the read; the value is returned
                    // directly from here.
                    field.setAccessible(false);
                    return isDead;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            isDead = dead || isFinishing();
        }
        return isDead;
    }


    /**
     * 循环向上转型, 获取对象的 DeclaredField
     * @param object   : 子类对象
     * @param fieldName: 父类中的属性名
     * @return 父类中的属性对象
     */

    public static Field getDeclaredField(Object object, String fieldName){
        // Starts at the runtime class and checks each superclass in turn, stopping before Object;
        // the first class that declares the name wins. If none declares it, the loop runs out and
        // null is returned.
        Field field = null ;

        Class<?> clazz = object.getClass() ;

        for(; clazz != Object.class ; clazz = clazz.getSuperclass()) {
            try {
                field = clazz.getDeclaredField(fieldName) ;
                return field ;
            } catch (Exception e) {
                //本类中没有该属性，继续到父类中查找

            }
        }

        return null;
    }

    /**
     * Overload for ElearningBaseFragment: it delegates only when the content fragment is also an
     * ElearningBaseFragment, and otherwise replaces the content with a back-stack entry named by
     * the UUID.
     */
    public void startFragment(ElearningBaseFragment fragment) {
        if (fragment == null || isFinishing() || isDead())
            return;
        FragmentManager manager = getSupportFragmentManager();
        Fragment bas = manager.findFragmentById(android.R.id.content);
        if (bas != null && bas instanceof ElearningBaseFragment) {
            ((ElearningBaseFragment) bas).startFragment(fragment);
        } else {
            manager.beginTransaction().addToBackStack(fragment.getUUID())
                    .replace(android.R.id.content, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Like the overload above, but adds on top of the current content instead of replacing it.
     */
    public void coverFragment(ElearningBaseFragment fragment) {
        if (fragment == null || isFinishing() || isDead())
            return;
        FragmentManager manager = getSupportFragmentManager();
        Fragment bas = manager.findFragmentById(android.R.id.content);
        if (bas != null && bas instanceof ElearningBaseFragment) {
            ((ElearningBaseFragment) bas).coverFragment(fragment);
        } else {
            manager.beginTransaction().addToBackStack(fragment.getUUID())
                    .add(android.R.id.content, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // con is filled outermost first and then reversed, so it holds the innermost fragment
        // first. The interception loop runs from the end, so it asks the outermost fragment first.
        // Example: con [outer, mid, inner] becomes [inner, mid, outer], and the loop checks outer,
        // then mid, then inner.
        List<ElearningBaseFragment> con = new ArrayList<ElearningBaseFragment>();
        Fragment top = getSupportFragmentManager().findFragmentById(android.R.id.content);
        getCurrrentFragment(top instanceof ElearningBaseFragment ? (ElearningBaseFragment) top : null, con);
        boolean back = true;
        Collections.reverse(con);
        boolean intercepte = false;
        if (con.size() > 0) {
            for (int i = con.size() - 1; i >= 0; i--) {
                ElearningBaseFragment f = con.get(i);
                // The first fragment that intercepts is the only one asked to handle back; if its
                // back() returns false, the activity's default handling runs and no other fragment
                // is asked.
                if (f.intercepteBack()) {
                    intercepte = true;
                    if (f.back()) {
                        back = false;
                    }
                    break;
                }
            }

        }

        // Without interception, fragments are asked innermost first, and the first back()
        // returning true consumes the press.
        if (!intercepte) {
            for (ElearningBaseFragment base : con) {
                if (base.back()) {
                    back = false;
                    break;
                }
            }
        }

        if (back) {
            // With one or zero back-stack entries the press goes to the double-press exit;
            // otherwise one entry is popped.
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                postFinish();
            } else {

                FragmentManager manager = getSupportFragmentManager();
                // Clears the manager's saved-state flag just before popBackStack, so the pop isn't
                // refused after state has been saved.
                checkOnsaved(manager);
                manager.popBackStack();
            }
        }
    }

    protected void checkOnsaved(FragmentManager manager) {
        try {
            // getDeclaredField looks only at the manager's runtime class; if that class doesn't
            // declare mStateSaved, the exception is printed and the pop still goes ahead.
            Field mStateSaved = manager.getClass().getDeclaredField("mStateSaved");
            mStateSaved.setAccessible(true);
            mStateSaved.set(manager, false);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    protected void postFinish() {
        // Posting runs the exit check after the current back event returns.
        mHandler.post(finishRunnable);
    }

    /**
     * Depth-first walk that appends each level: for a tab host it follows the content fragment,
     * else the current tab; for a pager, the content fragment, else the current page; for any
     * other fragment, only its content fragment. It stops at the first level with nothing below
     * it.
     */
    protected void getCurrrentFragment(ElearningBaseFragment top, List<ElearningBaseFragment> con) {
        if (top != null) {
            con.add(top);
            if (top instanceof ELearningTabHostFragment) {
                ElearningBaseFragment content = top
                        .findContentFragment();
                if (content != null) {
                    getCurrrentFragment(content, con);
                } else {
                    ElearningBaseFragment fr = (ElearningBaseFragment) ((ELearningTabHostFragment) top).getCurrentTabFragment();
                    if (fr != null) {
                        getCurrrentFragment(fr, con);
                    }
                }
            } else if (top instanceof ELearningPagerFragment) {
                ElearningBaseFragment contentFragment = top.findContentFragment();
                if (contentFragment == null) {
                    ElearningBaseFragment fr = ((ELearningPagerFragment) top).getCurrentFragment();
                    if (fr != null) {
                        getCurrrentFragment(fr, con);
                    }
                } else {
                    getCurrrentFragment(contentFragment, con);
                }

            } else {
                ElearningBaseFragment fr = top
                        .findContentFragment();
                if (fr != null) {
                    getCurrrentFragment(fr, con);
                }
            }

        }
    }
    /**
     * Listeners live in the BroadCastConnection singleton, so each add needs a matching remove.
     */
    public void addOnBroadcastRecieverListener(BaseFragment.OnBroadcastRecieverListener listener) {
        BroadCastConnection.getInstance(getApplicationContext()).addOnBroadCastReceiver(listener);
    }

    public void removeOnBroadcastRecieverListener(BaseFragment.OnBroadcastRecieverListener listener) {
        BroadCastConnection.getInstance(getApplicationContext()).removeBroadCaseReceiver(listener);
    }
    /**
     * The running fade step, kept so the next setWindowAlpha call can cancel it.
     */
    private Runnable fade;
    public void setWindowAlpha(final float bgAlpha){
        WindowManager.LayoutParams ll = getWindow().getAttributes();
        // a new fade replaces the running one, else the two undo each other's steps for ever
        handler.removeCallbacks(fade);
        // The direction comes from comparing the current alpha with the target. Each posted step
        // moves alpha by 0.05, and the last run sets the target exactly. For example, 1.0 to 0.8
        // takes about four 0.05 steps, then a final run sets alpha to 0.8. An equal start goes to
        // the increasing branch, which sets the target on its first run.
        if(ll.alpha > bgAlpha){
            handler.post(fade = new Runnable() {
                @Override
                public void run() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    if (lp.alpha <= bgAlpha){
                        lp.alpha = bgAlpha;
                        getWindow().setAttributes(lp);
                    }else{
                        lp.alpha -= 0.05f;
                        getWindow().setAttributes(lp);
                        handler.post(this);
                    }
                }
            });
        }else{
            handler.post(fade = new Runnable() {
                @Override
                public void run() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    if (lp.alpha >= bgAlpha){
                        lp.alpha = bgAlpha;
                        getWindow().setAttributes(lp);
                    }else{
                        lp.alpha += 0.05f;
                        getWindow().setAttributes(lp);
                        handler.post(this);
                    }
                }
            });
        }
    }
    //------------------权限申请相关API--------------------------
    private List<onRequestPermissionListener> listeners = new ArrayList<>();
    public interface onRequestPermissionListener{
        void onRequestResult(int requestCode, @NonNull String[] permissions, int[] grantResults);
    }
    public void addRequestPermissionsListener(onRequestPermissionListener listener){
        listeners.add(listener);
    }

    public void removeRequestPermissionsListener(onRequestPermissionListener listener){
        listeners.remove(listener);
    }

    private void onRequestResult(int requestCode, @NonNull String[] permissions, int[] grantResults){
        for(onRequestPermissionListener listener : listeners){
            listener.onRequestResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework's handling runs first; then each listener gets the same request code,
        // permissions and results.
        onRequestResult(requestCode, permissions, grantResults);
    }
}
