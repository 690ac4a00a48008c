package ind.bankingapp.android.framework.vasco;

import static app.nativebridge.StringDecryptor.decrypt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Field;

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
	private Object answer;

	@Before
	public void setUp() throws Exception {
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
		closeStorage();

		assertEquals(valuePart(typeValue("hello")), pageReads("note"));
	}

	@Test
	public void attributesOfTwoLoginIdsAreKeptApart() {
		logIn("alice");
		bridge.setSecureAttribute("note", typeValue("of alice"));
		logIn("bob");
		assertNull(pageReads("note"));
		bridge.setSecureAttribute("note", typeValue("of bob"));

		logIn("alice");
		assertEquals(valuePart(typeValue("of alice")), pageReads("note"));
	}
}
