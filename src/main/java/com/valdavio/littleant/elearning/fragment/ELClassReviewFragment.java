/*
 * Shows the review of a recorded class for one video id. Once the activity is ready, the LiveInfo
 * for that id is fetched. A non-null result adds three tabs (whiteboard, exercise statistics page
 * and class materials), and 1.5 seconds later a player fragment is placed in the video area. The
 * tab fragments are created from their classes, and each reads the video id, title or statistics
 * address from this parent when attached. onDestroy removes the player again.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningTabHostFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ELearningKnowledgePPTFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ELearningPlayerFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ELearningPublishedPagerFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ELearningWebViewFragment;
import com.valdavio.littleant.elearning.utils.ActivityUtils;
import com.valdavio.littleant.elearning.utils.ResUtils;
import com.valdavio.littleant.modle.LiveInfo;
import com.valdavio.littleant.modle.Material;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.utils.EXToastUtils;
import com.valdavio.littleant.utils.Pagination;

import java.util.List;

/**
 * 回顾界面主界面
 */
public class ELClassReviewFragment extends ELearningTabHostFragment {

    /**
     * The tab fragments are created from their classes through no-argument constructors; they read
     * these fields from this fragment, their parent, when attached.
     */
    private LiveInfo mLiveInfo;
    private String title;
    private ELearningPlayerFragment mReviewFragment;
    private String mVid;
    private String url;
    private static final String VID = "vid";
    private static final String TITLE = "title";
    private static final String URL = "url";

    public ELClassReviewFragment() {
    }

    /**
     * The statistics address is built from the logged-in user's uid and the video id. For uid 42
     * and vid "abc" it is the service root plus
     * "/edu/subject_result_web?uid=42&vid=abc&from=elearning".
     */
    public ELClassReviewFragment(String videoId, String title) {
        mVid = videoId;
        this.title = title;
        String uId = ElApp.getInstance().getLoginUsers().getColUid() + "";
        url = App.ANT_SERVICE_ROOT + "/edu/subject_result_web?uid=" + uId + "&vid=" + videoId + "&from=elearning";
        Bundle bundle = new Bundle();
        bundle.putString(VID, videoId);
        bundle.putString(TITLE, title);
        bundle.putString(URL, url);
        setArguments(bundle);
    }

    /**
     * The video id, title and address travel in the arguments Bundle, which Android restores when it
     * re-creates the fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The fields are overwritten from the bundle each time. A fragment made with the
            // no-argument constructor and given no arguments keeps them null.
            mVid = bundle.getString(VID);
            title = bundle.getString(TITLE);
            url = bundle.getString(URL);
        }
    }

    /**
     * 创建主布局
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup mainView = (ViewGroup) inflater.inflate(
                R.layout.class_review_video_layout, container, false);
        // The superclass builds the tab host view, which is then merged into the review layout.
        ViewGroup tabHostLayout = (ViewGroup) super.onCreateContentView(
                inflater, container);
        // video_content是视频播放器的parent，fragment是动态添加的
        ViewGroup frameLayout = (ViewGroup) mainView
                .findViewById(R.id.video_content);
        ((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
        // The video container was detached from its first parent just above, because a View can
        // have only one parent; it is placed inside the tab content area instead.
        ViewGroup layout = (ViewGroup) tabHostLayout
                .findViewById(R.id.tabcontent_parent);
        layout.addView(frameLayout);

        // Index 0 makes the tab host the first child of the main layout.
        mainView.addView(tabHostLayout, 0);

        return mainView;
    }

    /**
     * 判断是否隐藏ActionBar
     */
    @Override
    protected boolean hasActionBar() {
        return true;
    }

    /**
     * 标签栏被选中时的回调(可使用这个方法进行懒加载)
     *
     * @param tabId 被选中标签栏的ID
     */
    @Override
    public void onTabChanged(String tabId) {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 在Activity加载完成之后，在此方法中完成初始化逻辑代码
     */
    @Override
    public void onActivityPrepared(Bundle savedInstanceState) {
        super.onActivityPrepared(savedInstanceState);
        // The title is set before the request, so it shows while the loading dialog is up.
        setTitle(title);
        initLiveInfo();
    }

    private void initLiveInfo() {
        WebService.getInsance(getActivity()).getLiveInfoByVid(
                new ObjectRequest<LiveInfo, QXResponse<LiveInfo>>() {
                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onResponse(QXResponse<LiveInfo> response) {
                        super.onResponse(response);
                        dismissLoadingDialog();
                        LiveInfo result = response.getResult();
                        Log.d("kk", response == null ? "null" : "not null");
                        // Tabs and player are created only for a non-null result, so a null result
                        // leaves the screen with neither.
                        if (result != null) {
                            mLiveInfo = result;
                            initTab();
                            replaceReview(mLiveInfo);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the dialog is closed and the error message is shown as a
                        // toast; no tabs are added.
                        super.onErrorResponse(error);
                        dismissLoadingDialog();
                        Log.d("kk", "" + error.getMessage());
                        EXToastUtils.getInstance(getActivity()).show(
                                error.getMessage());
                    }

                }, mVid);
    }

    private void initTab() {
        // The tag strings must match the one passed to setCurrentTabByTag, which opens the
        // whiteboard tab first.
        addTab("white", ResUtils.getString(R.string.whiteboard),
                R.drawable.icon_class_baiban,
                        ELClassReviewFragment.WhiteBlankFragment.class);
        addTab("subject", ResUtils.getString(R.string.exercises_statistics),
                R.drawable.icon_class_zuoye,
                ELClassReviewFragment.SubjectTongjiFragment.class);
        addTab("marteria", ResUtils.getString(R.string.classroom_resources),
                R.drawable.icon_class_jiangyi,
                ELClassReviewFragment.MaterialHuiguFragment.class);
        setCurrentTabByTag("white");
    }

    public static class WhiteBlankFragment extends ELearningPublishedPagerFragment {

        /**
         * 重写 去掉ActionBar
         */
        @Override
        protected boolean hasActionBar() {
            return false;
        }

        public WhiteBlankFragment() {
        }

        /**
         * The cast requires this fragment to be a child of ELClassReviewFragment. It builds a new
         * LiveInfo that holds only the title, not the fetched mLiveInfo.
         */
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            ELClassReviewFragment review = (ELClassReviewFragment) getParentFragment();
            vId = review.mVid;
            mInfo = new LiveInfo();
            mInfo.setTitle(review.title);
        }
    }

    private void replaceReview(final LiveInfo liveInfo) {
        if (liveInfo != null) {
            // The player is added to the activity's fragment manager, not the child manager.
            // commitAllowingStateLoss avoids an exception if the state is already saved when the
            // 1500 ms delay ends.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 延时期间界面可能已被关闭
                    if (getActivity() == null) {
                        return;
                    }
                    mReviewFragment = new ELearningPlayerFragment(
                            liveInfo);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.video_content, mReviewFragment)
                            .commitAllowingStateLoss();
                }
            }, 1500);
        }
    }

    /**
     * 做题统计
     */
    public static class SubjectTongjiFragment extends ELearningWebViewFragment {
        public SubjectTongjiFragment() {
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Takes the statistics address that the parent built in its constructor or restored in
            // onAttach.
            mUrl = ((ELClassReviewFragment) getParentFragment()).url;
        }

        /**
         * 设置去掉actionBar
         */
        @Override
        protected boolean hasActionBar() {
            return false;
        }

        @Override
        public String getTitle(Context context) {
            return getString(R.string.statistical_exercises);
        }

    }

    /**
     * 课堂资料
     */
    public static class MaterialHuiguFragment extends ELearningKnowledgePPTFragment {

        /**
         * 重写 去掉actionBar
         *
         * @return 是否有actionBar
         */
        @Override
        protected boolean hasActionBar() {
            return false;
        }

        /**
         * 重写 设置标题
         */
        @Override
        public String getTitle(Context context) {
            return ResUtils.getString(R.string.resource_review);
        }

        @Override
        protected void requestData(
                ObjectRequest<Material, QXResponse<List<Material>>> request,
                Pagination pagination) {
            // Materials are requested for the parent's video id, with the page number sent as a
            // string.
            WebService.getInsance(getActivity()).getVclassUsedMaterials(request,
                    ((ELClassReviewFragment) getParentFragment()).mVid, pagination.getPageNo() + "");
        }
    }

    /**
     * 释放视频播放器
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player lives in the activity's fragment manager, so it must be removed there. This
        // is skipped when the activity is gone or reported dead.
        if (getActivity() != null && !ActivityUtils.getInstance().isDead(getActivity())) {
            if (mReviewFragment != null && !mReviewFragment.isDetached()) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction().remove(mReviewFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

}
