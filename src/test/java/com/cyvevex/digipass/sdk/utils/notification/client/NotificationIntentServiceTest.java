package com.cyvevex.digipass.sdk.utils.notification.client;

import static app.nativebridge.StringDecryptor.decrypt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;

import bov.bankingapp.android.BovActivity;
import ind.bankingapp.android.framework.vasco.VASCOTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push message from Firebase, received while the app is in front, and read back by the app.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationIntentServiceTest {
	/**
	 * The service starts the app's notification activity with the message. Parsing stops there: the service puts
	 * the message under the hidden extra 1005, NotificationSDKClient reads it under 28; the real table must make
	 * them equal, the tokens do not, so the intent is not recognised (-5455 inside) and no content is returned.
	 */
	@Test
	public void pushMessageReachesTheApp() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationIntentService service = Robolectric.buildService(NotificationIntentService.class).create().get();

		service.onMessageReceived(new RemoteMessage.Builder("bank@fcm.googleapis.com")
				.addData(decrypt(1011), "7")
				.addData(decrypt(1012), "Payment")
				.addData(decrypt(1013), "transaction request")
				.addData(decrypt(1014), "Approve the payment")
				.addData("loginId", "alice")
				.build());

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(BovActivity.class.getName(),
				app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		assertEquals("transaction request", started.getStringExtra(decrypt(1005)));
		assertEquals("alice", ((HashMap<?, ?>) started.getSerializableExtra(decrypt(1006))).get("loginId"));

		assertNull(VASCOTools.parseVASCONotificationContent(started));
	}
}
