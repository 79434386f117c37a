/*
 * Shows a course's lessons as a numbered timeline in a pull-to-refresh list and opens the lesson
 * the user taps. The course arrives through the constructor or the arguments Bundle. Once the
 * activity is prepared and a course is present, the fragment fills the adapter from the course's
 * videos, registers two broadcast receivers, and asks the server for the user's order on the
 * course to set isVideoCanPlay. A tap needs a usable login and that flag; series "3" or "4"
 * courses play the lesson URL directly, while other courses first fetch the lesson's live status.
 * Pulling down reloads both the course and the order, and closing a live class opened from here
 * calls autoRefresh on the refresh layout.
 */
package com.valdavio.littleant.elearning.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningPagerItemFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ELStudentLiveClassFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ElearningTeacherElearningReviewFragment;
import com.valdavio.littleant.elearning.moudle.Order;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
import com.valdavio.littleant.modle.ElCourse;
import com.valdavio.littleant.modle.ElVideo;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;

import java.text.SimpleDateFormat;

/**
 * The course comes in through the constructor and also travels in the arguments Bundle, which
 * Android restores when it re-creates the fragment through the empty constructor.
 */
@SuppressLint("ValidFragment")
public class DetailsCourseScheduleFragment extends ELearningPagerItemFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Found in onCreateContentView; refreshData stops its spinner on every path, and
     * ScheduleLiveClassFragment calls autoRefresh on it.
     */
    private ExSwipeRefreshLayout refreshLayout;
    private ListView listView;
    private ElCourse course;//详细课程

    /**
     * Created only in onActivityPrepared, and only when a course is present; the tap and refresh
     * paths read it from then on.
     */
    private ScheduleListAdapter scheduleListAdapter;
    /**
     * Both receivers are created and registered together in onActivityPrepared, so a fragment
     * without a course registers neither, and onDestroy unregisters only those that exist.
     */
    private LoginSuccess loginSuccess;//登录成功的广播
    private BaoMingSuccess baoMingSuccess;
    /**
     * Gates lesson taps in onItemClick; it stays false until an order lookup sets it.
     */
    private boolean isVideoCanPlay = false;//视频是否可播

    /**
     * Used when Android re-creates the fragment; course stays null here until onAttach reads it
     * back from the arguments.
     */
    public DetailsCourseScheduleFragment() {
    }

    public DetailsCourseScheduleFragment(ElCourse course) {
        super();
        this.course = course;
        Bundle bundle = new Bundle();
        // Stored as JSON so that onAttach can rebuild the course after re-creation.
        bundle.putString("course", JSON.toJSONString(course));
        setArguments(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        // Parses only when course is still null, so a course handed to the constructor is kept as
        // is rather than replaced by its JSON copy.
        if (bundle != null && course == null) {
            course = JSON.parseObject(bundle.getString("course"), ElCourse.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks matter because unregistering a receiver that was never registered throws
        // an IllegalArgumentException.
        if (loginSuccess != null) {
            getActivity().unregisterReceiver(loginSuccess);
        }
        if (baoMingSuccess != null) {
            getActivity().unregisterReceiver(baoMingSuccess);
        }
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {

        // Without a course nothing is set up: no adapter, no receivers and no order check.
        if (course != null) {
            loginSuccess = new LoginSuccess();
            baoMingSuccess = new BaoMingSuccess();
            // A broadcast on either action whose isSuccess extra is true re-runs refreshCanPlay,
            // so the play flag follows a new login or sign-up without a manual refresh.
            getActivity().registerReceiver(loginSuccess, new IntentFilter("isLoginSuccess"));
            getActivity().registerReceiver(baoMingSuccess, new IntentFilter("isSignUp"));
            scheduleListAdapter = new ScheduleListAdapter();
            listView.setAdapter(scheduleListAdapter);
            // The list starts from the videos carried in the course object; refreshData later
            // replaces them with the server's copy.
            scheduleListAdapter.addAll(course.getVideos());
            // Until this request answers, isVideoCanPlay stays false, so an early tap shows the
            // not-signed-up toast.
            refreshCanPlay();
        }
    }

    /**
     * Asks the server for the logged-in user's order on this course and sets isVideoCanPlay from
     * it, leaving the list untouched; it runs once at setup and again from both receivers.
     */
    public void refreshCanPlay() {
        if (course != null) {
            // After the callback come the course id and the user's ColUid, both as strings; the
            // user part is an empty string when nobody is logged in.
            ELearningWebService.getInsance(getActivity()).findOderByUserIdByCourseId(new ObjectRequest<Order, QXResponse<Order>>() {
                @Override
                public void onResponse(QXResponse<Order> response) {
                    super.onResponse(response);
                    if (response.getResult() != null) {
                        Order order = response.getResult();
                        // Status "1" clears the flag and "2" sets it; any other status keeps
                        // whatever value the flag already had.
                        if (order.getStatus().equals("1")) {
                            isVideoCanPlay = false;
                        } else if (order.getStatus().equals("2")) {
                            isVideoCanPlay = true;
                        }
                    } else {
                        isVideoCanPlay = false;
                    }
                }

                @Override
                public void onRequestStart() {
                    super.onRequestStart();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    isVideoCanPlay = false;
                    ToastUtils.getInstance(getActivity()).show(error.getMessage());
                }
            }, course.getId() + "", ElApp.getInstance().getLoginUsers() != null ? ElApp.getInstance().getLoginUsers().getColUid() + "" : "");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {

        // Passing false keeps the inflater from adding the view to the container itself.
        View view = inflater.inflate(R.layout.details_course_schedule_layout, container, false);
        refreshLayout = (ExSwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        listView = (ListView) view.findViewById(R.id.listView);
        // The fragment handles both row taps and the pull-to-refresh gesture.
        listView.setOnItemClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.schedule);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //播放视频
        if (!isLoginUserCanUse()) {
            return;
        }
        // Even with a login, a lesson stays closed until an order lookup has set isVideoCanPlay.
        if (!isVideoCanPlay) {
            ToastUtils.getInstance(getActivity()).show(CloudResUtils.getString(R.string.not_signed_up_yet));
            return;
        }
        String isSeries = course.getIsSeries();
        ElVideo video = scheduleListAdapter.getItem(position);
        String outVideoUrl = video.getUrl();
        // Series "3" and "4" also hide the status label in the adapter. Here they skip the status
        // request and play the lesson URL in a player fragment, so a lesson with a null URL does
        // nothing on tap. All other series go through playVideo.
        if (isSeries.equals("3") || isSeries.equals("4")) {
            if(outVideoUrl!=null){
                startFragment(new ElearningMDPlayerFragment(outVideoUrl,video.getName()));
            }
        } else {
            playVideo(position);
        }
    }

    /**
     * Fetches the lesson's current status and branches on it: "1" shows a not-started toast, "2"
     * saves the watch history and then enters the live class, "3" opens the review, and anything
     * else only closes the dialog. The loading dialog opens in onRequestStart, and every branch,
     * including the error paths, closes it.
     */
    private void playVideo(int position) {
        // Declared final so the nested callbacks can read the tapped lesson's id, class id and
        // name.
        final ElVideo video = scheduleListAdapter.getItem(position);
        //先查询该课时的视频状态
        ELearningWebService.getInsance(getActivity()).findVideoById(new ObjectRequest<ElVideo, QXResponse<ElVideo>>() {
            @Override
            public void onResponse(QXResponse<ElVideo> response) {
                super.onResponse(response);
                if (response.getResult() != null) {
                    final ElVideo result = response.getResult();
                    if (result.getVideoStatus().equals("1")) {
                        //1:待直播 2：直播中 3：直播回顾
                        //等于1的时候，提示课程未开始
                        dismissLoadingDialog();
                        ToastUtils.getInstance(getActivity()).show(CloudResUtils.getString(R.string.The_live_broadcast_it_started_yet));
                    } else if (result.getVideoStatus().equals("2")) {
                        //等于2的时候，直播中，此时可以进入课堂
                        ELearningWebService.getInsance(getActivity()).saveWatchHistory(new ObjectRequest<Boolean, QXResponse<Boolean>>() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onResponse(QXResponse<Boolean> response) {
                                super.onResponse(response);
                                dismissLoadingDialog();
                                // Passes this fragment so the live class can refresh the list when
                                // it is destroyed; the class id and teacher id come from the fresh
                                // server result, not from the list item.
                                startFragment(new ScheduleLiveClassFragment(result.getVirtual_classId(), result.getUser().getAntUid(), "C", DetailsCourseScheduleFragment.this));
                            }
                        }, video.getId() + "", ElApp.getInstance(getActivity()).getLoginUsers().getColUid() + "");
                    } else if (result.getVideoStatus().equals("3")) {
                        //等于3的时候，弹出教学回顾
                        dismissLoadingDialog();
                        // The review takes its class id and name from the tapped list item,
                        // whereas the live branch uses the id from the server result.
                        startFragment(new ElearningTeacherElearningReviewFragment(video.getVirtual_classId(),video.getName()));
                    } else {
                        dismissLoadingDialog();
                    }
                } else {
                    dismissLoadingDialog();
                }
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
                ToastUtils.getInstance(getActivity()).show(error.getMessage());
            }
        }, video.getId());
    }

    /**
     * 刷新当前课程的课时列表和报名状态
     */
    public void refreshData() {
        // Each early return still stops the spinner, because it may already be showing from a pull
        // or from autoRefresh.
        if (course == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // A login is required here, unlike in refreshCanPlay, because the course request always
        // sends the user's ColUid.
        if (ElApp.getInstance(getActivity()).getLoginUsers() == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        //先获取该课程所有开课
        ELearningWebService.getInsance(getActivity()).findCourseByCourseId(new ObjectRequest<ElCourse, QXResponse<ElCourse>>() {
            @Override
            public void onResponse(QXResponse<ElCourse> response) {
                super.onResponse(response);
                if (response.getResult() != null) {
                    // The server copy replaces course, so later taps read its isSeries, and the
                    // adapter sizes its timeline from its video list.
                    course = response.getResult();
                    // Clearing before addAll swaps in the new lessons instead of appending them
                    // after the old ones.
                    scheduleListAdapter.clear();
                    scheduleListAdapter.addAll(response.getResult().getVideos());
                    //刷新用户是否已经报名
                    ELearningWebService.getInsance(getActivity()).findOderByUserIdByCourseId(new ObjectRequest<Order, QXResponse<Order>>() {
                        @Override
                        public void onResponse(QXResponse<Order> response) {
                            super.onResponse(response);
                            // The spinner stops only after this second request, or when the course
                            // request fails or returns nothing.
                            refreshLayout.setRefreshing(false);
                            if (response.getResult() != null) {
                                Order order = response.getResult();
                                if (order.getStatus().equals("1")) {
                                    isVideoCanPlay = false;
                                } else if (order.getStatus().equals("2")) {
                                    isVideoCanPlay = true;
                                }
                            } else {
                                isVideoCanPlay = false;
                            }
                        }

                        @Override
                        public void onRequestStart() {
                            super.onRequestStart();
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            refreshLayout.setRefreshing(false);
                            isVideoCanPlay = false;
                            ToastUtils.getInstance(getActivity()).show(error.getMessage());
                        }
                    }, course.getId() + "", ElApp.getInstance().getLoginUsers() != null ? ElApp.getInstance().getLoginUsers().getColUid() + "" : "");
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                refreshLayout.setRefreshing(false);
                ToastUtils.getInstance(getActivity()).show(error.getMessage());
            }
        }, course.getId() + "", ElApp.getInstance().getLoginUsers().getColUid() + "");
    }

    @Override
    public void onRefresh() {
        // Called by the refresh layout when the user pulls the list down.
        refreshData();
    }

    /**
     * 课时列表的adapter
     */
    private class ScheduleListAdapter extends EXBaseAdapter<ElVideo> {

        /**
         * Reuses the row view and its ViewHolder from the view's tag, then sets the connectors,
         * title, status label, time line and number for the lesson at position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.details_course_schedule_item_layout, null);
                holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.leftLayout);
                holder.topView = convertView.findViewById(R.id.topView);
                holder.lineView = convertView.findViewById(R.id.lineView);
                holder.viewLine = convertView.findViewById(R.id.viewLine);
                holder.bottomView = convertView.findViewById(R.id.bottomView);
                holder.position = (Button) convertView.findViewById(R.id.position);
                holder.scheduleName = (TextView) convertView.findViewById(R.id.scheduleName);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.state = (TextView) convertView.findViewById(R.id.state);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ElVideo schedule = getItem(position);
            if (schedule != null) {
                // The connectors depend on the row's place in course.getVideos(), not on the
                // adapter's own count. A single lesson hides both connector ends and the line.
                // With three lessons, row 0 hides topView, row 2 hides bottomView and removes
                // lineView, and row 1 shows all three.
                if (course.getVideos().size() == 1) {//当列表只有一项的时候
                    holder.topView.setVisibility(View.INVISIBLE);
                    holder.bottomView.setVisibility(View.GONE);
                    holder.lineView.setVisibility(View.INVISIBLE);
                } else {
                    holder.leftLayout.setVisibility(View.VISIBLE);
                    if (position == course.getVideos().size() - 1) {
                        holder.bottomView.setVisibility(View.INVISIBLE);
                        holder.topView.setVisibility(View.VISIBLE);
                        holder.lineView.setVisibility(View.GONE);
                    } else if (position == 0) {
                        holder.lineView.setVisibility(View.VISIBLE);
                        holder.topView.setVisibility(View.INVISIBLE);
                        holder.bottomView.setVisibility(View.VISIBLE);
                    } else {
                        holder.topView.setVisibility(View.VISIBLE);
                        holder.lineView.setVisibility(View.VISIBLE);
                        holder.bottomView.setVisibility(View.VISIBLE);
                    }
                }
                //对每一项进行赋值
                if (schedule.getSquence() != null) {
                    if(schedule.getName()!=null){
                        holder.scheduleName.setText("第" + schedule.getSquence() + "课时" + " : "+schedule.getName());
                    }else {
                        holder.scheduleName.setText("第" + schedule.getSquence() + "课时");
                    }
                }
                //判断是否是点播
                //如果是点播
                String isSeries = course.getIsSeries();
                // On-demand series "3" and "4" hide the status label. Other series show status 1,
                // 2 or 3 with its own text and colour, and the title is dimmed while the lesson
                // has not started.
                if ("3".equals(isSeries) || "4".equals(isSeries)) {
                    holder.state.setVisibility(View.GONE);
                } else {//如果是直播
                    //课堂状态
                    if (schedule.getVideoStatus() != null) {
                        if (schedule.getVideoStatus().equals("1")) {
                            holder.state.setVisibility(View.VISIBLE);
                            holder.state.setText("等待开课");
                            holder.state.setTextColor(Color.parseColor("#333333"));
                            holder.scheduleName.setTextColor(Color.rgb(153, 153, 153));
                        } else if (schedule.getVideoStatus().equals("2")) {
                            holder.state.setVisibility(View.VISIBLE);
                            holder.state.setText("正在上课");
                            holder.state.setTextColor(Color.parseColor("#F56A55"));
                            holder.scheduleName.setTextColor(Color.rgb(66, 66, 66));
                        } else if (schedule.getVideoStatus().equals("3")) {
                            holder.state.setVisibility(View.VISIBLE);
                            holder.state.setText("已结课");
                            holder.state.setTextColor(Color.parseColor("#999999"));
                            holder.scheduleName.setTextColor(Color.rgb(66, 66, 66));
                        }
                    }
                }
                // Builds one line from the start date and time, an end time in the pattern " -
                // HH:mm:ss" with no date, and four spaces before the user's name; each part is
                // left out when its field is null.
                String time = "";
                if (schedule.getLiveTime() != null) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String startTime = simpleDateFormat.format(schedule.getLiveTime().getTime());
                    time += startTime;
                }
                if (schedule.getEndTime() != null) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(" - HH:mm:ss");
                    String endTime = simpleDateFormat.format(schedule.getEndTime().getTime());
                    time += endTime;
                }
                if (schedule.getUser() != null) {
                    time += "    " + schedule.getUser().getUserName();
                }
                // viewLine shows only above the first row's time.
                if (position == 0) {
                    holder.viewLine.setVisibility(View.VISIBLE);
                } else {
                    holder.viewLine.setVisibility(View.GONE);
                }
                holder.time.setText(time);
                // The number button shows the 1-based row index, not the lesson's sequence number.
                holder.position.setText((position + 1) + "");
            }
            return convertView;
        }

        /**
         * Holds the row's views, found once per inflated row and kept in its tag.
         */
        private class ViewHolder {
            public LinearLayout leftLayout;
            public View topView;
            public View lineView;
            public View bottomView;
            public View viewLine;//时间上面的view
            public Button position;
            public TextView scheduleName;
            public TextView time;
            public TextView state;
        }
    }



    /**
     * 是否报名成功
     */
    public class BaoMingSuccess extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast whose isSuccess extra is true re-checks the order; a missing extra
            // counts as false.
            if (intent.getBooleanExtra("isSuccess", false)) {
                refreshCanPlay();
            }
        }
    }


    /**
     * 是否登录成功
     */
    public class LoginSuccess extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Follows the same rule as the sign-up receiver, so a login broadcast re-checks the
            // order only when isSuccess is true.
            if (intent.getBooleanExtra("isSuccess", false)) {
                refreshCanPlay();
            }
        }
    }

    /**
     * The live class entered from a lesson: leaving it refreshes the lessons. It is a public static
     * class so that Android can re-create it; one that Android re-created has no schedule to
     * refresh, as the schedule that opened it is gone.
     */
    public static class ScheduleLiveClassFragment extends ELStudentLiveClassFragment {
        /**
         * Null when Android re-created this fragment through the empty constructor, in which case
         * onDestroy skips the refresh.
         */
        private DetailsCourseScheduleFragment schedule;

        public ScheduleLiveClassFragment() {
        }

        public ScheduleLiveClassFragment(long vid, long teacherId, String type, DetailsCourseScheduleFragment schedule) {
            super(vid, teacherId, type);
            this.schedule = schedule;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (schedule != null) {
                // Reads the outer fragment's private refreshLayout directly, which Java allows
                // from a nested class.
                schedule.refreshLayout.autoRefresh();
            }
        }
    }
}
