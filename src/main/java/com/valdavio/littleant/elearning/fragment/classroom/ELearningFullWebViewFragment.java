/*
 * A WebView fragment with no pull-to-refresh and no action bar that reports itself as able to go
 * full screen. loadUrlLater loads a page 500 ms later on the thread that called it, so it must be
 * called from a thread with a Looper.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.os.Handler;

public class ELearningFullWebViewFragment extends ELearningWebViewFragment {

    public ELearningFullWebViewFragment() {
    }

    public ELearningFullWebViewFragment(String url) {
        super(url);
    }

    public void loadUrlLater(final String url) {
    	new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadUrl(url);
				
			}
		}, 500);
    }


    @Override
    protected boolean refreshable() {
        return false;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public boolean fullAble() {
        return true;
    }
}
