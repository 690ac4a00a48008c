// Stand-in for what the vendor token SDK's results of DigipassSDK calls have in common.
package com.cyvevex.digipass.sdk.responses;

public class TokenResponse {

	private final int returnCode;
	private final Throwable cause;
	private final int status;
	private final byte[] dynamicVector;

	TokenResponse(int returnCode, Throwable cause, int status, byte[] dynamicVector) {
		this.returnCode = returnCode;
		this.cause = cause;
		this.status = status;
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

	public byte[] getDynamicVector() {
		return dynamicVector;
	}
}
