/*
 * A launch screen that always forwards to ElearningMainActivity. The splash layout is shown only
 * when no user is saved and the first-run flag in shared preferences is still true; then the flag
 * is cleared and the screen stays for at least 1200 ms. In every other case it forwards at once
 * and finishes. setParams chooses the background image and top margin by orientation and tablet
 * status, and is reapplied on configuration changes.
 */
package com.valdavio.littleant.elearning.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningBaseActivity;
import com.valdavio.littleant.modle.Users;

public class ElearningSplashActivity extends ELearningBaseActivity {
    private LinearLayout layout;
    private ImageView image;
    private long start;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before routing; the splash branch clears it again just before
        // finishing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startMainActivity();
    }
    public boolean isScreenChange() {
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        // Returns true only for landscape; square or undefined orientations count as portrait.
        return mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void startMainActivity() {
        Users user = ElApp.getInstance(this)
                .getLoginUsers();
        if (user == null){
            // A missing key defaults to true, so a fresh install counts as a first run.
            boolean isFirst = getSharedPreferences("isFirstSpElearning", MODE_PRIVATE).getBoolean("isFirstElearning", true);
            if (isFirst) {
                setContentView(R.layout.elearning_splash_layout);
                layout = (LinearLayout) findViewById(R.id.layout);
                image = (ImageView) findViewById(R.id.image);
                setParams();
                // The flag is written synchronously before the delay starts, so the splash never
                // appears a second time, even if the app is closed while it is showing.
                getSharedPreferences("isFirstSpElearning", MODE_PRIVATE).edit().putBoolean("isFirstElearning", false).commit();
                // The start time is recorded on the background thread and the elapsed time is
                // measured on the UI thread afterwards; only the remainder of 1200 ms is waited.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        start = System.currentTimeMillis();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        long jiange = System.currentTimeMillis() - start;
                        // Example: an elapsed time of 200 ms posts the handoff after 1000 ms;
                        // anything over 1200 ms hands off immediately.
                        if (jiange > 1200) {
                            Intent intent = new Intent(ElearningSplashActivity.this, ElearningMainActivity.class);
                            ElearningSplashActivity.this.startActivity(intent);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            finish();
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(ElearningSplashActivity.this, ElearningMainActivity.class);
                                    ElearningSplashActivity.this.startActivity(intent);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    finish();
                                }
                            }, 1200 - jiange);
                        }
                    }
                }.execute();
            } else {
                Intent intent = new Intent(this, ElearningMainActivity.class);
                startActivity(intent);
                finish();
            }
        }else {
            Intent intent = new Intent(this, ElearningMainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    public void setParams() {
        // Both views exist only after the first-run branch inflated the splash layout, so
        // configuration changes on other paths return here.
        if (layout == null || image == null) {
            return;
        }
        // The cast assumes the splash layout's container is a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        if (isScreenChange()) {
            // Phones get a fixed top margin, dp_50_80 in landscape and dp_150 in portrait; tablets
            // keep the margin from the layout.
            if (!App.isTablet(this)){
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_50_80);
            }
            image.setImageResource(R.drawable.icon_backgroud_heng);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            if (!App.isTablet(this)) {
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_150);
            }
            image.setImageResource(R.drawable.icon_backgroud_splash);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the image and margin for the new orientation without recreating the splash.
        setParams();

    }
}
