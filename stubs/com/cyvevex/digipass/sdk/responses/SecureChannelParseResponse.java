// Stand-in for the vendor token SDK's result of DigipassSDK.parseSecureChannelMessage.
package com.cyvevex.digipass.sdk.responses;

import com.cyvevex.digipass.sdk.models.SecureChannelMessage;

public class SecureChannelParseResponse {

	private final int returnCode;
	private final Throwable cause;
	private final SecureChannelMessage message;

	public SecureChannelParseResponse(int returnCode, Throwable cause, SecureChannelMessage message) {
		this.returnCode = returnCode;
		this.cause = cause;
		this.message = message;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public Throwable getCause() {
		return cause;
	}

	public SecureChannelMessage getMessage() {
		return message;
	}
}
