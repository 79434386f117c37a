/*
 * Shows a full-size VideoView with a MediaController, both created in code, and plays the paths in
 * mPaths starting at index current. onCompletion advances current and calls play again. isBig
 * records whether a tap has put the host window into full screen; setVideoSmall clears that state,
 * and onDestroyView stops playback and leaves full screen so the window is not left changed.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;

/**
 * Plays a class's recorded videos one after another. A tap on the video switches it to full
 * screen (and back) and is passed on to the host.
 */
@SuppressLint("ValidFragment")
public class ElearningPlayVideosFragment extends Fragment implements MediaPlayer.OnCompletionListener {

    public interface OnScreenClickListener {
        void onScreenClick();
    }

    private ArrayList<String> mPaths;
    /**
     * Index into mPaths of the video playing; it only grows, and a later onCreateView on the same
     * instance resumes from it.
     */
    private int current;
    /**
     * True while this fragment has added FLAG_FULLSCREEN to the host window.
     */
    private boolean isBig;
    private VideoView mVideoView;
    private OnScreenClickListener mOnScreenClickListener;
    private static final String PATHS = "paths";

    public ElearningPlayVideosFragment() {
    }

    public ElearningPlayVideosFragment(ArrayList<String> paths) {
        this.mPaths = paths;
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(PATHS, paths);
        setArguments(bundle);
    }

    /** The paths travel in the arguments Bundle, which Android restores when it re-creates the fragment. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPaths = bundle.getStringArrayList(PATHS);
        }
    }

    public void setOnScreenClickListener(OnScreenClickListener listener) {
        this.mOnScreenClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        mVideoView = new VideoView(getActivity());
        root.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setMediaController(new MediaController(getActivity()));
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBig) {
                    setVideoSmall();
                } else {
                    isBig = true;
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                if (mOnScreenClickListener != null) {
                    mOnScreenClickListener.onScreenClick();
                }
            }
        });
        // Playback starts as soon as the view is built; mPaths must hold at least one path or
        // get(0) throws.
        play();
        return root;
    }

    private void play() {
        mVideoView.setVideoURI(Uri.parse(mPaths.get(current)));
        mVideoView.start();
    }

    /**
     * The next path starts when one ends; the last one stays at its end.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // With three paths, completions move current from 0 to 1 to 2, and the third completion
        // leaves it at 2 with nothing new started.
        if (current + 1 < mPaths.size()) {
            current++;
            play();
        }
    }

    public void setVideoSmall() {
        isBig = false;
        // After detach getActivity is null, so only the window change is skipped; isBig is still
        // reset.
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Playback stops before full screen is cleared, so nothing keeps playing once the view is
        // gone.
        mVideoView.stopPlayback();
        setVideoSmall();
    }
}
