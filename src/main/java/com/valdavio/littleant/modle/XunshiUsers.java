/*
 * Pairs a long colUid and a name with a list of Integer punish codes, where UserPunish holds a
 * single int code.
 */
package com.valdavio.littleant.modle;

import java.util.ArrayList;

public class XunshiUsers {

    private long colUid;

    public long getColUid() {
        return colUid;
    }

    public void setColUid(long colUid) {
        this.colUid = colUid;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Boxed Integers, and the list stays null until set. The getter returns the stored list
     * itself, so changes through it alter this object.
     */
    private ArrayList<Integer> punishCode;

    public ArrayList<Integer> getPunishCode() {
        return punishCode;
    }

    public void setPunishCode(ArrayList<Integer> punishCode) {
        this.punishCode = punishCode;
    }
}
