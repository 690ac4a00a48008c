// Stand-in for the vendor biometric sensor SDK's exception (see BiometricSensorSDK for the codes).
package com.cyvevex.digipass.sdk.utils.biometricsensor;

public class BiometricSensorSDKException extends Exception {

	private final int errorCode;

	public BiometricSensorSDKException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
