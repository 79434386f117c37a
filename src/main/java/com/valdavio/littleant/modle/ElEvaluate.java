/*
 * Holds one evaluation: content text, the ElUser who wrote it, a creation Date, a videoNum string
 * and the ElCourse it belongs to. Getters and setters store and return these references directly,
 * without copies.
 */
package com.valdavio.littleant.modle;

import java.util.Date;

public class ElEvaluate {
    private String content;
    private ElUser user;
    private Date createTime;
    private String videoNum;
    /**
     * Back-reference to the course. ElCourse also lists its evaluations, so the two objects can
     * point at each other.
     */
    private ElCourse course;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ElUser getUser() {
        return user;
    }

    public void setUser(ElUser user) {
        this.user = user;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }

    public ElCourse getCourse() {
        return course;
    }

    public void setCourse(ElCourse course) {
        this.course = course;
    }
}
