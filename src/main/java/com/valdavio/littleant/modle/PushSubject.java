/*
 * Subject entry with a long id and a typeName string; the id reads 0 until set.
 */
package com.valdavio.littleant.modle;

public class PushSubject {
    private long id;
    private String typeName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
