// Stand-in for the vendor secure messaging SDK's exception: a clear-text transaction body that
// cannot be parsed (see SecureMessagingSDKClient).
package com.cyvevex.message.exception;

public class SecureMessagingSDKException extends Exception {

	private final int errorCode;

	public SecureMessagingSDKException(int errorCode, Throwable cause) {
		super("Secure messaging error " + errorCode, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
