/*
 * Shows a classroom whiteboard for a student by hosting a web page fragment in this view's
 * container and pointing it at a drawboard page built from the app root, the vid, the logged-in
 * user id, a role and a PPT address. The first address comes from a PPT open info request made
 * once the activity is ready; later ones come from socket messages on the shared class connection.
 * A class_ppt message with control 1 passes a subManager page to the player, and disconnect_mai
 * fetches the info again to pass the student page. The fragment registers as a socket listener in
 * onActivityPrepared and unregisters in onDestroy.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shuangke.emotiondetection.FaceEmojiActivity;
import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningBaseActivity;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.modle.PPTOpenInfo;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.elearning.utils.ActivityUtils;
import com.valdavio.littleant.utils.EXToastUtils;
import com.valdavio.littleant.ws.client.ClazzConnection;
import com.valdavio.littleant.ws.listener.OnWSListener;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

public class ELearningVideoClassWhiteBoardFragment extends ElearningBaseFragment implements View.OnClickListener, OnWSListener {
    private ImageView mLockImage;
    private FragmentManager fm;
    /**
     * One player instance serves every page load: initppt, onMessage and setPPTStudent all hand
     * their URLs to this same object.
     */
    public ELearningFullWebViewFragment pptPlayerFragment;
    /**
     * Last fragment shown by switchContent; it is compared by identity so that asking for the same
     * fragment twice does nothing.
     */
    private ElearningBaseFragment mContent;
    private boolean isClick;
    private String mVid;
    private TextView title;
    private TextView right_text;
    private FrameLayout fragmentLayout;
    private LinearLayout logo_container;
    private RelativeLayout action_bar;
    /**
     * Holds the raw html value from the last accepted class_ppt message, not the full drawboard
     * URL built from it.
     */
    private String url;
    private ImageView goneImageView;
    private long teacherId;
    /**
     * Bundle keys shared by the constructor, which writes the arguments, and onAttach, which reads
     * them back.
     */
    private static final String VID = "vid";
    private static final String TEACHER_ID = "teacherId";

    /**
     * Used when Android re-creates the fragment; onAttach then restores vid and teacher id from
     * the saved arguments.
     */
    public ELearningVideoClassWhiteBoardFragment() {
    }

    /**
     * The values are written to the arguments as well as to the fields, because only the arguments
     * survive a re-creation through the no-arg constructor.
     */
    public ELearningVideoClassWhiteBoardFragment(String mVid, long teacherId) {
        this.mVid = mVid;
        this.teacherId = teacherId;
        Bundle bundle = new Bundle();
        bundle.putString(VID, mVid);
        bundle.putLong(TEACHER_ID, teacherId);
        setArguments(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        // Without arguments mVid stays null and teacherId stays 0, so a built URL would then read
        // "vid=null".
        if (bundle != null) {
            mVid = bundle.getString(VID);
            teacherId = bundle.getLong(TEACHER_ID);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.class_white_board_layout, container, false);
        mLockImage = (ImageView) rootView.findViewById(R.id.lock_image);
        fragmentLayout = (FrameLayout) rootView.findViewById(R.id.fragmentLayout);
        action_bar = (RelativeLayout) rootView.findViewById(R.id.action_bar);
        fragmentLayout.setOnClickListener(this);
        logo_container = (LinearLayout) rootView.findViewById(R.id.logo_container);
        logo_container.setOnClickListener(this);
        title = (TextView) rootView.findViewById(R.id.title);
        right_text = (TextView) rootView.findViewById(R.id.right_text);
        right_text.setOnClickListener(this);
        goneImageView = (ImageView) rootView.findViewById(R.id.goneImageView);
        goneImageView.setOnClickListener(this);
        return rootView;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // Uses the activity's fragment manager rather than a child manager, so onDestroy and
        // switchContent must look up the container in that same manager.
        fm = getActivity().getSupportFragmentManager();
        pptPlayerFragment = new PptPlayerFragment(null);
        // Registering before the request is sent lets socket messages reach the player even while
        // the PPT info is still loading.
        ClazzConnection.getInstance(getActivity()).addWSListener(this);
        // Put in with no URL first, in place of a page that Android restored with this board.
        // initppt swaps in the same instance after the server reply.
        fm.beginTransaction().replace(R.id.fragmentLayout, pptPlayerFragment).commitAllowingStateLoss();
        initppt();
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * Builds the student page from the server reply; for example, with vid 42, user id 7 and PPT
     * address p the result is ROOT/drawboard/main_app.html?vid=42&userId=7&role=student&ppt=p,
     * with p appended as given.
     */
    private void initppt() {
        WebService.getInsance(getActivity()).getVclassPPTOpenInfo(new ObjectRequest<PPTOpenInfo, QXResponse<PPTOpenInfo>>() {
            @Override
            public void onResponse(QXResponse<PPTOpenInfo> response) {
                super.onResponse(response);
                // An answer that arrives after the user has left the screen is dropped.
                if (response != null && getActivity() != null) {
                    PPTOpenInfo result = response.getResult();
                    if (result != null) {
                        String pptUrl = result.getPptUrl();
                        String url = App.VALDAVIO_FOR_EDUCATION_ROOT + "/drawboard/main_app.html?vid=" + mVid + "&userId=" + App.getInstance(getActivity()).getLoginUsers().getColUid() + "&role=student&ppt=" + pptUrl;
                        Log.d("kk", "url:" + url);
                        pptPlayerFragment.loadUrlLater(url);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentLayout, pptPlayerFragment).commitAllowingStateLoss();
                        // Three seconds after the swap, the current page number from this same
                        // reply is sent to the page script; page 4, for example, becomes
                        // javascript:pptCheckPage(4);.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pptPlayerFragment.loadUrl("javascript:pptCheckPage(" + result.getCurrentPage() + ");");
                            }
                        }, 3000);
                    }
                }
            }
        }, mVid + "");
    }

    /**
     * A fixed suffix is appended to the teacher name; title exists only after onCreateContentView
     * has run.
     */
    public void setTeacherName(String teacherName) {
        title.setText(teacherName + "正在上课");
    }

    /**
     * Does nothing when the activity is gone or dead, or when to is already the current content;
     * mContent is updated before the transaction commits.
     */
    public void switchContent(ElearningBaseFragment from, ElearningBaseFragment to) {
        if (getActivity() != null && !ActivityUtils.getInstance().isDead(getActivity())) {
            if (mContent != to) {
                mContent = to;
                FragmentTransaction transaction = fm.beginTransaction();
                // A fragment that has not been added yet must be added to the container, while one
                // that was added earlier is only shown again.
                if (!to.isAdded()) {
                    // 先隐藏当前Fragment，添加下一个Fragment
                    transaction.hide(from).add(R.id.fragmentLayout, to).commitAllowingStateLoss();
                } else {
                    transaction.hide(from).show(to).commitAllowingStateLoss();
                    Log.d("xgw2", "-" + to.toString());
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == logo_container) {
            onLeftBack();
        } else if (v == goneImageView) {
            if (action_bar.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.delete_actionbar_anim_af);
                action_bar.startAnimation(animation);
                action_bar.setVisibility(View.GONE);
                goneImageView.setImageResource(R.drawable.icon_display);
            } else {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.delete_actionbar_anim_bf);
                action_bar.startAnimation(animation);
                action_bar.setVisibility(View.VISIBLE);
                goneImageView.setImageResource(R.drawable.icon_hide);
            }
        }else if (v == right_text) {
            if (isLianmai()) {
                EXToastUtils.getInstance(getActivity()).show("连麦中不能进行面部识别,请取消连麦");
            } else {
                Intent intent = new Intent(getActivity(), FaceEmojiActivity.class);
                startActivity(intent);
            }
        }
    }

    public void setActionbarName(String name) {
        title.setText(name);
    }


    /**
     * 判断是否正在连麦
     *
     * @return true 正在连麦，false 没有连麦
     */
    public boolean isLianmai() {
        return false;
    }

    public void onLeftBack() {

    }

    public void setIsShowPublishButton(boolean isShow) {

    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onDestroy() {
        super.onDestroy();
        // fm is set only in onActivityPrepared, so this cleanup relies on that method having run
        // first.
        if (getActivity() != null) {
            // Whatever fragment currently fills the container is removed, unless the activity is
            // already dead; the socket listener is removed in both cases.
            Fragment shownFragment = fm.findFragmentById(R.id.fragmentLayout);
            if (shownFragment != null && !shownFragment.isDetached()) {
                if (getActivity() == null || ((ELearningBaseActivity) getActivity()).isDead()) {
                    ClazzConnection.getInstance(getActivity()).removeWSListener(this);
                    return;
                }
                fm.beginTransaction().remove(shownFragment).commitAllowingStateLoss();
            }
            ClazzConnection.getInstance(getActivity()).removeWSListener(this);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }


    @Override
    public void onWarn(String infomation) {

    }

    @Override
    public void onError(String exception) {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onConnect(boolean isReconnection) {

    }

    @Override
    public void onMessage(JsonProtocol data) {
        Log.d("xgw2", "----" + data.getCommand());
        if (data.getCommand().equals("class_ppt")) {
            String html = (String) data.get("html");//ppt的地址
            Log.d("xgw2", "html::::" + html);
            // control must be present as an Integer, since the cast result is unboxed; control 0
            // leaves the player unchanged.
            int control = (Integer) data.get("control");//ppt是否可以讲解模式判断控制器 0不可以操作ppt 1可以操作ppt
            Log.d("xgw2", "=====" + control);
            if (control == 1) {
                // An empty or missing html is ignored, so the player keeps its current page.
                if (html != null &&!"".equals(html)) {
                    // Same address shape as the student page but with role=subManager, which lets
                    // this user drive the slides while control is 1.
                    pptPlayerFragment.loadUrlLater(App.VALDAVIO_FOR_EDUCATION_ROOT + "/drawboard/main_app.html?vid=" + mVid + "&userId=" + App.getInstance(getActivity()).getLoginUsers().getColUid() + "&role=subManager&ppt=" + html);
                    Log.d("kk",App.VALDAVIO_FOR_EDUCATION_ROOT + "/drawboard/main_app.html?vid=" + mVid + "&userId=" + App.getInstance(getActivity()).getLoginUsers().getColUid() + "&role=subManager&ppt=" + html);
                    url = html;
                }
            }
        } else if (data.getCommand().equals("disconnect_mai")) {
            WebService.getInsance(getActivity()).getVclassPPTOpenInfo(new ObjectRequest<PPTOpenInfo, QXResponse<PPTOpenInfo>>() {
                @Override
                public void onResponse(QXResponse<PPTOpenInfo> response) {
                    super.onResponse(response);
                    if (response != null) {
                        PPTOpenInfo result = response.getResult();
                        if (result != null) {
                            String pptUrl = result.getPptUrl();
                            String url = App.VALDAVIO_FOR_EDUCATION_ROOT + "/drawboard/main_app.html?vid=" + mVid + "&userId=" + App.getInstance(getActivity()).getLoginUsers().getColUid() + "&role=student&ppt=" + pptUrl;
                            Log.d("kk", "url:" + url);
                            pptPlayerFragment.loadUrlLater(url);
                        }
                    }
                }
            }, mVid + "");
        }
    }

    /**
     * Repeats the student-page request of the disconnect_mai branch, giving the player the
     * role=student address for the current PPT.
     */
    protected void setPPTStudent() {
        WebService.getInsance(getActivity()).getVclassPPTOpenInfo(new ObjectRequest<PPTOpenInfo, QXResponse<PPTOpenInfo>>() {
            @Override
            public void onResponse(QXResponse<PPTOpenInfo> response) {
                super.onResponse(response);
                if (response != null) {
                    PPTOpenInfo result = response.getResult();
                    if (result != null) {
                        String pptUrl = result.getPptUrl();
                        String url = App.VALDAVIO_FOR_EDUCATION_ROOT + "/drawboard/main_app.html?vid=" + mVid + "&userId=" + App.getInstance(getActivity()).getLoginUsers().getColUid() + "&role=student&ppt=" + pptUrl;
                        Log.d("kk", "url:" + url);
                        pptPlayerFragment.loadUrlLater(url);
                    }
                }
            }
        }, mVid + "");
    }

    /**
     * The board's PPT page. It returns false from context selections so it never consumes them,
     * and it is a public static class so that Android can re-create it.
     */
    public static class PptPlayerFragment extends ELearningFullWebViewFragment {

        /**
         * Needed so Android can re-create the page after a configuration change or a process
         * restore.
         */
        public PptPlayerFragment() {
        }

        /**
         * onActivityPrepared passes null here, so the page starts with no address until
         * loadUrlLater provides one.
         */
        public PptPlayerFragment(String url) {
            super(url);
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {
            return false;
        }
    }
}
