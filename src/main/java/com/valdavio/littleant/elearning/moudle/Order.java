/*
 * Plain data holder for an order: status and ids as strings, the linked ElCourse next to its
 * courseId, a creation Timestamp and a price. The price is an Integer, so it can be null when
 * absent, and nothing here keeps courseId and course in step.
 */
package com.valdavio.littleant.elearning.moudle;

import com.valdavio.littleant.modle.ElCourse;

import java.sql.Timestamp;

public class Order {
    private String status;
    private String id;
    private String courseId;
    private ElCourse course;
    private Timestamp createTime;
    private Integer price;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public ElCourse getCourse() {
        return course;
    }

    public void setCourse(ElCourse course) {
        this.course = course;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }
}
