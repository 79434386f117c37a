package com.valdavio.littleant.elearning.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningPagerItemFragment;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
import com.valdavio.littleant.modle.ElUser;

/**
 * Shows the user's self-introduction, with a placeholder when there is none.
 */
public class TeacherIntroductionFragment extends ELearningPagerItemFragment{
    private TextView teacherIntroduction ,kemu ;
    private ElUser user ;
    public TeacherIntroductionFragment(ElUser user){
        this.user =user ;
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

    /**
     * A null user leaves the text view as laid out. Null or empty content falls back to the
     * placeholder string.
     */
    private void setViewData(){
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
        return CloudResUtils.getString(R.string.Teacher_introduction);
    }
}
