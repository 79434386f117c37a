/*
 * Runs a student's live class screen: it puts a white board pane, a live video pane and a class
 * tab host pane into their layout slots, arranges them for the current orientation, and listens on
 * the class socket connection. onAttach reads the class from the arguments, and
 * onCreateContentView binds the views and sends their clicks to onClick. onActivityPrepared then
 * fetches the display, registers the socket and face listeners, lays out and builds the panes, and
 * only then hands the camera count view to the video pane. The three nested pane classes reach
 * back through their target fragment to this class's fields and dialogs. onDestroy removes the
 * panes and the socket listener, and it may start a fresh instance.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.shuangke.emotiondetection.model.FaceEmoji;
import com.example.shuangke.emotiondetection.utils.FaceSendUtils;
import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.activity.ElearningLoginActivity;
import com.valdavio.littleant.elearning.service.ELearningMsgService;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.utils.ElDialogUtils;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.valdavio.littleant.elearning.utils.UtilsStyle;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.elearning.utils.ActivityUtils;
import com.valdavio.littleant.utils.ElearningProfileSpUtils;
import com.valdavio.littleant.elearning.utils.ResUtils;
import com.valdavio.littleant.utils.ScreenUtils;
import com.valdavio.littleant.ws.client.ClazzConnection;
import com.valdavio.littleant.ws.client.MsgConnection;
import com.valdavio.littleant.ws.listener.OnWSListener;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 网络直播课堂里学生所进入的课堂的页面：
 * 第一部分：ELearningVideoClassTabHostFragment，课堂的tab页面
 * 第二部分：ELearningLiveBroadcastFragment，用来显示学生端及老师端的视频
 * 第三部分：ELearningVideoClassWhiteBoardFragment，白板页面
 */
@SuppressWarnings("deprecation")
public class ELStudentLiveClassFragment extends ElearningBaseFragment
        implements View.OnClickListener, OnWSListener, FaceSendUtils.OnFaceSendListener,
        ELearningLiveBroadcastFragment.OnSetPPTListener {
    /**
     * Set in initVideoFragment, either to the pane restored with this class or to a new
     * LiveBroadcastFragment. back() and onActivityPrepared call it without a null check, so both
     * rely on initToReplace having run first.
     */
    private ELearningLiveBroadcastFragment videoFragment;
    /**
     * The class tab host. The exit dialog calls disconnect or disconnectKeepingListeners on it,
     * and its subclass sets the titles after student login and shows the class-over prompt.
     */
    private ELearningVideoClassTabHostFragment classTabHostFragment;
    /**
     * The white board pane. OnSetPPT forwards to it, and LiveTabHostFragment sets its action bar
     * name after student login.
     */
    private ELearningVideoClassWhiteBoardFragment pptFragment;
    private FrameLayout tabFragmentLayout;
    /**
     * Resolution dialog, created on the first showFenbianDialog call and reused afterwards;
     * dismissPoppWindow closes it. The exit dialog builds its own local dialog instead.
     */
    private AlertDialog dialog;

    /**
     * Class id, filled by a constructor or by onAttach from the arguments. It is passed as a
     * string (mVid + "") to the white board and video panes and as a number to the tab host.
     */
    private Long mVid;
    private Long teacherId;

    /**
     * Set only by the restart runnable in the exit dialog. When it is true, onDestroy starts
     * another instance of this class after 200 ms.
     */
    private boolean isReOpenClass;
    private FrameLayout bottomLayout;
    private ViewGroup actionBar;
    private LinearLayout topLayout;
    private FrameLayout clazz_layout;
    private String type;
    private FrameLayout fl_full_video;
    private FrameLayout fl_back_camera, fl_add_camera;
    private FrameLayout fl_swich_camera,fl_reduce_camera;
    private LinearLayout ll_fenbianlv;
    private TextView tv_fenianlv;
    /**
     * Maps the one-character labels shown in tv_fenianlv to the resolution codes 55, 43 and 33,
     * which the adapter labels 1080P, 720P and 480P. initFenbianlv fills it.
     */
    @SuppressLint("UseSparseArrays")
    private Map<String, Integer> fenbianlv = new HashMap<>();
    private View transpent_view;
    private ImageView im_toggle_bottom;
    private FrameLayout teacherPushLayout;
    private ImageView image_visible_tab;
    /**
     * Default display, fetched in onActivityPrepared. Its width and height size the panes in
     * fitScreenAnyway and swichVideo, so both need it set.
     */
    private Display display;
    private FrameLayout hideFrameLayout;
    /**
     * Blocks a new tab-dismiss animation while one is running. Every animation start sets it
     * false, and only the end of the show animation sets it true again.
     */
    private boolean isCanTouch = true;
    private TextView tv_camera_sum;

    /**
     * Argument keys, written by arguments() and read back in onAttach.
     */
    private static final String VID = "vid";
    private static final String TEACHER_ID = "teacherId";
    private static final String TYPE = "type";
    private static final String REFRESH = "refresh";

    public ELStudentLiveClassFragment() {
    }

    /**
     * Stores the values both in fields and in the arguments Bundle. An instance re-created through
     * the no-argument constructor therefore gets them back in onAttach.
     */
    public ELStudentLiveClassFragment(long vid, long teacherId, String type) {
        this.mVid = vid;
        this.teacherId = teacherId;
        this.type = type;
        setArguments(arguments(vid, teacherId, type, false));
    }

    /**
     * Passed to the video pane's constructor. The exit dialog's restart path passes true here.
     */
    private boolean isRefresh;

    public ELStudentLiveClassFragment(long vid, long teacherId, String type, boolean isRefresh) {
        this.mVid = vid;
        this.teacherId = teacherId;
        this.type = type;
        this.isRefresh = isRefresh;
        setArguments(arguments(vid, teacherId, type, isRefresh));
    }

    /**
     * Packs the class into a Bundle under the keys above. The three-argument constructor stores
     * refresh as false.
     */
    private static Bundle arguments(long vid, long teacherId, String type, boolean isRefresh) {
        Bundle bundle = new Bundle();
        bundle.putLong(VID, vid);
        bundle.putLong(TEACHER_ID, teacherId);
        bundle.putString(TYPE, type);
        bundle.putBoolean(REFRESH, isRefresh);
        return bundle;
    }

    /** The class travels in the arguments Bundle, which Android restores when it re-creates the fragment. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mVid = bundle.getLong(VID);
            teacherId = bundle.getLong(TEACHER_ID);
            type = bundle.getString(TYPE);
            isRefresh = bundle.getBoolean(REFRESH);
        }
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.new_student_live_class_layout, container, false);
        transpent_view = view.findViewById(R.id.transpent_view);
        // The transparent view is shown only on API 23 and above. swichVideo toggles it together
        // with topLayout on the same versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            transpent_view.setVisibility(View.VISIBLE);
        }
        tv_camera_sum = (TextView) view.findViewById(R.id.tv_camera_sum);
        im_toggle_bottom = (ImageView) view.findViewById(R.id.image);
        fl_full_video = (FrameLayout) view.findViewById(R.id.fl_full_video);
        fl_back_camera = (FrameLayout) view.findViewById(R.id.fl_back_camera);
        fl_add_camera = (FrameLayout) view.findViewById(R.id.fl_add_camera);
        fl_reduce_camera = (FrameLayout) view.findViewById(R.id.fl_reduce_camera);
        fl_swich_camera = (FrameLayout) view.findViewById(R.id.fl_swich_camera);
        clazz_layout = (FrameLayout) view.findViewById(R.id.clazz_layout);
        topLayout = (LinearLayout) view.findViewById(R.id.topLayout);
        hideFrameLayout = (FrameLayout) view.findViewById(R.id.hideFrameLayout);
        tabFragmentLayout = (FrameLayout) view.findViewById(R.id.tabFragmentLayout);
        image_visible_tab = (ImageView) view.findViewById(R.id.image_visible_tab);
        teacherPushLayout = (FrameLayout) view.findViewById(R.id.video_layout);
        bottomLayout = (FrameLayout) view.findViewById(R.id.bottomLayout);
        ll_fenbianlv = (LinearLayout) view.findViewById(R.id.ll_fenbianlv);
        tv_fenianlv = (TextView) view.findViewById(R.id.tv_fenianlv);
        // Every listener is this fragment, and onClick tells the views apart by identity.
        bottomLayout.setOnClickListener(this);
        im_toggle_bottom.setOnClickListener(this);
        image_visible_tab.setOnClickListener(this);
        fl_back_camera.setOnClickListener(this);
        fl_add_camera.setOnClickListener(this);
        fl_swich_camera.setOnClickListener(this);
        fl_reduce_camera.setOnClickListener(this);
        hideFrameLayout.setOnClickListener(this);
        ll_fenbianlv.setOnClickListener(this);
        return view;
    }

    /**
     * Resets to the state with topLayout shown and the action bar hidden, and broadcasts
     * layoutChanged so the white board can relayout. When ScreenUtils.isScreenChange is true,
     * topLayout fills the screen horizontally, the video slot gets a fixed width, and the tab pane
     * is pinned left at half the display width, with the class tab hidden behind the
     * image_visible_tab toggle. Otherwise the panes stack vertically. removeRule needs API 17,
     * which is why the target API annotation is there.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void fitScreenAnyway() {
        topLayout.setFocusable(true);
        hideFrameLayout.setVisibility(View.GONE);
        im_toggle_bottom.setImageResource(R.drawable.icon_top_review);
        topLayout.setVisibility(View.VISIBLE);
        getActionBar().setVisibility(View.GONE);
        //通知ppt调整布局
        sendBroadcast(new JsonProtocol("layoutChanged"));
        if (ScreenUtils.isScreenChange(getActivity())) {
            image_visible_tab.setImageResource(R.drawable.icon_elearning_tab_show);
            clazz_layout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            im_toggle_bottom.setVisibility(View.GONE);
            image_visible_tab.setVisibility(View.VISIBLE);
            //设置上面课堂的layout
            RelativeLayout.LayoutParams clazzParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            clazzParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            clazzParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            topLayout.setOrientation(LinearLayout.HORIZONTAL);
            topLayout.setLayoutParams(clazzParams);
            //设置中间视频的layout
            LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) teacherPushLayout.getLayoutParams();
            videoParams.width = getResources().getDimensionPixelSize(R.dimen.dp_60_100);
            videoParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            teacherPushLayout.setLayoutParams(videoParams);
            //设置下面的layout
            RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) tabFragmentLayout.getLayoutParams();
            // Rules stay on the reused params object, so each branch adds its own rule and removes
            // the other branch's. Without that, the tab pane could stay below topLayout in the
            // horizontal arrangement, or stay pinned left in the vertical one.
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            bottomParams.removeRule(RelativeLayout.BELOW);
            // For example, a 1920-pixel-wide display gives a 960-pixel tab pane.
            bottomParams.width = display.getWidth() / 2;
            bottomParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            tabFragmentLayout.setLayoutParams(bottomParams);
        } else {
            clazz_layout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            im_toggle_bottom.setVisibility(View.VISIBLE);
            image_visible_tab.setVisibility(View.GONE);
            //设置上面课堂的layout
            RelativeLayout.LayoutParams clazzParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            clazzParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // For example, a 1920-pixel-high display gives topLayout 960 pixels, and the video
            // slot inside it keeps a fixed height.
            clazzParams.height = display.getHeight() / 2;
            topLayout.setOrientation(LinearLayout.VERTICAL);
            topLayout.setLayoutParams(clazzParams);

            //设置中间视频的layout
            LinearLayout.LayoutParams videoParams =
                    (LinearLayout.LayoutParams) teacherPushLayout.getLayoutParams();
            videoParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoParams.height = getResources().getDimensionPixelSize(R.dimen.dp_60_100);
            teacherPushLayout.setLayoutParams(videoParams);
            //设置下面的layout
            RelativeLayout.LayoutParams bottomParams =
                    (RelativeLayout.LayoutParams) tabFragmentLayout.getLayoutParams();
            bottomParams.addRule(RelativeLayout.BELOW, R.id.topLayout);
            bottomParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            bottomParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            bottomParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tabFragmentLayout.setLayoutParams(bottomParams);

        }
        // onResume lays out again only while this flag is false. Clearing it here means every
        // resume lays out again, unless other code sets the flag to true in between.
        App.getInstance(getActivity()).setPublishSend(false);
    }

    /**
     * The order matters. display must be set before fitScreenAnyway reads it, and initToReplace
     * must create videoFragment before setCameraSum is called on it. The orientation is left
     * unspecified so the screen can rotate; onDestroy locks it to portrait again.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Service.WINDOW_SERVICE);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        display = windowManager.getDefaultDisplay();
        actionBar = getActionBar();
        actionBar.setVisibility(View.GONE);
        setTitle("正在上课中");
        // Removed again in onDestroy on both of its paths.
        ClazzConnection.getInstance(getActivity()).addWSListener(this);
        fitScreenAnyway();
        initToReplace();
        initFenbianlv();
        // Face results then arrive in onFaceSend, which sends them over the class connection.
        FaceSendUtils.getInstance(getActivity()).setOnFaceSendListener(this);
        // The count view starts hidden; only the full-screen handling makes it visible.
        videoFragment.setCameraSum(tv_camera_sum);
    }

    @Override
    protected boolean IsactionBarColor() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UtilsStyle.setStatusBarMode(getActivity(), false);
        // With no live activity, the child removals, the orientation reset and the reopen below
        // are all skipped; only the socket listener is removed.
        if ((getActivity() == null) || ActivityUtils.getInstance().isDead(getActivity())) {
            ClazzConnection.getInstance(ElApp.getInstance()).removeWSListener(this);
            return;
        }
        // restoredPane finds the panes in the activity's fragment manager, so they are removed
        // there as well. commitAllowingStateLoss does not throw when the activity's state has
        // already been saved, which can happen during destruction.
        if (pptFragment != null && !pptFragment.isDetached()) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(pptFragment).commitAllowingStateLoss();
        }
        if (videoFragment != null && !videoFragment.isDetached()) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(videoFragment).commitAllowingStateLoss();
        }
        if (classTabHostFragment != null && !classTabHostFragment.isDetached()) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(classTabHostFragment).commitAllowingStateLoss();
        }
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The instance started here uses the three-argument constructor, so its refresh flag is
        // false.
        if (isReOpenClass) {
            postDelayed(new Runnable() {
                // 进入视频课堂界面
                @Override
                public void run() {
                    startFragment(new ELStudentLiveClassFragment(mVid, teacherId, type));
                }
            }, 200);
        }
        ClazzConnection.getInstance(getActivity()).removeWSListener(this);
    }

    /**
     * Always consumes back. If the video pane reports full screen and the full-screen container
     * holds a SurfaceView, it narrows that surface. Otherwise, including full screen with no
     * surface in the container, it opens the exit dialog.
     */
    @Override
    public boolean back() {
        // 如果全屏了拦截退出方法退出全屏
        if (videoFragment.isFull()) {
            View view = fl_full_video.getChildAt(0);
            if (view != null && view instanceof SurfaceView) {
                videoFragment.onSurfaceNarrow((SurfaceView) view);
                return true;
            }
        }

        showElearningBackDialog();
        return true;
    }

    /**
     * Only the video-pane actions check videoFragment for null; the toggles act on this class's
     * own views.
     */
    @Override
    public void onClick(View v) {
        if (v == im_toggle_bottom) {
            swichVideo();
        } else if (v == fl_swich_camera) {
            if (videoFragment != null) {
                videoFragment.swichCamara();
            }
        } else if (v == image_visible_tab) {
            swichVideoForHorizontal();
        } else if (v == hideFrameLayout) {//关闭左侧tab
            closeLeftTab();
        } else if (v == ll_fenbianlv) {
            showFenbianDialog();
        } else if(v == fl_back_camera) {
            if (videoFragment != null) {
                videoFragment.setSteamType();
            }
        } else if(v == fl_add_camera) {
            if (videoFragment != null) {
                videoFragment.addCamera();
            }
        } else if(v == fl_reduce_camera) {
            if (videoFragment != null) {
                videoFragment.reduceCamera();
            }
        }
    }

    /**
     * 将白板、视频和课堂tab页面替换进各自的布局
     * Panes that Android restored with this class are kept rather than replaced: they already hold
     * the class socket's listeners, which a replaced tab host would clear for all of them.
     */
    private void initToReplace() {
        // 白板页面
        pptFragment = (ELearningVideoClassWhiteBoardFragment) restoredPane(R.id.ppt_layout);
        // Passing this makes the new pane's target this class, which restoredPane checks on a
        // later re-creation.
        if (pptFragment == null)
            pptFragment = new LiveWhiteBoardFragment(mVid + "", teacherId, this);
        replaceFragment(R.id.ppt_layout, pptFragment);

        //进入video的页面
        initVideoFragment();


        // 进入视频课堂tab页面
        classTabHostFragment = (ELearningVideoClassTabHostFragment) restoredPane(R.id.clazz_layout);
        if (classTabHostFragment == null)
            classTabHostFragment = new LiveTabHostFragment(mVid, teacherId, type, this);
        replaceFragment(R.id.clazz_layout, classTabHostFragment);
    }

    /** The pane in the layout whose target is this class (one restored with it), or null. */
    private Fragment restoredPane(@IdRes int id) {
        Fragment pane = getActivity().getSupportFragmentManager().findFragmentById(id);
        // A pane whose target is not this instance, such as one left in the same slot by another
        // instance, counts as absent. A new pane is then built to replace it.
        return pane != null && pane.getTargetFragment() == this ? pane : null;
    }

    // video的初始化
    private void initVideoFragment() {
        // 初始化video视频
        videoFragment = (ELearningLiveBroadcastFragment) restoredPane(R.id.video_layout);
        if (videoFragment == null)
            videoFragment = new LiveBroadcastFragment(mVid + "", teacherId, this, isRefresh);
        // Shows the surface in the full-screen container. The resolution, camera switch and back
        // controls and the camera count appear only when the surface's tag is a Long.
        videoFragment.setOnFullListener(new ELearningLiveBroadcastFragment.OnFullIntoOrLeft() {
            @Override
            public void onInto(SurfaceView fullSurfaceView) {
                fl_full_video.addView(fullSurfaceView);
                fl_full_video.setVisibility(View.VISIBLE);
                Object object=  fullSurfaceView.getTag();
                if(object!=null && object instanceof Long) {
                    ll_fenbianlv.setVisibility(View.VISIBLE);
                    fl_swich_camera.setVisibility(View.VISIBLE);
                    fl_back_camera.setVisibility(View.VISIBLE);
                    tv_camera_sum.setVisibility(View.VISIBLE);
                }
            }

            // Clears full screen only when the container's surface tag, whether Integer or Long,
            // equals uid. A missing view, a view that is not a surface, or a null tag returns at
            // once.
            @Override
            public void onLeft(int uid) {
                View view = fl_full_video.getChildAt(0);
                if (view == null || !(view instanceof SurfaceView)||view.getTag()==null)
                    return;
                Object object = view.getTag();
                // For example, tag 42L with uid 42 removes the surface and hides every full-screen
                // control, while tag 7 with uid 9 only calls hideFrame.
                if ((object instanceof Integer && uid == (int) view.getTag()) || (object instanceof Long && uid == (long) view.getTag())) {
                    fl_full_video.removeView(view);
                    fl_full_video.setVisibility(View.GONE);
                    fl_swich_camera.setVisibility(View.GONE);
                    ll_fenbianlv.setVisibility(View.GONE);
                    fl_back_camera.setVisibility(View.GONE);
                    fl_add_camera.setVisibility(View.GONE);
                    fl_reduce_camera.setVisibility(View.GONE);
                    tv_camera_sum.setVisibility(View.GONE);
                    videoFragment.refreshIsFull(false);
                    videoFragment.hideFrame();
                    videoFragment.hideFull();
                } else {
                    videoFragment.hideFrame();
                }
            }
        });
        replaceFragment(R.id.video_layout, videoFragment);
    }


    /**
     * Non-cancelable prompt shown when the tab host reports that the class is over. Only the left
     * button acts, finishing this screen; the other callbacks do nothing.
     */
    private void showClassOverDialog() {
        AlertDialog alertDialog = showPromptDialog(getString(R.string.after_class), false, new ElDialogUtils.OnDiaLogClickListener() {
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
                finish();
            }
        });
        //避免点击alert后面的View而导致View进行点击操作
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
    }


    // 当点击切换播放器时，条用此方法
    @SuppressWarnings("deprecation")
    private void swichVideo() {
        //通知ppt调整布局
        sendBroadcast(new JsonProtocol("layoutChanged"));
        // Toggles topLayout. Hiding it lets the tab pane fill the screen and shows the action bar.
        // Showing it hides the action bar and makes the tab pane half the display height plus the
        // action bar height: for example, 960 + 144 = 1104 pixels on a 1920-pixel display with a
        // 144-pixel bar. The icon switches between the two states.
        if (topLayout.getVisibility() == View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                transpent_view.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams tablayoutParams = tabFragmentLayout.getLayoutParams();
            tablayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            tablayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            tabFragmentLayout.setLayoutParams(tablayoutParams);
            im_toggle_bottom.setImageResource(R.drawable.icon_bottom_review);
            topLayout.setVisibility(View.GONE);
            getActionBar().setVisibility(View.VISIBLE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                transpent_view.setVisibility(View.VISIBLE);
            }
            im_toggle_bottom.setImageResource(R.drawable.icon_top_review);
            topLayout.setVisibility(View.VISIBLE);
            getActionBar().setVisibility(View.GONE);
            //设置下面的layout
            ViewGroup.LayoutParams tablayoutParams = tabFragmentLayout.getLayoutParams();
            tablayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            tablayoutParams.height = display.getHeight() / 2 + getActionBar().getHeight();
            tabFragmentLayout.setLayoutParams(tablayoutParams);
        }


    }

    // 横屏时展开或收起左侧tab
    private void swichVideoForHorizontal() {
        // Slides the horizontal class tab in or out. Hiding plays the dismiss animation only while
        // isCanTouch is true, and hides clazz_layout and the tap-to-close overlay when it ends.
        // Showing makes clazz_layout visible before its animation so the slide-in can be seen, and
        // shows hideFrameLayout at once; a tap on it runs closeLeftTab.
        if (clazz_layout.getVisibility() == View.VISIBLE) {//关闭tab
            if (isCanTouch) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.elearning_tab_dismiss);
                tabFragmentLayout.startAnimation(animation);
                // The listener is attached after startAnimation, but the animation only begins on
                // the next drawn frame, so onAnimationStart still arrives.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isCanTouch = false;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        clazz_layout.setVisibility(View.GONE);
                        hideFrameLayout.setVisibility(View.GONE);
                        image_visible_tab.setImageResource(R.drawable.icon_elearning_tab_show);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        } else {//展开
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.elearning_tab_show);
            clazz_layout.setVisibility(View.VISIBLE);
            tabFragmentLayout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isCanTouch = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isCanTouch = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Shown straight away rather than at the end of the animation, so a tap that comes
            // during the slide-in reaches closeLeftTab, which ignores it while isCanTouch is
            // false.
            hideFrameLayout.setVisibility(View.VISIBLE);
            image_visible_tab.setImageResource(R.drawable.icon_elearning_tab_dismiss);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // fitScreenAnyway clears this flag itself, so the layout is skipped only when other code
        // set the flag after the last layout.
        if (!App.getInstance(getActivity()).isPublishSend()) {
            fitScreenAnyway();
        }
    }

    /**
     * 关闭左侧tab
     */
    private void closeLeftTab() {
        // Same dismiss sequence as the hiding branch of swichVideoForHorizontal, reached from a
        // tap on hideFrameLayout.
        if (isCanTouch) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.elearning_tab_dismiss);
            tabFragmentLayout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isCanTouch = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    clazz_layout.setVisibility(View.GONE);
                    hideFrameLayout.setVisibility(View.GONE);
                    image_visible_tab.setImageResource(R.drawable.icon_elearning_tab_show);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Each configuration change lays the panes out again for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fitScreenAnyway();
    }

    /**
     * The class socket's message, warning, close and connect events are not used by this class;
     * only onError acts.
     */
    @Override
    public void onMessage(JsonProtocol data) {

    }

    @Override
    public void onWarn(String warn) {

    }

    /*
     * 纯文字错误提示框
     */
    @Override
    public void onError(final String error) {
        // Shows the error text in a message dialog. What its button does depends on that text, as
        // described below.
        Log.d("xgw2", "error:" + error);
        showMessageDialog(error, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this exact message logs the user out. The message connection and ELearningMsgService
                // are stopped before the user is switched, then the login screen opens. Any other
                // error just closes the class.
                if (error.equals("用户封号")) {
                    MsgConnection.getInstance(getActivity()).disconnect();
                    Intent it = new Intent(getActivity(), ELearningMsgService.class);
                    getActivity().stopService(it);
                    App.getInstance(getActivity()).changeUsers();
                    finish();
                    finishActivity();
                    Intent intent = new Intent(getActivity(), ElearningLoginActivity.class);
                    startActivity(intent);
                } else {
                    ELStudentLiveClassFragment.this.finish();
                }
            }
        }, false);
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onConnect(boolean isReconnect) {

    }

    /**
     * Rebuilds the label-to-code map and shows the label of the code stored for the logged-in
     * user's colUid; for example, a stored 43 shows "高". With no logged-in user it shows a toast
     * and leaves the label as it was.
     */
    private void initFenbianlv() {
        // 标清 480P 高清 720P 超清 1080P
        fenbianlv.clear();// 初始化之前先清空一遍
        fenbianlv.put("超", 55);
        fenbianlv.put("高", 43);
        fenbianlv.put("标", 33);
        if (App.getInstance().getLoginUsers() != null) {
            long colUid = App.getInstance().getLoginUsers().getColUid();
            Integer selectProfile = ElearningProfileSpUtils.getInstance(getActivity())
                    .getUserSelectProfile(colUid);
            Set<String> strings = fenbianlv.keySet();
            for (String string : strings) {
                Integer integer = fenbianlv.get(string);
                if (integer == selectProfile) {
                    tv_fenianlv.setText(string);
                }
            }
        } else {
            ToastUtils.getInstance(getActivity()).show("用户已失效，请重新登录");
        }
    }


    /**
     * Fills a fresh list with the codes 55, 43 and 33, in that order, every time it opens, and
     * reuses the one dialog. A tap saves the choice through setProfileChange before the dialog is
     * dismissed.
     */
    @SuppressLint("InlinedApi")
    // 切换分边率按钮，弹窗选择
    private void showFenbianDialog() {
        View layout = LayoutInflater.from(getActivity()).inflate(
                R.layout.profile_popup_layout, null);
        ListView listView = (ListView) layout.findViewById(R.id.listViewProfile);
        // Created once, so a later open shows the same dialog, with a fresh list view set as its
        // content.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getActivity()).create();
        }
        final ProfileListAdapter profileListAdapter = new ProfileListAdapter();
        listView.setAdapter(profileListAdapter);
        // 超清 1080P 高清 720P 标清 480P
        profileListAdapter.add(55);
        profileListAdapter.add(43);
        profileListAdapter.add(33);
        profileListAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setProfileChange(profileListAdapter.getItem(position));
                dialog.dismiss();
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.white_corner);
        LayoutParams l = window.getAttributes();
        // When the window lacks the forward-navigation soft input flag, the attributes are copied
        // into a new LayoutParams and the flag is set on the copy. The flag is then set again
        // below either way before the attributes are applied.
        if ((l.softInputMode & LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION) == 0) {
            LayoutParams nl = new LayoutParams();
            nl.copyFrom(l);
            nl.softInputMode |= LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
            l = nl;
        }
        // Phones get 10/13 of this fragment's view width, for example 1300 * 10 / 13 = 1000
        // pixels; tablets get a fixed 800 pixels. getView() must not be null here.
        if (!ElApp.isTablet(getActivity())) {
            l.width = getView().getWidth() * 10 / 13;
        } else {
            l.width = 800;
        }
        l.height = LayoutParams.WRAP_CONTENT;
        l.softInputMode |= LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
        window.setAttributes(l);
        dialog.setContentView(layout);
    }

    // 切换分变率
    public void setProfileChange(int code) {
        // A code other than 33, 43 or 55 leaves the label unchanged but is still stored. Storing
        // needs a logged-in user.
        if (code == 33) {
            tv_fenianlv.setText("标");
        } else if (code == 43) {
            tv_fenianlv.setText("高");
        } else if (code == 55) {
            tv_fenianlv.setText("超");
        }
        ElearningProfileSpUtils.getInstance(getActivity())
                .putUserSelectProfile(App.getInstance(getActivity()).getLoginUsers()
                        .getColUid(), code);
        // Removes any full-screen surface before the video pane applies the new resolution; the
        // full-screen controls are not hidden here.
        fl_full_video.removeAllViews();
        if (videoFragment != null) {
            videoFragment.setProfileChange();
        }
    }

    /**
     * Does nothing before the first resolution dialog exists.
     */
    public void dismissPoppWindow() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Called by the video pane, which receives this class in the LiveBroadcastFragment
     * constructor. The call is forwarded only when the white board exists.
     */
    @Override
    public void OnSetPPT() {
        if (pptFragment != null) {
            pptFragment.setPPTStudent();
        }
    }


    /**
     * Holds resolution codes. Each row shows its code's label and is coloured main_color when the
     * code equals the one stored for the logged-in user, which is read from the store on every row
     * bind and needs a logged-in user. Codes other than 33, 43 and 55 keep whatever text the
     * recycled row had.
     */
    private class ProfileListAdapter extends EXBaseAdapter<Integer> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row stores its holder in the tag and a recycled row keeps it, so the tag is
            // read back in both cases.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item_layout, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            int title = getItem(position);
            if (title == 33) {
                holder.title.setText("标清　480P");
            } else if (title == 43) {
                holder.title.setText("高清　720P");
            } else if (title == 55) {
                holder.title.setText("超清　1080P");
            }
            if (ElearningProfileSpUtils.getInstance(parent.getContext())
                    .getUserSelectProfile(App.getInstance(parent.getContext()).getLoginUsers().getColUid()) == title) {
                holder.title.setTextColor(ResUtils.getColor(R.color.main_color));
            } else {
                holder.title.setTextColor(ResUtils.getColor(R.color.text_all));
            }
            return convertView;
        }

        // 分辨率选择的holder
        private class ViewHolder {
            private TextView title;
        }
    }

    /**
     * 离开网络直播课堂的提示框
     */
    private void showElearningBackDialog() {
        // This local dialog shadows the resolution dialog field, which is left untouched. The
        // restart button starts a new instance with refresh set, the confirm button disconnects
        // and finishes, and cancel only closes the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.elearning_stop_class, null);
        TextView finish_no_class = (TextView) view.findViewById(R.id.finish_no_class);
        TextView finish_close_class = (TextView) view.findViewById(R.id.finish_close_class);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("你确定要退出课堂吗？");
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        finish_no_class.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The reconnect path calls disconnectKeepingListeners and the exit path below calls disconnect. After
                // 100 ms isReOpenClass is set, so onDestroy also schedules a fresh instance.
                classTabHostFragment.disconnectKeepingListeners();
                // 重新开始
                postDelayed(new Runnable() {
                    // 进入视频课堂界面
                    @Override
                    public void run() {
                        isReOpenClass = true;
                        finish();
                        startFragment(new ELStudentLiveClassFragment(mVid, teacherId, type, true));
                    }
                }, 100);
            }
        });
        // Confirm button: it disconnects through the tab host and closes this screen, so onDestroy
        // starts nothing unless the restart path had already set isReOpenClass.
        finish_close_class.setText(getString(R.string.sure));
        finish_close_class.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                classTabHostFragment.disconnect();
                finish();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.white_corner);
        LayoutParams l = window.getAttributes();
        if ((l.softInputMode & LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION) == 0) {
            LayoutParams nl = new LayoutParams();
            nl.copyFrom(l);
            nl.softInputMode |= LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
            l = nl;
        }
        // Sized like the resolution dialog: 10/13 of the view width on phones and 800 pixels on
        // tablets.
        if (!App.isTablet(getActivity())) {

            l.width = (getView().getWidth() * 10) / 13;
        } else {
            l.width = 800;
        }
        l.height = LayoutParams.WRAP_CONTENT;
        l.softInputMode |= LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
        window.setAttributes(l);
        dialog.setContentView(view);

    }

    /**
     * Receives the face results registered in onActivityPrepared and sends them on the class
     * connection as a face_emotion_push message with an emotions field. Results are dropped when
     * the activity is gone or dead.
     */
    @Override
    public void onFaceSend(List<FaceEmoji> faceEmojis) {
        if ((getActivity() == null) || ActivityUtils.getInstance().isDead(getActivity())) {
            return;
        }

        JsonProtocol jsonProtocol = new JsonProtocol("face_emotion_push");
        jsonProtocol.put("emotions", faceEmojis);
        ClazzConnection.getInstance(getActivity()).send(jsonProtocol);
    }

    /*
     * The three panes are public static classes, so that Android can re-create them with this
     * class. Each one's target fragment is its class, which Android restores with it.
     */

    public static class LiveWhiteBoardFragment extends ELearningVideoClassWhiteBoardFragment {

        public LiveWhiteBoardFragment() {
        }

        public LiveWhiteBoardFragment(String vid, long teacherId, ELStudentLiveClassFragment live) {
            super(vid, teacherId);
            setTargetFragment(live, 0);
        }

        /**
         * Uses the video pane's getIsLianmai once the class has one, and otherwise the base class
         * result. The target fragment must be set, which the three-argument constructor or
         * restoration does.
         */
        @Override
        public boolean isLianmai() {
            ELStudentLiveClassFragment live = (ELStudentLiveClassFragment) getTargetFragment();
            return live.videoFragment != null ? live.videoFragment.getIsLianmai() : super.isLianmai();
        }

        /**
         * The white board's back action opens the same exit dialog as back().
         */
        @Override
        public void onLeftBack() {
            ((ELStudentLiveClassFragment) getTargetFragment()).showElearningBackDialog();
        }
    }

    public static class LiveTabHostFragment extends ELearningVideoClassTabHostFragment {

        public LiveTabHostFragment() {
        }

        public LiveTabHostFragment(long vid, long teacherId, String type, ELStudentLiveClassFragment live) {
            super(vid, teacherId, type);
            setTargetFragment(live, 0);
        }

        /**
         * The tab host shows no action bar of its own.
         */
        @Override
        protected boolean hasActionBar() {
            return false;
        }

        @Override
        public void doStudentLogin(JsonProtocol response) {
            super.doStudentLogin(response);
            ELStudentLiveClassFragment live = (ELStudentLiveClassFragment) getTargetFragment();
            // Expects the login response to hold a "teacher" object with a "name". The title
            // goes to both the class and the white board.
            final String name = ((JSONObject) response.get("teacher")).getString("name");
            // pptFragment must already exist; initToReplace creates it before the tab host.
            live.setTitle(name + "正在上课");
            live.pptFragment.setActionbarName(name + "正在上课");
        }

        /**
         * After the base class handles class over, the class-over prompt is shown on the class
         * screen.
         */
        @Override
        public void doClassOver() {
            super.doClassOver();
            ((ELStudentLiveClassFragment) getTargetFragment()).showClassOverDialog();
        }
    }

    /**
     * Video pane whose full-screen hooks drive the class screen's controls through its target
     * fragment.
     */
    public static class LiveBroadcastFragment extends ELearningLiveBroadcastFragment {

        public LiveBroadcastFragment() {
        }

        public LiveBroadcastFragment(String vid, long teacherId, ELStudentLiveClassFragment live, boolean refresh) {
            super(vid, teacherId, live, refresh);
            setTargetFragment(live, 0);
        }

        /**
         * A Long tag equal to the logged-in user's colUid shows the resolution, camera switch and
         * back controls and the camera count. A Long tag of another user shows only the surface,
         * and any other tag, or a null one, shows just the back control. For example, tag 42L with
         * colUid 42 shows all four.
         */
        @Override
        public void enterFullSurface(SurfaceView fullSurfaceView) {
            ELStudentLiveClassFragment live = (ELStudentLiveClassFragment) getTargetFragment();
            live.fl_full_video.addView(fullSurfaceView);
            live.fl_full_video.setVisibility(View.VISIBLE);
            Object object = fullSurfaceView.getTag();
            if (object != null && object instanceof Long) {
                long colUid = ElApp.getInstance().getLoginUsers().getColUid();
                if (colUid == (long) object) {
                    live.ll_fenbianlv.setVisibility(View.VISIBLE);
                    live.fl_swich_camera.setVisibility(View.VISIBLE);
                    live.fl_back_camera.setVisibility(View.VISIBLE);
                    live.tv_camera_sum.setVisibility(View.VISIBLE);
                }
            } else {
                live.fl_back_camera.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Hides the full-screen container and all of its controls, shows the class's video pane
         * allLayout, then calls showFrame; hideFullLinearLAyout below does only those last two
         * steps.
         */
        @Override
        public void hideFull(){
            ELStudentLiveClassFragment live = (ELStudentLiveClassFragment) getTargetFragment();
            live.fl_full_video.setVisibility(View.GONE);
            live.fl_swich_camera.setVisibility(View.GONE);
            live.ll_fenbianlv.setVisibility(View.GONE);
            live.fl_add_camera.setVisibility(View.GONE);
            live.fl_back_camera.setVisibility(View.GONE);
            live.fl_reduce_camera.setVisibility(View.GONE);
            live.tv_camera_sum.setVisibility(View.GONE);
            live.videoFragment.allLayout.setVisibility(View.VISIBLE);
            showFrame();
        };
        @Override
        public void hideFullLinearLAyout(){
            ((ELStudentLiveClassFragment) getTargetFragment()).videoFragment.allLayout.setVisibility(View.VISIBLE);
            showFrame();
        }
    }
}
