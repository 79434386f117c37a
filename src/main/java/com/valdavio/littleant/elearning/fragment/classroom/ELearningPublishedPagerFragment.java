/*
 * Lists the handouts pushed for a class as pages of a pager, fetched from WebService by vid one
 * server page at a time. The first answer fills the pager or, if it is empty, shows the empty view
 * instead; later answers append one ELearningPublishedItemFragment per handout. Reaching the last
 * loaded item raises the page number and fetches again until pageCount is reached. downTitle shows
 * the position against the server's record count, and vId and mInfo are kept in the arguments so
 * Android can re-create the fragment.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningPagerFragment;
import com.valdavio.littleant.modle.HandOut;
import com.valdavio.littleant.modle.LiveInfo;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.utils.EXToastUtils;
import com.valdavio.littleant.utils.Pagination;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.valdavio.littleant.widget.EmptyView;
import com.valdavio.littleant.widget.ExViewPager;

import java.util.List;

public class ELearningPublishedPagerFragment extends ELearningPagerFragment {
	protected String vId;
	private EmptyView emptyView;
	private List<HandOut> mlist;
	protected LiveInfo mInfo;
	private int totalCount;



	private TextView downTitle;
	private Pagination pagination = new Pagination(20);
	private static final String VID = "vid";
	private static final String INFO = "info";

	public ELearningPublishedPagerFragment(LiveInfo mInfo) {
		this.mInfo = mInfo;
		// vId is the vid as a string; both it and mInfo, as JSON, go into the arguments.
		vId=mInfo.getVid()+"";
		Bundle bundle = new Bundle();
		bundle.putString(VID, vId);
		bundle.putString(INFO, JSON.toJSONString(mInfo));
		setArguments(bundle);
	}

	/**
	 * The same pushed handouts for a class known only by its vid and title.
	 */
	public ELearningPublishedPagerFragment(String vid, String title) {
		// A fresh LiveInfo holding only the title, so onActivityPrepared can still call
		// mInfo.getTitle().
		this.mInfo = new LiveInfo();
		mInfo.setTitle(title);
		vId = vid;
		Bundle bundle = new Bundle();
		bundle.putString(VID, vId);
		bundle.putString(INFO, JSON.toJSONString(mInfo));
		setArguments(bundle);
	}

	/**
	 * For Android's re-creation: onAttach reads vId and mInfo back from the arguments.
	 */
	public ELearningPublishedPagerFragment() {
	}

	/**
	 * vId and mInfo travel in the arguments Bundle, which Android restores when it re-creates the
	 * fragment; a live fragment keeps the caller's LiveInfo.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// vId is always taken from the Bundle; mInfo is taken only when no constructor set it.
			vId = bundle.getString(VID);
			if (mInfo == null) {
				mInfo = JSON.parseObject(bundle.getString(INFO), LiveInfo.class);
			}
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.elearning_vedio_root, null);
		mPager = (ExViewPager) view.findViewById(R.id.vp_value);
		mIndicator = (PagerSlidingTabStrip) view.findViewById(R.id.mindicator);
		downTitle = (TextView) view.findViewById(R.id.down_title);
		emptyView = (EmptyView) view.findViewById(R.id.emptyView);
		return view;
	}

	@Override
	protected void onActivityPrepared(Bundle savedInstanceState) {
		super.onActivityPrepared(savedInstanceState);
		// mInfo comes from a constructor or from the Bundle read in onAttach.
		setTitle(mInfo.getTitle());
		
	}

	@Override
	public void onPagerPrepared(Bundle savedInstanceState) {
		// The first page is fetched here once; onPageSelected triggers every later page.
		netImage();
	}

	@Override
	protected boolean hasActionBar() {
		return true;
	}

	@Override
	protected boolean hasIndicator() {
		return false;
	}

	private void netImage() {

		WebService.getInsance(ElApp.getContext()).getHandOutsByVid(new ObjectRequest<HandOut, QXResponse<List<HandOut>>>() {


			@Override
			public void onResponse(QXResponse<List<HandOut>> response) {
				dismissLoadingDialog();
				if (response.getPager() != null) {
					// The server's pager replaces the local one when present, so pageCount and
					// rsCount follow the latest answer.
					pagination = response.getPager();
					totalCount = pagination.getRsCount();
				}
				if (mlist != null) {
					//说明不是第一次加载了
					List<HandOut> result = response.getResult();
					refreshPager(result);

				} else {
					// mlist is assigned only by the first answer; later pages go straight to the
					// pager and are never added to mlist.
					mlist = response.getResult();
					if (mlist.size() != 0) {
						initData();
					} else {
						mPager.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				}
				Log.d("kk", "PagerCount:" + pagination.getPageCount() + "PagerNum:" + pagination.getPageNo());
			}


			@Override
			public void onRequestStart() {
				super.onRequestStart();
				showLoadingDialog();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				dismissLoadingDialog();
				ToastUtils.getInstance(App.getContext()).show("网络连接错误-.-!||");
			}
		}, vId, pagination.getPageNo() + "");
	}

	private void initData() {
		for (int i = 0; i < mlist.size(); i++) {
			addFragment(new ELearningPublishedItemFragment(mlist.get(i).getPath()));
		}
	}

	private void refreshPager(List<HandOut> result) {
		for (int i = 0; i < result.size(); i++) {
			addFragment(new ELearningPublishedItemFragment(result.get(i).getPath()));
		}
	}
	@Override
	protected void onPageSelected(int position) {
		// Example: with 20 items loaded, selecting position 19 while pageNo is 1 and pageCount is
		// 3 raises pageNo to 2 and fetches that page; at pageNo 3, only a toast appears.
		if (position + 1 == getTotleItem()) {
			if (pagination.getPageNo() < pagination.getPageCount()) {
				pagination.setPageNo(pagination.getPageNo() + 1);
				netImage();
			} else {
				EXToastUtils.getInstance(App.getContext()).show("没有下一页咯~");
			}
		}
		// getCurrentItem() is zero-based, so the fifth item of 37 records shows 5/37; the total
		// stays 0 until a pager arrives.
		downTitle.setText(getCurrentItem() + 1 + "/" + totalCount);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
