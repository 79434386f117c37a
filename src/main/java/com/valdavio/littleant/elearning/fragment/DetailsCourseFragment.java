/*
 * Shows one course's details page. It loads the course by courseId, fills in the price, favourite
 * icon, sign-up count, cover image and title, and places a pager fragment for the course in the
 * activity's courseFragmentLayout container. A second request for the user's order on the course
 * decides whether the sign-up bar or the play button is shown. Taps on sign-up, play and favourite
 * each start their own server request through ELearningWebService. All of them share exCourse, the
 * last course loaded, so they rely on an earlier load having succeeded. A login broadcast and the
 * closing of the sign-up web page both trigger a reload, and back() tells the caller whether the
 * last favourite change removed the course.
 */
package com.valdavio.littleant.elearning.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ELStudentLiveClassFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ELearningWebViewFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ElearningTeacherElearningReviewFragment;
import com.valdavio.littleant.elearning.moudle.Order;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
import com.valdavio.littleant.modle.ElCourse;
import com.valdavio.littleant.modle.ElVideo;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.elearning.utils.ActivityUtils;
import com.valdavio.littleant.utils.EXToastUtils;
import com.valdavio.littleant.elearning.utils.ToastUtils;
import com.utils.ExUploadImageUtils;

public class DetailsCourseFragment extends ElearningBaseFragment implements View.OnClickListener{
    /**
     * Sign-up button. hasmax sets its text and colour, and onClick sends its taps to signUp.
     */
    private TextView baoming;
    private ImageView courseImage;
    private String courseId;
    /**
     * Sign-up bar. It is shown for order status "1", when no order exists and when nobody is
     * logged in; it is hidden for status "2" and when the order lookup fails.
     */
    private LinearLayout bottomLayout;
    private TextView userNum;                       //报名人数
    private FrameLayout collectLayout;            //收藏
    private ImageView image_collect;                    //收藏图片
    /**
     * Sent back as "isRefresh" by back(). It becomes true after a favourite is removed and false
     * after one is added, so only the latest change counts: removing and then re-adding ends as
     * false.
     */
    private boolean isRefresh=false;
    /**
     * Registered in onActivityPrepared and unregistered in onDestroy; the null check there covers
     * a fragment destroyed before registration.
     */
    private LoginSuccess loginSuccess;
    /**
     * Made visible only for order status "2" together with course status "2" or "3".
     */
    private ImageView coursePlayImage;
    private TextView moneyText;
    /**
     * Replaced on every successful course load in initData, refreshData and playCourse. The id,
     * limit and favourite state are read from it, so collect, signUp and refreshBaoMing need a
     * load to have succeeded first.
     */
    private ElCourse exCourse;                      //课程
    /**
     * Made visible once the first course load in initData succeeds.
     */
    private LinearLayout screenView;

    /**
     * Set only by hasmax, and only ever to true. onClick reads it to refuse sign-up locally before
     * signUp asks the server.
     */
    private boolean isCourseFull;

    /**
     * No-argument constructor the framework uses to re-create the fragment; courseId then comes
     * back from the arguments in onAttach.
     */
    public DetailsCourseFragment() {
    }

    /**
     * courseId drives the loads and refreshes, the playback lookup and the sign-up URL. It travels
     * in the arguments Bundle, which Android restores when it re-creates the fragment.
     */
    public DetailsCourseFragment(String courseId) {
        this.courseId=courseId;
        Bundle bundle=new Bundle();
        bundle.putString("courseId",courseId);
        setArguments(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reads courseId back from the arguments, so it is set again after re-creation through the
        // empty constructor. A missing Bundle leaves the field as it was.
        Bundle bundle=getArguments();
        if(bundle!=null){
            courseId=bundle.getString("courseId");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view=inflater.inflate(R.layout.details_course_layout,container,false);
        courseImage= (ImageView) view.findViewById(R.id.courseImage);
        bottomLayout= (LinearLayout) view.findViewById(R.id.bottomLayout);
        screenView= (LinearLayout) view.findViewById(R.id.screenView);
        collectLayout= (FrameLayout) view.findViewById(R.id.collectLayout);
        image_collect= (ImageView) view.findViewById(R.id.image_collect);
        coursePlayImage= (ImageView) view.findViewById(R.id.coursePlayImage);
        moneyText= (TextView) view.findViewById(R.id.moneyText);
        userNum= (TextView) view.findViewById(R.id.userNum);
        baoming= (TextView) view.findViewById(R.id.baoming);
        // All three clickable views share onClick, which tells them apart by object identity.
        baoming.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        coursePlayImage.setOnClickListener(this);
        return view;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // The first load runs here. The receiver registered next triggers later reloads whenever a
        // successful login is broadcast.
        initData();
        loginSuccess = new LoginSuccess();
        getActivity().registerReceiver(loginSuccess, new IntentFilter("isLoginSuccess"));
    }
    private void initData(){
        // The user id is sent as an empty string when nobody is logged in, so the course can be
        // viewed while logged out. The dialog opened in onRequestStart closes as soon as the
        // course response arrives, before the order lookup starts.
        ELearningWebService.getInsance(getActivity()).findCourseByCourseId(new ObjectRequest<ElCourse, QXResponse<ElCourse>>(){
            @Override
            public void onResponse(QXResponse<ElCourse> elCourseQXResponse) {
                super.onResponse(elCourseQXResponse);
                dismissLoadingDialog();
                // A null result only closes the dialog: the page content is left untouched and
                // exCourse keeps its earlier value.
                if(elCourseQXResponse.getResult()!=null){
                    exCourse=elCourseQXResponse.getResult();
                    int limitPerson = exCourse.getLimitPerson();
                    int studentNum = exCourse.getStudentNum();
                    hasmax(limitPerson, studentNum);
                    screenView.setVisibility(View.VISIBLE);
                    if(getActivity()!=null&&!ActivityUtils.getInstance().isDead(getActivity())){
                        DetailsCoursePagerFragment detailsCoursePagerFragment=new DetailsCoursePagerFragment(exCourse);
                        // The pager goes into the activity's fragment manager, not a child
                        // manager, so onDestroy has to remove it by container id; it replaces the
                        // pager that a re-created activity restored there. State loss is
                        // allowed because the response can arrive after the activity has saved its
                        // state.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.courseFragmentLayout,detailsCoursePagerFragment).commitAllowingStateLoss();
                    }
                    //设置课程数据
                    setViewData();
                    //设置报名按钮和播放按钮
                    if(ElApp.getInstance().getLoginUsers() !=null) {
                        // Order status sets the bottom views. "1" shows the sign-up bar and hides
                        // play. "2" hides the bar, hides play for course status "1" and shows it
                        // for "2" or "3". No order shows the bar. Any other order or course status
                        // leaves the views as they were.
                        ELearningWebService.getInsance(getActivity()).findOderByUserIdByCourseId(new ObjectRequest<Order, QXResponse<Order>>() {
                            @Override
                            public void onResponse(QXResponse<Order> exOrderQXResponse) {
                                super.onResponse(exOrderQXResponse);
                                if (exOrderQXResponse.getResult() != null) {
                                    Order exOrder = exOrderQXResponse.getResult();
                                    if (exOrder.getStatus().equals("1")) {
                                        bottomLayout.setVisibility(View.VISIBLE);
                                        coursePlayImage.setVisibility(View.GONE);
                                    } else if (exOrder.getStatus().equals("2")) {
                                        bottomLayout.setVisibility(View.GONE);
                                        if (exCourse.getCourseStatus().equals("1")) {
                                            coursePlayImage.setVisibility(View.GONE);
                                        } else if (exCourse.getCourseStatus().equals("2")) {
                                            coursePlayImage.setVisibility(View.VISIBLE);
                                        } else if (exCourse.getCourseStatus().equals("3")) {
                                            coursePlayImage.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    bottomLayout.setVisibility(View.VISIBLE);
                                    coursePlayImage.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                super.onErrorResponse(volleyError);
                                // When the lookup fails, neither the sign-up bar nor the play
                                // button is offered.
                                bottomLayout.setVisibility(View.GONE);
                                coursePlayImage.setVisibility(View.GONE);
                                ToastUtils.getInstance(getActivity()).show(volleyError.getMessage());
                                Log.d("kk", "149");
                            }
                        }, courseId, ElApp.getInstance().getLoginUsers() != null ? ("" + ElApp.getInstance().getLoginUsers().getColUid()) : "");
                    }else {
                        // A logged-out user always sees the sign-up bar and never the play button.
                        bottomLayout.setVisibility(View.VISIBLE);
                        coursePlayImage.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                showLoadingDialog();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissLoadingDialog();
                ToastUtils.getInstance(getActivity()).show(volleyError.getMessage());
            }
        }, courseId, ElApp.getInstance().getLoginUsers() != null ? ("" + ElApp.getInstance().getLoginUsers().getColUid()) : "");
    }

    private void setViewData() {
        // Each view is overwritten only when its value is present, so a course missing a field
        // keeps what an earlier load showed.
        if(exCourse !=null) {
            //设置价格
            if(exCourse.getIsFree()!=null) {
                // isFree "2" shows the money, so money 99 gives "¥99". "1" shows "¥ 0", but only
                // when money is non-null. Any other value leaves the price text unchanged.
                if (exCourse.getIsFree().equals("2")) {
                    if(exCourse.getMoney()!=null) {
                        moneyText.setText("¥" + exCourse.getMoney());
                    }
                } else if (exCourse.getIsFree().equals("1")) {
                    if (exCourse.getMoney() != null) {
                        moneyText.setText("¥ 0");
                    }
                }
            }
            //设置收藏状态
            if (exCourse.getIsCollect()) {
                image_collect.setImageResource(R.drawable.icon_has_collect);
            } else {
                image_collect.setImageResource(R.drawable.icon_no_collect);
            }
            //设置报名人数
            if(exCourse.getStudentNum()!=0) {
                userNum.setText(exCourse.getStudentNum() + "人报名");
            }
            //设置课程图片
            if(exCourse.getImage()!=null) {
                ExUploadImageUtils.getInstance(getActivity()).display(exCourse.getImage(), courseImage);
                Log.d("kk","image:"+exCourse.getImage());
            }
            //设置标题
            if(exCourse.getCourseName()!=null){
                setTitle(exCourse.getCourseName());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both cleanup steps run only while the activity is alive. The pager from initData sits in
        // the activity's manager, not this fragment's, so it is removed explicitly; then the login
        // receiver is unregistered.
        if(getActivity()!=null&&!ActivityUtils.getInstance().isDead(getActivity())) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.courseFragmentLayout);
            if (fragment != null && !fragment.isDetached()) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            if (loginSuccess != null) {
                getActivity().unregisterReceiver(loginSuccess);
            }
        }
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    //接收广播后刷新页面
    public class LoginSuccess extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra counts as a failure and is ignored.
            boolean isSuccess=intent.getBooleanExtra("isSuccess",false);
            if(isSuccess){
                refreshData();
            }
        }
    }

    //重新获取课程数据并刷新页面
    public void refreshData(){
        // Needs a logged-in user, whose id is sent with the request. The course is asked for by
        // courseId, so no earlier load is needed. It runs after a login broadcast and when the
        // sign-up page closes.
        ELearningWebService.getInsance(getActivity()).findCourseByCourseId(new ObjectRequest<ElCourse, QXResponse<ElCourse>>(){
            @Override
            public void onResponse(QXResponse<ElCourse> elCourseQXResponse) {
                super.onResponse(elCourseQXResponse);
                if(elCourseQXResponse.getResult()!=null){
                    exCourse =elCourseQXResponse.getResult();
                    int limitPerson = exCourse.getLimitPerson();
                    int studentNum = exCourse.getStudentNum();
                    hasmax(limitPerson, studentNum);
                    // refreshBaoMing(false) reads the exCourse just stored and opens no second
                    // dialog. Its response closes the dialog opened in onRequestStart, so the
                    // dialog stays up until the order lookup ends.
                    refreshBaoMing(false);
                    //设置课程数据
                    setViewData();
                }else {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                showLoadingDialog();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissLoadingDialog();
                ToastUtils.getInstance(getActivity()).show(volleyError.getMessage());
            }
        }, courseId,""+ElApp.getInstance().getLoginUsers().getColUid());
    }

    @Override
    public boolean back() {
        // Returning true marks the back press as handled here. With isRefresh the result Bundle
        // carries isRefresh=true; otherwise the fragment simply finishes.
        if(isRefresh) {
            Bundle bundle=new Bundle();
            bundle.putBoolean("isRefresh",true);
            finishForResult(bundle);
        }else {
            finish();
        }
        return true;
    }
    //判断当前报名人数是否超过设置的人数
    private void hasmax(int limitPerson,int studentPerson){
        // A limit of 0 or less means no limit. Limit 30 with 30 students sets isCourseFull; limit
        // 30 with 29 does not. The flag is never cleared in this class, so once it is set the
        // button stays grey with 名额已满; until then it shows 立即报名 on a coloured background.
        if(limitPerson>0) {
            if (studentPerson >= limitPerson) {
                isCourseFull = true;
            }
        }
        if(isCourseFull){
            baoming.setBackgroundColor(Color.parseColor("#dfdfdf"));
            baoming.setText("名额已满");
        }else {
            baoming.setBackgroundColor(Color.parseColor("#F56A55"));
            baoming.setText("立即报名");
        }
    }
    public void refreshBaoMing(final boolean isShowLoading){
        // Uses the same order-to-view mapping as the lookup in initData, but keyed by exCourse's
        // id instead of courseId, so a course must be loaded and a user logged in. isShowLoading
        // only decides whether the dialog opens. The dialog is always dismissed, which also closes
        // one opened by the caller.
        ELearningWebService.getInsance(getActivity()).findOderByUserIdByCourseId(new ObjectRequest<Order, QXResponse<Order>>(){
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                if(isShowLoading)
                    showLoadingDialog();
            }

            @Override
            public void onResponse(QXResponse<Order> exOrderQXResponse) {
                super.onResponse(exOrderQXResponse);
                dismissLoadingDialog();
                if (exOrderQXResponse.getResult() != null) {
                    Order exOrder = exOrderQXResponse.getResult();
                    if (exOrder.getStatus().equals("1")) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        coursePlayImage.setVisibility(View.GONE);
                    } else if (exOrder.getStatus().equals("2")) {
                        bottomLayout.setVisibility(View.GONE);
                        if (exCourse.getCourseStatus().equals("1")) {
                            coursePlayImage.setVisibility(View.GONE);
                        } else if (exCourse.getCourseStatus().equals("2")) {
                            coursePlayImage.setVisibility(View.VISIBLE);
                        } else if (exCourse.getCourseStatus().equals("3")) {
                            coursePlayImage.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    coursePlayImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissLoadingDialog();
                ToastUtils.getInstance(getActivity()).show(volleyError.getMessage());
                bottomLayout.setVisibility(View.GONE);
                coursePlayImage.setVisibility(View.GONE);
            }
        },""+ exCourse.getId(),""+ElApp.getInstance().getLoginUsers().getColUid());
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless isLoginUserCanUse() returns true. The sign-up button first checks
        // the cached isCourseFull so it can refuse without a request; otherwise signUp checks
        // again with the server.
        if(isLoginUserCanUse()) {
            if (v == baoming) {
                if (isCourseFull) {
                    EXToastUtils.getInstance(getActivity()).show(getString(R.string.enough_people_to_reach));
                } else {
                    Log.d("kk", "url:" + App.EL_Recharge_URL + "pay/createOrder.jsp?userId=" + ElApp.getInstance().getLoginUsers().getColUid() + "&courseId=" + courseId);
                    signUp();
                }
            } else if (v == coursePlayImage) {
                playCourse();
            } else if (v == collectLayout) {
                collect();
            }
        }
    }
    //获取当前课程报名状态，是否超出了限制人数
    private void signUp(){
        // Asks the server for the current enrolment of courseId and compares it with the limit
        // cached in exCourse: a full course is refused, otherwise the sign-up page opens. A null
        // result only closes the dialog.
        ELearningWebService.getInsance(getActivity()).findBuyCourseLimit(new ObjectRequest<ElCourse, QXResponse<ElCourse>>(){
            @Override
            public void onResponse(QXResponse<ElCourse> elCourseQXResponse) {
                super.onResponse(elCourseQXResponse);
                dismissLoadingDialog();
                // The count comes fresh from the server, but the limit is the one cached in
                // exCourse. With limit 20, a count of 20 shows the full toast and 19 opens the
                // page; limit 0 always opens it.
                ElCourse course = elCourseQXResponse.getResult();
                if(course!=null) {
                    int studentNum = course.getStudentNum();
                    int limitPerson=exCourse.getLimitPerson();
                    if (limitPerson == 0) {
                        baoming();
                    } else {
                        if (studentNum >= limitPerson) {
                            EXToastUtils.getInstance(getActivity()).show(getString(R.string.enough_people_to_reach));
                        } else {
                            baoming();
                        }
                    }
                }
            }

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                showLoadingDialog();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissLoadingDialog();
                EXToastUtils.getInstance(getActivity()).show(volleyError.getMessage());
            }
        },courseId);
    }
    //报名
    private void baoming(){
        // Opens the sign-up web page with the user id and courseId as query parameters. Each time
        // that page is destroyed, whether or not an order was made, this fragment reloads the
        // course and order state and broadcasts isSignUp. A logged-in user is needed.
        startFragment(new ELearningWebViewFragment(App.EL_Recharge_URL + "pay/createOrder.jsp?userId=" + ElApp.getInstance().getLoginUsers().getColUid() + "&courseId=" + courseId) {
            @Override
            public void onDestroy() {
                super.onDestroy();
                refreshData();
                //发送刷新报名列表的广播
                sendMyCourseBoardcast();
            }

            @Override
            protected boolean refreshable() {
                return false;
            }
        });
    }
    //播放课程
    private void playCourse(){
        // Reloads the course first, which also replaces exCourse, so the video list and states are
        // current. Only the first video is used. Status "1" shows a not-started toast, "2" saves
        // watch history and then opens the live class, and "3" opens the recorded review. Any
        // other status, an empty list or a null result only closes the dialog.
        ELearningWebService.getInsance(getActivity()).findCourseByCourseId(new ObjectRequest<ElCourse, QXResponse<ElCourse>>(){
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                showLoadingDialog();
            }

            @Override
            public void onResponse(QXResponse<ElCourse> courseQXResponse) {
                super.onResponse(courseQXResponse);
                if(courseQXResponse.getResult()!=null) {
                    exCourse =courseQXResponse.getResult();
                    //取第一个视频，根据其状态（未开始、直播中、点播）决定如何处理
                    if(courseQXResponse.getResult().getVideos()!=null&&courseQXResponse.getResult().getVideos().size()!=0) {
                        final ElVideo video= courseQXResponse.getResult().getVideos().get(0);
                        if(video.getVideoStatus().equals("1")){
                            dismissLoadingDialog();
                            ToastUtils.getInstance(getActivity()).show(CloudResUtils.getString(R.string.The_live_broadcast_it_started_yet));
                        }else if(video.getVideoStatus().equals("2")){
                            // The live class opens only after the history save succeeds; a failed
                            // save just closes the dialog without a message. The class gets the
                            // video's virtual class id, its user's antUid and "C".
                            ELearningWebService.getInsance(getActivity()).saveWatchHistory(new ObjectRequest<Boolean, QXResponse<Boolean>>(){
                                @Override
                                public void onResponse(QXResponse<Boolean> booleanQXResponse) {
                                    super.onResponse(booleanQXResponse);
                                    dismissLoadingDialog();
                                    //进入播放界面
                                    startFragment(new ELStudentLiveClassFragment( video.getVirtual_classId(),video.getUser().getAntUid(),"C"));
                                }

                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    super.onErrorResponse(volleyError);
                                    dismissLoadingDialog();
                                }
                            },video.getId(),ElApp.getInstance(getActivity()).getLoginUsers().getColUid()+"");
                        }else if(video.getVideoStatus().equals("3")){
                            dismissLoadingDialog();
                            //视频点播
                            startFragment(new ElearningTeacherElearningReviewFragment(video.getVirtual_classId(),video.getName()));
                        }else{
                            dismissLoadingDialog();
                        }
                    }else{
                        dismissLoadingDialog();
                    }
                }else{
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissLoadingDialog();
                ToastUtils.getInstance(getActivity()).show(volleyError.getMessage());
                Log.d("kk", "399");
            }
        },courseId,""+ ElApp.getInstance().getLoginUsers().getColUid());
    }
    //收藏、取消收藏
    private void collect(){
        //收藏课程
        if(!exCourse.getIsCollect()) {
            ELearningWebService.getInsance(getActivity()).addCollection(new ObjectRequest<Boolean, QXResponse<Boolean>>() {
                @Override
                public void onResponse(QXResponse<Boolean> elCourseQXResponse) {
                    super.onResponse(elCourseQXResponse);
                    dismissLoadingDialog();
                    if(elCourseQXResponse.getResult())
                    {
                        exCourse.setIsCollect(true);
                        ToastUtils.getInstance(getActivity()).show(CloudResUtils.getString(R.string.Successful_collection));
                        setViewData();
                        // Adding the course back cancels an earlier removal, so back() then
                        // reports no change.
                        isRefresh=false;
                    }
                }
                @Override
                public void onRequestStart() {
                    super.onRequestStart();
                    showLoadingDialog();
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed add only closes the dialog, with no toast, unlike a failed removal.
                    super.onErrorResponse(volleyError);
                    dismissLoadingDialog();
                }
            }, ""+exCourse.getId(),""+ElApp.getInstance().getLoginUsers().getColUid());
        }
        //取消收藏课程
        else {
            ELearningWebService.getInsance(getActivity()).updateCollection(new ObjectRequest<Boolean, QXResponse<Boolean>>(){
                @Override
                public void onRequestStart() {
                    super.onRequestStart();
                    showLoadingDialog();
                }

                @Override
                public void onResponse(QXResponse<Boolean> booleanQXResponse) {
                    super.onResponse(booleanQXResponse);
                    dismissLoadingDialog();
                    if(booleanQXResponse.getResult()){
                        exCourse.setIsCollect(false);
                        ToastUtils.getInstance(getActivity()).show(CloudResUtils.getString(R.string.Abolish_successful_collection));
                        setViewData();
                        // After a removal, back() hands isRefresh to the caller.
                        isRefresh=true;
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    dismissLoadingDialog();
                    ToastUtils.getInstance(getActivity()).show(volleyError.getMessage());
                    Log.d("kk", "455");
                }
            }, ""+exCourse.getId(),""+ElApp.getInstance().getLoginUsers().getColUid());
        }
    }
    private void hasBuy(){
        ELearningWebService.getInsance(getActivity()).findOderByUserIdByCourseId(new ObjectRequest<Order, QXResponse<Order>>(){
            @Override
            public void onResponse(QXResponse<Order> exOrderQXResponse) {
                super.onResponse(exOrderQXResponse);
                if(exOrderQXResponse.getResult()!=null) {
                    Order exOrder = exOrderQXResponse.getResult();
                    if (exOrder.getStatus().equals("1")) {
                        baoming();
                    } else if (exOrder.getStatus().equals("2")) {
                        EXToastUtils.getInstance(getActivity()).show("已经够买过");
                        refreshData();
                    }
                }else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    coursePlayImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                bottomLayout.setVisibility(View.GONE);
                coursePlayImage.setVisibility(View.GONE);
                ToastUtils.getInstance(getActivity()).show(volleyError.getMessage());
                Log.d("kk","149");
            }
        },courseId,ElApp.getInstance().getLoginUsers()!=null?(""+ElApp.getInstance().getLoginUsers().getColUid()):"");
    }
    //发送广播刷新报名课程列表
    private void sendMyCourseBoardcast() {
        // Sent with action "isSignUp" and isSuccess=true each time the sign-up page closes, so on
        // its own it does not mean an order was completed.
        Intent intent = new Intent("isSignUp");
        intent.putExtra("isSuccess", true);
        getActivity().sendBroadcast(intent);
    }
}
