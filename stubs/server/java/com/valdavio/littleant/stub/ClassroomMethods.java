// Stand-in for the backend's classroom content: note categories and their pictures, handout notes (on the
// handouts VideoMethods serves), done homework, knowledge-point materials, and the upload of pictures
// (stored here, served back by URL) (data in stub/classroom.json).
package com.valdavio.littleant.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.valdavio.littleant.stub.StubServer.find;
import static com.valdavio.littleant.stub.StubServer.pageNo;

public class ClassroomMethods implements StubServer.Area {
    public static final String UPLOAD_PATH = "/elearning/upload";
    static final int PAGE_SIZE = 20;

    private JSONArray notes;
    private JSONArray noteItems;
    private JSONArray homework;
    private JSONArray materials;
    private long nextId;
    /** uploaded files by name */
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();

    @Override
    public void register(StubServer s) {
        JSONObject data = StubServer.data("classroom");
        notes = data.getJSONArray("notes");
        noteItems = data.getJSONArray("noteItems");
        homework = data.getJSONArray("homework");
        materials = data.getJSONArray("materials");
        nextId = data.getLongValue("nextId");
        s.on("getNotesByUser", p -> StubServer.page(rows(notes, "userId", user(p)), pageNo(p), PAGE_SIZE));
        s.on("createNotes", p -> createNotes(user(p), p.getString("title")).getLong("id"));
        s.on("addPictureNotesItemToNotes", p -> {
            String uid = user(p);
            JSONObject note = find(notes, "id", p.getString("notesId"));
            if (note == null || !uid.equals(note.getString("userId"))) {
                List<JSONObject> own = rows(notes, "userId", uid);
                note = own.isEmpty() ? createNotes(uid, "默认分类") : own.get(0);
            }
            JSONObject item = new JSONObject();
            item.put("id", nextId++);
            item.put("notesId", note.getLongValue("id"));
            item.put("userId", Long.parseLong(uid));
            item.put("path", p.getString("picturePath"));
            item.put("pushTime", System.currentTimeMillis());
            noteItems.add(item);
            return true;
        });
        s.on("getNotesItemsByNoteId", p -> StubServer.page(rows(noteItems, "notesId", p.getString("noteId")), pageNo(p), PAGE_SIZE));
        s.on("deleteNotesItem", p -> {
            JSONObject item = find(noteItems, "id", p.getString("notesItemId"));
            if (item == null || !user(p).equals(item.getString("userId"))) {
                return false;
            }
            return noteItems.remove(item);
        });
        s.on("addHandOutNoteList", p -> {
            JSONObject handout = find(s.area(VideoMethods.class).handouts, "id", p.getString("handoutId"));
            if (handout == null) {
                throw new StubServer.Fail("讲义不存在");
            }
            String paths = p.getString("paths");
            if (paths == null || paths.trim().isEmpty()) {
                throw new StubServer.Fail("没有上传的图片");
            }
            JSONArray list = handout.getJSONArray("notes");
            if (list == null) {
                list = new JSONArray();
                handout.put("notes", list);
            }
            for (String path : paths.split(",")) {
                JSONObject note = new JSONObject();
                note.put("type", p.getIntValue("type"));
                note.put("path", path.trim());
                note.put("uid", p.getLongValue("uid"));
                list.add(note);
            }
            return true;
        });
        s.on("getUserHomeworkInfoList", p -> {
            List<JSONObject> done = rows(homework, "userId", user(p));
            done.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("useDate")).reversed());
            return StubServer.page(done, pageNo(p), PAGE_SIZE);
        });
        s.on("getMaterialsByKnowledgePointId", p -> {
            List<JSONObject> found = rows(materials, "pointId", p.getString("pointId"));
            String userId = p.getString("userId");
            if (userId != null) {
                found.removeIf(m -> !userId.equals(m.getString("userId")));
            }
            return StubServer.page(found, pageNo(p), PAGE_SIZE);
        });
    }

    /** The pictures received by the upload address, by their stored name. */
    public synchronized Map<String, byte[]> uploads() {
        return new LinkedHashMap<>(uploads);
    }

    /** POST: stores each file part and answers the URLs, comma-separated; GET: serves a stored file. */
    synchronized void upload(HttpExchange exchange) throws IOException {
        byte[] body = StubServer.readAll(exchange.getRequestBody());
        byte[] reply;
        int code = 200;
        if ("GET".equals(exchange.getRequestMethod())) {
            String name = exchange.getRequestURI().getPath().substring(UPLOAD_PATH.length() + 1);
            reply = uploads.get(name);
            if (reply == null) {
                reply = new byte[0];
                code = 404;
            }
        } else {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            List<String> urls = new ArrayList<>();
            if (type != null && type.contains("boundary=")) {
                byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
                for (int at = indexOf(body, boundary, 0); at >= 0; ) {
                    int next = indexOf(body, boundary, at + boundary.length);
                    if (next < 0) break;
                    int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
                    String headers = new String(body, at, head - at, StandardCharsets.UTF_8);
                    int f = headers.indexOf("filename=\"");
                    if (f >= 0) {
                        String file = headers.substring(f + 10, headers.indexOf('"', f + 10));
                        String name = (nextId++) + "-" + file;
                        byte[] content = new byte[next - 2 - (head + 4)];
                        System.arraycopy(body, head + 4, content, 0, content.length);
                        uploads.put(name, content);
                        urls.add(VideoMethods.file(UPLOAD_PATH + "/" + name));
                    }
                    at = next;
                }
            }
            if (urls.isEmpty()) {
                code = 400;
            }
            reply = String.join(",", urls).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JSONObject createNotes(String uid, String title) {
        JSONObject note = new JSONObject();
        note.put("id", nextId++);
        note.put("userId", Long.parseLong(uid));
        note.put("title", title);
        note.put("createTime", System.currentTimeMillis());
        notes.add(0, note);
        return note;
    }

    private static String user(JSONObject p) throws StubServer.Fail {
        String uid = p.getString("ident");
        if (uid == null || uid.isEmpty() || uid.equals("null")) {
            throw new StubServer.Fail("请先登录");
        }
        return uid;
    }

    private static List<JSONObject> rows(JSONArray all, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getString(key).equals(value)) found.add(all.getJSONObject(i));
        }
        return found;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) j++;
            if (j == part.length) return i;
        }
        return -1;
    }
}
