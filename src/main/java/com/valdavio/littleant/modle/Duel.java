/*
 * Serializable holder for a single long id, which reads 0 until set.
 */
package com.valdavio.littleant.modle;

public class Duel implements java.io.Serializable {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
