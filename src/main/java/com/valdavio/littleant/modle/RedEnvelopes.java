/*
 * Serializable red envelope record: a uuid, an int status, the Users object cuser, a tittle string
 * and a long creater id, each declared beside its own accessors.
 */
package com.valdavio.littleant.modle;

import java.io.Serializable;

public class RedEnvelopes implements Serializable {

    private String uuid;
    private int status;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * cuser and creater are set independently, so nothing keeps creater equal to any id on cuser.
     */
    private Users cuser;

    public Users getCuser() {
        return cuser;
    }

    public void setCuser(Users cuser) {
        this.cuser = cuser;
    }

    private String tittle;

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    private long creater;

    public long getCreater() {
        return creater;
    }

    public void setCreater(long creater) {
        this.creater = creater;
    }
}
