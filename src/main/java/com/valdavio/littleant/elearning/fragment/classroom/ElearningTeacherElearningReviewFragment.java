/*
 * Plays back a finished live class for the class given by mVid. It fetches its LiveInfo and puts a
 * video player for every recorded path into videoPlayFrameLayout, and a tab fragment into
 * tabLayout. Taps on the video hide or show the tab area and the action bar together. back()
 * undoes the hidden state, and imageLayout folds or unfolds the video area and swaps its arrow
 * icon. Both child fragments go into the activity's fragment manager, so onDestroy removes them
 * from there.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.utils.UtilsStyle;
import com.valdavio.littleant.modle.LiveInfo;
import com.valdavio.littleant.modle.LiveVideo;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.elearning.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 网络直播回顾
 */

public class ElearningTeacherElearningReviewFragment extends ElearningBaseFragment implements View.OnClickListener {
    private FrameLayout videoLayout;
    private ImageView image;
    private FrameLayout imageLayout;
    private FrameLayout tabImageLayout;
    private long mVid;
    private LiveInfo liveInfo;
    /**
     * Set only when the response has at least one video path. back() reads it to shrink the video.
     */
    private ElearningPlayVideosFragment liveInfoPlayerMultiFragment;
    /**
     * Set once the LiveInfo arrives. onDestroy uses it to decide whether tabLayout needs clearing.
     */
    private ElearningTeacherReviewTabFragment teacherReviewTabFragment;
    private String title;
    private static final String VID = "vid";
    private static final String TITLE = "title";

    public ElearningTeacherElearningReviewFragment() {
    }

    public ElearningTeacherElearningReviewFragment(long vid, String title) {
        this.mVid = vid;
        this.title = title;
        Bundle bundle = new Bundle();
        bundle.putLong(VID, vid);
        bundle.putString(TITLE, title);
        setArguments(bundle);
    }

    /** vid and title travel in the arguments Bundle, which Android restores when it re-creates the fragment. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mVid = bundle.getLong(VID);
            title = bundle.getString(TITLE);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.teacher_elearning_review_layout, container, false);
        videoLayout = (FrameLayout) rootView.findViewById(R.id.videoPlayFrameLayout);
        image = (ImageView) rootView.findViewById(R.id.image);
        imageLayout = (FrameLayout) rootView.findViewById(R.id.imageLayout);
        tabImageLayout = (FrameLayout) rootView.findViewById(R.id.tabImageLayout);
        imageLayout.setOnClickListener(this);
        return rootView;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // hasActionBar() always returns true here, so the title is always set.
        if (hasActionBar()) {
            this.setTitle(title);
        }
        // Tablets get the large icons, both here and in onClick.
        if (App.isTablet(getActivity())) {
            image.setImageResource(R.drawable.icon_top_review_large);
        } else {
            image.setImageResource(R.drawable.icon_top_review);
        }
        WebService.getInsance(getActivity()).getLiveInfoByVid(new ObjectRequest<LiveInfo, QXResponse<LiveInfo>>() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                // The loading dialog is closed in both onResponse and onErrorResponse.
                showLoadingDialog();
            }

            @Override
            public void onResponse(QXResponse<LiveInfo> response) {
                super.onResponse(response);
                dismissLoadingDialog();
                LiveInfo liveInfo = response.getResult();
                // A null result leaves both the video area and the tabs empty, and so does an
                // answer that arrives after the user has left the screen.
                if (liveInfo != null && getActivity() != null) {
                    ElearningTeacherElearningReviewFragment.this.liveInfo = liveInfo;
                    ArrayList<String> paths = new ArrayList<String>();
                    // Collects each video's path, keeping the server's order.
                    for (LiveVideo liveVideo : ElearningTeacherElearningReviewFragment.this.liveInfo.getLiveVideos()) {
                        paths.add(liveVideo.getPath());
                    }
                    // With no paths, a toast is shown instead of the player. The tab fragment
                    // below is still added.
                    if (paths.size() != 0) {
                        liveInfoPlayerMultiFragment = new ElearningPlayVideosFragment(paths);
                        liveInfoPlayerMultiFragment.setOnScreenClickListener(new ElearningPlayVideosFragment.OnScreenClickListener() {
                            @Override
                            public void onScreenClick() {
                                // The tab area's visibility is the single toggle state. The action
                                // bar follows it whenever one exists.
                                if (tabImageLayout.getVisibility() == View.VISIBLE) {
                                    tabImageLayout.setVisibility(View.GONE);
                                    if (hasActionBar() && getActionBar() != null) {
                                        getActionBar().setVisibility(View.GONE);
                                    }
                                } else {
                                    tabImageLayout.setVisibility(View.VISIBLE);
                                    if (hasActionBar() && getActionBar() != null) {
                                        getActionBar().setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                        // Replacing rather than adding keeps at most one player in the container.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.videoPlayFrameLayout, liveInfoPlayerMultiFragment).commitAllowingStateLoss();
                    } else {
                        ToastUtils.getInstance(getActivity()).show("\u8be5\u8001\u5e08\u6ca1\u6709\u4e0a\u4f20\u89c6\u9891");
                    }

                    teacherReviewTabFragment = new ElearningTeacherReviewTabFragment(mVid, title);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.tabLayout, teacherReviewTabFragment).commitAllowingStateLoss();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissLoadingDialog();
                // A message is shown only when it is not the empty string.
                if (error != null && !"".equals(error.getMessage())) {
                    ToastUtils.getInstance(getActivity()).show(error.getMessage());
                }
            }
        }, mVid + "");

    }

    @Override
    public boolean back() {
        // A GONE tab area means the video was in its enlarged state. This path shows the tabs
        // again, shrinks the video and returns to portrait. It returns true only in that case.
        if (tabImageLayout.getVisibility() == View.GONE) {
            tabImageLayout.setVisibility(View.VISIBLE);
            liveInfoPlayerMultiFragment.setVideoSmall();
            if (hasActionBar() && getActionBar() != null) {
                getActionBar().setVisibility(View.VISIBLE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == imageLayout) {
            // Folds or unfolds the video area. The icon reflects the new state: the bottom icon
            // while the video is hidden and the top icon while it is shown.
            if (videoLayout.getVisibility() == View.VISIBLE) {
                videoLayout.setVisibility(View.GONE);
                if (App.isTablet(getActivity())) {
                    image.setImageResource(R.drawable.icon_bottom_review_large);
                } else {
                    image.setImageResource(R.drawable.icon_bottom_review);
                }
            } else {
                videoLayout.setVisibility(View.VISIBLE);
                if (App.isTablet(getActivity())) {
                    image.setImageResource(R.drawable.icon_top_review_large);
                } else {
                    image.setImageResource(R.drawable.icon_top_review);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UtilsStyle.setStatusBarMode(getActivity(), false);
        // The child fragments were added to the activity's manager, so they outlive this fragment
        // unless removed here. The check skips removal once the activity itself is being
        // destroyed.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            if (videoLayout != null) {
                Fragment fragmentById = getActivity().getSupportFragmentManager().findFragmentById(R.id.videoPlayFrameLayout);
                // Each container is cleared only if it still holds a fragment that is not
                // detached.
                if (fragmentById != null && !fragmentById.isDetached()) {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(fragmentById).commitAllowingStateLoss();
                }
            }
            if (teacherReviewTabFragment != null) {
                Fragment fragmentById = getActivity().getSupportFragmentManager().findFragmentById(R.id.tabLayout);
                if (fragmentById != null && !fragmentById.isDetached()) {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(fragmentById).commitAllowingStateLoss();
                }
            }
        }

    }
}
