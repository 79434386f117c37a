/*
 * Holds a single path string for one video, with a getter and setter.
 */
package com.valdavio.littleant.modle;

public class LiveVideo {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
