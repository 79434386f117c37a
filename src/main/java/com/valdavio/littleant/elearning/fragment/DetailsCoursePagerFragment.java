/*
 * Builds a course-details pager with three tabs, introduction, schedule and evaluation, each given
 * the same course. The course comes from the constructor or, after Android re-creates the
 * fragment, from the JSON in the arguments Bundle that onAttach decodes.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.valdavio.littleant.elearning.base.ELearningPagerFragment;
import com.valdavio.littleant.modle.ElCourse;

/********************
 * 课程详细信息 碎片
 **********************/
public class DetailsCoursePagerFragment extends ELearningPagerFragment {
    private ElCourse course;

    public DetailsCoursePagerFragment() {
    }

    /** The course travels in the arguments Bundle, which Android restores when it re-creates the fragment. */
    public DetailsCoursePagerFragment(ElCourse course) {
        this.course = course;
        Bundle bundle = new Bundle();
        bundle.putString("course", JSON.toJSONString(course));
        setArguments(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        // Decodes only when course is still null, so a constructor-built instance keeps its own
        // object.
        if (bundle != null && course == null) {
            course = JSON.parseObject(bundle.getString("course"), ElCourse.class);
        }
    }


    @Override
    public void onPagerPrepared(Bundle savedInstanceState) {
        // The tabs appear in the order of these calls, and each child writes the course into its
        // own arguments again.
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
