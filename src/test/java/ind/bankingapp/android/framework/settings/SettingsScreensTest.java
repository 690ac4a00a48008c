package ind.bankingapp.android.framework.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.nativebridge.StringDecryptor;
import bov.bankingapp.android.BovActivity;
import ind.bankingapp.android.framework.BankingApplication;
import ind.bankingapp.android.framework.R;

/**
 * The settings screen with its preferences, the network settings screen, and the secret clicks between them.
 * SettingsActivity is a BaseActivity: its resume stops in isTimedOut (no view descriptor can be named, the
 * descriptor's nested element paths are hidden), so it is taken up to start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	@Before
	public void startApp() {
		Robolectric.buildActivity(BovActivity.class).create();
	}

	private static SettingsFragment openSettings() {
		Activity activity = Robolectric.buildActivity(SettingsActivity.class).create().start().get();
		return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.linBase);
	}

	@Test
	public void settingsShowsThePreferences() {
		SettingsFragment fragment = openSettings();

		assertNotNull(fragment.getView());
		Preference version = fragment.findPreference(StringDecryptor.decrypt(9245));
		assertNotNull(version);
		// Release resources: debug functions are off, so the version entry has no secret clicks.
		assertNull(version.getOnPreferenceClickListener());
	}

	@Test
	public void fiveQuickClicksOnTheVersionOpenTheNetworkSettings() {
		BankingApplication.DEBUG_FUNCTIONS_ENABLED = true;
		SettingsFragment fragment = openSettings();
		Preference version = fragment.findPreference(StringDecryptor.decrypt(9245));

		for (int i = 0; i < 4; i++) {
			version.getOnPreferenceClickListener().onPreferenceClick(version);
		}
		assertNull(shadowOf(fragment.getActivity()).getNextStartedActivity());
		version.getOnPreferenceClickListener().onPreferenceClick(version);

		Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(NetworkSettingsActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void networkSettingsShowsTheCurrentUrl() {
		Activity activity = Robolectric.buildActivity(NetworkSettingsActivity.class).setup().get();

		assertEquals(activity.getString(R.string.ind_bankingapp_communication_url),
				((TextView) activity.findViewById(R.id.currentNetworkUrl)).getText().toString());
	}
}
