/*
 * Gives every IFrameworkApiListener callback an empty body, so a subclass overrides only the
 * events it handles and every other event is dropped without effect. The tests use it this way,
 * overriding onCallServiceCallback alone.
 */
package ind.bankingapp.android.framework.frameworkapi;

import org.json.JSONObject;

/**
 Listener that ignores every event; subclasses override the ones they need
 */

public abstract class AbstractFrameworkApiListener implements IFrameworkApiListener {

	/**
	 * Unless overridden, service answers are discarded, so a caller waiting on methodId never
	 * hears back.
	 */
	@Override
	public void onCallServiceCallback(Object data, String methodId) {
	}

	@Override
	public void onShowErrorCallback(String errorMessage) {
	}

	@Override
	public void onShowConfirmationCallback(boolean yesButton, boolean noButton, String methodId) {
	}

	@Override
	public void onDatePickerCallback(int year, int month, int day, String methodId) {
	}

	@Override
	public void onContactPickerCallback(JSONObject record, String methodId) {
	}

	@Override
	public void onListPickerCallback(String value, String methodId) {
	}

	/**
	 * Lifecycle events default to doing nothing, so a listener that keeps no state can ignore
	 * them.
	 */
	@Override
	public void onResumeWithoutCallback() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onConfigurationChanged() {
	}

	@Override
	public void onButtonPressed(String buttonId) {
	}

	@Override
	public void onContextMenuItemPressed(String result) {
	}

	@Override
	public void onErrorMessageReceived(JSONObject messageResult) {
	}

	@Override
	public void onWarningMessageReceived(JSONObject messageResult) {
	}

	@Override
	public void onInfoMessageReceived(JSONObject messageResult) {
	}

	@Override
	public void onSuccessMessageReceived(JSONObject messageResult) {
	}

	@Override
	public void pageRendered() {
	}

	@Override
	public void removePressedState() {
	}

	@Override
	public void onIsOnlineCallBack(Boolean isOnline, String methodId) {
	}

	/**
	 * A received SMS is dropped unless overridden.
	 */
	@Override
	public void onSmsMessageReceived(String sms) {
	}
}
