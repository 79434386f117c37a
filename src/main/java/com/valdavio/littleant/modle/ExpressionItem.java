/*
 * Serializable item holding a long id and an address string, each with a getter and setter. The id
 * reads 0 until set.
 */
package com.valdavio.littleant.modle;

public class ExpressionItem implements java.io.Serializable {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
