/*
 * Builds the parameters for each e-learning server call and passes them, along with a
 * caller-supplied callback object, to the private request method. That method sets the method tag,
 * URL and parameters on the callback object and adds it to a Volley RequestQueue, which it fetches
 * from the app's VolleyUtils on first use. Each public method only picks an endpoint constant and
 * parameter names, and results and errors come back through the CSJsonObjectRequest passed in
 * rather than as return values. The paged list queries put their filters into a JSON string under
 * "where", next to the top-level numPerPage and currentPage values.
 */
package com.valdavio.littleant.elearning.service;

import com.android.volley.RequestQueue;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.global.Constants;
import com.valdavio.littleant.elearning.moudle.Advance;
import com.valdavio.littleant.elearning.moudle.Order;
import com.valdavio.littleant.elearning.request.CSJsonObjectRequest;
import com.valdavio.littleant.elearning.request.CSResponse;
import com.valdavio.littleant.modle.ElCourse;
import com.valdavio.littleant.modle.ElCourseType;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.modle.ElVideo;
import com.valdavio.littleant.utils.VolleyUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebImService {
    /**
     * Method tags passed to setRequestMethod; every call here uses POST except the course-type and
     * advert lookups.
     */
    public final static int GET = 0;

    public final static int POST = 1;
    private static final String TAG = "WebImService";
    /**
     * Created by the first getInstance call and returned unchanged by every later call.
     */
    private static WebImService instance = null;

    private WebImService() {
    }

    public static WebImService getInstance() {
        return instance == null ? instance = new WebImService() : instance;
    }

    /**
     * Filled in by the first request rather than the constructor, so ElApp only has to provide its
     * VolleyUtils by the time a request is made.
     */
    private RequestQueue requestQueue;

    /**
     * 通过指定
     * 1.请求类型Tag
     * 2.请求url
     * 3.请求参数param
     * 4.回调函数Request
     * 来进行网络请求。
     */
    private void request(int tag, String url, HashMap<String, String> parmas, CSJsonObjectRequest<?, ?> request) {
        if (requestQueue == null) {
            VolleyUtils volleyUtils = ElApp.getInstance().getVolleyUtils();

            requestQueue = volleyUtils.getRequestQueue();
        }
        // The request object itself carries the method, URL and parameters, so all three are set
        // before it is added to the queue.
        request.setRequestMethod(tag);
        request.setUrl(url);
        request.setParams(parmas);
        requestQueue.add(request);
        // The start callback runs only after the request has been added to the queue.
        request.onRequestStart();
    }

    /**
     * 手机号/学号+密码登录
     *
     * @param colAccount 手机号/学号
     * @param colPasswd  密码
     * @param request    回调
     */
    public void login(String colAccount, String colPasswd, CSJsonObjectRequest<ElUser, CSResponse<ElUser>> request) {
        // The account and password go to the login endpoint as plain POST parameters.
        HashMap<String, String> params = new HashMap<>();
        params.put("colAccount", colAccount);
        params.put("colPasswd", colPasswd);
        request(POST, Constants.LOGIN_URL, params, request);
    }

    /**
     * 查询课程在软件中的分类
     *
     * @param request 回调
     */
    public void findCourseType(CSJsonObjectRequest<ElCourseType, CSResponse<List<ElCourseType>>> request) {
        // No filters are needed, so an empty map is sent instead of any parameters.
        HashMap<String, String> params = new HashMap<>();
        request(GET, Constants.COURSE_CATGORY, params, request);
    }

    /**
     * 查询课程在详情中的广告图
     *
     * @param request 回调
     */
    public void findAdvance(CSJsonObjectRequest<Advance, CSResponse<List<Advance>>> request) {
        HashMap<String, String> params = new HashMap<>();
        request(GET, Constants.All_ADVANCE, params, request);
    }

    /**
     * 根据用户id查询他所发布的课程
     *
     * @param request     回调
     * @param userId      用户id
     * @param courseTypeId 所属的课程类型
     * @param isSeries    是否是系列课
     */
    public void findSelfCourse(CSJsonObjectRequest<ElCourse, CSResponse<List<ElCourse>>> request, String userId, String courseTypeId, String isSeries) {
        HashMap<String, String> params = new HashMap<>();
        // The user id is sent under the key "id", not "userId".
        params.put("id", userId);
        params.put("courseTypeId", courseTypeId);
        params.put("isSeries", isSeries);

        request(POST, Constants.SELF_COURSE, params, request);
    }

    /**
     * 查询课程的详细信息
     *
     * @param request 回调
     * @param id      课程id
     */
    public void findCourseDetailById(CSJsonObjectRequest<ElCourse, CSResponse<ElCourse>> request, String id, String publisher_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("publisher_id", publisher_id);
        request(POST, Constants.FIND_COURSE, params, request);
    }

    /**
     * 根据id查询用户信息
     *
     * @param request 回调
     * @param colUid  用户id
     */
    public void findUserByUserId(CSJsonObjectRequest<ElUser, CSResponse<ElUser>> request, String colUid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("colUid", colUid);
        request(POST, Constants.FIND_USER, params, request);
    }

    /**
     * @param request  回调
     * @param courseId 课程id
     * @param personId 用户id
     */
    public void findOderByUserIdByCourseId(CSJsonObjectRequest<Order, CSResponse<Order>> request, String courseId, String personId) {
        // Looks up the order that links one person to one course; both ids are sent as separate
        // top-level parameters.
        HashMap<String, String> params = new HashMap<>();
        params.put("courseId", courseId);
        params.put("personId", personId);
        request(POST, Constants.FIND_ORDER_COURSE, params, request);
    }

    /**
     * 加入收藏
     *
     * @param request   回调
     * @param course_id 课程
     * @param person_id 用户id
     */
    public void addCollection(CSJsonObjectRequest<Object, CSResponse<Object>> request, String course_id, String person_id) {
        // Uses the same two parameter names as cancelCollection, and only the endpoint constant
        // differs.
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        params.put("person_id", person_id);
        request(POST, Constants.ADDCOLLECTION, params, request);
    }

    /**
     * Only status and person_id go into the JSON "where" filter, and the paging values stay
     * top-level; for example status "1" and person_id "42" give
     * where={"status":"1","person_id":"42"}. If building the JSON throws, the stack trace is
     * printed, no request is queued and the callback never fires.
     */
    public void selectOrder(CSJsonObjectRequest<Order, CSResponse<List<Order>>> request, String currentPage, String numPerPage, String status, String person_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            jsonObject.put("person_id", person_id);
            HashMap<String, String> params = new HashMap<>();
            params.put("where", jsonObject.toString());
            params.put("numPerPage", numPerPage);
            params.put("currentPage", currentPage);
            request(POST, Constants.SELECTORDER, params, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 移除收藏
     *
     * @param request   回调
     * @param course_id 课程id
     * @param person_id 用户id
     */
    public void cancelCollection(CSJsonObjectRequest<Object, CSResponse<Object>> request, String course_id, String person_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        params.put("person_id", person_id);
        request(POST, Constants.CANCELCOLLECTION, params, request);
    }

    public void findVideoById(CSJsonObjectRequest<ElVideo, CSResponse<ElVideo>> request, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        request(POST, Constants.FINDVIDEO, params, request);
    }

    /**
     * Posts a comment with its text and level, tied to a video, its videoNum, the course and the
     * commenting user.
     */
    public void add(CSJsonObjectRequest<Object, CSResponse<Object>> request, String content, String level, String videoId, String userId, String videoNum, String courseId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("courseId", courseId);
        params.put("level", level);
        params.put("videoId", videoId);
        params.put("userId", userId);
        params.put("videoNum", videoNum);
        request(POST, Constants.ADDCOMMENT, params, request);
    }

    /**
     * Grades come back as ElCourseType items, and the call takes no parameters.
     */
    public void getGradeList(CSJsonObjectRequest<ElCourseType, CSResponse<List<ElCourseType>>> request) {
        HashMap<String, String> params = new HashMap<>();
        request(POST, Constants.GET_GRADE, params, request);

    }

    /**
     * Subjects also reuse ElCourseType as the item type and send an empty parameter map.
     */
    public void getSubjectList(CSJsonObjectRequest<ElCourseType, CSResponse<List<ElCourseType>>> request) {
        HashMap<String, String> params = new HashMap<>();
        request(POST, Constants.GET_SUBJECT, params, request);
    }

    /**
     * The courseClass argument is sent as "course_class" inside the filter, while isseries and
     * coursetypeid keep their own names; an empty or failed JSON build means nothing is sent.
     */
    public void getCourseList(CSJsonObjectRequest<ElCourse, CSResponse<List<ElCourse>>> request, String numPerPage, String currentPage, String isseries, String courseClass, String coursetypeid) {
        try {
            JSONObject where = new JSONObject();
            HashMap<String, String> params = new HashMap<>();
            where.put("isseries", isseries);//是否是系列课
            where.put("coursetypeid", coursetypeid);
            where.put("course_class", courseClass);
            params.put("numPerPage", numPerPage);
            params.put("currentPage", currentPage);
            params.put("where", where.toString());
            request(POST, Constants.COURSE_LIST, params, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The page size is fixed at "20", and the id argument becomes person_id inside the filter.
     */
    public void getCollectionCourse(CSJsonObjectRequest<ElCourse, CSResponse<List<ElCourse>>> request, String id, String currentPage, String coursetypeid, String isseries) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("numPerPage", "20");
            params.put("currentPage", currentPage);
            JSONObject where = new JSONObject();
            where.put("person_id", id);
            where.put("coursetypeid", coursetypeid);
            where.put("isseries", isseries);

            params.put("where", where.toString());
            request(POST, Constants.COLLECTION_COURSE, params, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机登陆验证1.发送验证码
     *
     * @param request     回调
     * @param phoneNumber 手机号
     */
    public void sendPhoneYanzheng(CSJsonObjectRequest<Object, CSResponse<Object>> request, String phoneNumber) {
        // First step of phone login: asks the server to send a code to the number, which
        // loginForPhone later posts back.
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        request(POST, Constants.SEND_PHONE_YANZHENG, params, request);
    }

    /**
     * 手机登陆验证2.验证验证码
     *
     * @param request     回调
     * @param phoneNumber 手机号
     * @param message     验证码
     */
    public void loginForPhone(CSJsonObjectRequest<ElUser, CSResponse<ElUser>> request, String phoneNumber, String message) {
        // Second step of phone login: sends the same number with the code the user received and
        // gets an ElUser back through the callback.
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("message", message);
        request(POST, Constants.PHONE_LOGIN, params, request);
    }
}
