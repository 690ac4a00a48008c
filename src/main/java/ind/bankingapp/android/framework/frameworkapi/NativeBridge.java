package ind.bankingapp.android.framework.frameworkapi;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 Passes the calls on to the framework api
 */

public class NativeBridge implements IFrameworkApiData {

	/**
	 * Fixed for the bridge's lifetime. Many calls below pass this bridge, which gives the
	 * framework access to both the activity and the listener.
	 */
	protected final Activity activity;
	protected IFrameworkApiListener listener;

	/**
	 Returns the current activity of the caller

	 @return Activity
	 */
	@Override
	public Activity getActivity() {
		return activity;
	}

	/**
	 Returns the listener of the caller

	 @return IFrameworkApiListener
	 */
	@Override
	public IFrameworkApiListener getListener() {
		return listener;
	}

	/**
	 Creates the instance

	 @param listener framework api listener
	 @param activity current activity
	 */
	public NativeBridge(IFrameworkApiListener listener, Activity activity) {
		super();
		this.listener = listener;
		this.activity = activity;
	}

	/**
	 Back-end service call

	 @param service service name
	 @param parameter parameter object
	 @param successCallback success callback function name
	 @param errorCallback error callback function name
	 */
	public void callService(String service, JSONObject parameter, String successCallback, String errorCallback) {
		// The callback arguments are function names, not functions. The framework decides when,
		// and whether, they run.
		FrameworkApi.callService(this, service, parameter, successCallback, errorCallback);	
	}

	/**
	 Loads the given view

	 @param viewName view name
	 @param parameter data for the view
	 */
	public void loadView(String viewName, JSONObject parameter) {
		FrameworkApi.loadView(this, viewName, parameter);	
	}

	/**
	 Goes to the previous view

	 @param parameter data for the view
	 */
	public void goToPreviousView(String parameter) {
		// Unlike loadView, this method passes its data on as a String.
		FrameworkApi.goToPreviousView(this, parameter);
	}

	/**
	 Goes to the home view
	 */
	public void goToHomeView() {
		FrameworkApi.goToHomeView(this);
	}

	/**
	 Sets the object with the given key to the session

	 @param key key name
	 @param value value object
	 */
	public void setSessionAttribute(String key, Object value) {
		// Session calls pass only the key and value. Unlike the function attribute calls below,
		// they do not pass this bridge.
		FrameworkApi.setSessionAttribute(key, value);	
	}

	/**
	 Returns the object with the given key from the session

	 @param key key name
	 @return object stored in session with given key name
	 */
	public Object getSessionAttribute(String key) {
		return FrameworkApi.getSessionAttribute(key);	
	}

	/**
	 Removes the object with the given key from the session

	 @param key key name
	 @return object removed from session                 
	 */
	public Object removeSessionAttribute(String key) {
		return FrameworkApi.removeSessionAttribute(key);	
	}

	/**
	 Returns all keys from the session
	 
	 @return string array with all key names in the session
	 */
	public String [] getSessionAttributeNames() {
		return FrameworkApi.getSessionAttributeNames();	
	}

	/**
	 Sets an attribute to the current function's scope

	 @param key key name
	 @param value object to store
	 */
	public void setFunctionAttribute(String key, Object value) {
		// Function attributes are looked up with this bridge as an argument, so their scope can
		// differ from one caller to another.
		FrameworkApi.setFunctionAttribute(this, key, value);	
	}

	/**
	 Returns the object with the given key from the current function's scope

	 @param key key name
	 @return object stored in the function's scope with given key name
	 */
	public Object getFunctionAttribute(String key) {
		return FrameworkApi.getFunctionAttribute(this, key);	
	}

	/**
	 Removes the object with the given key from the current function's scope

	 @param key key name
	 @return object removed from the function's scope
	 */
	public Object removeFunctionAttribute(String key) {
		return FrameworkApi.removeFunctionAttribute(this, key);	
	}

	/**
	 Returns the keys of the current function's scope

	 @return keys
	 */
	public String [] getFunctionAttributeNames() {
		return FrameworkApi.getFunctionAttributeNames(this);	
	}

	/**
	 Shows the date picker

	 @param callback callback function name
	 @param allowPast whether dates in the past can be picked
	 */
	public void showDatePicker(String callback, boolean allowPast) {
		FrameworkApi.showDatePicker(this, callback, allowPast);	
	}

	/**
	 Selects a contact

	 @param callback callback function name
	 */
	public void showContactPicker(String callback) {
		FrameworkApi.showContactPicker(this, callback);	
	}

	/**
	 Shows a list with options to choose from

	 @param title title of the list
	 @param options options that shall be shown
	 @param callback function to be called after selection
	 */
	public void showListPicker(String title, JSONArray options, String callback) {
		FrameworkApi.showListPicker(this, title, options, callback);	
	}
	
	
	/**
	 Shows an error message
	 
	 @param message shown message
	 @param callback callback id for the OK button, or null
	 */
	public void showError(String message, String callback) {
		FrameworkApi.showError(this, message, callback);	
	}

	/**
	 Shows a confirmation

	 @param message shown message
	 @param showDontWarnAgain show the don't-warn-again check box
	 @param callback callback id for the answer
	 */
	public void showConfirmation(String message, boolean showDontWarnAgain, String callback) {
		// This bridge always passes null for the two trailing arguments of
		// FrameworkApi.showConfirmation.
		FrameworkApi.showConfirmation(this, message, showDontWarnAgain, callback, null, null);	
	}

	/**
	 Returns the current locale

	 @return locale string
	 */
	public String getLocale(){
		return FrameworkApi.getLocale(this);	
	}

	/**
	 Returns the value to the given key

	 @param key message key
	 @param placeholder values that can be inserted into the message
	 @return localized value for the given key
	 */
	public String resolve(String key, JSONObject placeholder) {
		return FrameworkApi.resolve(this, key, placeholder);	
	}

	/**
	 Sets the object with the given key to the application

	 @param key key name
	 @param value value object
	 */
	public void setApplicationOption(String key, Object value) {
		FrameworkApi.setApplicationOption(this, key, value);	
	}
	
	/**
	 Returns the object with the given key from the application

	 @param key key name
	 @return object stored in the application with given key name
	 */
	public Object getApplicationOption(String key) {
		return FrameworkApi.getApplicationOption(this, key);	
	}

	/**
	 Returns the current skin

	 @return skin name
	 */
	public String getCurrentSkin() {
		// Skin, context root, login status and authorization data are all accessed without passing
		// this bridge.
		return FrameworkApi.getCurrentSkin();
	}
	
	/**
	 Sets the current skin

	 @param skin skin name
	 */
	public void setCurrentSkin(String skin) {
		FrameworkApi.setCurrentSkin(skin);	
	}

	/**
	 Calls the given phone number

	 @param number phone number
	 */
	public void callPhoneNumber(String number) {
		FrameworkApi.callPhoneNumber(this, number);
	}

	/**
	 Sends an SMS

	 @param number phone number
	 @param text sms text
	 */
	public void sendSms(String number, String text) {
		FrameworkApi.sendSms(this, number, text);
	}

	/**
	 Sends an e-mail

	 @param eMail e-mail address
	 @param subject e-mail subject
	 @param text e-mail text
	 */
	public void sendEMail(String eMail, String subject, String text) {
		FrameworkApi.sendEMail(this, eMail, subject, text);
	}

	/**
	 Opens the browser

	 @param url url to be opened in the browser
	 */
	public void openBrowser(String url) {
		FrameworkApi.openBrowser(this, url);
	}

	/**
	 Returns the context root

	 @return context root 
	 */
	public String getContextRoot() {
		return FrameworkApi.getContextRoot();
	}

	/**
	 Tells the framework that the user is logged in
	 */
	public void loggedIn() {
		FrameworkApi.loggedIn(this);
	}

	/**
	 Returns the status whether the user is logged in or not

	 @return true if the user is logged in
	 */
	public Boolean isLoggedIn() {
		// Returns the Boolean object unchanged, so a null result is not unboxed here.
		return FrameworkApi.isLoggedIn();
	}

	/**
	 Requests the online status

	 @param callback callback function name
	 */
	public void isOnline(String callback) {
		FrameworkApi.isOnline(this, callback);
	}

	/**
	 Tells the framework that the user is logged out
	 */
	public void loggedOut() {
		FrameworkApi.loggedOut(this);
	}

	/**
	 * Stores the authorization data
	 * 
	 * @param data authorization data list
	 */
	public void setAuthorizationData(ArrayList<JSONObject> data) {
		// The list is passed on exactly as given.
		FrameworkApi.setAuthorizationData(data);
	}

	/**
	 * Returns the authorization data
	 * 
	 * @return authorization data list
	 */
	public ArrayList<JSONObject> getAuthorizationData() {
		return FrameworkApi.getAuthorizationData();
	}

	/**
	 * Binds a field to the view
	 *
	 * @param input field name
	 */
	public void bindFieldToView(String input) {
		FrameworkApi.bindFieldToView(this, input);
	}

	public JSONObject getDeviceInformation() {
		// Device information and the descriptors below are resolved from the activity alone, not
		// from the bridge or its listener.
		return FrameworkApi.getDeviceInformation(this.getActivity());
	}

	public JSONObject getCurrentFunctionDescriptor() {
		return FrameworkApi.getCurrentFunctionDescriptor(this.activity);
	}

	public JSONObject getCurrentViewDescriptor() {
		return FrameworkApi.getCurrentViewDescriptor(this.activity);
	}
}
