/*
 * Turns a list of pushed subjects, given directly or read from a class socket message, into one
 * ELearningSubjectDoingFragmentForAnswerType page per subject, in list order. Back goes to the
 * current page first and otherwise closes the pager, so the press never reaches the host.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.valdavio.littleant.elearning.base.ELearningPagerFragment;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.modle.PushSubject;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * The subjects pushed to a class, one answer page each; the pages keep the answers
 * (getSubject, getPicAnswer, getAudioAnswer).
 */
@SuppressLint("ValidFragment")
public class ELearningSubjectDoingPagerFragmentForClass extends ELearningPagerFragment {
    private Long mVid;
    private List<PushSubject> mSubjects;

    public ELearningSubjectDoingPagerFragmentForClass(Long vid, ArrayList<PushSubject> subjects) {
        mVid = vid;
        mSubjects = subjects;
    }

    /**
     * From the class socket's push: the subjects travel under "subjects".
     */
    public ELearningSubjectDoingPagerFragmentForClass(Long vid, JsonProtocol protocol) {
        mVid = vid;
        mSubjects = protocol.getArray("subjects", PushSubject.class);
    }

    @Override
    public void onPagerPrepared(Bundle savedInstanceState) {
        // A null list leaves the pager with no pages.
        if (mSubjects == null) {
            return;
        }
        // A single subject has nothing to swipe to, so its swipe hint is hidden.
        for (PushSubject subject : mSubjects) {
            // The second argument is true only for a list with a single subject.
            addFragment(new ELearningSubjectDoingFragmentForAnswerType(subject, mSubjects.size() < 2));
        }
    }

    @Override
    public boolean back() {
        ElearningBaseFragment page = getCurrentFragment();
        // A page that consumes back stops the press here. Otherwise the whole pager closes.
        if (page != null && page.back()) {
            return true;
        }
        finish();
        // Always true, so back handling never continues past this page.
        return true;
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return "课堂作答";
    }
}
