package ind.bankingapp.android.framework.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.nativebridge.StringDecryptor;
import bov.bankingapp.android.BovActivity;
import ind.bankingapp.android.framework.BankingApplication;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.Status;
import ind.bankingapp.android.framework.network.HttpCommunicator;

/**
 * The settings screen with its preferences, the network settings screen, and the secret clicks between them.
 * SettingsActivity is a BaseActivity: its resume stops in isTimedOut (no view descriptor can be named, the
 * descriptor's nested element paths are hidden), so it is taken up to start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	@Before
	public void startApp() {
		// Each test starts the app afresh: the app data is read again from resources and preferences.
		Status.setApplicationDataInitialized(false);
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

	@Test
	public void enteredUrlIsUsedAfterTheNextStart() {
		Activity activity = Robolectric.buildActivity(NetworkSettingsActivity.class).setup().get();
		activity.findViewById(R.id.selectURLButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("https://test.example/api");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Status.setApplicationDataInitialized(false);
		Robolectric.buildActivity(BovActivity.class).create();

		assertEquals("https://test.example/api", HttpCommunicator.URL);
	}
}
