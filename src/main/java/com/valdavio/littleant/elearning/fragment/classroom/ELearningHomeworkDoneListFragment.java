/*
 * Lists the homework the logged-in user has done, paged through ExRequestFragment. requestData
 * asks WebService for one page by the user's uid, and HomeWorkTongJiListAdapter shows the rows.
 * Tapping a row opens a web view of that homework's history. onCreateContentView must run before
 * onActivityPrepared and before the base class asks for the list and refresh views, since it
 * creates them.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.adapter.HomeWorkTongJiListAdapter;
import com.valdavio.littleant.elearning.base.ExRequestFragment;
import com.valdavio.littleant.modle.Course;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.utils.Pagination;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;

import java.util.List;

/**
 * 作业统计的主页面 列出所有的 做过的作业
 */

public class ELearningHomeworkDoneListFragment extends ExRequestFragment<Course> implements
		AdapterView.OnItemClickListener {

	private HomeWorkTongJiListAdapter mAdapter;

	private ExSwipeRefreshLayout mPullToRefreshView;

	private ListView mListView;
	private View mRootView;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
		// No header view is added to this list, so the click position maps straight to the adapter
		// row.
		Course course = mAdapter.getItem(position);
		// The row's leader uid, cid, class id and use date go into the query string, e.g.
		// uid=7&cid=3&clazzId=12&date=... appended after /edu/homework_history_web.
		String url = ElApp.ANT_SERVICE_ROOT
				+ "/edu/homework_history_web?uid=" + course.getColLeaderUid()
				+ "&cid=" + course.getColCid()
				+ "&clazzId="+course.getColClazzId()
				+ "&date="+course.getUseDate();
		// An anonymous subclass sets the homework statistics title and hides the action bar for
		// this page only.
		ELearningWebViewFragment fragment = new ELearningWebViewFragment(url) {
			@Override
			public String getTitle(Context context) {
				return context.getString(R.string.homework_tongji);
			}

			@Override
			protected boolean hasActionBar() {
				return false;
			}
		};
		addContentFragment(fragment);

	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false, so the returned view is not added to container by the inflater.
		mRootView = LayoutInflater.from(container.getContext()).inflate(R.layout.ex_homowork_layout, container, false);
		mPullToRefreshView = (ExSwipeRefreshLayout) mRootView.findViewById(R.id.pull_to_refresh);
		mListView = (ListView) mRootView.findViewById(R.id.list_view);
		mListView.setOnItemClickListener(this);
		return mRootView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Asks for a new layout pass so the list is measured again for the new screen size.
		mRootView.requestLayout();
	}

	@Override
	protected boolean hasActionBar() {
		return false;
	}

	@Override
	protected ExSwipeRefreshLayout onCreatePullToRefreshView() {
		// Null before onCreateContentView has run.
		return mPullToRefreshView;
	}

	@Override
	protected AbsListView onCreateAbsListView() {
		return mListView;
	}

	@Override
	protected void requestData(ObjectRequest<Course, QXResponse<List<Course>>> request, Pagination pagination) {
		// The uid is turned into a string by concatenation with an empty string.
		WebService.getInsance(getActivity()).getDoneHomeworkList(request, ElApp.getInstance().getLoginUsers().getColUid()+"",pagination);
	}

	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.done_homework);
	}

	@SuppressLint("NewApi")
    @Override
	public void onActivityPrepared(Bundle savedInstanceState) {
		super.onActivityPrepared(savedInstanceState);
		// The first prepare creates the adapter and requests the first page. Later prepares give
		// the new list view the existing rows, without a new request.
		if (mAdapter == null) {
			// Pull-to-refresh is switched on only on the first prepare; later prepares keep the
			// earlier setting.
			mPullToRefreshView.setCanRefresh(true);
			mAdapter = new HomeWorkTongJiListAdapter();
			mListView.setAdapter(mAdapter);
			requestFirstData();
		} else {
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}
}
