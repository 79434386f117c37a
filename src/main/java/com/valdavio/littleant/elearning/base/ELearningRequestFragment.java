/*
 * Loads a list of E page by page into an adapter-backed list, along three paths: a first load, a
 * next-page load when scrolling stops on the list's last row, and a pull-to-refresh that restarts
 * from page 1. Subclasses supply the list view, the swipe layout and requestData, which sends the
 * given request with the given pagination. The two inner request classes then write each response
 * back into the adapter, the shared mPagination, the footer and the empty view. mIsReqeusting
 * gates scroll loads and mIsRefreshing gates refreshes; each is set when its request starts and
 * cleared on response or error. onActivityPrepared must run before any scroll or refresh, since it
 * creates the footer those paths touch.
 */
package com.valdavio.littleant.elearning.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.request.CSJsonObjectRequest;
import com.valdavio.littleant.elearning.request.CSResponse;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.utils.Pagination;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;
import com.valdavio.littleant.widget.RefreshGridView;

import java.util.ArrayList;
import java.util.List;

public abstract class ELearningRequestFragment<E> extends ELearningPagerItemFragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
    private ViewGroup view;
    /**
     * Paging state for the rows shown, starting at 20 rows per page; a response with a pager
     * replaces the whole object, while next-page and refresh loads copy only its page size onto a
     * fresh Pagination.
     */
    private Pagination mPagination = new Pagination(20);
    private TextView mFooter;
    /**
     * True from the start of a first or next-page load until its response or error; while it is
     * set, scroll-triggered loads are skipped.
     */
    private boolean mIsReqeusting = false;
    private boolean mIsRefreshing = false;
    /**
     * Holds only the result list of the latest response of any kind, not the accumulated rows the
     * adapter shows.
     */
    private List<E> data;
    private Class<?> genericClass;

    public List<E> getData() {
        return data;
    }

    public ELearningRequestFragment() {
        List<Class<?>> list = new ArrayList<>();
        // Fills list from the runtime class; when it stays empty, every request built here parses
        // into Object.class.
        ObjectRequest.getGenericType(getClass(), list, 0);
        genericClass = list.size() > 0 ? list.get(0) : Object.class;
    }

    public void setData(List<E> data) {
        this.data = data;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // The subclass view must be an AdapterView whose adapter is, or wraps, an EXBaseAdapter,
        // since checkEmpty and both response handlers cast to it.
        view = (ViewGroup) onCreateAbsListView();
        if (view instanceof AbsListView) {
            ((AbsListView) view).setOnScrollListener(this);
        }
        ExSwipeRefreshLayout refreshView = onCreatePullToRefreshView();
        // With a footer the view must be a RefreshGridView or a ListView, as the else branch casts
        // to ListView; the footer starts hidden and is added as a non-selectable row.
        if (hasFooterView()) {
            mFooter = (TextView) LayoutInflater.from(getActivity()).inflate(
                    R.layout.footer, view, false);
            mFooter.setVisibility(View.GONE);
            int padding = getResources().getDimensionPixelSize(R.dimen.dp_16);
            mFooter.setPadding(0, padding, 0, padding);
            mFooter.setText(R.string.click_load_more);
            if (view instanceof RefreshGridView) {
                ((RefreshGridView) view).addFooterView(mFooter, null, false);
            } else {
                ((ListView) view).addFooterView(mFooter, null, false);
            }
        }
        if(refreshView!=null){
            refreshView.setOnRefreshListener(this);
        }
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
        // Acts only when scrolling stops with the adapter's last row in view; for a ListView with
        // a footer the adapter is the wrapping one, so that row is the footer.
        if (scrollState == SCROLL_STATE_IDLE
                && view.getAdapter().getCount() != 0
                && view.getLastVisiblePosition() == view.getAdapter().getCount() - 1
                && mPagination != null && !mIsReqeusting) {
            // Page 1 with a count of 0 sends no request; it only resets the footer text and the
            // page number.
            if (mPagination.getPageNo() == 1 && mPagination.getRsCount() == 0) {
                if (hasFooterView()) {
                    mFooter.setText(R.string.click_load_more);
                }
                mPagination.setPageNo(1);
            } else if (mPagination.getPageNo() < mPagination.getRsCount()) {
                if (hasFooterView()) {
                    mFooter.setText(R.string.click_load_more);
                }
                // rsCount is compared with the page number, so it acts as a page count: on page 2
                // of 5 this asks for page 3. A count of -1, set when a response had no pager,
                // always falls to the "no more content" branch. The next page is asked on a
                // pagination of its own, so a failed load leaves the page number where the rows
                // are and the next scroll asks for it again.
                Pagination next = new Pagination(mPagination.getPageSize());
                next.setPageNo(mPagination.getPageNo() + 1);
                requestData(new RequestDataRequest(genericClass, false),
                        next);
            } else {
                // Reached once the page number has caught up with rsCount, e.g. page 5 of 5, or
                // when rsCount is -1.
                if (hasFooterView()) {
                    mFooter.setText(R.string.no_more_content);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // While a refresh is in flight, further pulls do nothing. A refresh always restarts from
        // page 1, asked on a pagination of its own: the rows shown keep their page number until
        // the refresh's rows replace them (a failed or, for an increasing list, empty refresh keeps
        // both).
        if (!mIsRefreshing) {
            Pagination first = new Pagination(mPagination.getPageSize());
            first.setPageNo(1);
            // The swipe layout is fetched again here and the request stops that layout's spinner,
            // so the subclass should return the same layout each time.
            requestData(new RefreshRequest(genericClass, onCreatePullToRefreshView()), first);
        }
    }

    public void autoRefreshData() {
        onCreatePullToRefreshView().autoRefresh();
    }

    protected boolean isShowloading() {
        return true;
    }

    protected void requestFirstData() {
        // The first load passes mPagination itself, not a copy, and appends to the adapter like a
        // next-page load; whether it shows a spinner follows isShowloading.
        requestData(new RequestDataRequest(genericClass, isShowloading()),
                mPagination);
    }

    /**
     * Counts rows on the EXBaseAdapter behind any wrapper, so a footer row never counts as
     * content. With zero rows it hides the footer and shows the empty view unless hideEmptyView
     * returns true; otherwise it dismisses the empty view.
     */
    private void checkEmpty() {
        ListAdapter adapter = (ListAdapter) ((AdapterView) view).getAdapter();
        EXBaseAdapter<E> qxAdapter;
        if (adapter instanceof WrapperListAdapter) {
            qxAdapter = (EXBaseAdapter<E>) ((WrapperListAdapter) adapter).getWrappedAdapter();
        } else {
            qxAdapter = (EXBaseAdapter<E>) adapter;
        }
        if(qxAdapter.getCount() == 0){
            if(!hideEmptyView()){
                isShowEmptyDialog();
            }
            if(hasFooterView()){
                mFooter.setVisibility(View.GONE);
            }

        }else{
            dismissEmptyView();
        }

    }

    /**
     * Decides how a refresh treats its result: true keeps the old rows and pagination when the
     * refresh returns no rows, false always replaces them, even with an empty list.
     */
    protected boolean isIncreasingType() {
        return true;
    }

    /**
     * Hook for subclasses: a refresh calls it on every response, a first or next-page load only
     * when the response has a pager.
     */
    protected void responseData(CSResponse response) {
    }

    /**
     * Receives the pager's rsCount after a first or next-page load, before the rows are added;
     * refreshes do not call it.
     */
    protected void onGetRsCount(int rsCount) {
    }

    /**
     * Serves the first load and next-page loads, appending each response's rows to the adapter and
     * never clearing them.
     */
    class RequestDataRequest extends CSJsonObjectRequest<E, CSResponse<List<E>>> {

        private boolean mShowLoading = true;

        public RequestDataRequest(Class<?> cls, boolean showloading) {
            super(cls);
            this.mShowLoading = showloading;
        }

        @Override
        public void onRequestStart() {
            mIsReqeusting = true;
            if (mShowLoading) {
                showLoading();
            }
        }

        @Override
        protected void onResponse(CSResponse<List<E>> response) {
            mIsReqeusting = false;
            Log.d("ELearningRequest", "======" + response.getResult().size());
            setData(response.getResult());
            if (mShowLoading)
                dismissLoading();
            // A pager replaces mPagination, so its page number and rsCount decide the next scroll
            // load; without one, rsCount becomes -1 and scrolling only shows the no-more text.
            if (response.getPager() != null) {
                mPagination = response.getPager();
                int rsCount = response.getPager().getRsCount();
                onGetRsCount(rsCount);
                responseData(response);
            } else {
                mPagination.setRsCount(-1);
            }
            ListAdapter adapter = (ListAdapter) ((AdapterView) onCreateAbsListView()).getAdapter();
            if (adapter instanceof WrapperListAdapter) {
                ((EXBaseAdapter<E>) ((WrapperListAdapter) adapter)
                        .getWrappedAdapter()).addAll(response.getResult());
            } else {
                ((EXBaseAdapter<E>) adapter).addAll(response.getResult());
            }
            // This path only ever shows the footer: pager page 2 with rsCount 5 makes it visible,
            // while on the last page it keeps whatever visibility it had.
            if (hasFooterView())
                if (response.getPager() != null
                        && response.getPager().getRsCount() > response.getPager()
                        .getPageNo()) {
                    mFooter.setVisibility(View.VISIBLE);
                }
            checkEmpty();
        }

        @Override
        protected void onError(String error) {
            // A failure changes neither rows nor pagination, so checkEmpty shows the empty view
            // only when nothing had been loaded before.
            mIsReqeusting = false;
            if (mShowLoading)
                dismissLoading();
            checkEmpty();
        }
    }

    /**
     * Serves pull-to-refresh: it replaces the adapter's rows instead of appending and never shows
     * the loading indicator.
     */
    private class RefreshRequest extends CSJsonObjectRequest<E, CSResponse<List<E>>> {
        private ExSwipeRefreshLayout pullToRefreshView;

        public RefreshRequest(Class<?> classOfT, ExSwipeRefreshLayout pullToRefreshView) {
            super(classOfT);
            this.pullToRefreshView = pullToRefreshView;
        }

        @Override
        public void onRequestStart() {
            mIsRefreshing = true;
        }

        @Override
        protected void onError(String error) {
            mIsRefreshing = false;
            pullToRefreshView.setRefreshing(false);
            checkEmpty();
        }

        @Override
        protected void onResponse(CSResponse<List<E>> response) {
            // Clearing the gate and stopping the spinner come first, so a new pull is accepted as
            // soon as this response arrives.
            mIsRefreshing = false;
            setData(response.getResult());
            pullToRefreshView.setRefreshing(false);

            responseData(response);


            ListAdapter adapter = (ListAdapter) ((AdapterView) view).getAdapter();
            // Non-increasing lists always adopt the response, clearing and re-adding even when the
            // result is empty.
            if (!isIncreasingType()) {
                if (response.getPager() != null) {
                    mPagination = response.getPager();
                } else {
                    mPagination.setRsCount(-1);
                }
                if (adapter instanceof WrapperListAdapter) {
                    ((EXBaseAdapter<E>) ((WrapperListAdapter) adapter)
                            .getWrappedAdapter()).clear();
                    ((EXBaseAdapter<E>) ((WrapperListAdapter) adapter)
                            .getWrappedAdapter()).addAll(response.getResult(), true);
                } else {
                    ((EXBaseAdapter<E>) ((AdapterView) view).getAdapter())
                            .clear();
                    ((EXBaseAdapter<E>) ((AdapterView) view).getAdapter())
                            .addAll(response.getResult(), true);
                }
            } else {
                // Increasing lists swap in only a non-empty result; an empty one leaves the old
                // rows and mPagination, though data and responseData have already received it.
                if (response.getResult().size() > 0) {
                    if (response.getPager() != null) {
                        mPagination = response.getPager();
                    } else {
                        mPagination.setRsCount(-1);
                    }
                    if (adapter instanceof WrapperListAdapter) {
                        ((EXBaseAdapter<E>) ((WrapperListAdapter) adapter)
                                .getWrappedAdapter()).clear();
                        ((EXBaseAdapter<E>) ((WrapperListAdapter) adapter)
                                .getWrappedAdapter()).addAll(response.getResult(), true);
                    } else {
                        ((EXBaseAdapter<E>) ((AdapterView) view).getAdapter())
                                .clear();
                        ((EXBaseAdapter<E>) ((AdapterView) view).getAdapter())
                                .addAll(response.getResult(), true);
                    }
                }
            }
            // Unlike a next-page load, a refresh also hides the footer when no further page
            // remains, e.g. pager page 1 with rsCount 1.
            if (hasFooterView())
                if (response.getPager() != null
                        && response.getPager().getRsCount() > response.getPager()
                        .getPageNo()) {
                    mFooter.setVisibility(View.VISIBLE);
                } else {
                    mFooter.setVisibility(View.GONE);
                }
            checkEmpty();
        }
    }

    /**
     * checkEmpty calls this for an empty list unless hideEmptyView returns true.
     */
    public void isShowEmptyDialog(){
        showEmptyView();
    }

    protected boolean hideEmptyView(){
        return false;
    }

    protected abstract View onCreateAbsListView();//只能设置带adapter的absListView
    protected abstract ExSwipeRefreshLayout onCreatePullToRefreshView();
    /**
     * Subclasses send the request with this pagination; the request's own callbacks then update
     * this fragment.
     */
    protected abstract void requestData(CSJsonObjectRequest<E, CSResponse<List<E>>> request,
                                        Pagination pagination);

}
