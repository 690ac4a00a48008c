// Stand-in for the vendor secure messaging SDK's key/value row of a transaction request.
package com.cyvevex.message.model;

public class KeyValue {

	private final FormattedText key;
	private final FormattedText value;

	public KeyValue(FormattedText key, FormattedText value) {
		this.key = key;
		this.value = value;
	}

	public FormattedText getKey() {
		return key;
	}

	public FormattedText getValue() {
		return value;
	}
}
