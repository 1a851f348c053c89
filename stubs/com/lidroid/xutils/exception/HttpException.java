// Part of a small working replacement of xUtils 2: a failed request (I/O error, or an HTTP status of 300 and above).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(String message) {
        super(message);
    }
}
