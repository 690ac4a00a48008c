/*
 * Builds the start activity through a full Robolectric lifecycle and checks the FLAG_SECURE bit of
 * its window attributes twice: once with the default setting, and once after the static
 * debug-functions field in BankingApplication is switched on before the activity is built.
 */
package bov.bankingapp.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.WindowManager;

import ind.bankingapp.android.framework.BankingApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The first screen keeps its window out of screenshots unless debug functions are on (R.bool.debug_functions_enabled).
 */
@RunWith(RobolectricTestRunner.class)
public class SecureWindowTest {
	@Test
	public void windowIsSecureWithDebugFunctionsOff() {
		Activity activity = Robolectric.buildActivity(BovActivity.class).setup().get();

		// Masking with FLAG_SECURE isolates that one bit, so other window flags cannot affect the
		// comparison. The result equals FLAG_SECURE when the bit is set and 0 when it is clear.
		assertEquals(WindowManager.LayoutParams.FLAG_SECURE,
				activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
	}

	@Test
	public void windowIsNotSecureWithDebugFunctionsOn() {
		BankingApplication.DEBUG_FUNCTIONS_ENABLED = true;

		Activity activity = Robolectric.buildActivity(BovActivity.class).setup().get();

		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
	}
}
