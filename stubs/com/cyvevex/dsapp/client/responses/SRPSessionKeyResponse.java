// Stand-in for the vendor SRP activation client's session key and client evidence (hex strings,
// see DSAPPClient).
package com.cyvevex.dsapp.client.responses;

public class SRPSessionKeyResponse {

	private final String clientEvidenceMessage;
	private final String sessionKey;

	public SRPSessionKeyResponse(String clientEvidenceMessage, String sessionKey) {
		this.clientEvidenceMessage = clientEvidenceMessage;
		this.sessionKey = sessionKey;
	}

	public String getClientEvidenceMessage() {
		return clientEvidenceMessage;
	}

	public String getSessionKey() {
		return sessionKey;
	}
}
