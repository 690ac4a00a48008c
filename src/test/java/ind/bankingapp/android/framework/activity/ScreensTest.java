package ind.bankingapp.android.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.nativebridge.StringDecryptor;
import bov.bankingapp.android.BovActivity;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.frameworkapi.AbstractFrameworkApiListener;
import ind.bankingapp.android.framework.frameworkapi.NativeBridge;
import ind.bankingapp.android.framework.help.HelpActivity;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorFunction;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorToolbar;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorView;
import ind.bankingapp.android.framework.nativefunctiondescriptor.NativeFunction;
import ind.bankingapp.android.framework.network.HttpCommunicator;
import ind.bankingapp.android.framework.settings.SettingsActivity;
import ind.bankingapp.android.framework.vasco.activity.BaseVASCOActivity;
import ind.bankingapp.android.framework.vasco.activity.CrontoImageScanActivity;
import ind.bankingapp.android.framework.vasco.activity.NotificationForecastActivity;

/**
 * The app's screens open with their layouts. Screens built on BaseActivity get their own layout through
 * BaseActivity.setContentView, which asks getSystemService for a hidden name (12884): it gives null, so only the
 * frame base_layout is set and the screen's own layout is not inflated. The function descriptor can name no view
 * (its nested element paths are hidden), so a test puts a view in place as the parser would.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final DescriptorFunction function = new DescriptorFunction();

	@After
	public void forgetView() {
		NativeFunction.getFunctions().remove(function);
	}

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

	@Test
	public void screenWithoutViewResumesWhileNoSessionExists() {
		// The start leaves no session object; the settings screen opens for a url that no view describes.
		assertEquals(HttpCommunicator.NetworkStatus.NOSESSIONOBJECT, HttpCommunicator.getNetworkStatus());

		assertFalse(Robolectric.buildActivity(SettingsActivity.class).setup().get().isFinishing());
	}

	/** A screen that talks to its listener through the native bridge. */
	public static class NativeBridgeScreen extends BaseActivity {
		final List<String> heard = new ArrayList<String>();

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setFrameworkApi(new AbstractFrameworkApiListener() {
				@Override
				public void onResumeWithoutCallback() {
					heard.add("resumeWithoutCallback");
				}
			}, this, true);
		}
	}

	@Test
	public void screenWithNativeBridgePausesAndTellsItsListener() {
		NativeBridgeScreen activity = Robolectric.buildActivity(NativeBridgeScreen.class).setup().pause().get();

		assertEquals(List.of("resumeWithoutCallback"), activity.heard);
	}

	@Test
	public void onlyAShortTouchOnThePageClearsItsPressedState() throws Exception {
		MainWebViewActivity activity = Robolectric.buildActivity(MainWebViewActivity.class).create().get();
		final Semaphore cleared = new Semaphore(0);
		activity.frameworkBridge = new NativeBridge(new AbstractFrameworkApiListener() {
			@Override
			public void removePressedState() {
				cleared.release();
			}
		}, activity);

		touch(activity.webView, 1000, 3000); // held for two seconds
		touch(activity.webView, 5000, 5100); // a tap

		assertTrue(cleared.tryAcquire(5, TimeUnit.SECONDS));
		assertFalse(cleared.tryAcquire(500, TimeUnit.MILLISECONDS));
	}

	private static void touch(View view, long down, long up) {
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void pageToolbarWithoutButtonsLetsThePageIn() {
		DescriptorView payees = new DescriptorView(function);
		payees.setUrl("payees");
		payees.setToolbar(new DescriptorToolbar());
		function.getViews().add(payees);
		NativeFunction.getFunctions().add(function);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MainWebViewActivity.class)
				.putExtra(StringDecryptor.decrypt(12872), "payees");
		MainWebViewActivity activity = Robolectric.buildActivity(MainWebViewActivity.class, open).create().get();
		// The page layout goes in as BaseActivity.setContentView would put it on a device.
		activity.getLayoutInflater().inflate(R.layout.mainwebviewjs, (ViewGroup) activity.findViewById(R.id.linBase));

		shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "template");

		LinearLayout page = activity.findViewById(R.id.mainwebview);
		assertSame(activity.webView, page.getChildAt(0));
		assertEquals(0, ((ViewGroup) page.getChildAt(1)).getChildCount());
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
