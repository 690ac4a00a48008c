// Stand-in for the vendor SRP activation client's exception (see DSAPPClient for the codes).
package com.cyvevex.dsapp.client.exceptions;

public class DSAPPException extends Exception {

	private final int errorCode;

	public DSAPPException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
