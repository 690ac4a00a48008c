// Stand-in for the vendor QR code scanner SDK's exception, returned in the result of
// QRCodeScannerSDKActivity.
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

public class QRCodeScannerSDKException extends Exception {

	private final int errorCode;

	public QRCodeScannerSDKException(int errorCode, Throwable cause) {
		super("QR code scanner error " + errorCode, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
