/*
 * Hosts the main web view with back navigation turned off, and publishes the most recently created
 * instance through getInstance. onCreate sets up the theme, layout parameters, first-start
 * progress dialog, title click handling, the web view with its touch listener, and the SMS
 * receiver. onResume registers that receiver and a keyboard layout listener, and onPause removes
 * both, so the two stay paired. An SMS consent intent is started only on listed pages and after
 * its target check, and a pattern cuts its result down to a code passed to FrameworkApi. Pages in
 * exceptionalUrls keep their scroll position on layout and configuration changes.
 */
package ind.bankingapp.android.framework.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ind.bankingapp.android.framework.DeeplinkUtil;
import ind.bankingapp.android.framework.FontUtil;
import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.OnClickListenerViewFlagged;
import ind.bankingapp.android.framework.Preferences;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.Status;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.resources.ResourceHandler;
import ind.bankingapp.android.framework.sms.SmsBroadcastReceiver;
import ind.bankingapp.android.framework.vasco.VASCOTools;
import ind.bankingapp.android.framework.webview.WebViewLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.nativebridge.StringDecryptor;

/**
 * Holds the main WebView. Backward navigation is disabled.
 */
public class MainWebViewActivity extends AbstractWebViewActivity implements SmsBroadcastReceiver.SmsReceiverListener
{
	private static final int READ_CONTACTS_REQUEST_CODE = 0;
	private static final String KEY_FONTSIZEVALUE = null;
	private static final String BOVACTIVITY_PACKAGENAME = null;
	private static final String BOVACTIVITY_CLASSNAME = null;
	private static final String USERCONSENTPROMPTACTIVITY_PACKAGENAME = null;
	private static final String USERCONSENTPROMPTACTIVITY_CLASSNAME = null;
	private static final String CALLBACK_RESTART = null;
	private static final String LOGOUT_SERVICE_NAME = null;
	/**
	 * Set at the start of each onCreate, before the data check, and returned by getInstance.
	 */
	private static MainWebViewActivity instance;

	/**
	 * Pages on which the keyboard listener does nothing and a configuration change does not scroll
	 * to the top; each is compared by exact match with the descriptor URL.
	 */
	private static ArrayList<String> exceptionalUrls = new ArrayList<>();
	/**
	 * onSmsReceived acts only while the descriptor URL equals one of these.
	 */
	private static ArrayList<String> smsSupportedUrls = new ArrayList<>();

	static {
		// Runs before the decrypt calls that fill both lists.
		StringDecryptor.initialize(MainWebViewActivity.class, 38);

		exceptionalUrls.add(StringDecryptor.decrypt(9280));
		exceptionalUrls.add(StringDecryptor.decrypt(9281));
		exceptionalUrls.add(StringDecryptor.decrypt(9282));
		exceptionalUrls.add(StringDecryptor.decrypt(9283));
		exceptionalUrls.add(StringDecryptor.decrypt(9284));
		exceptionalUrls.add(StringDecryptor.decrypt(9285));
		exceptionalUrls.add(StringDecryptor.decrypt(9286));
		exceptionalUrls.add(StringDecryptor.decrypt(9287));
		exceptionalUrls.add(StringDecryptor.decrypt(9288));
		exceptionalUrls.add(StringDecryptor.decrypt(9289));
		exceptionalUrls.add(StringDecryptor.decrypt(9290));
		exceptionalUrls.add(StringDecryptor.decrypt(9291));

		smsSupportedUrls.add(StringDecryptor.decrypt(9292));
		smsSupportedUrls.add(StringDecryptor.decrypt(9293));
	}

	/**
	 * Null until the first-start progress dialog is shown.
	 */
	private ProgressDialog dialog;
	private SmsBroadcastReceiver smsBroadcastReceiver;
	/**
	 * Kept so that onPause removes the same listener object that onResume added; each resume adds
	 * a new one.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		instance = this;

		setNavigationEnabled(false);
		setTheme(ResourceHandler.getTheme(this));
		// Full width and zero height, assigned before super.onCreate runs.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		super.onCreate(savedInstanceState);
		// When application data is not initialized, the method returns before the content view,
		// web view and SMS receiver are created.
		if (!Status.isApplicationDataInitialized()) {
			return;
		}
		showDialogOnFirstStartup();

	  setCustomTitle(this, new OnClickListenerViewFlagged() {
			@Override
			public void onClickImpl(View v)
			{
			// When the descriptor has a context button, a title tap reports that button's name to
			// the bridge listener; otherwise the tapped view's tag is passed on as the context
			// menu item.
			if(descriptorView.getContextButton() == null) {
					FrameworkApi.onContextMenuItemPressed(getFrameworkBridge(),
							(String) v.getTag());
			} else {
					getFrameworkBridge().getListener()
							.onButtonPressed(descriptorView.getContextButton().getName());
			}
			}
		});
		if (savedInstanceState == null)
		{
			Logger.info(StringDecryptor.decrypt(9305));
		}
		else
		{
			Logger.info(StringDecryptor.decrypt(9306));
			// Records in the inherited field that the activity was recreated from saved state.
			restarted = true;
		}

		setContentView(R.layout.mainwebviewjs);

		webHider = (ImageView) findViewById(R.id.webHider);

		webView = WebViewLoader.createWebView(this, pageCreated);

		// A tap whose down and up are less than 800 ms apart clears the pressed state. An up
		// before any down is ignored because downTime starts at 0. Returning false lets the
		// WebView handle the touch as usual. Each thread reads its own copy of the event, since
		// the caller recycles it. The times come from the event, so a thread's delay does not
		// change them, and an up is measured against its own down time.
		webView.setOnTouchListener(new View.OnTouchListener() {
			Long downTime = 0L;
			Long upTime = 0L;

			@Override
			public boolean onTouch(View v, MotionEvent touch) {
				final MotionEvent event = MotionEvent.obtain(touch);
				new Thread(new Runnable() {
					@Override
					public void run() {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:{
								downTime = event.getDownTime();
								break;
							}

							case MotionEvent.ACTION_UP:{
								upTime = event.getEventTime();
								if (downTime != 0L && upTime - event.getDownTime() < 800) {
									FrameworkApi.removePressedState(getFrameworkBridge());
								}
								break;
							}
						}
					}
				}).start();
				return false;
			}
		});

		smsBroadcastReceiver = new SmsBroadcastReceiver(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only request code 2 is handled, and an empty grantResults array, as on a cancelled
		// request, leaves the picker unopened.
		if (requestCode == 2)
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				// contacts permission granted -> can open contact picker now
				FrameworkApi.showContactPicker();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Each intent delivered to the running activity goes to the deeplink handler after the
		// superclass has seen it.
		DeeplinkUtil.handleDeeplink(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Registered on every resume and unregistered on every pause, as not exported from API 26
		// on.
		IntentUtils.registerApi34CompatibleReceiver(this, smsBroadcastReceiver, smsBroadcastReceiver.getIntentFilter());

		// Compare current font scale with old one
		if (isFontSizeChanged())
		{
			// The prompt appears only when this key already holds a value, but the current scale
			// is written under the key on every detected change, whether or not the prompt was
			// shown.
			String fontSizeKey = StringDecryptor.decrypt(9307);
			if (Preferences.getValue(getApplicationContext(), fontSizeKey) != null)
			{
				// Show AlertBox
				AlertDialog.Builder alert = new AlertDialog.Builder(this);

				alert.setTitle(FrameworkApi.resolve(this, StringDecryptor.decrypt(9308)));
				alert.setMessage(FrameworkApi.resolve(this, StringDecryptor.decrypt(9309)));

				alert.setPositiveButton(FrameworkApi.resolve(this, StringDecryptor.decrypt(9310)), new FontSizeChangedClickListener());
				alert.setNegativeButton(FrameworkApi.resolve(this, StringDecryptor.decrypt(9311)), new FontSizeChangedClickListener());

				// The user has to pick a button; both buttons share one listener, which acts only
				// on the positive one.
				alert.setCancelable(false);

				alert.show();
			}

			// set changed font scale
			Preferences.setValue(this, fontSizeKey, Float.toString(FontUtil.getLimitedFontScale(getApplicationContext())));
		}

		final View rootView = findViewById(R.id.mainwebview);
		// Keyboard heuristic: with a 2000 pixel root view, a height gap of 500 or more, after
		// subtracting the toolbar height when a toolbar exists, counts as keyboard shown. Added on
		// every resume and removed in onPause.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int navbarheight;
						int heightDiff;
						final View toolBarView = findViewById( R.id.id_toolbar_view);
						if (toolBarView != null) {
							navbarheight = toolBarView.getHeight();
							heightDiff = rootView.getRootView().getHeight() - rootView.getHeight() - navbarheight;
						} else {
							heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
						}

						// This check comes after the height math, so listed pages skip both the
						// scroll reset and the attribute update.
						if (exceptionalUrls.contains(descriptorView.getUrl())) {
							return;
						}

						if (heightDiff < (rootView.getRootView().getHeight() / 4)) {
							// keyboard is hidden: reset the scroll position
							try {
								webView.scrollTo(0, 0);
								// The same bridge attribute is set to false when the keyboard is
								// hidden and to true when it is shown; exceptions from either call
								// are dropped so the layout pass goes on.
								FrameworkApi.setFunctionAttribute(getFrameworkBridge(), StringDecryptor.decrypt(11263), false);
							} catch (Exception e) {
							}
						} else {

							try {
								FrameworkApi.setFunctionAttribute(getFrameworkBridge(), StringDecryptor.decrypt(11263), true);
							} catch (Exception e) {
							}
						}
					}
				});
			}
		});
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Steps on pause: notify the framework, unregister the SMS receiver, remove this resume's
		// keyboard listener, then save secure storage.
		FrameworkApi.onPause(frameworkBridge);
		unregisterReceiver(smsBroadcastReceiver);
		findViewById(R.id.mainwebview).getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
		VASCOTools.saveSecureStorage(MainWebViewActivity.this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// The two scrolls cancel out, so the horizontal offset ends where it started.
		webView.scrollBy(-1, 0);
		webView.scrollBy(1, 0);

		FrameworkApi.onConfigurationChanged(frameworkBridge);


		// Listed pages keep their scroll position, and all other pages return to the top.
		if (!exceptionalUrls.contains(descriptorView.getUrl()))
			webView.scrollTo(0, 0);
	}

	private boolean isFontSizeChanged()
	{
		float currentFontScale = FontUtil.getLimitedFontScale(getApplicationContext());

		// The current limited scale is compared, as a Float.toString string, with the stored
		// value; a missing stored value counts as a change.
		return !Float.toString(currentFontScale).equals(Preferences.getValue(this, StringDecryptor.decrypt(9296)));
	}

	/**
	 * Serves both buttons of the font prompt, and only the positive button does anything.
	 */
	private class FontSizeChangedClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int whichButton)
		{
			switch (whichButton)
			{
				// if positive button, restart the application
				case DialogInterface.BUTTON_POSITIVE:
					// restart app
					if (Status.isUserLoggedIn() && Status.isOnline(getApplicationContext()))
					{
						// A user who is logged in and online goes through a framework service
						// call; anyone else gets an immediate restart without it.
						FrameworkApi.callService(getFrameworkBridge(), StringDecryptor.decrypt(11844), null,
								StringDecryptor.decrypt(11845), null);
					}
					else
					{
						restartWithoutLogout();
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * helper method to restart the application without calling logout service
	 */
	private void restartWithoutLogout()
	{
		// Saved first because the process ends right after the restart request below.
		VASCOTools.saveSecureStorage(MainWebViewActivity.this);
		// restart app
		Intent bovActivity = new Intent();
		bovActivity.setComponent(new ComponentName(StringDecryptor.decrypt(9297), StringDecryptor.decrypt(9298)));
		// CLEAR_TOP closes any activities above the target when the target is already in the task.
		bovActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(bovActivity);
		System.gc();
		// Ends the current process right after the start request.
		System.exit(0);

	}

	public static MainWebViewActivity getInstance()
	{
		return instance;
	}

	@Override
	protected void onDestroy()
	{
		// The dialog is dismissed before the superclass destroys the activity, so it is not left
		// on a closing window.
		dismissFirstStartupDialog();
		super.onDestroy();
	}

	/**
	 * Displays a dialog (progress on first startup)
	 */
	private void showDialogOnFirstStartup()
	{
		final String FIRST_STARTUP_KEY = StringDecryptor.decrypt(9299);
		try {

			// The key is absent only until the write below, so the dialog appears once until the
			// activity's private preferences are cleared, and later starts skip it.
			if (this.getPreferences(MODE_PRIVATE).getString(FIRST_STARTUP_KEY,
					null) == null) {


				dialog = ProgressDialog.show(
						this,
						FrameworkApi.resolve(this, StringDecryptor.decrypt(9300)),
						FrameworkApi.resolve(this, StringDecryptor.decrypt(9301)),
						true);
				// save value in preferences that application was installed and opened
				this.getPreferences(MODE_PRIVATE).edit()
						.putString(FIRST_STARTUP_KEY, StringDecryptor.decrypt(9302))
						.apply();
			}
		}
		catch (IllegalArgumentException e){
			// If the dialog cannot be shown, the error is logged and startup continues.
			Logger.error(e.getMessage());
        }
	}

	/**
	 * Dismisses first startup dialog.
	 */
	public void dismissFirstStartupDialog()
	{
        try {
            // Covers both a dialog that was never shown and one that is already closed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        catch (IllegalArgumentException e){
            Logger.error(e.getMessage());
        }
	}

	@Override
	public void onSmsReceived(Intent intent) {
		// Outside the listed pages, an incoming SMS intent is ignored.
		if (!smsSupportedUrls.contains(descriptorView.getUrl())) {
			return;
		}
		if (ensureUserConsentIntentNotHarmful(intent)) {
			// The request code 112233 is matched again in onActivityResult.
			this.startActivityForResult(intent, 112233);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requires the same request code, RESULT_OK and non-null data, so a cancelled consent does
		// nothing.
		if (requestCode == 112233 && resultCode == RESULT_OK && data != null) {
			// Get SMS message content
			String message = data.getStringExtra(StringDecryptor.decrypt(9303));
			Pattern pattern = Pattern.compile(StringDecryptor.decrypt(9304));
			Matcher matcher = pattern.matcher(message);
			// Only the first match counts, and its group 1 is passed on; when nothing matches,
			// nothing is sent.
			if (matcher.find()) {
				String code = matcher.group(1);
				FrameworkApi.onSmsMessageReceived(frameworkBridge, code);
			}
		}
	}

	private boolean ensureUserConsentIntentNotHarmful(Intent intent) {
		// Resolves the component the system would start for this intent, then checks its package
		// and class against fixed names.
		ComponentName componentName = intent.resolveActivity(getPackageManager());
		boolean isExpectedComponent = false;
		if (componentName.getPackageName().equals(StringDecryptor.decrypt(9294))
			&& componentName.getClassName().equals(StringDecryptor.decrypt(9295))) {
			isExpectedComponent = true;
		}

		int flags = intent.getFlags();
		// True only when both the read and the write URI grant bits are clear.
		boolean grantsNoUriPermission = (flags & Intent.FLAG_GRANT_READ_URI_PERMISSION) == 0
			&& (flags & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) == 0;

		// the intent must resolve to the expected consent activity and must not grant URI permissions
		return isExpectedComponent && grantsNoUriPermission;
	}
}
