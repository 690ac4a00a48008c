/*
 * Exercises secure attributes through BovJavascriptBridge and VASCOTools, and SecureStorageSDK on
 * its own. Each test starts with the static storage field cleared, so the storage is opened again
 * from its file. The bridge's answers arrive through the listener's onCallServiceCallback, which
 * keeps them in answer for pageReads to return. A login is simulated by setting the session
 * attribute decrypt(3316) to the login id. The last test registers an in-memory keystore provider
 * for its own duration.
 */
package ind.bankingapp.android.framework.vasco;

import static app.nativebridge.StringDecryptor.decrypt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDK;
import com.cyvevex.digipass.sdk.utils.securestorage.SecureStorageSDKException;
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.BackupFileChecker;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

import bov.bankingapp.android.BovJavascriptBridge;
import ind.bankingapp.android.framework.frameworkapi.AbstractFrameworkApiListener;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.JavascriptObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The secure storage as the page reaches it through BovJavascriptBridge: attributes kept per login id, and the
 * storage file read back at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final BovJavascriptBridge bridge = new BovJavascriptBridge();
	/**
	 * Latest callback data. pageReads resets it to "no answer" first, so a missing callback can be
	 * told apart from a null answer.
	 */
	private Object answer;

	@Before
	public void setUp() throws Exception {
		// Clearing the static storage first keeps storage opened by an earlier test in the same
		// JVM from being reused in memory.
		closeStorage();
		bridge.setActivity(Robolectric.buildActivity(Activity.class).get());
		bridge.setApiListener(new AbstractFrameworkApiListener() {
			@Override
			public void onCallServiceCallback(Object data, String methodId) {
				answer = data;
			}
		});
	}

	@After
	public void tearDown() {
		// Removes the login set by logIn so the next test does not start logged in.
		FrameworkApi.removeSessionAttribute(decrypt(3316));
	}

	/** What the app does at its next start: the static storage is gone and is opened again from its file. */
	private static void closeStorage() throws Exception {
		Field storage = VASCOTools.class.getDeclaredField("secureStorage");
		storage.setAccessible(true);
		storage.set(null, null);
	}

	private void logIn(String loginId) {
		FrameworkApi.setSessionAttribute(decrypt(3316), JavascriptObject.createFromJavaObject(loginId));
	}

	private Object pageReads(String key) {
		answer = "no answer";
		bridge.getSecureAttribute(key, "cb");
		return answer;
	}

	/** The page's values are type/value strings; the bridge hands back their value part. */
	private static String typeValue(String value) {
		// Example: typeValue("hello") is "string", then the separator decrypt(3269), then "hello".
		return "string" + decrypt(3269) + value;
	}

	private static Object valuePart(String typeValue) {
		return JavascriptObject.createFromTypeValueString(typeValue).getValue();
	}

	@Test
	public void attributeSurvivesSaveAndRestart() throws Exception {
		logIn("alice");
		bridge.setSecureAttribute("note", typeValue("hello"));
		assertEquals(valuePart(typeValue("hello")), pageReads("note"));

		VASCOTools.saveSecureStorage(context);
		// After saving, the in-memory storage is dropped, so the read below has to come from the
		// file.
		closeStorage();

		assertEquals(valuePart(typeValue("hello")), pageReads("note"));
	}

	@Test
	public void attributesOfTwoLoginIdsAreKeptApart() {
		logIn("alice");
		bridge.setSecureAttribute("note", typeValue("of alice"));
		logIn("bob");
		// A different login id finds nothing under the same key. Null here, rather than "no
		// answer", shows that the bridge did call back.
		assertNull(pageReads("note"));
		bridge.setSecureAttribute("note", typeValue("of bob"));

		logIn("alice");
		assertEquals(valuePart(typeValue("of alice")), pageReads("note"));
	}

	@Test
	public void attributeIsReadUnderItsKeyAndLoginId() {
		VASCOTools.setSecureAttribute(context, "note", "alice", "hello");
		assertEquals("hello", VASCOTools.getSecureAttribute(context, "note", "alice"));
	}

	/** A storage file left empty by a write cut short: the storage does not open. */
	@Test
	public void noAccountsWhenTheStorageDoesNotOpen() throws Exception {
		// Creates an empty file with the storage's file name in the no-backup directory.
		// createNewFile returns true only if no such file existed yet.
		assertTrue(new File(context.getNoBackupFilesDir(), BackupFileChecker.filePrefix + decrypt(13593)).createNewFile());
		assertTrue(VASCOTools.getUserAccounts(context).isEmpty());
	}

	/** A device's Android keystore (the JVM has none), holding the key that a storage file is bound to. */
	public static class DeviceKeyStore extends KeyStoreSpi {
		/**
		 * Static, because the keystore framework creates its own DeviceKeyStore instance from the
		 * class name, and the test must reach that instance's keys.
		 */
		static final Map<String, Key> KEYS = new HashMap<>();

		@Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
		@Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
		@Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
		/**
		 * Loading, and storing below, do nothing: entries live only in KEYS for the test's run.
		 */
		@Override public void engineLoad(InputStream stream, char[] password) { }
		@Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
		@Override public Certificate engineGetCertificate(String alias) { return null; }
		@Override public Date engineGetCreationDate(String alias) { return null; }
		@Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
		@Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
		@Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
		@Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
		@Override public int engineSize() { return KEYS.size(); }
		@Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
		@Override public boolean engineIsCertificateEntry(String alias) { return false; }
		@Override public String engineGetCertificateAlias(Certificate cert) { return null; }
		@Override public void engineStore(OutputStream stream, char[] password) { }
	}

	/** A write with no secret fails, and the key that the saved file is bound to stays on the device. */
	@Test
	public void failedWriteKeepsTheStorageReadable() throws Exception {
		// The anonymous provider maps the AndroidKeyStore type to DeviceKeyStore. addProvider
		// places it last in the provider order, and the finally block removes it so other tests
		// see no such keystore.
		Security.addProvider(new Provider("DeviceKeyStore", "1", "") {{
			put("KeyStore.AndroidKeyStore", DeviceKeyStore.class.getName());
		}});
		try {
			SecureStorageSDK storage = SecureStorageSDK.init("tokens", "secret", 1, context);
			// An HMAC key is placed under the key name the storage reports, before the first write
			// needs it.
			DeviceKeyStore.KEYS.put(storage.getKeyName(), new SecretKeySpec(new byte[32], "HmacSHA256"));
			storage.putBytes("pin", "1234".getBytes());
			storage.write("secret", 1, context);
			try {
				// A null secret must make write throw SecureStorageSDKException; reaching fail
				// means it did not throw.
				storage.write(null, 1, context);
				fail();
			} catch (SecureStorageSDKException expected) {
			}

			// A fresh init with the original secret must still read the value from the first,
			// successful write.
			assertArrayEquals("1234".getBytes(), SecureStorageSDK.init("tokens", "secret", 1, context).getBytes("pin"));
		} finally {
			Security.removeProvider("DeviceKeyStore");
			// KEYS is static, so it is emptied to keep this key out of later tests.
			DeviceKeyStore.KEYS.clear();
		}
	}
}
