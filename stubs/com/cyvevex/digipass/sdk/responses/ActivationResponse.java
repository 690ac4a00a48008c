// Stand-in for the vendor token SDK's result of DigipassSDK.multiDeviceActivateInstance.
package com.cyvevex.digipass.sdk.responses;

public class ActivationResponse {

	private final int returnCode;
	private final Throwable cause;
	private final int status;
	private final byte[] staticVector;
	private final byte[] dynamicVector;

	public ActivationResponse(int returnCode, Throwable cause, int status, byte[] staticVector,
			byte[] dynamicVector) {
		this.returnCode = returnCode;
		this.cause = cause;
		this.status = status;
		this.staticVector = staticVector;
		this.dynamicVector = dynamicVector;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public Throwable getCause() {
		return cause;
	}

	/** The token status of the new dynamic vector (1 = activated), 0 on failure. */
	public int getStatus() {
		return status;
	}

	public byte[] getStaticVector() {
		return staticVector;
	}

	public byte[] getDynamicVector() {
		return dynamicVector;
	}
}
