// Stand-in for the vendor token SDK's result of DigipassSDK.decryptSecureChannelMessageBody.
package com.cyvevex.digipass.sdk.responses;

public class SecureChannelDecryptionResponse {

	private final int returnCode;
	private final Throwable cause;
	private final String messageBody;

	public SecureChannelDecryptionResponse(int returnCode, Throwable cause, String messageBody) {
		this.returnCode = returnCode;
		this.cause = cause;
		this.messageBody = messageBody;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public Throwable getCause() {
		return cause;
	}

	public String getMessageBody() {
		return messageBody;
	}
}
