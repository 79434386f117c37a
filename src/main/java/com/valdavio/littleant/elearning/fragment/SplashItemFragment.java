/*
 * One page of the intro pager, chosen by a position from 1 to 4. The constructor stores the
 * position in the arguments, onAttach reads it back, and onActivityPrepared then picks the cover
 * image and which views show. Only page 3 shows the enter button; tapping it sets isCanSplash to
 * false in the "splash" preferences, opens ElearningMainActivity and closes the host activity.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdavio.littleant.PagerItemFragment;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.activity.ElearningMainActivity;

/**
 * 介绍界面
 */
public class SplashItemFragment extends PagerItemFragment implements View.OnClickListener{

    private ImageView cover;
    private ImageView goAppImage;
    private RelativeLayout relat_bg;
    private int position;
    private static final String POSITION = "position";

    /**
     * Android re-creates fragments through a no-argument constructor, so this one must stay.
     */
    public SplashItemFragment() {
    }

    public SplashItemFragment(int position) {
        // Set on the field as well, but onAttach overwrites it from the arguments.
        this.position = position;
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        setArguments(bundle);
    }

    /** The position travels in the arguments Bundle, which Android restores when it re-creates the fragment. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, and position 0 matches no branch in
            // onActivityPrepared, so the views stay as inflated.
            position = bundle.getInt(POSITION);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.splash_item_layout, container, false);
        goAppImage = (ImageView)rootView.findViewById(R.id.goAppImage);
        cover = (ImageView)rootView.findViewById(R.id.cover);
        relat_bg = (RelativeLayout)rootView.findViewById(R.id.relat_bg);

        return rootView;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // Any position outside 1 to 4 leaves every view as the layout defines it.
        if (position == 1) {
            goAppImage.setVisibility(View.GONE);
            relat_bg.setVisibility(View.GONE);
            cover.setImageResource(R.drawable.icon_splash_elearning_one);
        }
        else if(position == 2){
            goAppImage.setVisibility(View.GONE);
            relat_bg.setVisibility(View.GONE);
            cover.setImageResource(R.drawable.icon_splash_elearning_two);
        }
        else if(position == 3){
            goAppImage.setVisibility(View.VISIBLE);
            relat_bg.setVisibility(View.GONE);
            cover.setImageResource(R.drawable.icon_splash_elearning_three);
            goAppImage.setOnClickListener(this);
        }
        else if(position == 4){
            goAppImage.setVisibility(View.GONE);
            relat_bg.setVisibility(View.VISIBLE);
            cover.setVisibility(View.GONE);

        }
    }
    /**
     * 启动app
     */
    private void startMainActivity() {
        // Checked because a click could arrive after the fragment has left its activity.
        if (getActivity() != null) {
            SharedPreferences preferences = getActivity().getSharedPreferences("splash", Activity.MODE_PRIVATE);
            // apply writes asynchronously, and the flag is set before the main activity starts.
            preferences.edit().putBoolean("isCanSplash", false).apply();
            Intent intent = new Intent(getActivity(), ElearningMainActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == goAppImage){
            startMainActivity();
        }
    }
}
