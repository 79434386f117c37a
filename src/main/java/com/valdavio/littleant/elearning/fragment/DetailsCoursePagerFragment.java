package com.valdavio.littleant.elearning.fragment;

import android.os.Bundle;

import com.valdavio.littleant.elearning.base.ELearningPagerFragment;
import com.valdavio.littleant.modle.ElCourse;

/********************
 * 课程详细信息 碎片
 **********************/
public class DetailsCoursePagerFragment extends ELearningPagerFragment {
    private ElCourse course;

    public DetailsCoursePagerFragment(ElCourse course) {
        this.course = course;
    }


    @Override
    public void onPagerPrepared(Bundle savedInstanceState) {
        // The order of adding sets the tab order: introduction, schedule, then evaluation. All
        // three tabs share the same course object.
        addFragment(new DetailsCourseIntroduceFragment(course));
        addFragment(new DetailsCourseScheduleFragment(course));
        addFragment(new DetailsCourseEvaluateFragment(course));
    }


    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean hasIndicator() {
        return true;
    }

    @Override
    public boolean isShouldExpand() {
        return true;
    }

}
