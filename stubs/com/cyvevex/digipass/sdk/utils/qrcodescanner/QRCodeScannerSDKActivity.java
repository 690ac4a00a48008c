// Stand-in for the vendor QR code scanner SDK's activity, for a device without a camera scanner: it
// finishes at once with result code 2 and, under the extra key its caller reads, a
// QRCodeScannerSDKException -4500 whose cause says why.
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.nativebridge.StringDecryptor;

public class QRCodeScannerSDKActivity extends Activity {

	private static final int RESULT_ERROR = 2;
	private static final int ERROR_INTERNAL = -4500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent result = new Intent();
		result.putExtra(StringDecryptor.decrypt(6177), new QRCodeScannerSDKException(ERROR_INTERNAL,
				new UnsupportedOperationException("No camera scanner in this build")));
		setResult(RESULT_ERROR, result);
		finish();
	}
}
