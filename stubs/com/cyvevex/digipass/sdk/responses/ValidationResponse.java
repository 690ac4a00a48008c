// Stand-in for the vendor token SDK's result of a password validation (see DigipassSDK).
package com.cyvevex.digipass.sdk.responses;

public class ValidationResponse {

	private final int returnCode;
	private final Throwable cause;
	private final int status;
	private final byte[] encryptionKey;
	private final byte[] dynamicVector;

	public ValidationResponse(int returnCode, Throwable cause, int status, byte[] encryptionKey,
			byte[] dynamicVector) {
		this.returnCode = returnCode;
		this.cause = cause;
		this.status = status;
		this.encryptionKey = encryptionKey;
		this.dynamicVector = dynamicVector;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public Throwable getCause() {
		return cause;
	}

	/** The token status held in the dynamic vector (1 = activated), 0 if it cannot be read. */
	public int getStatus() {
		return status;
	}

	/** The key that the ...WithKey generation calls take; null unless the password was right. */
	public byte[] getEncryptionKey() {
		return encryptionKey;
	}

	public byte[] getDynamicVector() {
		return dynamicVector;
	}
}
