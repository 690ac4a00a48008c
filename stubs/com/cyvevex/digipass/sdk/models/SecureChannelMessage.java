// Stand-in for the vendor token SDK's secure channel message: the parsed form of a message made by
// DigipassSDK.parseSecureChannelMessage. body is the message body (hex of the ciphertext when
// encrypted), rawData the message as received.
package com.cyvevex.digipass.sdk.models;

public class SecureChannelMessage {

	public String body;
	public String rawData;
	public boolean encrypted;
}
