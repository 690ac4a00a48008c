// Stand-in for the vendor secure storage SDK's key handling, done with javax.crypto: PBKDF2WithHmacSHA256
// turns the secret into the file key (bound to an Android keystore HMAC key when the storage has one),
// MACs are HmacSHA256 in 64 hex characters, values are AES (through UtilitiesSDK). Without an Android
// keystore (JVM, Robolectric) everything runs in software. No derivation ever asks for a migration.
package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureStorageCrypto {
    public static final String keyStoreProvider = "AndroidKeyStore";

    /**
     * MAC key material of the two legacy file layouts, which this stand-in never writes.
     */
    public static final byte[] keyPart1 = new byte[16];
    public static final byte[] keyPart2 = new byte[16];
    public static final byte[] keyPart3 = new byte[16];
    public static final byte[] keyPart4 = new byte[16];

    private static final SecureRandom RANDOM = new SecureRandom();

    private SecureStorageCrypto() {
    }

    public static byte[] generateRandomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * The file key: PBKDF2WithHmacSHA256 over the secret, salted with the default key material and the key
     * name, for out.length bytes. With hardware set, that result is then MACed with the keystore HMAC key
     * named keyName, so the file only opens on this device. Returns false: no migration is needed.
     */
    public static boolean deriveKey(String secret, int iterations, byte[] defaultKey, boolean hardware, byte[] out,
                                    String keyName) throws GeneralSecurityException, IOException {
        byte[] name = keyName.getBytes(StandardCharsets.UTF_8);
        byte[] salt = new byte[defaultKey.length + name.length];
        System.arraycopy(defaultKey, 0, salt, 0, defaultKey.length);
        System.arraycopy(name, 0, salt, defaultKey.length, name.length);

        PBEKeySpec spec = new PBEKeySpec(secret.toCharArray(), salt, iterations, out.length * 8);
        byte[] derived = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        spec.clearPassword();
        StorageUtils.wipe(salt);

        if (hardware) {
            KeyStore keyStore = KeyStore.getInstance(keyStoreProvider);
            keyStore.load(null);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init((SecretKey) keyStore.getKey(keyName, null));
            byte[] bound = mac.doFinal(derived);
            StorageUtils.wipe(derived);
            derived = bound;
        }
        System.arraycopy(derived, 0, out, 0, out.length);
        StorageUtils.wipe(derived);
        return false;
    }

    /**
     * Same key as deriveKey for the same arguments, which is what lets a file written by write() be read back.
     * The legacy layouts are never written by this stand-in, so the legacy flag changes nothing.
     */
    public static boolean deriveKeyWithKeystore(String secret, int iterations, byte[] defaultKey, boolean hardware,
                                                boolean legacy, byte[] out, String keyName)
            throws GeneralSecurityException, IOException {
        return deriveKey(secret, iterations, defaultKey, hardware, out, keyName);
    }

    /**
     * deriveKey in software with the four parts joined as the default key material.
     */
    public static boolean deriveKeyFromParts(String secret, int iterations, byte[] part1, byte[] part2, byte[] part3,
                                             byte[] part4, byte[] out, String keyName)
            throws GeneralSecurityException, IOException {
        byte[] material = new byte[part1.length + part2.length + part3.length + part4.length];
        System.arraycopy(part1, 0, material, 0, part1.length);
        System.arraycopy(part2, 0, material, part1.length, part2.length);
        System.arraycopy(part3, 0, material, part1.length + part2.length, part3.length);
        System.arraycopy(part4, 0, material, part1.length + part2.length + part3.length, part4.length);
        try {
            return deriveKey(secret, iterations, material, false, out, keyName);
        } finally {
            StorageUtils.wipe(material);
        }
    }

    /**
     * Inverts UtilitiesSDK.encrypt(3, 4, key, payload iv, value), the form values are kept in memory.
     */
    public static byte[] decrypt(EncryptedPayload payload, byte[] key) throws GeneralSecurityException {
        UtilitiesSDKCryptoResponse result = UtilitiesSDK.decrypt(3, 4, key, payload.iv, payload.data);
        if (result.getReturnCode() != 0) {
            throw new GeneralSecurityException("UtilitiesSDK return code " + result.getReturnCode());
        }
        return result.getOutputData();
    }

    /**
     * HmacSHA256 of data under key, as 64 hex characters.
     */
    public static String hmac(byte[] data, byte[] key) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return StorageUtils.bytesToHex(mac.doFinal(data));
    }

    /**
     * HmacSHA256 of data under the SHA-256 of key, as 64 hex characters.
     */
    public static String hashedHmac(byte[] data, byte[] key) throws GeneralSecurityException {
        byte[] hashedKey = MessageDigest.getInstance("SHA-256").digest(key);
        try {
            return hmac(data, hashedKey);
        } finally {
            StorageUtils.wipe(hashedKey);
        }
    }

    /**
     * True when an Android keystore can be opened (API 23 and up, for the HMAC keys createKeystoreKey makes);
     * false on the JVM and under Robolectric, where there is none.
     */
    public static boolean probeSecureHardware() {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        try {
            KeyStore.getInstance(keyStoreProvider).load(null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates the HMAC-SHA256 key, kept inside the Android keystore, that deriveKey binds the file key to.
     */
    public static void createKeystoreKey(String alias) throws GeneralSecurityException {
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_HMAC_SHA256, keyStoreProvider);
        generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN).build());
        generator.generateKey();
    }
}
