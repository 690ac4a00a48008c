// Stand-in for the vendor token SDK's DigipassSDK: activation, password validation, OTP / signature
// generation and secure channel messages, computed here from the inputs (no vendor algorithm).
//
// Vectors made by activation:
// - static vector:  0x53 | secret (32) | application table: count, then per application its index,
//   its number of data fields and a (min, max) length pair per field
// - dynamic vector: 0x44 | status (1 = activated) | SHA-256 of the encryption key (32, zeros until
//   instance activation sets the PIN)
// The encryption key is HMAC-SHA256(secret, fingerprint | 0 | password). An OTP is the HMAC-SHA256,
// keyed with HMAC-SHA256(secret, encryption key), over type | 30-second time step | data, truncated
// to 8 digits.
// Secure channel message: text that is not hex is a clear message whose body is the text itself;
// a hex string is an encrypted one: nonce (12) | AES-GCM ciphertext under the first 16 bytes of
// HMAC-SHA256(secret, "channel").
package com.cyvevex.digipass.sdk;

import com.cyvevex.digipass.sdk.models.SecureChannelMessage;
import com.cyvevex.digipass.sdk.responses.ActivationResponse;
import com.cyvevex.digipass.sdk.responses.DigipassPropertiesResponse;
import com.cyvevex.digipass.sdk.responses.GenerationResponse;
import com.cyvevex.digipass.sdk.responses.MultiDeviceLicenseActivationResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelDecryptionResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelParseResponse;
import com.cyvevex.digipass.sdk.responses.ValidationResponse;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DigipassSDK {

	private static final int RC_OK = 0;
	private static final int RC_STATIC_VECTOR_INVALID = -4101;
	private static final int RC_DYNAMIC_VECTOR_INVALID = -4102;
	private static final int RC_PASSWORD_NOT_SET = -4103;
	private static final int RC_PASSWORD_WRONG = -4104;
	private static final int RC_KEY_WRONG = -4105;
	private static final int RC_MESSAGE_INVALID = -4106;
	private static final int RC_DECRYPTION_FAILED = -4107;
	private static final int RC_ACTIVATION_DATA_INVALID = -4108;
	private static final int RC_INPUT_INVALID = -4109;

	private static final byte STATIC_VECTOR_TAG = 0x53;
	private static final byte DYNAMIC_VECTOR_TAG = 0x44;
	private static final byte STATUS_ACTIVATED = 1;
	private static final int SECRET_LENGTH = 32;
	private static final int DYNAMIC_VECTOR_LENGTH = 2 + 32;

	/**
	 * The applications written into the static vector: 2 (response only) and 3 (challenge) with
	 * no data fields, 4 (signature) with two fields, an amount of 1-16 and an account of 1-40
	 * characters.
	 */
	private static final byte[] APPLICATIONS = {3, 2, 0, 3, 0, 4, 2, 1, 16, 1, 40};

	public static String getMessageForReturnCode(int returnCode) {
		switch (returnCode) {
			case RC_OK:
				return "Success";
			case RC_STATIC_VECTOR_INVALID:
				return "The static vector is missing or invalid";
			case RC_DYNAMIC_VECTOR_INVALID:
				return "The dynamic vector is missing or invalid";
			case RC_PASSWORD_NOT_SET:
				return "No password has been set for this token";
			case RC_PASSWORD_WRONG:
				return "The password is wrong";
			case RC_KEY_WRONG:
				return "The key is missing or wrong";
			case RC_MESSAGE_INVALID:
				return "The secure channel message is invalid";
			case RC_DECRYPTION_FAILED:
				return "The secure channel message cannot be decrypted";
			case RC_ACTIVATION_DATA_INVALID:
				return "The activation data is invalid";
			case RC_INPUT_INVALID:
				return "The input data is invalid";
			default:
				return "Unknown return code " + returnCode;
		}
	}

	public static long computeClientServerTimeShiftFromServerTime(long serverTimeSeconds) {
		return serverTimeSeconds - System.currentTimeMillis() / 1000;
	}

	public static DigipassPropertiesResponse getDigipassProperties(byte[] staticVector,
			byte[] dynamicVector) {
		if (checkVectors(staticVector, dynamicVector) != RC_OK) {
			return new DigipassPropertiesResponse((byte) 0, new DigipassPropertiesResponse.Application[0]);
		}

		int p = 1 + SECRET_LENGTH;
		DigipassPropertiesResponse.Application[] applications =
				new DigipassPropertiesResponse.Application[staticVector[p++]];
		for (int i = 0; i < applications.length; i++) {
			int index = staticVector[p++];
			byte[] min = new byte[staticVector[p++]];
			byte[] max = new byte[min.length];
			for (int j = 0; j < min.length; j++) {
				min[j] = staticVector[p++];
				max[j] = staticVector[p++];
			}
			applications[i] = new DigipassPropertiesResponse.Application(index, min, max);
		}

		return new DigipassPropertiesResponse(dynamicVector[1], applications);
	}

	public static SecureChannelParseResponse parseSecureChannelMessage(String message) {
		if (message == null || message.isEmpty()) {
			return new SecureChannelParseResponse(RC_MESSAGE_INVALID, null, null);
		}

		SecureChannelMessage secureChannelMessage = new SecureChannelMessage();
		secureChannelMessage.rawData = message;
		secureChannelMessage.body = message;
		secureChannelMessage.encrypted = message.length() % 2 == 0 && message.matches("[0-9A-Fa-f]+");

		return new SecureChannelParseResponse(RC_OK, null, secureChannelMessage);
	}

	public static SecureChannelDecryptionResponse decryptSecureChannelMessageBody(
			byte[] staticVector, byte[] dynamicVector, SecureChannelMessage message,
			String fingerprint) {
		int returnCode = checkVectors(staticVector, dynamicVector);
		if (returnCode == RC_OK && message == null) {
			returnCode = RC_MESSAGE_INVALID;
		}
		if (returnCode != RC_OK) {
			return new SecureChannelDecryptionResponse(returnCode, null, null);
		}
		if (!message.encrypted) {
			return new SecureChannelDecryptionResponse(RC_OK, null, message.body);
		}

		try {
			byte[] data = fromHex(message.body);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE,
					new SecretKeySpec(hmac(secret(staticVector), utf8("channel")), 0, 16, "AES"),
					new GCMParameterSpec(128, data, 0, 12));

			return new SecureChannelDecryptionResponse(RC_OK, null,
					new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return new SecureChannelDecryptionResponse(RC_DECRYPTION_FAILED, e, null);
		}
	}

	public static MultiDeviceLicenseActivationResponse multiDeviceActivateLicense(
			SecureChannelMessage message, String activationData, String fingerprint, byte options,
			long timeShift) {
		if (message == null || activationData == null || activationData.isEmpty()) {
			return new MultiDeviceLicenseActivationResponse(RC_ACTIVATION_DATA_INVALID, null, 0,
					null, null, null);
		}

		byte[] secret = hmac(utf8(activationData), utf8(message.body));
		byte[] staticVector = concat(new byte[] {STATIC_VECTOR_TAG}, secret, APPLICATIONS);
		byte[] dynamicVector = new byte[DYNAMIC_VECTOR_LENGTH];
		dynamicVector[0] = DYNAMIC_VECTOR_TAG;
		dynamicVector[1] = STATUS_ACTIVATED;
		String deviceCode = toHex(hmac(secret, utf8(fingerprint))).substring(0, 16);

		return new MultiDeviceLicenseActivationResponse(RC_OK, null, STATUS_ACTIVATED, staticVector,
				dynamicVector, deviceCode);
	}

	public static ActivationResponse multiDeviceActivateInstance(byte[] staticVector,
			byte[] dynamicVector, SecureChannelMessage message, String pin, String fingerprint) {
		int returnCode = checkVectors(staticVector, dynamicVector);
		if (returnCode == RC_OK && (message == null || pin == null || pin.isEmpty())) {
			returnCode = RC_ACTIVATION_DATA_INVALID;
		}
		if (returnCode != RC_OK) {
			return new ActivationResponse(returnCode, null, statusOf(dynamicVector), null, null);
		}

		byte[] newDynamicVector = concat(new byte[] {DYNAMIC_VECTOR_TAG, STATUS_ACTIVATED},
				sha256(encryptionKey(staticVector, utf8(pin), fingerprint)));

		return new ActivationResponse(RC_OK, null, STATUS_ACTIVATED, staticVector, newDynamicVector);
	}

	public static ValidationResponse validateBytePasswordWithFingerprint(byte[] staticVector,
			byte[] dynamicVector, byte[] password, int passwordLength, String fingerprint) {
		int returnCode = checkVectors(staticVector, dynamicVector);
		if (returnCode == RC_OK
				&& (password == null || passwordLength <= 0 || passwordLength > password.length)) {
			returnCode = RC_INPUT_INVALID;
		}

		byte[] key = null;
		if (returnCode == RC_OK) {
			key = encryptionKey(staticVector, Arrays.copyOf(password, passwordLength), fingerprint);
			returnCode = checkKey(dynamicVector, key, RC_PASSWORD_WRONG);
		}

		return new ValidationResponse(returnCode, null, statusOf(dynamicVector),
				returnCode == RC_OK ? key : null, dynamicVector);
	}

	public static GenerationResponse generateResponseOnlyWithKey(byte[] staticVector,
			byte[] dynamicVector, byte[] key, long timeShift, int cryptoApplicationIndex,
			String fingerprint) {
		return generate(staticVector, dynamicVector, key, timeShift, cryptoApplicationIndex, "");
	}

	public static GenerationResponse generateResponseFromChallengeWithKey(byte[] staticVector,
			byte[] dynamicVector, String challenge, byte[] key, long timeShift,
			int cryptoApplicationIndex, String fingerprint) {
		return generate(staticVector, dynamicVector, key, timeShift, cryptoApplicationIndex,
				challenge);
	}

	public static GenerationResponse generateSignatureWithKey(byte[] staticVector,
			byte[] dynamicVector, String[] dataFields, byte[] key, long timeShift,
			int cryptoApplicationIndex, String fingerprint) {
		return generate(staticVector, dynamicVector, key, timeShift, cryptoApplicationIndex,
				dataFields == null ? null : String.join("\0", dataFields));
	}

	public static GenerationResponse generateSignatureFromSecureChannelMessageWithKey(
			byte[] staticVector, byte[] dynamicVector, SecureChannelMessage message, byte[] key,
			long timeShift, int signatureType, String fingerprint) {
		return generate(staticVector, dynamicVector, key, timeShift, signatureType,
				message == null ? null : message.body);
	}

	public static GenerationResponse generateSignatureFromSecureChannelMessage(byte[] staticVector,
			byte[] dynamicVector, SecureChannelMessage message, String pin, long timeShift,
			int signatureType, String fingerprint) {
		byte[] key = (checkVectors(staticVector, dynamicVector) == RC_OK && pin != null)
				? encryptionKey(staticVector, utf8(pin), fingerprint) : null;

		return generate(staticVector, dynamicVector, key, timeShift, signatureType,
				message == null ? null : message.body);
	}

	private static GenerationResponse generate(byte[] staticVector, byte[] dynamicVector,
			byte[] key, long timeShift, int type, String data) {
		int returnCode = checkVectors(staticVector, dynamicVector);
		if (returnCode == RC_OK) {
			returnCode = checkKey(dynamicVector, key, RC_KEY_WRONG);
		}
		if (returnCode == RC_OK && data == null) {
			returnCode = RC_INPUT_INVALID;
		}
		if (returnCode != RC_OK) {
			return new GenerationResponse(returnCode, null, statusOf(dynamicVector), null,
					dynamicVector);
		}

		long timeStep = (System.currentTimeMillis() / 1000 + timeShift) / 30;
		byte[] header = ByteBuffer.allocate(12).putInt(type).putLong(timeStep).array();
		byte[] mac = hmac(hmac(secret(staticVector), key), concat(header, utf8(data)));

		// dynamic truncation to 8 digits
		int offset = mac[mac.length - 1] & 0x0f;
		int value = ByteBuffer.wrap(mac, offset, 4).getInt() & 0x7fffffff;

		return new GenerationResponse(RC_OK, null, dynamicVector[1],
				String.format("%08d", value % 100000000), dynamicVector);
	}

	private static int checkVectors(byte[] staticVector, byte[] dynamicVector) {
		if (staticVector == null || staticVector.length <= 1 + SECRET_LENGTH
				|| staticVector[0] != STATIC_VECTOR_TAG) {
			return RC_STATIC_VECTOR_INVALID;
		}
		if (statusOf(dynamicVector) == 0) {
			return RC_DYNAMIC_VECTOR_INVALID;
		}
		return RC_OK;
	}

	/** Checks a key against the key check of the dynamic vector. */
	private static int checkKey(byte[] dynamicVector, byte[] key, int wrongKeyCode) {
		byte[] keyCheck = Arrays.copyOfRange(dynamicVector, 2, DYNAMIC_VECTOR_LENGTH);
		if (Arrays.equals(keyCheck, new byte[keyCheck.length])) {
			return RC_PASSWORD_NOT_SET;
		}
		if (key == null || !MessageDigest.isEqual(keyCheck, sha256(key))) {
			return wrongKeyCode;
		}
		return RC_OK;
	}

	private static int statusOf(byte[] dynamicVector) {
		return (dynamicVector != null && dynamicVector.length == DYNAMIC_VECTOR_LENGTH
				&& dynamicVector[0] == DYNAMIC_VECTOR_TAG) ? dynamicVector[1] : 0;
	}

	private static byte[] secret(byte[] staticVector) {
		return Arrays.copyOfRange(staticVector, 1, 1 + SECRET_LENGTH);
	}

	private static byte[] encryptionKey(byte[] staticVector, byte[] password, String fingerprint) {
		return hmac(secret(staticVector), concat(utf8(fingerprint), new byte[1], password));
	}

	private static byte[] hmac(byte[] key, byte[] data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			return mac.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] sha256(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] concat(byte[]... parts) {
		ByteBuffer buffer = ByteBuffer.allocate(Arrays.stream(parts).mapToInt(p -> p.length).sum());
		for (byte[] part : parts) {
			buffer.put(part);
		}
		return buffer.array();
	}

	private static byte[] utf8(String text) {
		return (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
	}

	private static String toHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			builder.append(String.format("%02X", b));
		}
		return builder.toString();
	}

	private static byte[] fromHex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
