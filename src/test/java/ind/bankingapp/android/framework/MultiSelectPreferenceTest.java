/*
 * Covers how MultiSelectPreference and Preferences write choices to the app's shared preferences.
 * Each stored value is an entry value followed by a separator string from StringDecryptor. It is
 * read back either through Preferences.getPrefs or through the preference's own value.
 */
package ind.bankingapp.android.framework;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;

import app.nativebridge.StringDecryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiSelectPreferenceTest {
	@Test
	public void firstWriteToAKeyIsKept() {
		Context context = RuntimeEnvironment.getApplication();

		// The key has no earlier value, so this is the first write. The expected stored string is
		// the entry value, the separator, and the boolean rendered as true.
		MultiSelectPreference.setStoredValue(context, "feeds", "news", true);

		assertEquals("news" + StringDecryptor.decrypt(2803) + "true", Preferences.getPrefs(context).getString("feeds", null));
	}

	@Test
	public void preferenceBuiltInCodeOpensWithNothingStoredAndKeepsTheChoice() {
		Context context = RuntimeEnvironment.getApplication();
		MultiSelectPreference preference = new MultiSelectPreference(context);
		preference.setEntries(new CharSequence[] {"News"});
		preference.setEntryValues(new CharSequence[] {"news"});

		// The builder is prepared without the dialog ever being shown, and onDialogClosed(true) is
		// the positive answer. The preference was built without attributes, so nothing was stored
		// beforehand.
		preference.onPrepareDialogBuilder(new AlertDialog.Builder(context));
		preference.onDialogClosed(true);

		assertEquals("news" + StringDecryptor.decrypt(2806), preference.getValue());
	}

	@Test
	public void markingAMessageKeepsItsWholeKey() {
		Context context = RuntimeEnvironment.getApplication();

		Preferences.setValue(context, StringDecryptor.decrypt(4735) + StringDecryptor.decrypt(4733) + "welcome", true);

		// The key that is written and the key that is read come from separate StringDecryptor
		// entries. The test passes only if setValue stores the whole key text, ending in welcome,
		// under that lookup key.
		assertEquals(StringDecryptor.decrypt(4728) + StringDecryptor.decrypt(4730) + "welcome",
				Preferences.getPrefs(context).getString(StringDecryptor.decrypt(4729), null));
	}
}
