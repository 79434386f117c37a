/*
 * Main screen with three tabs, course discovery, my courses and personal center, each tagged by
 * its title string. Once prepared, it runs an update check, registers a receiver for the
 * isLoginSuccess broadcast and opens the discovery tab. A guest who picks either of the other two
 * tabs is sent back to discovery. A successful-login broadcast tells each tab fragment it finds to
 * reload.
 */
package com.valdavio.littleant.elearning.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningTabHostFragment;
import com.valdavio.littleant.elearning.utils.ELUpdater;
import com.valdavio.littleant.modle.ElUser;

/**
 * 主页
 */
public class HomeFragment extends ELearningTabHostFragment {

	@Override
	public void onActivityPrepared(Bundle data) {
		super.onActivityPrepared(data);
		ELUpdater.checkForUpdate(getActivity(), 12);
		loginSuccess = new LoginSuccess();
		// Registered on the activity before the tabs exist; onDestroy pairs it with
		// unregisterReceiver.
		getActivity().registerReceiver(loginSuccess,new IntentFilter("isLoginSuccess"));
		addTab(getString(R.string.discovery_course),
				getString(R.string.discovery_course),
				R.drawable.index_dicover_selector,
				DisCoveryCourseNewWebViewFragment.class);

		addTab(getString(R.string.my_course),
				getString(R.string.my_course),
				R.drawable.index_self_course_selector,
				MyCourseWebViewFragment.class);



		addTab(getString(R.string.personal_center),
				getString(R.string.personal_center),
				R.drawable.index_person_center_selector, PersonSpaceFragment.class);
		// Tab tags equal the title strings, so lookups here and in onTabChanged use the same
		// getString calls.
		setCurrentTabByTag(getString(R.string.discovery_course));
	}

	private LoginSuccess loginSuccess;
	public class LoginSuccess extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the isSuccess extra defaults to false and is ignored.
			if(intent.getBooleanExtra("isSuccess", false)){
				Fragment discoveryTab = findTabFragment(getString(R.string.discovery_course));
				// instanceof is false for null, so a tab that findTabFragment does not return is
				// skipped.
				if(discoveryTab instanceof DisCoveryCourseNewWebViewFragment) {
					((DisCoveryCourseNewWebViewFragment) discoveryTab).initSubject();
				}

				Fragment myCourseTab = findTabFragment(getString(R.string.my_course));
				if(myCourseTab instanceof MyCourseWebViewFragment) {
					((MyCourseWebViewFragment)myCourseTab).refreshWeb();
				}
				Fragment personalCenterTab = findTabFragment(getString(R.string.personal_center));
				if(personalCenterTab instanceof PersonSpaceFragment){
					((PersonSpaceFragment) personalCenterTab).init();
				}
			}
		}
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Null when onActivityPrepared never ran, which skips unregistering a receiver that was
		// never registered.
		if(loginSuccess!=null){
			getActivity().unregisterReceiver(loginSuccess);
		}
	}

	@Override
	protected boolean hasActionBar() {
		return false;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onTabChanged(String tabId) {
		ElUser loginuser = ElApp.getInstance().getLoginUsers();
		// Only the my-course and personal-center tabs need a logged-in user; the discovery tab is
		// open to anyone.
		if(loginuser==null&&(tabId.equals(getString(R.string.my_course))||tabId.equals(getString(R.string.personal_center)))){
			isLoginUserCanUse();
			// If switching back re-enters onTabChanged, the discovery tag fails the check, so the
			// switch does not repeat.
			setCurrentTabByTag(getString(R.string.discovery_course));
		}
	}

}
