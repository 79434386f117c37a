/*
 * Describes one course: text fields for name, image, content, publisher, type and price flags,
 * counters, start and end dates, and a creation timestamp. It also holds lists of ElUser, ElVideo
 * and ElEvaluate and one ElCourseType. There is no logic, and every accessor stores or returns the
 * field reference directly, so lists and dates are shared with the caller. The lists start as null
 * and stay null until a setter runs.
 */
package com.valdavio.littleant.modle;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class ElCourse {
    private String id;
    private String courseName;
    private String image;
    private String content;
    private String publisher;
    private String typeName;
    private String showCourse;
    /**
     * The price is kept as a String, not a number, so no arithmetic or rounding happens here.
     */
    private String money;
    /**
     * The free flag is also a String rather than a boolean, so any text is accepted, and nothing
     * ties it to money.
     */
    private String isFree;
    /**
     * This is the only real boolean among the flags. Its accessors getIsCollect and setIsCollect
     * are read by bean introspection as a property named isCollect.
     */
    private boolean isCollect;
    /**
     * Counts default to 0 when unset, and nothing here compares studentNum against limitPerson.
     */
    private int studentNum;
    private int limitPerson;
    private String courseStatus;
    private String isSeries;
    /**
     * startTime and endTime are java.util.Date, while createTime is java.sql.Timestamp, a Date
     * subclass that also carries nanoseconds. No order between start and end is enforced.
     */
    private Date startTime;
    private Date endTime;
    private Timestamp createTime;
    /**
     * Held as an int, so any average stored here has already lost its fraction in whatever way the
     * caller rounded it, for example 4.6 stored as 4 or 5.
     */
    private int evaluateAvgNum;
    /**
     * These three lists stay null rather than empty, unlike the child list in ElCourseType, so
     * readers must null-check before iterating.
     */
    private List<ElUser> users;
    private List<ElVideo> videos;
    /**
     * Each ElEvaluate can point back to an ElCourse through its course field. A course and its
     * evaluations can therefore form a reference cycle, and any recursive walk over both sides has
     * to stop itself.
     */
    private List<ElEvaluate> evaluates;
    private String videoNum;
    private ElCourseType courseType;
    /**
     * Kept as a String with no format applied here.
     */
    private String jindu;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getShowCourse() {
        return showCourse;
    }

    public void setShowCourse(String showCourse) {
        this.showCourse = showCourse;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public boolean getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(int studentNum) {
        this.studentNum = studentNum;
    }

    public int getLimitPerson() {
        return limitPerson;
    }

    public void setLimitPerson(int limitPerson) {
        this.limitPerson = limitPerson;
    }

    public String getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(String courseStatus) {
        this.courseStatus = courseStatus;
    }

    public String getIsSeries() {
        return isSeries;
    }

    public void setIsSeries(String isSeries) {
        this.isSeries = isSeries;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public int getEvaluateAvgNum() {
        return evaluateAvgNum;
    }

    public void setEvaluateAvgNum(int evaluateAvgNum) {
        this.evaluateAvgNum = evaluateAvgNum;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * course.
     */
    public List<ElUser> getUsers() {
        return users;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here; null is
     * accepted.
     */
    public void setUsers(List<ElUser> users) {
        this.users = users;
    }

    public List<ElVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<ElVideo> videos) {
        this.videos = videos;
    }

    public List<ElEvaluate> getEvaluates() {
        return evaluates;
    }

    public void setEvaluates(List<ElEvaluate> evaluates) {
        this.evaluates = evaluates;
    }

    public String getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }

    public ElCourseType getCourseType() {
        return courseType;
    }

    public void setCourseType(ElCourseType courseType) {
        this.courseType = courseType;
    }

    public String getJindu() {
        return jindu;
    }

    public void setJindu(String jindu) {
        this.jindu = jindu;
    }
}
