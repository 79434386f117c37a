/*
 * Shows one note entry (a HandOut) as a row: its image loaded from the item's path, its push time
 * as a locale string, and a delete icon when the owner allows it. Tapping that icon opens a
 * confirmation dialog, and its left button calls deleteNote. deleteNote sends the delete request,
 * shows the owning fragment's loading dialog and toasts the outcome. On success it asks the
 * fragment to reload its data. initView must run before refreshView, because refreshView writes
 * into the views it caches.
 */
package com.valdavio.littleant.elearning.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ExRequestFragment;
import com.valdavio.littleant.fragment.base.BaseHolder;
import com.valdavio.littleant.modle.HandOut;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.elearning.utils.ElDialogUtils;
import com.valdavio.littleant.elearning.utils.ResUtils;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.valdavio.littleant.utils.UiUtils;

import java.util.Date;

/**
 * 课本PDF笔记删除
 */

public class NoteDetailHolder extends BaseHolder<HandOut> implements View.OnClickListener {

    private ImageView image;
    private TextView tv_time;
    private ImageView image_delete;
    private ExRequestFragment fragment;
    private boolean isShowDelete;
    private boolean isHandout;//是否讲义。
    private ImageView hasNotesImage;

    /**
     * The fragment supplies the activity for the dialog, the loading dialog and the reload after a
     * successful delete; isShowDelete decides whether the delete icon is shown and wired.
     */
    public NoteDetailHolder(ExRequestFragment fragment,boolean isShowDelete,boolean isHandout) {
        this.fragment=fragment;
        this.isShowDelete=isShowDelete;
        this.isHandout=isHandout;
    }

    @Override
    public View initView() {
        View view = UiUtils.inflate(R.layout.holder_note_detail);
        image = (ImageView)view.findViewById(R.id.image);
        image_delete = (ImageView)view.findViewById(R.id.image_delete);
        tv_time = (TextView)view.findViewById(R.id.tv_time);
        return view;
    }

    public void refreshView() {
        // The click listener is attached only when the icon is shown; INVISIBLE rather than GONE
        // keeps the icon's space, so rows keep the same layout either way.
        if(isShowDelete)
        {
            image_delete.setVisibility(View.VISIBLE);
            image_delete.setOnClickListener(this);
        }
        else
        {
            image_delete.setVisibility(View.INVISIBLE);
        }
        HandOut data = getData();
        // A missing push time leaves tv_time untouched rather than clearing it.
        if( data.getPushTime() != null ){
            tv_time.setText(new Date(data.getPushTime().getTime()).toLocaleString());
        }
        App.getInstance(UiUtils.getContext()).getBitmapUtils().display(image, data.getPath());




    }

    @Override
    public void onClick(View v) {
        // The holder listens only on the delete icon, so any click here means a delete request; of
        // the four dialog callbacks only the plain left-button one acts.
        ElDialogUtils dialogUtils = new ElDialogUtils(fragment.getActivity());
        dialogUtils.setMessage(ResUtils.getString(R.string.make_sure_to_delete_selected_notes));
        dialogUtils.setDialogAndShow(true, fragment.getView());
        dialogUtils.setOnDiaLogClickListener(new ElDialogUtils.OnDiaLogClickListener() {
            @Override
            public void onLeftButtonClick(AlertDialog dialog) {
                deleteNote();
            }

            @Override
            public void onLeftButtonClick(AlertDialog dialog, String editTextInfo) {

            }

            @Override
            public void onRightButtonClick(AlertDialog dialog) {

            }

            @Override
            public void onRightButtonClick(AlertDialog dialog, String editTextInfo) {

            }
        });
    }

    private void deleteNote() {
        // The item id is turned into a string by concatenation (id 42 becomes "42") and sent
        // together with the context's ident.
        WebService.getInsance(UiUtils.getContext()).deleteNotesItem(new ObjectRequest<Boolean, QXResponse<Boolean>>(){

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                fragment.showLoadingDialog();
            }

            @Override
            public void onResponse(QXResponse<Boolean> response) {
                // The loading dialog opened in onRequestStart is closed on both the response path
                // and the error path, so it never stays up.
                fragment.dismissLoadingDialog();
                // Only a true result counts as deleted and triggers autoRefreshData, so the
                // removed note drops out of the list; false gets the same failure toast as a
                // network error.
                if(response.getResult())
                {
                    ToastUtils.getInstance(UiUtils.getContext()).show(ResUtils.getString(R.string.delete_success));
                    fragment.autoRefreshData();
                }
                else ToastUtils.getInstance(UiUtils.getContext()).show(ResUtils.getString(R.string.delete_failed));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                fragment.dismissLoadingDialog();
                ToastUtils.getInstance(UiUtils.getContext()).show(ResUtils.getString(R.string.delete_failed));
            }
        },UiUtils.getContext().getIdent(),getData().getId()+"");

    }
}
