// Stand-in for the vendor token SDK's result of DigipassSDK.multiDeviceActivateInstance.
package com.cyvevex.digipass.sdk.responses;

public class ActivationResponse extends TokenResponse {

	private final byte[] staticVector;

	public ActivationResponse(int returnCode, Throwable cause, int status, byte[] staticVector,
			byte[] dynamicVector) {
		super(returnCode, cause, status, dynamicVector);
		this.staticVector = staticVector;
	}

	public byte[] getStaticVector() {
		return staticVector;
	}
}
