/*
 * Builds the teacher pager: three tabs that share one user, shown with an indicator, opening on
 * the course tab. The user arrives through the constructor and its JSON arguments, as in the tab
 * fragments, and onPagerPrepared adds the tabs.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.valdavio.littleant.elearning.base.ELearningPagerFragment;
import com.valdavio.littleant.modle.ElUser;

public class TeacherSpacePagerFragment extends ELearningPagerFragment {
    private ElUser user ;
    private static final String USER = "user";

    public TeacherSpacePagerFragment() {
    }

    public TeacherSpacePagerFragment(ElUser user){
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
    public void onPagerPrepared(Bundle savedInstanceState) {
        // Each tab's constructor serializes the user again into its own arguments, so a re-created
        // tab rebuilds its own copy.
        addFragment(new TeacherIntroductionFragment(user));
        addFragment(new TeacherCourseFragment(user));
        addFragment(new TeacherEvaluateFragment(user)) ;
        // Tabs are indexed in the order they are added: introduction 0, courses 1, evaluations 2,
        // so index 1 opens the course list. Reordering the addFragment calls changes which tab
        // this selects.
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
