/*
 * Shows the course home page in a web view and adds a search button to the action bar. When the
 * activity is prepared, it sets the right logo, listens for taps on it and loads the index page; a
 * tap opens a second web view fragment on the search page.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.fragment.classroom.ELearningWebViewFragment;
import com.valdavio.littleant.modle.ElCourseType;

import java.util.ArrayList;
import java.util.List;

public class DisCoveryCourseNewWebViewFragment extends ELearningWebViewFragment implements View.OnClickListener {

    private List<ElCourseType> allClazz = new ArrayList<>();//存放用户所有的班级
    private static final String SP_COURSETYPE = "sp_course_type";//spFile
    private AlertDialog dialog;
    private ElCourseType currentClazz, allCourseType;//当前的班级

    @Override
    protected void onActivityPrepared(Bundle data) {
        super.onActivityPrepared(data);
        setRightLogo(R.drawable.icon_search_elearning);
        getRightLogo().setOnClickListener(this);
        initSubject();
    }


    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    protected boolean hasBackLogo() {
        return false;
    }
    @Override
    public void onClick(View v) {
        // The search URL and the home URL are both built on ElApp.ELEARNING_PHONE_SERVICE_ROOT, so
        // changing that root moves both pages together.
        if (v == getRightLogo()) {//点击跳转搜索
            startFragment(new ELearningWebViewFragment(ElApp.ELEARNING_PHONE_SERVICE_ROOT + "/" + "permission/elearningSearchCourse"));
        }
    }

    /**
     * 加载课程首页
     */
    public void initSubject() {
        // The trailing -1 is part of the fixed index path that loadUrl receives as is.
        String newUrl = ElApp.ELEARNING_PHONE_SERVICE_ROOT + "/" + "elearning/getElearningIndex/-1";
        loadUrl(newUrl);
    }

    @Override
    public boolean back() {
        return false;
    }
}
