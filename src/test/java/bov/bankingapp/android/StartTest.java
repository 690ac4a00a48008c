/*
 * Finds the launcher activity the way a home screen would, with an ACTION_MAIN intent in the
 * LAUNCHER category limited to the app's own package. It then builds that class with the same
 * intent and checks that the start screen shows its activator view. It also checks that the
 * Robolectric application object is the app's BankingApplication.
 */
package bov.bankingapp.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import ind.bankingapp.android.framework.BankingApplication;
import ind.bankingapp.android.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a device would: the launcher activity of the manifest, with its Application.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherShowsTheStartScreen() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof BankingApplication);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		// Class.forName loads the resolved name, and asSubclass throws ClassCastException if that
		// class is not an Activity. A wrong manifest entry therefore fails here rather than inside
		// buildActivity.
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);

		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		assertNotNull(activity.findViewById(R.id.activator));
	}
}
