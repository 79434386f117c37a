/*
 * Adds plain stored values to the fields inherited from LoginUser and Users: a phone number, an
 * antUid, profile text, ElCourse and ElEvaluate lists, colAccount, dataSource and a count. There
 * is no logic beyond getters and setters.
 */
package com.valdavio.littleant.modle;

import java.util.List;

/**
 * 在线课堂的登录用户
 */
public class ElUser extends LoginUser {
    private String phoneNumber;
    /**
     * Primitive long, so an unset value reads 0; it is separate from the inherited colUid.
     */
    private long antUid;
    private String userContent;
    /**
     * Both lists start null, and their setters keep the caller's reference without copying.
     */
    private List<ElCourse> courses;
    private List<ElEvaluate> evaluates;
    private String colAccount;
    private String dataSource;
    /**
     * Boxed Integer rather than int, so null marks a count that was never set. Unboxing it into an
     * int without a check throws NullPointerException.
     */
    private Integer count;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    public long getAntUid() {
        return antUid;
    }

    public void setAntUid(long antUid) {
        this.antUid = antUid;
    }

    public String getUserContent() {
        return userContent;
    }

    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }

    public List<ElCourse> getCourses() {
        return courses;
    }

    public void setCourses(List<ElCourse> courses) {
        this.courses = courses;
    }

    public List<ElEvaluate> getEvaluates() {
        return evaluates;
    }

    public void setEvaluates(List<ElEvaluate> evaluates) {
        this.evaluates = evaluates;
    }

    public String getColAccount() {
        return colAccount;
    }

    public void setColAccount(String colAccount) {
        this.colAccount = colAccount;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
