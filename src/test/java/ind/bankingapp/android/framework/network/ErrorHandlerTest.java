/*
 * Checks how ErrorHandler keeps the errors, warnings, infos and successes of a server response in
 * static state. Reading a kind through its getter empties it, and each processMessages call
 * replaces every kind. The last test passes a response string straight to
 * ServiceCallTask.onPostExecute and checks that the page's callback is reached.
 */
package ind.bankingapp.android.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.nativebridge.StringDecryptor;

import bov.bankingapp.android.BovActivity;

import ind.bankingapp.android.framework.IBaseActivity;
import ind.bankingapp.android.framework.frameworkapi.AbstractFrameworkApiListener;
import ind.bankingapp.android.framework.frameworkapi.NativeBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The messages of a server response, sorted by kind and handed to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {
	@Test
	public void messagesAreSortedByKindAndHandedOverOnce() throws Exception {
		ErrorHandler.processMessages(new JSONObject("{\"errors\":{\"iban\":\"Invalid IBAN\"},\"warnings\":{\"limit\":\"Near your limit\"},"
				+ "\"infos\":{\"fee\":\"No fee\"},\"successes\":{\"transfer\":\"Sent\"}}"));

		// Right after processing, all four kinds are present. Errors are then left unread on
		// purpose, which the second processMessages call relies on.
		assertTrue(ErrorHandler.hasError() && ErrorHandler.hasWarning() && ErrorHandler.hasInfo() && ErrorHandler.hasSuccess());
		assertEquals("Near your limit", ErrorHandler.getWarnings().getString("limit"));
		assertEquals("No fee", ErrorHandler.getInfos().getString("fee"));
		assertEquals("Sent", ErrorHandler.getSuccesses().getString("transfer"));
		// Each getter empties its kind, so after one read apiece only the unread errors remain.
		assertFalse(ErrorHandler.hasWarning() || ErrorHandler.hasInfo() || ErrorHandler.hasSuccess());

		// the next response's messages replace the old ones
		ErrorHandler.processMessages(new JSONObject("{\"infos\":{\"fee\":\"1 EUR\"}}"));
		// The second response has no errors key, yet the unread errors from the first are gone.
		// Processing therefore resets every kind rather than merging with what was there.
		assertFalse(ErrorHandler.hasError());
		assertTrue(ErrorHandler.hasInfo());
	}

	@Test
	public void errorsAreFilteredToTheFieldsOfAView() throws Exception {
		ErrorHandler.processMessages(new JSONObject("{\"errors\":{\"iban\":\"Invalid IBAN\",\"amount\":\"Too high\",\"pin\":\"Wrong PIN\"}}"));

		// Field names come back in the order the response listed them: iban, amount, pin.
		assertEquals(List.of("iban", "amount", "pin"), ErrorHandler.getErrorFieldNames());
		// Filtering to iban and amount returns only those two. hasError still turns false
		// afterwards, so the unrequested pin error is discarded as well.
		JSONObject errors = ErrorHandler.getErrors(new ArrayList<String>(List.of("iban", "amount")));
		assertEquals(2, errors.length());
		assertEquals("Too high", errors.getString("amount"));
		assertFalse(ErrorHandler.hasError());
	}

	@Test
	public void responseWithAnEmptyHeaderReachesThePage() {
		Activity activity = Robolectric.buildActivity(BovActivity.class).create().get();
		final List<String> heard = new ArrayList<String>();
		RequestParam param = new RequestParam();
		param.serviceName = "accounts";
		param.callback = "cb1";
		param.activity = (IBaseActivity) activity;
		param.frameworkApiData = new NativeBridge(new AbstractFrameworkApiListener() {
			@Override
			public void onCallServiceCallback(Object data, String callback) {
				heard.add(callback);
			}
		}, activity);

		// The two header fields are empty JSON objects and the third key holds true. onPostExecute
		// runs directly on the test thread, and the listener must hear cb1 exactly once.
		new ServiceCallTask(param).onPostExecute("{\"" + StringDecryptor.decrypt(13208) + "\":{},\"" + StringDecryptor.decrypt(13209)
				+ "\":{},\"" + StringDecryptor.decrypt(13211) + "\":true}");

		assertEquals(List.of("cb1"), heard);
	}
}
