/*
 * Makes calls the way a page would, through a JavascriptBridge initialised with a SettingsActivity
 * and a listener that records each callback as text. Session attributes and application options
 * travel as a type, a separator and the value. The tests check both the stored form and that the
 * bridge's getters return the same encoding JavascriptObject gives. The dialog and extra-bridge
 * tests check that answers come back through that one listener.
 */
package ind.bankingapp.android.framework.frameworkapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import ind.bankingapp.android.framework.DeviceDialogs;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import app.nativebridge.StringDecryptor;
import bov.bankingapp.android.BovActivity;
import bov.bankingapp.android.BovJavascriptBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The page's calls through JavascriptBridge reach FrameworkApi, and the answers come back through the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceDialogs.class)
public class JavascriptBridgeTest {
	/**
	 * Holds each callback the listener receives, in order. Tests compare the whole list, so an
	 * extra or missing call fails them.
	 */
	private final List<String> heard = new ArrayList<String>();
	private SettingsActivity activity;
	private JavascriptBridge bridge;

	@Before
	public void startApp() {
		// The start screen reads the app data and registers the app's extra bridge.
		Robolectric.buildActivity(BovActivity.class).create();
		activity = Robolectric.buildActivity(SettingsActivity.class).create().get();
		bridge = new JavascriptBridge();
		bridge.initialize(new AbstractFrameworkApiListener() {
			@Override
			public void onShowConfirmationCallback(boolean yes, boolean dontWarnAgain, String callback) {
				heard.add(yes + " " + dontWarnAgain + " " + callback);
			}

			@Override
			public void onCallServiceCallback(Object data, String callback) {
				heard.add(callback + " " + data);
			}
		}, activity);
	}

	/** A string value as the page sends it: type, the separator the decoder looks for, value. */
	private static String fromPage(String value) {
		// The type prefix comes from JavascriptObject itself, so the text uses whatever type name
		// it gives a Java String. createFromTypeValueString can then decode the text back.
		return JavascriptObject.createFromJavaObject(value).getType() + StringDecryptor.decrypt(3269) + value;
	}

	@Test
	public void pageSetsAndReadsSessionAttribute() {
		String sent = fromPage("EUR");
		bridge.setSessionAttribute("currency", sent);

		JavascriptObject stored = (JavascriptObject) FrameworkApi.getSessionAttribute("currency");
		assertTrue(stored.isString());
		// The stored object must equal one decoded from the sent text. Reading it through the
		// bridge must give the same encoding as converting the stored object directly.
		assertEquals(JavascriptObject.createFromTypeValueString(sent), stored);
		assertEquals(JavascriptObject.getJavascriptStringFromJavaObject(stored), bridge.getSessionAttribute("currency"));
	}

	@Test
	public void pageSetsAndReadsApplicationOption() {
		String sent = fromPage("dark");
		bridge.setApplicationOption("theme", sent);

		// The option is kept in default shared preferences as the plain Java value, not in its
		// encoded form.
		Object value = JavascriptObject.createFromTypeValueString(sent).getAsJavaObject();
		assertEquals(value, PreferenceManager.getDefaultSharedPreferences(activity).getString("theme", null));
		assertEquals(JavascriptObject.getJavascriptStringFromJavaObject(value), bridge.getApplicationOption("theme"));
	}

	@Test
	public void confirmationAnswerReachesListener() {
		bridge.showConfirmation("Delete the payee?", true, "cb7");
		// The dialog appears only after the main looper idles, so the looper runs before the
		// latest dialog is read. It runs again after the click so the listener callback can be
		// delivered.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Delete the payee?", ((TextView) dialog.findViewById(R.id.alertMessage)).getText().toString());
		((CheckBox) dialog.findViewById(R.id.shareWarnCheckBox)).setChecked(true);
		// Ticking the checkbox before pressing the positive button makes both booleans true. That
		// gives the single entry true true cb7.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(List.of("true true cb7"), heard);
	}

	@Test
	public void pageStartsTheSmsListener() {
		// Returns once the consent request is handed to Play services, which this host lacks.
		bridge.startSmsListener("+35621000000");
	}

	@Test
	public void extraBridgeAnswersThroughTheSameListener() {
		// The extra bridge is fetched by a StringDecryptor key from the map filled during
		// start-up.
		BovJavascriptBridge bov = (BovJavascriptBridge) bridge.getAdditionalJavascriptBridges().get(StringDecryptor.decrypt(11447));

		bov.getNumberOfActivatedUsers("cb3");

		assertEquals(activity, bov.getActivity());
		// The test app has activated no user, so cb3 receives a count of 0 as a one-field JSON
		// object.
		assertEquals(List.of("cb3 {\"" + StringDecryptor.decrypt(3320) + "\":0}"), heard);
	}
}
