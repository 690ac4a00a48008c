/*
 * Builds the registration string passed to the listener once a Firebase token arrives. setToken
 * must run first. buildRequest checks the token, fills three format templates decrypted at
 * runtime, and appends the encoded token bytes.
 */
package com.cyvevex.digipass.sdk.utils.notification.client;

import com.cyvevex.digipass.sdk.utils.notification.client.exceptions.NotificationSDKClientException;
import com.cyvevex.digipass.sdk.utils.notification.obfuscated.StringUtils2;

import java.nio.charset.StandardCharsets;

import app.nativebridge.StringDecryptor;

public class RegistrationRequest {
    protected String token = null;
    protected int protocolVersion = 0;

    protected RegistrationRequest() {}

    public String buildRequest() throws NotificationSDKClientException {
        // A null or empty token fails with -5453, which the registration callback passes on to the
        // listener.
        if (StringUtils2.isEmpty(token)) {
            throw new NotificationSDKClientException(-5453);
        }

        String protocolVersionTag = String.format(StringDecryptor.decrypt(3216), (byte) 1);
        String tokenTag = String.format(StringDecryptor.decrypt(3217), (byte) 0,
                (short) 1, (byte) 1);
        // The length counts UTF-8 bytes, not characters: a three-character token ending in a euro
        // sign gives 5.
        byte[] tokenBytes = token.getBytes(StandardCharsets.UTF_8);
        int tokenLength = tokenBytes.length;
        String encodedToken =
                StringUtils2.encode(tokenBytes);
        String body = String.format(StringDecryptor.decrypt(3218), (byte) 2,
                tokenLength);

        return protocolVersionTag +
                tokenTag +
                body +
                encodedToken;
    }

    public void setToken(String mToken) {
        this.token = mToken;
    }
}
