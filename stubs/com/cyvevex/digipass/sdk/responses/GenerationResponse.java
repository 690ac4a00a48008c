// Stand-in for the vendor token SDK's result of an OTP / signature generation (see DigipassSDK).
package com.cyvevex.digipass.sdk.responses;

public class GenerationResponse {

	private final int returnCode;
	private final Throwable cause;
	private final int status;
	private final String response;
	private final byte[] dynamicVector;

	public GenerationResponse(int returnCode, Throwable cause, int status, String response,
			byte[] dynamicVector) {
		this.returnCode = returnCode;
		this.cause = cause;
		this.status = status;
		this.response = response;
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

	public String getResponse() {
		return response;
	}

	public byte[] getDynamicVector() {
		return dynamicVector;
	}
}
