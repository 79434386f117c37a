/*
 * Course row that carries three ids, a use date, a class name, a course string and a count as flat
 * fields with getter and setter pairs and no logic. All ids and useDate are primitive longs, so an
 * unset value reads as 0 and cannot be told apart from a real zero.
 */
package com.valdavio.littleant.modle;

public class Course {
    private long colLeaderUid;
    private long colCid;
    private long colClazzId;
    /**
     * Raw long with no unit or conversion applied here; callers decide what the number encodes.
     */
    private long useDate;
    private String clazzName;
    private String colCourse;
    /**
     * Plain int that defaults to 0 when never set; no bounds are checked.
     */
    private int hcount;

    public long getColLeaderUid() {
        return colLeaderUid;
    }

    public void setColLeaderUid(long colLeaderUid) {
        this.colLeaderUid = colLeaderUid;
    }

    public long getColCid() {
        return colCid;
    }

    public void setColCid(long colCid) {
        this.colCid = colCid;
    }

    public long getColClazzId() {
        return colClazzId;
    }

    public void setColClazzId(long colClazzId) {
        this.colClazzId = colClazzId;
    }

    public long getUseDate() {
        return useDate;
    }

    public void setUseDate(long useDate) {
        this.useDate = useDate;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public String getColCourse() {
        return colCourse;
    }

    public void setColCourse(String colCourse) {
        this.colCourse = colCourse;
    }

    public int getHcount() {
        return hcount;
    }

    public void setHcount(int hcount) {
        this.hcount = hcount;
    }
}
