// Stand-in for the vendor token SDK's result of DigipassSDK.multiDeviceActivateLicense.
package com.cyvevex.digipass.sdk.responses;

public class MultiDeviceLicenseActivationResponse extends ActivationResponse {

	private final String deviceCode;

	public MultiDeviceLicenseActivationResponse(int returnCode, Throwable cause, int status,
			byte[] staticVector, byte[] dynamicVector, String deviceCode) {
		super(returnCode, cause, status, staticVector, dynamicVector);
		this.deviceCode = deviceCode;
	}

	public String getDeviceCode() {
		return deviceCode;
	}
}
