// Stand-in for xUtils 2 (com.lidroid.xutils, not served): a failed HTTP call.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(int exceptionCode, String msg) {
        // The code is dropped in this stub; xUtils' HttpException keeps it for getExceptionCode.
        super(msg);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
