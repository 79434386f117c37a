/*
 * Serializable user with an int id, a long colUid, and colPasswd, userName, avatar and name
 * strings. Apart from id, every field is reached only through its getter and setter. LoginUser and
 * ElUser build on this class.
 */
package com.valdavio.littleant.modle;

/**
 * 用户（数据库表与接口数据共用）
 */
public class Users implements java.io.Serializable {
    // 数据库主键
    private int id;
    /**
     * A long kept separately from the int id; ElUser adds antUid as a further separate id.
     */
    private long colUid;
    /**
     * Stored and returned exactly as given; this class applies no hashing or masking.
     */
    private String colPasswd;
    private String userName;
    private String avatar;

    public long getColUid() {
        return colUid;
    }

    public void setColUid(long colUid) {
        this.colUid = colUid;
    }

    public String getColPasswd() {
        return colPasswd;
    }

    public void setColPasswd(String colPasswd) {
        this.colPasswd = colPasswd;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Separate from userName; neither value is derived from the other.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
