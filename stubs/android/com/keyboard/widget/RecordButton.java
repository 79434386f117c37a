// Stand-in for the emoticon keyboard library's hold-to-record button: records the microphone while pressed.
package com.keyboard.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

public class RecordButton extends Button {
    private OnFinishedRecordListener listener;
    private MediaRecorder recorder;
    private String path;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住说话");
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            start();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            stop();
        }
        return true;
    }

    private void start() {
        path = new File(getContext().getCacheDir(), System.currentTimeMillis() + ".amr").getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            setText("松开发送");
        } catch (Exception e) {
            recorder = null;
        }
    }

    private void stop() {
        setText("按住说话");
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
            recorder.release();
        } catch (Exception e) {
            path = null;
        }
        recorder = null;
        if (path != null && listener != null) {
            listener.onFinishedRecord(path);
        }
    }

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath);
    }
}
