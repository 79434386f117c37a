// Stand-in for the backend's courses: stages and subjects, courses with their teachers, lessons and evaluations,
// banner advances, orders (unpaid until a test calls markPaid), collections and watch history (data in stub/courses.json).
package com.valdavio.littleant.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.valdavio.littleant.stub.StubServer.find;
import static com.valdavio.littleant.stub.StubServer.pageNo;

public class CourseMethods implements StubServer.Area {
    private static final List<String> TYPE_NAMES = Arrays.asList("系列课", "单节课", "微课");

    private JSONArray stages;
    private JSONArray subjects;
    private JSONArray users;
    private JSONArray courses;
    private JSONArray videos;
    private JSONArray evaluates;
    private JSONArray advances;
    // written by the server thread and by a test's own calls
    private final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    private final List<JSONObject> collections = new CopyOnWriteArrayList<>();
    private final List<JSONObject> watchHistory = new CopyOnWriteArrayList<>();

    @Override
    public void register(StubServer s) {
        JSONObject data = StubServer.data("courses");
        stages = data.getJSONArray("stages");
        subjects = data.getJSONArray("subjects");
        users = data.getJSONArray("users");
        courses = data.getJSONArray("courses");
        videos = data.getJSONArray("videos");
        evaluates = data.getJSONArray("evaluates");
        advances = data.getJSONArray("advances");
        s.on("findCourseClass", p -> stages);
        s.on("findCourseSubject", p -> subjects);
        s.on("findAdvance", p -> advances);
        s.on("findCourseByCourseId", p -> course(p.getString("id"), p.getString("publisher_id")));
        s.on("findBuyCourseLimit", p -> {
            JSONObject c = find(courses, "id", p.getString("id"));
            if (c == null) {
                return null;
            }
            JSONObject limit = new JSONObject();
            limit.put("id", c.getString("id"));
            limit.put("limitPerson", c.getIntValue("limitPerson"));
            limit.put("studentNum", studentNum(c));
            return limit;
        });
        s.on("findOderByUserIdByCourseId", p -> order(p.getString("personId"), p.getString("courseId")));
        s.on("addCollection", p -> {
            String userId = user(p, "person_id");
            String courseId = courseId(p, "course_id");
            if (!isCollected(userId, courseId)) {
                JSONObject row = new JSONObject();
                row.put("userId", userId);
                row.put("courseId", courseId);
                collections.add(0, row);
            }
            return true;
        });
        s.on("updateCollection", p -> {
            String userId = user(p, "person_id");
            String courseId = courseId(p, "course_id");
            collections.removeIf(row -> row.getString("userId").equals(userId) && row.getString("courseId").equals(courseId));
            return true;
        });
        s.on("findVideoById", p -> {
            JSONObject v = find(videos, "id", p.getString("id"));
            return v == null ? null : video(v);
        });
        s.on("saveWatchHistory", p -> {
            String userId = user(p, "userId");
            if (find(videos, "id", p.getString("videoId")) == null) {
                throw new StubServer.Fail("没有找到该课时");
            }
            JSONObject row = new JSONObject();
            row.put("userId", userId);
            row.put("videoId", p.getString("videoId"));
            row.put("watchTime", System.currentTimeMillis());
            watchHistory.add(row);
            return true;
        });
        s.on("addEvaluate", p -> {
            String userId = user(p, "userId");
            String courseId = courseId(p, "courseId");
            JSONObject order = order(userId, courseId);
            if (order == null || !"2".equals(order.getString("status"))) {
                throw new StubServer.Fail("您还没有购买该课程");
            }
            int level = p.getIntValue("level");
            if (level < 1 || level > 5 || p.getString("content") == null || p.getString("content").isEmpty()) {
                throw new StubServer.Fail("评价内容或评分无效");
            }
            JSONObject row = new JSONObject();
            row.put("courseId", courseId);
            row.put("userId", Long.parseLong(userId));
            row.put("videoNum", p.getString("videoNum"));
            row.put("level", level);
            row.put("content", p.getString("content"));
            row.put("createTime", System.currentTimeMillis());
            evaluates.add(row);
            return true;
        });
        s.on("findUserById", p -> {
            JSONObject u = find(users, "colUid", p.getString("colUid"));
            if (u == null) {
                return null;
            }
            JSONObject teacher = (JSONObject) u.clone();
            JSONArray own = new JSONArray();
            JSONArray about = new JSONArray();
            for (int i = 0; i < courses.size(); i++) {
                JSONObject c = courses.getJSONObject(i);
                if (c.getJSONArray("teachers").contains(u.getInteger("colUid"))) {
                    own.add(course(c, p.getString("accessUser")));
                    about.addAll(evaluatesOf(c));
                }
            }
            teacher.put("courses", own);
            teacher.put("evaluates", about);
            return teacher;
        });
        s.on("listCourseAll", p -> {
            List<JSONObject> found = listed(p, "", false);
            found.sort(Comparator.comparingInt(c -> TYPE_NAMES.indexOf(c.getString("typeName"))));
            return found;
        });
        s.on("listCourseContainWeiKe", p -> {
            int pageSize = p.getIntValue("numPerPage") > 0 ? p.getIntValue("numPerPage") : 20;
            return StubServer.page(listed(p, p.getString("isseries"), "1".equals(p.getString("showCourse"))),
                    pageNo(p), pageSize);
        });
    }

    /** A test's own call: the web shop has taken userId's payment for courseId. */
    public void markPaid(String userId, String courseId) {
        JSONObject order = order(userId, courseId);
        if (order == null) {
            order = new JSONObject();
            order.put("userId", userId);
            order.put("courseId", courseId);
            orders.add(order);
        }
        order.put("status", "2");
    }

    /** The courses userId has collected, the latest first, as findCourseByCourseId gives them. */
    public List<JSONObject> collections(String userId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : collections) {
            if (row.getString("userId").equals(userId)) {
                found.add(course(find(courses, "id", row.getString("courseId")), userId));
            }
        }
        return found;
    }

    /** Course id as findCourseByCourseId gives it to viewer (a colUid or ""), or null. */
    public JSONObject course(String id, String viewer) {
        JSONObject c = find(courses, "id", id);
        return c == null ? null : course(c, viewer);
    }

    /** The lessons userId has opened, in order: rows of userId, videoId, watchTime. */
    public List<JSONObject> watchHistory(String userId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : watchHistory) {
            if (row.getString("userId").equals(userId)) {
                found.add(row);
            }
        }
        return found;
    }

    private JSONObject order(String userId, String courseId) {
        for (JSONObject order : orders) {
            if (order.getString("userId").equals(userId) && order.getString("courseId").equals(courseId)) {
                return order;
            }
        }
        return null;
    }

    private boolean isCollected(String userId, String courseId) {
        for (JSONObject row : collections) {
            if (row.getString("userId").equals(userId) && row.getString("courseId").equals(courseId)) {
                return true;
            }
        }
        return false;
    }

    private int studentNum(JSONObject c) {
        int paid = 0;
        for (JSONObject order : orders) {
            if (order.getString("courseId").equals(c.getString("id")) && "2".equals(order.getString("status"))) {
                paid++;
            }
        }
        return c.getIntValue("studentNum") + paid;
    }

    /** The course as the app reads it, seen by viewer (a colUid or ""). */
    private JSONObject course(JSONObject c, String viewer) {
        JSONObject course = (JSONObject) c.clone();
        course.remove("teachers");
        JSONArray teachers = new JSONArray();
        for (Object colUid : c.getJSONArray("teachers")) {
            teachers.add(copy(find(users, "colUid", String.valueOf(colUid))));
        }
        course.put("users", teachers);
        JSONArray lessons = new JSONArray();
        for (int i = 0; i < videos.size(); i++) {
            if (videos.getJSONObject(i).getString("courseId").equals(c.getString("id"))) {
                lessons.add(video(videos.getJSONObject(i)));
            }
        }
        lessons.sort(Comparator.comparingInt(v -> ((JSONObject) v).getIntValue("squence")));
        course.put("videos", lessons);
        course.put("videoNum", String.valueOf(lessons.size()));
        List<JSONObject> said = evaluatesOf(c);
        int sum = 0;
        for (JSONObject e : said) {
            sum += e.getIntValue("level");
        }
        course.put("evaluates", said);
        course.put("evaluateAvgNum", said.isEmpty() ? 0 : sum / said.size());
        course.put("studentNum", studentNum(c));
        course.put("isCollect", viewer != null && isCollected(viewer, c.getString("id")));
        course.put("courseType", copy(find(subjects, "id", c.getString("coursetypeid"))));
        course.put("typeName", "1".equals(c.getString("showCourse")) ? TYPE_NAMES.get(2)
                : "1".equals(c.getString("isSeries")) || "3".equals(c.getString("isSeries")) ? TYPE_NAMES.get(0) : TYPE_NAMES.get(1));
        return course;
    }

    private JSONObject video(JSONObject v) {
        JSONObject video = (JSONObject) v.clone();
        video.remove("teacher");
        video.put("user", copy(find(users, "colUid", v.getString("teacher"))));
        return video;
    }

    /** The evaluations of course c, the latest first, each with its author and its course's name. */
    private List<JSONObject> evaluatesOf(JSONObject c) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < evaluates.size(); i++) {
            JSONObject e = evaluates.getJSONObject(i);
            if (e.getString("courseId").equals(c.getString("id"))) {
                JSONObject evaluate = (JSONObject) e.clone();
                JSONObject author = copy(find(users, "colUid", e.getString("userId")));
                if (author == null) {
                    // a student who signed up in the account area
                    JSONObject account = StubServer.get().area(AccountMethods.class).user(e.getLongValue("userId"));
                    author = new JSONObject();
                    author.put("colUid", e.getLongValue("userId"));
                    author.put("userName", account == null ? "" : account.getString("userName"));
                    author.put("avatar", account == null ? null : account.getString("avatar"));
                }
                evaluate.put("user", author);
                JSONObject course = new JSONObject();
                course.put("id", c.getString("id"));
                course.put("courseName", c.getString("courseName"));
                evaluate.put("course", course);
                found.add(0, evaluate);
            }
        }
        return found;
    }

    /** Published courses of the asked stage or grade and subject, of type isseries unless empty. */
    private List<JSONObject> listed(JSONObject p, String isseries, boolean shownOnly) {
        String clazz = p.getString("course_class");
        String type = p.getString("coursetypeid");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < courses.size(); i++) {
            JSONObject c = courses.getJSONObject(i);
            if ("1".equals(c.getString("is_publish")) && inClass(c.getString("course_class"), clazz)
                    && (type == null || type.isEmpty() || type.equals(c.getString("coursetypeid")))
                    && (isseries == null || isseries.isEmpty() || isseries.equals(c.getString("isSeries")))
                    && (!shownOnly || "1".equals(c.getString("showCourse")))) {
                found.add(course(c, p.getString("userId")));
            }
        }
        return found;
    }

    private boolean inClass(String grade, String clazz) {
        if (clazz == null || clazz.isEmpty() || clazz.equals(grade)) {
            return true;
        }
        JSONObject stage = find(stages, "id", clazz);
        return stage != null && find(stage.getJSONArray("courseTypes"), "id", grade) != null;
    }

    private String user(JSONObject p, String key) throws StubServer.Fail {
        String userId = p.getString(key);
        if (userId == null || userId.isEmpty()) {
            throw new StubServer.Fail("请先登录");
        }
        return userId;
    }

    private String courseId(JSONObject p, String key) throws StubServer.Fail {
        if (find(courses, "id", p.getString(key)) == null) {
            throw new StubServer.Fail("没有找到该课程");
        }
        return p.getString(key);
    }

    /** A copy, so that no reply holds one object twice (fastjson would write a $ref for it). */
    private static JSONObject copy(JSONObject row) {
        return row == null ? null : (JSONObject) row.clone();
    }
}
