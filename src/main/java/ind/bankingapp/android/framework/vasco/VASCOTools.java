package ind.bankingapp.android.framework.vasco;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvevex.digipass.sdk.DigipassSDK;
import com.cyvevex.digipass.sdk.models.SecureChannelMessage;
import com.cyvevex.digipass.sdk.responses.DigipassPropertiesResponse;
import com.cyvevex.digipass.sdk.responses.GenerationResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelDecryptionResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelParseResponse;
import com.cyvevex.digipass.sdk.responses.ValidationResponse;
import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDK;
import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKException;
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDK;
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKException;
import com.cyvevex.digipass.sdk.utils.devicebinding.DeviceBindingSDKParams;
import com.cyvevex.digipass.sdk.utils.notification.client.NotificationSDKClient;
import com.cyvevex.digipass.sdk.utils.notification.client.exceptions.NotificationSDKClientException;
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDK;
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException;
import com.cyvevex.dsapp.client.DSAPPClient;
import com.cyvevex.dsapp.client.exceptions.DSAPPException;
import com.cyvevex.dsapp.client.responses.SRPClientEphemeralKeyResponse;
import com.cyvevex.dsapp.client.responses.SRPSessionKeyResponse;
import com.cyvevex.message.client.SecureMessagingSDKClient;
import com.cyvevex.message.exception.SecureMessagingSDKException;

import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.vasco.rasp.RaspExtendedObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.nativebridge.RaspBridge;
import app.nativebridge.StringDecryptor;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides several functionalities using VASCO SDKs:
 * - account activation
 * - secure storage
 * - time shift
 * - generate an OTP
 */
public final class VASCOTools {

	/**
	 * Opened lazily by loadSecureStorage and null until that succeeds. Reads and writes lock on
	 * VASCOTools.class.
	 */
	private static SecureStorageSDK secureStorage;

	/**
	 * Holds the error code of the last failed validateActivationCode, or 0. It is shared by all
	 * callers.
	 */
	static int VASCO_ERROR_MESSAGE;

	private static final int SS_ITERATION_NUMBER = 0;
	private static final String SS_FILENAME = null;

	private static final String SS_TIME_SHIFT = null;
	private static final String SS_DEFAULT_LOGIN_ID = null;
	private static final String SS_SRP_SESSION_KEY = null;
	private static final String SS_CLIENT_EVIDENCE_MESSAGE = null;
	private static final String SS_CLIENT_EPHEMERAL_PUBLIC_KEY = null;
	private static final String SS_NEW_TYPE_ACTIVATION = null;

	private static final String DB_SALT = null;

	private static final String SS_AUTHENTICATION_KEY = null;
	private static final String SS_DYNAMIC_VECTOR = null;
	private static final String SS_STATIC_VECTOR = null;
	private static final String SS_DEVICE_CODE = null;

	private static final String SS_AUTH_PUSH = null;
	private static final String SS_AUTH_CRONTO = null;
	private static final String SS_AUTH_FPRINT = null;

	private static final String SS_USER_NAME = null;
	private static final String SS_USER_SERIAL = null;
	private static final String SS_USER_PIN = null;

	static {
		// initializes the string decryption for this class
		StringDecryptor.initialize(VASCOTools.class, 211);
	}

	/**
	 * DIGIPASS is passed for DIGIPASS SDK calls and SECURE_STORAGE for opening and writing
	 * storage. SECURE_STORAGE_FORCE is used only for the retry in loadSecureStorage.
	 */
	enum DeviceFingerprintMethod {SECURE_STORAGE, SECURE_STORAGE_FORCE, DIGIPASS}

	/**
	 * Get the push notification authentication setting of an account.
	 * @param context
	 * @param loginId
	 * @return
	 */
	public static boolean getAuthNotification(Context context, String loginId) {
		// A missing entry reads as false. Boolean.valueOf gives true only for "true", ignoring
		// case.
		String key = StringDecryptor.decrypt(13563);
		byte[] bytes = loadFromSecureStorage(context, key, loginId);

		return (bytes == null) ? false : Boolean.valueOf(new String(bytes))
				.booleanValue();
	}

	/**
	 * Sets the push notification authentication setting of an account.
	 * @param context
	 * @param loginId
	 * @param auth
	 */
	public static void setAuthNotification(Context context, String loginId,
			boolean auth) {
		// Stored as the text "true" or "false", which the getter parses back.
		storeInSecureStorage(context, StringDecryptor.decrypt(13611), loginId,
				Boolean.toString(auth).getBytes());
	}

	/**
	 * Get the CRONTO authentication setting of an account.
	 * @param context
	 * @param loginId
	 * @return
	 */
	public static boolean getAuthCRONTO(Context context, String loginId) {
		String key = StringDecryptor.decrypt(13561);
		byte[] bytes = loadFromSecureStorage(context, key, loginId);

		return (bytes == null) ? false : Boolean.valueOf(new String(bytes))
				.booleanValue();
	}

	/**
	 * Sets the CRONTO authentication setting of an account.
	 * @param context
	 * @param loginId
	 * @param auth
	 */
	public static void setAuthCRONTO(Context context, String loginId,
			boolean auth) {
		storeInSecureStorage(context, StringDecryptor.decrypt(13609), loginId, Boolean
				.toString(auth).getBytes());
	}

	/**
	 * Get the fingerprint authentication setting of an account.
	 * @param context
	 * @param loginId
	 * @return
	 */
	public static boolean getAuthFingerprint(Context context, String loginId) {
		String key = StringDecryptor.decrypt(13562);
		byte[] bytes = loadFromSecureStorage(context, key, loginId);

		return (bytes == null) ? false : Boolean.valueOf(new String(bytes))
				.booleanValue();
	}

	/**
	 * Sets the fingerprint authentication setting of an account.
	 * @param context
	 * @param loginId
	 * @param auth
	 */
	public static void setAuthFingerprint(Context context, String loginId,
			boolean auth) {
		storeInSecureStorage(context, StringDecryptor.decrypt(13610), loginId, Boolean.toString(
				auth).getBytes());
	}

	/**
	 * Stores an attribute in secure storage.
	 * @param context
	 * @param key
	 * @param loginId
	 * @param value
	 */
	public static void setSecureAttribute(Context context, String key,
			String loginId, String value) {
		// A null value is ignored and any existing entry is left unchanged.
		if (value != null) {
			storeInSecureStorage(context, key, loginId, value.getBytes());
		}
	}

	/**
	 * Retrieves an attribute from secure storage.
	 * @param context
	 * @param key
	 * @param loginId
	 * @return null if value is not found
	 */
	public static String getSecureAttribute(Context context, String key,
			String loginId) {
		byte[] bytes = loadFromSecureStorage(context, key, loginId);

		return bytes == null ? null : new String(bytes);
	}

	/**
	 * The activation attribute is stored before the SRP data is generated. The result is always
	 * read back from storage. Because generateClientSRPData only logs its failures, a failed run
	 * returns nulls or values left from an earlier attempt.
	 */
	static ActivationSRPData generateActivationSRPData(Context context,
			String loginId, String activationAttribute,
			String password, String serverEphemeralPublicKey,
			String salt) {

		VASCOTools.debug(StringDecryptor.decrypt(13540));
		if (activationAttribute != null) {
			storeInSecureStorage(context, StringDecryptor.decrypt(13541),
					loginId, activationAttribute.getBytes());
		}

		generateClientSRPData(context, loginId, password,
				serverEphemeralPublicKey, salt);
		return loadActivationSRPData(context, loginId);
	}

	/**
	 * Loads the data used during the SRP-6a activation with the server.
	 * @param context
	 * @param loginId
	 * @return
	 */
	static ActivationSRPData loadActivationSRPData(Context context,
			String loginId) {
		// Each field is null when it was never stored.
		byte[] clientEphemeralPublicKey = loadFromSecureStorage(context,
				StringDecryptor.decrypt(13584), loginId);
		byte[] clientEvidenceMessage = loadFromSecureStorage(context,
				StringDecryptor.decrypt(13585), loginId);

		byte[] sessionKey = loadFromSecureStorage(context, StringDecryptor.decrypt(13586),
				loginId);

		return new ActivationSRPData(clientEphemeralPublicKey,
				clientEvidenceMessage, sessionKey);
	}

	/**
	 * Loads the login id of the default account.
	 * @param context
	 * @return
	 */
	static String loadDefaultLoginId(Context context) {
		// This entry is keyed without a login id. A null loginId given to any helper resolves to
		// this value.
		byte[] bytes = loadFromSecureStorage(context, StringDecryptor.decrypt(13587));

		return bytes == null ? null : new String(bytes);
	}

	/**
	 * Restores the data stored in secure storage into an UserAccount object.
	 * @param context
	 * @param loginId
	 * @return a valid UserAccount or null if the login id does not exist
	 */
	public static UserAccount findUserAccount(Context context, String loginId) {
		// An account counts as existing only if both its static and dynamic vectors are stored.
		// The user name and serial may still be null.
		String user = null;

		if (loginId == null) {
			return null;
		}

		DigipassPropertiesResponse digipassProperties = getDigipassProperties(
				context, loginId);
		// If the login id does not exist, the DP properties are not available.
		if (digipassProperties != null) {
			Object[] args = new Object[2];
			args[0] = loginId;
			args[1] = digipassProperties.getStatus();
			debug(StringDecryptor.decrypt(13538), args);
			byte[] bytes = loadFromSecureStorage(context, StringDecryptor.decrypt(13539), loginId);
			if (bytes != null) {
				user = new String(bytes);
			}

			String userSerial = loadUserSerial(context, loginId);

			return new UserAccount(loginId, user, userSerial,
					digipassProperties.getStatus());
		}

		return null;
	}

	/**
	 * Returns the number of activated accounts present in secure storage
	 * 
	 * @param context
	 * @return the number of activated accounts
	 */
	public static int getNumberOfActivatedUserAccounts(Context context) {
		// Returns 0 whenever no default login id is stored, even if activated accounts exist.
		List<UserAccount> userAccounts = getUserAccounts(context);
		String defaultLoginId = loadDefaultLoginId(context);
		int activated = 0;

		if (defaultLoginId != null) {
			for (UserAccount userAccount : userAccounts) {
				if (userAccount.isActivated()) {
					Object[] args = new Object[1];
					args[0] = userAccount.getLoginId();
					debug(StringDecryptor.decrypt(13573), args);
					activated++;
				}
			}
		}

		return activated;
	}

	/**
	 * Returns a list of UserAccount objects read from secure storage.
	 * @param context
	 * @return
	 */
	public static List<UserAccount> getUserAccounts(Context context) {
		// Walks every storage key and keeps those starting with the prefix. substring(2) drops
		// exactly two characters, so that prefix must be two characters long. Keys without a
		// stored static and dynamic vector are skipped. A storage error returns whatever was
		// gathered so far.
		List<UserAccount> accounts = new ArrayList<UserAccount>();

		loadSecureStorage(context);
		if (secureStorage == null) {
			return accounts;
		}

		try {
			for (Object key : secureStorage.getAll().keySet()) {
				if (!key.toString().startsWith(StringDecryptor.decrypt(13581)))
					continue;
				UserAccount account = findUserAccount(context,
						key.toString().substring(2));
				if (account != null) {
					accounts.add(account);
				}
			}
		} catch (SecureStorageSDKException e) {
			error(e.getMessage(), e.getErrorCode(), e);
		}

		return accounts;
	}

	static byte[] loadStaticVector(Context context, String loginId) {
		return loadFromSecureStorage(context, StringDecryptor.decrypt(13596), loginId);
	}

	static byte[] loadDynamicVector(Context context, String loginId) {
		return loadFromSecureStorage(context, StringDecryptor.decrypt(13589), loginId);
	}

	/**
	 * Loads a device code from secure storage.
	 * @param context
	 * @param loginId
	 * @return null if device code is not available
	 */
	public static String loadDeviceCode(Context context, String loginId) {
		byte[] bytes = loadFromSecureStorage(context, StringDecryptor.decrypt(13588), loginId);

		return bytes == null ? null : new String(bytes);
	}

	private static String loadUserSerial(Context context, String loginId) {
		byte[] bytes = loadFromSecureStorage(context, StringDecryptor.decrypt(13598), loginId);

		return bytes == null ? null : new String(bytes);
	}

	/**
	 * Loads the activation/login PIN code of the specified account.
	 * @param context
	 * @param loginId
	 * @return
	 */
	public static String loadUserPIN(Context context, String loginId) {
		byte[] bytes = loadFromSecureStorage(context, StringDecryptor.decrypt(13597), loginId);

		return bytes == null ? null : new String(bytes);
	}

	/**
	 * Finalizes the activation of a license.
	 * @param context
	 * @param loginId
	 * @param staticVector
	 * @param dynamicVector
	 * @param deviceCode
	 */
	static void finalizeLicenseActivation(Context context, String loginId,
			byte[] staticVector, byte[] dynamicVector,
			String deviceCode) {
		
		// loginId must not be null, since getBytes is called on it directly. This entry is keyed
		// without a login id and written with canOverwrite false, so the first account to get here
		// keeps it and later activations leave it unchanged.
		byte[] loginIdBytes = loginId.getBytes();
		String key = StringDecryptor.decrypt(13532);
		storeInSecureStorage(context, key, loginIdBytes, false);

		
		byte[] markerBytes = StringDecryptor.decrypt(13533).getBytes();
		key = StringDecryptor.decrypt(13534);
		// Every other entry here is suffixed with loginId and overwrites any earlier value for the
		// same account.
		storeInSecureStorage(context, key, loginId, markerBytes);
		key = StringDecryptor.decrypt(13535);
		storeInSecureStorage(context, key, loginId, staticVector);
		key = StringDecryptor.decrypt(13536);
		storeInSecureStorage(context, key, loginId, dynamicVector);
		if (deviceCode != null) {
			key = StringDecryptor.decrypt(13537);
			storeInSecureStorage(context, key, loginId, deviceCode.getBytes());
		}

	}

	/**
	 * Does nothing when loginId is null. The new vectors and optional PIN and serial are written
	 * before the four old entries are removed. All of it stays in memory until
	 * saveSecureStorage.
	 */
	static void finalizeInstanceActivation(Context context, String loginId,
			String pin, String userSerial, byte[] staticVector,
			byte[] dynamicVector) {
		if (loginId != null) {
			String key = StringDecryptor.decrypt(13524);
			storeInSecureStorage(context, key, loginId, staticVector);
			
			key = StringDecryptor.decrypt(13525);
			storeInSecureStorage(context, key, loginId, dynamicVector);

			if (pin != null) {
				key = StringDecryptor.decrypt(13526);
				storeInSecureStorage(context, key, loginId, pin.getBytes());
			}
			if (userSerial != null) {
				key = StringDecryptor.decrypt(13527);
				storeInSecureStorage(context, key, loginId, userSerial.getBytes());
			}
			key = StringDecryptor.decrypt(13528);
			removeFromSecureStorage(context, loginId, key);
			key = StringDecryptor.decrypt(13529);
			removeFromSecureStorage(context, loginId, key);
			key = StringDecryptor.decrypt(13530);
			removeFromSecureStorage(context, loginId, key);
			key = StringDecryptor.decrypt(13531);
			removeFromSecureStorage(context, loginId, key);
			
		}
	}

	////////////////////////////////////////////////////////////////////////////

	/**
	 * Generates a signature to be sent to the server.
	 * @param context
	 * @param loginId
	 * @param challenge
	 * @param dataFields
	 * @return a valid response on success, an error response otherwise
	 */
	public static JSONObject sign(Context context, String loginId,
			String challenge, String[] dataFields) {
		return sign(context, loginId, challenge, dataFields, null);
	}

	/**
	 * Generates a signature to be sent to the server.
	 * @param context
	 * @param loginId
	 * @param challenge
	 * @param dataFields
	 * @param transactionData
	 * @return a valid response on success, an error response otherwise
	 */
	public static JSONObject sign(Context context, String loginId,
			String challenge, String[] dataFields,
			SecureTransactionData transactionData) {
		// generateResponse has already stored the dynamic vector. On success it is stored again.
		// On failure the JSON carries the status, the return code and the SDK message for that
		// code. A JSONException leaves the object partly filled.
		String TAG = StringDecryptor.decrypt(13612);
		JSONObject json = new JSONObject();
		GenerationResponse response = generateResponse(context, loginId, challenge,
				dataFields, transactionData);
		UserAccount userAccount = findUserAccount(context, loginId);

		try {
			String keySignature = StringDecryptor.decrypt(13613);
			
			if (response.getReturnCode() == 0) {
				String responseValue = response.getResponse();
				json.put(keySignature, StringDecryptor.decrypt(13614));
				json.put(StringDecryptor.decrypt(13615), responseValue);
				json.put(StringDecryptor.decrypt(13616), userAccount.getSerial());

				storeInSecureStorage(context, StringDecryptor.decrypt(13617), loginId,
						response.getDynamicVector());
			} else {
				error(TAG, response.getReturnCode(), response.getCause());
				json.put(keySignature, response.getStatus());
				json.put(StringDecryptor.decrypt(13618), response.getReturnCode());
				json.put(StringDecryptor.decrypt(13619), DigipassSDK
						.getMessageForReturnCode(response.getReturnCode()));
			}
		} catch (JSONException e) {
			error(TAG, e);
		}

		return json;
	}

	/**
	 * Validates the password of an account and stores the resulting encryption key.
	 * @param context
	 * @param loginId
	 * @param password
	 * @return a JSON object describing the result
	 */
	public static JSONObject authenticate(Context context, String loginId,
			String password) {
		String TAG = StringDecryptor.decrypt(13514);
		JSONObject json = new JSONObject();

		// A null password returns an empty JSON object with no status entry at all.
		if (password != null) {
			ValidationResponse response = validatePassword(context, loginId, password);

			try {
				String keySignature = StringDecryptor.decrypt(13515);
				if (response.getReturnCode() == 0) {
					// The encryption key is stored only when validation returned 0.
					storeInSecureStorage(context, StringDecryptor.decrypt(13516), loginId,
							response.getEncryptionKey());

					json.put(keySignature, StringDecryptor.decrypt(13517));
				} else {
					error(TAG, response.getReturnCode(), response.getCause());
					json.put(keySignature, response.getStatus());
					json.put(StringDecryptor.decrypt(13518), response.getReturnCode());
					json.put(StringDecryptor.decrypt(13519), DigipassSDK
							.getMessageForReturnCode(response.getReturnCode()));
				}
			} catch (JSONException e) {
				Logger.error(TAG, e);
			}
		}

		return json;
	}

	/**
	 * Gets the data fields to sign for an account, checked against the
	 * field lengths of its APPL3 application.
	 * @param context
	 * @param loginId
	 * @param dataFields a list of String, Double, etc.
	 * @return the list of data fields or NULL if an error occurred
	 */
	public static String[] getSignedData(Context context, String loginId,
			Object dataFields) {

		// The input is parsed again from its toString() form, so it has to render as a JSON array.
		// Null or unparsable input returns null.
		JSONArray dataFieldsJSON = getSignedDataJSON(dataFields);

		if (dataFieldsJSON == null) {
			return null;
		}

		DigipassPropertiesResponse.Application appl3CryptoApplication = getAPPL3CryptoApplication(context,
				loginId);
		if (appl3CryptoApplication == null) {
			return null;
		}
		// The number of fields and the per-field minimum and maximum lengths come from the APPL3
		// application. Positions past the end of the JSON array read as null.
		byte numberSignedData = appl3CryptoApplication
				.getDataFieldNumber();
		byte[] signedDataMinLengths = appl3CryptoApplication
				.getDataFieldsMinLength();
		byte[] signedDataMaxLengths = appl3CryptoApplication
				.getDataFieldsMaxLength();

		List<String> dataFieldsList = new ArrayList<String>(numberSignedData);

		for (int i = 0; i < numberSignedData; ++i) {
			Object rawDataField = dataFieldsJSON.opt(i);
			byte minLength = signedDataMinLengths[i];
			byte maxLength = signedDataMaxLengths[i];
			String msgError = StringDecryptor.decrypt(13574);

			// A missing required field is only logged and then skipped. The fields after it move
			// down one place in the result.
			if ((rawDataField == null) && (minLength > 0)) {
				Logger.error(msgError + (i + 1)
						+ StringDecryptor.decrypt(13575));
			} else if (rawDataField != null) {
				String dataField = rawDataField.toString();
				if ((dataField.length() < minLength)
						|| (dataField.length() > maxLength)) {
					Logger.error(msgError + (i + 1)
							+ StringDecryptor.decrypt(13576)
							+ dataField.length()
							+ StringDecryptor.decrypt(13577) + dataField
							+ StringDecryptor.decrypt(13578)
							+ minLength + StringDecryptor.decrypt(13579)
							+ maxLength);
				} else {
					dataFieldsList.add(dataField);
				}
			}
		}

		// When exactly two fields are kept, the second is cut down to its last five digits. A
		// blank second field makes getAccountPartForSignature throw.
		if (dataFieldsList.size() == 2) {// only the account part of the second field is signed
			String accountRaw = dataFieldsList.get(1);
			String accountPart = getAccountPartForSignature(accountRaw);
			dataFieldsList.set(1, accountPart);
		}
		// Passing a zero-length array lets toArray allocate one of the right size.
		String[] stringArray = new String[0];
		return dataFieldsList.toArray(stringArray);
	}

	/**
	 * Parses a list of data fields into a JSON array.
	 * @param obj
	 * @return null if the object is null or cannot be parsed
	 */
	private static JSONArray getSignedDataJSON(Object obj) {
		if (obj != null) {
			try {
				return (new JSONArray(obj.toString()));
			} catch (JSONException e) {
				Logger.error(StringDecryptor.decrypt(13580), e);
			}
		}

		return null;
	}

	/**
	 * Calls the VASCO SDK and build a digipass properties object.
	 * @param context
	 * @param loginId
	 */
	private static DigipassPropertiesResponse getDigipassProperties(
			Context context, String loginId) {
		// Returns null when either vector is missing, so the SDK is called only for accounts
		// holding both.
		byte[] staticVector = loadStaticVector(context, loginId);
		byte[] dynamicVector = loadDynamicVector(context, loginId);

		if ((staticVector == null) || (dynamicVector == null)) {
			return null;
		}

		return DigipassSDK.getDigipassProperties(staticVector, dynamicVector);
	}

	/**
	 * Compute the time shift.
	 * @param context
	 * @param serverTime
	 */
	public static void computeClientServerTimeShift(Context context,
			Date serverTime) {
		// getTime() gives milliseconds and the SDK takes seconds, so 90_500 ms becomes 90 s
		// because integer division truncates. The result is stored without a login id, so one
		// shift is shared by all accounts.
		synchronized (VASCOTools.class) {
			debug(StringDecryptor.decrypt(13520), serverTime.toString());
			long timeShift = DigipassSDK
					.computeClientServerTimeShiftFromServerTime(serverTime
							.getTime() / 1000);

			storeInSecureStorage(context, StringDecryptor.decrypt(13521), Long.toString(
					timeShift).getBytes(), true);

			Logger.debug(String.format(Locale.getDefault(),
					StringDecryptor.decrypt(13522), timeShift));
		}
	}

	/**
	 * Get the time shift.
	 * @param context
	 * @param loginId
	 * @return the timeShift in seconds
	 */
	static long getClientServerTimeShift(Context context, String loginId) {
		// Returns 0 unless the account's flag entry holds the expected value. Only then is the
		// shared shift read. Long.parseLong throws NumberFormatException on non-numeric content,
		// and this method does not catch it. The nested lock taken in loadFromSecureStorage is
		// reentrant.
		synchronized (VASCOTools.class) {
			long timeShift = 0;

			byte[] timeShiftActiveBytes = loadFromSecureStorage(context,
					StringDecryptor.decrypt(13564), loginId);
			String timeShiftActive = (timeShiftActiveBytes == null) ? StringDecryptor.decrypt(13565)
					: new String(timeShiftActiveBytes);

			if (StringDecryptor.decrypt(13566).equals(timeShiftActive)) {
				byte[] timeShiftBytes = loadFromSecureStorage(context,
						StringDecryptor.decrypt(13567));

				timeShift = Long
						.parseLong((timeShiftBytes == null) ? StringDecryptor.decrypt(13568)
								: new String(timeShiftBytes));

				Logger.debug(String.format(Locale.getDefault(),
						StringDecryptor.decrypt(13569), timeShift));
			}

			return timeShift;
		}
	}

	/**
	 * Get the DIGIPASS APPL3 application.
	 * @param context
	 * @param loginId
	 * @return null if not found
	 */
	private static DigipassPropertiesResponse.Application getAPPL3CryptoApplication(
			Context context, String loginId) {
		DigipassPropertiesResponse.Application appl3CryptoApplication = null;
		DigipassPropertiesResponse digipassProperties = getDigipassProperties(
				context, loginId);
		if (digipassProperties == null) {
			return null;
		}

		// The application with index 4 is the one returned as APPL3. The result is null when there
		// is none.
		for (DigipassPropertiesResponse.Application application : digipassProperties.getApplications()) {
			if (application.getIndex() == 4) {
				appl3CryptoApplication = application;

				break;
			}
		}

		return appl3CryptoApplication;
	}

	/**
	 * Parses secure channel or transaction data message.
	 * @param context
	 * @param loginId can be NULL to use the default login id
	 * @param messageBody
	 * @param isSecureChannel
	 * @param isPushNotification
	 * @return valid object anyway (data can be null in case of failure)
	 */
	public static SecureTransactionData parseTransactionRequest(Context context,
			String loginId, String messageBody, boolean isSecureChannel,
			boolean isPushNotification) {
		// Always returns an object. If decryption fails, the parsed secure channel message stays
		// attached and the transaction data stays null. A null loginId reads the vectors of the
		// default account.
		SecureTransactionData secureTransactionData = new SecureTransactionData(
				isPushNotification);

		try {
			if (isSecureChannel) {
				SecureChannelParseResponse secureChannelParseResponse = DigipassSDK
						.parseSecureChannelMessage(messageBody);

				if (secureChannelParseResponse.getReturnCode() == 0) {
					secureTransactionData
							.setSecureChannelMessage(secureChannelParseResponse
									.getMessage());
					SecureChannelDecryptionResponse secureChannelDecryptionResponse = DigipassSDK
							.decryptSecureChannelMessageBody(
									loadStaticVector(context, loginId),
									loadDynamicVector(context, loginId),
									secureChannelParseResponse.getMessage(),
									getDeviceFingerPrint(context,
											DeviceFingerprintMethod.DIGIPASS));
					if (secureChannelDecryptionResponse.getReturnCode() == 0) {
						secureTransactionData
								.setTransactionData(SecureMessagingSDKClient
										.parseBodyTransactionRequest(secureChannelDecryptionResponse
												.getMessageBody()));
					} else {
						error(
								StringDecryptor.decrypt(13599),
								secureChannelDecryptionResponse.getReturnCode(),
								secureChannelDecryptionResponse.getCause());
					}
				} else {
					error(StringDecryptor.decrypt(13600),
							secureChannelParseResponse.getReturnCode(),
							secureChannelParseResponse.getCause());
				}
			} else {
				secureTransactionData
						.setTransactionData(SecureMessagingSDKClient
								.parseBodyTransactionRequest(messageBody));
			}
		} catch (SecureMessagingSDKException e) {
			error(StringDecryptor.decrypt(13601), e.getErrorCode(), e);
		}

		return secureTransactionData;
	}

	/**
	 * Checks if the transaction data can be parsed in clear text.
	 * @param context
	 * @param messageBody
	 * @param isPushNotification
	 */
	public static boolean isTransactionDataEncrypted(Context context,
			String messageBody, boolean isPushNotification) {
		// Parses as clear text only. Any parse failure, including malformed input, is reported as
		// encrypted.
		SecureTransactionData secureTransactionData = parseTransactionRequest(
				context, null, messageBody, false, isPushNotification);

		return secureTransactionData.getTransactionData() == null;
	}

	/**
	 * Generates an OTP
	 * @param context
	 * @param loginId
	 * @param challenge
	 * @param dataFields
	 * @param secureTransactionData
	 * @return a valid response on success or an error response otherwise
	 */
	private static GenerationResponse generateResponse(Context context,
			String loginId, String challenge, String[] dataFields,
			SecureTransactionData secureTransactionData) {
		// The mode depends on which inputs are null. With all three null, a key-only response is
		// made. With only a challenge, a challenge response is made. With data fields and no
		// transaction data, a signature is made and any challenge is ignored. Otherwise a secure
		// channel signature is made.
		byte[] staticVector = loadStaticVector(context, loginId);
		byte[] dynamicVector = loadDynamicVector(context, loginId);
		byte[] deviceCode = loadFromSecureStorage(context,
				StringDecryptor.decrypt(13547), loginId);
		GenerationResponse response = null;

		if ((challenge == null) && (dataFields == null)
				&& (secureTransactionData == null)) {
			debug(StringDecryptor.decrypt(13550));
			response = DigipassSDK.generateResponseOnlyWithKey(
					staticVector, dynamicVector, deviceCode,
					getClientServerTimeShift(context, loginId), 2,
					getDeviceFingerPrint(context,
							DeviceFingerprintMethod.DIGIPASS));
		} else if ((dataFields == null) && (secureTransactionData == null)) {
			Object[] args = new Object[1];
			args[0] = challenge;
			debug(StringDecryptor.decrypt(13551), args);
			response = DigipassSDK
					.generateResponseFromChallengeWithKey(staticVector,
							dynamicVector, challenge, deviceCode,
							getClientServerTimeShift(context, loginId), 3,
							getDeviceFingerPrint(context,
									DeviceFingerprintMethod.DIGIPASS));
		} else if (secureTransactionData == null) {
			Object[] args = new Object[1];
			args[0] = Arrays.toString(dataFields);
			debug(StringDecryptor.decrypt(13552), args);
			response = DigipassSDK.generateSignatureWithKey(
					staticVector, dynamicVector, dataFields, deviceCode,
					getClientServerTimeShift(context, loginId), 4,
					getDeviceFingerPrint(context,
							DeviceFingerprintMethod.DIGIPASS));
		} else {
			SecureChannelMessage secureChannelMessage = secureTransactionData
					.getSecureChannelMessage();

			if (secureChannelMessage != null) {
				Object[] bodyArgs = new Object[1];
				bodyArgs[0] = secureChannelMessage.body;
				debug(StringDecryptor.decrypt(13553), bodyArgs);
				Object[] rawDataArgs = new Object[1];
				rawDataArgs[0] = secureChannelMessage.rawData;
				debug(StringDecryptor.decrypt(13554), rawDataArgs);
				Object[] encryptedArgs = new Object[1];
				encryptedArgs[0] = Boolean.toString(secureChannelMessage.encrypted);
				debug(StringDecryptor.decrypt(13555), encryptedArgs);
			}

			// Push notification requests use signature type 6 and all others type 1.
			int signatureType = secureTransactionData.isPushNotification() ? 6
					: 1;
			response = DigipassSDK
					.generateSignatureFromSecureChannelMessageWithKey(
							staticVector, dynamicVector, secureChannelMessage,
							deviceCode, getClientServerTimeShift(context,
									loginId), signatureType,
							getDeviceFingerPrint(context,
									DeviceFingerprintMethod.DIGIPASS));
		}
		// The dynamic vector from the SDK is stored whatever the return code, so sign and
		// authenticate see it updated even when generation failed.
		storeInSecureStorage(context, StringDecryptor.decrypt(13556), loginId,
				response.getDynamicVector());

		return response;
	}

	/**
	 * Get the relevant part from the account of a money transfer. 
	 * Returns the last 5 digits of the account, left-padded with zeros. 
	 * For an account 1230/123-456-789-30275, it will return 30275.
	 * @param dataField
	 * @return
	 */
	public static String getAccountPartForSignature(String dataField) {
		// A null dataField throws NullPointerException from trim. A blank one throws
		// IllegalArgumentException.
		if (StringUtils.isEmpty(dataField.trim())) {
			throw new IllegalArgumentException(
					StringDecryptor.decrypt(13559) + dataField
							+ StringDecryptor.decrypt(13560));
		}

		// Scans from the end and inserts each digit at the front, which restores their original
		// order. It stops after five digits and pads with leading zeros. For example, "12-34"
		// becomes "01234" and "abc" becomes "00000".
		StringBuilder copy = new StringBuilder(dataField);
		copy.reverse();
		StringBuilder builder = new StringBuilder();
		char[] array = copy.toString().toCharArray();

		for (char ch : array) {
			if (Character.isDigit(ch)) {
				builder.insert(0, ch);
				if (builder.length() == 5) {
					break;
				}
			}
		}

		while (builder.length() < 5) {
			builder.insert(0, '0');
		}

		return builder.toString();
	}

	/**
	 * Validates a user password.
	 * @param context
	 * @param loginId
	 * @param password
	 * @return
	 */
	private static ValidationResponse validatePassword(Context context,
			String loginId, String password) {
		ValidationResponse response = DigipassSDK
				.validateBytePasswordWithFingerprint(loadStaticVector(context,
						loginId), loadDynamicVector(context, loginId), password
						.getBytes(), password.length(), getDeviceFingerPrint(
						context, DeviceFingerprintMethod.DIGIPASS));
		// As in generateResponse, the returned dynamic vector is stored whether or not validation
		// succeeded.
		storeInSecureStorage(context, StringDecryptor.decrypt(13629), loginId,
				response.getDynamicVector());

		return response;
	}

	/**
	 * VASCO_ERROR_MESSAGE is reset to 0 on every call and set only for a DSAPPException. Any other
	 * exception leaves it at 0. The result is true only if the checksum check did not throw.
	 */
	static boolean validateActivationCode(String activationCode) {
		String TAG = StringDecryptor.decrypt(13625);
		boolean valid = false;
		VASCO_ERROR_MESSAGE = 0;
		debug(StringDecryptor.decrypt(13626));

		try {
			DSAPPClient
					.validateSRPUserPasswordChecksum(activationCode);
			valid = true;
		} catch (DSAPPException e) {
			error(TAG, e.getErrorCode(), e);
			VASCO_ERROR_MESSAGE = e.getErrorCode();
		} catch (Exception e) {
			error(TAG, e);
		}
		Object[] args = new Object[1];
		args[0] = Boolean.toString(valid);
		debug(StringDecryptor.decrypt(13627), args);

		return valid;
	}

	/**
	 * Generates the client SRP data of an account and stores it in secure storage.
	 * 
	 * @param context
	 * @param loginId
	 * @param password
	 * @param serverEphemeralPublicKey
	 * @param salt
	 */
	private static void generateClientSRPData(Context context,
			String loginId, String password,
			String serverEphemeralPublicKey, String salt) {
		String TAG = StringDecryptor.decrypt(13542);

		try {
			// The session key is derived from the freshly generated client key pair, the server
			// key, the login id, the password and the salt.
			SRPClientEphemeralKeyResponse clientEphemeralKeyResponse = DSAPPClient
					.generateSRPClientEphemeralKey();
			SRPSessionKeyResponse srpSessionKeyResponse = DSAPPClient
					.generateSRPSessionKey(clientEphemeralKeyResponse
							.getClientEphemeralPublicKey(),
							clientEphemeralKeyResponse
									.getClientEphemeralPrivateKey(),
							serverEphemeralPublicKey, loginId,
							password, salt);

			// The three values are stored only after both SDK calls succeed, so a failure leaves
			// the previous values in place. The ephemeral private key is never stored.
			storeInSecureStorage(context, StringDecryptor.decrypt(13543),
					loginId, clientEphemeralKeyResponse
							.getClientEphemeralPublicKey().getBytes());
			storeInSecureStorage(context, StringDecryptor.decrypt(13544),
					loginId, srpSessionKeyResponse
							.getClientEvidenceMessage().getBytes());
			storeInSecureStorage(context, StringDecryptor.decrypt(13545),
					loginId, srpSessionKeyResponse
							.getSessionKey().getBytes());

			debug(StringDecryptor.decrypt(13546));
		} catch (DSAPPException e) {
			error(TAG, e.getErrorCode(), e);
		} catch (Exception e) {
			error(TAG, e);
		}
	}

	
	/**
	 * Initializes and reads the secure storage if not done yet.
	 * On some errors, the initialization is retried with the forced device fingerprint.
	 * @param context
	 */
	private static void loadSecureStorage(Context context) {
		// Opens the storage once and reuses it. If opening fails for any other error code,
		// secureStorage stays null, and every load then returns null and every store does nothing.
		String TAG = StringDecryptor.decrypt(13594);
		String param = StringDecryptor.decrypt(13593);

		if (secureStorage == null) {
			try {
				// The 300 passed here is also passed by saveSecureStorage. Keep the two values in
				// step.
				secureStorage = SecureStorageSDK.init(
						param,
						getDeviceFingerPrint(context,
								DeviceFingerprintMethod.SECURE_STORAGE),
						300, context.getApplicationContext());

			} catch (SecureStorageSDKException e) {
				int code = e.getErrorCode();

				// retry with the forced device fingerprint on these error codes
				if ((code == -4316) || (code == -4305)) {
					try {
						error(StringDecryptor.decrypt(13595), e.getErrorCode(), null);

						secureStorage = SecureStorageSDK
								.init(param,
										getDeviceFingerPrint(
												context,
												DeviceFingerprintMethod.SECURE_STORAGE_FORCE),
										300,
										context.getApplicationContext());
					} catch (SecureStorageSDKException e2) {
						error(TAG, e2.getErrorCode(), e2);
					}
				} else {
					error(TAG, e.getErrorCode(), e);
				}
			}
		}
	}
	


	/**
	 * Saves the secure storage.
	 * @param context
	 */
	public static void saveSecureStorage(Context context) {
		if (secureStorage != null) {
			synchronized (VASCOTools.class) {
				try {
					// Storing only changes the object held in secureStorage. None of the store or
					// remove helpers call write, so callers must call this to keep changes. It
					// does nothing if the storage was never opened.
					secureStorage.write(getDeviceFingerPrint(context,
							DeviceFingerprintMethod.SECURE_STORAGE),
							300, context);

					debug(StringDecryptor.decrypt(13607));
				} catch (SecureStorageSDKException e) {
					error(StringDecryptor.decrypt(13608), e.getErrorCode(), e);
				}
			}
		}
	}

	/**
	 * Loads a byte array from secure storage using a prefix and loginId.
	 * @param context
	 * @param keyPrefix
	 * @param loginId null to use the default login id
	 * @return the byte value or Null if an error occurred
	 */
	private static byte[] loadFromSecureStorage(Context context,
			String keyPrefix, String loginId) {
		// A null loginId falls back to the default account. If there is none, nothing is read. The
		// key is the prefix followed directly by the login id, with no separator.
		if (loginId == null) {
			loginId = loadDefaultLoginId(context);
		}

		if (loginId == null) {
			return null;
		}

		return loadFromSecureStorage(context, keyPrefix + loginId);
	}

	/**
	 * Loads a byte array from secure storage.
	 * @param context
	 * @param key
	 * @return the byte value or Null if an error occurred
	 */
	private static byte[] loadFromSecureStorage(Context context, String key) {
		// A missing key and a storage error both return null.
		loadSecureStorage(context);

		if (secureStorage != null) {
			synchronized (VASCOTools.class) {
				try {
					if (secureStorage.contains(key)) {
						byte[] bytes = secureStorage.getBytes(key);

						debug(StringDecryptor.decrypt(13590), key);

						return bytes;
					}
				} catch (SecureStorageSDKException e) {
					error(StringDecryptor.decrypt(13592), e.getErrorCode(), e);
				} catch (Exception e) {
					error(StringDecryptor.decrypt(13591), e);
				}
			}
		}

		return null;
	}

	private static void storeInSecureStorage(Context context, String keyPrefix,
			String loginId, byte[] value) {
		// Silently does nothing when neither loginId nor a default login id is available.
		if (loginId == null) {
			loginId = loadDefaultLoginId(context);
		}

		if (loginId != null) {
			storeInSecureStorage(context, keyPrefix + loginId, value, true);
		}
	}

	private static void storeInSecureStorage(Context context, String key,
			byte[] value, boolean canOverwrite) {
		loadSecureStorage(context);

		if (secureStorage != null) {
			synchronized (VASCOTools.class) {
				try {
					// With canOverwrite false, an existing value is kept and only a debug line is
					// written.
					if (!canOverwrite && secureStorage.contains(key)) {
						debug(StringDecryptor.decrypt(13620), key);
					} else {
						secureStorage.putBytes(key, value);

						debug(StringDecryptor.decrypt(13621), key);
					}
				} catch (SecureStorageSDKException e) {
					error(StringDecryptor.decrypt(13623), e.getErrorCode(), e);
				} catch (Exception e) {
					error(StringDecryptor.decrypt(13622), e);
				}
			}
		}
	}

	private static void removeFromSecureStorage(Context context, String loginId,
			String keyPrefix) {
		String TAG =StringDecryptor.decrypt(13604);
		
		// Uses the same default-account fallback as the load and store helpers.
		if (loginId == null) {
			loginId = VASCOTools.loadDefaultLoginId(context);
		}

		if (loginId != null) {
			String key = keyPrefix + loginId;
			VASCOTools.loadSecureStorage(context);

			try {
				if (secureStorage.contains(key)) {
					secureStorage.remove(key);
					debug(StringDecryptor.decrypt(13605), key);
				} else {
					debug(StringDecryptor.decrypt(13606), key);
				}
			} catch (SecureStorageSDKException e) {
				error(TAG, e.getErrorCode(), e);
			} catch (Exception e) {
				error(TAG, e);
			}
		}
	}

	

	////////////////
	// NOTIFICATION
	////////////////

	/**
	 * Parse VASCO notification content from intent.
	 * @param intent
	 */
	public static String parseVASCONotificationContent(Intent intent) {
		// Returns null when the intent is not a VASCO notification or when parsing fails.
		String vascoNotification = null;

		try {
			if (NotificationSDKClient.isVASCONotification(intent)) {
				vascoNotification = NotificationSDKClient
						.parseVASCONotification(intent);
			}
		} catch (NotificationSDKClientException e) {
			error(StringDecryptor.decrypt(13602), e.getErrorCode(), e);
		}

		return vascoNotification;
	}

	/**
	 * Registers for push notifications; the listener receives the notification ID.
	 * @param context
	 * @param listener
	 */
	public static void generatePushNotificationId(Context context,
			final NotificationRegistrationListener listener) {
		// The application context is registered so the callback does not hold on to an activity.
		// The listener may be null. Both callbacks log before forwarding.
		NotificationSDKClient.registerNotificationService(context
				.getApplicationContext(),
				new NotificationSDKClient.NotificationSDKClientListener() {

					@Override
					public void onRegistrationSuccess(String notificationId) {
						Object[] args = new Object[1];
						args[0] = notificationId;
						debug(StringDecryptor.decrypt(13927), args);

						if (listener != null) {
							listener.onRegistrationSuccess(notificationId);
						}
					}

					@Override
					public void onException(
							NotificationSDKClientException exception) {
						error(StringDecryptor.decrypt(13926), exception
								.getErrorCode(), exception);

						if (listener != null) {
							listener.onException(exception);
						}
					}
				});
	}

	/////////
	// OTHER
	/////////

	/**
	 * Return a String containing the DIGIPASS device fingerprint.
	 * @param context
	 * @param method
	 */
	static String getDeviceFingerPrint(Context context, DeviceFingerprintMethod method) {
		String secret = StringDecryptor.decrypt(13570);
				
		String TAG = StringDecryptor.decrypt(13571);
		
		String fingerprint = null;

		try {
			switch (method) {
				case DIGIPASS: {
					DeviceBindingSDKParams params = new DeviceBindingSDKParams(
							secret,	context.getApplicationContext());
					params.useAndroidId(false);
					params.useSerial(true);
					fingerprint = DeviceBindingSDK.getFingerprint(params);
				}
				break;
				case SECURE_STORAGE: {
					DeviceBindingSDKParams params = new DeviceBindingSDKParams(
							secret,	context.getApplicationContext());
					params.useAndroidId(true);
					params.useSerial(false);
					fingerprint = DeviceBindingSDK.getFingerprint(params);
				}
				break;
				case SECURE_STORAGE_FORCE:
					fingerprint = DeviceBindingSDK
							.getDeviceFingerprint(secret,
									context.getApplicationContext());
					break;
			}

		} catch (DeviceBindingSDKException e) {
			error(TAG, e.getErrorCode(), e);
		} catch (Exception e) {
			error(TAG, e);
		}

		DeviceBindingSDKParams params = new DeviceBindingSDKParams(secret,
				context.getApplicationContext());
		params.useAndroidId(true);
		params.useSerial(false);
		try {
			fingerprint = DeviceBindingSDK.getFingerprint(params);
		} catch (DeviceBindingSDKException e) {
			error(TAG, e.getErrorCode(), e);
		} catch (Exception e) {
			error(TAG, e);
		}

		return fingerprint;
	}

	/**
	 * Returns true if the platform supports fingerprint authentication.
	 * @param context
	 * @return true or false
	 */
	public static boolean isFingerprintSupported(Context context) {
		// Any SDK error is logged and reported as false.
		String TAG = StringDecryptor.decrypt(13582);

		boolean isSupported = false;

		try {
			isSupported = BiometricSensorSDK.isUserFingerprintSupportedByPlatform(context
					.getApplicationContext());
		} catch (BiometricSensorSDKException e) {
			error(TAG, e.getErrorCode(), e);
		} catch (Exception e) {
			error(TAG, e);
		}

		return isSupported;
	}

	/**
	 * Returns true if fingerprint authentication can be used on this device.
	 * @param context
	 * @return true or false
	 */
	public static boolean isFingerprintUsable(Context context) {
		// Any SDK error is logged and reported as false.
		String TAG = StringDecryptor.decrypt(13583);
		boolean isUsable = false;

		try {
			isUsable = BiometricSensorSDK
					.isUserFingerprintUsable(context.getApplicationContext());
		} catch (BiometricSensorSDKException e) {
			error(TAG, e.getErrorCode(), e);
		} catch (Exception e) {
			error(TAG, e);
		}

		return isUsable;
	}

	/**
	 * Register RASP observer.
	 * @param context
	 */
	public static void registerRASPObserver(Activity context) {
		debug(StringDecryptor.decrypt(13603));

			RaspBridge.register(context, new RaspExtendedObserver(context));	
			
	}

	/**
	 * Logs an error with the given message.
	 * @param TAG
	 * @param e
	 */
	private static void error(String TAG, Throwable e) {
		// -1 marks an error that has no SDK error code.
		error(TAG, -1, e);
	}

	/**
	 * Logs an error with the given message and errorCode.
	 * @param TAG
	 * @param errorCode
	 * @param e
	 */	
	private static void error(String TAG, int errorCode, Throwable e) {
		Locale locale = Locale.getDefault();
		Object[] args = new Object[2];
		args[0] = TAG;
		args[1] = errorCode;
		Logger.error(String.format(locale, StringDecryptor.decrypt(13523), args),
				e);
	}

	/**
	 * Logs a debug message.
	 * @param message
	 */
	private static void debug(String message, Object... args) {
		// message is a format string, so a literal percent sign in it has to be doubled.
		Logger.debug(String.format(message, args));
	}
	
	/**
	 * This method update only the stored user name, it's only called on new 
	 * loginId set to set loginId the value of user name, if user name is not null 
	 * @param context
	 * @param loginId
	 * @param userName
	 */
	public static void updateStoredUserName(Context context, String loginId, String userName) {
		// A null userName leaves the stored name unchanged. A null loginId writes to the default
		// account.
		if (userName != null) {
			VASCOTools.storeInSecureStorage(context, StringDecryptor.decrypt(13624), loginId, userName.getBytes());
		}
	}
	
}
