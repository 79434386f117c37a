/*
 * Lists the evaluations attached to a teacher in one pager tab, below a header showing how many
 * there are. The user arrives through the constructor and is kept as JSON in the arguments for
 * re-creation. onActivityPrepared first adds the header, then sets EvaluateListAdapter and fills
 * it with the user's evaluations. Each row shows the author's name and avatar, the creation time,
 * a lesson number, the course name and the evaluation text.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningPagerItemFragment;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
import com.valdavio.littleant.modle.ElEvaluate;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.widget.CircleImageView;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;
import com.utils.ExUploadImageUtils;

import java.text.SimpleDateFormat;

public class TeacherEvaluateFragment extends ELearningPagerItemFragment {

    private ExSwipeRefreshLayout refreshLayout  ;
    private ListView listView ;
    private EvaluateListAdapter evaluateListAdapter ;
    /**
     * Set by the constructor or rebuilt in onAttach. setViewData and onActivityPrepared both read
     * its evaluation list.
     */
    private ElUser user ;
    private static final String USER = "user";

    /**
     * Android re-creates fragments through this public no-argument constructor, so after
     * re-creation the user comes only from the arguments.
     */
    public TeacherEvaluateFragment() {
    }

    public  TeacherEvaluateFragment(ElUser user){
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

        // Pull-to-refresh is disabled because the list shows only the evaluations already inside
        // the user object.
        refreshLayout.setCanRefresh(false);
        return rootView;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // The header must be added before setAdapter, because ListView on older platform versions
        // rejects addHeaderView once an adapter is set.
        setViewData();
        evaluateListAdapter = new EvaluateListAdapter();
        listView.setAdapter(evaluateListAdapter);
        // ListView wraps the adapter to draw the header row itself, so positions passed to getView
        // here count evaluations only, without the header.
        evaluateListAdapter.addAll(user.getEvaluates());
    }

    @Override
    public String getTitle(Context context) {
        return CloudResUtils.getString(R.string.Evaluation);
    }

    private void setViewData(){
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.teacher_evaluate_header_layout,null);
        TextView evaluateNum  = (TextView)headerView.findViewById(R.id.evaluateNum);
        // The count is taken from the user's evaluation list once, when the header is built: with
        // 12 evaluations the number 12 sits between the two literals, and it is not updated later.
        evaluateNum.setText("共"+user.getEvaluates().size()+"条评价") ;
        listView.addHeaderView(headerView) ;
    }
    @Override
    protected boolean hasActionBar() {
        return false;
    }



    /**
     * Binds one evaluation row. A recycled row is cleared first and only non-null fields are
     * written, so no value of an earlier item stays.
     */
    private class EvaluateListAdapter extends EXBaseAdapter<ElEvaluate> {


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView==null){
                ViewHolder   viewHolder = new ViewHolder() ;
                convertView = View.inflate(getActivity(), R.layout.teacher_evaluate_item_layout,null) ;
                viewHolder.userImage = (CircleImageView)convertView.findViewById(R.id.userImage) ;
                viewHolder.userName = (TextView)convertView.findViewById(R.id.userName) ;
                viewHolder.time = (TextView)convertView.findViewById(R.id.time) ;
                viewHolder.keshi = (TextView)convertView.findViewById(R.id.keshi) ;
                viewHolder.content = (TextView)convertView.findViewById(R.id.content) ;
                viewHolder.courseName = (TextView)convertView.findViewById(R.id.courseName) ;
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            final ElEvaluate elEvaluate = getItem(position);
            viewHolder.content.setText("");
            viewHolder.userName.setText("");
            viewHolder.userImage.setImageDrawable(null);
            viewHolder.time.setText("");
            viewHolder.keshi.setText("");
            viewHolder.courseName.setText("");
            if (elEvaluate.getContent()!=null){
                viewHolder.content.setText(elEvaluate.getContent());
            }

            if(elEvaluate.getUser()!=null){
                viewHolder.userName.setText(elEvaluate.getUser().getUserName());
                ExUploadImageUtils.getInstance(getActivity()).display(elEvaluate.getUser().getAvatar(), viewHolder.userImage);
            }
            if (elEvaluate.getCreateTime()!=null){
                long createTime = elEvaluate.getCreateTime().getTime();
                // A new SimpleDateFormat is built for each bound row. It uses the device's default
                // locale and time zone, and the year is printed with two digits.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm");
                String time = simpleDateFormat.format(createTime);
                viewHolder.time.setText(time);
            }
            if (elEvaluate.getVideoNum()!=null){
                // The lesson number is placed between fixed prefix and suffix literals, so a value
                // of 3 shows as 3 between them.
                viewHolder.keshi.setText("第"+elEvaluate.getVideoNum()+"课时");
            }
            if (elEvaluate.getCourse()!=null&&elEvaluate.getCourse().getCourseName()!=null){
                String courseName = elEvaluate.getCourse().getCourseName();
                viewHolder.courseName.setText(courseName);
            }


            return convertView;
        }

        /**
         * One instance per inflated row, kept as the row's tag so recycled rows skip findViewById.
         */
        private class ViewHolder{
            public CircleImageView userImage;
            public TextView userName ,time,keshi,courseName,content ;
        }
    }
}
