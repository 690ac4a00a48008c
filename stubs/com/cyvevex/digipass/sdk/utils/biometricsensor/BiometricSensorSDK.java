// Stand-in for the vendor biometric sensor SDK, for a device without a fingerprint sensor: it
// reports fingerprint as not supported and not usable, and a verification ends at once on the
// listener's error path.
package com.cyvevex.digipass.sdk.utils.biometricsensor;

import android.app.Activity;
import android.content.Context;

public class BiometricSensorSDK {

	private static final int ERROR_LISTENER_NULL = -4401;
	private static final int ERROR_NO_SENSOR = -4402;

	public static boolean isUserFingerprintSupportedByPlatform(Context context)
			throws BiometricSensorSDKException {
		return false;
	}

	public static boolean isUserFingerprintUsable(Context context)
			throws BiometricSensorSDKException {
		return false;
	}

	public static void verifyUserFingerprint(BiometricSensorSDKListener listener, Activity activity,
			BiometricSensorSDKDialogParams params) throws BiometricSensorSDKException {
		if (listener == null) {
			throw new BiometricSensorSDKException(ERROR_LISTENER_NULL, "The listener is null");
		}

		listener.onFingerprintScanError(ERROR_NO_SENSOR, "No fingerprint sensor on this device");
	}

	public static void stopUserFingerprintVerification() {
		// no verification is ever running
	}
}
