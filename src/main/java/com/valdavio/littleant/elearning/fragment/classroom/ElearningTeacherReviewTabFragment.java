/*
 * Builds the post-class review screen as a tab host whose tabs depend on a server query for the
 * handouts of one vid. The constructors build a results-page URL from the logged-in user's colUid
 * and the vid, and put vid, url and title into the arguments Bundle. When the activity is
 * prepared, initHandout requests the handouts. Its response callback adds either three tabs
 * (resources, key push, exercise statistics) or two, leaving out key push. Each nested tab
 * fragment reads vid, url or title from this fragment's fields in its own onAttach, so those tabs
 * must be hosted as children of this fragment.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.volley.VolleyError;
import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningTabHostFragment;
import com.valdavio.littleant.modle.HandOut;
import com.valdavio.littleant.modle.LiveInfo;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.elearning.utils.ToastUtils;

import java.util.List;

/**
 * 这个是直播完成后的重播界面的Fragment
 *
 */
public class ElearningTeacherReviewTabFragment extends ELearningTabHostFragment {

    /**
     * Set by a constructor or restored from the arguments in onAttach; the nested tab classes read
     * this field and url and title directly from their parent.
     */
    private long mVid;
    private String url;
    private String title;
    private static final String VID = "vid";
    private static final String URL = "url";
    private static final String TITLE = "title";

    public ElearningTeacherReviewTabFragment() {
    }

    /**
     * The URL is ANT_SERVICE_ROOT followed by "/edu/subject_result_web?uid=<colUid>&vid=<vid>".
     * For example, vid 42 ends the URL with "&vid=42". All three values go into the arguments so
     * they are still there after re-creation.
     */
    public ElearningTeacherReviewTabFragment(long vid, String title) {
        this.mVid = vid;
        this.title = title;
        this.url = App.ANT_SERVICE_ROOT + "/edu/subject_result_web?uid=" + App.getInstance(getActivity()).getLoginUsers().getColUid() + "&vid=" + vid;
        Bundle bundle = new Bundle();
        bundle.putLong(VID, vid);
        bundle.putString(URL, url);
        bundle.putString(TITLE, title);
        setArguments(bundle);
    }

    /**
     * Puts no TITLE key into the Bundle, so onAttach reads title as null and WhiteBlankFragment
     * passes a null title to its LiveInfo.
     */
    public ElearningTeacherReviewTabFragment(long vid) {
        this.mVid = vid;
        this.url = App.ANT_SERVICE_ROOT + "/edu/subject_result_web?uid=" + App.getInstance(getActivity()).getLoginUsers().getColUid() + "&vid=" + vid;
        Bundle bundle = new Bundle();
        bundle.putLong(VID, vid);
        bundle.putString(URL, url);
        setArguments(bundle);
    }

    /**
     * vid, url and title travel in the arguments Bundle, which Android restores when it re-creates
     * the fragment. The tabs below read them from this fragment, their parent.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        // With the no-argument constructor there is no Bundle, and the fields keep their defaults
        // of 0 and null.
        if (bundle != null) {
            mVid = bundle.getLong(VID);
            url = bundle.getString(URL);
            title = bundle.getString(TITLE);
        }
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }


    @Override
    public void onTabChanged(String tabId) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityPrepared(Bundle savedInstanceState) {
        super.onActivityPrepared(savedInstanceState);
        // Tabs are added only when the handout request answers, so the host starts empty. A failed
        // request adds no tabs at all.
        initHandout();
    }

    /**
     * 查询教学资源
     */
    private void initHandout() {
        // Sends the vid as a decimal string together with the fixed second argument "-1". The
        // anonymous callback decides which tabs appear.
        WebService.getInsance(App.getContext()).getHandOutsByVid(new ObjectRequest<HandOut, QXResponse<List<HandOut>>>() {
            @Override
            public void onResponse(QXResponse<List<HandOut>> response) {
                List<HandOut> result = response.getResult();
                // A non-empty list puts the key push tab between resources and statistics; a null
                // or empty list gives only those two. Both branches use the same ids for the
                // shared tabs.
                if (result != null && result.size() != 0) {// 如果有教学资源
                    addTab("tab_class_recourse", "课堂资源", R.drawable.icon_class_recourse, ClassReviewRecourseFragment.class);
                    addTab("tab_class_published", "重点推送", R.drawable.icon_class_recourse, WhiteBlankFragment.class);
                    addTab("tab_class_subject", "习题统计", R.drawable.icon_subject_tongji, SubjectTongjiFragment.class);
                } else {
                    addTab("tab_class_recourse", "课堂资源", R.drawable.icon_class_recourse, ClassReviewRecourseFragment.class);
                    addTab("tab_class_subject", "习题统计", R.drawable.icon_subject_tongji, SubjectTongjiFragment.class);
                }
            }

            @Override
            public void onRequestStart() {
                super.onRequestStart();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // The toast is shown only while the fragment still has an activity, because
                // Fragment.getString needs an attached context.
                FragmentActivity activity = getActivity();
                if (activity != null)
                    ToastUtils.getInstance(App.getContext()).show(getString(R.string.connection_failed));

            }
        }, mVid + "", "-1");
    }

    /**
     * 习题统计的Fragment
     */
    public static class SubjectTongjiFragment extends ELearningWebViewFragment {

        public SubjectTongjiFragment() {
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Takes the URL the parent built. The cast expects the parent fragment to be an
            // ElearningTeacherReviewTabFragment and fails with ClassCastException otherwise.
            mUrl = ((ElearningTeacherReviewTabFragment) getParentFragment()).url;
        }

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
     * 课堂资源部分的Fragment
     */
    public static class ClassReviewRecourseFragment extends ElearningReviewRecourseFragment {

        public ClassReviewRecourseFragment() {
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Copies the parent's vid into the inherited mVid field.
            mVid = ((ElearningTeacherReviewTabFragment) getParentFragment()).mVid;
        }
    }

    /**
     * 重点推送的Fragment
     */
    public static class WhiteBlankFragment extends ELearningPublishedPagerFragment {

        public WhiteBlankFragment() {
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Passes the vid as a string and builds a new LiveInfo that carries only the parent's
            // title. With the one-argument parent constructor that title is null.
            ElearningTeacherReviewTabFragment tabs = (ElearningTeacherReviewTabFragment) getParentFragment();
            vId = tabs.mVid + "";
            mInfo = new LiveInfo();
            mInfo.setTitle(tabs.title);
        }

        @Override
        protected boolean hasActionBar() {
            return false;
        }
    }
}
