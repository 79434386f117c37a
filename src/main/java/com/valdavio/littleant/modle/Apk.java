/*
 * Holds one app version record as three plain fields: an int version number, a description string
 * and a web path string. They are read and written only through getters and setters, with no
 * checks.
 */
package com.valdavio.littleant.modle;

/**
 * 版本信息
 */
public class Apk {
    /**
     * Primitive int, so a record that was never set reads as version 0.
     */
    private int version;
    private String description;
    private String webPath;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWebPath() {
        return webPath;
    }

    public void setWebPath(String webPath) {
        this.webPath = webPath;
    }
}
