/*
 * Shows a teacher's introduction text in one pager tab, or a fixed resource string when the user
 * has none. The user comes through the constructor, or is rebuilt from its JSON arguments in
 * onAttach, before onActivityPrepared fills the text.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningPagerItemFragment;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
import com.valdavio.littleant.modle.ElUser;

public class TeacherIntroductionFragment extends ELearningPagerItemFragment{
    private TextView teacherIntroduction ,kemu ;
    private ElUser user ;
    private static final String USER = "user";

    /**
     * Android re-creates fragments through this public no-argument constructor, so the user then
     * comes only from the arguments.
     */
    public TeacherIntroductionFragment() {
    }

    public TeacherIntroductionFragment(ElUser user){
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
        View rootView =inflater.inflate(R.layout.teacher_introduction_layout,container,false) ;

        teacherIntroduction = (TextView)rootView.findViewById(R.id.teacherIntroduction) ;
        kemu = (TextView)rootView.findViewById(R.id.kemu) ;


        return rootView;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        setViewData();
    }

    private void setViewData(){
        // A null user leaves the text view as the layout defines it. An introduction that is null
        // and one that is an empty string both lead to the fallback string.
        if (user!=null){
            if (user.getUserContent()!=null&&!user.getUserContent().equals("")){
                teacherIntroduction.setText(user.getUserContent());
            }else {
                teacherIntroduction.setText(CloudResUtils.getString(R.string.The_teacher_introduced_no));
            }
        }
    }
    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public String getTitle(Context context) {
        // The title is looked up through CloudResUtils rather than through the context passed in.
        return CloudResUtils.getString(R.string.Teacher_introduction);
    }
}
