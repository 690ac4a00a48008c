// Stand-in for the vendor device binding SDK's exception (see DeviceBindingSDK for the codes).
package com.cyvevex.digipass.sdk.utils.devicebinding;

public class DeviceBindingSDKException extends Exception {

	private final int errorCode;

	public DeviceBindingSDKException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
