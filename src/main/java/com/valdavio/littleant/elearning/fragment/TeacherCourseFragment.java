/*
 * Shows a teacher's courses as a list inside one pager tab, where tapping a row opens that
 * course's detail screen. The teacher arrives through the constructor, which also stores it as
 * JSON in the arguments, and onAttach rebuilds it from there when needed. onCreateContentView
 * finds the views first, and onActivityPrepared then fills CourseListAdapter from the user's
 * course list, so the user must be set before that call. The adapter formats each course's time
 * according to its series code and shows a marker image for codes 3 and 4.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningPagerItemFragment;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
import com.valdavio.littleant.modle.ElCourse;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;

import java.text.SimpleDateFormat;

/**
 * The fragment is its own item click listener, so rows open detail screens without a separate
 * listener object.
 */
public class TeacherCourseFragment extends ELearningPagerItemFragment implements AdapterView.OnItemClickListener{
    private ExSwipeRefreshLayout refreshLayout  ;
    private ListView listView ;
    private CourseListAdapter courseListAdapter ;
    /**
     * Set by the constructor or rebuilt in onAttach. Both onActivityPrepared and the adapter's
     * divider check read its course list, so it has to be non-null by the time the list is bound.
     */
    private ElUser user ;
    /**
     * Key for the user JSON in the arguments Bundle, written by the constructor and read by
     * onAttach.
     */
    private static final String USER = "user";

    /**
     * Android re-creates fragments through this public no-argument constructor, so after
     * re-creation the user can come only from the arguments.
     */
    public TeacherCourseFragment() {
    }

    public  TeacherCourseFragment(ElUser user){
        this.user =user ;
        Bundle bundle = new Bundle();
        bundle.putString(USER, JSON.toJSONString(user));
        setArguments(bundle);
    }

    /**
     * The user travels in the arguments Bundle as JSON; it is read back only when the fragment was
     * re-created, so a live one keeps sharing its caller's user.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null && user == null) {
            user = JSON.parseObject(bundle.getString(USER), ElUser.class);
        }
    }
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView =inflater.inflate(R.layout.details_course_schedule_layout,container,false) ;

        refreshLayout = (ExSwipeRefreshLayout)rootView.findViewById(R.id.refreshLayout) ;
        listView = (ListView)rootView.findViewById(R.id.listView) ;
        listView.setOnItemClickListener(this);
        // Pull-to-refresh is switched off because the rows come only from the course list already
        // carried by the user, and nothing here reloads it.
        refreshLayout.setCanRefresh(false);
        return rootView;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {

        courseListAdapter = new CourseListAdapter();
        listView.setAdapter(courseListAdapter);
        courseListAdapter.addAll(user.getCourses());
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public String getTitle(Context context) {
        return CloudResUtils.getString(R.string.All_courses);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight to an adapter item because this list has no header view. A
        // null item is skipped instead of opening a detail screen without an id.
        ElCourse elCourse  = courseListAdapter.getItem(position) ;
        if(elCourse != null){
            startFragment(new DetailsCourseFragment(elCourse.getId())) ;
        }

    }






    /**
     * Binds one course row through a ViewHolder kept as the row's tag, so findViewById runs only
     * when a row is first inflated and recycled rows reuse the views they hold.
     */
    private class CourseListAdapter extends EXBaseAdapter<ElCourse> {



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView==null){
              ViewHolder   viewHolder = new ViewHolder() ;
                convertView = View.inflate(getActivity(), R.layout.teacher_course_item_layout,null) ;
                viewHolder.kemu = (TextView)convertView.findViewById(R.id.kemu) ;
                viewHolder.courseName = (TextView)convertView.findViewById(R.id.courseName) ;
                viewHolder.lineView  = convertView.findViewById(R.id.lineView) ;
                viewHolder.time = (TextView)convertView.findViewById(R.id.time) ;
                viewHolder.numCourse = (TextView)convertView.findViewById(R.id.numCourse) ;
                viewHolder.money = (TextView)convertView.findViewById(R.id.money) ;
                viewHolder.numUser = (TextView)convertView.findViewById(R.id.numUser) ;
                viewHolder.im_is_vclass = (ImageView) convertView.findViewById(R.id.im_is_vClass);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            ElCourse elCourse = getItem(position);
            if (elCourse!=null){
                // The time text depends on the series code. For '1' it shows only the start and
                // end days, as MM/dd-MM/dd followed by two spaces. For '2' it shows the start day
                // and time plus only the end time. For '3' or '4' it shows the creation time. Any
                // other code sets no time text.
                if (elCourse.getIsSeries()!=null){
                    if (elCourse.getIsSeries().equals("1")) {  //阶段课
                        if (elCourse.getStartTime() != null && elCourse.getEndTime() != null) {
                            long sTime = elCourse.getStartTime().getTime();
                            long eTime = elCourse.getEndTime().getTime();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd");
                            String startTime = simpleDateFormat.format(sTime);
                            String endTime = simpleDateFormat.format(eTime);
                            viewHolder.time.setText(startTime + "-" + endTime + "  ");
                        }
                    }else if (elCourse.getIsSeries().equals("2")) {  //单次课
                        if (elCourse.getStartTime() != null && elCourse.getEndTime() != null) {
                            long sTime = elCourse.getStartTime().getTime();
                            long eTime = elCourse.getEndTime().getTime();
                            // For code '2', a start at 09:00 and an end at 10:30 give MM/dd
                            // 09:00-10:30, where the month and day are the start's; the end's day
                            // is not printed. With no end time, only the start is shown, padded
                            // with spaces.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm");
                            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm");
                            String startTime = simpleDateFormat.format(sTime);
                            String endTime = simpleDateFormat2.format(eTime);
                            viewHolder.time.setText(startTime + "-" + endTime);
                        }else if (elCourse.getStartTime() != null && elCourse.getEndTime() == null){
                            long sTime = elCourse.getStartTime().getTime();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm");
                            String startTime = simpleDateFormat.format(sTime);
                            viewHolder.time.setText(startTime + "    ");
                        }
                    }else if (elCourse.getIsSeries().equals("3") || elCourse.getIsSeries().equals("4")){//视屏课
                        long sTime = elCourse.getCreateTime().getTime();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm");
                        String startTime = simpleDateFormat.format(sTime);
                        viewHolder.time.setText(startTime + "    ");
                    }

                    // The marker image is shown for codes '3' and '4' and hidden for every other
                    // non-null code. When the code is null, this block is skipped and the
                    // visibility is not touched.
                    if (elCourse.getIsSeries().equals("3") || elCourse.getIsSeries().equals("4")){
                        viewHolder.im_is_vclass.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.im_is_vclass.setVisibility(View.GONE);
                    }

                }

                // The subject label is set to GONE rather than left empty when the course has no
                // type or the type has no name, so it takes no room in the row.
                if (elCourse.getCourseType()!=null&&elCourse.getCourseType().getName()!=null){
                    viewHolder.kemu.setVisibility(View.VISIBLE);
                    viewHolder.kemu.setText(elCourse.getCourseType().getName());
                }else {
                    viewHolder.kemu.setVisibility(View.GONE);
                }
                if (elCourse.getCourseName()!=null){
                    viewHolder.courseName.setText(elCourse.getCourseName());
                }
                if (elCourse.getVideoNum()!=null){
                    viewHolder.numCourse.setText(elCourse.getVideoNum()+"课时");
                }
                if (elCourse.getMoney()!=null){
                    // The money value is joined to the currency sign by string concatenation, so a
                    // value of 99 shows as ¥99.
                    viewHolder.money.setText("¥"+elCourse.getMoney());
                }
                viewHolder.numUser.setText(elCourse.getStudentNum()+"人购买");
            }
            // The divider is hidden on the last row, measured against the user's course list size
            // rather than the adapter count. With five courses, position 4 has no line below it.
            // Both branches set the visibility because rows are recycled.
            if (position==user.getCourses().size()-1){
                viewHolder.lineView.setVisibility(View.GONE);
            }else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Holds the views of one row. It is created once per inflated row and read back through
         * the row's tag.
         */
        private class ViewHolder{
            private TextView kemu ;
            private TextView courseName ;
            private TextView time ;
            private TextView numCourse ;
            private TextView money ;
            private TextView numUser ;
            private View lineView ;
            private ImageView im_is_vclass ;
        }
    }
}
