package ind.bankingapp.android.framework;

import static org.junit.Assert.assertEquals;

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

		MultiSelectPreference.setStoredValue(context, "feeds", "news", true);

		assertEquals("news" + StringDecryptor.decrypt(2803) + "true", Preferences.getPrefs(context).getString("feeds", null));
	}
}
