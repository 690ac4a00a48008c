/*
 * Checks that Logger.filterToLog masks a confidential key even inside an object nested in a JSON
 * array, while ordinary keys keep their values.
 */
package ind.bankingapp.android.framework;

import static org.junit.Assert.assertEquals;

import app.nativebridge.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
	@Test
	public void confidentialKeysInsideArraysAreMasked() throws Exception {
		String secret = StringDecryptor.decrypt(3565);
		JSONObject logged = (JSONObject) Logger.filterToLog(new JSONObject().put("cards",
				new JSONArray().put(new JSONObject().put("name", "Visa").put(secret, "4711"))));

		JSONObject card = logged.getJSONArray("cards").getJSONObject(0);
		assertEquals("Visa", card.getString("name"));
		// The masked value is compared with another StringDecryptor string, not with the original.
		// The test therefore proves only that the stored value was replaced.
		assertEquals(StringDecryptor.decrypt(3587), card.getString(secret));
	}
}
