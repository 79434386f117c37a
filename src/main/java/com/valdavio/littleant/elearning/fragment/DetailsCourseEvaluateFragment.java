/*
 * Pager tab that shows a course's ratings: the average score, a star bar, the comment count and
 * the list of individual evaluations. The course comes from the constructor or, after the fragment
 * is re-created, from JSON stored in its arguments. initData draws every view from that course.
 * Pull-to-refresh refetches the course and redraws. Tapping the rating area looks up the user's
 * order for the course and opens EditEvaluateFragment only when the order status is "2"; that
 * editor's result can start another refresh. The root view is inflated once and the same view is
 * returned on later calls.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningPagerItemFragment;
import com.valdavio.littleant.elearning.moudle.Order;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
import com.valdavio.littleant.elearning.widget.RatingBar;
import com.valdavio.littleant.modle.ElCourse;
import com.valdavio.littleant.modle.ElEvaluate;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.valdavio.littleant.widget.CircleImageView;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;
import com.valdavio.littleant.widget.IntecepterLinearLayout;
import com.utils.ExUploadImageUtils;

import java.text.SimpleDateFormat;

/**
 * <p/>
 * 课程的评论
 */
public class DetailsCourseEvaluateFragment extends ELearningPagerItemFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Null until the constructor or onAttach sets it; initData and refreshData both stop early
     * while it is null.
     */
    private ElCourse course;

    private RatingBar ratingBar;

    private TextView scoreNum;

    private ExSwipeRefreshLayout refreshLayout;

    private TextView commentNum;

    private ListView listView;

    /**
     * Shown and hidden together with the list, depending on whether there are any evaluations.
     */
    private View commentView;

    private EvaluateListAdapter myAdapter;

    private View rootView;

    private IntecepterLinearLayout ratingLayout;

    /**
     * Takes focus each time the list's layout changes.
     */
    private View view;

    /**
     * Android needs a public no-arg constructor to re-create the fragment; onAttach then rebuilds
     * course from the arguments.
     */
    public DetailsCourseEvaluateFragment() {
    }

    /** The course travels in the arguments Bundle, which Android restores when it re-creates the fragment. */
    public DetailsCourseEvaluateFragment(ElCourse course) {
        super();
        this.course = course;
        Bundle bundle = new Bundle();
        bundle.putString("course", JSON.toJSONString(course));
        setArguments(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        // The arguments are parsed only when course is still null. An instance built with the
        // course constructor keeps its object, and a re-created one restores it from JSON.
        if (bundle != null && course == null) {
            course = JSON.parseObject(bundle.getString("course"), ElCourse.class);
        }
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        myAdapter = new EvaluateListAdapter();

        // initData writes to views created in onCreateContentView, so it depends on that method
        // having run first.
        initData();

        // After every layout pass of the list, focus is moved to `view`, so the list does not keep
        // it.
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                    int bottom, int oldLeft, int oldTop, int oldRight,
                    int oldBottom) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
            }
        });
    }

    private void initData() {
        if (course != null) {
            // A zero average shows the No_scoring text in lighter grey (153) instead of a score in
            // dark grey (66). The star bar gets the average in both cases.
            if (course.getEvaluateAvgNum() != 0) {
                scoreNum.setTextColor(Color.rgb(66, 66, 66));
                scoreNum.setText(course.getEvaluateAvgNum() + ".0"
                        + getString(R.string.point));
            } else {
                scoreNum.setTextColor(Color.rgb(153, 153, 153));
                scoreNum.setText("  "
                        + CloudResUtils.getString(R.string.No_scoring));
            }
            ratingBar.setStar(course.getEvaluateAvgNum());
            // A null or empty evaluation list hides both the list and commentView, and the count
            // label shows the No_scoring text.
            if (course.getEvaluates() != null
                    && course.getEvaluates().size() != 0) {

                commentNum.setText(course.getEvaluates().size()
                        + CloudResUtils.getString(R.string.Article_comment));
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(myAdapter);
                // Clearing before addAll replaces the rows, so repeated refreshes do not add
                // duplicates.
                myAdapter.clear();
                myAdapter.addAll(course.getEvaluates());
                commentView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
                commentView.setVisibility(View.GONE);
                commentNum
                        .setText(CloudResUtils.getString(R.string.No_scoring));

            }
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // Later calls return the cached rootView without inflating again or binding the listeners
        // a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.details_course_evaluate_layout,
                    container, false);
            ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
            scoreNum = (TextView) rootView.findViewById(R.id.scoreNum);
            refreshLayout = (ExSwipeRefreshLayout) rootView
                    .findViewById(R.id.refreshLayout);
            commentNum = (TextView) rootView.findViewById(R.id.commentNum);
            commentView = rootView.findViewById(R.id.commentView);
            view = rootView.findViewById(R.id.view);
            listView = (ListView) rootView.findViewById(R.id.listView);
            ratingLayout = (IntecepterLinearLayout) rootView
                    .findViewById(R.id.ratingLayout);

            refreshLayout.setOnRefreshListener(this);
            ratingLayout.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public String getTitle(Context context) {

        return CloudResUtils.getString(R.string.evaluate);
    }

    /**
     * Stops the spinner and returns when there is no course or no logged-in user. Otherwise it
     * fetches the course by id for the current user. A non-null result replaces course and redraws
     * the views; a null result only stops the spinner and keeps the old data.
     */
    public void refreshData() {

        if (course == null) {
            refreshLayout.setRefreshing(false);
            return;
        }

        if (ElApp.getInstance(getActivity()).getLoginUsers() == null) {
            refreshLayout.setRefreshing(false);
            return;
        }

        ELearningWebService eService = ELearningWebService.getInsance(getActivity());

        ObjectRequest<ElCourse, QXResponse<ElCourse>> request = new ObjectRequest<ElCourse, QXResponse<ElCourse>>() {
            @Override
            public void onRequestStart() {
                // No loading dialog is shown here, so the swipe spinner is the only sign of
                // progress.
                super.onRequestStart();
            }

            @Override
            public void onResponse(QXResponse<ElCourse> response) {
                super.onResponse(response);
                refreshLayout.setRefreshing(false);
                // Without this check a null result would reach initData, which would then do
                // nothing and leave the old course unusable.
                if (response.getResult() != null) {
                    course = response.getResult();
                    initData();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                refreshLayout.setRefreshing(false);
                ToastUtils.getInstance(getActivity()).show(error.getMessage());
            }
        };

        eService.findCourseByCourseId(request, course.getId() + "",
                ElApp.getInstance().getLoginUsers().getColUid() + "");
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onClick(View v) {
        // Acts only on the rating area, and only when isLoginUserCanUse returns true.
        if (v == ratingLayout && isLoginUserCanUse()) {
            ELearningWebService eService = ELearningWebService
                    .getInsance(getActivity());
            ObjectRequest<Order, QXResponse<Order>> request = new ObjectRequest<Order, QXResponse<Order>>() {
                @Override
                public void onResponse(QXResponse<Order> response) {
                    super.onResponse(response);
                    dismissLoadingDialog();
                    if (response.getResult() != null) {
                        Order order = response.getResult();
                        // Only status "2" opens the editor. Any other status, like a null result,
                        // gives the no_course toast.
                        if (order.getStatus().equals("2")) {

                            // An anonymous subclass overrides finishForResult. When the returned
                            // bundle has "isRefresh" set to true, it calls autoRefresh on this
                            // tab's refresh layout; a missing key counts as false.
                            EditEvaluateFragment editEvaluateFragment = new EditEvaluateFragment(
                                    course) {
                                @Override
                                protected void finishForResult(Bundle bundle) {
                                    super.finishForResult(bundle);
                                    boolean isRefresh = bundle.getBoolean(
                                            "isRefresh", false);
                                    if (isRefresh) {
                                        refreshLayout.autoRefresh();
                                    }
                                }
                            };
                            startFragment(editEvaluateFragment);

                        } else {
                            ToastUtils.getInstance(getActivity()).show(
                                    CloudResUtils.getString(R.string.no_course));
                        }
                    } else {
                        ToastUtils.getInstance(getActivity()).show(
                                CloudResUtils.getString(R.string.no_course));
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    dismissLoadingDialog();
                    ToastUtils.getInstance(getActivity()).show(error.getMessage());
                }

                @Override
                public void onRequestStart() {
                    super.onRequestStart();
                    showLoadingDialog();
                }
            };
            // The user id falls back to an empty string when no one is logged in.
            eService.findOderByUserIdByCourseId(
                    request,
                    course.getId() + "",
                    ElApp.getInstance().getLoginUsers() != null ? ElApp
                            .getInstance().getLoginUsers().getColUid() + ""
                            : "");
        }
    }

    private class EvaluateListAdapter extends EXBaseAdapter<ElEvaluate> {
        @Override
        public View getView(int position, View mConvertView, ViewGroup mGroup) {

            if (mConvertView == null) {
                ViewHolder holder = new ViewHolder();
                // Inflated with a null parent, so the item layout's root layout params are not
                // applied against the list.
                mConvertView = View.inflate(getActivity(),
                        R.layout.details_evaluate_item_layout, null);
                holder.userImage = (CircleImageView) mConvertView
                        .findViewById(R.id.userImage);
                holder.userName = (TextView) mConvertView
                        .findViewById(R.id.userName);
                holder.time = (TextView) mConvertView.findViewById(R.id.time);
                holder.keshi = (TextView) mConvertView.findViewById(R.id.keshi);
                holder.content = (TextView) mConvertView
                        .findViewById(R.id.content);

                mConvertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) mConvertView.getTag();
            ElEvaluate elEvaluate = getItem(position);
            if (elEvaluate.getContent() != null) {
                holder.content.setText(elEvaluate.getContent());
            }
            if (elEvaluate.getUser() != null) {
                holder.userName.setText(elEvaluate.getUser().getUserName());
                ExUploadImageUtils
                        .getInstance(getActivity())
                        .display(elEvaluate.getUser().getAvatar(),
                                holder.userImage);
            }
            if (elEvaluate.getCreateTime() != null) {
                long time = elEvaluate.getCreateTime().getTime();
                // Two-digit year, and minutes without seconds.
                SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd HH:mm");
                String day = format.format(time);
                holder.time.setText(day);
            }
            if (elEvaluate.getVideoNum() != null) {
                // The video number is put into the 第…课时 label, so 3 becomes "第3课时".
                holder.keshi.setText("第" + elEvaluate.getVideoNum() + "课时");
            }
            return mConvertView;
        }

        private class ViewHolder {

            public CircleImageView userImage;

            public TextView userName;

            public TextView time;

            public TextView keshi;

            public TextView content;
        }
    }

}
