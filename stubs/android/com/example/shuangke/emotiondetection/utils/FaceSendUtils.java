// Stand-in for the face-emotion camera module's result dispatcher; with no camera module nothing is detected, so it never reports.
package com.example.shuangke.emotiondetection.utils;

import android.content.Context;

import com.example.shuangke.emotiondetection.model.FaceEmoji;

import java.util.List;

public class FaceSendUtils {
    private static FaceSendUtils instance;
    private OnFaceSendListener listener;

    public static FaceSendUtils getInstance(Context context) {
        if (instance == null) {
            instance = new FaceSendUtils();
        }
        return instance;
    }

    public void setOnFaceSendListener(OnFaceSendListener listener) {
        this.listener = listener;
    }

    public interface OnFaceSendListener {
        void onFaceSend(List<FaceEmoji> faceEmojis);
    }
}
