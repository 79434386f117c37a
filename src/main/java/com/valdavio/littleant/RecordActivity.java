/*
 * Each tap toggles on whether mRecorder exists, and a non-null mRecorder is what marks a recording
 * in progress. start writes AMR narrow-band audio from the microphone into a new file in the app's
 * save folder and records the start time. stop finishes the file, computes whole seconds and
 * closes the activity.
 */
package com.valdavio.littleant;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import com.valdavio.littleant.elearning.R;

import java.io.File;
import java.util.UUID;

/**
 * Records a voice answer: the first tap starts recording, the second stops it and returns the
 * file as "audio" and its length in seconds as "audioTime", with result code 25.
 */
public class RecordActivity extends Activity implements View.OnClickListener {
    public static final int RESULT_RECORDED = 25;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStart;
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        mButton = (Button) findViewById(R.id.record_button);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mRecorder == null) {
            start();
        } else {
            stop();
        }
    }

    private void start() {
        // A random UUID name makes every recording a new file.
        mFile = new File(App.getSaveFolder(), UUID.randomUUID().toString() + ".amr");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            // Timing starts only after start() succeeds, so preparation time is not counted.
            mStart = SystemClock.elapsedRealtime();
            mButton.setText(R.string.cr_record_stop);
        } catch (Exception e) {
            // Any setup failure releases the recorder and resets it to null, so the next tap tries
            // start again.
            mRecorder.release();
            mRecorder = null;
            mButton.setText(R.string.cr_record_failed);
        }
    }

    private void stop() {
        // Integer division truncates, so 2,900 ms gives 2.
        long seconds = (SystemClock.elapsedRealtime() - mStart) / 1000;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stopped right after starting: nothing was recorded
        }
        mRecorder.release();
        mRecorder = null;
        Intent data = new Intent();
        data.putExtra("audio", mFile.getAbsolutePath());
        // The duration is sent as text ending in a double-quote character, so 2 seconds is sent as
        // 2 followed by a quote mark.
        data.putExtra("audioTime", seconds + "\"");
        setResult(RESULT_RECORDED, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Leaving during a recording releases the recorder without setting a result, so the caller
        // gets RESULT_CANCELED.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        super.onDestroy();
    }
}
