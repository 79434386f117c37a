// Stand-in for the emoticon keyboard library's emoticon entry (outside code that is not served).
package com.keyboard.bean;

import java.io.Serializable;

public class EmoticonBean implements Serializable {
    private String iconUri;
    private long expressionItemId;
    private String content;

    public EmoticonBean(long expressionItemId, String iconUri, String content) {
        this.expressionItemId = expressionItemId;
        this.iconUri = iconUri;
        this.content = content;
    }

    public String getIconUri() {
        return iconUri;
    }

    public long getExpressionItemId() {
        return expressionItemId;
    }

    public String getContent() {
        return content;
    }
}
