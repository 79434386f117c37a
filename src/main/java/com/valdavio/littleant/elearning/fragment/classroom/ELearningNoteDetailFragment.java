/*
 * Shows the items of one personal note as a pull-to-refresh grid, fetched by note id through the
 * ExRequestFragment base. newInstance stores the note id and the delete flag in the arguments, and
 * onAttach reads them back into fields. onCreateContentView builds the views that
 * onCreateAbsListView and onCreatePullToRefreshView hand to the base. onActivityPrepared then
 * installs a NoteDetailAdapter before the first request is made.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.adapter.NoteDetailAdapter;
import com.valdavio.littleant.elearning.base.ExRequestFragment;
import com.valdavio.littleant.modle.HandOut;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.utils.Pagination;
import com.valdavio.littleant.elearning.utils.ResUtils;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;
import com.valdavio.littleant.widget.RefreshGridView;

import java.util.List;

/**
 * Desc 个人笔记内容详情
 */
public class ELearningNoteDetailFragment extends ExRequestFragment<HandOut> {
    public static final String NOTE_ID = "note_id";
    public static final String SHOW_DELETE = "show_delete";

    /**
     * The values go into the arguments Bundle, so they survive when Android re-creates the
     * fragment; a null note_id is stored and read back as null.
     */
    public static ELearningNoteDetailFragment newInstance(String note_id, boolean isShowDelete) {
        ELearningNoteDetailFragment fragment = new ELearningNoteDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NOTE_ID, note_id);
        bundle.putBoolean(SHOW_DELETE, isShowDelete);
        fragment.setArguments(bundle);
        return fragment;
    }

    private RefreshGridView gridView;
    private ExSwipeRefreshLayout refreshLayout;
    /**
     * Nothing in this class sets it, so it stays false unless a subclass assigns it before
     * setListViewAdapter runs.
     */
    protected boolean isHandOut;
    protected String note_id;
    protected boolean isShowDelete;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            note_id = bundle.getString(NOTE_ID);
            isShowDelete = bundle.getBoolean(SHOW_DELETE);
        }
    }

    @Override
    public void onActivityPrepared(Bundle savedInstanceState) {
        super.onActivityPrepared(savedInstanceState);
        // The adapter must be in place before requestFirstData, so the loaded HandOut items have a
        // target.
        setListViewAdapter();
        requestFirstData();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.layout_refresh_gridview, null);
        refreshLayout = (ExSwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh);
        gridView = (RefreshGridView) view.findViewById(R.id.refresh_grid_view);
        return view;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * Protected so subclasses can supply another adapter; it passes the grid and both flags to
     * NoteDetailAdapter, together with this fragment.
     */
    protected void setListViewAdapter() {
        gridView.setAdapter(new NoteDetailAdapter(this, gridView, isShowDelete, isHandOut));
    }

    @Override
    protected boolean isIncreasingType() {
        return false;
    }

    @Override
    protected View onCreateAbsListView() {
        return gridView;
    }

    @Override
    protected ExSwipeRefreshLayout onCreatePullToRefreshView() {
        return refreshLayout;
    }

    @Override
    protected void requestData(ObjectRequest<HandOut, QXResponse<List<HandOut>>> request, Pagination pagination) {
        // Uses note_id exactly as onAttach left it, so without arguments the request carries null.
        WebService.getInsance(getActivity()).getNotesItemsByNoteId(request, note_id, pagination);
    }

    @Override
    public String getTitle(Context context) {
        return ResUtils.getString(R.string.note_content);
    }
}
