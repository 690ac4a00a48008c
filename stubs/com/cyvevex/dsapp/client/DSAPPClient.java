// Stand-in for the vendor SRP activation client: SRP-6a with SHA-256 over the 1024-bit group of
// RFC 5054 (g = 2); every key, salt and evidence is a hex string.
// - k = H(N | PAD(g)), u = H(PAD(A) | PAD(B)), x = H(salt | H(userId ":" password))
// - S = (B - k g^x)^(a + u x) mod N, session key K = H(PAD(S))
// - client evidence M1 = H(PAD(A) | PAD(B) | K), server evidence M2 = H(PAD(A) | M1 | K)
// - SRP data: the data key is encKey decrypted with AES/ECB/NoPadding under K, the data is encData
//   decrypted with AES/CBC/PKCS5Padding under the data key and iv
// - activation code: digits whose last one is the Luhn check digit of the others
package com.cyvevex.dsapp.client;

import com.cyvevex.dsapp.client.exceptions.DSAPPException;
import com.cyvevex.dsapp.client.responses.SRPClientEphemeralKeyResponse;
import com.cyvevex.dsapp.client.responses.SRPSessionKeyResponse;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DSAPPClient {

	private static final int ERROR_ACTIVATION_CODE_FORMAT = -4601;
	private static final int ERROR_ACTIVATION_CODE_CHECKSUM = -4602;
	private static final int ERROR_SRP_PARAMETER = -4603;
	private static final int ERROR_SERVER_EVIDENCE = -4604;
	private static final int ERROR_DECRYPTION = -4605;

	private static final BigInteger N = new BigInteger(
			"EEAF0AB9ADB38DD69C33F80AFA8FC5E86072618775FF3C0B9EA2314C9C256576D674DF7496EA81D3"
			+ "383B4813D692C6E0E0D5D8E250B98BE48E495C1D6089DAD15DC7D7B46154D6B6CE8EF4AD69B15D4982"
			+ "559B297BCF1885C529F566660E57EC68EDBC3C05726CC02FD4CBF4976EAA9AFD5138FE8376435B9F"
			+ "C61D2FC0EB06E3", 16);
	private static final BigInteger G = BigInteger.valueOf(2);
	private static final int N_LENGTH = 128;

	public static void validateSRPUserPasswordChecksum(String activationCode) throws DSAPPException {
		if (activationCode == null || !activationCode.matches("[0-9]{2,}")) {
			throw new DSAPPException(ERROR_ACTIVATION_CODE_FORMAT,
					"The activation code must be made of digits", null);
		}

		int sum = 0;
		for (int i = 0; i < activationCode.length(); i++) {
			int digit = activationCode.charAt(activationCode.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			}
			sum += digit;
		}
		if (sum % 10 != 0) {
			throw new DSAPPException(ERROR_ACTIVATION_CODE_CHECKSUM,
					"The activation code checksum is wrong", null);
		}
	}

	public static SRPClientEphemeralKeyResponse generateSRPClientEphemeralKey() {
		BigInteger a = new BigInteger(256, new SecureRandom());

		return new SRPClientEphemeralKeyResponse(toHex(pad(G.modPow(a, N))), toHex(a.toByteArray()));
	}

	public static SRPSessionKeyResponse generateSRPSessionKey(String clientEphemeralPublicKey,
			String clientEphemeralPrivateKey, String serverEphemeralPublicKey, String userId,
			String password, String salt) throws DSAPPException {
		BigInteger A = toBigInteger(clientEphemeralPublicKey);
		BigInteger a = toBigInteger(clientEphemeralPrivateKey);
		BigInteger B = toBigInteger(serverEphemeralPublicKey);
		BigInteger u = new BigInteger(1, hash(pad(A), pad(B)));
		if (B.mod(N).signum() == 0 || u.signum() == 0 || userId == null || password == null) {
			throw new DSAPPException(ERROR_SRP_PARAMETER, "Invalid SRP parameters", null);
		}

		BigInteger k = new BigInteger(1, hash(pad(N), pad(G)));
		BigInteger x = new BigInteger(1, hash(fromHex(salt),
				hash((userId + ":" + password).getBytes(StandardCharsets.UTF_8))));
		BigInteger S = B.subtract(k.multiply(G.modPow(x, N))).mod(N).modPow(a.add(u.multiply(x)), N);
		byte[] K = hash(pad(S));

		return new SRPSessionKeyResponse(toHex(hash(pad(A), pad(B), K)), toHex(K));
	}

	public static void verifySRPServerEvidenceMessage(String clientEphemeralPublicKey,
			String clientEvidenceMessage, String serverEvidenceMessage, String sessionKey)
			throws DSAPPException {
		byte[] expected = hash(pad(toBigInteger(clientEphemeralPublicKey)),
				fromHex(clientEvidenceMessage), fromHex(sessionKey));

		if (!MessageDigest.isEqual(expected, fromHex(serverEvidenceMessage))) {
			throw new DSAPPException(ERROR_SERVER_EVIDENCE,
					"The server evidence message does not match", null);
		}
	}

	public static byte[] decryptSRPData(String sessionKey, String encryptedKey,
			String encryptedData, String initialVector) throws DSAPPException {
		try {
			Cipher keyCipher = Cipher.getInstance("AES/ECB/NoPadding");
			keyCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(fromHex(sessionKey), "AES"));
			byte[] dataKey = keyCipher.doFinal(fromHex(encryptedKey));

			Cipher dataCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			dataCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(dataKey, "AES"),
					new IvParameterSpec(fromHex(initialVector)));
			return dataCipher.doFinal(fromHex(encryptedData));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new DSAPPException(ERROR_DECRYPTION, "The SRP data cannot be decrypted", e);
		}
	}

	private static byte[] hash(byte[]... parts) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			for (byte[] part : parts) {
				digest.update(part);
			}
			return digest.digest();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The value as N_LENGTH big-endian bytes. */
	private static byte[] pad(BigInteger value) {
		byte[] bytes = value.toByteArray();
		byte[] padded = new byte[N_LENGTH];
		int length = Math.min(bytes.length, N_LENGTH);
		System.arraycopy(bytes, bytes.length - length, padded, N_LENGTH - length, length);
		return padded;
	}

	private static BigInteger toBigInteger(String hex) throws DSAPPException {
		return new BigInteger(1, fromHex(hex));
	}

	private static String toHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			builder.append(String.format("%02X", b));
		}
		return builder.toString();
	}

	private static byte[] fromHex(String hex) throws DSAPPException {
		if (hex == null || hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]*")) {
			throw new DSAPPException(ERROR_SRP_PARAMETER, "Invalid hex value", null);
		}

		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
