/*
 * Material record with an id, a type code, an owner userId, a name, a collect count, the owning
 * Users object, a cover string and a creation timestamp. The two constants name values the type
 * field can hold, but nothing in the class checks that type matches one of them.
 */
package com.valdavio.littleant.modle;

import java.sql.Timestamp;

public class Material {
    /**
     * Named codes for the type field; no constant here uses the value 2.
     */
    public static final int TYPE_ATTACHEMENT_WEIKE = 1;
    public static final int TYPE_JIAOFU = 3;

    private long id;
    private int type;
    /**
     * userId and user are stored independently, so nothing keeps userId in step with the attached
     * Users object.
     */
    private long userId;
    private String name;
    /**
     * Int counter that defaults to 0; no increment or bound logic lives here.
     */
    private int collectCount;
    private Users user;
    private String cover;
    private Timestamp createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public Users getUser() {
        return user;
    }

    public void setUser(Users user) {
        this.user = user;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }
}
