/*
 * Resource record whose id and sourceId are boxed Longs that may be null, plus an int sourceType
 * and a title string.
 */
package com.valdavio.littleant.modle;

public class Resouce {
    private Long id;
    /**
     * sourceId and sourceType are stored independently and not validated here; getSourceId returns
     * the raw Long, which may be null.
     */
    private Long sourceId;
    private int sourceType;
    private String title;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
