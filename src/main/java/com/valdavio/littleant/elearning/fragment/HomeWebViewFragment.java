/*
 * Web view page with refresh turned off and no action bar, where back steps through the page's own
 * history. Preparing it sets the status bar mode to false and runs an update check.
 */
package com.valdavio.littleant.elearning.fragment;

import android.os.Bundle;

import com.valdavio.littleant.elearning.fragment.classroom.ELearningWebViewFragment;
import com.valdavio.littleant.elearning.utils.ELUpdater;
import com.valdavio.littleant.elearning.utils.UtilsStyle;

public class HomeWebViewFragment extends ELearningWebViewFragment {
	public HomeWebViewFragment() {
	}

	public HomeWebViewFragment(String url) {
		super(url);
	}

	public void refreshWebViewUrl(final String url) {
		// Loads the URL after a 200 ms delay rather than at once.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				loadUrl(url);
			}
		}, 200);
	}

    @Override
	protected void onActivityPrepared(Bundle data) {
		super.onActivityPrepared(data);
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UtilsStyle.setStatusBarMode(getActivity(),false);
			}
		});
		ELUpdater.checkForUpdate(getActivity(), 12);
	}

	@Override
	protected boolean refreshable() {
		return false;
	}

	@Override
	public boolean back() {
		boolean back = false;
		// Returns true after stepping back in web history. When there is no history it returns
		// false and leaves back handling to the caller.
		if (mWeb != null && mWeb.canGoBack()) {
			mWeb.goBack();
			back = true;
		}
		return back;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
	protected boolean hasActionBar() {
		return false;
	}
}
