/*
 * Builds a pager of course lists that share one series code and one course class. onAttach
 * restores both from the arguments after re-creation, and onPagerPrepared picks the title from the
 * code before calling initSubject. initFragment then adds one MoreCourseItemFragment per course
 * type, with an unfiltered tab first.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.modle.ElCourseType;

import java.util.List;

public class MoreCoursesFragment extends DiscoveryCourseFragment {

    private String isseries;

    private ElCourseType courseClazz;

    public MoreCoursesFragment() {
    }

    /** Both travel in the arguments Bundle, which Android restores when it re-creates the fragment. */
    public MoreCoursesFragment(String isseries, ElCourseType courseClazz) {
        this.isseries = isseries;
        this.courseClazz = courseClazz;
        Bundle bundle = new Bundle();
        bundle.putString("isseries", isseries);
        bundle.putString("courseClazz", JSON.toJSONString(courseClazz));
        setArguments(bundle);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // isseries always comes from the arguments, and courseClazz is parsed only when the
            // constructor did not set it.
            isseries = bundle.getString("isseries");
            if (courseClazz == null) {
                courseClazz = JSON.parseObject(bundle.getString("courseClazz"), ElCourseType.class);
            }
        }
    }

    @Override
    public void onPagerPrepared(Bundle savedInstanceState) {
        // Codes "1" and "3" share one title, as do "2" and "4"; any other non-empty code leaves
        // the title unset.
        if("1".equals(isseries)) {
            setTitle(getString(R.string.series_of_lessons));
        } else if("2".equals(isseries)) {
            setTitle(getString(R.string.single_class));
        }else if("3".equals(isseries)) {
            setTitle(getString(R.string.series_of_lessons));
        } else if("4".equals(isseries)) {
            setTitle(getString(R.string.single_class));
        } else if("".equals(isseries)) {
            setTitle(getString(R.string.shown_class));
        }
        initSubject();
    }


    @Override
    public boolean isShowLoading() {
        return false;
    }

    @Override
    protected void initFragment(List<ElCourseType> courseTypes) {
        // The null type makes this first tab list all types under the all title; with 3 course
        // types there are 4 tabs.
        addFragment(new MoreCourseItemFragment(null, courseClazz, isseries));
        for (int i = 0, size = courseTypes.size(); i < size; i++) {
            addFragment(new MoreCourseItemFragment(courseTypes.get(i), courseClazz, isseries));
        }
    }

}
