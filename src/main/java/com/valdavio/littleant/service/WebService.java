/*
 * Gives app code one entry point to the e-learning server, with one instance per application
 * context. Most calls hand the request unchanged to ELearningWebService. The others build a
 * form-parameter map whose "method" entry equals the method's own name, then pass that map, the
 * request and this instance to ELearningWebService.request. Replies and errors arrive through the
 * ObjectRequest's own callbacks.
 */
package com.valdavio.littleant.service;

import android.content.Context;

import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.modle.Apk;
import com.valdavio.littleant.modle.Gift;
import com.valdavio.littleant.modle.PPTOpenInfo;
import com.valdavio.littleant.modle.PushSubject;
import com.valdavio.littleant.modle.RedEnvelopes;
import com.valdavio.littleant.modle.HandOut;
import com.valdavio.littleant.modle.LiveInfo;
import com.valdavio.littleant.modle.Resouce;
import com.valdavio.littleant.modle.Notes;
import com.valdavio.littleant.modle.Course;
import com.valdavio.littleant.modle.Material;
import com.valdavio.littleant.utils.Pagination;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 框架的接口服务，走 ELearningWebService 的同一请求通道
 */
public class WebService {
    /**
     * Keyed by application context, so every activity of the app shares one instance. A null
     * context is stored under the key null.
     */
    private static Map<Context, WebService> sMap = new HashMap<Context, WebService>();
    private final Context mContext;

    private WebService(Context context) {
        this.mContext = context;
    }

    /**
     * getApplicationContext is called before the lookup, so passing an activity never stores that
     * activity.
     */
    public static WebService getInsance(Context context) {
        Context key = context == null ? null : context.getApplicationContext();
        if (!sMap.containsKey(key))
            sMap.put(key, new WebService(key));
        return sMap.get(key);
    }

    /**
     * Looked up on each call rather than stored, with the same application context as the key.
     */
    private ELearningWebService service() {
        return ELearningWebService.getInsance(mContext);
    }

    public void checkForUpdates2(ObjectRequest<Apk, QXResponse<Apk>> request, String type) {
        service().checkForUpdates2(request, type);
    }

    public void getVclassPPTOpenInfo(ObjectRequest<PPTOpenInfo, QXResponse<PPTOpenInfo>> request, String vid) {
        // The "method" entry names the server call, and the remaining entries are its arguments.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getVclassPPTOpenInfo");
        params.put("vid", vid);
        service().request(params, request, this);
    }

    public void getUserAntBoinCount(ObjectRequest<Integer, QXResponse<Integer>> request, String ident) {
        service().getUserAntBoinCount(request, ident);
    }

    public void getGift(ObjectRequest<Gift, QXResponse<List<Gift>>> request) {
        service().getGift(request);
    }

    public void getClassToDoSubjects(ObjectRequest<PushSubject, QXResponse<List<PushSubject>>> request, String ident, String from, String vid) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getClassToDoSubjects");
        params.put("ident", ident);
        params.put("from", from);
        params.put("vid", vid);
        service().request(params, request, this);
    }

    public void getRedEnvelopesByUUID(ObjectRequest<RedEnvelopes, QXResponse<RedEnvelopes>> request, String uuid) {
        service().getRedEnvelopesByUUID(request, uuid);
    }

    public void getHandOutsByVid(ObjectRequest<HandOut, QXResponse<List<HandOut>>> request, String vid, String pageNo) {
        Pagination pager = new Pagination();
        // A pageNo that is not a number throws NumberFormatException before any request is made.
        // Only pageNo is set on the new Pagination.
        pager.setPageNo(Integer.parseInt(pageNo));
        service().getHandOutsByVid(request, vid, pager);
    }

    public void getNotesItemsByNoteId(ObjectRequest<HandOut, QXResponse<List<HandOut>>> request, String noteId, Pagination pager) {
        service().getNotesItemsByNoteId(request, noteId, pager);
    }

    public void deleteNotesItem(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String notesItemId) {
        service().deleteNotesItem(request, ident, notesItemId);
    }

    public void getNotesByUser(ObjectRequest<Notes, QXResponse<List<Notes>>> request, String ident, String pageNo) {
        service().getNotesByUser(request, ident, pageNo);
    }

    public void createNotes(ObjectRequest<Long, QXResponse<Long>> request, String ident, String title) {
        service().createNotes(request, ident, title);
    }

    public void addPictureNotesItemToNotes(ObjectRequest<Boolean, QXResponse<Boolean>> request, String ident, String notesId, String picturePath) {
        service().addPictureNotesItemToNotes(request, ident, notesId, picturePath);
    }

    public void addHandOutNoteList(ObjectRequest<Boolean, QXResponse<Boolean>> request, String handoutId, String uid, String paths, String type) {
        service().addHandOutNoteList(request, handoutId, uid, paths, type);
    }

    public void getDoneHomeworkList(ObjectRequest<Course, QXResponse<List<Course>>> request, String ident, Pagination pager) {
        service().getDoneHomeworkList(request, ident, pager);
    }

    public void getMaterialsByKnowledgePointId(ObjectRequest<Material, QXResponse<List<Material>>> request, String pointId, String type,
                                               Pagination pager) {
        service().getMaterialsByKnowledgePointId(request, pointId, type, pager);
    }

    public void getLiveInfoByVid(ObjectRequest<LiveInfo, QXResponse<LiveInfo>> request, String vid) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getLiveInfoByVid");
        params.put("vid", vid);
        service().request(params, request, this);
    }

    public void getVclassUsedAllFile(ObjectRequest<Resouce, QXResponse<List<Resouce>>> request, String vclassId, String pageNo) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getVclassUsedAllFile");
        params.put("vclassId", vclassId);
        // Here the page number is sent as a raw string field rather than as a Pagination.
        params.put("pageNo", pageNo);
        service().request(params, request, this);
    }

    public void getVclassUsedMaterials(ObjectRequest<Material, QXResponse<List<Material>>> request, String vclassId, String pageNo) {
        service().getVclassUsedMaterials(request, vclassId, pageNo);
    }
}
