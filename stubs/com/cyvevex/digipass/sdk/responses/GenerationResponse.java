// Stand-in for the vendor token SDK's result of an OTP / signature generation (see DigipassSDK).
package com.cyvevex.digipass.sdk.responses;

public class GenerationResponse extends TokenResponse {

	private final String response;

	public GenerationResponse(int returnCode, Throwable cause, int status, String response,
			byte[] dynamicVector) {
		super(returnCode, cause, status, dynamicVector);
		this.response = response;
	}

	public String getResponse() {
		return response;
	}
}
