// Stand-in for the vendor biometric sensor SDK's listener of a fingerprint verification.
package com.cyvevex.digipass.sdk.utils.biometricsensor;

public interface BiometricSensorSDKListener {

	void onFingerprintScanError(int errorCode, String message);

	void onFingerprintScanFailed(int errorCode, String message);

	void onFingerprintFallbackCalled();

	void onFingerprintScanCancelled();

	void onFingerprintScanSucceeded();
}
