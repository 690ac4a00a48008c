// Stand-in for the vendor token SDK's result of a password validation (see DigipassSDK).
package com.cyvevex.digipass.sdk.responses;

public class ValidationResponse extends TokenResponse {

	private final byte[] encryptionKey;

	public ValidationResponse(int returnCode, Throwable cause, int status, byte[] encryptionKey,
			byte[] dynamicVector) {
		super(returnCode, cause, status, dynamicVector);
		this.encryptionKey = encryptionKey;
	}

	/** The key that the ...WithKey generation calls take; null unless the password was right. */
	public byte[] getEncryptionKey() {
		return encryptionKey;
	}
}
