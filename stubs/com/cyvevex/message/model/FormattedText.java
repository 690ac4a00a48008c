// Stand-in for the vendor secure messaging SDK's text of a transaction request.
package com.cyvevex.message.model;

public class FormattedText {

	private final String clearText;

	public FormattedText(String clearText) {
		this.clearText = clearText;
	}

	public String getClearText() {
		return clearText;
	}
}
