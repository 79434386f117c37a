/*
 * Note record with a boxed Long id, a title, an owner userId and a creation timestamp.
 */
package com.valdavio.littleant.modle;

import java.sql.Timestamp;

public class Notes {
    private Long id;
    private String title;
    private long userId;
    private Timestamp createTime;

    public long getId() {
        // Maps a null id to 0, so callers get a primitive long without an unboxing
        // NullPointerException. As a result, a stored id of 0 and a missing id read the same.
        return id == null ? 0 : id;
    }

    /**
     * Accepts null, which getId then reports as 0.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }
}
