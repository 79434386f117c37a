/*
 * Plays the recorded videos of a LiveInfo one at a time. init copies each LiveVideo path into
 * mPath and plays the one at current, and the previous and next buttons move current by one. Each
 * play builds a new NewPLPlayerFragment that replaces the last one in the activity's
 * video_container. The LiveInfo comes from the constructor or, after re-creation, from JSON in the
 * arguments, and onDestroy takes the last player out again.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningBaseActivity;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.modle.LiveInfo;
import com.valdavio.littleant.modle.LiveVideo;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.pili.pldroid.playerdemo.NewPLPlayerFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ELearningPlayerFragment extends ElearningBaseFragment implements View.OnClickListener {
    private ArrayList<String> mPath = new ArrayList<>();
    private NewPLPlayerFragment playerFragment;
    private LiveInfo mInfo;
    private int current;
    private ImageView mIvPro;
    private ImageView mIvNext;

    private static final String INFO = "info";

    /**
     * Used by Android when it re-creates the fragment; mInfo then comes from the arguments in
     * onAttach.
     */
    public ELearningPlayerFragment() {
    }

    public ELearningPlayerFragment(LiveInfo mInfo) {
        this.mInfo = mInfo;
        Bundle bundle = new Bundle();
        // fastjson turns the LiveInfo into a string so it can be stored in the Bundle.
        bundle.putString(INFO, JSON.toJSONString(mInfo));
        setArguments(bundle);
    }

    /**
     * The LiveInfo travels in the arguments Bundle as JSON; it is read back only when the fragment
     * was re-created, so a live one keeps sharing its caller's LiveInfo.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null && mInfo == null) {
            mInfo = JSON.parseObject(bundle.getString(INFO), LiveInfo.class);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.rtmp_player_layout_huigu, container, false);
        mIvPro = (ImageView) view.findViewById(R.id.iv_pro);
        mIvNext = (ImageView) view.findViewById(R.id.iv_next);
        mIvPro.setOnClickListener(this);
        mIvNext.setOnClickListener(this);
        return view;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {

        init();


    }

    private void init() {
        // mInfo must be set by now, either by the constructor or by onAttach, and getLiveVideos()
        // must return a list.
        List<LiveVideo> liveVideos = mInfo.getLiveVideos();
        if (liveVideos.size() == 0) {
            ToastUtils.getInstance(App.getContext()).show(getString(R.string.the_teacher_did_not_upload_video));
        } else {
            for (LiveVideo v : liveVideos) {
                String path = v.getPath();
                mPath.add(path);
            }
            Log.d("kk", "index:" + current + mPath.size() + "个");
            if (mPath.size() != 0) {
                // The buttons are made visible only for two or more paths; with one path they keep
                // the visibility the layout gives them.
                if (mPath.size() != 1) {
                    mIvPro.setVisibility(View.VISIBLE);
                    mIvNext.setVisibility(View.VISIBLE);
                }
                // current is 0 on the first init, so the first video plays.
                playRtmp(mPath.get(current));
            } else {
                ToastUtils.getInstance(App.getContext()).show(getString(R.string.the_teacher_did_not_upload_video));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mIvPro) {
            playPro();
        } else if (v == mIvNext) {
            playNext();
        }

    }


    private void playPro() {
        // current stays within 0 to mPath.size()-1: at 0 the previous button only shows a toast.
        if (current - 1 < 0) {
            ToastUtils.getInstance(App.getContext()).show(getString(R.string.not_the_last_one));
        } else {
            playRtmp(mPath.get(current - 1));
            current--;
        }

    }

    private void playNext() {
        if (current + 1 >= mPath.size()) {
            ToastUtils.getInstance(App.getContext()).show(getString(R.string.there_no_next_one));
        } else {
            // Example with three paths: from current 1 this plays index 2 and sets current to 2;
            // another press finds 3 >= 3 and only shows a toast.
            playRtmp(mPath.get(current + 1));
            current++;
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void playRtmp(String path) {
        // Each call makes a new player fragment and replace drops the one already in
        // video_container, so only the latest stays. It goes through the activity's fragment
        // manager, and commitAllowingStateLoss lets it commit even after state is saved.
        playerFragment = new NewPLPlayerFragment();
        playerFragment.setPluginContext(this.getActivity());
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", path);
        bundle.putBoolean("isZoom", true);
        bundle.putBoolean("isShowProgress", true);
        Log.d("xgw2","isZoom");
        playerFragment.setArguments(bundle);
        getActivity().getFragmentManager().beginTransaction().replace(R.id.video_container, playerFragment).commitAllowingStateLoss();
    }





    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host activity must be an ELearningBaseActivity for this cast; the player is removed
        // only while that activity is not dead and the player is still added.
        if (getActivity() != null && !((ELearningBaseActivity) getActivity()).isDead() && playerFragment != null && playerFragment.isAdded()) {
            getActivity().getFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

   @Override
    protected boolean isTransparent() {
        return true;
    }
    @Override
    protected boolean isConsumeTouchEvent() {
        return false;
    }
}
