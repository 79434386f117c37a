/*
 * Runs the student side of a live video classroom. When the activity is ready, it registers
 * ClassWsRecieveListener on the shared ClazzConnection and logs in with the class id. The server's
 * studentLogin reply builds the tabs and applies the screen-lock state, and later socket commands
 * open subject or web pages, show gift toasts, feed a bullet-comment list trimmed by a 5-second
 * timer, and refresh attendance lists. Static fields carry the class id, roles, lock state, lock
 * listeners and the public-screen tab to the nested tab fragments, whose no-arg constructors read
 * them. onDestroy removes the listener, resets those statics, cancels the timers and disconnects.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.valdavio.littleant.base.BaseFragment;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningBaseActivity;
import com.valdavio.littleant.elearning.base.ELearningTabHostFragment;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
import com.valdavio.littleant.elearning.utils.ElDialogUtils;
import com.valdavio.littleant.elearning.ws.ElGiftSendProtocol;
import com.valdavio.littleant.elearning.ws.ElStudentLoginProtocol;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.modle.Gift;
import com.valdavio.littleant.modle.GiftGiven;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.modle.PushSubject;
import com.valdavio.littleant.modle.UserPunish;
import com.valdavio.littleant.modle.UserRole;
import com.valdavio.littleant.modle.XunshiUsers;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.elearning.utils.ResUtils;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.valdavio.littleant.widget.CircleImageView;
import com.valdavio.littleant.widget.NoTouchListView;
import com.valdavio.littleant.ws.client.ClazzConnection;
import com.valdavio.littleant.ws.listener.OnWSListener;
import com.valdavio.littleant.ws.protocol.JsonProtocol;
import com.keyboard.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.utils.ExUploadImageUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 视频直播界面
 */


public class ELearningVideoClassTabHostFragment extends
        ELearningTabHostFragment implements View.OnClickListener,
        BaseFragment.OnBroadcastRecieverListener, AdapterView.OnItemClickListener,
        ElearningBaseFragment.OnCloudBroadcastRecieverListener {

    /**
     * Tab tags. addTab registers tabs under these strings, and setCurrentTabByTag, findTabFragment
     * and onTabChanged look tabs up by the same strings, so a renamed tag must change in every
     * place.
     */
    private static final String GONGPING = "gongping"; // 公屏
    private static final String HANDSOUT = "handsout"; // 讲义
    private static final String CLAZZ_TONGJI = "clazz_tongji"; //本节统计
    private static final String WEIZUO_TIMU = "weizuo_timu"; //未弄题目
    private static final String KAOQIN = "kaoqin"; //考勤
    private static final String HOME_WORK_TONGJI = "home_work_tongji"; //作业统计
    private static final String HANDSOUT_REVIEW = "handsout_review"; //讲义回顾

    /**
     * Static so the nested fragments can reach it. It is written by the three-argument constructor
     * and again in onAttach from the arguments Bundle, which keeps the current value when the key
     * is absent.
     */
    private static long teacherId;
    /**
     * These are static so that the nested fragment classes, which have no-arg constructors, can
     * read them. The most recently constructed or attached outer fragment's value is the one they see.
     */
    private static Long mVid;
    public Handler mHandler = new Handler();

    /**
     * Last lock state the server sent, through studentLogin or a screen_lock command. Pages read
     * it when they close to restore the public screen's mute state. onDestroy resets it to false
     * so a new classroom does not start locked.
     */
    private static boolean screenLocked;
    /**
     * Filled by pages that must close when the screen locks; they add themselves in
     * onActivityPrepared. notifyScreenLocked calls every entry with the new state.
     */
    private static Set<OnScreenLockListener> mLockListeners = new HashSet<>();
    /**
     * Roles from the studentLogin reply. It is replaced only when the reply carries a non-empty
     * list, and XunshiKaoqinFragment reads it in its constructor.
     */
    private static List<UserRole> userRoles = new ArrayList<>();

    /**
     * Drives periodRequestKaoqin. A new schedule cancels the previous timer first, and onDestroy
     * cancels it.
     */
    private Timer mTimer;
    /**
     * Runs periodRequestListView, which drops the oldest bullet comment on each tick. It is
     * created on the first valid bullet comment and cancelled in onDestroy.
     */
    private Timer periodListTimer; // 固定5秒执行

    /**
     * Playback URL taken from the play_rtmp_url field of the studentLogin reply.
     */
    private String mRtmpUrl;
    /**
     * Course name from the three-argument constructor, restored from the TYPE argument in
     * onAttach.
     */
    private String type;

    private LinearLayout send_gift;
    private VideoClassSendGiftAdapter videoClassSendGiftAdapter;
    /**
     * Gift picked in the popup grid. onItemClick empties the list before adding, so it holds at
     * most one gift, and the send button reads element 0.
     */
    private List<Gift> mCheckGifts = new ArrayList<>();
    /**
     * Created only when the gift list request succeeds, so it stays null until the first popup has
     * loaded; dismissPopwindow checks for null.
     */
    private PopupWindow window;
    /**
     * Balance loaded by showPopupWindow. Until that response arrives it is 0, so pressing send
     * routes to the wallet page instead of sending.
     */
    private int antMoney;

    //弹幕
    private ELearningVideoClassTabHostFragment.ListAdapter listAdapter;
    /**
     * Bullet-comment list, moved in onCreateContentView from the student layout into the tab
     * content area.
     */
    private NoTouchListView danMuListView;

    private boolean isAppled; // 学生是否申请说话过, 是否连麦过

    /**
     * Kept in a field so onDestroy removes the same instance that loginVclass registered.
     */
    private ClassWsRecieveListener classWsRecieveListener;

    /**
     * Cached public-screen tab, looked up on first need in notifyScreenLocked because the tab only
     * exists after initFragments. onDestroy sets it to null so a later classroom looks it up
     * again.
     */
    private static ElearningVideoGongPingConfigFragment gongpingFragment;

    /**
     * Argument keys. onAttach reads back the values the constructors store under these keys.
     */
    private static final String VID = "vid";
    private static final String TEACHER_ID = "teacherId";
    private static final String TYPE = "type";

    /**
     * Used when Android re-creates the fragment; the class id and teacher then come from the saved
     * arguments in onAttach.
     */
    public ELearningVideoClassTabHostFragment() {
    }

    /**
     * Sets the static class id right away, so tabs built before onAttach already see it, and also
     * stores it in the arguments for re-creation.
     */
    @SuppressLint("ValidFragment")
    public ELearningVideoClassTabHostFragment(long vid) {
        super();
        mVid = vid;
        Bundle bundle = new Bundle();
        bundle.putLong(VID, vid);
        setArguments(bundle);
    }

    /**
     * Same as the single-id constructor, but also stores the teacher id and course name. Assigning
     * this.teacherId writes the static field shared by all instances.
     */
    @SuppressLint("ValidFragment")
    public ELearningVideoClassTabHostFragment(long vid, long teacherId,
                                              String courseName) {
        super();
        mVid = vid;
        this.teacherId = teacherId;
        this.type = courseName;
        Bundle bundle = new Bundle();
        bundle.putLong(VID, vid);
        bundle.putLong(TEACHER_ID, teacherId);
        bundle.putString(TYPE, courseName);
        setArguments(bundle);
    }

    /**
     * The class travels in the arguments Bundle, which Android restores when it re-creates the
     * fragment; it is read before the tabs that read the static values are re-created.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mVid = bundle.getLong(VID);
            // The vid-only constructor does not store TEACHER_ID, so the current static value is
            // passed as the default to avoid overwriting it with zero.
            teacherId = bundle.getLong(TEACHER_ID, teacherId);
            type = bundle.getString(TYPE, type);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onReceive handle the hideTabWidget and showTabWidget broadcasts. onDestroy removes
        // this registration.
        addOnBroadcastRecieverListener(this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // The student layout supplies the overlay views. Each one is detached from that layout and
        // re-parented into the tab host's tabcontent_parent, because a view that still has a
        // parent cannot be added to another.
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.ex_framelayout_student_class, container, false);
        danMuListView = (NoTouchListView) rootView.findViewById(R.id.danMuListView);

        ViewGroup fragmentLayout = (ViewGroup) rootView.findViewById(R.id.tab_ketang_shipin_kaike);
        ((ViewGroup) fragmentLayout.getParent()).removeView(fragmentLayout);
        // Builds the tab host view. Its tabcontent_parent receives the gift button, the fragment
        // area and the bullet list, in that order, so the bullet list is added last.
        View view = super.onCreateContentView(inflater, container);
        send_gift = (LinearLayout) rootView.findViewById(R.id.send_gift);
        send_gift.setVisibility(View.GONE);
        send_gift.setOnClickListener(this);
        ((ViewGroup) send_gift.getParent()).removeView(send_gift);
        ((ViewGroup) view.findViewById(R.id.tabcontent_parent)).addView(send_gift);
        ((ViewGroup) view.findViewById(R.id.tabcontent_parent)).addView(fragmentLayout);
        ((ViewGroup) danMuListView.getParent()).removeView(danMuListView);
        ((ViewGroup) view.findViewById(R.id.tabcontent_parent)).addView(danMuListView);
        // The tab host goes in at index 0, so any children still left in the student root layout
        // draw above it.
        rootView.addView(view, 0);
        return rootView;
    }

    @Override
    protected boolean isScreenKeep() {
        return true;
    }

    @Override
    public void onActivityPrepared(Bundle savedInstanceState) {
        super.onActivityPrepared(savedInstanceState);
        // The right-hand text opens the handwriting context menu through onClick. The title is a
        // placeholder until doStudentLogin sets the teacher's name.
        setRightText(getString(R.string.handwriting));
        setTitle(getString(R.string.entering_live));
        // Starts the socket login before the bullet adapter is created. The server's studentLogin
        // reply then drives tab creation.
        loginVclass(mVid);
        ElApp.getInstance(getActivity()).setInclass(true);

        listAdapter = new ELearningVideoClassTabHostFragment.ListAdapter();
        danMuListView.setAdapter(listAdapter);
    }

    @Override
    public boolean back() {
        // Consumes the back key and asks for confirmation first. Only the confirm action
        // disconnects, which also clears the socket listeners, and then closes the page.
        showMessageDialog(CloudResUtils.getString(R.string.determined_to_quit_the_classroom), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnect();
                finish();
            }
        });
        return true;
    }

    /**
     * Applies a lock or unlock in three steps. On lock it empties the bullet list. It then tells
     * every registered lock listener, which lets open pages finish themselves. Finally it posts
     * work that closes the soft keyboard after 100 ms and mutes or unmutes the public screen.
     */
    private void notifyScreenLocked(final boolean lock) {
        if (lock) {
            listAdapter.clear();
        }
        for (OnScreenLockListener listener : mLockListeners) {
            listener.screenLock(lock);
        }
        post(new Runnable() {
            @Override
            public void run() {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.closeSoftKeyboard(getActivity());
                    }
                }, 100);
                // The public-screen tab may not have existed at the last lookup, so the lookup is
                // repeated until it succeeds.
                if (gongpingFragment == null) {
                    gongpingFragment = (ElearningVideoGongPingConfigFragment) findTabFragment(GONGPING);
                }
                if (gongpingFragment != null) {
                    gongpingFragment.setMuted(lock);
                }
            }
        });
    }

    /**
     * Returns without adding tabs when the fragment has no activity, is detached, or already has
     * tabs. Because of this, a second studentLogin reply after a reconnect does not add the tabs
     * twice.
     */
    private void initFragments() {
        if (getActivity() == null || isDetached()) return;
        if (mHoast.mTabs.size() != 0) return;
        addTab(GONGPING, getString(R.string.public_screen), R.drawable.icon_class_jiaofu_el, StudentGongpingFragment.class); //公屏
        addTab(HANDSOUT, getString(R.string.lecture_review), R.drawable.icon_class_jiangyi, StudentHandOutFragment.class); //讲义
        addTab(CLAZZ_TONGJI, getString(R.string.statistical_exercises), R.drawable.icon_class_benjie_tongji_el, SubjectTongjiFragment.class); //本节统计
        // This tab holds only an EmptyFragment. onTabChanged treats selecting it as a request for
        // the to-do subject list.
        addTab(WEIZUO_TIMU, getActivity().getString(R.string.todo_subject), R.drawable.icon_class_weizuo_el, EmptyFragment.class); //未弄题目
        // GONGPING is selected before HANDSOUT, so the handout tab ends up as the current one.
        setCurrentTabByTag(GONGPING);
        setCurrentTabByTag(HANDSOUT);
    }

    @Override
    public void onReceive(JsonProtocol data) {
        String command = data.getCommand();
        if (command.equals("hideTabWidget")) {
            showTabWidget(false);
        } else if (command
                .equals("showTabWidget")) {
            showTabWidget(true);
        }
    }

    private void loginVclass(long vid) {
        ElUser loginUser = ElApp.getInstance().getLoginUsers();
        // The listener is registered before connect, so the login reply and every later command
        // reach it.
        classWsRecieveListener = new ClassWsRecieveListener();
        ClazzConnection.getInstance(getActivity()).addWSListener(classWsRecieveListener);
        ClazzConnection.getInstance(getActivity()).connect(ElApp.WS_URL,
                new ElStudentLoginProtocol(loginUser, vid));
    }

    /**
     * Shows a custom toast announcing a gift from another user. It does nothing if the activity is
     * gone or dead, or if the fragment has no view, because the vertical offset is computed from
     * getView().
     */
    public void showToast(String userName, String avatar,
                          GiftGiven giftGiven) {

        if (getActivity() == null
                || ((ELearningBaseActivity) getActivity()).isDead()
                || getView() == null)
            return;
        Toast toast = new Toast(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.toast_video_class_send_gift, null);
        TextView userNameTv = (TextView) view.findViewById(R.id.userName);
        TextView gift_content = (TextView) view
                .findViewById(R.id.gift_content);
        ImageView gift_num = (ImageView) view.findViewById(R.id.gift_num);
        ImageView gift_image = (ImageView) view.findViewById(R.id.gift_image);
        CircleImageView userAvatar = (CircleImageView) view
                .findViewById(R.id.userAvatar);

        userNameTv.setText(userName);
        setImageCounts(gift_num, giftGiven.getCounts());
        gift_content.setText("赠送给老师一个" + giftGiven.getGiftName());
        ExUploadImageUtils.getInstance(getActivity()).display(giftGiven.getGiftIcon(), gift_image);
        ExUploadImageUtils.getInstance(getActivity()).display(avatar, userAvatar);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The y offset is a fraction of the fragment's height, using integer math. On a phone in
        // portrait with a 1800 px view it is 1800*10/36 = 500. On a phone in landscape with a 1000
        // px view it is 1000*10/40 = 250. On a tablet it is height*10/30.
        if (!ElApp.isTablet(getActivity())) {
            if (!isScreenChange()) {
                toast.setGravity(Gravity.NO_GRAVITY, 0, getView()
                        .getHeight() * 10 / 36);
            } else {
                toast.setGravity(Gravity.NO_GRAVITY, 0, getView()
                        .getHeight() * 10 / 40);
            }
        } else {
            toast.setGravity(Gravity.NO_GRAVITY, 0, getView()
                    .getHeight() * 10 / 30);
        }

        toast.setView(view);
        toast.show();

    }

    /**
     * Maps a gift count of 1 to 10 to its badge image. Any other count leaves the ImageView
     * unchanged. The popup's plus and minus buttons keep the count in the same 1 to 10 range.
     */
    public void setImageCounts(ImageView image, int counts) {
        if (counts == 1) {
            image.setImageResource(R.drawable.icon_1_gift);
        } else if (counts == 2) {
            image.setImageResource(R.drawable.icon_2_gift);
        } else if (counts == 3) {
            image.setImageResource(R.drawable.icon_3_gift);
        } else if (counts == 4) {
            image.setImageResource(R.drawable.icon_4_gift);
        } else if (counts == 5) {
            image.setImageResource(R.drawable.icon_5_gift);
        } else if (counts == 6) {
            image.setImageResource(R.drawable.icon_6_gift);
        } else if (counts == 7) {
            image.setImageResource(R.drawable.icon_7_gift);
        } else if (counts == 8) {
            image.setImageResource(R.drawable.icon_8_gift);
        } else if (counts == 9) {
            image.setImageResource(R.drawable.icon_9_gift);
        } else if (counts == 10) {
            image.setImageResource(R.drawable.icon_10_gift);
        }
    }



    /**
     * While true, onTabChanged forces the handout tab and onClick only shows a
     * whiteboard-interaction toast.
     */
    private boolean isBoardLink = false;
    /**
     * Set when the studentLogin reply carries at least one role.
     */
    private boolean canTiren = false;

    /**
     * Applies the studentLogin reply. It stores the playback URL, sets the title from the
     * teacher's name when a teacher object is present, and sets the lock state, treating a missing
     * screen_lock key as unlocked.
     */
    public void doStudentLogin(JsonProtocol protocol) {
        mRtmpUrl = protocol.getObject("play_rtmp_url", String.class);
        JSONObject teacher = (JSONObject) protocol.get("teacher");
        if (teacher != null) {
            String teacherName = teacher.getString("name");
            setTitle(teacherName + ResUtils.getString(R.string.live_broadcast));
        }
        screenLocked = protocol.has("screen_lock") && (Boolean) protocol.get("screen_lock");
        notifyScreenLocked(screenLocked);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the activity is already gone, every cleanup step below is skipped.
        if (getActivity() == null) return;
        // Cleanup runs in this order: remove this fragment's socket listener, reset the static
        // public-screen tab and lock state, close the gift popup, clear the app's in-class flag,
        // unregister the broadcast listener, disconnect (which clears all socket listeners), then
        // cancel both timers.
        ClazzConnection.getInstance(getActivity()).removeWSListener(classWsRecieveListener);
        gongpingFragment = null;
        screenLocked = false;
        dismissPopwindow();
        ElApp.getInstance(getActivity()).setInclass(false);
        removeOnBroadcastRecieverListener(this);
        disconnect();
        if (mTimer != null) {
            try {
                mTimer.cancel();
                mTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (periodListTimer != null) {
            try {
                periodListTimer.cancel();
                periodListTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Set when a bullet comment arrives while the list is empty. The next timer tick clears the
     * flag instead of removing an item, which keeps the new comment on screen for an extra tick.
     */
    private boolean isFirst;

    /**
     * Sends a classKaoqin request over the socket every 10 seconds, starting after a 10-second
     * delay. Replies come back as classKaoqin commands and are handled by resetKaoqin. Any earlier
     * timer is cancelled first, so only one schedule runs at a time.
     */
    private void periodRequestKaoqin() {
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    JsonProtocol protocal = new JsonProtocol("classKaoqin");
                    Log.d("xgw2", "send");
                    ClazzConnection.getInstance(getActivity()).send(protocal);

                }
            }, 10 * 1000L, 10 * 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are cleared before disconnecting, so this fragment gets no callbacks while or
     * after the connection closes. disconnectKeepingListeners only disconnects and keeps the listeners registered.
     */
    public void disconnect() {
        ClazzConnection.getInstance(getActivity()).clearWSListener();
        ClazzConnection.getInstance(getActivity()).disconnect();


    }

    public void disconnectKeepingListeners() {
        ClazzConnection.getInstance(getActivity()).disconnect();
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }


    /**
     * 学生端,视频混合课堂
     */
    @SuppressLint("ValidFragment")
    public static class StudentGongpingFragment extends
            ElearningVideoGongPingConfigFragment {

        /**
         * Android re-creates tab fragments through this no-arg constructor, so the class id comes
         * from the static mVid that the outer fragment set.
         */
        public StudentGongpingFragment() {
            super(mVid);
        }

        @Override
        protected boolean hasActionBar() {
            return false;
        }
    }

    @Override
    public String getTitle(Context context) {
        return getString(R.string.live_broadcast);
    }

    private AlertDialog dialog;



    @Override
    public void onTabChanged(String tabId) {
        if (isBoardLink) {
            setCurrentTabByTag(HANDSOUT);
            ToastUtils.getInstance(getActivity()).show(getString(R.string.Whiteboard_interaction));
        } else {
            if (gongpingFragment != null) {
                gongpingFragment.setMuted(screenLocked);
            }
            if (tabId.equals(WEIZUO_TIMU)) {
                setCurrentTabByTag(GONGPING);
                WebService.getInsance(getActivity()).getClassToDoSubjects(new ObjectRequest<PushSubject, QXResponse<List<PushSubject>>>() {
                    @Override
                    public void onResponse(QXResponse<List<PushSubject>> response) {
                        Log.d("kk", "weizuo response");
                        // A null or empty result only shows a toast. Otherwise a subject page
                        // opens with the list; that page finishes itself when the screen locks and
                        // reapplies the mute state when it is destroyed.
                        if (response.getResult() == null || response.getResult().size() == 0) {
                            ToastUtils.getInstance(getActivity()).show(getActivity().getString(R.string.no_subjects_todo));
                        } else {
                            ELearningSubjectDoingPagerFragmentForClass eLearningSubjectDoingPagerFragmentForClass = new ELearningSubjectDoingPagerFragmentForClass(mVid, (ArrayList<PushSubject>) response.getResult()) {
                                @Override
                                protected void onActivityPrepared(Bundle savedInstanceState) {
                                    super.onActivityPrepared(savedInstanceState);
                                    mLockListeners.add(new OnScreenLockListener() {
                                        @Override
                                        public void screenLock(boolean lock) {
                                            if (lock) {
                                                finish();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onDestroy() {
                                    super.onDestroy();
                                    if (gongpingFragment != null) {
                                        gongpingFragment.setMuted(screenLocked);
                                    }
                                }
                            };
                            startFragment(eLearningSubjectDoingPagerFragmentForClass);
                        }
                    }
                }, "" + ElApp.getInstance().getLoginUsers().getColUid(), "elearning", "" + mVid);
            }
        }
    }


    /**
     * Opens the pushed class_doing_url in a web page that keeps the screen on and returns false
     * from back().
     */
    private void doPushSubjects(JsonProtocol protocol) {
        String url = (String) protocol.get("class_doing_url");

        ELearningWebViewFragment webViewFragment = new ELearningWebViewFragment(url) {


            @Override
            protected boolean isScreenKeep() {
                return true;
            }

            @Override
            public boolean back() {
                return false;
            }
        };

        startFragment(webViewFragment);
    }

    /**
     * Handles classOver by disconnecting, which also removes every socket listener, so no later
     * commands reach this fragment.
     */
    public void doClassOver() {
        disconnect();
    }

    /**
     * Shows a dialog that cannot be cancelled by back or an outside touch. Only the left button
     * does anything, closing the page.
     */
    private void showClassOverDialog() {
        AlertDialog alertDialog = showPromptDialog(getString(R.string.after_class),
                false,new ElDialogUtils.OnDiaLogClickListener() {


                    @Override
                    public void onRightButtonClick(AlertDialog dialog) {
                    }

                    @Override
                    public void onLeftButtonClick(AlertDialog dialog) {
                        finish();
                    }

                    @Override
                    public void onRightButtonClick(AlertDialog dialog, String editTextInfo) {
                    }

                    @Override
                    public void onLeftButtonClick(AlertDialog dialog, String editTextInfo) {
                    }


                });
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Whiteboard interaction blocks every click. Otherwise the handwriting text opens its context
     * menu, the gift button opens the popup, and the popup's cancel view, which is also wired to
     * this listener, closes it.
     */
    @Override
    public void onClick(View v) {
        if(isBoardLink){
            ToastUtils.getInstance(getActivity()).show(getString(R.string.Whiteboard_interaction));
        }
        else if (v == getRightText()) {
            v.showContextMenu();
        } else if (v == send_gift) {
            showPopupWindow();
        } else if (v.getId() == R.id.cancel) {
            dismissPopwindow();
        }
    }

    private void dismissPopwindow() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    /**
     * Replaces the selection with the tapped gift. The removal loop empties a one-element list,
     * and the list never holds more than one gift before this point. The grid is then redrawn so
     * only that gift shows its check mark.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Gift gift = videoClassSendGiftAdapter.getItem(position);
        for (int i = 0; i < mCheckGifts.size(); i++) {
            mCheckGifts.remove(i);
        }
        mCheckGifts.add(gift);
        videoClassSendGiftAdapter.notifyDataSetChanged();

    }

    /**
     * Gift grid adapter. It reuses rows through a view holder and shows the check mark only for
     * the gift held in mCheckGifts, compared with contains.
     */
    public class VideoClassSendGiftAdapter extends EXBaseAdapter<Gift> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_gift_grid_item, parent, false);
                holder.check = (ImageView) convertView.findViewById(R.id.check);
                holder.antMoney_num = (TextView) convertView.findViewById(R.id.antMoney_num);
                holder.liwu_image = (ImageView) convertView.findViewById(R.id.liwu_image);
                holder.gift_name = (TextView) convertView.findViewById(R.id.gift_name);
                convertView.setTag(holder);
            }
            // The holder is read back from the tag for both new and recycled rows, so the binding
            // code below is the same for either.
            holder = (ViewHolder) convertView.getTag();
            Gift gift = getItem(position);
            holder.antMoney_num.setText("" + gift.getAmount());
            ExUploadImageUtils.getInstance(getActivity()).display(gift.getIcon(), holder.liwu_image);
            holder.gift_name.setText(gift.getName());
            if (mCheckGifts.contains(gift)) {
                holder.check.setVisibility(View.VISIBLE);
            } else {
                holder.check.setVisibility(View.GONE);
            }
            return convertView;

        }

        private class ViewHolder {
            TextView antMoney_num, gift_name;
            ImageView liwu_image;
            ImageView check;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopwindow();
    }

    /**
     * Builds the gift popup. The popup window is created only after the gift list arrives, so a
     * failed gift request shows an error toast and no popup. The balance request runs separately
     * and fills in the balance text when it returns.
     */
    private void showPopupWindow() {
        final View popupView = LayoutInflater.from(getActivity()).inflate(
                R.layout.class_liwu_popup, null);
        View cancel = popupView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        View send_gift = popupView.findViewById(R.id.send_gift);
        final TextView antMoney_tv = (TextView) popupView.findViewById(R.id.antMoney_tv);
        View add = popupView.findViewById(R.id.add);
        final TextView num_text = (TextView) popupView.findViewById(R.id.num_text);
        View cut = popupView.findViewById(R.id.cut);
        // Raises the count shown in num_text by one, up to 10. From "9" it becomes "10"; pressing
        // again at "10" only shows a toast.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = num_text.getText().toString();
                int number = Integer.parseInt(num);
                if (number < 10) {
                    number++;
                    num_text.setText(number + "");
                } else {
                    ToastUtils.getInstance(getActivity()).show("最多送10个礼物");
                }

            }

        });
        // Lowers the count by one, but not below 1.
        cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = num_text.getText().toString();
                int number = Integer.parseInt(num);
                if (number > 1) {
                    number--;
                    num_text.setText(number + "");
                }

            }
        });
        // Needs a selected gift. The cost is the count times the gift's amount; for example, 3
        // gifts at 20 each cost 60, which is more than a balance of 50, so the popup closes and
        // the wallet page opens. A balance of 0 or less takes the same route without computing a
        // cost. Otherwise the gift protocol is sent over the socket, the popup closes and the
        // selection is cleared.
        send_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckGifts == null || mCheckGifts.size() <= 0) {
                    ToastUtils.getInstance(getActivity()).show(getString(R.string.please_choose_gift));
                    return;
                }
                if (antMoney > 0) {
                    int buyNum = Integer.parseInt(num_text.getText().toString()) * mCheckGifts.get(0).getAmount();
                    if (buyNum > antMoney) {
                        dismissPopwindow();
                        ToastUtils.getInstance(getActivity()).show(getString(R.string.ant_money_shortage));
                        startFragment(new ELearningNoActionWebViewFragment(ElApp.PHONE_SERVICE_ROOT + "/user/getUserWallet/" + ElApp.getInstance().getLoginUsers().getColUid()));
                        return;
                    }

                    JsonProtocol jsonProtocol = new ElGiftSendProtocol(ElApp.getInstance().getLoginUsers(), mCheckGifts.get(0), Integer.parseInt(num_text.getText().toString()));
                    ClazzConnection.getInstance(getActivity()).
                            send(jsonProtocol);
                    dismissPopwindow();
                    // Removing the list from itself empties it, so the next popup starts with no
                    // gift selected.
                    mCheckGifts.removeAll(mCheckGifts);
                } else {
                    dismissPopwindow();
                    ToastUtils.getInstance(getActivity()).show(getString(R.string.ant_money_shortage));
                    startFragment(new ELearningNoActionWebViewFragment(ElApp.PHONE_SERVICE_ROOT + "/user/getUserWallet/" + ElApp.getInstance().getLoginUsers().getColUid()));
                }
            }
        });

        WebService.getInsance(getActivity()).getUserAntBoinCount(new ObjectRequest<Integer, QXResponse<Integer>>() {
            @Override
            public void onResponse(QXResponse<Integer> response) {
                super.onResponse(response);
                // Stores the balance for the affordability check and shows it with its currency
                // suffix.
                antMoney = response.getResult();
                antMoney_tv.setText(String.valueOf(response.getResult()) + "蚁币");
            }
        }, ElApp.getInstance().getLoginUsers().getColUid() + "");
        GridView grid_view = (GridView) popupView.findViewById(R.id.grid_view);
        videoClassSendGiftAdapter = new VideoClassSendGiftAdapter();
        grid_view.setAdapter(videoClassSendGiftAdapter);
        grid_view.setOnItemClickListener(this);
        // Shows the loading indicator while the gift list loads and hides it on either error or
        // success.
        WebService.getInsance(getActivity()).getGift(new ObjectRequest<Gift, QXResponse<List<Gift>>>() {
                                                         @Override
                                                         public void onRequestStart() {
                                                             super.onRequestStart();
                                                             showLoading();
                                                         }

                                                         @Override
                                                         public void onErrorResponse(VolleyError error) {
                                                             super.onErrorResponse(error);
                                                             ToastUtils.getInstance(getActivity()).show(error.toString());
                                                             dismissLoading();
                                                         }

                                                         @Override
                                                         public void onResponse(QXResponse<List<Gift>> response) {
                                                             super.onResponse(response);
                                                             dismissLoading();
                                                             List<Gift> result = response.getResult();
                                                             videoClassSendGiftAdapter.addAll(result);
                                                             // Popup height is a fraction of the fragment's
                                                             // height, using integer math. On a phone in portrait
                                                             // a 1900 px view gives 1900*10/19 = 1000; on a phone
                                                             // in landscape a 960 px view gives 960*10/12 = 800.
                                                             // Tablets use height*10/30 in portrait and
                                                             // height*10/25 in landscape.
                                                             if (!ElApp.isTablet(getActivity())) {
                                                                 if (!isScreenChange()) {
                                                                     window = new PopupWindow(popupView,
                                                                             ViewGroup.LayoutParams.MATCH_PARENT,
                                                                             getView().getHeight() * 10 / 19);
                                                                 } else {
                                                                     window = new PopupWindow(popupView,
                                                                             ViewGroup.LayoutParams.MATCH_PARENT,
                                                                             getView().getHeight() * 10 / 12);
                                                                 }
                                                             } else {
                                                                 if (!isScreenChange()) {
                                                                     window = new PopupWindow(popupView,
                                                                             ViewGroup.LayoutParams.MATCH_PARENT,
                                                                             getView().getHeight() * 10 / 30);
                                                                 } else {
                                                                     window = new PopupWindow(popupView,
                                                                             ViewGroup.LayoutParams.MATCH_PARENT,
                                                                             getView().getHeight() * 10 / 25);
                                                                 }
                                                             }
                                                             // Focusable so the popup receives key and touch
                                                             // input. A background drawable is set so that back
                                                             // and outside touches can dismiss it.
                                                             window.setFocusable(true);
                                                             ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT); //window背景透明;
                                                             window.setBackgroundDrawable(dw);
                                                             window.setAnimationStyle(R.style.pop_anim_style);
                                                             window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                                                             // Dims the activity window while the popup is open;
                                                             // the dismiss listener restores full opacity.
                                                             setWindowAlpha(0.5f);
                                                             window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                                 @Override
                                                                 public void onDismiss() {
                                                                     setWindowAlpha(1f);
                                                                 }
                                                             });
                                                         }
                                                     }

        );
    }



    /**
     * Every 5 seconds, on the UI thread, removes the oldest bullet comment unless isFirst was just
     * set. For example, if comment A arrives into an empty list, the next tick only clears the
     * flag and the tick after that removes A. An empty list is left alone.
     */
    private void periodRequestListView() {
        try {
            if (periodListTimer != null) {
                periodListTimer.cancel();
                periodListTimer = null;
            }
            periodListTimer = new Timer();
            periodListTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("xgw2", "______" + isFirst);
                            if (isFirst) {
                                isFirst = false;
                            } else {
                                if (listAdapter.getDatas().size() == 0) return;
                                listAdapter.remove(listAdapter.getItem(0));
                            }
                        }
                    });
                }
            }, 5 * 1000, 5 * 1000); // 5秒重复一次
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The handwriting menu is added only for the right-hand title text.
        if (v == getRightText()) {
            getActivity().getMenuInflater().inflate(R.menu.menu_shouxie, menu);
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_baiye_class) {
            String uuid = UUID.randomUUID().toString();
            saveBitmap(createViewBitmap(mTabContent), uuid);
            startFragment(new ELearningNotesFragment(uuid, mVid, true));
            return true;
        } else if (item.getItemId() == R.id.menu_dangqianye_class) {
            String uuid = UUID.randomUUID().toString();
            saveBitmap(createViewBitmap(mTabContent), uuid);
            startFragment(new ELearningNotesFragment(uuid, mVid, false));
            return true;
        }
        return false;
    }


    /**
     * 课堂socket监听
     */

    private class ClassWsRecieveListener implements OnWSListener {
        private boolean isInOtherTab;

        @Override
        public void onError(String error) {

        }

        @Override
        public void onClose() {

        }

        /**
         * Reports connection changes with a toast: "reconnect success" when connected,
         * "reconnecting" otherwise.
         */
        @Override
        public void onConnect(boolean connected) {
            ToastUtils.getInstance(getActivity()).show(connected ? getString(R.string.reconnect_success) : getString(R.string.reconnecting));
        }

        @Override
        public void onMessage(JsonProtocol protocol) {
            String command = protocol.getCommand();
            Log.d("kk", "command:" + command);
            if ("studentLogin".equals(command)) {
                // Roles replace the stored ones only when the reply carries at least one, so a
                // reply without roles keeps the previous list.
                List<UserRole> roles = protocol.getArray("roles", UserRole.class);
                if (roles != null && roles.size() > 0) {
                    userRoles = roles;
                    canTiren = true;
                }
                // Tabs are added before the lock state is applied, so the posted lookup in
                // notifyScreenLocked can find the public-screen tab.
                initFragments();
                doStudentLogin(protocol);
                // When the reply says the student is already in a live link, the public screen is
                // told to show its cancel-apply state.
                if (protocol.has("isElearningLive")) {
                    Boolean isElearningLive = protocol.getObject("isElearningLive", Boolean.class);
                    if (isElearningLive) {
                        isAppled = true;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                ifApplyed2Notify();
                            }
                        });
                    }
                }
            } else if ("pushSubject".equals(command)) {
                doPushSubjects(protocol);

            } else if ("pushSubjectContent".equals(command)) {
                // Both subject-content commands open the subject page built directly from the
                // pushed protocol.
                startFragment(new ELearningSubjectDoingPagerFragmentForClass(mVid, protocol));
            } else if ("pushSubjecShowContentUrl".equals(command)) {
                startFragment(new ELearningSubjectDoingPagerFragmentForClass(mVid, protocol));
            } else if ("classOver".equals(command)) {
                doClassOver();
            } else if ("pushUrl".equals(command)) {
                String url = protocol.getObject("url", String.class);
                // A pushUrl command without a url is ignored.
                if (url == null) return;
                startFragment(new ELearningWebViewFragment(url));
            } else if ("screen_lock".equals(command)) {
                // A missing or false screen_lock field means unlocked. The toast text is chosen by
                // the new state before listeners and the public screen are updated.
                screenLocked = protocol.has("screen_lock") && (Boolean) protocol
                        .get("screen_lock");
                ToastUtils.getInstance(getActivity()).show(
                        screenLocked ? CloudResUtils
                                .getString(R.string.Open_the_gag) : CloudResUtils
                                .getString(R.string.close_the_gag));
                notifyScreenLocked(screenLocked);
            } else if ("pushGiveGift".equals(command)) {
                String userName = (String) protocol.get("userName");
                String avatar = (String) protocol.get("avatar");
                GiftGiven giftGiven = protocol.getObject("giftGiven",
                        GiftGiven.class);

                // Gift pushes without a giftGiven object show nothing.
                if (giftGiven != null)
                    showToast(userName, avatar, giftGiven);
            } else if ("simpleClassDanmu".equals(command)) {
                // 弹幕
                if (!isVisible()) return;
                // Comments arriving while the fragment is not visible are dropped. So are comments
                // with null or empty content, no sender, or a sender with an empty name.
                Message message = protocol.getObject("message", Message.class);
                if (message == null || message.getContent() == null || message.getContent().equals("") || message.getFromUser() == null || message.getFromUser().getName().equals("")) {
                    return;
                }
                // An empty list sets isFirst, so the next timer tick spares this new comment.
                if (listAdapter.getDatas().size() == 0) {
                    isFirst = true;
                }
                listAdapter.add(message);

                // The trimming timer starts only once per fragment, on the first accepted comment.
                if (!isFirstDanmu) {
                    periodRequestListView();
                    isFirstDanmu = true;
                }

            } else if ("pushKickOff".equals(command)) {
                ToastUtils.getInstance(getActivity()).show(getString(R.string.kicking_success));
            } else if ("classKaoqin".equals(command)) {
                // Rebuilds the attendance list from the server's reply.
                resetKaoqin(protocol);

            } else if ("changeMai".equals(command)) {
                protocol.getObject("type", Integer.class).intValue();

            } else if (command.equals("disconnect_mai")) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        Fragment f = findTabFragment(GONGPING);
                        if (f instanceof StudentGongpingFragment) {
                            ((StudentGongpingFragment) f).backApply();
                        }
                    }
                });
            } else if (command.equals("agree_connect_mai")) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        ifApplyed2Notify();
                    }
                });
            }
        }


        /**
         * Rebuilds the attendance list. It removes the current user, matched by the string form of
         * colUid; if the user appears more than once, only the last match is removed. Each
         * remaining user then gets penalty codes from the map key "punishs" plus their uid, so uid
         * 42 reads "punishs42". If the penalty map is null or empty, the loop stops before setting
         * any codes. The list is then handed to ELearningXunshiFragment, replacing its previous
         * contents.
         */
        public void resetKaoqin(JsonProtocol protocal) {
            List<XunshiUsers> users = protocal.getArray("users", XunshiUsers.class);
            Map<String, List<UserPunish>> maps = JSON.parseObject(JSON.toJSONString(protocal.get("punishs")), new TypeReference<Map<String, List<UserPunish>>>() {
            });
            // A reply without a users array leaves the current attendance list unchanged.
            if (users == null) return;
            int position = 0;
            boolean isHasUser = false;
            for (int i = 0; i < users.size(); i++) {
                if (("" + users.get(i).getColUid()).equals("" + ElApp.getInstance().getLoginUsers().getColUid())) {
                    position = i;
                    isHasUser = true;
                }
            }
            if (isHasUser) {
                users.remove(position);
            }

            for (XunshiUsers user : users) {
                if (maps == null || maps.size() == 0) break;
                ArrayList<Integer> punishCode = new ArrayList<>();
                List<UserPunish> userPunishs = maps.get("punishs" + user.getColUid());
                if (userPunishs != null && userPunishs.size() != 0) {
                    for (int i = 0; i < userPunishs.size(); i++) {
                        punishCode.add(userPunishs.get(i).getPunishCode());
                    }
                }
                user.setPunishCode(punishCode);
            }

            ELearningXunshiFragment.clear();
            ELearningXunshiFragment.addAll(users);
        }

        @Override
        public void onWarn(String warn) {
            showMessageDialog(warn);
        }


    }


    /**
     * 屏幕锁定监听
     */
    public interface OnScreenLockListener {
        /**
         * Called with true on lock and false on unlock. The pages registered here finish
         * themselves on true.
         */
        void screenLock(boolean locked);
    }

    @Override
    public boolean isScreenChange() {
        Configuration mConfiguration = getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    public static class StudentHandOutFragment extends
            ELearningHandOutDetailFragment {

        /**
         * Passes the class id as a string, read from the static field at construction time.
         */
        public StudentHandOutFragment() {
            super("" + String.valueOf(mVid));
        }


        @Override
        protected boolean hasActionBar() {
            return false;
        }
    }

    public static class XunshiKaoqinFragment extends
            ELearningXunshiFragment {

        /**
         * Reads the static roles at construction, so roles set by a later login do not reach an
         * existing instance.
         */
        public XunshiKaoqinFragment() {
            super(userRoles);
        }


    }

    /**
     * Statistics tab showing a web page. Its URL is built at construction from the logged-in
     * user's uid, the static class id and from=elearning. It finishes when the screen locks and
     * reapplies the public screen's mute state when it is destroyed.
     */
    public static class SubjectTongjiFragment extends ELearningWebViewFragment {

        public SubjectTongjiFragment() {
            super(ElApp.ANT_SERVICE_ROOT + "/edu/subject_result_web?uid=" + ElApp.getInstance().getLoginUsers().getColUid() + "&vid=" + String.valueOf(mVid) + "&from=elearning");
        }

        @Override
        protected boolean hasActionBar() {
            return false;
        }

        @Override
        protected boolean isScreenKeep() {
            return true;
        }

        @Override
        protected void onActivityPrepared(Bundle savedInstanceState) {
            super.onActivityPrepared(savedInstanceState);
            mLockListeners.add(new OnScreenLockListener() {
                @Override
                public void screenLock(boolean lock) {
                    if (lock) {
                        finish();
                    }
                }
            });
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (gongpingFragment != null) {
                gongpingFragment.setMuted(screenLocked);
            }
        }
    }

    /**
     * Placeholder content for the to-do tab: a blank TextView. onTabChanged switches away from
     * this tab when it is selected, unless whiteboard interaction is on.
     */
    public static class EmptyFragment extends BaseFragment {

        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
            return new TextView(getActivity());
        }

        @Override
        protected void onActivityPrepared(Bundle savedInstanceState) {

        }

        @Override
        protected boolean hasActionBar() {
            return false;
        }
    }

    /**
     * 弹幕
     */
    private class ListAdapter extends EXBaseAdapter<Message> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_class_danmu_list_item, parent, false);
                holder = new ListAdapter.ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            Message message = getItem(position);
            holder.name.setText(message.getFromUser().getUserName() + " : ");
            holder.title.setText(message.getContent());
            return convertView;
        }

        @Override
        public void add(final Message data) {
            Log.d("xgw2", "size:::" + getDatas().size());
            synchronized (getDatas()) {
                if (getDatas().size() == 30) {
                    remove(getItem(0));
                }
                super.add(data);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    int size = getDatas().size();
                    danMuListView.setSelection(size - 1);
                }
            });

        }

        private class ViewHolder {
            @ViewInject(R.id.name)
            private TextView name;
            @ViewInject(R.id.content)
            private TextView title;

        }
    }

    /**
     * Makes sure periodRequestListView is started only once for this fragment.
     */
    private boolean isFirstDanmu;

    /**
     * Tells the public-screen tab to show its cancel-apply state. It does nothing when that tab is
     * missing or is not the student version.
     */
    private void ifApplyed2Notify() {
        Fragment f = findTabFragment(GONGPING);
        if (f instanceof StudentGongpingFragment) {
            ((StudentGongpingFragment) f).showCancelApply();
        }
    }


}
