// A small working replacement of the IM SDK's WXRuntimeException: an unchecked SDK error.
package com.alibaba.wxlib.exception;

public class WXRuntimeException extends RuntimeException {
    public WXRuntimeException(String message) {
        super(message);
    }
}
