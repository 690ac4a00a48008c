package ind.bankingapp.android.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.nativebridge.StringDecryptor;
import bov.bankingapp.android.BovActivity;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.help.HelpActivity;
import ind.bankingapp.android.framework.vasco.activity.BaseVASCOActivity;
import ind.bankingapp.android.framework.vasco.activity.CrontoImageScanActivity;
import ind.bankingapp.android.framework.vasco.activity.NotificationForecastActivity;

/**
 * The app's screens open with their layouts. Screens built on BaseActivity get their own layout through
 * BaseActivity.setContentView, which asks getSystemService for a hidden name (12884): it gives null, so only the
 * frame base_layout is set and the screen's own layout is not inflated. Their resume also stops: the function
 * descriptor can name no view (its nested element paths are hidden), so descriptorView is null in isTimedOut.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Before
	public void startApp() {
		// The start screen reads the descriptors and the server URL, as on a device.
		Robolectric.buildActivity(BovActivity.class).create();
	}

	@Test
	public void mainWebViewCreatesItsPage() {
		MainWebViewActivity activity = Robolectric.buildActivity(MainWebViewActivity.class).create().start().get();

		assertSame(activity, MainWebViewActivity.getInstance());
		assertNotNull(activity.findViewById(R.id.linBase));
		assertEquals(R.id.mainwebview, activity.webView.getId());
	}

	@Test
	public void paymentDetailsShowsTheStoredDetails() throws Exception {
		String key = StringDecryptor.decrypt(2947);
		JSONObject details = new JSONObject().put(key, "rent March").put(StringDecryptor.decrypt(2950), true);
		Intent intent = new Intent().putExtra(key, details.toString());

		Activity activity = Robolectric.buildActivity(PaymentDetailsActivity.class, intent).setup().get();

		assertEquals("rent March", ((EditText) activity.findViewById(R.id.details_Text)).getText().toString());
		assertTrue(((CheckBox) activity.findViewById(R.id.details_sendNumber)).isChecked());
		assertNotNull(activity.findViewById(R.id.paymentdetails_submitbutton));
	}

	@Test
	public void helpStopsAtItsWebView() {
		assertStopsAfterTheFrame(Robolectric.buildActivity(HelpActivity.class), HelpActivity.class);
	}

	@Test
	public void crontoScanStopsAtItsBaseView() {
		assertStopsAfterTheFrame(Robolectric.buildActivity(CrontoImageScanActivity.class), BaseVASCOActivity.class);
	}

	@Test
	public void notificationForecastStopsAtItsBaseView() {
		assertStopsAfterTheFrame(Robolectric.buildActivity(NotificationForecastActivity.class), BaseVASCOActivity.class);
	}

	/**
	 * onCreate sets base_layout and runs its own steps up to the first view of its own layout, which was not
	 * inflated: the null view is dereferenced in stopIn.onCreate (Help: webView1; VASCO: vasco_otp_session_countdown,
	 * after the subclass inflated its button template).
	 */
	private static void assertStopsAfterTheFrame(ActivityController<? extends Activity> controller, Class<?> stopIn) {
		StackTraceElement stop = assertThrows(NullPointerException.class, controller::create).getStackTrace()[0];
		assertEquals(stopIn.getName() + ".onCreate", stop.getClassName() + "." + stop.getMethodName());
		assertNotNull(controller.get().findViewById(R.id.linBase));
	}
}
