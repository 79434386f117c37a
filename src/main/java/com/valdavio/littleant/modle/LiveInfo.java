/*
 * Live session record: a boxed Long vid, a title, a password string, the owning Users object and a
 * list of LiveVideo entries. It has no logic; fields are stored and returned as given.
 */
package com.valdavio.littleant.modle;

import java.util.List;

public class LiveInfo {
    /**
     * Long rather than long, so null stands for an unset id, and unboxing it throws
     * NullPointerException.
     */
    private Long vid;
    private String title;
    private String password;
    private Users user;
    /**
     * Stays null until set; the setter keeps the caller's list, not a copy.
     */
    private List<LiveVideo> liveVideos;

    public Long getVid() {
        return vid;
    }

    public void setVid(Long vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Users getUser() {
        return user;
    }

    public void setUser(Users user) {
        this.user = user;
    }

    public List<LiveVideo> getLiveVideos() {
        return liveVideos;
    }

    public void setLiveVideos(List<LiveVideo> liveVideos) {
        this.liveVideos = liveVideos;
    }
}
