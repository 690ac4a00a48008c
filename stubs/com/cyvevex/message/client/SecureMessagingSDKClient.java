// Stand-in for the vendor secure messaging SDK client. A clear-text transaction body is a JSON
// object (a format of this stand-in): optional strings "title", "freeText", "challenge",
// "hiddenField" and an optional array "keyValues" of {"key": ..., "value": ...}. Any other text,
// such as an encrypted secure channel message, is not a clear-text body: parsing it gives null.
package com.cyvevex.message.client;

import com.cyvevex.message.exception.SecureMessagingSDKException;
import com.cyvevex.message.model.FormattedText;
import com.cyvevex.message.model.KeyValue;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecureMessagingSDKClient {

	private static final int ERROR_BODY_INVALID = -4701;

	public static TransactionData parseBodyTransactionRequest(String body)
			throws SecureMessagingSDKException {
		if (body == null || !body.trim().startsWith("{")) {
			return null;
		}

		try {
			JSONObject json = new JSONObject(body);
			KeyValue[] keyValues = null;
			JSONArray array = json.optJSONArray("keyValues");
			if (array != null) {
				keyValues = new KeyValue[array.length()];
				for (int i = 0; i < keyValues.length; i++) {
					JSONObject row = array.getJSONObject(i);
					keyValues[i] = new KeyValue(new FormattedText(row.getString("key")),
							new FormattedText(row.getString("value")));
				}
			}

			return new TransactionData(text(json, "title"), text(json, "freeText"),
					text(json, "challenge"), keyValues, json.has("hiddenField")
							? json.getString("hiddenField").getBytes(StandardCharsets.UTF_8) : null);
		} catch (JSONException e) {
			throw new SecureMessagingSDKException(ERROR_BODY_INVALID, e);
		}
	}

	private static FormattedText text(JSONObject json, String name) throws JSONException {
		return json.has(name) ? new FormattedText(json.getString(name)) : null;
	}
}
