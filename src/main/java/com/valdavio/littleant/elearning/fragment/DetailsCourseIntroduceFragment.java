/*
 * Shows one course's introduction page: the price, name, description, a date-and-rating line and a
 * list of teachers. The user can pull to refresh it from the server or tap a teacher to open that
 * teacher's space. The course comes from the constructor or, after Android re-creates the
 * fragment, from the JSON in the arguments Bundle that onAttach decodes. onCreateContentView must
 * bind the views before onActivityPrepared calls initData, which writes the course into them.
 * onRefresh swaps in the server's copy of the course and runs initData again.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningPagerItemFragment;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.elearning.utils.ActivityUtils;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
import com.valdavio.littleant.modle.ElCourse;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.widget.CircleImageView;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;
import com.utils.ExUploadImageUtils;

import java.text.SimpleDateFormat;

public class DetailsCourseIntroduceFragment extends ELearningPagerItemFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set by the constructor, decoded in onAttach, or replaced by a refresh response; while it is
     * null, initData leaves every view at its layout default.
     */
    private ElCourse course;

    /**
     * Android needs a no-argument constructor to re-create the fragment; course then stays null
     * until onAttach reads the arguments.
     */
    public DetailsCourseIntroduceFragment() {
    }

    /** The course travels in the arguments Bundle, which Android restores when it re-creates the fragment. */
    public DetailsCourseIntroduceFragment(ElCourse course) {
        this.course = course;
        Bundle bundle = new Bundle();
        bundle.putString("course", JSON.toJSONString(course));
        setArguments(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        // Decodes only when course is still null, so an instance built with the constructor keeps
        // the object it was given rather than a parsed copy.
        if (bundle != null && course == null) {
            course = JSON.parseObject(bundle.getString("course"), ElCourse.class);
        }
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        initData();
    }

    private void initData() {
        if (course != null) {
            // An isFree of "2" shows the money after a yuan sign, "1" shows a fixed zero price,
            // and any other value leaves the price text as it was; both branches act only when a
            // money value is present.
            if (course.getIsFree() != null) {
                if (course.getIsFree().equals("2")) {
                    if (course.getMoney() != null) {
                        money.setText("¥" + course.getMoney());
                    }
                } else if (course.getIsFree().equals("1")) {
                    if (course.getMoney() != null) {
                        money.setText("¥ 0");
                    }
                }
            }
            // A null description and an empty one both fall back to the same no-description
            // resource string.
            if (course.getContent() != null) {
                if (!course.getContent().equals("")) {
                    courseContent.setText(course.getContent());
                } else {
                    courseContent.setText(CloudResUtils.getString(R.string.There_is_no_description_of_the_course));
                }
            } else {
                courseContent.setText(CloudResUtils.getString(R.string.There_is_no_description_of_the_course));
            }
            if (course.getCourseName() != null) {
                courseName.setText(course.getCourseName());
            }
            // isSeries picks the date format: "1" gives month and day for start and end, "2" gives
            // the start with time of day and the end as time only, and "3" or "4" give the
            // creation time with a publish label; other values leave courseNum unchanged.
            if (course.getIsSeries().equals("1")) {
                if (course.getStartTime() != null && course.getEndTime() != null) {
                    long startTime = course.getStartTime().getTime();
                    long endTime = course.getEndTime().getTime();
                    // DateFormat.format accepts a Long as epoch milliseconds, so the raw getTime()
                    // values can be passed without building Date objects again.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
                    String st = simpleDateFormat.format(startTime);
                    String et = simpleDateFormat.format(endTime);
                    // The rating is the average appended with a literal ".0", so an average of 4
                    // reads "4.0".
                    courseNum.setText(getString(R.string.start_time) + st + " - " + et + "  " + course.getEvaluateAvgNum() + ".0评分");
                }
            } else if (course.getIsSeries().equals("2")) {
                if (course.getStartTime() != null && course.getEndTime() != null) {
                    long startTime = course.getStartTime().getTime();
                    long endTime = course.getEndTime().getTime();
                    SimpleDateFormat startDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
                    SimpleDateFormat endDateFormat = new SimpleDateFormat("HH:mm");
                    String st = startDateFormat.format(startTime);
                    String et = endDateFormat.format(endTime);
                    // Example: a start of 5 March 09:00 and an end of 10:30 the same day render as
                    // "03月05日 09:00 - 10:30".
                    courseNum.setText(getString(R.string.start_time) + st + " - " + et + "    " + course.getEvaluateAvgNum() + ".0评分");
                } else if (course.getStartTime() != null && course.getEndTime() == null) {
                    long startTime = course.getStartTime().getTime();
                    SimpleDateFormat startDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
                    String st = startDateFormat.format(startTime);
                    courseNum.setText(getString(R.string.start_time) + st + "    " + course.getEvaluateAvgNum() + ".0评分");
                }
            } else if (course.getIsSeries().equals("3") || course.getIsSeries().equals("4")) {
                // This branch reads the creation time instead of the start and end times.
                long startTime = course.getCreateTime().getTime();
                SimpleDateFormat startDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
                String st = startDateFormat.format(startTime);
                courseNum.setText("发布时间:" + st + "    " + course.getEvaluateAvgNum() + ".0评分");
            }
            // The teacher section shows only for a non-empty list; a new adapter is built on each
            // run, so a refresh replaces the rows rather than appending to them.
            if (course.getUsers() != null && course.getUsers().size() > 0) {
                shoukeLayout.setVisibility(View.VISIBLE);
                teacherListAdapter = new TeacherListAdapter();
                listView.setAdapter(teacherListAdapter);
                teacherListAdapter.addAll(course.getUsers());
                // With several teachers the publisher name is shown if it is not empty, and with
                // one teacher it is hidden. With several teachers and no publisher, the visibility
                // is left as it was.
                if (course.getUsers().size() > 1) {
                    if (course.getPublisher() != null && !course.getPublisher().equals("")) {
                        groupText.setVisibility(View.VISIBLE);
                        groupText.setText(course.getPublisher());
                    }
                } else if (course.getUsers().size() == 1) {
                    groupText.setVisibility(View.GONE);
                }
            } else {
                shoukeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * Bound in onCreateContentView and null before it runs.
     */
    private TextView courseName;
    private TextView courseNum;
    private TextView money;
    private LinearLayout shoukeLayout;
    private ExSwipeRefreshLayout refreshLayout;
    private ListView listView;
    private TextView groupText;
    private TextView courseContent;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // Passing false for attachToRoot leaves adding the view to the caller.
        View rootView = inflater.inflate(R.layout.course_introduce_layout, container, false);
        courseName = (TextView) rootView.findViewById(R.id.courseName);
        courseNum = (TextView) rootView.findViewById(R.id.courseNum);
        money = (TextView) rootView.findViewById(R.id.money);
        shoukeLayout = (LinearLayout) rootView.findViewById(R.id.shoukeLayout);
        refreshLayout = (ExSwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        groupText = (TextView) rootView.findViewById(R.id.groupText);
        listView = (ListView) rootView.findViewById(R.id.listView);
        courseContent = (TextView) rootView.findViewById(R.id.courseContent);
        // Taps on teacher rows go to onItemClick, and pull gestures go to onRefresh.
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        return rootView;
    }


    @Override
    public String getTitle(Context context) {
        return CloudResUtils.getString(R.string.Course_introduction);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter exists only once initData has found teachers, which is also the only time
        // the list has rows to tap.
        ElUser elUser = teacherListAdapter.getItem(position);
        if (elUser != null) {
            //个人空间
            startFragment(new TeacherSpaceAllFragment("" + elUser.getColUid()));
        }
    }

    /**
     * Created by initData each time teachers are shown, and read by onItemClick to map a tapped
     * position to its user.
     */
    private TeacherListAdapter teacherListAdapter;

    @Override
    public void onRefresh() {
        // Every early return must stop the refresh indicator, or the spinner started by the pull
        // gesture would keep running.
        if (getActivity() == null || ActivityUtils.getInstance().isDead(getActivity())) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // A refresh needs a logged-in user because that user's uid is sent with the request.
        if (ElApp.getInstance(getActivity()).getLoginUsers() == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // Asks for the course by its id on behalf of the logged-in user, with both ids turned into
        // strings by concatenation.
        ELearningWebService.getInsance(getActivity()).findCourseByCourseId(new ObjectRequest<ElCourse, QXResponse<ElCourse>>() {
            @Override
            public void onResponse(QXResponse<ElCourse> response) {
                super.onResponse(response);
                // The indicator is stopped on both success and error.
                refreshLayout.setRefreshing(false);
                // A null result keeps the current course and views as they are.
                if (response.getResult() != null) {
                    course = response.getResult();
                    initData();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                refreshLayout.setRefreshing(false);
            }
        }, course.getId() + "", ElApp.getInstance(getActivity()).getLoginUsers().getColUid() + "");

    }

    /***********************
     * 教师列表适配器
     *************************/
    private class TeacherListAdapter extends EXBaseAdapter<ElUser> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when there is no recycled view; its holder is stored as the
            // view's tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.teacher_listview_item_layout, null);
                holder = new TeacherListAdapter.ViewHolder();
                holder.teacherImage = (CircleImageView) convertView.findViewById(R.id.teacherImage);
                holder.teacherName = (TextView) convertView.findViewById(R.id.teacherName);
                holder.teacherIntroduction = (TextView) convertView.findViewById(R.id.teacherIntroduction);
                convertView.setTag(holder);
            }
            // The shared holder field is reassigned from the tag on every call, so it is valid
            // only within one getView call.
            holder = (TeacherListAdapter.ViewHolder) convertView.getTag();
            ElUser elUser = getItem(position);
            // The avatar is loaded into the circular image view through ExUploadImageUtils.
            ExUploadImageUtils.getInstance(getActivity()).display(elUser.getAvatar(), holder.teacherImage);
            holder.teacherName.setText(elUser.getUserName());
            holder.teacherIntroduction.setText(elUser.getUserContent());
            return convertView;
        }

        private TeacherListAdapter.ViewHolder holder;

        private class ViewHolder {
            public CircleImageView teacherImage;
            public TextView teacherName;
            public TextView teacherIntroduction;
        }
    }
}
