/*
 * Tab for an indicator strip that holds a title, an optional icon and an index, and fans one click
 * out to many listeners. Views inflated from XML find their text and image children in
 * onFinishInflate. The Context-only constructor builds a centered TextView itself and has no
 * image, so there setIcon does nothing and getIconImageView returns null. Every constructor sets
 * the minimum tab width and installs the single real click listener.
 */
package com.valdavio.littleant.elearning.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdavio.littleant.elearning.R;

import java.util.ArrayList;
import java.util.List;

public class TabView extends FrameLayout{

	private TextView mText;
	private ImageView mImage;
	
	/**
	 * Filled by setOnClickListener in call order and never emptied, so adding one listener twice
	 * runs it twice per click.
	 */
	private List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();

	public int mIndex;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinimumWidth(getResources().getDimensionPixelSize(
				R.dimen.indicator_tab_min_width));
		initClickEvent();
	}

	public TabView(Context context) {
		super(context);
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		mText.setTextColor(getResources().getColorStateList(
				R.color.indicator_color));
		setFocusable(true);
		setBackgroundResource(R.drawable.indicator_bg);
		addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setMinimumWidth(getResources().getDimensionPixelSize(
				R.dimen.indicator_tab_min_width));
		initClickEvent();
	}
	
	
	public TextView getmText() {
		return mText;
	}

	@SuppressLint("NewApi")
	public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		 setMinimumWidth(getResources().getDimensionPixelSize(
				R.dimen.indicator_tab_min_width));
		 initClickEvent();
	}
	
	/**
	 * Adds rather than replaces, so calling this never removes the dispatcher installed by
	 * initClickEvent.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener){
		listeners.add(listener);
	}
	
	private void initClickEvent(){
		// Registering the dispatcher once through super makes the view clickable even before any
		// listener is added.
		super.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for(View.OnClickListener lis : listeners){
					lis.onClick(v);
				}	
			}
		});
	}
	
	public void setTitle(String title){
		if(mText != null){
			mText.setText(title);
		}
	}
	
	public void setIcon(int icon){
		if(mImage != null){
			mImage.setImageResource(icon);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mText= (TextView) findViewById(R.id.text);
        mImage= (ImageView) findViewById(R.id.image);
	}
	
	public void setTextSize(int size){
		
	}

    public ImageView getIconImageView(){
        return mImage;
    }
	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		this.mIndex = index;
	}
}
