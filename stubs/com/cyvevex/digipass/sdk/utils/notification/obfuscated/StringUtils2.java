// Stand-in for the vendor notification SDK's string helpers; encode writes bytes as lower-case hex.
package com.cyvevex.digipass.sdk.utils.notification.obfuscated;

public class StringUtils2 {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private StringUtils2() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static String encode(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            hex[2 * i + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(hex);
    }
}
