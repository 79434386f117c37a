/*
 * Shows a slide deck in the inherited web view and drives it only through JavaScript calls. A
 * frame stacks a control layer over the web view: previous and next buttons, a seek bar and a page
 * label. The web view itself swallows every touch. Each navigation call runs a slide script at
 * once, then uses the shared handler to run currentAndTotleSlideForPhone() on the page 500 ms
 * later, and onPageLoaded schedules the same call. onDestroy clears the handler so no queued
 * script outlives the fragment.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.utils.ToastUtils;

public class ELearningPPTPlayerFragment extends ELearningWebViewFragment {
    private View click;
    private View pre;
    private View next;
    private SeekBar seekBar;
    private Handler handler = new Handler();
    private TextView pageText;
    private boolean isCheckPage;
    private String mUrl;
    public ELearningPPTPlayerFragment(String url) {
        super(url);
        // mUrl keeps a copy of the URL that is also handed to the parent constructor.
        this.mUrl=url;

    }
    public void loadUrlLater(final  String url)
    {
        // The load runs 500 ms later on the thread that created the handler, and refreshing is
        // switched off right after each delayed load.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                    loadUrl(url);
                Log.d("xgw2","url::::"+url);
                setRefreshAble(false);
            }
        }, 500);

    }
    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // The web view is added first and the control layer second, so the controls are drawn
        // above the page.
        FrameLayout frame = new FrameLayout(inflater.getContext());
        ViewGroup web = (ViewGroup) super.onCreateContentView(inflater, container);
        frame.addView(web);
        ViewGroup player = (ViewGroup) inflater.inflate(R.layout.student_ppt_player_button_layout, container, false);
        click = player.findViewById(R.id.ppt_click);
        pre = player.findViewById(R.id.ppt_pre);
        next = player.findViewById(R.id.ppt_next);
        seekBar = (SeekBar) player.findViewById(R.id.ppt_seek);
        pageText= ((TextView) player.findViewById(R.id.page_text));
        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastPager();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPager();
            }
        });
        // The slide is moved when the thumb is released, to the slide of its progress.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The progress is used unchanged as the slide number: progress 3 sends
                // javascript:gotoSlide(3);.
                scrollPager(seekBar.getProgress());
            }
        });
        // Returning true consumes every touch, so the page cannot be scrolled or tapped and slides
        // change only through the controls.
        mWeb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        frame.addView(player);
        return frame;
    }

    @Override
    protected void onActivityPrepared(Bundle data) {
        super.onActivityPrepared(data);

    }



    @Override
    public boolean isOnkeyDown() {
        return true;
    }

    @Override
    public void onPageLoaded() {
               // isCheckPage is true after a page load and false after any navigation call.
               isCheckPage=true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:currentAndTotleSlideForPhone();");
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every delayed script still queued on the handler, including one from loadUrlLater,
        // so none calls loadUrl after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    public void scrollPager(int num) {
        loadUrl("javascript:gotoSlide(" + (num) + ");");
        isCheckPage=false;
        // The slide query is posted 500 ms after gotoSlide is sent, so it always runs after the
        // jump.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:currentAndTotleSlideForPhone();");
            }
        }, 500);
    }

    public void nextPager() {
        // While the page is still loading, only a toast is shown and no script runs; lastPager
        // keeps the same rule.
        if (isLoading())
        {
            ToastUtils.getInstance(getActivity()).show("网页正在加载中...");
        }else{
            // nextAni() is called by name on the page, and the slide query follows 500 ms later as
            // in scrollPager; lastPager does the same with preAni().
            loadUrl("javascript:nextAni();");
            isCheckPage=false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadUrl("javascript:currentAndTotleSlideForPhone();");
                }
            }, 500);
        }
    }

    public void lastPager() {
        if (isLoading())
        {
            ToastUtils.getInstance(getActivity()).show("网页正在加载中...");
        }else{
            loadUrl("javascript:preAni();");
            isCheckPage=false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadUrl("javascript:currentAndTotleSlideForPhone();");
                }
            }, 500);
        }
    }
}
