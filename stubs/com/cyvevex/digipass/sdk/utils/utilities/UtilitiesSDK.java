// Stand-in for the vendor utilities SDK's symmetric crypto and hashing, done with javax.crypto and
// java.security. Codes of this stand-in: mechanism 3 = AES; mode 3 = CBC with PKCS#5 padding, mode 4 = CTR;
// hash 3 = SHA-256. Any other code returns -4101, a failure inside the cipher -4102.
package com.cyvevex.digipass.sdk.utils.utilities;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UtilitiesSDK {

    private UtilitiesSDK() {
    }

    public static UtilitiesSDKCryptoResponse encrypt(int mechanism, int mode, byte[] key, byte[] iv, byte[] data) {
        return crypt(Cipher.ENCRYPT_MODE, mechanism, mode, key, iv, data);
    }

    /**
     * A null iv stands for an all-zero one.
     */
    public static UtilitiesSDKCryptoResponse decrypt(int mechanism, int mode, byte[] key, byte[] iv, byte[] data) {
        return crypt(Cipher.DECRYPT_MODE, mechanism, mode, key, iv, data);
    }

    public static UtilitiesSDKCryptoResponse hash(int algorithm, byte[] data) {
        if (algorithm != 3) {
            return new UtilitiesSDKCryptoResponse(-4101, null);
        }
        try {
            return new UtilitiesSDKCryptoResponse(0, MessageDigest.getInstance("SHA-256").digest(data));
        } catch (Exception e) {
            return new UtilitiesSDKCryptoResponse(-4102, null);
        }
    }

    private static UtilitiesSDKCryptoResponse crypt(int direction, int mechanism, int mode, byte[] key, byte[] iv,
                                                    byte[] data) {
        String transformation;
        if (mechanism == 3 && mode == 3) {
            transformation = "AES/CBC/PKCS5Padding";
        } else if (mechanism == 3 && mode == 4) {
            transformation = "AES/CTR/NoPadding";
        } else {
            return new UtilitiesSDKCryptoResponse(-4101, null);
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(direction, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv != null ? iv : new byte[16]));
            return new UtilitiesSDKCryptoResponse(0, cipher.doFinal(data));
        } catch (Exception e) {
            return new UtilitiesSDKCryptoResponse(-4102, null);
        }
    }
}
