// Stand-in for the vendor device binding SDK's parameters: the secret, the context and which
// device identifiers go into the fingerprint (both by default).
package com.cyvevex.digipass.sdk.utils.devicebinding;

import android.content.Context;

public class DeviceBindingSDKParams {

	final String secret;
	final Context context;
	boolean androidId = true;
	boolean serial = true;

	public DeviceBindingSDKParams(String secret, Context context) {
		this.secret = secret;
		this.context = context;
	}

	public DeviceBindingSDKParams useAndroidId(boolean androidId) {
		this.androidId = androidId;
		return this;
	}

	public DeviceBindingSDKParams useSerial(boolean serial) {
		this.serial = serial;
		return this;
	}
}
