/*
 * Web view fragment for the purchased-course list, which MyCourseFragment embeds and steers
 * through refreshWebViewUrl. It also wires the action bar search icon to the course search page.
 * Like its host, it listens for the "isSignUp" broadcast and reloads when login succeeds. Every
 * load goes through refreshWebViewUrl, which defers loadUrl by 200 ms.
 */
package com.valdavio.littleant.elearning.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.fragment.classroom.ELearningWebViewFragment;

public class MyCourseWebViewFragment extends ELearningWebViewFragment implements View.OnClickListener{
	public MyCourseWebViewFragment(String loadUrl) {
		super(loadUrl);
	}

	public MyCourseWebViewFragment() {
		super();
	}

	public void refreshWebViewUrl(final String url) {
		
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
		
		setRightLogo(R.drawable.icon_search_elearning);
		
		loginSuccess = new LoginSuccess();
		getActivity().registerReceiver(loginSuccess,
				new IntentFilter("isSignUp"));
		
		getRightLogo().setOnClickListener(this);
		
		getLogo().setVisibility(View.GONE);
		
		// With a login, this schedules the list path without the subject, user and type segments
		// that MyCourseFragment adds.
		refreshWeb();
	}
	
	@Override
	public boolean back() {
		return false;
	}
	
	@Override
	protected boolean hasActionBar() { 
		return true;
	}
	@Override
	public void onClick(View v) {
		if (v == getRightLogo()) {
			startFragment(new ELearningWebViewFragment(ElApp.ELEARNING_PHONE_SERVICE_ROOT+"/permission/elearningSearchCourse"));
		}
	}
	
	public void refreshWeb() {
		if (ElApp.getInstance().getLoginUsers()!=null) {
			refreshWebViewUrl(ElApp.ELEARNING_PHONE_SERVICE_ROOT
					+ "/elearning/getMyPurchaseCourseList");
		}
		
	}
	
	@Override
	public String getTitle(Context context) {
		return getString(R.string.my_course);
	}
	
	@Override
	public void onDestroy() { 
		super.onDestroy();
		if (loginSuccess != null) {
			getActivity().unregisterReceiver(loginSuccess);
		}
	}

	private LoginSuccess loginSuccess;
	/**
	 * Reloads the list when an "isSignUp" broadcast carries isSuccess set to true.
	 */
	public class LoginSuccess extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isLogin = intent.getBooleanExtra("isSuccess", false);
			if (isLogin) {
				refreshWeb();
			}
		}
	}
}
