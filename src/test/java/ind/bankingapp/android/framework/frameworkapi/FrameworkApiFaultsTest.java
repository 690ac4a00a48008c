/*
 * Runs FrameworkApi and its helpers through edge cases: a contact picker with no app to answer it,
 * a picked contact whose cursor has no row, label placeholders filled from a file, and a
 * JavascriptRegExp flag. Each test first builds BovActivity so that app start-up has run. The
 * label test empties ResourceHandler's static cache by reflection before and after. This keeps
 * cached labels from hiding the written file or leaking into other tests.
 */
package ind.bankingapp.android.framework.frameworkapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;

import app.nativebridge.StringDecryptor;

import bov.bankingapp.android.BovActivity;

import ind.bankingapp.android.framework.ContactPickerHandler;
import ind.bankingapp.android.framework.DeviceDialogs;

import ind.bankingapp.android.framework.resources.ResourceHandler;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FrameworkApiFaultsTest {
	@Test
	@Config(shadows = DeviceDialogs.class)
	public void contactPickerWithoutContactsAppShowsAnError() {
		Activity activity = Robolectric.buildActivity(BovActivity.class).setup().get();
		FrameworkApi.showContactPicker(new NativeBridge(new AbstractFrameworkApiListener() {
		}, activity), "picked");
		// checkActivities(true) makes Robolectric throw when no activity resolves a started
		// intent, as on a device without a contacts app. The second call must then end in an error
		// dialog, which appears once the main looper idles.
		Shadows.shadowOf(activity.getApplication()).checkActivities(true);
		FrameworkApi.showContactPicker();
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void contactPickedWithThePublicRequestCodeReachesTheListener() {
		Activity activity = Robolectric.buildActivity(BovActivity.class).setup().get();
		final List<String> heard = new ArrayList<String>();
		// the contacts app returns no row for the picked uri
		Shadows.shadowOf(activity.getContentResolver()).setCursor(new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return false;
			}

			@Override
			public void close() {
			}
		});
		// The method id stored here is the one handleContactPicker later passes to
		// onContactPickerCallback.
		ContactPickerHandler.setLastCallback("picked");

		ContactPickerHandler.handleContactPicker(ContactPickerHandler.REQUEST_CONTACTPICKER, Activity.RESULT_OK,
				new Intent().setData(ContactsContract.Contacts.CONTENT_URI), new NativeBridge(new AbstractFrameworkApiListener() {
					@Override
					public void onContactPickerCallback(JSONObject record, String methodId) {
						heard.add(methodId + " " + record);
					}
				}, activity));

		assertEquals(List.of("picked {}"), heard);
	}

	@Test
	public void resolveFillsEachPlaceholderWithItsValueAsItIs() throws Exception {
		Activity activity = Robolectric.buildActivity(BovActivity.class).setup().get();
		Field cache = ResourceHandler.class.getDeclaredField("resourceCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		// Each placeholder is a field name wrapped in two StringDecryptor strings. amount appears
		// twice in the label, so every occurrence must be filled, not just the first.
		String amount = StringDecryptor.decrypt(16760) + "amount" + StringDecryptor.decrypt(16761);
		String name = StringDecryptor.decrypt(16760) + "name" + StringDecryptor.decrypt(16761);
		JSONObject labels = new JSONObject().put(StringDecryptor.decrypt(16759), new JSONObject()
				.put("transfer_confirm", "Send " + amount + " to " + name + "? " + amount + " leaves today."));
		// The labels go into the activity's private files under a StringDecryptor name. With the
		// cache emptied, resolve has to read them from there.
		try (FileOutputStream out = activity.openFileOutput(StringDecryptor.decrypt(14812), 0)) {
			out.write(labels.toString().getBytes());
		}

		// The values hold a dollar sign and a backslash, both special in Java regex replacement
		// strings. The expected text keeps them exactly as given.
		String text = FrameworkApi.resolve(activity, "transfer_confirm", new JSONObject().put("amount", "$12.50").put("name", "Ann \\ Bob"));

		((Map<?, ?>) cache.get(null)).clear();
		assertEquals("Send $12.50 to Ann \\ Bob? $12.50 leaves today.", text);
	}

	@Test
	public void regExpKeepsTheGlobalFlag() {
		String slash = StringDecryptor.decrypt(4155);

		// The pattern text is a+, a delimiter, a flag string, the delimiter again, then 0.
		// getJavaPattern runs before isFlagG, so the flag is checked after the text has been
		// parsed.
		JavascriptRegExp regExp = new JavascriptRegExp("a+" + slash + StringDecryptor.decrypt(4156) + slash + "0");

		regExp.getJavaPattern();
		assertTrue(regExp.isFlagG());
	}
}
