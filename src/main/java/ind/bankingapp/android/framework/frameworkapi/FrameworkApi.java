package ind.bankingapp.android.framework.frameworkapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDK;
import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKDialogParams;
import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKException;
import com.cyvevex.digipass.sdk.utils.biometricsensor.BiometricSensorSDKListener;

import ind.bankingapp.android.framework.ActivityHandler;
import ind.bankingapp.android.framework.AuthorizationManager;
import ind.bankingapp.android.framework.ContactPickerHandler;
import ind.bankingapp.android.framework.FieldViewContainer;
import ind.bankingapp.android.framework.FontUtil;
import ind.bankingapp.android.framework.IBaseActivity;
import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.PageController;
import ind.bankingapp.android.framework.Preferences;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.ScopeManager;
import ind.bankingapp.android.framework.Status;
import ind.bankingapp.android.framework.activity.MainWebViewActivity;
import ind.bankingapp.android.framework.activity.PaymentDetailsActivity;
import ind.bankingapp.android.framework.dialogs.ConfirmationDialogCreator;
import ind.bankingapp.android.framework.dialogs.DatePickerDialogCreator;
import ind.bankingapp.android.framework.dialogs.DialogCreator;
import ind.bankingapp.android.framework.dialogs.ErrorDialogCreator;
import ind.bankingapp.android.framework.dialogs.ListDialogCreator;
import ind.bankingapp.android.framework.dialogs.ProgressDialogCreator;
import ind.bankingapp.android.framework.network.ErrorHandler;
import ind.bankingapp.android.framework.network.HttpCommunicator;
import ind.bankingapp.android.framework.network.RequestParam;
import ind.bankingapp.android.framework.resources.ResourceHandler;
import ind.bankingapp.android.framework.vasco.VASCOTools;
import ind.bankingapp.android.framework.webview.WebViewBridgeListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.nativebridge.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameworkApi {
	private static final String SETTINGS_VIEW = null;
	private static IFrameworkApiData dataForContactPicker;
	private static String callbackForContactPicker;
	private static JSONObject deviceInformation;
	private static final int DENSITY_XXXHIGH = 0;

	static {
		StringDecryptor.initialize(FrameworkApi.class, 371);
	}

	/**
	 * Calls the webservice passed, by passing the request and filling the
	 * callback properties available in RequestParam class, to the
	 * HttpCommunicator.
	 *
	 * @param data          the IFrameworkApiData data.
	 * @param serviceName   the serviceName.
	 * @param request       the request.
	 * @param callback      the callback.
	 * @param cacheItemCode the cache item id.
	 */
	public static void callService(final IFrameworkApiData data, final String serviceName, final Object request, final String callback, final String cacheItemCode) {
		RequestParam requestParam = new RequestParam();
		requestParam.serviceName = serviceName;
		requestParam.request = request;
		requestParam.callback = callback;
		requestParam.frameworkApiData = data;
		requestParam.cacheItemId = cacheItemCode;

		if (data == null || data.getActivity() == null) {
			MainWebViewActivity activity = MainWebViewActivity.getInstance();
			requestParam.activity = activity;
			HttpCommunicator.sendData(activity, requestParam);
		} else {
			requestParam.activity = (IBaseActivity) data.getActivity();
			HttpCommunicator.sendData(data.getActivity(), requestParam);
		}
	}

	/**
	 * CallBack method for CallService.
	 *
	 * @param data     IFrameworkApiData data..
	 * @param result   the result..
	 * @param callback the callback..
	 */
	public static void callServiceCallback(final IFrameworkApiData data, final Object result, final String callback) {
		if (data == null || data.getListener() == null) {
			WebViewBridgeListener.getInstance().onCallServiceCallback(result, callback);
		} else {
			data.getListener().onCallServiceCallback(result, callback);
		}
	}

	/**
	 * Method is responsible to load / navigate to a particular view.
	 *
	 * @param data     the IFrameworkApiData.
	 * @param viewName the viewName.
	 * @param params   the params.
	 */
	public static void loadView(final IFrameworkApiData data, final String viewName, final Object params) {
		loadView(data.getActivity(), viewName, params);
	}

	/**
	 * Method is responsible to load / navigate to a particular view.
	 *
	 * @param activity the Activity.
	 * @param viewName the viewName.
	 * @param params   the params.
	 */
	public static void loadView(final Activity activity, final String viewName, final Object params) {
		final String currentViewKey = StringDecryptor.decrypt(16752);
		final String defaultView = StringDecryptor.decrypt(16753);
		String currentView;
		if (getSessionAttribute(currentViewKey) == null) {
			currentView = defaultView;
		} else {
			currentView = (String) getSessionAttribute(currentViewKey);
		}
		if (currentView.equals(viewName) && !currentView.equals(defaultView) && !currentView.equals(StringDecryptor.decrypt(16754))) {
			Logger.warn(StringDecryptor.decrypt(16755));
			return;
		}
		setSessionAttribute(currentViewKey, viewName);
		PageController.navigateToPage(activity, viewName, params);
	}

	/**
	 * Method is responsible to load / navigate to the previous view.
	 *
	 * @param data     the IFrameworkApiData data
	 * @param viewName the view name.
	 */
	public static void goToPreviousView(IFrameworkApiData data, String viewName) {
		final String attributeKey = StringDecryptor.decrypt(16750);
		final String attributeValue = StringDecryptor.decrypt(16751);
		setSessionAttribute(attributeKey, attributeValue);
		if (viewName == null) {
			PageController.navigateBack(data.getActivity());
		} else {
			PageController.navigateBackToView(data.getActivity(), viewName);
		}
	}

	/**
	 * Method is responsible to go to home page.
	 *
	 * @param data the IFrameworkApiData data
	 */
	public static void goToHomeView(IFrameworkApiData data) {
		goToHomeView(data.getActivity());
	}

	/**
	 * Method is responsible to go to home page.
	 *
	 * @param activity the Activity.
	 */
	public static void goToHomeView(Activity activity) {
		final String attributeKey = StringDecryptor.decrypt(16748);
		final String attributeValue = StringDecryptor.decrypt(16749);
		setSessionAttribute(attributeKey, attributeValue);
		PageController.navigateToHome(activity);
	}

	/**
	 * Method is responsible to set Session attribute.
	 *
	 * @param attributeName  the attribute name.
	 * @param attributeValue the attribute value.
	 */
	public static void setSessionAttribute(final String attributeName, final Object attributeValue) {
		ScopeManager.setSessionAttribute(attributeName, attributeValue);
	}

	/**
	 * Method is responsible to get Session attribute.
	 *
	 * @param attributeName the attribute name.
	 * @return the objected which associated to the specific key.
	 */
	public static Object getSessionAttribute(final String attributeName) {
		return ScopeManager.getSessionAttribute(attributeName);
	}

	/**
	 * Method is responsible to remove Session attribute.
	 *
	 * @param attributeName the attribute name.
	 * @return the object which was associated to this attribute.
	 */
	public static Object removeSessionAttribute(final String attributeName) {
		return ScopeManager.removeSessionAttribute(attributeName);
	}

	/**
	 * @return the session attribute names.
	 */
	static String[] getSessionAttributeNames() {
		return ScopeManager.getSessionAttributeNames();
	}

	/**
	 * Method is responsible to set function attribute.
	 *
	 * @param data           the IFrameworkApiData
	 * @param attributeName  the attribute name.
	 * @param attributeValue the attribute value.
	 */
	public static void setFunctionAttribute(final IFrameworkApiData data, final String attributeName, final Object attributeValue) {
		ScopeManager.setFunctionAttribute(((IBaseActivity) data.getActivity()).getDescriptorFunction().getName(), attributeName, attributeValue);
	}

	/**
	 * Method is responsible to get function attribute.
	 *
	 * @param data          the IFrameworkApiData
	 * @param attributeName the attribute name.
	 * @return the object which was associated to the specific key.
	 */
	public static Object getFunctionAttribute(final IFrameworkApiData data, final String attributeName) {
		return ScopeManager.getFunctionAttribute(((IBaseActivity) data.getActivity()).getDescriptorFunction().getName(), attributeName);
	}

	/**
	 * Method is responsible to remove the function attribute.
	 *
	 * @param data          the IFrameworkApiData
	 * @param attributeName the attribute name.
	 * @return the object which was associated to this attribute.
	 */
	public static Object removeFunctionAttribute(final IFrameworkApiData data, final String attributeName) {
		return ScopeManager.removeFunctionAttribute(((IBaseActivity) data.getActivity()).getDescriptorFunction().getName(), attributeName);
	}

	/**
	 * @return a String[] with all attribute names.
	 */
	static String[] getFunctionAttributeNames(final IFrameworkApiData data) {
		return ScopeManager.getFunctionAttributeNames(((IBaseActivity) data.getActivity()).getDescriptorFunction().getName());
	}

	/**
	 * @param data          the IFrameworkApiData
	 * @param callback      the callback.
	 * @param allowPast     whether dates in the past can be picked.
	 */
	static void showDatePicker(final IFrameworkApiData data, String callback, boolean allowPast) {
		callShowDialog(data, 4, new DatePickerDialogCreator(data, callback, allowPast));
	}

	/**
	 * @param data     the IFrameworkApiData
	 * @param callback the callback.
	 */
	static void showContactPicker(IFrameworkApiData data, String callback) {
		dataForContactPicker = data;
		callbackForContactPicker = callback;
		if (ContextCompat.checkSelfPermission(data.getActivity().getApplicationContext(), StringDecryptor.decrypt(16774)) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(data.getActivity(), new String[]{StringDecryptor.decrypt(16774)}, 2);
		} else {
			showContactPicker();
		}
	}

	/**
	 * Opens the contact picker.
	 */
	public static void showContactPicker() {
		ContactPickerHandler.setLastCallback(callbackForContactPicker);

		Intent intent = new Intent(StringDecryptor.decrypt(16772), ContactsContract.Contacts.CONTENT_URI);

		Activity activity = dataForContactPicker.getActivity();

		List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		if (infos.size() > 0) {
			activity.startActivityForResult(intent, 1234);
		} else {
			showError(dataForContactPicker, FrameworkApi.resolve(activity, StringDecryptor.decrypt(16773)), null);
		}
	}

	/**
	 * @param data           the IFrameworkApiData
	 * @param transactionObj the transaction object.
	 */
	static void showPaymentDetails(IFrameworkApiData data, Object transactionObj) {
		Intent i = new Intent(data.getActivity(), PaymentDetailsActivity.class);

		if (transactionObj != null && transactionObj.getClass().equals(JSONObject.class)) {
			Bundle extras = new Bundle();
			extras.putString(StringDecryptor.decrypt(16775), transactionObj.toString());
			i.putExtras(extras);
		}

		data.getActivity().startActivityForResult(i, 1111);
	}

	/**
	 * @param data       the IFrameworkApiData
	 * @param header     the header in dialog.
	 * @param valuesJSON the optionsJSON.
	 * @param callback   the callback.
	 */
	static void showListPicker(IFrameworkApiData data, String header, JSONArray valuesJSON, String callback) {
		final String[] values = new String[valuesJSON.length()];
		for (int i = 0; i < values.length; i++) {
			try {
				values[i] = valuesJSON.getString(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		callShowDialog(data, 1, new ListDialogCreator(data, header, values, callback));
	}

	/**
	 * Generic method for displaying a Dialogue.
	 *
	 * @param data         the IFrameworkApiData
	 * @param dialogId     the dialogue type.
	 * @param dialogCreator the Object responsible to create the Dialog.
	 */
	private static void callShowDialog(IFrameworkApiData data, final int dialogId, final DialogCreator dialogCreator) {

		final Activity activity = data.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((IBaseActivity) activity).showDialog(dialogId, dialogCreator);
			}
		});
	}

	/**
	 * Displays an error dialog with the given message.
	 *
	 * @param data         the IFrameworkApiData
	 * @param message      the dialog message.
	 * @param callback     the callback for the OK button, or null.
	 */
	public static void showError(IFrameworkApiData data, String message, String callback) {
		callShowDialog(data, 2, new ErrorDialogCreator(data, message, callback));
	}

	/**
	 * @param data        the IFrameworkApiData
	 * @param message           the dialog message.
	 * @param showDontWarnAgain show the don't-warn-again check box.
	 * @param callback          the callback for the answer.
	 * @param cancelButtonText  the cancel button label, or null for the default.
	 * @param okButtonText      the OK button label, or null for the default.
	 */
	public static void showConfirmation(final IFrameworkApiData data, final String message, final boolean showDontWarnAgain, final String callback, final String cancelButtonText, final String okButtonText) {
		callShowDialog(data, 3, new ConfirmationDialogCreator(data, message, showDontWarnAgain, callback, cancelButtonText, okButtonText));
	}

	/**
	 * On Resume event.
	 *
	 * @param data the IFrameworkApiData
	 */
	public static void onResume(IFrameworkApiData data) {
		if (data != null) {
			data.getListener().onResume();
		}
	}

	/**
	 * On Pause event.
	 *
	 * @param data the IFrameworkApiData
	 */
	public static void onPause(IFrameworkApiData data) {
		if (data != null) {
			data.getListener().onPause();
		}
		stopFingerprintAuthentication(data, null);
	}

	/**
	 * OnConfigurationChanged event.
	 *
	 * @param data the IFrameworkApiData
	 */
	public static void onConfigurationChanged(IFrameworkApiData data) {
		if (data != null) {
			data.getListener().onConfigurationChanged();
		}
	}

	/**
	 * Button Pressed event.
	 *
	 * @param data       the IFrameworkApiData
	 * @param resourceId the resource id.
	 */
	public static void onButtonPressed(IFrameworkApiData data, String resourceId) {
		if (data != null) {
			data.getListener().onButtonPressed(resourceId);
		}
	}

	/**
	 * ContextMenuItem Pressed event.
	 *
	 * @param data       the IFrameworkApiData
	 * @param resourceId the resource id.
	 */
	public static void onContextMenuItemPressed(IFrameworkApiData data, String resourceId) {
		if (data != null) {
			if (resourceId == null) { // generic menu
				onButtonPressed(data, StringDecryptor.decrypt(16756));
				data.getActivity().openOptionsMenu();
			} else {
				data.getListener().onContextMenuItemPressed(resourceId);
			}
		}
	}

	/**
	 * @param data the IFrameworkApiData
	 * @return the Locale's name.
	 */
	static String getLocale(IFrameworkApiData data) {
		return (String) Preferences.getValue(data.getActivity(), StringDecryptor.decrypt(16747));
	}

	/**
	 * Resolves a defined resource.
	 *
	 * @param data       the IFrameworkApiData
	 * @param resourceId the resource id.
	 * @param parameters the string parameters.
	 * @return the String resolved.
	 */
	public static String resolve(IFrameworkApiData data, String resourceId, Object parameters) {
		return resolve(data.getActivity(), resourceId, parameters);
	}

	/**
	 * Resolves a defined resource.
	 *
	 * @param activity   the Context.
	 * @param resourceId the resource id.
	 * @return the resolve complete resource name.
	 */
	public static String resolve(Context activity, String resourceId) {
		return resolve(activity, resourceId, null);
	}

	/**
	 * Resolves a defined resource.
	 *
	 * @param context    the Context.
	 * @param resourceId the resource id.
	 * @param parameters the parameters.
	 * @return the resolve complete resource name.
	 */
	public static String resolve(Context context, String resourceId, Object parameters) {
		String result = ResourceHandler.getString(context, resourceId, StringDecryptor.decrypt(16759));
		// Some resource need dynamic content
		if (parameters != null) {
			JSONObject object = (JSONObject) parameters;
			Iterator<String> it = object.keys();
			while (it.hasNext()) {
				String key = it.next();
				result = result.replaceAll(StringDecryptor.decrypt(16760) + key + StringDecryptor.decrypt(16761), java.util.regex.Matcher.quoteReplacement(object.optString(key)));
			}
		}
		return result;
	}

	/**
	 * @param data the IFrameworkApiData
	 * @param key  the application option key.
	 * @return the application option.
	 */
	public static Object getApplicationOption(IFrameworkApiData data, String key) {
		return Preferences.getValue(data.getActivity(), key);
	}

	/**
	 * @param data  the IFrameworkApiData
	 * @param key   the application option key.
	 * @param value the application option value.
	 */
	public static void setApplicationOption(IFrameworkApiData data, String key, Object value) {
		Preferences.setValue(data.getActivity(), key, value);
	}

	/**
	 * @return the skin in use.
	 */
	static String getCurrentSkin() {
		return Status.getCurrentSkin();
	}

	/**
	 * @param skin the new skin.
	 */
	static void setCurrentSkin(String skin) {
		Status.setCurrentSkin(skin);
	}

	/**
	 * Call a phone number.
	 *
	 * @param data        the IFrameworkApiData
	 * @param phoneNumber the phone number to be called.
	 */
	static void callPhoneNumber(IFrameworkApiData data, String phoneNumber) {

		final String uriPrefix = StringDecryptor.decrypt(16722);
		try {

			Intent intent = new Intent(StringDecryptor.decrypt(16723));
			intent.setData(Uri.parse(uriPrefix + phoneNumber));
			data.getActivity().startActivity(intent);

		} catch (Exception e) {
			Logger.error(StringDecryptor.decrypt(16724), e);
		}

	}

	/**
	 * Send SMS.
	 *
	 * @param data        the IFrameworkApiData
	 * @param phoneNumber the phone number.
	 * @param content     the content.
	 */
	static void sendSms(IFrameworkApiData data, String phoneNumber, String content) {
		final String uriPrefix = StringDecryptor.decrypt(16768);
		try {
			Intent intent = new Intent(StringDecryptor.decrypt(16769));
			intent.setData(Uri.parse(uriPrefix + phoneNumber));
			intent.putExtra(StringDecryptor.decrypt(16770), content);
			data.getActivity().startActivity(intent);

		} catch (Exception e) {
			Logger.error(StringDecryptor.decrypt(16771), e);
		}
	}

	/**
	 * Sends an Email.
	 *
	 * @param data    the IFrameworkApiData
	 * @param to      the mailTo address.
	 * @param subject the mail subject.
	 * @param content the mail content.
	 */
	static void sendEMail(IFrameworkApiData data, String to, String subject, String content) {
		Intent mailIntent = new Intent(StringDecryptor.decrypt(16762));
		mailIntent.setType(StringDecryptor.decrypt(16763));
		mailIntent.putExtra(StringDecryptor.decrypt(16764), new String[]{to});
		mailIntent.putExtra(StringDecryptor.decrypt(16765), subject);
		mailIntent.putExtra(StringDecryptor.decrypt(16766), content);
		data.getActivity().startActivity(Intent.createChooser(mailIntent, resolve(data.getActivity(), StringDecryptor.decrypt(16767))));
	}

	/**
	 * Opens the default device browser.
	 *
	 * @param data the IFrameworkApiData
	 * @param url  the URL target.
	 */
	static void openBrowser(IFrameworkApiData data, String url) {
		Intent webIntent = new Intent(StringDecryptor.decrypt(16757));
		webIntent.setData(Uri.parse(url));
		data.getActivity().startActivity(webIntent);
	}

	/**
	 * Gets the ContextRoot for webservice calls.
	 *
	 * @return the context root.
	 */
	static String getContextRoot() {
		return StringDecryptor.decrypt(16726);
	}

	/**
	 * @param data the IFrameworkApiData
	 */
	public static void loggedIn(IFrameworkApiData data) {
		Status.setUserLoggedIn(true);
		callActivityLayoutChanged(data);
		HttpCommunicator.login();
	}

	/**
	 * @return <b>true</b> if the user already logged in. <b>false</b>
	 * otherwise.
	 */
	public static Boolean isLoggedIn() {
		return Status.isUserLoggedIn();
	}

	/**
	 * @param data           the IFrameworkApiData
	 * @param callbackString the callback.
	 */
	public static void isOnline(IFrameworkApiData data, String callbackString) {
		data.getListener().onIsOnlineCallBack(Status.isOnline(data.getActivity()), callbackString);
	}

	/**
	 * @param data the IFrameworkApiData
	 */
	public static void loggedOut(IFrameworkApiData data) {
		loggedOutImpl(data);
	}

	/**
	 * @param activity the Activity.
	 */
	public static void loggedOut(Activity activity) {
		loggedOutImpl(activity);
	}

	/**
	 * Method responsible for logout an user.
	 *
	 * @param caller the Activity or the IFrameworkApiData.
	 */
	private static void loggedOutImpl(Object caller) {
		Status.logout();
		if (caller instanceof Activity) {
			callActivityLayoutChanged((Activity) caller);
		} else {
			callActivityLayoutChanged((IFrameworkApiData) caller);
		}

		ScopeManager.clearSessionAttributes();
		ScopeManager.clearAllFunctionsAttributesWithAuthority();
		AuthorizationManager.clearAuthorizationData();
		HttpCommunicator.logout();
	}

	public static void setAuthorizationData(ArrayList<JSONObject> authorizationData) {
		if (authorizationData == null) {
			AuthorizationManager.clearAuthorizationData();
		} else {
			AuthorizationManager.setAuthorizationData(authorizationData);
		}
	}

	/**
	 * @return the authorization data.
	 */
	static ArrayList<JSONObject> getAuthorizationData() {
		if (Status.isUserLoggedIn()) {
			return AuthorizationManager.getAuthorizationData();
		}
		return null;

	}

	/**
	 * @param data    the IFrameworkApiData
	 * @param fieldId the field id.
	 */
	public static void bindFieldToView(IFrameworkApiData data, String fieldId) {
		IBaseActivity activity = ((IBaseActivity) data.getActivity());
		FieldViewContainer container = ScopeManager.getFieldViewContainer(activity.getDescriptorFunction().getName());
		if (container == null) {
			container = new FieldViewContainer();
			ScopeManager.setFieldViewContainer(activity.getDescriptorFunction().getName(), container);
		}
		container.addField(activity.getDescriptorView().getUrl(), fieldId);
	}

	/**
	 * @param data      the IFrameworkApiData
	 * @param jsonError the JSONObject.
	 */
	public static void onErrorMessageReceived(IFrameworkApiData data, JSONObject jsonError) {
		data.getListener().onErrorMessageReceived(jsonError);
	}

	/**
	 * @param data        the IFrameworkApiData
	 * @param jsonWarning the JSONObject.
	 */
	public static void onWarningMessageReceived(IFrameworkApiData data, JSONObject jsonWarning) {
		data.getListener().onWarningMessageReceived(jsonWarning);
	}

	/**
	 * @param data     the IFrameworkApiData
	 * @param jsonInfo the JSONObject.
	 */
	private static void onInfoMessageReceived(IFrameworkApiData data, JSONObject jsonInfo) {
		data.getListener().onInfoMessageReceived(jsonInfo);
	}

	/**
	 * @param data        the IFrameworkApiData
	 * @param jsonSuccess the JSONObject.
	 */
	public static void onSuccessMessageReceived(IFrameworkApiData data, JSONObject jsonSuccess) {
		data.getListener().onSuccessMessageReceived(jsonSuccess);
	}

	/**
	 * Responsible to send warimg, info, succes and error to view.
	 *
	 * @param {IFrameworkApiData} data
	 */
	public static void sendMessagesToPageContent(IFrameworkApiData data) {
		if (data == null) {
			return;
		}
		if (ErrorHandler.hasError()) {
			FieldViewContainer container = ScopeManager.getFieldViewContainer(((IBaseActivity) data.getActivity()).getDescriptorFunction().getName());
			if (container != null) {
				onErrorMessageReceived(data, ErrorHandler.getErrors(container.getFields((((IBaseActivity) data.getActivity()).getDescriptorView().getUrl()))));
			} else {
				onErrorMessageReceived(data, ErrorHandler.getErrors(null));
			}
		}

		if (ErrorHandler.hasWarning()) {
			onWarningMessageReceived(data, ErrorHandler.getWarnings());
		}

		if (ErrorHandler.hasInfo()) {
			onInfoMessageReceived(data, ErrorHandler.getInfos());
		}

		if (ErrorHandler.hasSuccess()) {
			onSuccessMessageReceived(data, ErrorHandler.getSuccesses());
		}
	}

	/**
	 * Reads a PackageManager constant by reflection.
	 *
	 * @param fieldName the name of the PackageManager field.
	 * @return the value of the field, or null if it cannot be read.
	 */
	private static String getPackageManagerFeatureName(String fieldName) {
		try {
			Field field = PackageManager.class.getDeclaredField(fieldName);
			return (String) field.get(field);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * get device information object.
	 *
	 * @param context the Context.
	 * @return the JSONObject representing device information.
	 */
	public static JSONObject getDeviceInformation(Context context) {
		if (FrameworkApi.deviceInformation == null) {
			FrameworkApi.deviceInformation = new JSONObject();
			try {
				DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
				int apiLevel = Build.VERSION.SDK_INT;
				PackageManager packageManager = context.getApplicationContext().getPackageManager();
				int screenWidth = displayMetrics.widthPixels;
				int screenHeight = displayMetrics.heightPixels;

				deviceInformation.put(StringDecryptor.decrypt(16729), Build.VERSION.RELEASE);
				deviceInformation.put(StringDecryptor.decrypt(16730), Status.getTechnicalVersion(context));
				deviceInformation.put(StringDecryptor.decrypt(16731), apiLevel);
				deviceInformation.put(StringDecryptor.decrypt(16732), Build.MANUFACTURER);
				deviceInformation.put(StringDecryptor.decrypt(16733), Build.DEVICE);
				deviceInformation.put(StringDecryptor.decrypt(16734), Build.MODEL);
				deviceInformation.put(StringDecryptor.decrypt(16735), FontUtil.getLimitedFontScale(context.getApplicationContext()));
				deviceInformation.put(StringDecryptor.decrypt(16736), context.getApplicationContext().getResources().getDisplayMetrics().density);
				deviceInformation.put(StringDecryptor.decrypt(16737), getDeviceDpi(context.getApplicationContext()));
				deviceInformation.put(StringDecryptor.decrypt(16738), context.getApplicationContext().getResources().getDisplayMetrics().scaledDensity);
				deviceInformation.put(StringDecryptor.decrypt(16739), screenWidth);
				deviceInformation.put(StringDecryptor.decrypt(16740), screenHeight);
				deviceInformation.put(StringDecryptor.decrypt(16741), screenWidth);
				String featureString = getPackageManagerFeatureName(StringDecryptor.decrypt(16742));
				if (featureString != null) {
					deviceInformation.put(StringDecryptor.decrypt(16743), packageManager.hasSystemFeature(featureString));
				}
				featureString = getPackageManagerFeatureName(StringDecryptor.decrypt(16744));
				if (featureString != null) {
					deviceInformation.put(StringDecryptor.decrypt(16745), packageManager.hasSystemFeature(featureString));
				}

			} catch (Exception e) {
				Logger.warn(StringDecryptor.decrypt(16746), e);
			}
		}
		return deviceInformation;
	}

	/**
	 * Get device's Dpi.
	 *
	 * @return the density dpi, limited to the range 120 to 560.
	 */
	private static int getDeviceDpi(Context context) {
		int result = context.getResources().getDisplayMetrics().densityDpi;
		// Lower limit
		if (result < 120) {
			result = 120;
		}
		// Upper limit
		if (result > 560) {
			result = 560;
		}

		if (Build.MANUFACTURER.equals(StringDecryptor.decrypt(16727)) && Build.DEVICE.equals(StringDecryptor.decrypt(16728))) {
			result = 321;
		}

		return result;
	}

	/**
	 * @param javascriptObjectTypeValueString the javascript object string
	 * @return the javascript object converted to a java object. <br>null
	 * @throws JSONException if an error occurs while parsing loaded data to JSON format
	 */
	public static Object convertJavascriptObject(String javascriptObjectTypeValueString) throws JSONException {
		Object result = null;
		if (javascriptObjectTypeValueString == null) {
			return result;
		}
		JavascriptObject js = JavascriptObject.createFromTypeValueString(javascriptObjectTypeValueString);
		if ((js == null) || (!js.isObjectJson() && !js.isNull())) {
			throw new JSONException(StringDecryptor.decrypt(16725));
		} else {
			result = js.getAsJavaObject();
		}
		return result;
	}

	/**
	 * Convert JSON native object to String
	 *
	 * @param object to be converted to a string.
	 * @return the string representing the object given in param.
	 */
	public static String convertJSONObject(Object object) {
		if (object == null) {
			return null;
		} else {
			return object.toString();
		}
	}

	/**
	 * Activity must recompute its layout.
	 *
	 * @param data the IFrameworkApiData.
	 */
	private static void callActivityLayoutChanged(IFrameworkApiData data) {
		if (data != null) {
			callActivityLayoutChanged(data.getActivity());
		}
	}

	/**
	 * Activity must recompute its layout.
	 *
	 * @param activity the Activity.
	 */
	private static void callActivityLayoutChanged(Activity activity) {
		if (activity instanceof IBaseActivity) {
			((IBaseActivity) activity).layoutChanged();
		}
	}

	/**
	 * The view page has been rendered.
	 *
	 * @param data the IFrameworkApiData.
	 */
	public static void pageRendered(IFrameworkApiData data) {
		if (data != null) {
			data.getListener().pageRendered();
		}
	}

	/**
	 * @param activity the Activity.
	 * @return The descriptor of the function being displayed.
	 */
	static JSONObject getCurrentFunctionDescriptor(Activity activity) {
		JSONObject jsonObject = null;
		if (activity instanceof IBaseActivity) {
			jsonObject = ((IBaseActivity) activity).getDescriptorFunction().toJson();
		} else {
			jsonObject = new JSONObject();
		}
		return jsonObject;
	}

	/**
	 * @param activity the Activity.
	 * @return The descriptor of the view being displayed.
	 */
	public static JSONObject getCurrentViewDescriptor(Activity activity) {
		JSONObject result = null;
		if (activity instanceof IBaseActivity) {
			result = ((IBaseActivity) activity).getDescriptorView().toJson();
		} else {
			result = new JSONObject();
		}
		return result;
	}

	/**
	 * Make the pressed state off.
	 *
	 * @param data the IFrameworkApiData
	 */
	public static void removePressedState(IFrameworkApiData data) {
		if (data != null) {
			data.getListener().removePressedState();
		}
	}

	/**
	 * showProgressDialog.
	 *
	 * @param activity the Activity
	 */
	public static void showProgressDialog(Activity activity) {
		if (!activity.isFinishing() && activity instanceof ActivityHandler) {
			((ActivityHandler) activity).showDialog(5, new ProgressDialogCreator(activity, resolve(activity, StringDecryptor.decrypt(16776)), resolve(activity, StringDecryptor.decrypt(16777)), true, false));
		}
	}

	/**
	 * hideProgressDialog.
	 *
	 * @param activity the Activity
	 */
	public static void hideProgressDialog(Activity activity) {
		if (activity instanceof ActivityHandler) {
			((ActivityHandler) activity).dismissAndRemoveDialog(5);
		}
	}

	/**
	 * startFingerprintAuthentication.
	 *
	 * @param data     IFrameworkApiData
	 * @param loginId  the login id whose stored PIN is loaded
	 * @param callback the callback id
	 */
	public static void startFingerprintAuthentication(IFrameworkApiData data, final String loginId, final String callback) throws JSONException {
		JSONObject jsonObject;

		if (!Preferences.getAuthFingerprint(data.getActivity()) || !VASCOTools.isFingerprintSupported(data.getActivity())) {
			jsonObject = new JSONObject();
			jsonObject.put(StringDecryptor.decrypt(16782), StringDecryptor.decrypt(16788));
			FrameworkApi.callServiceCallback(data, jsonObject, callback);
			return;
		}

		if (!VASCOTools.isFingerprintUsable(data.getActivity())) {
			try {
				jsonObject = new JSONObject(StringDecryptor.decrypt(16787));
				FrameworkApi.callServiceCallback(data, jsonObject, callback);
			} catch (JSONException e) {
				Logger.error(e.getMessage(), e);
			}
			return;
		}

		try {
			BiometricSensorSDKDialogParams.Builder sdkBuilder = new BiometricSensorSDKDialogParams.Builder(data.getActivity());
			sdkBuilder.useFallbackMechanism(false);
			sdkBuilder.useIcon(true);
			sdkBuilder.setIconName(StringDecryptor.decrypt(16783));
			sdkBuilder.setBackgroundColor(data.getActivity().getResources().getColor(R.color.bg_fingerprint));
			sdkBuilder.setDescriptionText(FrameworkApi.resolve(data.getActivity(), StringDecryptor.decrypt(16784)));
			sdkBuilder.setCancelButtonText(FrameworkApi.resolve(data.getActivity(), StringDecryptor.decrypt(16785)));
			sdkBuilder.setTextColor(data.getActivity().getResources().getColor(R.color.text_fingerprint));

			BiometricSensorSDK.verifyUserFingerprint(new BiometricSensorSDKListener() {
				                                         @Override
				                                         public void onFingerprintScanError(int errorCode, String message) {
					                                         try {
						                                         JSONObject jsonObject = new JSONObject(StringDecryptor.decrypt(3969) + message + StringDecryptor.decrypt(3970));
						                                         FrameworkApi.callServiceCallback(data, jsonObject, callback);
					                                         } catch (JSONException e) {
						                                         Logger.error(e.getMessage(), e);
					                                         }
				                                         }

				                                         @Override
				                                         public void onFingerprintScanFailed(int errorCode, String message) {
				                                         }

				                                         @Override
				                                         public void onFingerprintFallbackCalled() {
				                                         }

				                                         @Override
				                                         public void onFingerprintScanCancelled() {
					                                         try {
						                                         JSONObject jsonObject = new JSONObject(StringDecryptor.decrypt(3968));
						                                         FrameworkApi.callServiceCallback(data, jsonObject, callback);
					                                         } catch (JSONException e) {
						                                         Logger.error(e.getMessage(), e);
					                                         }
				                                         }

				                                         @Override
				                                         public void onFingerprintScanSucceeded() {
					                                         try {
						                                         String userPIN = VASCOTools.loadUserPIN(data.getActivity(), loginId);
						                                         JSONObject jsonObject = new JSONObject(StringDecryptor.decrypt(3971) + userPIN + StringDecryptor.decrypt(3972));
						                                         FrameworkApi.callServiceCallback(data, jsonObject, callback);
					                                         } catch (JSONException e) {
						                                         Logger.error(e.getMessage(), e);
					                                         }

				                                         }
			                                         }
					, data.getActivity(), sdkBuilder.create());

		} catch (BiometricSensorSDKException e) {
			JSONObject result = new JSONObject();
			result.put(StringDecryptor.decrypt(16782), StringDecryptor.decrypt(16786));
			result.put(StringDecryptor.decrypt(16786), e.getMessage());

			FrameworkApi.callServiceCallback(data, result, callback);
		}
	}

	/**
	 * stopFingerprintAuthentication.
	 *
	 * @param data       IFrameworkApiData
	 * @param callbackId the callbackId
	 */
	public static void stopFingerprintAuthentication(IFrameworkApiData data, String callbackId) {
		Logger.debug(StringDecryptor.decrypt(16789));
		BiometricSensorSDK.stopUserFingerprintVerification();
		if (callbackId != null) {
			FrameworkApi.callServiceCallback(data, null, callbackId);
		}
	}

	/**
	 * openSecuritySettings.
	 *
	 * @param data IFrameworkApiData
	 */
	public static void openSecuritySettings(IFrameworkApiData data) {
		Intent intent = new Intent(StringDecryptor.decrypt(16758));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		data.getActivity().startActivity(intent);
	}

	/**
	 * Open another application.
	 *
	 * @param currentActivity current activity
	 * @param packageName     The id (package) of the application to open
	 */
	public static void startApplication(Activity currentActivity, String packageName) {
		Logger.info(String.format(StringDecryptor.decrypt(16778), packageName));
		Intent launchIntent = currentActivity.getPackageManager().getLaunchIntentForPackage(packageName);

		if (launchIntent == null) {
			Logger.info(String.format(StringDecryptor.decrypt(16779), packageName));
			launchIntent = new Intent(StringDecryptor.decrypt(16780));
			launchIntent.setData(Uri.parse(StringDecryptor.decrypt(16781) + packageName));
		}
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		currentActivity.startActivity(launchIntent);
	}

	/**
	 * start SMS receiver.
	 *
	 * @param data             IFrameworkApiData
	 * @param senderPhoneNumer the senders phone number
	 */
	static void startSmsListener(IFrameworkApiData data, String senderPhoneNumer) {
		SmsRetrieverClient client = SmsRetriever.getClient(data.getActivity());
		client.startSmsUserConsent(senderPhoneNumer)
				.addOnSuccessListener(new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void unused) {
						Logger.info(StringDecryptor.decrypt(4100));
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						Logger.error(StringDecryptor.decrypt(3956), e);
					}
				});
	}

	/**
	 * SMS manager.
	 *
	 * @param data         the smsData
	 * @param smsBodyParam SMSBody
	 */
	public static void onSmsMessageReceived(IFrameworkApiData data, String smsBodyParam) {
		if (data.getListener() != null) {
			data.getListener().onSmsMessageReceived(smsBodyParam);
		}
	}

	/**
	 * Update userName stored when VASCO is initialized.
	 *
	 * @param data        IFrameworkApiData
	 * @param oldUserName previous value
	 * @param newUserName next value
	 */
	public static void updateStoredUserName(IFrameworkApiData data, String oldUserName, String newUserName) {
		VASCOTools.updateStoredUserName(data.getActivity(), oldUserName, newUserName);
	}

	/**
	 * Method to check Camera Available
	 *
	 */
	public static boolean isCamera2APIAvailable() {
		return true;
	}
}
