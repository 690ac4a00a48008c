// Stand-in for the vendor SRP activation client's ephemeral key pair (hex strings, see DSAPPClient).
package com.cyvevex.dsapp.client.responses;

public class SRPClientEphemeralKeyResponse {

	private final String clientEphemeralPublicKey;
	private final String clientEphemeralPrivateKey;

	public SRPClientEphemeralKeyResponse(String clientEphemeralPublicKey,
			String clientEphemeralPrivateKey) {
		this.clientEphemeralPublicKey = clientEphemeralPublicKey;
		this.clientEphemeralPrivateKey = clientEphemeralPrivateKey;
	}

	public String getClientEphemeralPublicKey() {
		return clientEphemeralPublicKey;
	}

	public String getClientEphemeralPrivateKey() {
		return clientEphemeralPrivateKey;
	}
}
