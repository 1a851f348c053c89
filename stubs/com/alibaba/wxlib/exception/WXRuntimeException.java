// A plain stand-in of the IM SDK's unchecked exception.
package com.alibaba.wxlib.exception;

public class WXRuntimeException extends RuntimeException {

	public WXRuntimeException(String message) {
		super(message);
	}
}
