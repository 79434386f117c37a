/*
 * Holds one server answer. ObjectRequest fills success, msg, the decoded "response" value as
 * result, and pager when present. BusinessService builds one locally with only success and result
 * set.
 */
package com.valdavio.littleant.request;

import com.valdavio.littleant.utils.Pagination;

/**
 * 接口应答：{"success":..,"msg":..,"response":..,"pager":{..}}
 */
public class QXResponse<T> {
    private boolean success;
    private String msg;
    private T result;
    private Pagination pager;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public Pagination getPager() {
        return pager;
    }

    public void setPager(Pagination pager) {
        this.pager = pager;
    }
}
