// Stand-in for the emoticon keyboard library's text helper: turns typed text into the sent form and back to plain text.
package com.keyboard.utils;

import android.content.Context;
import android.text.TextUtils;

public class TextBrowUtils {
    private static TextBrowUtils instance;

    public static TextBrowUtils getInstance(Context context) {
        if (instance == null) {
            instance = new TextBrowUtils();
        }
        return instance;
    }

    /**
     * The sent form escapes HTML, so the text shows as typed.
     */
    public String getHtmlToString(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Drops markup such as emoticon images and undoes the escaping, leaving plain text.
     */
    public String filterExpression(String content) {
        if (content == null) {
            return "";
        }
        return content.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }
}
