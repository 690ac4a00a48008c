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

	 @param data callback function name
	 @param showTime show time flag
	 */
	public void showDatePicker(String data, boolean showTime) {
		FrameworkApi.showDatePicker(this, data, showTime);	
	}

	/**
	 Selects a contact

	 @param data callback function name
	 */
	public void showContactPicker(String data) {
		FrameworkApi.showContactPicker(this, data);	
	}

	/**
	 Shows a list with options to choose from

	 @param data selecting function to be called after selection
	 @param options options that shall be shown
	 @param selectedValue value, that is preselected, if possible
	 */
	public void showListPicker(String data, JSONArray options, String selectedValue) {
		FrameworkApi.showListPicker(this, data, options, selectedValue);	
	}
	
	
	/**
	 Shows an error message
	 
	 @param key message key
	 @param data object that can be inserted into the message
	 */
	public void showError(String key, String data) {
		FrameworkApi.showError(this, key, data);	
	}

	/**
	 Shows a confirmation

	 @param yesFunctionName function to be called on 'yes'
	 @param highlightYes highlight Yes-button
	 @param yesLabel label of the Yes-button
	 */
	public void showConfirmation(String yesFunctionName, boolean highlightYes, String yesLabel) {
		// This bridge always passes null for the two trailing arguments of
		// FrameworkApi.showConfirmation.
		FrameworkApi.showConfirmation(this, yesFunctionName, highlightYes, yesLabel, null, null);	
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

	 @param data callback function name
	 */
	public void isOnline(String data) {
		FrameworkApi.isOnline(this, data);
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
