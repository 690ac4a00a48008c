// Stand-in for the vendor secure storage SDK's small helpers: hex coding, wiping, the key character test
// and the names the storage asks for at class load.
package com.cyvevex.digipass.sdk.utils.securestorage.obfuscated;

import java.util.Arrays;

public class StorageUtils {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private StorageUtils() {
    }

    /**
     * Tag of the layout without IV and MAC. It differs from the four tags SecureStorageSDK.kt builds itself
     * ("0002" to "0005"), and like them it is hex, since the tag is MACed as hex.
     */
    public static String hardwareFormatTag() {
        return "0001";
    }

    /**
     * Nothing to prepare: the helpers here keep no state.
     */
    public static void initialize() {
    }

    public static String keystoreProviderName() {
        return SecureStorageCrypto.keyStoreProvider;
    }

    public static String versionName() {
        return "1.0";
    }

    /**
     * Letters and digits of any script, plus '-', '_', '.' and '@' so that login ids in that style can be
     * part of an entry key. None of these can form the two non-ASCII separators of the storage file.
     */
    public static boolean isAlphanumeric(String text) {
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            if (!Character.isLetterOrDigit(c) && "-_.@".indexOf(c) < 0) {
                return false;
            }
            i += Character.charCount(c);
        }
        return true;
    }

    /**
     * Either case is read; odd length or a non-hex character throws IllegalArgumentException.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length " + hex.length());
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex at " + 2 * i);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /**
     * Lower-case hex, two characters a byte.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            hex[2 * i + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(hex);
    }

    public static void wipe(byte[] bytes) {
        Arrays.fill(bytes, (byte) 0);
    }
}
