// Stand-in for the vendor secure storage SDK's encrypted value: an IV and the ciphertext made with it.
package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated;

public class EncryptedPayload {
    final byte[] iv;
    final byte[] data;

    public EncryptedPayload(byte[] iv, byte[] data) {
        this.iv = iv;
        this.data = data;
    }
}
