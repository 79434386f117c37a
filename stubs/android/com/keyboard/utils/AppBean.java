// Stand-in for the emoticon keyboard library's function-panel entry (outside code that is not served).
package com.keyboard.utils;

public class AppBean {
    private int id;
    private String icon;
    private String funcName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }
}
