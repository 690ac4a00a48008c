/*
 * Carries the client-side SRP values used in license activation as Strings: the ephemeral public
 * key, the evidence message and the session key.
 */
package ind.bankingapp.android.framework.vasco;

public class ActivationSRPData {

    private String clientEphemeralPublicKey;
    private String clientEvidenceMessage;
    private String srpSessionKey;

    /**
     * Each byte array becomes a String in the platform default charset, and a null array leaves
     * its field null.
     */
    ActivationSRPData(byte[] clientEphemeralPublicKey, byte[] clientEvidenceMessage, byte[] srpSessionKey) {
        this.clientEphemeralPublicKey = clientEphemeralPublicKey == null ? null : new String(clientEphemeralPublicKey);
        this.clientEvidenceMessage = clientEvidenceMessage == null ? null : new String(clientEvidenceMessage);
        this.srpSessionKey = srpSessionKey == null ? null : new String(srpSessionKey);
    }

    public String getClientEphemeralPublicKey() {
        return clientEphemeralPublicKey;
    }

    public String getClientEvidenceMessage() {
        return clientEvidenceMessage;
    }

    String getSrpSessionKey() {
        return srpSessionKey;
    }
}
