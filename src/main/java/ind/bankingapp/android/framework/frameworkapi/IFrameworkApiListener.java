/*
 * Callbacks through which the framework api answers a caller's requests and reports lifecycle and
 * message events. JavascriptBridge hands its listener to NativeBridge and to every extra bridge.
 * AbstractFrameworkApiListener gives each method an empty body.
 */
package ind.bankingapp.android.framework.frameworkapi;

import org.json.JSONObject;

/**
 Receives the framework api's answers and events for a caller
 */

public interface IFrameworkApiListener {

	/**
	 * methodId is the callback id the caller passed with the request; in the tests the last
	 * argument "signed" arrives here unchanged.
	 */
	void onCallServiceCallback(Object data, String methodId);

	void onShowErrorCallback(String errorMessage);

	void onShowConfirmationCallback(boolean yesButton, boolean noButton, String methodId);

	/**
	 * month counts from 0, as JavascriptBridge.showDatePicker documents.
	 */
	void onDatePickerCallback(int year, int month, int day, String methodId);

	void onContactPickerCallback(JSONObject record, String methodId);

	void onListPickerCallback(String value, String methodId);

	void onResumeWithoutCallback();

	void onResume();

	void onPause();

	void onConfigurationChanged();

	void onButtonPressed(String buttonId);

	void onContextMenuItemPressed(String result);

	void onErrorMessageReceived(JSONObject messageResult);

	void onWarningMessageReceived(JSONObject messageResult);

	void onInfoMessageReceived(JSONObject messageResult);

	void onSuccessMessageReceived(JSONObject messageResult);

	void pageRendered();

	void removePressedState();

	void onIsOnlineCallBack(Boolean isOnline, String methodId);

	void onSmsMessageReceived(String sms);
}
