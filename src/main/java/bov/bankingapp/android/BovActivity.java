/*
 * Prepares the launch screen and then hands over to the parent activity's onCreate: it secures the
 * window, installs the splash screen, parses any VASCO notification and deeplink from the intent,
 * seeds a stored font scale and registers a JavaScript bridge. A notification parsed at launch is
 * kept in notificationMessage and handled only after startApplication, while one arriving through
 * onNewIntent is handled at once. A local broadcast, listened for between onCreate and onDestroy,
 * makes the activity drop its login state, start a named activity and end the process.
 */
package bov.bankingapp.android;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.splashscreen.SplashScreen;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ind.bankingapp.android.framework.BankingApplication;
import ind.bankingapp.android.framework.DeeplinkUtil;
import ind.bankingapp.android.framework.FontUtil;
import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.Preferences;
import ind.bankingapp.android.framework.ScopeManager;
import ind.bankingapp.android.framework.activity.ActivatorActivity;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.JavascriptBridge;
import ind.bankingapp.android.framework.frameworkapi.JavascriptObject;
import ind.bankingapp.android.framework.vasco.VASCOTools;

import app.nativebridge.StringDecryptor;
import app.nativebridge.WindowFlagHelper;

public class BovActivity extends ActivatorActivity {

	// Filled in by the string decryptor when the class is initialized
	private static final String BOVACTIVITY_CLASSNAME = null;
	private static final String BOVACTIVITY_PACKAGENAME = null;
	private static final String KEY_FONTSIZEVALUE = null;

	private String notificationMessage;

	static {
		StringDecryptor.initialize(BovActivity.class, 362);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!BankingApplication.DEBUG_FUNCTIONS_ENABLED) {
			// Debug builds skip this, so their window can still be captured; otherwise FLAG_SECURE
			// is passed as both value and mask so only that flag changes.
			WindowFlagHelper.setWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		// The splash screen has to be installed before super.onCreate runs.
		SplashScreen.installSplashScreen(this);
		notificationMessage = VASCOTools.parseVASCONotificationContent(getIntent());
		Logger.debug(StringDecryptor.decrypt(11444));
		DeeplinkUtil.handleDeeplink(getIntent());
		LocalBroadcastManager.getInstance(this).registerReceiver(restartReceiver, new IntentFilter(StringDecryptor.decrypt(11445)));
		// The font scale is written only when no value is stored yet, so a value already saved is
		// kept; it is stored as the text of a float.
		final String fontSizeKey = StringDecryptor.decrypt(11446);
		if (Preferences.getValue(this, fontSizeKey) == null) {
			Preferences.setValue(this, fontSizeKey, Float.toString(FontUtil.getLimitedFontScale(getApplicationContext())));
		}

		JavascriptBridge.addJavaScriptBridge(StringDecryptor.decrypt(11447), BovJavascriptBridge.class);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void startApplication() {
		Logger.debug(StringDecryptor.decrypt(11449) + FrameworkApi.getDeviceInformation(this).toString());

		super.startApplication();

		// A notification from the launch intent waits until the parent's startApplication has
		// finished.
		if (notificationMessage != null)
			processVASCONotification();
	}

	private final BroadcastReceiver restartReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			restartWithLogout();
		}
	};

	/**
	 * Clears the logged-in state and authorization data, asks for a named activity with CLEAR_TOP,
	 * and then ends the current process with System.exit, so no further code here runs after the
	 * start request.
	 */
	private void restartWithLogout() {
		Intent restartIntent = new Intent();
		restartIntent.setComponent(new ComponentName(StringDecryptor.decrypt(11442), StringDecryptor.decrypt(11443)));
		restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		FrameworkApi.loggedOut(this);
		FrameworkApi.setAuthorizationData(null);
		startActivity(restartIntent);
		System.gc();
		System.exit(0);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(restartReceiver);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent overwrites any pending notification; when it carries none the result is
		// null and processVASCONotification does nothing.
		notificationMessage = VASCOTools.parseVASCONotificationContent(intent);
		processVASCONotification();
		Logger.debug(StringDecryptor.decrypt(11448));
		DeeplinkUtil.handleDeeplink(intent);
	}

	/**
	 * Processes a pending VASCO notification.
	 */
	private void processVASCONotification() {
		// The message is always published to the scope first; whether a view loads with an extra
		// argument, or a different view loads and the message is cleared, depends on whether its
		// transaction data is encrypted.
		if (notificationMessage != null) {
      final String KEY_JSONATTR = StringDecryptor.decrypt(11436);
			JavascriptObject notificationObject = JavascriptObject.createFromJavaObject(notificationMessage);
			final String scopeName = StringDecryptor.decrypt(11437);
			ScopeManager.setFunctionAttribute(scopeName, KEY_JSONATTR, notificationObject);

			boolean transactionDataEncrypted = VASCOTools.isTransactionDataEncrypted(this, notificationMessage, true);
			final String notificationView = StringDecryptor.decrypt(11438);
			if (transactionDataEncrypted) {
				final String KEY_NOTIFYDATA = StringDecryptor.decrypt(11439);
				ScopeManager.setFunctionAttribute(scopeName, KEY_NOTIFYDATA, JavascriptObject.createFromJavaObject(notificationView));
				FrameworkApi.loadView(this, StringDecryptor.decrypt(11440), null);
				// Cleared only on the encrypted path, so a later startApplication does not handle
				// this message again; on the other path it stays set.
				notificationMessage = null;
			}
			else {
				FrameworkApi.loadView(this, notificationView, StringDecryptor.decrypt(11441));
			}
		}
	}

}
