/*
 * A VolleyError subtype that carries only a message text.
 */
package com.valdavio.littleant.exception;

import com.android.volley.VolleyError;

/**
 * 当前用户已被服务器删除
 */
public class UserIsRemovedException extends VolleyError {
    public UserIsRemovedException(String message) {
        super(message);
    }
}
