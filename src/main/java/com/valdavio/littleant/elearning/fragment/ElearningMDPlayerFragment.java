/*
 * Full-screen host that plays a video path by embedding a NewPLPlayerFragment into its
 * video_container. onActivityPrepared sets the full-screen window flag. It then either finishes on
 * a null path or builds the player with the path, the name and a progress flag. The player's back
 * button finishes this host. onDestroy undoes the window flags and removes the embedded player if
 * it is still attached.
 */
package com.valdavio.littleant.elearning.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningBaseActivity;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.pili.pldroid.playerdemo.NewPLPlayerFragment;
import com.pili.pldroid.playerdemo.PLPlayerFragment;

@SuppressLint("ValidFragment")
public class ElearningMDPlayerFragment extends ElearningBaseFragment {
	private String mRtmpPath;
	private String name;
	public ElearningMDPlayerFragment(String videoPath, String name) {
		this.mRtmpPath = videoPath;
		this.name = name;
	}
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.md_player_layout, container, false);
	}

	/**
	 * Returning true makes onActivityPrepared set the full-screen flags and onDestroy clear them.
	 */
	protected boolean isSetActivityFlags() {
		return true;
	}
	@Override
	protected boolean isTransparent() {
		return true;
	}
	@Override
	protected boolean isConsumeTouchEvent() {
		return false;
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	@Override
	protected void onActivityPrepared(Bundle data) {
		if(isSetActivityFlags()){
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// A null path shows a toast and finishes at once, without creating a player.
		if(mRtmpPath == null){
			ToastUtils.getInstance(getActivity()).show("文件路径不能为空!");
			finish();
		}else{
			checkAndPlay(mRtmpPath);
		}
	}
	
	private NewPLPlayerFragment playerFragment;
	
	private void checkAndPlay(String path) {
		playRtmp(path);
	}
	@SuppressLint("NewApi")
	private void playRtmp(String path) {
		playerFragment = new NewPLPlayerFragment();
		playerFragment.setPluginContext(getActivity());
		Bundle args = new Bundle();
		// The player reads its path, its title and its progress-bar flag from these argument keys.
		args.putString("videoPath",path);
		args.putString("name",name);
		args.putBoolean("isShowProgress",true);
		playerFragment.setArguments(args);

		// Uses the activity's framework fragment manager; commitAllowingStateLoss lets the swap
		// run even after the activity has saved its state.
		getActivity().getFragmentManager().beginTransaction().replace(R.id.video_container,playerFragment).commitAllowingStateLoss();
		playerFragment.setOnClickBackListener(new PLPlayerFragment.OnClickBackListener() {
			@Override
			public void onClickBack() {
				ElearningMDPlayerFragment.this.finish();
			}
		});

	}
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void onDestroy() {
		super.onDestroy();
		if(isSetActivityFlags()){
			WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
			// Clears the full-screen bit through the window attributes as well as through the flag
			// call below.
			attrs.flags &= (~ WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setAttributes(attrs);
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		// The player is removed only while the activity exists, is not marked dead and still holds
		// the player attached.
		if(getActivity()!=null && !((ELearningBaseActivity) getActivity()).isDead() && playerFragment!=null && playerFragment.isAdded()){
			getActivity().getFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();

		}
	}

	@Override
	protected boolean hasActionBar() {
		return false;
	}


	
}
