// Stand-in for the vendor secure messaging SDK's parsed transaction request (see
// SecureMessagingSDKClient for the body format). Absent parts are null.
package com.cyvevex.message.client;

import com.cyvevex.message.model.FormattedText;
import com.cyvevex.message.model.KeyValue;

public class TransactionData {

	private final FormattedText title;
	private final FormattedText freeText;
	private final FormattedText challenge;
	private final KeyValue[] keyValueArray;
	private final byte[] hiddenField;

	public TransactionData(FormattedText title, FormattedText freeText, FormattedText challenge,
			KeyValue[] keyValueArray, byte[] hiddenField) {
		this.title = title;
		this.freeText = freeText;
		this.challenge = challenge;
		this.keyValueArray = keyValueArray;
		this.hiddenField = hiddenField;
	}

	public FormattedText getTitle() {
		return title;
	}

	public FormattedText getFreeText() {
		return freeText;
	}

	public FormattedText getChallenge() {
		return challenge;
	}

	public KeyValue[] getKeyValueArray() {
		return keyValueArray;
	}

	public boolean containsHiddenField() {
		return hiddenField != null;
	}

	public byte[] getHiddenField() {
		return hiddenField;
	}
}
