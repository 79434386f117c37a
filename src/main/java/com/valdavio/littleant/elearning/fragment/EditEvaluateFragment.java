/*
 * Lets the user rate a course, write a comment and pick one of its lessons, then sends all three
 * through ELearningWebService.addEvaluate. The lesson picker is a bottom popup grid of the
 * course's videos. Taps there change a pending single-entry map, the sure button copies that map
 * into the confirmed exVideo, and dismissing the popup always clears the map. Submit is the action
 * bar's right text. It checks the text, the lesson and the rating in that order before sending,
 * and on a true result closes the page with an isRefresh flag for the caller.
 */
package com.valdavio.littleant.elearning.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
import com.valdavio.littleant.elearning.widget.RatingBar;
import com.valdavio.littleant.modle.ElCourse;
import com.valdavio.littleant.modle.ElVideo;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.keyboard.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

public class EditEvaluateFragment extends ElearningBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Course passed in by the constructor; its id goes into the request and its videos fill the
     * lesson grid.
     */
    private ElCourse exCourse;
    private RatingBar ratingBar;
    private EditText editText;
    private TextView chooseZJ;
    private PopupWindow window;
    private TextView cancel;
    private TextView sure;
    /**
     * Lesson confirmed by the sure button; it stays null until the user confirms one, and
     * submission is blocked while it is null.
     */
    private ElVideo exVideo;
    public EditEvaluateFragment(ElCourse exCourse){
        this.exCourse = exCourse;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.details_comment_layout, container, false);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        editText = (EditText) view.findViewById(R.id.editText);
        chooseZJ = (TextView) view.findViewById(R.id.chooseZJ);
        chooseZJ.setOnClickListener(this);
        return view;
    }

    private GridView gridView;
    private GridAdapter gridAdapter;
    @Override
    public String getTitle(Context context) {
        return CloudResUtils.getString(R.string.Curriculum_evaluation);
    }

    /**
     * Whole stars from the rating bar. The float is truncated, so 3.5 becomes 3 and anything below
     * 1 becomes 0, which the submit check treats as not rated.
     */
    private int ratingCount;
    @Override
    protected void onActivityPrepared(Bundle data) {
        getRightText().setTextColor(Color.rgb(245, 106, 85));
        setRightText(CloudResUtils.getString(R.string.submit));
        getRightText().setOnClickListener(this);
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float rating) {
                ratingCount = (int) rating;
            }
        });
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }
    private ArrayList<ElVideo> exVideos;
    //最后一次选择集
    private LinkedHashMap<String ,ElVideo> mCheckMaps = new LinkedHashMap<String ,ElVideo>();
    @Override
    public void onClick(View v) {
        if(v==chooseZJ){
            Utils.closeSoftKeyboard(getActivity());
            if(exVideo!=null){
                // Seeds the popup with the confirmed lesson so it shows highlighted when the grid
                // is redrawn on open.
                mCheckMaps.put(exVideo.getId(),exVideo);
            }

            showPopupWindow();
        }else if(v==cancel){
            dismissPopupWindow();
        }else if(v==sure){
            // The values must be copied before dismissPopupWindow, because the dismiss listener
            // clears mCheckMaps.
            Collection<ElVideo> values = mCheckMaps.values();
            exVideos = new ArrayList<>();
            exVideos.addAll(values);
            dismissPopupWindow();
            // An empty map means the user confirmed without picking, so the previous exVideo and
            // its label stay.
            if(exVideos.size()!=0) {
                exVideo = exVideos.get(0);
                // The label is built from the lesson sequence, e.g. sequence 3 gives "第3课时".
                chooseZJ.setText("第"+exVideo.getSquence()+"课时");
            }
        }else if(v==getRightText()){
            Utils.closeSoftKeyboard(getActivity());
            String ms = editText.getText().toString();
            // Only the exact empty string is rejected, so whitespace-only text passes.
            if("".equals(ms)){
                ToastUtils.getInstance(getActivity()).show(CloudResUtils.getString(R.string.input_content_cannot_be_empty));
                return;
            }
            if(exVideo==null){
                ToastUtils.getInstance(getActivity()).show(CloudResUtils.getString(R.string.Please_select_class_hour));
                return;
            }
            if(ratingCount==0){
                ToastUtils.getInstance(getActivity()).show(CloudResUtils.getString(R.string.Please_mark_it));
                return;
            }

            // The rating and the ids are sent as strings; the final argument is the lesson
            // sequence as getSquence returns it.
            ELearningWebService.getInsance(getActivity()).addEvaluate(new ObjectRequest<Boolean,QXResponse<Boolean>>(){

                @Override
                public void onRequestStart() {
                    super.onRequestStart();
                    showLoadingDialog();
                }

                @Override
                public void onResponse(QXResponse<Boolean> response) {
                    super.onResponse(response);
                    dismissLoadingDialog();
                    // On a false result the dialog closes and the page stays open with no message.
                    if(response.getResult()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isRefresh",true);
                        // Closes this page and hands the caller isRefresh set to true.
                        finishForResult(bundle);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    dismissLoadingDialog();
                    // The toast shows the Volley error's message text.
                    ToastUtils.getInstance(getActivity()).show(error.getMessage());
                }
            },ms,""+exCourse.getId(),""+ratingCount,""+exVideo.getId(),""+ ElApp.getInstance().getLoginUsers().getColUid(),exVideo.getSquence());

        }
    }
    private void dismissPopupWindow() {
        if (window != null)
            window.dismiss();
    }

    @Override
    public boolean back() {
        Utils.closeSoftKeyboard(getActivity());
        return super.back();
    }

    public void showPopupWindow(){
        // The popup, its buttons and the grid are built only on first open, and the grid is filled
        // with the course videos only then, so later opens reuse that list.
        if(window==null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.comment_popup_layout, null);
            cancel = (TextView) view.findViewById(R.id.cancel);
            sure = (TextView) view.findViewById(R.id.sure);
            gridView = (GridView) view.findViewById(R.id.gridView);
            cancel.setOnClickListener(this);
            sure.setOnClickListener(this);
            window = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            gridAdapter = new GridAdapter();
            gridView.setAdapter(gridAdapter);
            gridAdapter.addAll(exCourse.getVideos());
            gridView.setOnItemClickListener(this);
        }
        // These settings and the dismiss listener are reapplied on every open.
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.pop_anim_style);
        // Dims the page behind the popup to half opacity; the dismiss listener restores it to 1.
        setWindowAlpha(0.5f);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                setWindowAlpha(1f);
                if (mCheckMaps != null)
                    mCheckMaps.clear();
            }
        });
        window.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        // Redraws the grid so the highlights match mCheckMaps as seeded in onClick.
        gridAdapter.notifyDataSetChanged();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ElVideo video = gridAdapter.getItem(position);
        // Clearing first keeps the pick to a single lesson, so tapping another lesson replaces it.
        mCheckMaps.clear();
        mCheckMaps.put(video.getId(),video);
        gridAdapter.notifyDataSetChanged();
    }
    /**
     * Shows each lesson as a sequence label. A lesson whose id is in mCheckMaps gets selected
     * state and white text; any other gets grey text.
     */
    private class GridAdapter extends EXBaseAdapter<ElVideo> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled cells through a ViewHolder stored as the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View
                        .inflate(
                                getActivity(),
                                R.layout.grid_popup_item_layout,
                                null);

                holder.video = (TextView) convertView.findViewById(R.id.video);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ElVideo video = getItem(position);
            // A cell whose video or sequence is null keeps its inflated or recycled content.
            if(video!=null&&video.getSquence()!=null) {

                holder.video.setText("第"+video.getSquence()+"课时");
                if (mCheckMaps.containsKey(video.getId())) {
                    holder.video.setSelected(true);
                    holder.video.setTextColor(Color.WHITE);
                } else {
                    holder.video.setSelected(false);
                    holder.video.setTextColor(Color.rgb(66, 66, 66));
                }
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView video;
        }

    }
}
