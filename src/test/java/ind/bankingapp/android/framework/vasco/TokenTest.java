package ind.bankingapp.android.framework.vasco;

import static app.nativebridge.StringDecryptor.decrypt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cyvevex.digipass.sdk.DigipassSDK;
import com.cyvevex.digipass.sdk.responses.ActivationResponse;
import com.cyvevex.digipass.sdk.responses.MultiDeviceLicenseActivationResponse;
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDK;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An account activated the way DigipassActivation does it, then login and OTP on it.
 *
 * Both stop at the first read of the account: activation writes the static and dynamic vectors under the hidden
 * keys 13535/13536 and 13524/13525, login and generation read them under 13596/13589. The real table must give
 * these the same text; the tokens differ, so the vectors are not found and the SDK answers with its error for a
 * missing static vector (for the right PIN as for a wrong one).
 */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {
	private static final String LOGIN = "alice";
	private static final String PIN = "1234";
	private final Context context = RuntimeEnvironment.getApplication();
	private ActivationResponse instance;

	@Before
	public void activate() throws Exception {
		Field storage = VASCOTools.class.getDeclaredField("secureStorage");
		storage.setAccessible(true);
		storage.set(null, null);

		// The server's secure-channel messages are built here; the stand-in accepts any text.
		String fingerprint = VASCOTools.getDeviceFingerPrint(context, VASCOTools.DeviceFingerprintMethod.DIGIPASS);
		MultiDeviceLicenseActivationResponse license = DigipassSDK.multiDeviceActivateLicense(
				DigipassSDK.parseSecureChannelMessage("license message").getMessage(), "activation data", fingerprint,
				(byte) 0, VASCOTools.getClientServerTimeShift(context, LOGIN));
		VASCOTools.finalizeLicenseActivation(context, LOGIN, license.getStaticVector(), license.getDynamicVector(),
				license.getDeviceCode());

		instance = DigipassSDK.multiDeviceActivateInstance(license.getStaticVector(), license.getDynamicVector(),
				DigipassSDK.parseSecureChannelMessage("instance message").getMessage(), PIN, fingerprint);
		VASCOTools.finalizeInstanceActivation(context, LOGIN, PIN, "123-456", instance.getStaticVector(),
				instance.getDynamicVector());
	}

	/** What the activation stored for the account under a hidden key (read as the bridge reads attributes). */
	private String stored(int id) {
		return VASCOTools.getSecureAttribute(context, decrypt(id), LOGIN);
	}

	private static void assertFailure(JSONObject result, int statusKey, int success, int codeKey, int messageKey)
			throws Exception {
		assertNotEquals(decrypt(success), result.opt(decrypt(statusKey)));
		int returnCode = result.getInt(decrypt(codeKey));
		assertNotEquals(0, returnCode);
		assertEquals(DigipassSDK.getMessageForReturnCode(returnCode), result.getString(decrypt(messageKey)));
	}

	@Test
	public void loginAfterActivation() throws Exception {
		assertEquals(new String(instance.getStaticVector()), stored(13524));
		assertEquals(new String(instance.getDynamicVector()), stored(13525));
		assertEquals(PIN, stored(13526));
		assertEquals("123-456", stored(13527));

		assertFailure(VASCOTools.authenticate(context, LOGIN, PIN), 13515, 13517, 13518, 13519);
	}

	/**
	 * vascoMobileAuthenticate's order: login, then a response-only OTP. (Past the vectors it would stop again: the
	 * key that login stores under 13516 is read under 13547.)
	 */
	@Test
	public void otpOfTheActivatedAccount() throws Exception {
		VASCOTools.authenticate(context, LOGIN, PIN);

		assertFailure(VASCOTools.sign(context, LOGIN, null, null), 13613, 13614, 13618, 13619);
	}

	/** The fields to sign are checked against the account's signature application (an amount of 1-16, an account of 1-40). */
	@Test
	public void signedDataOfTheAccount() throws Exception {
		assertNull(VASCOTools.getSignedData(context, "bob", "[\"12.50\"]"));

		// The vectors under the keys that the properties are read from (see the class comment).
		Field storage = VASCOTools.class.getDeclaredField("secureStorage");
		storage.setAccessible(true);
		((SecureStorageSDK) storage.get(null)).putBytes(decrypt(13596) + LOGIN, instance.getStaticVector());
		((SecureStorageSDK) storage.get(null)).putBytes(decrypt(13589) + LOGIN, instance.getDynamicVector());
		String account = "1230/123-456-789-30275-1230/123-456-789-3";
		assertArrayEquals(new String[] {"12.50"},
				VASCOTools.getSignedData(context, LOGIN, "[\"12.50\", \"" + account + "\"]"));
	}
}
