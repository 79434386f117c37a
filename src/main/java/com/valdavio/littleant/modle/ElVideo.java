/*
 * Describes one video entry: id, name, squence, status and url strings, live and end Dates, the
 * linked ElUser and a long virtual_classId. There is no logic; values pass through getters and
 * setters exactly as stored.
 */
package com.valdavio.littleant.modle;

import java.util.Date;

public class ElVideo {
    private String id;
    private String name;
    /**
     * Held as a String, so ordering by compareTo is textual; for example, "10" sorts before "9".
     */
    private String squence;
    /**
     * Free text; no set of allowed status values is enforced here.
     */
    private String videoStatus;
    private String url;
    /**
     * liveTime and endTime are separate Dates, with no check that the end comes after the start.
     */
    private Date liveTime;
    private Date endTime;
    private ElUser user;
    /**
     * Primitive long whose accessors give bean introspection the property name virtual_classId; an
     * unset value reads 0.
     */
    private long virtual_classId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSquence() {
        return squence;
    }

    public void setSquence(String squence) {
        this.squence = squence;
    }

    public String getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(Date liveTime) {
        this.liveTime = liveTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public ElUser getUser() {
        return user;
    }

    public void setUser(ElUser user) {
        this.user = user;
    }

    public long getVirtual_classId() {
        return virtual_classId;
    }

    public void setVirtual_classId(long virtual_classId) {
        this.virtual_classId = virtual_classId;
    }
}
