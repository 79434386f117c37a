/*
 * Shows a splash fragment full-screen, then opens either the guide activity or the main activity,
 * chosen from a stored preference. Before leaving, it clears the full-screen flag and finishes
 * itself. The start time is recorded in an AsyncTask's background step and measured again in
 * onPostExecute. Any shortfall below one second is waited out with a delayed post.
 */
package com.valdavio.littleant.elearning.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.valdavio.littleant.elearning.base.ELearningBaseActivity;
import com.valdavio.littleant.elearning.fragment.SplashItemFragment;

/**
 * 启动页activity，至少停留一秒后进入引导页或主页
 */

public class StartActivity extends ELearningBaseActivity {
    /**
     * Timestamp in milliseconds, written in doInBackground and read in onPostExecute. AsyncTask
     * runs these two steps in that order.
     */
    private long start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startFragment(new SplashItemFragment(4));
        startMainActivity();
    }

    private void startMainActivity() {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                start = System.currentTimeMillis();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Time elapsed since the background step. For example, jiange = 30 gives a delay
                // of 970 ms, so navigation happens about one second after the timestamp.
                long jiange = System.currentTimeMillis() - start;
                if (jiange > 1000) {
                    // isCanSplash defaults to true when the "splash" preferences hold no value,
                    // which sends the user to SplashActivity.
                    boolean isCanSplash = getSharedPreferences("splash", MODE_PRIVATE).getBoolean("isCanSplash", true);
                    if (isCanSplash) {
                        Intent intent = new Intent(StartActivity.this, SplashActivity.class);
                        startActivity(intent);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        finish();
                    } else {
                        Intent intent = new Intent(StartActivity.this, ElearningMainActivity.class);
                        startActivity(intent);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        finish();
                    }
                } else {
                    // new Handler() binds to the main looper here, because onPostExecute runs on
                    // the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean isCanSplash = getSharedPreferences("splash", MODE_PRIVATE).getBoolean("isCanSplash", true);
                            if (isCanSplash) {
                                Intent intent = new Intent(StartActivity.this, SplashActivity.class);
                                startActivity(intent);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                finish();
                            } else {
                                Intent intent = new Intent(StartActivity.this, ElearningMainActivity.class);
                                startActivity(intent);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                finish();
                            }
                        }
                    }, 1000 - jiange);
                }
            }
        };
        asyncTask.execute();
    }
}
