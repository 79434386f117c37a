/*
 * Builds and sends every call this client makes to one e-learning web service endpoint. Each
 * public method fills a string map whose "method" entry names the server operation and whose other
 * entries carry that operation's arguments, then passes the map to request(). request() turns the
 * whole map into one fastjson string under the form field "params" and points the caller's
 * ObjectRequest at ElApp.ELWEBSERVICE_URL. It adds an "accessUser" header when ElApp has a
 * logged-in user, then queues the request on the application's Volley queue and calls
 * onRequestStart(). Instances come only from getInsance(), which caches one per application
 * context; an instance built from a null context drops every call. No method returns the server's
 * answer: results reach the caller only through the ObjectRequest it supplied.
 */
package com.valdavio.littleant.elearning.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.moudle.Advance;
import com.valdavio.littleant.elearning.moudle.ELRecharge;
import com.valdavio.littleant.elearning.moudle.Order;
import com.valdavio.littleant.modle.ARRedEnvelopesInfo;
import com.valdavio.littleant.modle.AntLevel;
import com.valdavio.littleant.modle.Apk;
import com.valdavio.littleant.modle.AreaARRedEnvelope;
import com.valdavio.littleant.modle.Book;
import com.valdavio.littleant.modle.ChatGroup;
import com.valdavio.littleant.modle.ClassGroup;
import com.valdavio.littleant.modle.ClazzPushSubject;
import com.valdavio.littleant.modle.CloudFile;
import com.valdavio.littleant.modle.CloudFilePermission;
import com.valdavio.littleant.modle.CloudFileShare;
import com.valdavio.littleant.modle.Course;
import com.valdavio.littleant.modle.DisconnectedVclass;
import com.valdavio.littleant.modle.Duel;
import com.valdavio.littleant.modle.ElCourse;
import com.valdavio.littleant.modle.ElCourseType;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.modle.ElVideo;
import com.valdavio.littleant.modle.Equipment;
import com.valdavio.littleant.modle.Evaluation;
import com.valdavio.littleant.modle.ExmOverallStatistics;
import com.valdavio.littleant.modle.ExmPaper;
import com.valdavio.littleant.modle.ExmPush;
import com.valdavio.littleant.modle.ExmScoreRanking;
import com.valdavio.littleant.modle.Expression;
import com.valdavio.littleant.modle.Favorite;
import com.valdavio.littleant.modle.Gift;
import com.valdavio.littleant.modle.GiftGiven;
import com.valdavio.littleant.modle.Grade;
import com.valdavio.littleant.modle.HandOut;
import com.valdavio.littleant.modle.HomeworkInfo;
import com.valdavio.littleant.modle.KnowledgeClassRecommend;
import com.valdavio.littleant.modle.KnowledgePoint;
import com.valdavio.littleant.modle.LiveCover;
import com.valdavio.littleant.modle.LiveInfo;
import com.valdavio.littleant.modle.LocationInfo;
import com.valdavio.littleant.modle.LoginUser;
import com.valdavio.littleant.modle.Material;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.modle.Notes;
import com.valdavio.littleant.modle.PBClazz;
import com.valdavio.littleant.modle.PersonalCenter;
import com.valdavio.littleant.modle.PushSubject;
import com.valdavio.littleant.modle.Quiz;
import com.valdavio.littleant.modle.RecentSubjects;
import com.valdavio.littleant.modle.RedEnvelopes;
import com.valdavio.littleant.modle.School;
import com.valdavio.littleant.modle.SearchLiveInfo;
import com.valdavio.littleant.modle.Statistics;
import com.valdavio.littleant.modle.Structure;
import com.valdavio.littleant.modle.StructureMember;
import com.valdavio.littleant.modle.Student;
import com.valdavio.littleant.modle.StudyTrack;
import com.valdavio.littleant.modle.SubjectAnswer;
import com.valdavio.littleant.modle.Talk;
import com.valdavio.littleant.modle.TeachPlans;
import com.valdavio.littleant.modle.TeachSchedule;
import com.valdavio.littleant.modle.TeacherSpace;
import com.valdavio.littleant.modle.Topic;
import com.valdavio.littleant.modle.TopicComment;
import com.valdavio.littleant.modle.UserAntLevel;
import com.valdavio.littleant.modle.UserEquipment;
import com.valdavio.littleant.modle.Users;
import com.valdavio.littleant.modle.Video;
import com.valdavio.littleant.modle.VirtualClass;
import com.valdavio.littleant.modle.VirtualClassVo;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.utils.Pagination;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线课堂的webservice
 */
public class ELearningWebService {
    /**
     * Application context this instance was cached under, or null for the instance getInsance()
     * builds when no usable context is given. request() checks it first and silently ends the call
     * when it is null, so an instance built that way never sends anything.
     */
    private Context mContext;

    /**
     * Holds one service per application context. Entries are only added, never removed, and only
     * getInsance() reads or writes the map. The stored keys are application contexts, which live
     * as long as the process, so no Activity is ever kept here.
     */
    private static Map<Context, ELearningWebService> sMap = new HashMap<Context, ELearningWebService>();

    /**
     * Private so that instances come only from getInsance(). The context passed in is already the
     * application context, or null, never the Activity or Service the caller started from.
     */
    private ELearningWebService(Context context) {
        this.mContext = context;
    }

    /**
     * Normalizes to getApplicationContext() so every Activity and Service of one process share one
     * cached service; two Activities calling this both get the same object. When the context or
     * its application context is null, each call builds a fresh, uncached instance whose mContext
     * is null, so its request() returns at once and nothing is sent.
     */
    public static ELearningWebService getInsance(Context context) {
        ELearningWebService service;
        if (context == null || context.getApplicationContext() == null) {
            service = new ELearningWebService(null);
        } else {
            Context appliactionContext = context.getApplicationContext();
            // Both branches end by reading the map, so the object returned is always the one
            // stored for this application context and later calls get that same instance back.
            if (sMap.containsKey(appliactionContext)) {
                service = sMap.get(appliactionContext);
            } else {
                sMap.put(appliactionContext, new ELearningWebService(appliactionContext));
                service = sMap.get(appliactionContext);
            }
        }
        return service;
    }

    /**
     * Shared sender behind every wrapper in this class. The map becomes one form field, e.g.
     * {method=login, username=u} is sent as params={"method":"login","username":"u"}, with keys in
     * HashMap order rather than insertion order. A null params map sets no form parameters at all.
     * Every wrapper passes this as the tag, so a cancel by tag on the Volley queue would match
     * every request sent through this instance at once.
     */
    public void request(Map<String, String> params, ObjectRequest<?, ?> request, Object tag) {
        // The null-context instance stops here: the request is not tagged, given a URL, queued or
        // started, so Volley never delivers a response or an error for it.
        if (mContext == null) {
            return;
        }
        request.setTag(tag);
        // Every operation shares this one URL; the server tells them apart only by the "method"
        // entry inside the JSON, so that string must match the server exactly.
        request.setRequestUrl(ElApp.ELWEBSERVICE_URL);
        if (params != null) {
            Map<String, String> prs = new HashMap<>();
            // fastjson writes the map as one JSON object. With its default settings a null value
            // is left out of the JSON, so a null argument reaches the server as a missing key, not
            // as null.
            prs.put("params", JSON.toJSONString(params));
            request.setParams(prs);
        }

        // The header is only added when a user is logged in; calls made before login, such as
        // login or code requests, go out with no headers set by this method.
        if (ElApp.getInstance(mContext).getLoginUsers() != null) {
            Map<String, String> requestHeaders = new LinkedHashMap<>();
            // The user's colUid is turned into text by concatenation, e.g. 1024 becomes "1024".
            // The check above used getInstance(mContext) and this line uses getInstance(), so both
            // must resolve to the same ElApp for the header to describe the user that was checked.
            requestHeaders.put("accessUser", "" + ElApp.getInstance().getLoginUsers().getColUid());
            request.setHeaders(requestHeaders);
        }
        // 拿到application的请求队列
        ElApp.getInstance().getVolleyUtils().getRequestQueue().add(request);
        // Runs only for requests that were actually queued: the early return for a null context
        // skips it, so it always follows submission to Volley.
        request.onRequestStart();
    }

    /**
     * Sends username and password as entries of the JSON params field. The LoginUser reply arrives
     * through the request object only; nothing here stores it in ElApp, so the accessUser header
     * appears on later calls only once other code records the login.
     */
    public void login(ObjectRequest<LoginUser, QXResponse<LoginUser>> request, String username, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "login");
        params.put("username", username);
        params.put("password", password);
        request(params, request, this);
    }

    /**
     * Pending homework for ident with no page number, so one reply carries whatever the server
     * returns; typed as a list of Course.
     */
    public void getToDoHomeworkList(ObjectRequest<Course, QXResponse<List<Course>>> request, String ident) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getStudentToDoHomeworkList");
        params.put("ident", ident);
        request(params, request, this);
    }

    /**
     * Sends server method getUserHomeworkInfoList, a name that differs from this Java method. The
     * page is pager.getPageNo() turned into text by concatenation, e.g. page 2 is sent as "2"; a
     * null pager throws before anything is built or sent.
     */
    public void getDoneHomeworkList(ObjectRequest<Course, QXResponse<List<Course>>> request, String ident, Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserHomeworkInfoList");
        params.put("ident", ident);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Asks by ident for the count behind server method getUserAntBoinCount; the reply is typed as
     * one Integer wrapped in QXResponse rather than a list.
     */
    public void getUserAntBoinCount(ObjectRequest<Integer, QXResponse<Integer>> request, String ident) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserAntBoinCount");
        params.put("ident", ident);
        request(params, request, this);
    }

    /**
     * One homework record is chosen by four keys together: ident, useDate, courceId and clazzId.
     * The key courceId is sent exactly as spelled here, and a null value among them is dropped
     * from the JSON rather than sent empty.
     */
    public void getHomeworkInfo(ObjectRequest<HomeworkInfo, QXResponse<HomeworkInfo>> request, String ident, String useDate, String courceId,
                                String clazzId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getHomeworkInfo");
        params.put("ident", ident);
        params.put("useDate", useDate);
        params.put("courceId", courceId);
        params.put("clazzId", clazzId);
        request(params, request, this);
    }

    /**
     * Sends server method getVclassLis, matched literally by the server, with the type filter and
     * the pager's page number as text; typed as a list of VirtualClass.
     */
    public void getVclassList(ObjectRequest<VirtualClass, QXResponse<List<VirtualClass>>> request, String ident,
                              String type, Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getVclassLis");
        params.put("ident", ident);
        params.put("type", type);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Unpaged list of VirtualClassVo for ident; no page number is sent, so the server decides how
     * many come back in one reply.
     */
    public void getCurrentVirtualClasses(ObjectRequest<VirtualClassVo, QXResponse<List<VirtualClassVo>>> request, String ident) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getCurrentVirtualClasses");
        params.put("ident", ident);
        request(params, request, this);
    }

    /**
     * Sends nothing but the method name, so the reply cannot depend on a user argument; only the
     * accessUser header, when a user is logged in, identifies the caller.
     */
    public void getOpenCurrentVirtualClasses(ObjectRequest<VirtualClassVo, QXResponse<List<VirtualClassVo>>> request) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getOpenCurrentVirtualClasses");
        request(params, request, this);
    }

    /**
     * Paged videos for ident. The page number is read from pagination at call time and copied into
     * text, so changing that object afterwards does not alter a request already built.
     */
    public void getVideos(ObjectRequest<Video, QXResponse<List<Video>>> request, String ident, Pagination pagination) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getVideos");
        params.put("ident", ident);
        params.put("pageNo", pagination.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Same shape as getVideos, with server method getBooks and a reply typed as a list of Book.
     */
    public void getBooks(ObjectRequest<Book, QXResponse<List<Book>>> request, String ident, Pagination pagination) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getBooks");
        params.put("ident", ident);
        params.put("pageNo", pagination.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Members of one virtual class looked up by vid alone, unpaged, typed as a list of Users; no
     * ident is sent.
     */
    public void getStudentsByVid(ObjectRequest<Users, QXResponse<List<Users>>> request, String vid) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getStudentsByVid");
        params.put("vid", vid);
        request(params, request, this);
    }

    /**
     * Paged evaluations for ident; the pagination object supplies the page number as text.
     */
    public void getEvaluations(ObjectRequest<Evaluation, QXResponse<List<Evaluation>>> request, String ident, Pagination pagination) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getEvaluations");
        params.put("ident", ident);
        params.put("pageNo", pagination.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Unlike the Pagination variants, pageNo arrives as ready-made text and is passed through
     * unchanged, so a null pageNo leaves the key out of the JSON altogether.
     */
    public void getTeachPlansForUser(ObjectRequest<TeachPlans, QXResponse<List<TeachPlans>>> request, String ident, String pageNo) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getTeachPlansForUser");
        params.put("ident", ident);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * Pending subjects of one virtual class vid for ident, unpaged, typed as a list of
     * PushSubject.
     */
    public void getClassToDoSubjects(ObjectRequest<PushSubject, QXResponse<List<PushSubject>>> request, String ident, String vid) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getClassToDoSubjects");
        params.put("ident", ident);
        params.put("vid", vid);
        request(params, request, this);
    }

    /**
     * Paged notes of ident; pageNo is taken as text and not checked or converted here.
     */
    public void getNotesByUser(ObjectRequest<Notes, QXResponse<List<Notes>>> request, String ident, String pageNo) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getNotesByUser");
        params.put("ident", ident);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * Creates a notes entry titled title for ident; the reply is typed as a single Long rather
     * than a Notes object.
     */
    public void createNotes(ObjectRequest<Long, QXResponse<Long>> request, String ident, String title) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "createNotes");
        params.put("ident", ident);
        params.put("title", title);
        request(params, request, this);
    }

    /**
     * Only the picturePath string and the two ids are sent; no file content goes through this
     * call, so the picture must already be stored where that path points.
     */
    public void addPictureNotesItemToNotes(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String notesId, String picturePath) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addPictureNotesItemToNotes");
        params.put("ident", ident);
        params.put("notesId", notesId);
        params.put("picturePath", picturePath);
        request(params, request, this);
    }

    /**
     * Categories of wrongly answered subjects for ident, typed as a paged list of TeachSchedule
     * rather than a type of their own.
     */
    public void getStudentWrongSubjectsCategories(ObjectRequest<TeachSchedule, QXResponse<List<TeachSchedule>>> request, String ident, String pageNo) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getStudentWrongSubjectsCategories");
        params.put("ident", ident);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * Unpaged PushSubject list for ident within one teachScheduleId; the id goes as text with no
     * conversion.
     */
    public void getStudentWrongSubjectsByTeachScheduleId(ObjectRequest<PushSubject, QXResponse<List<PushSubject>>> request, String ident, String teachScheduleId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getStudentWrongSubjectsByTeachScheduleId");
        params.put("ident", ident);
        params.put("teachScheduleId", teachScheduleId);
        request(params, request, this);
    }

    /**
     * Paged topics for ident; pageNo is passed through as given.
     */
    public void getTopics(ObjectRequest<Topic, QXResponse<List<Topic>>> request, String ident, String pageNo) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getTopics");
        params.put("ident", ident);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * Same as getTopics with an added type filter, sent under the distinct server method
     * getTopicsByType.
     */
    public void getTopicsByType(ObjectRequest<Topic, QXResponse<List<Topic>>> request, String ident, String type, String pageNo) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getTopicsByType");
        params.put("ident", ident);
        params.put("type", type);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * Reply typed as a list of plain strings rather than a model class, so callers get the
     * server's text values as they are.
     */
    public void getTeacherClasses(ObjectRequest<String, QXResponse<List<String>>> request, String ident) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getTeacherClasses");
        params.put("ident", ident);
        request(params, request, this);
    }

    /**
     * Reply typed as a list of plain strings for ident, unpaged, like getTeacherClasses.
     */
    public void getTeachScheduleByIdent(ObjectRequest<String, QXResponse<List<String>>> request, String ident) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getTeachScheduleByIdent");
        params.put("ident", ident);
        request(params, request, this);
    }

    /**
     * Server method string getTeachScheduls is sent exactly as written; paged TeachSchedule list
     * for ident.
     */
    public void getTeachScheduls(ObjectRequest<TeachSchedule, QXResponse<List<TeachSchedule>>> request, String ident, String pageNo) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getTeachScheduls");
        params.put("ident", ident);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * Teaching plans of one teachScheduleId for ident; the page number is copied from pager into
     * text at call time.
     */
    public void getTeachPlans(ObjectRequest<TeachPlans, QXResponse<List<TeachPlans>>> request, String ident, String teachScheduleId,
                              Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getTeachPlans");
        params.put("ident", ident);
        params.put("teachScheduleId", teachScheduleId);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Subjects already added under teachScheduleId; same argument pattern as getTeachPlans, typed
     * as PushSubject.
     */
    public void getAddedSubjects(ObjectRequest<PushSubject, QXResponse<List<PushSubject>>> request, String ident,
                                 String teachScheduleId, Pagination pagination) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getAddedSubjects");
        params.put("ident", ident);
        params.put("teachScheduleId", teachScheduleId);
        params.put("pageNo", pagination.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * sids and clazzIds each carry several ids inside one string, so a single call covers many
     * subjects for many classes on one dateTime; the string format is left to the caller and not
     * checked here.
     */
    public void publishHomeworkSubject(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String sids, String clazzIds,
                                       String dateTime) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "publishHomeworkSubject");
        params.put("ident", ident);
        params.put("sids", sids);
        params.put("clazzIds", clazzIds);
        params.put("dateTime", dateTime);
        request(params, request, this);
    }

    /**
     * Homework subjects of one class clazzId on dateTime for ident, paged through pager.
     */
    public void getHomeworkSubjects(ObjectRequest<PushSubject, QXResponse<List<PushSubject>>> request, String ident, String clazzId,
                                    String dateTime, Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getHomeworkSubjects");
        params.put("ident", ident);
        params.put("clazzId", clazzId);
        params.put("dateTime", dateTime);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * No ident is sent: the subject sid, class, course and dateTime alone select the answers,
     * typed as a list of SubjectAnswer.
     */
    public void getHomeworkSubjectAnswers(ObjectRequest<SubjectAnswer, QXResponse<List<SubjectAnswer>>> request, String sid, String clazzId,
                                          String courseId, String dateTime) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getHomeworkSubjectAnswers");
        params.put("sid", sid);
        params.put("clazzId", clazzId);
        params.put("courseId", courseId);
        params.put("dateTime", dateTime);
        request(params, request, this);
    }

    /**
     * The whole correction travels in the one string stuCorrent as built by the caller; this
     * method neither checks nor reshapes it. The key spelling stuCorrent is sent as written.
     */
    public void corretHomework(ObjectRequest<Boolean, QXResponse<Boolean>> request, String stuCorrent) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "corretHomework");
        params.put("stuCorrent", stuCorrent);
        request(params, request, this);
    }

    /**
     * Attaches audio to the homework result hrid; audio is a string, not file bytes, and goes into
     * the JSON unchanged.
     */
    public void addHomeResultAudio(ObjectRequest<Boolean, QXResponse<Boolean>> request, String hrid, String audio) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addHomeResultAudio");
        params.put("hrid", hrid);
        params.put("audio", audio);
        request(params, request, this);
    }

    /**
     * Students of one class looked up by clazzCode, unpaged; no ident is part of the call.
     */
    public void getStudentsByClazzCode(ObjectRequest<Student, QXResponse<List<Student>>> request, String clazzCode) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getStudentsByClazzCode");
        params.put("clazzCode", clazzCode);
        request(params, request, this);
    }

    /**
     * toUids packs all recipients into one string, while name and path describe the single shared
     * plan; reply is a Boolean.
     */
    public void shareTeachPlan(ObjectRequest<Boolean, QXResponse<Boolean>> request, String toUids, String name, String path) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "shareTeachPlan");
        params.put("toUids", toUids);
        params.put("name", name);
        params.put("path", path);
        request(params, request, this);
    }

    /**
     * Five separate string fields describe a link topic for ident; null ones are dropped from the
     * JSON by fastjson's defaults.
     */
    public void addLinkTopic(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String content, String cover, String title,
                             String linkAddress) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addLinkTopic");
        params.put("ident", ident);
        params.put("content", content);
        params.put("cover", cover);
        params.put("title", title);
        params.put("linkAddress", linkAddress);
        request(params, request, this);
    }

    /**
     * Contacts of ident, unpaged, typed as a list of Users.
     */
    public void getUserContacts(ObjectRequest<Users, QXResponse<List<Users>>> request, String ident) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserContacts");
        params.put("ident", ident);
        request(params, request, this);
    }

    /**
     * Keys the user by ident; changePasswordByAccount and changeParentLoginPassword key the user
     * by account instead and use different server methods.
     */
    public void changePassword(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "changePassword");
        params.put("ident", ident);
        params.put("newPassword", newPassword);
        request(params, request, this);
    }

    /**
     * No arguments at all: the reply is the same global list whoever asks, apart from the
     * accessUser header.
     */
    public void getGlobalGrade(ObjectRequest<Grade, QXResponse<List<Grade>>> request) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getGlobalGrade");
        request(params, request, this);
    }

    /**
     * Argument-free like getGlobalGrade, typed as a list of Course.
     */
    public void getGlobalCourse(ObjectRequest<Course, QXResponse<List<Course>>> request) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getGlobalCourse");
        request(params, request, this);
    }

    /**
     * Four filters plus the page number from pager; any null filter is left out of the JSON rather
     * than sent as an empty value.
     */
    public void getBooksByGradeAndCourseAndPublisher(ObjectRequest<Book, QXResponse<List<Book>>> request, String ident, String gradeId,
                                                     String courseId, String publisher, Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getBooksByGradeAndCourseAndPublisher");
        params.put("ident", ident);
        params.put("gradeId", gradeId);
        params.put("courseId", courseId);
        params.put("publisher", publisher);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Grade and course filters for ident with the page number copied from pager into text.
     */
    public void getVideosByGradeAndCourse(ObjectRequest<Video, QXResponse<List<Video>>> request, String ident, String gradeId, String courseId,
                                          Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getVideosByGradeAndCourse");
        params.put("ident", ident);
        params.put("gradeId", gradeId);
        params.put("courseId", courseId);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Server method upadteAvatar is sent as spelled; avatar is a string value, not image data.
     */
    public void upadteAvatar(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String avatar) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "upadteAvatar");
        params.put("ident", ident);
        params.put("avatar", avatar);
        request(params, request, this);
    }

    /**
     * The Topic is turned into JSON here and the map is turned into JSON again in request(), so
     * topicJson reaches the server as a string holding escaped JSON, e.g.
     * "topicJson":"{\"title\":...}". Default fastjson settings apply here, unlike addTalk.
     */
    public void addTopic(ObjectRequest<Boolean, QXResponse<Boolean>> request, Topic topic) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addTopic");
        params.put("topicJson", JSON.toJSONString(topic));
        request(params, request, this);
    }

    /**
     * topicId is a long turned into text by concatenation, e.g. 42 becomes "42"; a primitive
     * cannot be null, so the key is always present.
     */
    public void deleteTopic(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, long topicId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteTopic");
        params.put("ident", ident);
        params.put("topicId", topicId + "");
        request(params, request, this);
    }

    /**
     * Same pattern as deleteTopic: the long topicCommentId is sent as text and always present.
     */
    public void deleteTopicComment(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, long topicCommentId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteTopicComment");
        params.put("ident", ident);
        params.put("topicCommentId", topicCommentId + "");
        request(params, request, this);
    }

    /**
     * All corrections travel in the one string homeSubjectCorrectInfos built by the caller, as
     * opposed to the single stuCorrent of corretHomework.
     */
    public void batchCorretHomework(ObjectRequest<Boolean, QXResponse<Boolean>> request, String homeSubjectCorrectInfos) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "batchCorretHomework");
        params.put("homeSubjectCorrectInfos", homeSubjectCorrectInfos);
        request(params, request, this);
    }

    /**
     * Praise and cancelPraiseForTopic take identical arguments; only the server method name
     * decides which action runs.
     */
    public void praiseForTopic(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String topicId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "praiseForTopic");
        params.put("ident", ident);
        params.put("topicId", topicId);
        request(params, request, this);
    }

    /**
     * Undoes praiseForTopic with the same ident and topicId arguments.
     */
    public void cancelPraiseForTopic(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String topicId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "cancelPraiseForTopic");
        params.put("ident", ident);
        params.put("topicId", topicId);
        request(params, request, this);
    }

    /**
     * toUserId marks whom the comment answers; the reply is typed as a single TopicComment rather
     * than a Boolean.
     */
    public void addTopicCommentAndResponse2(ObjectRequest<TopicComment, QXResponse<TopicComment>> request, String ident, String toUserId,
                                            String topicId, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addTopicCommentAndResponse2");
        params.put("ident", ident);
        params.put("toUserId", toUserId);
        params.put("topicId", topicId);
        params.put("content", content);
        request(params, request, this);
    }

    /**
     * Single Topic looked up by topicId with no ident, so the reply does not depend on a user
     * argument.
     */
    public void getTopicById(ObjectRequest<Topic, QXResponse<Topic>> request, String topicId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getTopicById");
        params.put("topicId", topicId);
        request(params, request, this);
    }

    /**
     * Three update checks exist: this one sends type and the client's version, checkForUpdates2
     * sends type only and checkForUpdates3 sends type plus ident; each is a distinct server method
     * typed as an Apk.
     */
    public void checkForUpdates(ObjectRequest<Apk, QXResponse<Apk>> request, String type, String version) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "checkForUpdates");
        params.put("type", type);
        params.put("version", version);
        request(params, request, this);
    }

    /**
     * Sends only type, no version, so any comparison against the installed version is left to the
     * caller or the server.
     */
    public void checkForUpdates2(ObjectRequest<Apk, QXResponse<Apk>> request, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "checkForUpdates2");
        params.put("type", type);
        request(params, request, this);
    }

    /**
     * Adds ident to the type so the server can answer per user; reply typed as Apk.
     */
    public void checkForUpdates3(ObjectRequest<Apk, QXResponse<Apk>> request, String ident, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "checkForUpdates3");
        params.put("ident", ident);
        params.put("type", type);
        request(params, request, this);
    }

    /**
     * subjectIds packs several ids into one string; the deletion is scoped by ident, class clazzId
     * and dateTime.
     */
    public void deleteHomeworkSubjects(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String clazzId, String subjectIds,
                                       String dateTime) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteHomeworkSubjects");
        params.put("ident", ident);
        params.put("clazzId", clazzId);
        params.put("subjectIds", subjectIds);
        params.put("dateTime", dateTime);
        request(params, request, this);
    }

    /**
     * Both overloads use server method getRecentSubjectsList; this one sends no type key at all,
     * which the server sees as an absent key rather than an empty one.
     */
    public void getRecentSubjectsList(ObjectRequest<RecentSubjects, QXResponse<List<RecentSubjects>>> request, String ident, Pagination page) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getRecentSubjectsList");
        params.put("ident", ident);
        params.put("pageNo", page.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Adds the type filter to the same server method as the overload above.
     */
    public void getRecentSubjectsList(ObjectRequest<RecentSubjects, QXResponse<List<RecentSubjects>>> request, String ident, String type,
                                      Pagination page) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getRecentSubjectsList");
        params.put("ident", ident);
        params.put("type", type);
        params.put("pageNo", page.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Another teacher's subjects for teacherId on dateTime, requested as ident, paged through
     * page.
     */
    public void getOtherTeacherSubjects(ObjectRequest<PushSubject, QXResponse<List<PushSubject>>> request, String ident, String teacherId,
                                        String dateTime, Pagination page) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getOtherTeacherSubjects");
        params.put("ident", ident);
        params.put("teacherId", teacherId);
        params.put("dateTime", dateTime);
        params.put("pageNo", page.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Same argument set as getOtherTeacherSubjects, typed as TeachPlans.
     */
    public void getOtherTeacherTeachPlans(ObjectRequest<TeachPlans, QXResponse<List<TeachPlans>>> request, String ident, String teacherId,
                                          String dateTime, Pagination page) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getOtherTeacherTeachPlans");
        params.put("ident", ident);
        params.put("teacherId", teacherId);
        params.put("dateTime", dateTime);
        params.put("pageNo", page.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Creates a schedule titled title for ident; the reply is typed as the TeachSchedule itself
     * rather than a flag.
     */
    public void addTeachSchedule(ObjectRequest<TeachSchedule, QXResponse<TeachSchedule>> request, String ident, String title) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addTeachSchedule");
        params.put("ident", ident);
        params.put("title", title);
        request(params, request, this);
    }

    /**
     * subjectsIds packs several ids into one string; no ident is sent, only the target
     * teachScheduleId.
     */
    public void copySubjects(ObjectRequest<Boolean, QXResponse<Boolean>> request, String teachScheduleId, String subjectsIds) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "copySubjects");
        params.put("teachScheduleId", teachScheduleId);
        params.put("subjectsIds", subjectsIds);
        request(params, request, this);
    }

    /**
     * Same pattern as copySubjects with the key teachplanIds.
     */
    public void copyTeachPlans(ObjectRequest<Boolean, QXResponse<Boolean>> request, String teachScheduleId, String teachplanIds) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "copyTeachPlans");
        params.put("teachScheduleId", teachScheduleId);
        params.put("teachplanIds", teachplanIds);
        request(params, request, this);
    }

    /**
     * School-wide count keyed only by schoolId, with no ident; reply is one Integer.
     */
    public void getSchoolWeekUploadTeachplansCount(ObjectRequest<Integer, QXResponse<Integer>> request, String schoolId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getSchoolWeekUploadTeachplansCount");
        params.put("schoolId", schoolId);
        request(params, request, this);
    }

    /**
     * Same shape as getSchoolWeekUploadTeachplansCount for subjects.
     */
    public void getSchoolWeekUploadSubjectsCount(ObjectRequest<Integer, QXResponse<Integer>> request, String schoolId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getSchoolWeekUploadSubjectsCount");
        params.put("schoolId", schoolId);
        request(params, request, this);
    }

    /**
     * Same shape, again one Integer per schoolId.
     */
    public void getSchoolTeachingClassCount(ObjectRequest<Integer, QXResponse<Integer>> request, String schoolId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getSchoolTeachingClassCount");
        params.put("schoolId", schoolId);
        request(params, request, this);
    }

    /**
     * Plans of ident on one dateTime, paged through pager.
     */
    public void getTeachPlansByDate(ObjectRequest<TeachPlans, QXResponse<List<TeachPlans>>> request, String ident, String dateTime,
                                    Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getTeachPlansByDate");
        params.put("ident", ident);
        params.put("dateTime", dateTime);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Reply typed as a list of plain strings keyed by schoolId alone.
     */
    public void getSchoolCurrentVirtureClasses(ObjectRequest<String, QXResponse<List<String>>> request, String schoolId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getSchoolCurrentVirtureClasses");
        params.put("schoolId", schoolId);
        request(params, request, this);
    }

    /**
     * vid is already a String, so + "" leaves a real value as it is but turns null into the text
     * null, which, unlike a plain null, is kept in the JSON and reaches the server.
     */
    public void getOnlineClassMessage(ObjectRequest<Message, QXResponse<List<Message>>> request, String vid, Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getOnlineClassMessage");
        params.put("vid", vid + "");
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Same + "" pattern as getOnlineClassMessage: a null huatiId is sent as the text null rather
     * than being left out.
     */
    public void getTopicsByHuatiId(ObjectRequest<Topic, QXResponse<List<Topic>>> request, String huatiId, Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getTopicsByHuatiId");
        params.put("huatiId", huatiId + "");
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * The reply is typed as a raw JSONObject, so callers read fields by name instead of through a
     * model class; a null huatiId is sent as the text null.
     */
    public void getHuatiInfo(ObjectRequest<JSONObject, QXResponse<JSONObject>> request, String huatiId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getHuatiInfo");
        params.put("huatiId", huatiId + "");
        request(params, request, this);
    }

    /**
     * Quizzes ident has asked, paged; the server method name getUserRquestedQuizes is sent exactly
     * as spelled.
     */
    public void getUserRquestedQuizes(ObjectRequest<Quiz, QXResponse<List<Quiz>>> request, String ident, Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserRquestedQuizes");
        params.put("ident", ident);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Quizzes ident has answered, paged; sent as server method getUserAnsweredQuized, spelled as
     * written.
     */
    public void getUserAnsweredQuized(ObjectRequest<Quiz, QXResponse<List<Quiz>>> request, String ident, Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserAnsweredQuized");
        params.put("ident", ident);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Messages under one quizId, paged; getQuizAnswerMessagesDesc takes the same arguments under
     * another server method.
     */
    public void getQuizAnswerMessages(ObjectRequest<Message, QXResponse<List<Message>>> request, String quizId, Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getQuizAnswerMessages");
        params.put("quizId", quizId);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Identical arguments to getQuizAnswerMessages; only the server method name differs.
     */
    public void getQuizAnswerMessagesDesc(ObjectRequest<Message, QXResponse<List<Message>>> request, String quizId, Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getQuizAnswerMessagesDesc");
        params.put("quizId", quizId);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Answered quizzes of one subject sid, paged, with no ident.
     */
    public void getAnsweredQuizBySid(ObjectRequest<Quiz, QXResponse<List<Quiz>>> request, String sid, Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getAnsweredQuizBySid");
        params.put("sid", sid);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * antcoinCount arrives as text and is passed through without any parsing or range check here.
     */
    public void changeAntCoinCount(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String quizId, String antcoinCount) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "changeAntCoinCount");
        params.put("ident", ident);
        params.put("quizId", quizId);
        params.put("antcoinCount", antcoinCount);
        request(params, request, this);
    }

    /**
     * Users who submitted one homework, chosen by teacher, course, class and useDate; no page
     * number.
     */
    public void getHomeworkSubmitUsers(ObjectRequest<Users, QXResponse<List<Users>>> request, String teacherId, String courseId,
                                       String clazzId, String useDate) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getHomeworkSubmitUsers");
        params.put("teacherId", teacherId);
        params.put("courseId", courseId);
        params.put("clazzId", clazzId);
        params.put("useDate", useDate);
        request(params, request, this);
    }

    /**
     * Same four keys as getHomeworkSubmitUsers plus a state filter, under the distinct server
     * method getHomeworkUsers.
     */
    public void getHomeworkUsers(ObjectRequest<Users, QXResponse<List<Users>>> request, String teacherId, String courseId, String clazzId,
                                 String useDate, String state) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getHomeworkUsers");
        params.put("teacherId", teacherId);
        params.put("courseId", courseId);
        params.put("clazzId", clazzId);
        params.put("useDate", useDate);
        params.put("state", state);
        request(params, request, this);
    }

    /**
     * Answers of one userId for a class, course and dateTime; no ident is sent.
     */
    public void getHomeworkSubjectAnswersByUserId(ObjectRequest<SubjectAnswer, QXResponse<List<SubjectAnswer>>> request, String userId,
                                                  String clazzId, String courseId, String dateTime) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getHomeworkSubjectAnswersByUserId");
        params.put("userId", userId);
        params.put("clazzId", clazzId);
        params.put("courseId", courseId);
        params.put("dateTime", dateTime);
        request(params, request, this);
    }

    /**
     * Same as getHomeworkSubjectAnswersByUserId plus a state filter, under its own server method.
     */
    public void getHomeworkSubjectAnswersByUserIdAndState(ObjectRequest<SubjectAnswer, QXResponse<List<SubjectAnswer>>> request, String userId,
                                                          String clazzId, String courseId, String dateTime, String state) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getHomeworkSubjectAnswersByUserIdAndState");
        params.put("userId", userId);
        params.put("clazzId", clazzId);
        params.put("courseId", courseId);
        params.put("dateTime", dateTime);
        params.put("state", state);
        request(params, request, this);
    }

    /**
     * fastjson normally writes a repeated object reference as a $ref marker;
     * DisableCircularReferenceDetect writes every occurrence in full instead, so the Talk must
     * contain no reference cycle for serialization to finish.
     */
    public void addTalk(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, Talk talk) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addTalk");
        params.put("ident", ident);
        params.put("talkJson", JSON.toJSONString(talk, SerializerFeature.DisableCircularReferenceDetect));
        // The same serialization runs a second time just to write a debug line under the tag xgw2;
        // the logged string is not the one placed in params.
        Log.d("xgw2", JSON.toJSONString(talk, SerializerFeature.DisableCircularReferenceDetect));
        request(params, request, this);
    }

    /**
     * Talks of ident, paged through pager.
     */
    public void getUserTalks(ObjectRequest<Talk, QXResponse<List<Talk>>> request, String ident, Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserTalks");
        params.put("ident", ident);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Argument-free list of every KnowledgePoint.
     */
    public void getAllKnowledgePoints(ObjectRequest<KnowledgePoint, QXResponse<List<KnowledgePoint>>> request) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getAllKnowledgePoints");
        request(params, request, this);
    }

    /**
     * pointId + "" turns a null pointId into the text null, while a null isOwmer is left out; the
     * key isOwmer is sent exactly as spelled.
     */
    public void getUserSubjectsByKnowledgePoint(ObjectRequest<PushSubject, QXResponse<List<PushSubject>>> request, String ident,
                                                String pointId, String isOwmer, Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserSubjectsByKnowledgePoint");
        params.put("ident", ident);
        params.put("pointId", pointId + "");
        params.put("isOwmer", isOwmer);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Equipment held by ident, unpaged, typed as UserEquipment.
     */
    public void getUserEquipments(ObjectRequest<UserEquipment, QXResponse<List<UserEquipment>>> request, String ident) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserEquipments");
        params.put("ident", ident);
        request(params, request, this);
    }

    /**
     * Argument-free catalog typed as a list of Equipment.
     */
    public void getAllEquipment(ObjectRequest<Equipment, QXResponse<List<Equipment>>> request) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getAllEquipment");
        request(params, request, this);
    }

    /**
     * userIds and sids each pack several ids into one string while equipmentId is one; the reply
     * is typed as a single Long.
     */
    public void addDuel(ObjectRequest<Long, QXResponse<Long>> request, String ident, String userIds, String sids, String equipmentId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addDuel");
        params.put("ident", ident);
        params.put("userIds", userIds);
        params.put("sids", sids);
        params.put("equipmentId", equipmentId);
        request(params, request, this);
    }

    /**
     * Duels of ident, paged through pager.
     */
    public void getUserDuels(ObjectRequest<Duel, QXResponse<List<Duel>>> request, String ident, Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserDuels");
        params.put("ident", ident);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Keyed by explicit userId and toUserId rather than ident, along with duelId and equipmentId.
     */
    public void refuseDuel(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String toUserId, String duelId,
                           String equipmentId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "refuseDuel");
        params.put("userId", userId);
        params.put("toUserId", toUserId);
        params.put("duelId", duelId);
        params.put("equipmentId", equipmentId);
        request(params, request, this);
    }

    /**
     * sids packs several subject ids into one string; the reply is typed as an Integer, not a
     * Boolean.
     */
    public void recommendSubjects(ObjectRequest<Integer, QXResponse<Integer>> request, String ident, String sids) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "recommendSubjects");
        params.put("ident", ident);
        params.put("sids", sids);
        request(params, request, this);
    }

    /**
     * Handouts of one virtual class vid, paged.
     */
    public void getHandOutsByVid(ObjectRequest<HandOut, QXResponse<List<HandOut>>> request, String vid, Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getHandOutsByVid");
        params.put("vid", vid);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Items of one noteId, typed as HandOut rather than a notes type, paged through pager.
     */
    public void getNotesItemsByNoteId(ObjectRequest<HandOut, QXResponse<List<HandOut>>> request, String noteId, Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getNotesItemsByNoteId");
        params.put("noteId", noteId);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Deletes one notesItemId on behalf of ident.
     */
    public void deleteNotesItem(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String notesItemId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteNotesItem");
        params.put("ident", ident);
        params.put("notesItemId", notesItemId);
        request(params, request, this);
    }

    /**
     * Same as getUserDuels with a type filter, under its own server method.
     */
    public void getUserDuelsByType(ObjectRequest<Duel, QXResponse<List<Duel>>> request, String ident, String type, Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserDuelsByType");
        params.put("ident", ident);
        params.put("type", type);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Both overloads use server method getMaterialsByKnowledgePointId; this one sends no userId
     * key.
     */
    public void getMaterialsByKnowledgePointId(ObjectRequest<Material, QXResponse<List<Material>>> request, String pointId, String type,
                                               Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getMaterialsByKnowledgePointId");
        params.put("pointId", pointId);
        params.put("type", type);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Adds userId to the same server method as the overload above.
     */
    public void getMaterialsByKnowledgePointId(ObjectRequest<Material, QXResponse<List<Material>>> request, String userId,
                                               String pointId, String type, Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getMaterialsByKnowledgePointId");
        params.put("userId", userId);
        params.put("pointId", pointId);
        params.put("type", type);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * Reply is a raw JSONObject keyed by subjectId, read by field name rather than through a model
     * class.
     */
    public void getMaterialInfoBySubjectId(ObjectRequest<JSONObject, QXResponse<JSONObject>> request, String subjectId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getMaterialInfoBySubjectId");
        params.put("subjectId", subjectId);
        request(params, request, this);
    }

    /**
     * The key materiaIds is sent as spelled and packs several ids into one string; scheduleId
     * names the target.
     */
    public void copyMaterialToSchedule(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String materiaIds,
                                       String scheduleId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "copyMaterialToSchedule");
        params.put("userId", userId);
        params.put("materiaIds", materiaIds);
        params.put("scheduleId", scheduleId);
        request(params, request, this);
    }

    /**
     * Server method getMaterialsBySheduleId is sent as spelled; pageNo passes through as text.
     */
    public void getMaterialsBySheduleId(ObjectRequest<Material, QXResponse<List<Material>>> request, String scheduleId, String pageNo) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getMaterialsBySheduleId");
        params.put("scheduleId", scheduleId);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * uid is a long turned into text, e.g. 7 becomes "7", so it is always present.
     */
    public void getKnowledgeClassRecommend(ObjectRequest<KnowledgeClassRecommend, QXResponse<List<KnowledgeClassRecommend>>> request, long uid,
                                           Pagination pager) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getKnowledgeClassRecommend");
        params.put("uid", uid + "");
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * materialJson is already JSON text from the caller, so it ends up nested as a string inside
     * params, like addTopic but serialized by the caller rather than here; reply is a Long.
     */
    public void addWeikeMaterial(ObjectRequest<Long, QXResponse<Long>> request, String ident, String materialJson) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addWeikeMaterial");
        params.put("ident", ident);
        params.put("materialJson", materialJson);
        request(params, request, this);
    }

    /****************** ELearning server api ******************/
    /**
     * 获取礼物
     */
    public void getGift(ObjectRequest<Gift, QXResponse<List<Gift>>> request) {
        // Argument-free gift catalog typed as a list of Gift.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getGift");
        request(params, request, this);
    }

    /**
     * 获取蚁币等级
     */
    public void getUserAntLevel(ObjectRequest<AntLevel, QXResponse<AntLevel>> request, String ident) {
        // Reply typed as a single AntLevel for ident, not a list.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserAntLevel");
        params.put("ident", ident);
        request(params, request, this);
    }

    /**
     * 获取我收到的礼物
     */
    public void getMyReceivedGift(ObjectRequest<Map<String, Object>, QXResponse<List<Map<String, Object>>>> request, String uid, String vid) {
        // Reply items are untyped maps of String to Object, so callers read each field by key.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getMyReceivedGift");
        params.put("uid", uid);
        params.put("vid", vid);
        request(params, request, this);
    }

    /**
     * 按礼物id列出数量
     */
    public void getMyReceivedGiftByGid(ObjectRequest<GiftGiven, QXResponse<List<GiftGiven>>> request, String uid, String vid, String gid) {
        // Narrows getMyReceivedGift to one gift id gid and types the items as GiftGiven.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getMyReceivedGiftByGid");
        params.put("uid", uid);
        params.put("vid", vid);
        params.put("gid", gid);
        request(params, request, this);
    }

    /**
     * 获取讲义列表
     */
    public void getHandOutsByVidAndUid(ObjectRequest<HandOut, QXResponse<List<HandOut>>> request, String vid, String uid, Pagination pager) {
        // Handouts of vid as seen by uid, paged through pager.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getHandOutsByVidAndUid");
        params.put("vid", vid);
        params.put("uid", uid);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * 添加一个用户笔记
     */
    public void addHandOutNote(ObjectRequest<Boolean, QXResponse<Boolean>> request, String handoutId, String uid, String path, String type) {
        // Adds one note at path; addHandOutNoteList takes the same fields but packs several paths
        // into one string under paths.
        Map<String, String> params = new HashMap<>();
        params.put("method", "addHandOutNote");
        params.put("handoutId", handoutId);
        params.put("uid", uid);
        params.put("path", path);
        params.put("type", type);
        request(params, request, this);
    }

    /**
     * 获取直播信息列表
     */
    public void getLiveInfos(ObjectRequest<LiveInfo, QXResponse<List<LiveInfo>>> request, Pagination pager) {
        // Only the page number is sent, so every caller sees the same paged list.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getLiveInfos");
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * 获取直播封面信息
     */
    public void getLiveCover(ObjectRequest<LiveCover, QXResponse<LiveCover>> request, String userId) {
        // Cover of userId, typed as a single LiveCover.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getLiveCover");
        params.put("userId", userId);
        request(params, request, this);
    }

    /**
     * 使用直播封面
     */
    public void useLiveCover(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String cover) {
        // cover is a string value sent as given; reply is a Boolean.
        Map<String, String> params = new HashMap<>();
        params.put("method", "useLiveCover");
        params.put("userId", userId);
        params.put("cover", cover);
        request(params, request, this);
    }

    /**
     * 获取被暂停的课程
     */
    public void getDisconnectedClass(ObjectRequest<DisconnectedVclass, QXResponse<DisconnectedVclass>> request, String userId) {
        // userId + "" turns a null userId into the text null instead of leaving the key out.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getDisconnectedClass");
        params.put("userId", userId + "");
        request(params, request, this);
    }

    /**
     * 关闭课程
     */
    public void closeVirtureClass(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String vid) {
        // Both values go through + "", so a null becomes the text null and is still sent.
        Map<String, String> params = new HashMap<>();
        params.put("method", "closeVirtureClass");
        params.put("userId", userId + "");
        params.put("vid", vid + "");
        request(params, request, this);
    }

    /**
     * 获取红包详情
     */
    public void getRedEnvelopesByUUID(ObjectRequest<RedEnvelopes, QXResponse<RedEnvelopes>> request, String uuid) {
        // uuid + "" sends a null uuid as the text null; reply is a single RedEnvelopes.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getRedEnvelopesByUUID");
        params.put("uuid", uuid + "");
        request(params, request, this);
    }

    /**
     * 判断用户是否有支付密码
     */
    public void hasPayPasswd(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId) {
        // Asks by userId alone; reply is a Boolean.
        Map<String, String> params = new HashMap<>();
        params.put("method", "hasPayPasswd");
        params.put("userId", userId);
        request(params, request, this);
    }

    /**
     * 设置支付密码
     */
    public void setPayPasswd(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String passWord, String payPassword) {
        // Sends passWord and payPassword as two separate keys for userId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "setPayPasswd");
        params.put("userId", userId);
        params.put("passWord", passWord);
        params.put("payPassword", payPassword);
        request(params, request, this);
    }

    /**
     * 发送红包
     */
    public void generateUserRedEnvelopes(ObjectRequest<RedEnvelopes, QXResponse<RedEnvelopes>> request, String payPasswd, String redEnvelopesJson) {
        // redEnvelopesJson is prebuilt JSON text and goes nested as a string; payPasswd travels
        // beside it.
        Map<String, String> params = new HashMap<>();
        params.put("method", "generateUserRedEnvelopes");
        params.put("payPasswd", payPasswd);
        params.put("redEnvelopesJson", redEnvelopesJson);
        request(params, request, this);
    }

    /**
     * 获取统计数据
     */
    public void getStatistics(ObjectRequest<Statistics, QXResponse<Statistics>> request) {
        // Argument-free, typed as a single Statistics object.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getStatistics");
        request(params, request, this);
    }

    /**
     * 添加一个用户多个笔记
     */
    public void addHandOutNoteList(ObjectRequest<Boolean, QXResponse<Boolean>> request, String handoutId, String uid, String paths, String type) {
        // paths carries several note paths in one string, against the single path of
        // addHandOutNote.
        Map<String, String> params = new HashMap<>();
        params.put("method", "addHandOutNoteList");
        params.put("handoutId", handoutId);
        params.put("uid", uid);
        params.put("paths", paths);
        params.put("type", type);
        request(params, request, this);
    }


    /**
     * Groups of virtual class vid as seen by userId; map order does not matter since HashMap fixes
     * none.
     */
    public void getClassGroup(ObjectRequest<ClassGroup, QXResponse<List<ClassGroup>>> request, String userId, String vid) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getClassGroup");
        params.put("vid", vid);
        params.put("userId", userId);
        request(params, request, this);
    }

    /**
     * 获取学习轨迹
     */
    public void getStudyTrack(ObjectRequest<StudyTrack, QXResponse<List<StudyTrack>>> request, String uid, String track) {
        // track is passed as text for uid; reply typed as a list of StudyTrack.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getStudyTrack");
        params.put("uid", uid);
        params.put("track", track);
        request(params, request, this);
    }

    /**
     * 获取所有地区
     */
    public void getSchoolLocations(ObjectRequest<LocationInfo, QXResponse<List<LocationInfo>>> request) {
        // Argument-free list of LocationInfo.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getSchoolLocations");
        request(params, request, this);
    }

    /**
     * 获取所有学校
     */
    public void getSchools(ObjectRequest<School, QXResponse<List<School>>> request, String cityCode) {
        // Schools filtered by cityCode alone.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getSchools");
        params.put("cityCode", cityCode);
        request(params, request, this);
    }

    /**
     * 获取科目
     */
    public void getCourses(ObjectRequest<String, QXResponse<List<String>>> request, String schoolId) {
        // Reply is a list of plain strings for schoolId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getCourses");
        params.put("schoolId", schoolId);
        request(params, request, this);
    }

    /**
     * 获取老师空间信息
     */
    public void getTeacherSpace(ObjectRequest<TeacherSpace, QXResponse<TeacherSpace>> request, String teacherId) {
        // Single TeacherSpace by teacherId; getTeacherSpaceInfo uses another server method with
        // the same argument.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getTeacherSpace");
        params.put("teacherId", teacherId);
        request(params, request, this);
    }

    /**
     * 获取直播列表
     */
    public void getLivedLiveInfos(ObjectRequest<LiveInfo, QXResponse<List<LiveInfo>>> request, String cityCode, String schoolId, String kemu, String pagerNo) {
        // The pagerNo argument is sent under the key pageNo; the other three filters pass through
        // as text.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getLivedLiveInfos");
        params.put("cityCode", cityCode);
        params.put("schoolId", schoolId);
        params.put("kemu", kemu);
        params.put("pageNo", pagerNo);
        request(params, request, this);
    }

    /**
     * 关注老师
     */
    public void follow(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String toUserId) {
        // follow, isFollow and unFollow all take userId and toUserId; only the method name picks
        // the action.
        Map<String, String> params = new HashMap<>();
        params.put("method", "follow");
        params.put("userId", userId);
        params.put("toUserId", toUserId);
        request(params, request, this);
    }

    /**
     * 是否关注老师
     */
    public void isFollow(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String toUserId) {
        // Same two ids as follow; the Boolean reply answers the question rather than reporting an
        // action.
        Map<String, String> params = new HashMap<>();
        params.put("method", "isFollow");
        params.put("userId", userId);
        params.put("toUserId", toUserId);
        request(params, request, this);
    }

    /**
     * 修改个人简介
     */
    public void modifyIntroduction(ObjectRequest<Boolean, QXResponse<Boolean>> request, String teacherId, String introduction) {
        // Keys by teacherId; updateUserIntroducation keys by userId under another server method.
        Map<String, String> params = new HashMap<>();
        params.put("method", "modifyIntroduction");
        params.put("teacherId", teacherId);
        params.put("introduction", introduction);
        request(params, request, this);
    }

    /**
     * 获取老师列表
     */
    public void getTeacherSpaceList(ObjectRequest<TeacherSpace, QXResponse<List<TeacherSpace>>> request, String cityCode, String SchoolId, String kemu, int pagerNo) {
        // Unlike getLivedLiveInfos, the key here is SchoolId with a capital S, and pagerNo is an
        // int turned into text, e.g. 1 becomes "1".
        Map<String, String> params = new HashMap<>();
        params.put("method", "getTeacherSpaceList");
        params.put("cityCode", cityCode);
        params.put("SchoolId", SchoolId);
        params.put("kemu", kemu);
        params.put("pageNo", pagerNo + "");
        request(params, request, this);
    }

    /**
     * 获取我的关注
     */
    public void getMyFollows(ObjectRequest<TeacherSpace, QXResponse<List<TeacherSpace>>> request, String userId) {
        // Followed teachers of userId, unpaged, typed as TeacherSpace.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getMyFollows");
        params.put("userId", userId);
        request(params, request, this);
    }

    /**
     * 取消关注
     */
    public void unFollow(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String toUserId) {
        // Undoes follow with the same two ids.
        Map<String, String> params = new HashMap<>();
        params.put("method", "unFollow");
        params.put("userId", userId);
        params.put("toUserId", toUserId);
        request(params, request, this);
    }

    /**
     * 获取推送题目信息
     */
    public void getClassPushSubject(ObjectRequest<ClazzPushSubject, QXResponse<List<ClazzPushSubject>>> request, String kpId, String classId) {
        // Keyed by kpId and classId, typed as a list of ClazzPushSubject.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getClassPushSubject");
        params.put("kpId", kpId);
        params.put("classId", classId);
        request(params, request, this);
    }

    /**
     * 根据老师id获取学生答题情况知识点
     */
    public void getStudentSubjectKnowLedgePointByTeacherId(ObjectRequest<KnowledgePoint, QXResponse<List<KnowledgePoint>>> request, String teacherId) {
        // Knowledge points keyed by teacherId alone, unpaged.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getStudentSubjectKnowLedgePointByTeacherId");
        params.put("teacherId", teacherId);
        request(params, request, this);
    }

    /**
     * 发送注册验证码
     */
    public void generateRegisterMsgCode(ObjectRequest<Boolean, QXResponse<Boolean>> request, String phoneNumber) {
        // Only phoneNumber is sent; the Boolean reply is the only result this client sees.
        Map<String, String> params = new HashMap<>();
        params.put("method", "generateRegisterMsgCode");
        params.put("phoneNumber", phoneNumber);
        request(params, request, this);
    }

    /**
     * 判断该账号是否已经注册过
     */
    public void isRegisted(ObjectRequest<Boolean, QXResponse<Boolean>> request, String account) {
        // Checks an account string and returns a Boolean.
        Map<String, String> params = new HashMap<>();
        params.put("method", "isRegisted");
        params.put("account", account);
        request(params, request, this);
    }

    /**
     * 注册
     */
    public void register(ObjectRequest<Users, QXResponse<Users>> request, String phoneNumber, String password, String userName, String msgCode) {
        // Sends phone, password, userName and msgCode under server method register; the reply is a
        // single Users.
        Map<String, String> params = new HashMap<>();
        params.put("method", "register");
        params.put("phoneNumber", phoneNumber);
        params.put("password", password);
        params.put("userName", userName);
        params.put("msgCode", msgCode);
        request(params, request, this);
    }

    /**
     * 获取已绑定孩子账号
     */
    public void getBindedChildren(ObjectRequest<Users, QXResponse<List<Users>>> request, long parentId) {
        // parentId is a long turned into text, so it is always present.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getBindedChildren");
        params.put("parentId", parentId + "");
        request(params, request, this);
    }

    /**
     * 根据账号信息获取用户信息
     */
    public void getUserByAccount(ObjectRequest<Users, QXResponse<Users>> request, String account) {
        // account + "" turns a null account into the text null rather than leaving the key out.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserByAccount");
        params.put("account", account + "");
        request(params, request, this);
    }

    /**
     * 申请提交绑定孩子
     */
    public void requestBindStudent(ObjectRequest<Boolean, QXResponse<Boolean>> request, String parentId, String studentId) {
        // Both ids arrive as text; reply is a Boolean.
        Map<String, String> params = new HashMap<>();
        params.put("method", "requestBindStudent");
        params.put("parentId", parentId);
        params.put("studentId", studentId);
        request(params, request, this);
    }

    /**
     * 根据微课题目id获取微课素材
     */
    public void getSubjectWeikeMaterials(ObjectRequest<Material, QXResponse<List<Material>>> request, String subjectId, String pageNo) {
        // Paged list keyed by subjectId, with pageNo passed as text.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getSubjectWeikeMaterials");
        params.put("subjectId", subjectId);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 添加一个微课到题目
     */
    public void addSubjectWeikeMaterial(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String subjectId, String materialJson) {
        // materialJson is caller-built JSON text nested as a string under ident and subjectId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "addSubjectWeikeMaterial");
        params.put("ident", ident);
        params.put("subjectId", subjectId);
        params.put("materialJson", materialJson);
        request(params, request, this);
    }

    /**
     * 忘记密码发送验证码
     */
    public void generateFindParentPasswordMsgCode(ObjectRequest<Boolean, QXResponse<Boolean>> request, String phoneNumber) {
        // Only phoneNumber is sent; nothing here links this call to the validation and change
        // calls that follow.
        Map<String, String> params = new HashMap<>();
        params.put("method", "generateFindParentPasswordMsgCode");
        params.put("phoneNumber", phoneNumber);
        request(params, request, this);
    }

    /**
     * 验证用户输入的手机号和验证码是否正确
     */
    public void validateFindParentMsgCode(ObjectRequest<Boolean, QXResponse<Boolean>> request, String phoneNumber, String code) {
        // Sends phoneNumber and code; any order between this and changeParentLoginPassword is up
        // to the caller and the server, not enforced here.
        Map<String, String> params = new HashMap<>();
        params.put("method", "validateFindParentMsgCode");
        params.put("phoneNumber", phoneNumber);
        params.put("code", code);
        request(params, request, this);
    }

    /**
     * 修改密码
     */
    public void changeParentLoginPassword(ObjectRequest<Boolean, QXResponse<Boolean>> request, String account, String newPassword) {
        // Keys the change by account rather than by ident.
        Map<String, String> params = new HashMap<>();
        params.put("method", "changeParentLoginPassword");
        params.put("account", account);
        params.put("newPassword", newPassword);
        request(params, request, this);
    }

    /**
     * 修改个人昵称
     */
    public void changeUserNick(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String nick) {
        // nick is sent as given for ident.
        Map<String, String> params = new HashMap<>();
        params.put("method", "changeUserNick");
        params.put("ident", ident);
        params.put("nick", nick);
        request(params, request, this);
    }

    /**
     * 家长点赞
     */
    public void vclassParentZanTeacher(ObjectRequest<Boolean, QXResponse<Boolean>> request, String parentId, String vid) {
        // Keyed by parentId and vid; reply is a Boolean.
        Map<String, String> params = new HashMap<>();
        params.put("method", "vclassParentZanTeacher");
        params.put("parentId", parentId);
        params.put("vid", vid);
        request(params, request, this);
    }

    /**
     * 删除直播
     */
    public void delLiveInfo(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String liveIds) {
        // liveIds packs several ids into one string for userId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "delLiveInfo");
        params.put("userId", userId);
        params.put("liveIds", liveIds);
        request(params, request, this);
    }

    /**
     * 删除我的题目
     */
    public void delMySubjects(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String subjects) {
        // subjects packs several ids into one string for userId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "delMySubjects");
        params.put("userId", userId);
        params.put("subjects", subjects);
        request(params, request, this);
    }

    /**
     * 删除素材
     */
    public void deleteMaterial(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String mid) {
        // Deletes one material mid; batchDeleteMaterial takes several in mids.
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteMaterial");
        params.put("ident", ident);
        params.put("mid", mid);
        request(params, request, this);
    }

    /**
     * 素材批量删除
     */
    public void batchDeleteMaterial(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String mids) {
        // mids packs several ids into one string.
        Map<String, String> params = new HashMap<>();
        params.put("method", "batchDeleteMaterial");
        params.put("ident", ident);
        params.put("mids", mids);
        request(params, request, this);
    }

    /**
     * 获取老师空间信息
     */
    public void getTeacherSpaceInfo(ObjectRequest<TeacherSpace, QXResponse<TeacherSpace>> request, String teacherId) {
        // Same argument as getTeacherSpace under another server method.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getTeacherSpaceInfo");
        params.put("teacherId", teacherId);
        request(params, request, this);
    }

    /**
     * 根据老师id获取直播
     */
    public void getLiveInfoByUid(ObjectRequest<LiveInfo, QXResponse<List<LiveInfo>>> request, String userId, String pageNo) {
        // Paged by a pageNo string for userId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getLiveInfoByUid");
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 根据老师id获取素材(老师空间)
     */
    public void getMaterialsByUid(ObjectRequest<Material, QXResponse<List<Material>>> request, String userId, String mtype, String pageNo) {
        // mtype filters the materials of userId; pageNo passes through as text.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getMaterialsByUid");
        params.put("userId", userId);
        params.put("mtype", mtype);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 根据老师id获取题目(老师空间)
     */
    public void getUserSubjectsByUid(ObjectRequest<PushSubject, QXResponse<List<PushSubject>>> request, String userId, String pageNo) {
        // Paged subjects of userId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserSubjectsByUid");
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 置顶话题
     */
    public void setHuatiTop(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String topicId, String huatiId) {
        // Three ids together select the topic and the huatiId it is set on.
        Map<String, String> params = new HashMap<>();
        params.put("method", "setHuatiTop");
        params.put("userId", userId);
        params.put("topicId", topicId);
        params.put("huatiId", huatiId);
        request(params, request, this);
    }

    /**
     * 添加收藏
     */
    public void addFavorite(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String address, String cover, String content) {
        // A favorite is described by address, cover and content strings; isFavorite and
        // removeFavorite later match it by address alone.
        Map<String, String> params = new HashMap<>();
        params.put("method", "addFavorite");
        params.put("userId", userId);
        params.put("address", address);
        params.put("cover", cover);
        params.put("content", content);
        request(params, request, this);
    }

    /**
     * 列出用户的收藏
     */
    public void getUserFavorite(ObjectRequest<Favorite, QXResponse<List<Favorite>>> request, String userId, String type, Pagination pagination) {
        // Paged favorites of userId filtered by type.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserFavorite");
        params.put("userId", userId);
        params.put("type", type);
        params.put("pageNo", pagination.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * 获取收藏的数量
     */
    public void getUserFavoriteCount(ObjectRequest<Map<String, Integer>, QXResponse<Map<String, Integer>>> request, String userId) {
        // Reply is a map from string to Integer rather than a list.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserFavoriteCount");
        params.put("userId", userId);
        request(params, request, this);
    }

    /**
     * 判断资源是否被收藏
     */
    public void isFavorite(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String address) {
        // Matches by userId and address; reply is a Boolean.
        Map<String, String> params = new HashMap<>();
        params.put("method", "isFavorite");
        params.put("userId", userId);
        params.put("address", address);
        request(params, request, this);
    }

    /**
     * 删除用户的收藏资源
     */
    public void removeFavorite(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String address) {
        // Removes by the same userId and address pair that isFavorite checks.
        Map<String, String> params = new HashMap<>();
        params.put("method", "removeFavorite");
        params.put("userId", userId);
        params.put("address", address);
        request(params, request, this);
    }

    /**
     * 删除消息
     */
    public void delTalk(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String talkId) {
        // Deletes one talkId on behalf of ident.
        Map<String, String> params = new HashMap<>();
        params.put("method", "delTalk");
        params.put("ident", ident);
        params.put("talkId", talkId);
        request(params, request, this);
    }

    /**
     * 在班级使用素材
     */
    public void useMaterialInClass(ObjectRequest<Boolean, QXResponse<Boolean>> request, String vclassId, String materialId) {
        // Keyed by vclassId and materialId only.
        Map<String, String> params = new HashMap<>();
        params.put("method", "useMaterialInClass");
        params.put("vclassId", vclassId);
        params.put("materialId", materialId);
        request(params, request, this);
    }

    /**
     * 获取已经使用的微课素材
     */
    public void getVclassUsedMaterials(ObjectRequest<Material, QXResponse<List<Material>>> request, String vclassId, String pageNo) {
        // Paged list keyed by vclassId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getVclassUsedMaterials");
        params.put("vclassId", vclassId);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 白板是否已登陆
     */
    public void isWhiteBoardLanded(ObjectRequest<Boolean, QXResponse<Boolean>> request, String vid) {
        // Keyed by vid alone; reply is a Boolean.
        Map<String, String> params = new HashMap<>();
        params.put("method", "isWhiteBoardLanded");
        params.put("vid", vid);
        request(params, request, this);
    }

    /**
     * 高级搜索
     */
    public void searchLiveInfosByKeywords(ObjectRequest<SearchLiveInfo, QXResponse<List<SearchLiveInfo>>> request, String keywords, Pagination pager) {
        // keywords goes as one string; the page number is copied from pager.
        Map<String, String> params = new HashMap<>();
        params.put("method", "searchLiveInfosByKeywords");
        params.put("keywords", keywords);
        params.put("pageNo", pager.getPageNo() + "");
        request(params, request, this);
    }

    /**
     * 获取知识点的素材(知识点发现或优质微课)
     */
    public void getSchoolMaterials(ObjectRequest<Material, QXResponse<List<Material>>> request, String ident, String pointId, String pageNo) {
        // pointId, ident and pageNo all pass through as text.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getSchoolMaterials");
        params.put("pointId", pointId);
        params.put("ident", ident);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 删除教学计划
     */
    public void deleteTeachSchedules(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String sids) {
        // sids packs several schedule ids into one string for ident.
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteTeachSchedules");
        params.put("ident", ident);
        params.put("sids", sids);
        request(params, request, this);
    }

    /**
     * 删除教学计划下的微课
     */
    public void deleteScheduleMaterials(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String scheduleId, String materialIds) {
        // materialIds packs several ids into one string under one scheduleId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteScheduleMaterials");
        params.put("ident", ident);
        params.put("scheduleId", scheduleId);
        params.put("materialIds", materialIds);
        request(params, request, this);
    }

    /**
     * 删除教学计划下的题目
     */
    public void deleteScheduleSubjects(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String scheduleId, String subjectIds) {
        // Same shape as deleteScheduleMaterials with subjectIds.
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteScheduleSubjects");
        params.put("ident", ident);
        params.put("scheduleId", scheduleId);
        params.put("subjectIds", subjectIds);
        request(params, request, this);
    }

    /**
     * 创建测试卷
     */
    public void createExmPaper(ObjectRequest<Long, QXResponse<Long>> request, String paperJson) {
        // paperJson is caller-built JSON text; reply is a single Long.
        Map<String, String> params = new HashMap<>();
        params.put("method", "createExmPaper");
        params.put("paperJson", paperJson);
        request(params, request, this);
    }

    /**
     * 获取老师创建的测试卷
     */
    public void getUserExmPapers(ObjectRequest<ExmPaper, QXResponse<List<ExmPaper>>> request, String ident, String pageNo) {
        // Paged papers of ident.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserExmPapers");
        params.put("ident", ident);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 推送考试
     */
    public void pushExm(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String paperId, String clazzIds, String startTime, String endTime) {
        // startTime and endTime go as text in whatever format the caller chose; clazzIds packs
        // several classes into one string.
        Map<String, String> params = new HashMap<>();
        params.put("method", "pushExm");
        params.put("ident", ident);
        params.put("paperId", paperId);
        params.put("clazzIds", clazzIds);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        request(params, request, this);
    }

    /**
     * 获取老师推送的考试列表(推送)
     */
    public void getExms(ObjectRequest<ExmPush, QXResponse<List<ExmPush>>> request, String ident, String pageNo) {
        // Paged pushed exams of ident.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getExms");
        params.put("ident", ident);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 获取学生已提交的考试结果
     */
    public void getStudentExmSubmitedResults(ObjectRequest<JSONObject, QXResponse<JSONObject>> request, String ident, String exmId) {
        // Reply is a raw JSONObject for one exmId and ident.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getStudentExmSubmitedResults");
        params.put("ident", ident);
        params.put("exmId", exmId);
        request(params, request, this);
    }

    /**
     * 学生提交考试
     */
    public void submitExm(ObjectRequest<Boolean, QXResponse<Boolean>> request, String resultsJson) {
        // resultsJson carries all submitted answers as one caller-built string.
        Map<String, String> params = new HashMap<>();
        params.put("method", "submitExm");
        params.put("resultsJson", resultsJson);
        request(params, request, this);
    }

    /**
     * 获取考试题目统计
     */
    public void getExmQuestionStatistics(ObjectRequest<JSONObject, QXResponse<JSONObject>> request, String exmId) {
        // Reply is a raw JSONObject keyed by exmId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getExmQuestionStatistics");
        params.put("exmId", exmId);
        request(params, request, this);
    }

    /**
     * 批量考试批改(主观题修改成绩)
     */
    public void batchCorrectExmResult(ObjectRequest<Boolean, QXResponse<Boolean>> request, String scores) {
        // scores carries every correction in one string.
        Map<String, String> params = new HashMap<>();
        params.put("method", "batchCorrectExmResult");
        params.put("scores", scores);
        request(params, request, this);
    }

    /**
     * 获取得分排名
     */
    public void getExmScoreRankings(ObjectRequest<ExmScoreRanking, QXResponse<List<ExmScoreRanking>>> request, String exmId) {
        // Ranking list keyed by exmId alone, unpaged.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getExmScoreRankings");
        params.put("exmId", exmId);
        request(params, request, this);
    }

    /**
     * 更新测试卷
     */
    public void updateExmPaper(ObjectRequest<Boolean, QXResponse<Boolean>> request, String paperJson) {
        // Same paperJson shape as createExmPaper, but the reply is a Boolean instead of a Long.
        Map<String, String> params = new HashMap<>();
        params.put("method", "updateExmPaper");
        params.put("paperJson", paperJson);
        request(params, request, this);
    }

    /**
     * 添加用户自定义栏目id
     */
    public void addUserCustomizeSectionId(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String sectionId) {
        // addUserCustomizeSectionId and removeUserCustomizeSectionId take the same pair; only the
        // method name differs.
        Map<String, String> params = new HashMap<>();
        params.put("method", "addUserCustomizeSectionId");
        params.put("userId", userId);
        params.put("sectionId", sectionId);
        request(params, request, this);
    }

    /**
     * 移除用户自定义栏目id
     */
    public void removeUserCustomizeSectionId(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String sectionId) {
        // Undoes addUserCustomizeSectionId with the same two values.
        Map<String, String> params = new HashMap<>();
        params.put("method", "removeUserCustomizeSectionId");
        params.put("userId", userId);
        params.put("sectionId", sectionId);
        request(params, request, this);
    }

    /**
     * 获取老师绑定的知识点
     */
    public void getTeacherBindedPoint(ObjectRequest<KnowledgePoint, QXResponse<KnowledgePoint>> request, String userId) {
        // Reply is a single KnowledgePoint; getTeacherBindedKnowledgePoints returns a list under
        // another server method.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getTeacherBindedPoint");
        params.put("userId", userId);
        request(params, request, this);
    }

    /**
     * 获取用户自定义栏目列表
     */
    public void getUserCustomizeSectionIds(ObjectRequest<String, QXResponse<List<String>>> request, String userId) {
        // Reply is a list of plain strings for userId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserCustomizeSectionIds");
        params.put("userId", userId);
        request(params, request, this);
    }

    /**
     * 获取用户相关知识点(老师)
     */
    public void getUserRalatedPoints(ObjectRequest<KnowledgePoint, QXResponse<List<KnowledgePoint>>> request, String userId) {
        // Server method getUserRalatedPoints is sent as spelled.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserRalatedPoints");
        params.put("userId", userId);
        request(params, request, this);
    }

    /**
     * 获取或创建用户的教学计划
     */
    public void getOrCreateTeachSchedule(ObjectRequest<TeachSchedule, QXResponse<TeachSchedule>> request, String userId, String title) {
        // Reply is a single TeachSchedule for userId and title.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getOrCreateTeachSchedule");
        params.put("userId", userId);
        params.put("title", title);
        request(params, request, this);
    }

    /**
     * 为老师绑定知识点
     */
    public void bindPointForTeacher(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String pointId) {
        // Binds one pointId; batchBindPointForTeacher takes several in pointIds.
        Map<String, String> params = new HashMap<>();
        params.put("method", "bindPointForTeacher");
        params.put("userId", userId);
        params.put("pointId", pointId);
        request(params, request, this);
    }

    /**
     * 获取用户的个人中心数据
     */
    public void getPersonalCenterData(ObjectRequest<PersonalCenter, QXResponse<PersonalCenter>> request, String userId) {
        // Single PersonalCenter for userId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getPersonalCenterData");
        params.put("userId", userId);
        request(params, request, this);
    }

    /**
     * 更新用户介绍
     */
    public void updateUserIntroducation(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String introduction) {
        // Server method updateUserIntroducation is sent as spelled.
        Map<String, String> params = new HashMap<>();
        params.put("method", "updateUserIntroducation");
        params.put("userId", userId);
        params.put("introduction", introduction);
        request(params, request, this);
    }

    /**
     * 获取课堂成员
     */
    public void getVclassMembers(ObjectRequest<Users, QXResponse<List<Users>>> request, String vclassId, String pageNo) {
        // Paged members of vclassId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getVclassMembers");
        params.put("vclassId", vclassId);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 获取用户已发消息
     */
    public void getUserSendedMessages(ObjectRequest<Message, QXResponse<List<Message>>> request, String userId, String pageNo) {
        // Paged messages of userId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserSendedMessages");
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * Seven separate text fields, any null one dropped from the JSON; reply is a single Long.
     */
    public void addARRedEnvelopesInfo(ObjectRequest<Long, QXResponse<Long>> request, String userId, String redEnvelopesId, String subjectId,
                                      String receiveRange, String location, String clue, String address) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addARRedEnvelopesInfo");
        params.put("userId", userId);
        params.put("redEnvelopesId", redEnvelopesId);
        params.put("subjectId", subjectId);
        params.put("receiveRange", receiveRange);
        params.put("location", location);
        params.put("clue", clue);
        params.put("address", address);
        request(params, request, this);
    }

    /**
     * 根据位置获取AR红包信息
     */
    public void getARRedEnvelopesInfosByLocations(ObjectRequest<JSONObject, QXResponse<JSONObject>> request, String locations) {
        // locations carries all positions in one string; reply is a raw JSONObject.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getARRedEnvelopesInfosByLocations");
        params.put("locations", locations);
        request(params, request, this);
    }

    /**
     *  提交题目和收到的红包
     */

    public void submitARSubjectAndRecieveARRedEnvelopes(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String arRedInfoId, String submitAnswer) {
        // Sends userId, arRedInfoId and submitAnswer together in one call; reply is a Boolean.
        Map<String, String> params = new HashMap<>();
        params.put("method", "submitARSubjectAndRecieveARRedEnvelopes");
        params.put("userId", userId);
        params.put("arRedInfoId", arRedInfoId);
        params.put("submitAnswer", submitAnswer);
        request(params, request, this);
    }

    /**
     * 红包进来后获取信息
     */
    public void getARRedEnvelopesInfoById(ObjectRequest<ARRedEnvelopesInfo, QXResponse<ARRedEnvelopesInfo>> request, String infoId) {
        // Single ARRedEnvelopesInfo by infoId alone.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getARRedEnvelopesInfoById");
        params.put("infoId", infoId);
        request(params, request, this);
    }

    /**
     * 根据知识点获取优质题目
     */
    public void getCJSubjectsByByKnowledgePoint(ObjectRequest<PushSubject, QXResponse<List<PushSubject>>> request, String pointId, String pageNo) {
        // Server method getCJSubjectsByByKnowledgePoint is sent as spelled; paged by pageNo.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getCJSubjectsByByKnowledgePoint");
        params.put("pointId", pointId);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 获取考试批改后的综合数据
     */
    public void getExmOverallStatistics(ObjectRequest<ExmOverallStatistics, QXResponse<ExmOverallStatistics>> request, String exmId) {
        // Single ExmOverallStatistics keyed by exmId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getExmOverallStatistics");
        params.put("exmId", exmId);
        request(params, request, this);
    }

    /**
     * 获取试卷推送信息
     */
    public void getExmPushByPaperId(ObjectRequest<ExmPush, QXResponse<List<ExmPush>>> request, String paperId, String pageNo) {
        // Paged pushes of one paperId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getExmPushByPaperId");
        params.put("paperId", paperId);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 根据用户和红包id获取红包
     */
    public void getARRedEnvelopesInfoByUidAndAid(ObjectRequest<ARRedEnvelopesInfo, QXResponse<ARRedEnvelopesInfo>> request, String userId, String arRedInfoId) {
        // Keyed by both userId and arRedInfoId, unlike getARRedEnvelopesInfoById.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getARRedEnvelopesInfoByUidAndAid");
        params.put("userId", userId);
        params.put("arRedInfoId", arRedInfoId);
        request(params, request, this);
    }

    /**
     * 获取用户已发出的红包
     */
    public void getUserSendedRedEnvelopes(ObjectRequest<RedEnvelopes, QXResponse<List<RedEnvelopes>>> request, String userId, String pageNo) {
        // Paged envelopes of userId; getUserReceivedRedEnvelopes mirrors it under another method.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserSendedRedEnvelopes");
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 获取用户收到的红包
     */
    public void getUserReceivedRedEnvelopes(ObjectRequest<RedEnvelopes, QXResponse<List<RedEnvelopes>>> request, String userId, String pageNo) {
        // Same arguments as getUserSendedRedEnvelopes.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserReceivedRedEnvelopes");
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * Takes one location string, unlike the plural locations of getARRedEnvelopesInfosByLocations.
     */
    public void getNearbyARRedEnvelopesInfos(ObjectRequest<AreaARRedEnvelope, QXResponse<List<AreaARRedEnvelope>>> request, String location) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getNearbyARRedEnvelopesInfos");
        params.put("location", location);
        request(params, request, this);
    }

    /**
     * 根据老师ID获取班级
     */
    public void getClazzesByUserId(ObjectRequest<PBClazz, QXResponse<List<PBClazz>>> request, String userId) {
        // Classes keyed by userId; getClazzesByAccount does the same by account.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getClazzesByUserId");
        params.put("userId", userId);
        request(params, request, this);
    }

    /**
     * Keys by account rather than userId.
     */
    public void getClazzesByAccount(ObjectRequest<PBClazz, QXResponse<List<PBClazz>>> request, String account) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getClazzesByAccount");
        params.put("account", account);
        request(params, request, this);
    }

    /**
     * 获取考试班级统计
     */
    public void getExmOverallStatisticsByExmIds(ObjectRequest<ExmOverallStatistics, QXResponse<List<ExmOverallStatistics>>> request, String exmIds) {
        // exmIds packs several exam ids into one string.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getExmOverallStatisticsByExmIds");
        params.put("exmIds", exmIds);
        request(params, request, this);
    }

    /**
     * 获取联合班级的学生
     */
    public void getUnionClassesStudents(ObjectRequest<Users, QXResponse<List<Users>>> request, String vid, String pageNo) {
        // Paged students keyed by vid.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUnionClassesStudents");
        params.put("vid", vid);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 准备去制作微课
     */
    public void pepareCreateVideoWeike(ObjectRequest<Long, QXResponse<Long>> request, String ident, String materialJson) {
        // Server method pepareCreateVideoWeike is sent as spelled; materialJson is caller-built
        // JSON text.
        Map<String, String> params = new HashMap<>();
        params.put("method", "pepareCreateVideoWeike");
        params.put("ident", ident);
        params.put("materialJson", materialJson);
        request(params, request, this);
    }

    /**
     * 根据用户id获取蚂蚁币等级
     */
    public void getUserAntLevelByUserId(ObjectRequest<UserAntLevel, QXResponse<UserAntLevel>> request, String userId) {
        // Single UserAntLevel keyed by userId, against getUserAntLevel which keys by ident.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserAntLevelByUserId");
        params.put("userId", userId);
        request(params, request, this);
    }

    /**
     * 获取两个用户的聊天信息
     */
    public void getUser2UserMessages(ObjectRequest<Message, QXResponse<List<Message>>> request, String user1Id, String user2Id, String timeNode) {
        // timeNode marks the point to read from and is sent as text; no page number is used.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUser2UserMessages");
        params.put("user1Id", user1Id);
        params.put("user2Id", user2Id);
        params.put("timeNode", timeNode);
        request(params, request, this);
    }

    /**
     * 修改题目内容
     */
    public void modifySubject(ObjectRequest<Boolean, QXResponse<Boolean>> request, String sid, String content, String answer, String score) {
        // score is text and is not parsed here.
        Map<String, String> params = new HashMap<>();
        params.put("method", "modifySubject");
        params.put("sid", sid);
        params.put("content", content);
        params.put("answer", answer);
        params.put("score", score);
        request(params, request, this);
    }

    /**
     * 获取表情包
     */
    public void getExpressions(ObjectRequest<Expression, QXResponse<Expression>> request, String pageNo) {
        // Reply is a single Expression despite the page argument.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getExpressions");
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 根据id取羣
     */
    public void getChatGroupById(ObjectRequest<ChatGroup, QXResponse<ChatGroup>> request, String chatGroupId) {
        // Single ChatGroup by chatGroupId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getChatGroupById");
        params.put("chatGroupId", chatGroupId);
        request(params, request, this);
    }

    /**
     * 删除羣人员
     */
    public void deleteChatGroupMember(ObjectRequest<Boolean, QXResponse<Boolean>> request, String chatGroupId, String memberIds) {
        // memberIds packs several members into one string.
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteChatGroupMember");
        params.put("chatGroupId", chatGroupId);
        params.put("memberIds", memberIds);
        request(params, request, this);
    }

    /**
     * 修改群名称
     */
    public void updateChatGroupName(ObjectRequest<Boolean, QXResponse<Boolean>> request, String chatGroupId, String userId, String name) {
        // userId and name go with chatGroupId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "updateChatGroupName");
        params.put("chatGroupId", chatGroupId);
        params.put("userId", userId);
        params.put("name", name);
        request(params, request, this);
    }

    /**
     * 获取用户的群
     */
    public void getUserChatGroup(ObjectRequest<ChatGroup, QXResponse<List<ChatGroup>>> request, String userId, String pageNo) {
        // Paged groups of userId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserChatGroup");
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 添加群人员
     */
    public void addChatGroupMember(ObjectRequest<Boolean, QXResponse<Boolean>> request, String chatGroupId, String memberIds) {
        // Same shape as deleteChatGroupMember.
        Map<String, String> params = new HashMap<>();
        params.put("method", "addChatGroupMember");
        params.put("chatGroupId", chatGroupId);
        params.put("memberIds", memberIds);
        request(params, request, this);
    }

    /**
     * 新建一个群
     */
    public void createChatGroup(ObjectRequest<ChatGroup, QXResponse<ChatGroup>> request, String groupName, String groupAvatar, String ownerId, String memberIds) {
        // memberIds packs several members; reply is the ChatGroup itself.
        Map<String, String> params = new HashMap<>();
        params.put("method", "createChatGroup");
        params.put("groupName", groupName);
        params.put("groupAvatar", groupAvatar);
        params.put("ownerId", ownerId);
        params.put("memberIds", memberIds);
        request(params, request, this);
    }

    /**
     * 获取老师绑定的知识点
     */
    public void getTeacherBindedKnowledgePoints(ObjectRequest<KnowledgePoint, QXResponse<List<KnowledgePoint>>> request, String teacherId) {
        // List of points for teacherId, against the single point of getTeacherBindedPoint.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getTeacherBindedKnowledgePoints");
        params.put("teacherId", teacherId);
        request(params, request, this);
    }

    /**
     * 批量绑定老师的知识点
     */
    public void batchBindPointForTeacher(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String pointIds) {
        // pointIds packs several ids into one string.
        Map<String, String> params = new HashMap<>();
        params.put("method", "batchBindPointForTeacher");
        params.put("userId", userId);
        params.put("pointIds", pointIds);
        request(params, request, this);
    }

    /**
     * 批量删除绑定的知识点
     */
    public void batchDeleteBindedPoints(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String pointIds) {
        // Same shape as batchBindPointForTeacher.
        Map<String, String> params = new HashMap<>();
        params.put("method", "batchDeleteBindedPoints");
        params.put("userId", userId);
        params.put("pointIds", pointIds);
        request(params, request, this);
    }

    /**
     * 根据群id和时间戳去拿聊天消息
     */
    public void getChatGroupMessages(ObjectRequest<Message, QXResponse<List<Message>>> request, String chatGroupId, String timeNode) {
        // timeNode is sent as text; no paging.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getChatGroupMessages");
        params.put("chatGroupId", chatGroupId);
        params.put("timeNode", timeNode);
        request(params, request, this);
    }

    /**
     * 设置班级结束，加入黑名单
     */
    public void closeVirtureClassAndAddToBlackList(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId, String vid) {
        // Same two arguments as closeVirtureClass, under another server method.
        Map<String, String> params = new HashMap<>();
        params.put("method", "closeVirtureClassAndAddToBlackList");
        params.put("userId", userId);
        params.put("vid", vid);
        request(params, request, this);
    }

    /**
     * 忘记密码
     */
    public void requestChangePassword(ObjectRequest<Boolean, QXResponse<Boolean>> request, String account, String newPassword, String avatar, String machine) {
        // Sends account, newPassword, avatar and machine together.
        Map<String, String> params = new HashMap<>();
        params.put("method", "requestChangePassword");
        params.put("account", account);
        params.put("newPassword", newPassword);
        params.put("avatar", avatar);
        params.put("machine", machine);
        request(params, request, this);
    }

    /**
     * 发送短信修改密码
     */
    public void generateFindPasswordMsgCodeByAccount(ObjectRequest<String, QXResponse<String>> request, String account) {
        // The reply is typed as a String rather than a Boolean.
        Map<String, String> params = new HashMap<>();
        params.put("method", "generateFindPasswordMsgCodeByAccount");
        params.put("account", account);
        request(params, request, this);
    }

    /**
     * 修改用户账号密码
     */
    public void changePasswordByAccount(ObjectRequest<Boolean, QXResponse<Boolean>> request, String account, String newPassword) {
        // Keys the change by account.
        Map<String, String> params = new HashMap<>();
        params.put("method", "changePasswordByAccount");
        params.put("account", account);
        params.put("newPassword", newPassword);
        request(params, request, this);
    }

    /**
     * 获取用户群文件
     */
    public void getUserChatGroupRootCloudFiles(ObjectRequest<CloudFile, QXResponse<List<CloudFile>>> request, String userId, String pageNo) {
        // Paged group cloud files of userId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserChatGroupRootCloudFiles");
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * Same shape as getUserChatGroupRootCloudFiles under another method.
     */
    public void getUserRootCloudFiles(ObjectRequest<CloudFile, QXResponse<List<CloudFile>>> request, String userId, String pageNo) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserRootCloudFiles");
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 创建文件夹
     */
    public void mkdir(ObjectRequest<CloudFile, QXResponse<CloudFile>> request, String operateUserId, String parentCloudFileId, String name) {
        // Reply is the created CloudFile.
        Map<String, String> params = new HashMap<>();
        params.put("method", "mkdir");
        params.put("operateUserId", operateUserId);
        params.put("parentCloudFileId", parentCloudFileId);
        params.put("name", name);
        request(params, request, this);
    }

    /**
     * 列出文件
     */
    public void listFiles(ObjectRequest<CloudFile, QXResponse<List<CloudFile>>> request, String operateUserId, String cloudFileId, String queryConditionJson, String pageNo) {
        // queryConditionJson is caller-built JSON text; pageNo is text.
        Map<String, String> params = new HashMap<>();
        params.put("method", "listFiles");
        params.put("operateUserId", operateUserId);
        params.put("cloudFileId", cloudFileId);
        params.put("queryConditionJson", queryConditionJson);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 用户是否为学校云文件超级管理员
     */
    public void isSchoolCloudFileSuperManager(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userId) {
        // Reply is a Boolean keyed by userId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "isSchoolCloudFileSuperManager");
        params.put("userId", userId);
        request(params, request, this);
    }

    /**
     * 分配权限
     */
    public void assignPermission(ObjectRequest<Boolean, QXResponse<Boolean>> request, String operateUseId, String cloudFileId, String userId, String permission) {
        // The operator key is operateUseId, spelled unlike operateUserId elsewhere.
        Map<String, String> params = new HashMap<>();
        params.put("method", "assignPermission");
        params.put("operateUseId", operateUseId);
        params.put("cloudFileId", cloudFileId);
        params.put("userId", userId);
        params.put("permission", permission);
        request(params, request, this);
    }

    /**
     * 创建云文件
     */
    public void createCloudFile(ObjectRequest<CloudFile, QXResponse<CloudFile>> request, String operateUserId, String parentCloudFileId, String name, String path, String length) {
        // length is text, not a number, when sent.
        Map<String, String> params = new HashMap<>();
        params.put("method", "createCloudFile");
        params.put("operateUserId", operateUserId);
        params.put("parentCloudFileId", parentCloudFileId);
        params.put("name", name);
        params.put("path", path);
        params.put("length", length);
        request(params, request, this);
    }

    /**
     * 文件重命名
     */
    public void renameCloudFile(ObjectRequest<Boolean, QXResponse<Boolean>> request, String operateUserId, String cloudFileId, String name) {
        // Renames one cloudFileId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "renameCloudFile");
        params.put("operateUserId", operateUserId);
        params.put("cloudFileId", cloudFileId);
        params.put("name", name);
        request(params, request, this);
    }

    /**
     * 获取一个文件的权限数据
     */
    public void getCloudFilePermissionById(ObjectRequest<CloudFilePermission, QXResponse<List<CloudFilePermission>>> request, String operateUserId, String cloudFileId) {
        // List of permissions for one cloudFileId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getCloudFilePermissionById");
        params.put("operateUserId", operateUserId);
        params.put("cloudFileId", cloudFileId);
        request(params, request, this);
    }

    /**
     * 分享文件
     */
    public void share(ObjectRequest<Integer, QXResponse<Integer>> request, String operateUserId, String cloudFileIds) {
        // cloudFileIds packs several ids; reply is an Integer.
        Map<String, String> params = new HashMap<>();
        params.put("method", "share");
        params.put("operateUserId", operateUserId);
        params.put("cloudFileIds", cloudFileIds);
        request(params, request, this);
    }

    /**
     * 文件拷贝
     */
    public void copyCloudFiles(ObjectRequest<Boolean, QXResponse<Boolean>> request, String operateUserId, String fromCloudFileIds, String toCloudFileId) {
        // Several source ids go to one target.
        Map<String, String> params = new HashMap<>();
        params.put("method", "copyCloudFiles");
        params.put("operateUserId", operateUserId);
        params.put("fromCloudFileIds", fromCloudFileIds);
        params.put("toCloudFileId", toCloudFileId);
        request(params, request, this);
    }

    /**
     * 删除文件
     */
    public void deleteCloudFiles(ObjectRequest<Boolean, QXResponse<Boolean>> request, String operateUserId, String cloudFileIds) {
        // cloudFileIds packs several ids into one string.
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteCloudFiles");
        params.put("operateUserId", operateUserId);
        params.put("cloudFileIds", cloudFileIds);
        request(params, request, this);
    }

    /**
     * 移动文件
     */
    public void moveCloudFiles(ObjectRequest<Boolean, QXResponse<Boolean>> request, String operateUserId, String fromCloudFileIds, String toCloudFileId) {
        // Same shape as copyCloudFiles.
        Map<String, String> params = new HashMap<>();
        params.put("method", "moveCloudFiles");
        params.put("operateUserId", operateUserId);
        params.put("fromCloudFileIds", fromCloudFileIds);
        params.put("toCloudFileId", toCloudFileId);
        request(params, request, this);
    }

    /**
     * 根据文件分享Id获取分享信息
     */
    public void getCloudFileShareById(ObjectRequest<CloudFileShare, QXResponse<CloudFileShare>> request, String shareId) {
        // Single share by shareId alone.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getCloudFileShareById");
        params.put("shareId", shareId);
        request(params, request, this);
    }

    /**
     * 删除权限
     */
    public void removePermission(ObjectRequest<Boolean, QXResponse<Boolean>> request, String operateUseId, String cloudFilePermissionId) {
        // Uses the key operateUseId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "removePermission");
        params.put("operateUseId", operateUseId);
        params.put("cloudFilePermissionId", cloudFilePermissionId);
        request(params, request, this);
    }

    /**
     * 批量删除权限
     */
    public void removeCloudFilePermissions(ObjectRequest<Boolean, QXResponse<Boolean>> request, String operateUseId, String cloudFilePermissionIds) {
        // Same key operateUseId, with several permission ids.
        Map<String, String> params = new HashMap<>();
        params.put("method", "removeCloudFilePermissions");
        params.put("operateUseId", operateUseId);
        params.put("cloudFilePermissionIds", cloudFilePermissionIds);
        request(params, request, this);
    }

    /**
     * 根据文件id和权限获取权限数据
     */
    public void getCloudFilePermissionByIdAndPermission(ObjectRequest<CloudFilePermission, QXResponse<List<CloudFilePermission>>> request, String operateUserId, String cloudFileId, String permission) {
        // Adds the permission filter to getCloudFilePermissionById.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getCloudFilePermissionByIdAndPermission");
        params.put("operateUserId", operateUserId);
        params.put("cloudFileId", cloudFileId);
        params.put("permission", permission);
        request(params, request, this);
    }

    /**
     * 转存他人文件
     */
    public void copySharedCloudFiles(ObjectRequest<Boolean, QXResponse<Boolean>> request, String shareId, String fromCloudFileIds, String toCloudFileId) {
        // Keyed by shareId instead of an operator id.
        Map<String, String> params = new HashMap<>();
        params.put("method", "copySharedCloudFiles");
        params.put("shareId", shareId);
        params.put("fromCloudFileIds", fromCloudFileIds);
        params.put("toCloudFileId", toCloudFileId);
        request(params, request, this);
    }

    /**
     * 搜索文件列表(分页)
     */
    public void searchCloudFiles(ObjectRequest<CloudFile, QXResponse<List<CloudFile>>> request, String operateUserId, String searchOptions, String pageNo) {
        // searchOptions is caller-built text; paged by pageNo.
        Map<String, String> params = new HashMap<>();
        params.put("method", "searchCloudFiles");
        params.put("operateUserId", operateUserId);
        params.put("searchOptions", searchOptions);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 新建一个结构
     */
    public void createStucture(ObjectRequest<Long, QXResponse<Long>> request, String operateUserId, String name, String parentId) {
        // Server method createStucture is sent as spelled; reply is a Long.
        Map<String, String> params = new HashMap<>();
        params.put("method", "createStucture");
        params.put("operateUserId", operateUserId);
        params.put("name", name);
        params.put("parentId", parentId);
        request(params, request, this);
    }

    /**
     * 删除结构
     */
    public void deleteStuctureById(ObjectRequest<Boolean, QXResponse<Boolean>> request, String operateUserId, String structureId) {
        // Deletes by structureId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteStuctureById");
        params.put("operateUserId", operateUserId);
        params.put("structureId", structureId);
        request(params, request, this);
    }

    /**
     * 更新结构的名字
     */
    public void updateStuctureNameById(ObjectRequest<Boolean, QXResponse<Boolean>> request, String operateUserId, String structureId, String name) {
        // Puts name before structureId, but HashMap fixes no order so the JSON order is
        // unaffected.
        Map<String, String> params = new HashMap<>();
        params.put("method", "updateStuctureNameById");
        params.put("operateUserId", operateUserId);
        params.put("name", name);
        params.put("structureId", structureId);
        request(params, request, this);
    }

    /**
     * 查询成员
     */
    public void searchStructureUsers(ObjectRequest<JSONObject, QXResponse<List<JSONObject>>> request, String operateUserId, String searchOptions, String pageNo) {
        // Reply items are raw JSONObjects.
        Map<String, String> params = new HashMap<>();
        params.put("method", "searchStructureUsers");
        params.put("operateUserId", operateUserId);
        params.put("searchOptions", searchOptions);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 添加成员到结构
     */
    public void addStructureMember(ObjectRequest<Boolean, QXResponse<Boolean>> request, String operateUserId, String structureIds, String memberId) {
        // structureIds packs several structures; memberId is one.
        Map<String, String> params = new HashMap<>();
        params.put("method", "addStructureMember");
        params.put("operateUserId", operateUserId);
        params.put("structureIds", structureIds);
        params.put("memberId", memberId);
        request(params, request, this);
    }

    /**
     * 删除结构成员
     */
    public void removeStructureMember(ObjectRequest<Boolean, QXResponse<Boolean>> request, String operateUserId, String structureMemberIds) {
        // structureMemberIds packs several ids.
        Map<String, String> params = new HashMap<>();
        params.put("method", "removeStructureMember");
        params.put("operateUserId", operateUserId);
        params.put("structureMemberIds", structureMemberIds);
        request(params, request, this);
    }

    /**
     * 列出成员
     */
    public void getStrcutureMembers(ObjectRequest<StructureMember, QXResponse<List<StructureMember>>> request, String operateUserId, String structureId, String pageNo) {
        // Server method getStrcutureMembers is sent as spelled.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getStrcutureMembers");
        params.put("operateUserId", operateUserId);
        params.put("structureId", structureId);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 添加结构负责人
     */
    public void addStrucureChargeMember(ObjectRequest<Boolean, QXResponse<Boolean>> request, String operateUserId, String structureId, String structureMemberIds) {
        // Method name addStrucureChargeMember is sent as spelled.
        Map<String, String> params = new HashMap<>();
        params.put("method", "addStrucureChargeMember");
        params.put("operateUserId", operateUserId);
        params.put("structureId", structureId);
        params.put("structureMemberIds", structureMemberIds);
        request(params, request, this);
    }

    /**
     * 删除结构负责人
     */
    public void removeStrucureChargeMember(ObjectRequest<Boolean, QXResponse<Boolean>> request, String operateUserId, String structureId, String structureMemberIds) {
        // Mirrors addStrucureChargeMember.
        Map<String, String> params = new HashMap<>();
        params.put("method", "removeStrucureChargeMember");
        params.put("operateUserId", operateUserId);
        params.put("structureId", structureId);
        params.put("structureMemberIds", structureMemberIds);
        request(params, request, this);
    }

    /**
     * 列出结构
     */
    public void listStructures(ObjectRequest<Structure, QXResponse<List<Structure>>> request, String operateUserId, String structureId) {
        // List of structures under structureId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "listStructures");
        params.put("operateUserId", operateUserId);
        params.put("structureId", structureId);
        request(params, request, this);
    }

    /**
     * 获取结构
     */
    public void getStructureById(ObjectRequest<Structure, QXResponse<Structure>> request, String operateUserId, String structureId) {
        // Single Structure by structureId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getStructureById");
        params.put("operateUserId", operateUserId);
        params.put("structureId", structureId);
        request(params, request, this);
    }

    /**
     * 获取学校结构树
     */
    public void getSchoolStructures(ObjectRequest<Structure, QXResponse<List<Structure>>> request, String operateUserId, String schoolId) {
        // List for schoolId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getSchoolStructures");
        params.put("operateUserId", operateUserId);
        params.put("schoolId", schoolId);
        request(params, request, this);
    }

    /**
     * 更新结构群主
     */
    public void updateStructureChatGroupOwner(ObjectRequest<Boolean, QXResponse<Boolean>> request, String operateUserId, String structureId, String ownerId) {
        // ownerId names the new owner.
        Map<String, String> params = new HashMap<>();
        params.put("method", "updateStructureChatGroupOwner");
        params.put("operateUserId", operateUserId);
        params.put("structureId", structureId);
        params.put("ownerId", ownerId);
        request(params, request, this);
    }

    /**
     * 更新父对象关系
     */
    public void updateStructureParent(ObjectRequest<Boolean, QXResponse<Boolean>> request, String operateUserId, String structureId, String newParentId) {
        // newParentId names the new parent.
        Map<String, String> params = new HashMap<>();
        params.put("method", "updateStructureParent");
        params.put("operateUserId", operateUserId);
        params.put("structureId", structureId);
        params.put("newParentId", newParentId);
        request(params, request, this);
    }

    /**
     * 获取用户所属结构
     */
    public void getUserStructures(ObjectRequest<Structure, QXResponse<List<Structure>>> request, String userId) {
        // List of structures of userId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserStructures");
        params.put("userId", userId);
        request(params, request, this);
    }

    /**
     * 更新成员所属结构
     */

    public void updateMemberStructures(ObjectRequest<Boolean, QXResponse<Boolean>> request, String operateUserId, String structureIds, String userId) {
        // structureIds packs several ids for one userId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "updateMemberStructures");
        params.put("operateUserId", operateUserId);
        params.put("structureIds", structureIds);
        params.put("userId", userId);
        request(params, request, this);
    }


    /******************  elearnmodule  ******************/

    /**
     * 课程详情
     */
    public void findCourseByCourseId(ObjectRequest<ElCourse, QXResponse<ElCourse>> request, String id, String publisher_id) {
        // publisher_id is sent in snake case, unlike the camel-case keys used earlier.
        Map<String, String> params = new HashMap<>();
        params.put("method", "findCourseByCourseId");
        params.put("id", id);
        params.put("publisher_id", publisher_id);
        request(params, request, this);
    }

    /**
     * 根据用户id获取订单信息
     */
    public void queryPageByOrder(ObjectRequest<Order, QXResponse<List<Order>>> request, String status, String person_id, String channel, String pageNo) {
        // person_id is snake case; all four values are text.
        Map<String, String> params = new HashMap<>();
        params.put("method", "queryPageByOrder");
        params.put("status", status);
        params.put("person_id", person_id);
        params.put("channel", channel);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 根据人员id获取个人的蚂蚁币
     */
    public void findUserCountById(ObjectRequest<ElUser, QXResponse<ElUser>> request, String personId) {
        // Single ElUser keyed by personId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "findUserCountById");
        params.put("personId", personId);
        request(params, request, this);
    }

    /**
     * 根据人员id获取蚂蚁币充值记录
     */
    public void queryPageByRecharge(ObjectRequest<ELRecharge, QXResponse<List<ELRecharge>>> request, String personId, String pageNo) {
        // Paged records of personId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "queryPageByRecharge");
        params.put("personId", personId);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * 同步登录
     */
    public void AntLogin(ObjectRequest<ElUser, QXResponse<ElUser>> request, String colAccount, String colPasswd) {
        // Sends colAccount and colPasswd; reply is an ElUser.
        Map<String, String> params = new HashMap<>();
        params.put("method", "AntLogin");
        params.put("colAccount", colAccount);
        params.put("colPasswd", colPasswd);
        request(params, request, this);
    }

    /**
     * Argument-free; reply typed as a single ElCourseType.
     */
    public void findCourseType(ObjectRequest<ElCourseType, QXResponse<ElCourseType>> request) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "findCourseType");
        request(params, request, this);
    }

    /**
     * Argument-free list of Advance.
     */
    public void findAdvance(ObjectRequest<Advance, QXResponse<List<Advance>>> request) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "findAdvance");
        request(params, request, this);
    }

    /**
     * Keyed by id plus courseTypeId and isSeries filters.
     */
    public void findCourseByUserId(ObjectRequest<ElCourse, QXResponse<List<ElCourse>>> request, String id, String courseTypeId, String isSeries) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "findCourseByUserId");
        params.put("id", id);
        params.put("courseTypeId", courseTypeId);
        params.put("isSeries", isSeries);
        request(params, request, this);
    }

    /**
     * 根据用户id查询用户信息
     */
    public void findUserById(ObjectRequest<ElUser, QXResponse<ElUser>> request, String colUid) {
        // Single ElUser by colUid.
        Map<String, String> params = new HashMap<>();
        params.put("method", "findUserById");
        params.put("colUid", colUid);
        request(params, request, this);
    }

    /**
     * 订单
     */
    public void findOderByUserIdByCourseId(ObjectRequest<Order, QXResponse<Order>> request, String courseId, String personId) {
        // Server method findOderByUserIdByCourseId is sent as spelled.
        Map<String, String> params = new HashMap<>();
        params.put("method", "findOderByUserIdByCourseId");
        params.put("courseId", courseId);
        params.put("personId", personId);
        request(params, request, this);
    }

    /**
     * 收藏
     */
    public void addCollection(ObjectRequest<Boolean, QXResponse<Boolean>> request, String course_id, String person_id) {
        // addCollection and updateCollection take the same snake-case pair.
        Map<String, String> params = new HashMap<>();
        params.put("method", "addCollection");
        params.put("course_id", course_id);
        params.put("person_id", person_id);
        request(params, request, this);
    }

    /**
     * 取消收藏
     */
    public void updateCollection(ObjectRequest<Boolean, QXResponse<Boolean>> request, String course_id, String person_id) {
        // Same two keys as addCollection.
        Map<String, String> params = new HashMap<>();
        params.put("method", "updateCollection");
        params.put("course_id", course_id);
        params.put("person_id", person_id);
        request(params, request, this);
    }

    /**
     * 视频详情
     */
    public void findVideoById(ObjectRequest<ElVideo, QXResponse<ElVideo>> request, String id) {
        // Single ElVideo by id.
        Map<String, String> params = new HashMap<>();
        params.put("method", "findVideoById");
        params.put("id", id);
        request(params, request, this);
    }

    /**
     * 课程年级
     */
    public void findCourseClass(ObjectRequest<ElCourseType, QXResponse<List<ElCourseType>>> request) {
        // Argument-free list of ElCourseType.
        Map<String, String> params = new HashMap<>();
        params.put("method", "findCourseClass");
        request(params, request, this);
    }

    /**
     * 课程科目
     */
    public void findCourseSubject(ObjectRequest<ElCourseType, QXResponse<List<ElCourseType>>> request) {
        // Same shape as findCourseClass.
        Map<String, String> params = new HashMap<>();
        params.put("method", "findCourseSubject");
        request(params, request, this);
    }

    /**
     * The phoneNumber argument is sent under the key phone.
     */
    public void sendMessagebindPhone(ObjectRequest<Boolean, QXResponse<Boolean>> request, String phoneNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "sendMessagebindPhone");
        params.put("phone", phoneNumber);
        request(params, request, this);
    }


    /**
     * Sends phoneNumber and message; reply is an ElUser.
     */
    public void PhoneLogin(ObjectRequest<ElUser, QXResponse<ElUser>> request, String phoneNumber, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "PhoneLogin");
        params.put("phoneNumber", phoneNumber);
        params.put("message", message);
        request(params, request, this);
    }

    /**
     * Lowercase keys coursetypeid and isseries; pageNo is text.
     */
    public void listCourseByCollect(ObjectRequest<ElCourse, QXResponse<List<ElCourse>>> request, String person_id, String coursetypeid, String isseries, String pageNo) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "listCourseByCollect");
        params.put("person_id", person_id);
        params.put("coursetypeid", coursetypeid);
        params.put("isseries", isseries);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * Delegates entirely, so callers of listCourse reach server method listCourseContainWeiKe;
     * listCourseText is the one that sends listCourse.
     */
    public void listCourse(ObjectRequest<ElCourse, QXResponse<List<ElCourse>>> request, String isseries, String course_class, String coursetypeid, String numPerPage,
                           String is_publish, String pageNo, String showCourse) {
        listCourseContainWeiKe(request, isseries, course_class, coursetypeid, numPerPage, is_publish, pageNo, showCourse);
    }

    /**
     * Besides the caller's filters it always adds schoolId and userId, the latter taken from the
     * logged-in ElApp user.
     */
    public void listCourseContainWeiKe(ObjectRequest<ElCourse, QXResponse<List<ElCourse>>> request, String isseries, String course_class, String coursetypeid, String numPerPage,
                           String is_publish, String pageNo, String showCourse) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "listCourseContainWeiKe");
        params.put("isseries", isseries);
        params.put("course_class", course_class);
        params.put("coursetypeid", coursetypeid);
        params.put("numPerPage", numPerPage);
        params.put("is_publish", is_publish);
        params.put("pageNo", pageNo);
        // Read fresh on every call, so a logout between calls changes the userId that is sent.
        final ElUser loginUsers = ElApp.getInstance().getLoginUsers();
        // Always an empty string here, so this call never filters by school.
        params.put("schoolId", "");
        // Example: a logged-in colUid of 88 sends "88"; with no user the key holds an empty string
        // instead of being left out.
        params.put("userId", loginUsers == null ? "" : (loginUsers.getColUid() + ""));
        params.put("showCourse", showCourse);
        request(params, request, this);
    }

    /**
     * Sends server method listCourse with caller-given schoolId and userId, unlike
     * listCourseContainWeiKe which fills them itself.
     */
    public void listCourseText(ObjectRequest<ElCourse, QXResponse<List<ElCourse>>> request, String isseries, String course_class, String coursetypeid, String numPerPage,
                               String is_publish, String pageNo, String schoolId, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "listCourse");
        params.put("isseries", isseries);
        params.put("course_class", course_class);
        params.put("coursetypeid", coursetypeid);
        params.put("numPerPage", numPerPage);
        params.put("is_publish", is_publish);
        params.put("schoolId", schoolId);
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }

    /**
     * Same filters as listCourseText without schoolId or userId.
     */
    public void listCourse1(ObjectRequest<ElCourse, QXResponse<List<ElCourse>>> request, String isseries, String course_class, String coursetypeid, String numPerPage,
                            String is_publish, String pageNo) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "listCourse1");
        params.put("isseries", isseries);
        params.put("course_class", course_class);
        params.put("coursetypeid", coursetypeid);
        params.put("numPerPage", numPerPage);
        params.put("is_publish", is_publish);
        params.put("pageNo", pageNo);
        request(params, request, this);
    }


    /**
     * 添加课程评论
     */
    public void addEvaluate(ObjectRequest<Boolean, QXResponse<Boolean>> request, String content, String courseId,
                            String level, String videoId, String userId, String videoNum) {
        // Six text fields; videoNum is not parsed here.
        Map<String, String> params = new HashMap<>();
        params.put("method", "addEvaluate");
        params.put("content", content);
        params.put("courseId", courseId);
        params.put("level", level);
        params.put("videoId", videoId);
        params.put("userId", userId);
        params.put("videoNum", videoNum);
        request(params, request, this);
    }

    /**
     * 手机号绑定
     */
    public void bindUserPhone(ObjectRequest<Boolean, QXResponse<Boolean>> request, String id, String phone, String msg) {
        // id, phone and msg are sent as given.
        Map<String, String> params = new HashMap<>();
        params.put("method", "bindUserPhone");
        params.put("id", id);
        params.put("phone", phone);
        params.put("msg", msg);
        request(params, request, this);
    }

    /**
     * 手机号注册
     */
    public void registerPhoneAccount(ObjectRequest<Boolean, QXResponse<Boolean>> request, String userName,
                                     String phoneNumber,
                                     String password,
                                     String message) {
        // Sends server method registerUser rather than register; reply is a Boolean.
        Map<String, String> params = new HashMap<>();
        params.put("method", "registerUser");
        params.put("userName", userName);
        params.put("phoneNumber", phoneNumber);
        params.put("password", password);
        params.put("message", message);
        request(params, request, this);
    }

    /**
     * Keyed by phoneNumber.
     */
    public void updatePasswordByPhoneUser(ObjectRequest<Boolean, QXResponse<Boolean>> request, String phoneNumber, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "updatePasswordByPhoneUser");
        params.put("phoneNumber", phoneNumber);
        params.put("password", password);
        request(params, request, this);
    }

    /**
     * 保存观看记录
     */
    public void saveWatchHistory(ObjectRequest<Boolean, QXResponse<Boolean>> request, String videoId, String userId) {
        // Keyed by videoId and userId.
        Map<String, String> params = new HashMap<>();
        params.put("method", "saveWatchHistory");
        params.put("videoId", videoId);
        params.put("userId", userId);
        request(params, request, this);
    }

    /**
     * 验证找回密码的验证码
     */
    public void validateForgetMessage(ObjectRequest<Boolean, QXResponse<Boolean>> request, String phoneNuber, String msg) {
        // The key phoneNuber is sent as spelled.
        Map<String, String> params = new HashMap<>();
        params.put("method", "validateForgetMessage");
        params.put("phoneNuber", phoneNuber);
        params.put("msg", msg);
        request(params, request, this);
    }

    /**
     * 第三方登录
     */
    public void thirdLogin(ObjectRequest<ElUser, QXResponse<ElUser>> request, String userName, String avator, String thirdSystemId, String dataSource) {
        // The key avator is sent as spelled.
        Map<String, String> params = new HashMap<>();
        params.put("method", "thirdLogin");
        params.put("userName", userName);
        params.put("avator", avator);
        params.put("thirdSystemId", thirdSystemId);
        params.put("dataSource", dataSource);
        request(params, request, this);
    }

    /**
     * 查询课程购买限制
     */
    public void findBuyCourseLimit(ObjectRequest<ElCourse, QXResponse<ElCourse>> request, String id) {
        // Reply typed as a single ElCourse.
        Map<String, String> params = new HashMap<>();
        params.put("method", "findBuyCourseLimit");
        params.put("id", id);
        request(params, request, this);
    }

    /**
     * Unlike listCourseContainWeiKe, the user here comes from App rather than ElApp.
     */
    public void listCourseAll(ObjectRequest<ElCourse, QXResponse<List<ElCourse>>> request, String course_class, String coursetypeid) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "listCourseAll");
        params.put("course_class", course_class);
        params.put("coursetypeid", coursetypeid);
        // Uses a LoginUser from App.getInstance(mContext); with none, the userId key holds an
        // empty string.
        final LoginUser loginUsers = App.getInstance(mContext).getLoginUsers();
        params.put("userId", loginUsers == null ? "" : (loginUsers.getColUid() + ""));
        request(params, request, this);
    }
}
