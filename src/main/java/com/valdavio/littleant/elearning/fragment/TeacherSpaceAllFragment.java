/*
 * Loads a teacher by id from the web service, shows the avatar and name, and places a
 * TeacherSpacePagerFragment with introduction, course and evaluation tabs beneath them. The id
 * comes from the constructor and is read again from the arguments in onAttach. onActivityPrepared
 * starts the request, which shows a loading dialog until a response or an error arrives. Only a
 * response with a non-null result reaches setViewData, which checks that the activity is still
 * alive before it touches views or the activity's fragment manager. onDestroy removes whatever
 * fragment then sits in the pager container.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.elearning.utils.ActivityUtils;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.utils.ExUploadImageUtils;

public class TeacherSpaceAllFragment extends ElearningBaseFragment {
    private LinearLayout layout ;
    private ImageView teacherImage ;
    private TextView teacherName ;
    private TeacherSpacePagerFragment teacherSpacePagerFragment ;
    private ElUser user ;
    /**
     * The id sent to findUserById. onAttach overwrites it from the arguments on every attach, so
     * the arguments copy is the one used.
     */
    private String userId ;
    private static final String USER_ID = "userId";

    public TeacherSpaceAllFragment() {
    }

    public  TeacherSpaceAllFragment(String userId){
        this.userId = userId ;
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, userId);
        setArguments(bundle);
    }

    /** The user id travels in the arguments Bundle, which Android restores when it re-creates the fragment. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString(USER_ID);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.teacher_space_all_layout, container, false);

        teacherImage = (ImageView)rootView.findViewById(R.id.teacherImage) ;
        teacherName = (TextView)rootView.findViewById(R.id.teacherName) ;
        layout = (LinearLayout)rootView.findViewById(R.id.layout) ;



        return rootView;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        initTeacher();
    }

    private void initTeacher(){
        // The request object drives the screen: onRequestStart opens the loading dialog, and the
        // response and error callbacks both close it before anything else happens.
        ELearningWebService.getInsance(getActivity()).findUserById(new ObjectRequest<ElUser, QXResponse<ElUser>>() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                showLoadingDialog();
            }

            @Override
            public void onResponse(QXResponse<ElUser> response) {
                super.onResponse(response);
                dismissLoadingDialog();
                // A response whose result is null only closes the dialog. No toast is shown and
                // the screen stays as inflated.
                if (response.getResult()!=null) {
                    user = response.getResult() ;
                    setViewData();
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On a network error the dialog closes and nothing else changes. No retry is
                // attempted.
                dismissLoadingDialog();
            }
        },userId);
    }

    private  void setViewData(){
        // The response can arrive after the user has left the screen, so the activity is checked
        // for null and for ActivityUtils' dead state before views or the fragment manager are
        // used. Failing any of these checks shows the error toast instead.
        if (user!= null&&getActivity()!=null&&!ActivityUtils.getInstance().isDead(getActivity())){
            // The content container is made visible only here, once a user has loaded.
            layout.setVisibility(View.VISIBLE);
            if (user.getAvatar()!=null){
                ExUploadImageUtils.getInstance(getActivity()).display(user.getAvatar(),teacherImage) ;
            }
            if (user.getUserName()!=null){
                teacherName.setText(user.getUserName());
            }
            // The pager is added through the activity's fragment manager, not a child manager, so
            // it stays after this fragment is gone unless onDestroy removes it. It replaces the pager
            // that a re-created activity restored there.
            teacherSpacePagerFragment = new TeacherSpacePagerFragment(user) ;

            // commitAllowingStateLoss lets the replace go through even if the activity state was
            // already saved when the response arrived. The pager may then be missing after a
            // restore.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentLayout, teacherSpacePagerFragment).commitAllowingStateLoss();
        }else {
            ToastUtils.getInstance(getActivity()).show(CloudResUtils.getString(R.string.error_getting_teacher_information));

        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity()!=null&&!ActivityUtils.getInstance().isDead(getActivity())){
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
            if (fragment!=null&&!fragment.isDetached()){
                getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return CloudResUtils.getString(R.string.Teacher);
    }
}
