// Stand-in for the PLDroid player demo's fragment (a video player, not served): plays videoPath with Android's VideoView.
package com.pili.pldroid.playerdemo;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

public class PLPlayerFragment extends Fragment {

    /** Told when the player's back button is pressed. */
    public interface OnClickBackListener {
        void onClickBack();
    }

    private Context pluginContext;
    private OnClickBackListener onClickBackListener;
    private VideoView videoView;

    public void setPluginContext(Context context) {
        this.pluginContext = context;
    }

    public void setOnClickBackListener(OnClickBackListener listener) {
        this.onClickBackListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = pluginContext != null ? pluginContext : getActivity();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                args.getBoolean("isZoom") ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        root.addView(videoView, lp);
        if (args.getBoolean("isShowProgress")) {
            videoView.setMediaController(new MediaController(context));
        }
        TextView back = new TextView(context);
        back.setTextColor(Color.WHITE);
        back.setPadding(24, 24, 24, 24);
        String name = args.getString("name");
        back.setText(name == null ? "<" : "< " + name);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBackListener != null) {
                    onClickBackListener.onClickBack();
                }
            }
        });
        root.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        String path = args.getString("videoPath");
        if (path != null) {
            videoView.setVideoURI(Uri.parse(path));
            videoView.start();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoView.stopPlayback();
    }
}
