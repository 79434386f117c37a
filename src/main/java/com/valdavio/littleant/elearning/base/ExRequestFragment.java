/*
 * Drives a paged list or grid fragment: the subclass supplies the AbsListView, the swipe-refresh
 * layout and the network send, and this class turns responses into adapter rows, footer state and
 * the empty view. Pull-to-refresh goes through RefreshRequest, which replaces the rows; first
 * loads and scroll-triggered next pages go through RequestDataRequest, which appends them. Both
 * copy the response's pager into the shared mPagination, and onScrollStateChanged reads it to
 * decide whether another page exists. A separate delete mode overlays a bar on the action bar,
 * switched through deleteBaseInterface, and passes user choices to the deleteItem hook.
 */
package com.valdavio.littleant.elearning.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.actionbarsherlock.popup.menu.PopupMenuCompat;
import com.android.volley.VolleyError;
import com.valdavio.littleant.DeleteBaseInterface;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.utils.ElDialogUtils;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.utils.Pagination;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;
import com.valdavio.littleant.widget.RefreshGridView;

import java.util.ArrayList;
import java.util.List;

public abstract class ExRequestFragment<E> extends ELearningPagerItemFragment
		implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener,View.OnClickListener {
	/**
	 * Null until onActivityPrepared builds it.
	 */
	protected DeleteBaseInterface deleteBaseInterface;
	private Class<?> genericClass;
    private List<E> data;

    public ExRequestFragment() {
        // resolve the element class from the subclass's type argument
        List<Class<?>> list = new ArrayList<>();
        ObjectRequest.getGenericType(getClass(), list, 0);
        // If no type argument can be resolved, requests are built for Object.class.
        genericClass = list.size() > 0 ? list.get(0) : Object.class;
    }

    public int getDeleteALLOrOne() {
		return deleteALLOrOne;
	}

	public void setDeleteALLOrOne(int deleteALLOrOne) {
		this.deleteALLOrOne = deleteALLOrOne;
	}
	/**
	 * 删除状态
	 */
	public int getDeleteStatus() {
		return deleteStatus;
	}
	public void setDeleteStatus(int deleteStatus) {
		this.deleteStatus = deleteStatus;
	}
	/**
	 * 0 until deleteBaseInterface reports a status, then 7 or 8.
	 */
	private  int deleteStatus;
	/**
	 * 全选非全选
	 */
	private int deleteALLOrOne;
	/**
	 * Holds only the latest response's result list, from a refresh or from one loaded page, not
	 * every row the adapter shows; after loading page 3 it holds page 3's rows alone.
	 */
	public List<E> getData() {
		return data;
	}
	public void setData(List<E> data) {
		this.data = data;
	}
	private LinearLayout delete_more;
	private ViewGroup view;
	@SuppressLint("NewApi") @Override
	public void onActivityPrepared(Bundle savedInstanceState) {
		// Kept for the fragment's lifetime; RefreshRequest and checkEmpty cast it to AdapterView,
		// so its adapter must be an EXBaseAdapter, possibly wrapped.
		view = (ViewGroup) onCreateAbsListView();
		// Status 7 records 7 and removes the delete bar; any other status records 8 and shows it.
		// A count of 3 stores 1 in deleteALLOrOne, anything else stores 2.
		deleteBaseInterface = new DeleteBaseInterface() {
			@Override
			public void deleteStatus(int status) {
				if (status==7){
					setDeleteStatus(7);
					dismissDeleteActionBar();
				}else {
					setDeleteStatus(8);
					showDeleteActionBar();
				}
			}
			@Override
			public void deleteNum(int num) {
				if (num==3){
					setDeleteALLOrOne(1);
				}else {
					setDeleteALLOrOne(2);
				}
			}
		};
		
		// Further pages load only from scroll events, so a view that is not an AbsListView never
		// gets past its first page by scrolling.
		if (view instanceof AbsListView) {
			((AbsListView) view).setOnScrollListener(this);
		}
		ExSwipeRefreshLayout refreshView = onCreatePullToRefreshView();
		
		// The footer stays hidden until a response reports more pages; with hasFooterView() true
		// the view must be a RefreshGridView or a ListView, since any other type fails the cast
		// below.
		if(hasFooterView()){
			mFooter = (TextView) LayoutInflater.from(getActivity()).inflate(
					R.layout.footer, view, false);
			mFooter.setVisibility(View.GONE);
			int padding = getResources().getDimensionPixelSize(
					R.dimen.dp_16);
			mFooter.setPadding(0, padding, 0, padding);
			mFooter.setText(R.string.click_load_more);

			if (view instanceof RefreshGridView) {
				((RefreshGridView) view).addFooterView(mFooter, null, false);
			} else {
				((ListView) view).addFooterView(mFooter, null, false);
			}
		}

		if (refreshView != null) {
			refreshView.setOnRefreshListener(this);
		}
	}

	/**
	 * 设置删除的选中
	 */
    public void setChecked(List<E> data){};


	@Override
	public void onRefresh() {
		// mIsRefreshing is set when the refresh request starts and cleared on either outcome, so a
		// second pull during a refresh sends nothing; a page load in flight does not block it.
		if(!mIsRefreshing){
			// page 1 is asked on a pagination of its own: the rows shown keep their page number
			// until the refresh's rows replace them (a failed or, for an increasing list, empty
			// refresh keeps both)
			Pagination first = new Pagination(mPagination.getPageSize());
			first.setPageNo(1);
			requestData(new RefreshRequest(genericClass,onCreatePullToRefreshView()),first);
		}
	}

    public void autoRefreshData() {//自动刷新
        onCreatePullToRefreshView().autoRefresh();
    }

	
    /**
     * On success it replaces the adapter's rows instead of appending to them, and on either
     * outcome it stops the refresh spinner.
     */
    private class RefreshRequest extends ObjectRequest<E, QXResponse<List<E>>> {
		private ExSwipeRefreshLayout pullToRefreshView;
		public RefreshRequest(Class<?> classType,ExSwipeRefreshLayout pullToRefreshView) {
			super(classType);
			this.pullToRefreshView = pullToRefreshView;
		}

		@Override
		public void onRequestStart() {
			mIsRefreshing = true;
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			mIsRefreshing = false;
			pullToRefreshView.setRefreshing(false);
			checkEmpty();
		}
        @Override
		public void onResponse(QXResponse<List<E>> res) {
			// setData runs before responseData, so the hook can read the new rows through
			// getData().
			mIsRefreshing = false;
			setData(res.getResult());
			pullToRefreshView.setRefreshing(false);
			responseData(res);
			// A ListView wraps its adapter in a WrapperListAdapter once a footer is added, so in
			// that case the EXBaseAdapter is reached through getWrappedAdapter.
			ListAdapter adapter = (ListAdapter)((AdapterView<?>)view).getAdapter();
			// A non-increasing list always takes the refresh result, even an empty one; an
			// increasing list ignores an empty result and keeps its old rows and pagination.
			if(!isIncreasingType()){
				if (res.getPager() != null) {
					mPagination = res.getPager();
				}else{
					// pageCount -1 marks a response without a pager: for a positive pageNo, pageNo
					// < pageCount never holds, so reaching the end shows the no-more-content text
					// instead of requesting.
					mPagination.setPageCount(-1);
				}
				if(adapter instanceof WrapperListAdapter){
					((EXBaseAdapter<E>)((WrapperListAdapter)adapter).getWrappedAdapter()).clear();
					((EXBaseAdapter<E>)((WrapperListAdapter)adapter).getWrappedAdapter()).addAll(res.getResult(),true);
				}else{
					((EXBaseAdapter<E>)((AdapterView<?>)view).getAdapter()).clear();
					((EXBaseAdapter<E>)((AdapterView<?>)view).getAdapter()).addAll(res.getResult(),true);
				}
			}else{
				if (res.getResult().size() > 0) {
					if (res.getPager() != null) {
						mPagination = res.getPager();
					}else{
						mPagination.setPageCount(-1);
					}
					if(adapter instanceof WrapperListAdapter){
						((EXBaseAdapter<E>)((WrapperListAdapter)adapter).getWrappedAdapter()).clear();
						((EXBaseAdapter<E>)((WrapperListAdapter)adapter).getWrappedAdapter()).addAll(res.getResult(),true);
					}else{
						((EXBaseAdapter<E>)((AdapterView<?>)view).getAdapter()).clear();
						((EXBaseAdapter<E>)((AdapterView<?>)view).getAdapter()).addAll(res.getResult(),true);
					}
				}
			}
			// Example: a pager with pageNo 1 and pageCount 4 shows the footer; pageNo 4 of 4, or
			// no pager, hides it.
			if(hasFooterView()){
				if (res.getPager() != null
						&& res.getPager().getPageCount() > res.getPager()
								.getPageNo()) {
					mFooter.setVisibility(View.VISIBLE);
				}else{
					mFooter.setVisibility(View.GONE);
				}
			}
			checkEmpty();
		}
	}

	/**
	 * 以后增加请求就继承RequestDataRequest就行了
	 */
	class RequestDataRequest extends ObjectRequest<E, QXResponse<List<E>>> {

		public RequestDataRequest(Class<?> classType) {
			super(classType);
		}

		/**
		 * True by default, so requestFirstData shows the loading indicator; scroll-triggered pages
		 * pass false.
		 */
		private boolean mShowLoading = true;
		
		public RequestDataRequest(Class<?> classType,boolean showLoading) {
			super(classType);
			mShowLoading = showLoading;
		}

		@Override
		public void onRequestStart() {
			mIsReqeusting = true;
			if(mShowLoading){
				showLoading();
			}
		}

		@Override
		public void onResponse(QXResponse<List<E>> response) {
			mIsReqeusting = false;

			Log.d("kk","======"+response.getResult().size());
			// setChecked sees each loaded page's rows before they reach the adapter; refresh
			// responses skip this hook.
			setChecked(response.getResult());
			setData(response.getResult());
			if(mShowLoading){
				dismissLoading();
			}
			// onGetRsCount and responseData run only when the response carries a pager; a
			// pagerless response sets pageCount to -1, which stops further scroll loading.
			if (response.getPager() != null) {
				mPagination = response.getPager();
				int total = response.getPager().getRsCount();
				onGetRsCount(total);
				responseData(response);
			}else{
				mPagination.setPageCount(-1);
			}
			// New rows are appended to what the adapter already holds, so pages accumulate in
			// order of arrival.
			ListAdapter adapter = (ListAdapter)((AdapterView<?>)onCreateAbsListView()).getAdapter();
			if(adapter instanceof WrapperListAdapter){
				((EXBaseAdapter<E>)((WrapperListAdapter)adapter).getWrappedAdapter()).addAll(response.getResult());
			}else{
				((EXBaseAdapter<E>)adapter).addAll(response.getResult());
			}
			// A load only ever shows the footer; on the last page it keeps its previous state, and
			// checkEmpty hides it only when the adapter is empty.
			if(hasFooterView()){
				if (response.getPager() != null
						&& response.getPager().getPageCount() > response
								.getPager().getPageNo()) {
					mFooter.setVisibility(View.VISIBLE);
				}
			}

			checkEmpty();
		}

		/**
		 * A failed load leaves mPagination untouched.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
			mIsReqeusting = false;
			if(mShowLoading){
				dismissLoading();
			}
			checkEmpty();
		}
	}

    protected void requestFirstData() {
        // a list that clears its rows and asks again (a new filter) starts from page 1, not from
        // the page its old rows had reached
        mPagination.setPageNo(1);
        requestData(new RequestDataRequest(genericClass), mPagination);
    }

    /**
     * Runs after every response, success or failure, on the unwrapped EXBaseAdapter.
     */
    private void checkEmpty() {
		ListAdapter adapter = (ListAdapter)((AdapterView<?>)view).getAdapter();
		EXBaseAdapter<E> qxAdapter;
		if(adapter instanceof WrapperListAdapter){
			qxAdapter = (EXBaseAdapter<E>)((WrapperListAdapter)adapter).getWrappedAdapter();
		}else{
			qxAdapter = (EXBaseAdapter<E>)adapter;
		}
		if (qxAdapter.getCount() == 0) {
            if (!hideEmptyView()) {
                isShowEmptyDialog();
            }
            if(hasFooterView()){
                mFooter.setVisibility(View.GONE);
            }

        } else {
			dismissEmptyView();
		}
	}

    /**
     * Overridable step between checkEmpty and showEmptyView; by default it shows the empty view
     * directly.
     */
    public void isShowEmptyDialog() {
    	
        showEmptyView();
    }

	/**
	 * Receives the pager's rsCount for each page-load response that carries a pager; refreshes
	 * never call it.
	 */
	protected void onGetRsCount(int sum) {
	}

	/**
	 * With the default true, an empty refresh result keeps the rows already shown.
	 */
	protected boolean isIncreasingType(){
		return true;
	}
	
	/**
	 * Starts with page size 20; each pager in a response replaces it, so later requests use the
	 * page size that pager reports.
	 */
	private Pagination mPagination = new Pagination(20);
	/**
	 * mIsReqeusting guards page loads in onScrollStateChanged and mIsRefreshing guards onRefresh;
	 * neither blocks the other.
	 */
	private boolean mIsReqeusting = false, mIsRefreshing = false;
	private TextView mFooter;
	protected abstract View onCreateAbsListView();

	protected abstract ExSwipeRefreshLayout onCreatePullToRefreshView();

	/**
	 * Subclasses send the request for the given page; the request's callbacks then update
	 * mPagination, the adapter and the flags.
	 */
	protected abstract void requestData(
			ObjectRequest<E, QXResponse<List<E>>> request,
			Pagination pagination);

	protected void responseData(QXResponse response) {

	}

	protected boolean hideEmptyView() {
		return false;
	}

	protected boolean hasFooterView() {
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// For a ListView with the footer, getAdapter() returns the wrapping adapter, whose count
		// includes the footer row, so the footer itself must be on screen when scrolling stops.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getAdapter().getCount() != 0
				&& view.getLastVisiblePosition() == view.getAdapter()
						.getCount() - 1 && mPagination != null
				&& !mIsReqeusting) {

			// pageNo 1 with pageCount 0 requests nothing; it only resets the footer text.
			if (mPagination.getPageNo() == 1
					&& mPagination.getPageCount() == 0) {
				if(hasFooterView()){
					mFooter.setText(R.string.click_load_more);
				}
				mPagination.setPageNo(1);
			} else if (mPagination.getPageNo() < mPagination.getPageCount()) {
				if(hasFooterView()){
					mFooter.setText(R.string.click_load_more);
				}
				// Example: pageNo 2 with pageCount 5 requests page 3 without the loading
				// indicator. The next page is asked on a pagination of its own, so a failed load
				// leaves the page number where the rows are and the next scroll asks for it again.
				Pagination next = new Pagination(mPagination.getPageSize());
				next.setPageNo(mPagination.getPageNo() + 1);
				requestData(
						new RequestDataRequest(genericClass, false),
						next);
			} else if(hasFooterView()){
				// Example: after a pagerless response sets pageCount to -1, pageNo 1 matches
				// neither branch above and the footer reads no more content.
				mFooter.setText(R.string.no_more_content);
			}
		}
	}

	//====================================================
	//实现删除功能
	//====================================================
	private ViewGroup actionBar;
	/**
	 * Inflated on the first show and reused after that; each show adds it to the action bar and
	 * each dismiss removes it.
	 */
	private View deleteActionBar;
	protected boolean isShowDelete(){
		return false;
	}
	/**
	 * Calls must alternate with dismissDeleteActionBar, because a view that still has a parent
	 * cannot be added again. If getActionBar() returns null, the bar is built but not shown.
	 */
	public void showDeleteActionBar(){
		actionBar = getActionBar();
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		if (deleteActionBar==null){
			deleteActionBar = layoutInflater.inflate(R.layout.delete_actionbar_layout, actionBar, false);
			Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.delete_actionbar_anim);
			deleteActionBar.startAnimation(loadAnimation);
			deleteActionBar.findViewById(R.id.back_delete).setOnClickListener(ExRequestFragment.this);
			deleteActionBar.findViewById(R.id.delete).setOnClickListener(ExRequestFragment.this);
			delete_more = (LinearLayout)deleteActionBar.findViewById(R.id.delete_more);
			delete_more.setOnClickListener(ExRequestFragment.this);
			// The list view's own LayoutParams instance is reused, so the fill-parent size set
			// here applies to the list view as well as the bar.
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
			layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
			deleteActionBar.setLayoutParams(layoutParams);
		}else{
			Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.delete_actionbar_anim);
			deleteActionBar.startAnimation(loadAnimation);
		}
		if (actionBar != null) {
			actionBar.addView(deleteActionBar);
		}
	}
	
	/**
	 * Removes the bar from the action bar captured by the last show; before any show it does
	 * nothing.
	 */
	public void dismissDeleteActionBar() {
		if (actionBar != null) {
			actionBar.removeView(deleteActionBar);
		}
	}
	/**
	 * Handles the delete bar's three views: back calls back(), delete asks for confirmation, and
	 * the more button opens a popup anchored to itself.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId()==R.id.back_delete){
			back();
		}else if (view.getId()==R.id.delete){
			showDeleteDialog();
		}else if(view.getId()==R.id.delete_more){
			final PopupMenuCompat menu = PopupMenuCompat.newInstance(getActivity(), delete_more);
			menu.inflate(R.menu.menu_delete_actionbar);
			menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId()==R.id.menu_select_all){
						// Select all passes 3 and cancel select all passes 4 to deleteItem;
						// returning true marks either click as handled.
						deleteItem(3);
				}else if(item.getItemId()==R.id.menu_cancel_select_all){
					deleteItem(4);
				}
					return true;
				}
			});
			menu.show();
		}
	}

	/**
	 * Hook for subclasses, called with 3 or 4 from the popup menu and 6 once deletion is
	 * confirmed; it does nothing by default.
	 */
	protected void deleteItem(int i){};


	private void showDeleteDialog() {
		showPromptDialog("是否删除选中的资源 ? ", true,
				new ElDialogUtils.OnDiaLogClickListener() {
					@Override
					public void onRightButtonClick(AlertDialog alertDialog) {

					}

					@Override
					public void onLeftButtonClick(AlertDialog alertDialog) {
						// Only the left button without text input passes the deletion on; the
						// other callbacks do nothing.
						deleteItem(6);
					}

					@Override
					public void onRightButtonClick(AlertDialog alertDialog,
							String editTextInfo) {

					}

					@Override
					public void onLeftButtonClick(AlertDialog alertDialog,
							String editTextInfo) {

					}
				});
	}
}
