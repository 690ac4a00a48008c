package ind.bankingapp.android.framework.frameworkapi;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 The object the web page calls. Each call is passed on to the framework api through a NativeBridge
 for the same activity and listener.
 Values (requests, view parameters, attribute and option values, JSON arguments and every return
 value) cross as JavascriptObject type/value strings. Names, keys, callback ids and texts are plain
 strings, and flags are booleans.
 */

public class JavascriptBridge implements IFrameworkApiData {

	/**
	 Extra bridge classes by the name the page sees them under
	 */
	private static final Map<String, Class<? extends ExtendedIFrameworkApiData>> bridgeClasses = new HashMap<String, Class<? extends ExtendedIFrameworkApiData>>();

	private final Map<String, ExtendedIFrameworkApiData> additionalBridges = new HashMap<String, ExtendedIFrameworkApiData>();
	private NativeBridge bridge;

	/**
	 Registers an extra bridge; every JavascriptBridge created afterwards makes one instance of it

	 @param name name the page sees the bridge under
	 @param bridgeClass class with a public no-argument constructor
	 */
	public static void addJavaScriptBridge(String name, Class<? extends ExtendedIFrameworkApiData> bridgeClass) {
		bridgeClasses.put(name, bridgeClass);
	}

	/**
	 Creates the instance; initialize must follow before the page calls it
	 */
	public JavascriptBridge() {
		this(null, null);
	}

	public JavascriptBridge(IFrameworkApiListener listener, Activity activity) {
		for (Map.Entry<String, Class<? extends ExtendedIFrameworkApiData>> entry : bridgeClasses.entrySet()) {
			try {
				additionalBridges.put(entry.getKey(), entry.getValue().getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		initialize(listener, activity);
	}

	/**
	 Sets the listener and activity of this bridge and of its extra bridges

	 @param listener framework api listener
	 @param activity current activity
	 */
	public void initialize(IFrameworkApiListener listener, Activity activity) {
		bridge = new NativeBridge(listener, activity);
		for (ExtendedIFrameworkApiData additionalBridge : additionalBridges.values()) {
			additionalBridge.setActivity(activity);
			additionalBridge.setApiListener(listener);
		}
	}

	/**
	 @return the extra bridges by the name the page sees them under
	 */
	public Map<String, ExtendedIFrameworkApiData> getAdditionalJavascriptBridges() {
		return additionalBridges;
	}

	@Override
	public Activity getActivity() {
		return bridge.getActivity();
	}

	@Override
	public IFrameworkApiListener getListener() {
		return bridge.getListener();
	}

	private static JavascriptObject toJavascriptObject(String value) {
		return value == null ? null : JavascriptObject.createFromTypeValueString(value);
	}

	private static Object toJava(String value) {
		return value == null ? null : JavascriptObject.createFromTypeValueString(value).getAsJavaObject();
	}

	private static String toJs(Object value) {
		return JavascriptObject.getJavascriptStringFromJavaObject(value);
	}

	@JavascriptInterface
	public void callService(String service, String request, String callback) {
		callService(service, request, callback, null);
	}

	@JavascriptInterface
	public void callService(String service, String request, String callback, String cacheItem) {
		bridge.callService(service, (JSONObject) toJava(request), callback, cacheItem);
	}

	@JavascriptInterface
	public void loadView(String viewUrl, String parameter) {
		bridge.loadView(viewUrl, (JSONObject) toJava(parameter));
	}

	/**
	 @param viewUrl url of the view to go back to, or null for the previous one
	 */
	@JavascriptInterface
	public void goToPreviousView(String viewUrl) {
		bridge.goToPreviousView(viewUrl);
	}

	@JavascriptInterface
	public void goToHomeView() {
		bridge.goToHomeView();
	}

	@JavascriptInterface
	public void setSessionAttribute(String key, String value) {
		bridge.setSessionAttribute(key, toJavascriptObject(value));
	}

	@JavascriptInterface
	public String getSessionAttribute(String key) {
		return toJs(bridge.getSessionAttribute(key));
	}

	@JavascriptInterface
	public String removeSessionAttribute(String key) {
		return toJs(bridge.removeSessionAttribute(key));
	}

	@JavascriptInterface
	public String getSessionAttributeNames() {
		return toJs(Arrays.asList(bridge.getSessionAttributeNames()));
	}

	@JavascriptInterface
	public void setFunctionAttribute(String key, String value) {
		bridge.setFunctionAttribute(key, toJavascriptObject(value));
	}

	@JavascriptInterface
	public String getFunctionAttribute(String key) {
		return toJs(bridge.getFunctionAttribute(key));
	}

	@JavascriptInterface
	public String removeFunctionAttribute(String key) {
		return toJs(bridge.removeFunctionAttribute(key));
	}

	@JavascriptInterface
	public String getFunctionAttributeNames() {
		return toJs(Arrays.asList(bridge.getFunctionAttributeNames()));
	}

	@JavascriptInterface
	public void setApplicationOption(String key, String value) {
		bridge.setApplicationOption(key, toJavascriptObject(value));
	}

	@JavascriptInterface
	public String getApplicationOption(String key) {
		return toJs(bridge.getApplicationOption(key));
	}

	@JavascriptInterface
	public String getCurrentSkin() {
		return toJs(bridge.getCurrentSkin());
	}

	@JavascriptInterface
	public void setCurrentSkin(String skin) {
		bridge.setCurrentSkin(skin);
	}

	@JavascriptInterface
	public void loggedIn() {
		bridge.loggedIn();
	}

	@JavascriptInterface
	public void loggedOut() {
		bridge.loggedOut();
	}

	@JavascriptInterface
	public String isLoggedIn() {
		return toJs(bridge.isLoggedIn());
	}

	@JavascriptInterface
	public void isOnline(String callback) {
		bridge.isOnline(callback);
	}

	/**
	 @param data list of JSON objects
	 */
	@JavascriptInterface
	@SuppressWarnings("unchecked")
	public void setAuthorizationData(String data) {
		bridge.setAuthorizationData((ArrayList<JSONObject>) toJava(data));
	}

	@JavascriptInterface
	public String getAuthorizationData() {
		return toJs(bridge.getAuthorizationData());
	}

	/**
	 The page gets onDatePickerCallback(year, month from 0, day, callback)
	 */
	@JavascriptInterface
	public void showDatePicker(String callback, boolean allowPast) {
		bridge.showDatePicker(callback, allowPast);
	}

	@JavascriptInterface
	public void showListPicker(String title, String values, String callback) {
		bridge.showListPicker(title, (JSONArray) toJava(values), callback);
	}

	@JavascriptInterface
	public void showContactPicker(String callback) {
		bridge.showContactPicker(callback);
	}

	/**
	 @param message shown message
	 @param callback callback id for the OK button, or null
	 */
	@JavascriptInterface
	public void showError(String message, String callback) {
		bridge.showError(message, callback);
	}

	@JavascriptInterface
	public void showConfirmation(String message, boolean showDontWarnAgain, String callback) {
		bridge.showConfirmation(message, showDontWarnAgain, callback);
	}

	@JavascriptInterface
	public void showConfirmation(String message, boolean showDontWarnAgain, String callback, String cancelButtonText, String okButtonText) {
		FrameworkApi.showConfirmation(bridge, message, showDontWarnAgain, callback, cancelButtonText, okButtonText);
	}

	@JavascriptInterface
	public void showPaymentDetails(String transaction) {
		FrameworkApi.showPaymentDetails(bridge, toJava(transaction));
	}

	@JavascriptInterface
	public void callPhoneNumber(String number) {
		bridge.callPhoneNumber(number);
	}

	@JavascriptInterface
	public void sendSms(String number, String text) {
		bridge.sendSms(number, text);
	}

	@JavascriptInterface
	public void sendEMail(String eMail, String subject, String text) {
		bridge.sendEMail(eMail, subject, text);
	}

	@JavascriptInterface
	public void openBrowser(String url) {
		bridge.openBrowser(url);
	}

	@JavascriptInterface
	public void startSmsListener(String senderPhoneNumber) {
		FrameworkApi.startSmsListener(bridge, senderPhoneNumber);
	}

	@JavascriptInterface
	public String getLocale() {
		return toJs(bridge.getLocale());
	}

	/**
	 @param key label key
	 @param placeholder JSON object with the values for the label's placeholders, or null
	 */
	@JavascriptInterface
	public String resolve(String key, String placeholder) {
		return toJs(bridge.resolve(key, (JSONObject) toJava(placeholder)));
	}

	@JavascriptInterface
	public String getContextRoot() {
		return toJs(bridge.getContextRoot());
	}

	@JavascriptInterface
	public String getDeviceInformation() {
		return toJs(bridge.getDeviceInformation());
	}

	@JavascriptInterface
	public String getCurrentFunctionDescriptor() {
		return toJs(bridge.getCurrentFunctionDescriptor());
	}

	@JavascriptInterface
	public String getCurrentViewDescriptor() {
		return toJs(bridge.getCurrentViewDescriptor());
	}

	/**
	 Must be called once the page is rendered: the calls queued for the page are sent then
	 */
	@JavascriptInterface
	public void pageRendered() {
		FrameworkApi.pageRendered(bridge);
	}

	@JavascriptInterface
	public void bindFieldToView(String fieldId) {
		bridge.bindFieldToView(fieldId);
	}

	@JavascriptInterface
	public void updateStoredUserName(String oldUserName, String newUserName) {
		FrameworkApi.updateStoredUserName(bridge, oldUserName, newUserName);
	}
}
