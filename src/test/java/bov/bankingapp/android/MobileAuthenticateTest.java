/*
 * Robolectric tests of BovJavascriptBridge. The SigningFails shadow replaces two static methods of
 * the instrumented tools class, so that login succeeds and signing reports failure. Each test then
 * runs the main looper and checks what reached onCallServiceCallback. One test checks that a
 * failed signature is still answered under its callback id and that the latest dialog is closed.
 * The other checks that a timer started twice and then stopped sends nothing over three minutes.
 */
package bov.bankingapp.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import app.nativebridge.StringDecryptor;

import ind.bankingapp.android.framework.DeviceDialogs;
import ind.bankingapp.android.framework.frameworkapi.AbstractFrameworkApiListener;
import ind.bankingapp.android.framework.vasco.VASCOTools;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * instrumentedPackages makes Robolectric instrument that package, so the SigningFails shadow can
 * replace its static methods. DeviceDialogs is installed as a shadow as well.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ind.bankingapp.android.framework.vasco", shadows = {DeviceDialogs.class, MobileAuthenticateTest.SigningFails.class})
public class MobileAuthenticateTest {
	/**
	 * The login succeeds and the signature fails.
	 */
	@Implements(VASCOTools.class)
	public static class SigningFails {
		@Implementation
		protected static JSONObject authenticate(Context context, String loginId, String password) throws JSONException {
			// Both shadows answer under the same key, decrypt(3323). Here it holds the token
			// decrypt(3324), which the class comment treats as a successful login.
			return new JSONObject().put(StringDecryptor.decrypt(3323), StringDecryptor.decrypt(3324));
		}

		@Implementation
		protected static JSONObject sign(Context context, String loginId, String challenge, String[] dataFields) throws JSONException {
			// The signing answer carries "failed" under that key, and the first test expects this
			// exact value to reach the listener.
			return new JSONObject().put(StringDecryptor.decrypt(3323), "failed");
		}
	}

	@Test
	public void failedSignatureIsAnsweredAndTheProgressDialogCloses() {
		Activity activity = Robolectric.buildActivity(BovActivity.class).setup().get();
		// A two-slot array, because the anonymous listener may only write through a final
		// reference: slot 0 holds the data and slot 1 the methodId.
		final Object[] answer = new Object[2];
		BovJavascriptBridge bridge = new BovJavascriptBridge();
		bridge.setActivity(activity);
		bridge.setApiListener(new AbstractFrameworkApiListener() {
			@Override
			public void onCallServiceCallback(Object data, String methodId) {
				answer[0] = data;
				answer[1] = methodId;
			}
		});

		bridge.vascoMobileAuthenticate("alice", "1234", "challenge", null, "signed");
		// Runs the tasks queued on the main looper, so the answer and the dialog change have
		// happened before the asserts.
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		assertEquals("failed", ((JSONObject) answer[0]).optString(StringDecryptor.decrypt(3323)));
		// The last argument of vascoMobileAuthenticate comes back as methodId, even though signing
		// failed.
		assertEquals("signed", answer[1]);
		// getLatestDialog is the last dialog created, and it must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sessionTimerStartedAgainReplacesTheRunningOneAndStops() {
		Activity activity = Robolectric.buildActivity(BovActivity.class).setup().get();
		final List<Object> answers = new ArrayList<>();
		BovJavascriptBridge bridge = new BovJavascriptBridge();
		bridge.setActivity(activity);
		bridge.setApiListener(new AbstractFrameworkApiListener() {
			@Override
			public void onCallServiceCallback(Object data, String methodId) {
				answers.add(data);
			}
		});

		// Per the test name, the second start replaces the first, so the single stop that follows
		// must leave no timer to deliver answers.
		bridge.startTokenSessionTimer("timer");
		bridge.startTokenSessionTimer("timer");
		bridge.stopTokenSessionTimer();
		// Drops anything the calls themselves delivered, so only answers produced while the clock
		// runs are counted.
		answers.clear();
		// Advances the looper clock by three minutes and runs every task due in that time. A timer
		// still running would add an answer here.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));

		assertEquals(0, answers.size());
	}
}
