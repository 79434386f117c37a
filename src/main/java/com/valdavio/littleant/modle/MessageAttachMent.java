/*
 * Serializable attachment: an int type code, an address and a savedAddress string, a creation
 * Date, the owning Users and a playing flag, all read and written through plain accessors.
 */
package com.valdavio.littleant.modle;

import java.io.Serializable;
import java.util.Date;

public class MessageAttachMent implements Serializable {

    /**
     * Int type code with no constants in this class; it defaults to 0.
     */
    private int type;
    private String address;
    /**
     * Held separately from address; the class never derives one from the other.
     */
    private String savedAddress;
    private Date createTime;
    private Users user;
    /**
     * Accessed through isPlaying and setPlaying. As a non-transient field it is serialized, so a
     * deserialized copy keeps whatever value it had.
     */
    private boolean playing;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSavedAddress() {
        return savedAddress;
    }

    public void setSavedAddress(String savedAddress) {
        this.savedAddress = savedAddress;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Users getUser() {
        return user;
    }

    public void setUser(Users user) {
        this.user = user;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
