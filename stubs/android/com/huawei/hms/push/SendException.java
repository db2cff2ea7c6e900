// Stand-in for Huawei HMS push's SendException (not served by any registry): an upstream send error.
package com.huawei.hms.push;

public class SendException extends Exception {
	private final int errorCode;

	public SendException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
