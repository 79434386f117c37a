/*
 * Base page for the e-learning screens: each subclass supplies its content view and a set of
 * flags, and the base wraps them in a vertical LinearLayout holding an optional action bar above a
 * ShadowFrameLayout with id content_container, which holds the content view, a loading overlay and
 * an empty view, all optionally placed inside a popup container. Pages are opened with
 * startFragment or coverFragment into the activity's android.R.id.content, or with
 * addContentFragment into a content_container. Each open gives the page a random UUID as its
 * back-stack name plus a start type, and finish() later pops back to that name in the matching
 * FragmentManager. onCreateView must run before onActivityCreated, which sets up the title, back
 * button and empty view and then calls onActivityPrepared. A Handler cleared in onDestroyView and
 * an "isCamera" receiver registered in onCreate and unregistered in onDestroy are shared by all
 * pages.
 */
package com.valdavio.littleant.elearning.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavio.littleant.App;
import com.valdavio.littleant.LittleAntActivity;
import com.valdavio.littleant.base.AbstractFragment;
import com.valdavio.littleant.base.Backable;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.activity.ElearningLoginActivity;
import com.valdavio.littleant.elearning.utils.ElDialogUtils;
import com.valdavio.littleant.elearning.utils.ElearningBroadCastConnection;
import com.valdavio.littleant.elearning.utils.UtilsStyle;
import com.valdavio.littleant.elearning.utils.ActivityUtils;
import com.valdavio.littleant.utils.AudioPlayer;
import com.valdavio.littleant.utils.ImageUtils;
import com.valdavio.littleant.widget.EmptyView;
import com.valdavio.littleant.widget.ShadowFrameLayout;
import com.valdavio.littleant.ws.client.ClazzConnection;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Subclasses must implement hasActionBar, onActivityPrepared and onCreateContentView. Every other
 * hook has a default that a subclass may override.
 */
@SuppressLint("ValidFragment")
public abstract class ElearningBaseFragment extends AbstractFragment implements Backable {
    /**
     * The start type picks the FragmentManager that finishControl pops from. TYPE_WINDOW pages sit
     * in the activity's manager, and TYPE_CONTENT pages sit in a parent page's child manager.
     */
    public final static String TYPE_WINDOW = "WINDOW";
    public final static String TYPE_CONTENT = "CONTENT";

    public final static int keyDown = 0;
    public final static int keyOn = 1;

    /**
     * Back-stack entry name given by the opening method. It is saved and restored across
     * re-creation so finish() can still find its entry.
     */
    private String uuid;
    private String type;
    /**
     * True while the title, back button, empty view and onActivityPrepared still need to run for
     * the current content view. onCreateView sets it back to true each time it builds a new
     * content.
     */
    protected boolean mFirst = true;

    /**
     * Kept after the view is destroyed, so a page that returns from the back stack reuses this
     * layout instead of rebuilding it, unless recreateView returns true.
     */
    protected LinearLayout content;

    private EmptyView mEmptyView;
    private View mLoading;
    private ImageView mLogoView;
    private TextView mRightText;
    private TextView mLeftText;
    private View mLogoContainer;
    private TextView mTitleView;
    private ImageView mTitleLogo;
    private ImageView mRightLogo;
    private ImageView mRightLeftLogo;

    protected ShadowFrameLayout mContentContainer;

    /**
     * Created in onCreate on the main thread, so post and postDelayed run their runnables there.
     * onDestroyView drops every pending runnable.
     */
    private Handler mHandler;

    private boolean mIsDestroyed = false;

    private AlertDialog dialog;

    /**
     * Kept so that showLoadingDialog can skip opening a second loading dialog while one is still
     * showing.
     */
    private AlertDialog loadingDialog;
    private CameraReceiver cameraReceiver;

    /**
     * Replaced by each showPromptDialog and showEditPromptDialog call. showMessageDialog and
     * showMsgDialog use their own local helper instead.
     */
    private ElDialogUtils exDialogUtils;

    /**
     * This field and the other pop fields are set only when isPopupMode returns true, and are null
     * otherwise.
     */
    private ViewGroup popContainer;

    private ViewGroup popContent;

    private View popTranspent;

    private View pop_alpha;

    /**
     * Holds this page's own inflated bar, a bar returned by onCreateActionBar, or a bar borrowed
     * from the page in android.R.id.content. It stays null when none of these exists.
     */
    private ViewGroup actionBar ;

    /**
     * Status-bar placeholder inside the inflated action bar layout.
     */
    private View transparent_view;

    public ViewGroup getActionBar() {
        return actionBar;
    }

    public void setActionBar(ViewGroup actionBar) {
        this.actionBar = actionBar;
    }

    public String getUUID() {
        return uuid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that Android re-created keeps the back-stack name and the start type that finish() pops it by.
        if (savedInstanceState != null) {
            uuid = savedInstanceState.getString("uuid");
            type = savedInstanceState.getString("type");
        }
        /**
         * 增加AB系列沉浸处理
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, the status bar is made translucent and its mode is set with
            // false. Older versions keep the default bar. The placeholder view in onCreateView is
            // paired with this step.
            UtilsStyle.setTranslateStatusBar(getActivity());
            UtilsStyle.setStatusBarMode(getActivity(), false);
        }
        mHandler = new Handler();
        cameraReceiver = new CameraReceiver();
        // Each page instance registers its own receiver on the activity for action "isCamera".
        // onDestroy unregisters it, so the two calls must stay paired.
        getActivity().registerReceiver(cameraReceiver, new IntentFilter("isCamera"));
        Log.d("ClassName", "className:" + this.getClass().getSimpleName());
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uuid", uuid);
        outState.putString("type", type);
    }

    public String getStartType() {
        return type;
    }

    public void setStartType(String type) {
        this.type = type;
    }

    protected boolean hasCreateNotes() {
        return true;
    }

    /**
     * Does nothing when the page is detached. The launch goes through the package's resolved
     * launcher entry.
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    protected void runApp(String packageName) {
        if (getActivity() != null) {
            try {
                // An uninstalled package throws NameNotFoundException, which is printed, and
                // nothing starts. Otherwise the first ACTION_MAIN activity found in the package is
                // launched; a package without one starts nothing.
                PackageInfo pi = getActivity().getPackageManager().getPackageInfo(packageName, 0);
                Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                resolveIntent.setPackage(pi.packageName);
                List<ResolveInfo> apps = getActivity().getPackageManager().queryIntentActivities(resolveIntent, 0);
                Iterator<ResolveInfo> iterator = apps.iterator();
                ResolveInfo ri = iterator.hasNext() ? iterator.next() : null;
                if (ri != null) {
                    // An explicit ComponentName made from the first resolved activity makes
                    // startActivity target exactly that activity.
                    String packageName1 = ri.activityInfo.packageName;
                    String className = ri.activityInfo.name;
                    Intent intent1 = new Intent(Intent.ACTION_MAIN);
                    ComponentName cn = new ComponentName(packageName1, className);
                    intent1.setComponent(cn);
                    startActivity(intent1);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 建立个人对象或群对象广播监听
     */
    public void addOnBroadcastRecieverListener(OnCloudBroadcastRecieverListener listener) {
        // Adds the listener to the singleton connection for this activity. Nothing in this class
        // removes it on destroy, so the page has to call removeOnBroadcastRecieverListener itself.
        ElearningBroadCastConnection.getInstance(getActivity()).addOnBroadCastReceiver(listener);
    }

    public void removeOnBroadcastRecieverListener(OnCloudBroadcastRecieverListener listener) {
        ElearningBroadCastConnection.getInstance(getActivity()).removeBroadCaseReceiver(listener);
    }

    /**
     * Callback that the broadcast connection uses to deliver each received JsonProtocol message.
     */
    public interface OnCloudBroadcastRecieverListener {
        public void onReceive(JsonProtocol cloudData);
    }

    /**
     * Casts the host to ELearningBaseActivity, which throws ClassCastException if the page lives
     * in any other activity type. The removal method below makes the same cast.
     */
    public void addRequestPermissionListener(ELearningBaseActivity.onRequestPermissionListener listener) {
        ((ELearningBaseActivity) getActivity()).addRequestPermissionsListener(listener);
    }

    public void removeRequestPermissionListener(ELearningBaseActivity.onRequestPermissionListener listener) {
        ((ELearningBaseActivity) getActivity()).removeRequestPermissionsListener(listener);
    }

    /**
     * Inner, non-static receiver, so it reaches the page's activity through getActivity() when a
     * broadcast arrives.
     */
    public class CameraReceiver extends BroadcastReceiver {
        public CameraReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to false, so an "isCamera" broadcast without the extra stores
            // false in App.
            if (intent != null && intent.getAction().equals("isCamera")) {
                App.getInstance(getActivity()).setCamera(intent.getBooleanExtra("isCamera", false));
            }
        }
    }

    /**
     * When true, both content and content_container get a transparent background in place of
     * main_bg_color.
     */
    protected boolean isTransparent() {
        return false;
    }

    /**
     * 用于页面动态选择ActionBar的样式
     */
    protected boolean IsactionBarColor() {
        // When true, onCreateView inflates base_actionbar_layout and, on API 23 and above, shows
        // the status-bar placeholder. When false, base_black_actionbar_layout is used and the
        // placeholder keeps its layout visibility.
        return false;
    }

    protected boolean isDestroyed() {
        return mIsDestroyed;
    }


    /**
     * When true, startFragment adds this page over the current one instead of replacing it.
     * onCreateView wraps content in the popup container, finish() plays the dismiss animations
     * first, and back() finishes the page.
     */
    protected boolean isPopupMode() {
        return false ;
    }

    /**
     * Final, so every page gets the same one-time setup. The setup repeats only after onCreateView
     * has rebuilt content and set mFirst back to true.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mFirst) {
            // This placeholder stays only if the page is detached. Otherwise it is replaced by
            // getTitle a few steps later, and the default null title leaves the text empty.
            setTitle("请稍候...");
            // With an action bar and a back logo, tapping the logo container runs the activity's
            // back press. Without a back logo, hideLogo runs. With no action bar but a back logo,
            // nothing is wired.
            if (hasActionBar() && hasBackLogo())
                getLogoContainer().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });
            else if (!hasBackLogo())
                hideLogo();
            // onCreateEmptyMessage is called twice here, so an override should return the same
            // value on both calls.
            if (onCreateEmptyMessage() != null)
                mEmptyView.setEmptyMessage(onCreateEmptyMessage());
            // The default icon is non-zero, so it is always applied unless an override returns 0.
            if (onCreateEmptyIcon() != 0)
                mEmptyView.setEmptyIcon(onCreateEmptyIcon());
            // mFirst is cleared only when an activity is attached. A detached call leaves the
            // setup pending for the next onActivityCreated.
            if (getActivity() != null) {
                mFirst = false;
                setTitle(getTitle(getActivity()));
                onActivityPrepared(savedInstanceState);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v == getRightLogo()) {
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        return false;
    }

    /**
     * Writes the bytes from ImageUtils.bitmap2Bytes to "<uuid>.jpg" in App's save folder. The uuid
     * parameter shadows the field. Write errors are printed and swallowed, and the finally block
     * closes any stream that was opened.
     */
    protected void saveBitmap(Bitmap bitmap, String uuid) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(App.getSaveFolder(), uuid + ".jpg"));
            out.write(ImageUtils.bitmap2Bytes(bitmap));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ignores null pages and finishing or dead hosts. It always uses add, so the current page's
     * view stays under the new one.
     */
    public void coverFragment(ElearningBaseFragment fragment) {
        if (fragment == null || getActivity() == null || getActivity().isFinishing()
                || ((ELearningBaseActivity) getActivity()).isDead())
            return;
        fragment.setStartType(TYPE_WINDOW);
        fragment.setUUID(UUID.randomUUID().toString());
        // commitAllowingStateLoss does not throw after the activity's state is saved, but such a
        // transaction can be lost if the activity is re-created.
        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(fragment.getUUID()).add(android.R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Tags the page as TYPE_WINDOW with a fresh UUID. Its back-stack entry is named by that UUID,
     * so its finish() can pop exactly to it.
     */
    public void startFragment(ElearningBaseFragment fragment) {
        if (fragment == null || getActivity() == null || getActivity().isFinishing()
                || ((ELearningBaseActivity) getActivity()).isDead())
            return;
        fragment.setStartType(TYPE_WINDOW);
        fragment.setUUID(UUID.randomUUID().toString());
        //如果fragment是popup模式
        if (fragment.isPopupMode()) {
            // Popup pages are added so the previous page stays visible behind the popup backdrop.
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(fragment.getUUID()).add(android.R.id.content, fragment)
                    .commitAllowingStateLoss();
        } else {
            // Replace destroys the previous page's view but keeps the fragment on the back stack.
            // When it returns, onCreateView reuses its stored content.
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(fragment.getUUID()).replace(android.R.id.content, fragment)
                    .commitAllowingStateLoss();
        }
    }


    public void addContentFragment(ElearningBaseFragment fragment) {
        addContentFragment(fragment, false);
    }

    /**
     * With toParent false, the page goes into this page's content_container. With toParent true,
     * it goes into the parent page's content_container, which needs a parent fragment.
     * finishControl pops TYPE_CONTENT pages from their own parent's child manager, and in both
     * cases that is the manager used here.
     */
    public void addContentFragment(ElearningBaseFragment fragment, boolean toParent) {
        if (fragment == null || getActivity() == null || getActivity().isFinishing()
                || ((ELearningBaseActivity) getActivity()).isDead()) {
            return;
        }
        fragment.setStartType(TYPE_CONTENT);
        fragment.setUUID(UUID.randomUUID().toString());
        ElearningBaseFragment fg = findContentFragment();
        FragmentManager fragmentManager;
        if (!toParent)
            fragmentManager = getChildFragmentManager();
        else
            fragmentManager = getParentFragment().getChildFragmentManager();

        if (fg != null) {
            fragmentManager.beginTransaction().addToBackStack(fragment.getUUID()).replace(R.id.content_container, fragment)
                    .commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().addToBackStack(fragment.getUUID()).replace(R.id.content_container, fragment)
                    .commitAllowingStateLoss();
        }
    }


    /**
     * No start type or UUID is set and no back-stack entry is made, so finish() on such a page
     * returns at the null start-type check.
     */
    public void addFragment(@IdRes int id, ElearningBaseFragment fragment) {
        if (getActivity() != null && !((ELearningBaseActivity) getActivity()).isDead()
                && getActivity().getSupportFragmentManager() != null)
            getActivity().getSupportFragmentManager().beginTransaction().add(id, fragment).commitAllowingStateLoss();
    }

    public void replaceFragment(@IdRes int id, ElearningBaseFragment fragment) {
        if (getActivity() != null && !((ELearningBaseActivity) getActivity()).isDead()
                && getActivity().getSupportFragmentManager() != null)
            getActivity().getSupportFragmentManager().beginTransaction().replace(id, fragment).commitAllowingStateLoss();
    }

    /**
     * Looks up whatever fragment sits in the given container of the activity's manager. It does
     * nothing when the container is empty or the fragment is detached.
     */
    public void removeFragment(@IdRes int id) {
        if (getActivity() != null && !((ELearningBaseActivity) getActivity()).isDead()
                && getActivity().getSupportFragmentManager() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            Fragment fragment = fm.findFragmentById(id);
            if (fragment == null || fragment.isDetached())
                return;
            else if (getActivity() != null && !((ELearningBaseActivity) getActivity()).isDead())
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Pending post and postDelayed runnables are dropped here, so none of them runs against a
     * torn-down view. The content field itself is kept for reuse.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsDestroyed = true;
        // Asks the shared AudioPlayer to stop whenever any page is destroyed, not only the page
        // that started the sound.
        AudioPlayer.getInstance().stopPlay();
        // Pairs with the registration in onCreate. Unregistering needs the activity, so the page
        // must still be attached here.
        getActivity().unregisterReceiver(cameraReceiver);
    }

    /**
     * Consulted only when hasActionBar returns false. Returning null makes onCreateView try to
     * borrow the bar of the page in android.R.id.content.
     */
    protected ViewGroup onCreateActionBar(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * 是否需要重新初始化content 默认否，若要重新初始化复写此方法为true
     */
    protected boolean recreateView() {
        // Returning true rebuilds the whole layout on every onCreateView. That also resets mFirst,
        // so onActivityPrepared runs again.
        return false;
    }

    /**
     * With the default true, the root layout swallows touches that its children leave unhandled.
     * This stops taps from reaching a page added underneath, for example by coverFragment.
     */
    protected boolean isConsumeTouchEvent() {
        return true;
    }

    /**
     * Final so that every page gets the same frame. Subclasses customize it only through the hooks
     * it calls.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is built only on first creation or when recreateView asks for it. Otherwise
        // the stored content is returned as is.
        if (content == null || recreateView()) {
            mFirst = true;

            content = new LinearLayout(inflater.getContext()) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    if (isConsumeTouchEvent()) return true;
                    else
                        return super.onTouchEvent(event);
                }
            };

            if (isScreenKeep()) {
                content.setKeepScreenOn(true);
            }

            if (isTransparent())
                content.setBackgroundColor(inflater.getContext().getResources().getColor(android.R.color.transparent));
            content.setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            content.setLayoutParams(params);

            //初始化actionBar 根据ab系列选择主题
            if (hasActionBar()) {
                if (IsactionBarColor()) {
                    actionBar = (ViewGroup) inflater.inflate(R.layout.base_actionbar_layout, content, false);
                } else {
                    actionBar = (ViewGroup) inflater.inflate(R.layout.base_black_actionbar_layout, content, false);
                }
                /**
                 * 配置状态栏占位视图
                 */
                transparent_view = actionBar.findViewById(R.id.transparent_view);
                // The placeholder shows only for the colored bar on API 23 and above, matching the
                // translucent status bar that onCreate sets there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && IsactionBarColor()) {
                    transparent_view.setVisibility(View.VISIBLE);
                }

                mLogoView = (ImageView) actionBar.findViewById(R.id.logo);
                mTitleView = (TextView) actionBar.findViewById(R.id.title);
                mTitleLogo = (ImageView) actionBar.findViewById(R.id.title_logo);
                mRightLogo = (ImageView) actionBar.findViewById(R.id.right_logo);
                mRightLeftLogo = (ImageView) actionBar.findViewById(R.id.right_left_logo);
                mLogoContainer = actionBar.findViewById(R.id.logo_container);
                mRightText = (TextView) actionBar.findViewById(R.id.right_text);
                mLeftText = (TextView) actionBar.findViewById(R.id.left_text);
                mTitleView.getPaint().setFakeBoldText(true);
                content.addView(actionBar);
                setActionBar(actionBar);
            } else {
                // This local shadows the field. setActionBar is what stores the bar on the page.
                ViewGroup actionBar = onCreateActionBar(inflater, content);
                if (actionBar != null){
                    content.addView(actionBar);
                    setActionBar(actionBar);
                }else {
                    // The borrowed bar is only referenced and never added to this layout. The
                    // title and logo fields stay null, so the title and logo setters do nothing on
                    // this page.
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof LittleAntActivity) {
                        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
                        if (fragment instanceof ElearningBaseFragment) {
                            ViewGroup actionBar_all = ((ElearningBaseFragment) fragment).getActionBar();
                            if (actionBar_all != null) {
                                setActionBar(actionBar_all);
                            }
                        }
                    }
                }

            }

            // Child pages from addContentFragment are placed in this frame by its id, and
            // findContentFragment looks them up by the same id.
            mContentContainer = new ShadowFrameLayout(inflater.getContext());
            mContentContainer.setId(R.id.content_container);
            ViewGroup.LayoutParams pm = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mContentContainer.setLayoutParams(pm);
            if (isTransparent())
                mContentContainer
                        .setBackgroundColor(inflater.getContext().getResources().getColor(android.R.color.transparent));
            else
                mContentContainer.setBackgroundColor(getResources().getColor(R.color.main_bg_color));
            content.addView(mContentContainer);
            View contentView = onCreateContentView(inflater, mContentContainer);
            // Children are added in this order: the content view, then the loading overlay, then
            // the empty view. Later children draw above earlier ones, so both overlays cover the
            // content when visible.
            mContentContainer.addView(contentView);
            if (hasLoading()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // On API 14 and above, the loading overlay consumes every touch, so the
                    // content under it cannot be tapped while loading shows. The older layout gets
                    // no such listener.
                    mLoading = inflater.inflate(R.layout.elearning_loading_layout_smooth, mContentContainer, false);
                    mLoading.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                } else
                    mLoading = inflater.inflate(R.layout.loading_layout, mContentContainer, false);
                mContentContainer.addView(mLoading);
            }
            // The empty view is always added. Its starting visibility comes from the layout, and
            // showEmptyView and dismissEmptyView switch it afterwards.
            mEmptyView = (EmptyView) inflater.inflate(R.layout.empty_layout, mContentContainer, false);
            mContentContainer.addView(mEmptyView);
            //如果设置了popup模式
            if (isPopupMode()) {
                // The container is inflated against the given parent only for layout params and is
                // not attached to it. onCreateView returns this container in popup mode.
                popContainer = (ViewGroup) inflater.inflate(R.layout.popmode_container_layout,container,false);
                popTranspent = popContainer.findViewById(R.id.pop_transpent);
                pop_alpha = popContainer.findViewById(R.id.pop_alpha);
                popTranspent.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only the first finger-up on the backdrop starts finish(). Later taps are
                        // still consumed but ignored while the dismiss animation runs.
                        if (event.getAction() == MotionEvent.ACTION_UP && !isFinish) {
                            isFinish = true;
                            finish();
                        }
                        return true;
                    }
                });
                popContent = (ViewGroup) popContainer.findViewById(R.id.pop_content);
                popContent.addView(content);
            }
        }
        //如果设置了popup模式
        return isPopupMode() ? popContainer : content;
    }

    /**
     * Set by the popup backdrop on its first tap, so that finish() is not called twice for one
     * page.
     */
    private boolean isFinish = false;

    /**
     * In popup mode, a configuration change hides the popup container. The empty view is then told
     * whether the screen is now landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        //如果当前为popMode
        if (isPopupMode()) {
            popContainer.setVisibility(View.GONE);
        }

        if (mEmptyView != null && getActivity()!=null && !ActivityUtils.getInstance().isDead(getActivity())) {
            if (isScreenChange()) {
                mEmptyView.setIsTransverse(true);
            } else {
                mEmptyView.setIsTransverse(false);
            }
        }
    }

    protected abstract boolean hasActionBar();

    /**
     * When this returns false, the loading overlay is never inflated. It must return the same
     * value for the page's whole life, since showLoading and dismissLoading read mLoading whenever
     * it returns true.
     */
    protected boolean hasLoading() {
        return true;
    }

    protected boolean hasBackLogo() {
        return true;
    }

    /**
     * The default null leaves the title empty once onActivityCreated applies it.
     */
    public String getTitle(Context context) {
        return null;
    }

    /**
     * Needs the view built first, because mLoading is inflated in onCreateView.
     */
    public void showLoading() {
        if (hasLoading() && mLoading.getVisibility() != View.VISIBLE)
            mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 带取消按键的提示错误
     */
    public void showMessageDialog(String message) {
        if (getActivity() != null)
            showMessageDialog(message, null);
    }

    /**
     * 带取消按钮可以添加页面动作
     */
    public void showMessageDialog(String message, final View.OnClickListener okListener) {
        showMessageDialog(message, okListener, true);
    }

    /**
     * 带取消事件判断 并添加相应事件
     */
    public void showMessageDialog(String message, final View.OnClickListener okListener, boolean cancelAbel) {
        // Each call creates its own dialog helper and does not store it. cancelAbel goes to both
        // setCancelable and setDialogAndShow. Only the left button without text input forwards to
        // okListener, and it passes a null view.
        if (getActivity() != null) {

            ElDialogUtils exDialogUtils = new ElDialogUtils(getActivity());
            exDialogUtils.setCancelable(cancelAbel);
            exDialogUtils.setDialogAndShow(cancelAbel, getView());
            exDialogUtils.setMessage(message);
            exDialogUtils.setOnDiaLogClickListener(new ElDialogUtils.OnDiaLogClickListener() {

                @Override
                public void onRightButtonClick(AlertDialog dialog, String editTextInfo) {

                }

                @Override
                public void onRightButtonClick(AlertDialog dialog) {

                }

                @Override
                public void onLeftButtonClick(AlertDialog dialog, String editTextInfo) {

                }

                @Override
                public void onLeftButtonClick(AlertDialog dialog) {
                    if (okListener != null) {
                        okListener.onClick(null);
                    }
                }

            });
        }
    }

    /**
     * 提示信息对话框
     */
    public void showMsgDialog(String value) {
        // Unlike showMessageDialog, there is no attached-activity check. Both button callbacks
        // without text input dismiss the dialog.
        ElDialogUtils exDialogUtils = new ElDialogUtils(getActivity());
        exDialogUtils.setDialogAndShow(true, getView());
        exDialogUtils.setMessage(value);
        exDialogUtils.setOnDiaLogClickListener(new ElDialogUtils.OnDiaLogClickListener() {

            @Override
            public void onRightButtonClick(AlertDialog dialog, String editTextInfo) {

            }

            @Override
            public void onRightButtonClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onLeftButtonClick(AlertDialog dialog, String editTextInfo) {

            }

            @Override
            public void onLeftButtonClick(AlertDialog dialog) {
                dialog.dismiss();
            }

        });
    }

    public void dismissLoading() {
        if (hasLoading() && mLoading.getVisibility() != View.GONE)
            mLoading.setVisibility(View.GONE);
    }

    /**
     * Showing a text title hides the title logo. This does nothing on pages whose action bar is
     * not their own inflated one.
     */
    public void setTitle(String title) {
        if (mTitleView != null && mTitleLogo != null) {
            //title
            mTitleLogo.setVisibility(View.GONE);
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(title);
        }
    }

    /**
     * 获取左侧文案
     */
    public TextView getLeftText() {
        return mLeftText;
    }

    public ImageView getLogo() {
        return mLogoView;
    }

    /**
     * 获取返回箭头
     */
    public View getLogoContainer() {
        return mLogoContainer;
    }

    public ImageView getRightLogo() {
        return mRightLogo;
    }

    public ImageView getRightLeftLogo() {
        return mRightLeftLogo;
    }

    /**
     * The right text and the right logo share one slot. This shows the logo and hides the text,
     * setRightText does the reverse, and hideRightText brings the logo back.
     */
    public void setRightLogo(int res) {
        if (mRightLogo != null) {

            mRightLogo.setVisibility(View.VISIBLE);
            mRightLogo.setImageResource(res);
            mRightText.setVisibility(View.GONE);
        }
    }

    /**
     * Also makes the right logo visible, so both right-hand images show.
     */
    public void setRightLeftLogo(int res) {
        if (mRightLeftLogo != null) {
            mRightLogo.setVisibility(View.VISIBLE);
            mRightLeftLogo.setVisibility(View.VISIBLE);
            mRightLeftLogo.setImageResource(res);
        }
    }

    /**
     * 获取右侧文案
     */
    public TextView getRightText() {
        return mRightText;
    }

    /**
     * 设置右侧文案
     *
     * @param text 右侧字符
     */
    @SuppressLint("NewApi")
    public void setRightText(String text) {
        if (mRightText != null) {
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(text);
            mRightLogo.setVisibility(View.GONE);
        }
    }


    /**
     * The left side shows either the logo or the left text. This shows the logo, setLeftText shows
     * the text, and hideLogo hides both.
     */
    public void setLogo(int res) {
        if (mTitleView != null && mLogoView != null) {

            mLogoView.setVisibility(View.VISIBLE);
            mLeftText.setVisibility(View.GONE);
            mLogoView.setImageResource(res);
        }
    }

    /**
     * 设置左侧文案
     *
     * @param text 左侧字符
     */
    public void setLeftText(String text) {
        if (mTitleView != null && mLogoView != null) {
            //title
            mLogoView.setVisibility(View.GONE);
            mLeftText.setVisibility(View.VISIBLE);
            mLeftText.setText(text);

        }
    }

    /**
     * ui更新不需要左侧文案
     */
    public void hideLeftText() {
        if (mTitleView != null && mLogoView != null) {

            mLogoView.setVisibility(View.VISIBLE);
            mLeftText.setVisibility(View.GONE);
        }
    }

    /**
     * ui更新不需要右侧文案
     */
    public void hideRightText() {
        if (mRightText != null) {
            mRightText.setVisibility(View.GONE);
            mRightLogo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ui更新不需要显示logo
     */
    public void hideLogo() {
        if (mTitleView != null && mLogoView != null) {

            mLogoView.setVisibility(View.GONE);
            mLeftText.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onActivityCreated after the title and empty view are set, once per built content
     * view, and only while an activity is attached.
     */
    protected abstract void onActivityPrepared(Bundle savedInstanceState);

    /**
     * Called only when content is built. The returned view is added to content_container, so it
     * must be non-null and must not already have a parent.
     */
    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);



    /**
     * Casts whatever child fragment sits in content_container. A fragment of another type there
     * throws ClassCastException.
     */
    public ElearningBaseFragment findContentFragment() {
        return (ElearningBaseFragment) getChildFragmentManager().findFragmentById(R.id.content_container);
    }

    /**
     * In popup mode, the fragment is popped only when the pop_dismiss animation ends. At its
     * start, pop_alpha fades, and fillAfter keeps it faded.
     */
    public void finish() {
        /**
         * 判断是否为popMode
         */
        if (isPopupMode()){
            //关闭动画
            Animation popContentAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.pop_dismiss);
            popContentAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //透明度渐隐
                    Animation animationAlpha = AnimationUtils.loadAnimation(getActivity(),R.anim.popup_mode_alpha_dismiss);
                    animationAlpha.setFillAfter(true);
                    pop_alpha.startAnimation(animationAlpha);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finishControl();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            popContent.startAnimation(popContentAnimation);
        }else {
            finishControl();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mEmptyView != null && getActivity()!=null && !ActivityUtils.getInstance().isDead((getActivity()))) {
            if (isScreenChange()) {
                mEmptyView.setIsTransverse(true);
            } else {
                mEmptyView.setIsTransverse(false);
            }
        }
    }

    /**
     * Returns without doing anything when the page is detached or has no start type, as with pages
     * added by addFragment or replaceFragment.
     */
    private void finishControl() {
        if (getActivity() == null)
            return;
        if (getStartType() == null)
            return;
        // POP_BACK_STACK_INCLUSIVE pops this page's entry and every entry added after it in the
        // same manager. With entries A, B, C, calling finish() on B removes both B and C.
        if (getStartType().equals(TYPE_CONTENT)) {
            if (getParentFragment() == null || getParentFragment().getChildFragmentManager() == null)
                return;
            FragmentManager manager = getParentFragment().getChildFragmentManager();
            // The support FragmentManager throws IllegalStateException for popBackStack after
            // state is saved. Clearing the flag first lets the pop go ahead.
            checkOnsaved(manager);
            manager.popBackStack(getUUID(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            if (getActivity().getSupportFragmentManager() == null)
                return;
            FragmentManager manager = getActivity().getSupportFragmentManager();
            checkOnsaved(manager);
            manager.popBackStack(getUUID(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * 通过反射重置FragmentManager的mStateSaved标记
     */
    protected void checkOnsaved(FragmentManager manager) {
        // getDeclaredField searches only the manager's runtime class and not its superclasses. If
        // the field is not declared there, the exception is printed and the flag stays unchanged.
        Field mStateSaved;
        try {
            mStateSaved = manager.getClass().getDeclaredField("mStateSaved");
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

    public void finishActivity() {
        getActivity().finish();
    }

    protected void finishForResult(Bundle bundle) {
        finish();
    }

    /**
     * Popup and content pages close themselves and report the back press as handled. Window pages
     * return false, which leaves the back press to the caller.
     */
    @Override
    public boolean back() {
        if (isPopupMode() || TYPE_CONTENT.equals(getStartType())){
            finish();
            return true;
        }else
            return false;
    }

    public boolean intercepteBack() {
        return false;
    }

    public boolean isOnkeyDown() {
        return false;
    }

    public void onKeyDown(int type) {

    }

    protected String onCreateEmptyMessage() {
        return null;
    }

    /**
     * Returning 0 from an override keeps the EmptyView's own icon.
     */
    protected int onCreateEmptyIcon() {
        return R.drawable.icon_pic_empty_state;
    }

    /**
     * Needs the view built first, because mEmptyView is created in onCreateView.
     */
    public void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void dismissEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Runs on the main-thread Handler. Anything still pending when the view is destroyed is
     * dropped.
     */
    public void post(Runnable run) {
        mHandler.post(run);
    }

    public ELearningBaseActivity getBaseActivity() {
        return (ELearningBaseActivity) getActivity();
    }

    protected void postDelayed(Runnable run, long delay) {
        mHandler.postDelayed(run, delay);
    }

    protected boolean isScreenKeep() {
        return false;
    }

    /**
     * 判断当前是否为横屏
     */
    public boolean isScreenChange() {
        // Any orientation other than landscape, including undefined, counts as not landscape.
        Configuration mConfiguration = getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;// 横屏
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;// 竖屏
        }
        return false;
    }

    /**
     * 将View绘制为Bitmap
     */
    protected Bitmap createViewBitmap(View view) {
        // The bitmap uses the view's current size, so a view that is not yet laid out, with zero
        // width or height, makes createBitmap throw. ARGB_4444 takes 2 bytes per pixel, so 1080 by
        // 1920 needs 4,147,200 bytes.
        invalidateView(view);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Walks the view tree depth-first and invalidates every descendant, not just the root.
     */
    protected void invalidateView(View view) {
        view.invalidate();
        if (view instanceof ViewGroup) {
            int childCount = ((ViewGroup) view).getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    View child = ((ViewGroup) view).getChildAt(i);
                    invalidateView(child);
                }
            }
        }
    }

    /**
     * 对话框加载动画
     */
    public void showLoadingDialog() {
        // The no-argument form allows the dialog to be cancelled with the back key.
        showLoadingDialog(true);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showLoadingDialog(boolean cancelAble) {
        // Does nothing while a loading dialog is already showing or when the page is detached.
        // Otherwise a new dialog replaces the stored one.
        if (getActivity() != null && (loadingDialog == null || !loadingDialog.isShowing())) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(getActivity(), R.style.loading_dialog);
            } else {
                builder = new AlertDialog.Builder(getActivity());
            }
            // The dialog is shown first and its content is replaced afterwards with the loading
            // layout. mContentContainer is used only for layout params, and it is null if the view
            // was never built.
            loadingDialog = builder.show();
            loadingDialog.setCanceledOnTouchOutside(false);
            // Touching outside never cancels the dialog. A cancelAble value of false also blocks
            // the back key.
            if (!cancelAble)
                loadingDialog.setCancelable(false);
            View loadingView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.elearning_loading_layout_smooth, mContentContainer, false);
            } else
                loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_layout, mContentContainer, false);
            loadingView.setVisibility(View.VISIBLE);
            loadingDialog.setInverseBackgroundForced(false);
            loadingDialog.setContentView(loadingView);
        }
    }

    public void dismissLoadingDialog() {
        if (getActivity() != null && loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * app发送广播
     */
    public void sendBroadcast(JsonProtocol data) {
        // Skipped when the page is detached or its activity is dead. Otherwise the message goes
        // through the shared broadcast connection.
        if (getActivity() != null && !ActivityUtils.getInstance().isDead(getActivity()))
            ElearningBroadCastConnection.getInstance(getActivity()).sendBroadCast(data);
    }

    /**
     * 设置页面背景透明度
     */
    public void setWindowAlpha(float bgAlpha) {
        // Needs an attached ELearningBaseActivity host. Otherwise the cast or the call fails.
        ELearningBaseActivity activity = (ELearningBaseActivity) getActivity();
        activity.setWindowAlpha(bgAlpha);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //断开连接
    private void disconnect() {
        ClazzConnection.getInstance(getActivity()).clearWSListener();
        ClazzConnection.getInstance(getActivity()).disconnect();
    }

    /**
     * Counts the app as in the foreground only if some running process is named exactly like the
     * package and has IMPORTANCE_FOREGROUND. A null process list gives false.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = getActivity().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 是否登录成功
     */
    protected void isLoginSuccess(boolean isLoginSussess) {
    }

    /**
     * 带左侧按键提示框
     *
     * @param title              标题
     * @param left               左侧按钮文字
     * @param right              右侧按钮文字
     * @param isShowCancel       是否显示取消按钮
     * @param diaLogClickListener 点击事件
     */
    protected AlertDialog showPromptDialog(String title, String left, String right, boolean isShowCancel, ElDialogUtils.OnDiaLogClickListener diaLogClickListener) {
        // Empty strings keep the helper's own button labels. A null label still goes to setLeft or
        // setRight, since "".equals(null) is false.
        exDialogUtils = new ElDialogUtils(getActivity());
        exDialogUtils.setMessage(title);
        if (!"".equals(left))
            exDialogUtils.setLeft(left);
        if (!"".equals(right))
            exDialogUtils.setRight(right);
        exDialogUtils.setDialogAndShow(isShowCancel, getView());
        exDialogUtils.setOnDiaLogClickListener(diaLogClickListener);
        return exDialogUtils.getDialog();
    }

    /**
     * 带点击事件的提示框
     */
    protected AlertDialog showPromptDialog(String title, boolean isShowCancel, ElDialogUtils.OnDiaLogClickListener diaLogClickListener) {
        exDialogUtils = new ElDialogUtils(getActivity());
        exDialogUtils.setMessage(title);
        exDialogUtils.setDialogAndShow(isShowCancel, getView());
        exDialogUtils.setOnDiaLogClickListener(diaLogClickListener);
        return exDialogUtils.getDialog();
    }


    /**
     * 自定义按钮提示框
     */
    protected AlertDialog showPromptDialog(String title, boolean isShowCancel, String left, String right, ElDialogUtils.OnDiaLogClickListener diaLogClickListener) {
        // Unlike the first overload, both labels are passed on unchecked, even when empty.
        exDialogUtils = new ElDialogUtils(getActivity());
        exDialogUtils.setMessage(title);
        exDialogUtils.setLeft(left);
        exDialogUtils.setRight(right);
        exDialogUtils.setDialogAndShow(isShowCancel, getView());
        exDialogUtils.setOnDiaLogClickListener(diaLogClickListener);
        return exDialogUtils.getDialog();
    }

    /**
     * 提示框 无弹窗事件
     */
    protected AlertDialog showPromptDialog(String title, boolean isShowCancel) {
        exDialogUtils = new ElDialogUtils(getActivity());
        exDialogUtils.setMessage(title);
        exDialogUtils.setDialogAndShow(isShowCancel, getView());
        return exDialogUtils.getDialog();
    }

    /**
     * 创建一个指定宽度的弹窗
     */
    protected AlertDialog showPromptDialog(String title, int width, ElDialogUtils.OnDiaLogClickListener diaLogClickListener) {
        // This overload passes a width instead of the page view, and the dialog is never
        // cancelable.
        exDialogUtils = new ElDialogUtils(getActivity());
        exDialogUtils.setMessage(title);
        exDialogUtils.setDialogAndShow(false, width);
        exDialogUtils.setOnDiaLogClickListener(diaLogClickListener);
        return exDialogUtils.getDialog();
    }

    /**
     * 自定义带输入框 有默认输入类型
     */
    protected AlertDialog showEditPromptDialog(String title, int inputType, ElDialogUtils.OnDiaLogClickListener diaLogClickListener) {
        exDialogUtils = new ElDialogUtils(getActivity());
        exDialogUtils.setMessage(title);
        exDialogUtils.setEditDialogAndShow(true, inputType);
        exDialogUtils.setOnDiaLogClickListener(diaLogClickListener);
        return exDialogUtils.getDialog();
    }

    /**
     * 自定义带输入框弹窗
     */
    protected AlertDialog showEditPromptDialog(String title, String editText, int inputType, ElDialogUtils.OnDiaLogClickListener diaLogClickListener) {
        exDialogUtils = new ElDialogUtils(getActivity());
        exDialogUtils.setMessage(title);
        exDialogUtils.setEditDialogAndShow(true, inputType);
        exDialogUtils.setOnDiaLogClickListener(diaLogClickListener);
        return exDialogUtils.getDialog();
    }

    /**
     * 带输入框弹窗
     */
    protected AlertDialog showEditPromptDialog(String title, int inputType, int editNum, ElDialogUtils.OnDiaLogClickListener diaLogClickListener) {
        // editNum is passed on to the helper's edit dialog together with the input type.
        exDialogUtils = new ElDialogUtils(getActivity());
        exDialogUtils.setMessage(title);
        exDialogUtils.setEditDialogAndShow(true, inputType, editNum);
        exDialogUtils.setOnDiaLogClickListener(diaLogClickListener);
        return exDialogUtils.getDialog();
    }

    /**
     * 是否控制home键点击事件 默认不控制
     * 复写isControlLeave 返回true控制
     */
    public boolean isControlLeave() {
        return false;
    }

    public void onUserLeaveHint() {
    }

    /**
     * 登录判断 true 登录用户可用
     */
    public boolean isLoginUserCanUse() {
        // With no logged-in users, this opens the login activity for result with request code 20
        // and reports false. The result arrives in onActivityResult, which here only calls super.
        if (ElApp.getInstance().getLoginUsers() == null) {
            Intent intent = new Intent(getActivity(), ElearningLoginActivity.class);
            startActivityForResult(intent, 20);
            return false;
        } else {
            return true;
        }
    }
}
