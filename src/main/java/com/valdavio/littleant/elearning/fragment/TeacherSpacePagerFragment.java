package com.valdavio.littleant.elearning.fragment;

import android.os.Bundle;

import com.valdavio.littleant.elearning.base.ELearningPagerFragment;
import com.valdavio.littleant.modle.ElUser;

/**
 * Holds three tabs that share one user object: introduction, courses and evaluations.
 */
public class TeacherSpacePagerFragment extends ELearningPagerFragment {
    private ElUser user ;
    public TeacherSpacePagerFragment(ElUser user){
        this.user =user ;
    }
    @Override
    public void onPagerPrepared(Bundle savedInstanceState) {
        addFragment(new TeacherIntroductionFragment(user));
        addFragment(new TeacherCourseFragment(user));
        addFragment(new TeacherEvaluateFragment(user)) ;
        // Index 1 opens on the course tab, the second one added.
        setCurrentItem(1);
    }

    @Override
    protected boolean hasIndicator() {
        return true;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public boolean isShouldExpand() {
        return true;
    }
}
