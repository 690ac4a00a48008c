// Stand-in for the vendor device binding SDK: the fingerprint is the hex HMAC-SHA256, keyed with
// the secret, of the package name and the chosen device identifiers (Android id, build serial).
package com.cyvevex.digipass.sdk.utils.devicebinding;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DeviceBindingSDK {

	private static final int ERROR_SECRET_INVALID = -4201;
	private static final int ERROR_CONTEXT_NULL = -4202;

	public static String getFingerprint(DeviceBindingSDKParams params)
			throws DeviceBindingSDKException {
		if (params.secret == null || params.secret.isEmpty()) {
			throw new DeviceBindingSDKException(ERROR_SECRET_INVALID, "The secret is empty");
		}
		if (params.context == null) {
			throw new DeviceBindingSDKException(ERROR_CONTEXT_NULL, "The context is null");
		}

		StringBuilder data = new StringBuilder(params.context.getPackageName());
		if (params.androidId) {
			data.append('|').append(Settings.Secure.getString(
					params.context.getContentResolver(), Settings.Secure.ANDROID_ID));
		}
		if (params.serial) {
			data.append('|').append(Build.SERIAL);
		}

		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(params.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			StringBuilder fingerprint = new StringBuilder();
			for (byte b : mac.doFinal(data.toString().getBytes(StandardCharsets.UTF_8))) {
				fingerprint.append(String.format("%02X", b));
			}
			return fingerprint.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getDeviceFingerprint(String secret, Context context)
			throws DeviceBindingSDKException {
		return getFingerprint(new DeviceBindingSDKParams(secret, context));
	}
}
