/*
 * Provides the shared lifecycle behavior for app screens. On creation it either restarts the app
 * through a configured entry activity, when application data is not initialized, or inflates a
 * base layout, resolves the screen's view and function descriptors from the intent URL, and builds
 * the toolbar and sidebar. Each resume runs a session-timeout check and restores subclass state,
 * then either forwards the resume to the page content through the framework bridge or only
 * notifies the bridge listener. The navigationEnabled flag is cleared at the start of create and
 * resume and gates key and back handling. Subclasses choose a JavaScript or native bridge via
 * setFrameworkApi and persist state through onActivitySave and onActivityRestore.
 */
package ind.bankingapp.android.framework.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ind.bankingapp.android.framework.ActivityLayoutRefresh;
import ind.bankingapp.android.framework.AuthorizationManager;
import ind.bankingapp.android.framework.BankingApplication;
import ind.bankingapp.android.framework.ContactPickerHandler;
import ind.bankingapp.android.framework.FontUtil;
import ind.bankingapp.android.framework.IBaseActivity;
import ind.bankingapp.android.framework.LanguageUtil;
import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.OnClickListenerFlagged;
import ind.bankingapp.android.framework.OnClickListenerViewFlagged;
import ind.bankingapp.android.framework.PageController;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.Status;
import ind.bankingapp.android.framework.dialogs.DialogCreator;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiData;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiListener;
import ind.bankingapp.android.framework.frameworkapi.JavascriptBridge;
import ind.bankingapp.android.framework.frameworkapi.NativeBridge;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorContextMenuItem;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorFunction;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorView;
import ind.bankingapp.android.framework.nativefunctiondescriptor.NativeFunction;
import ind.bankingapp.android.framework.network.HttpCommunicator;
import ind.bankingapp.android.framework.network.SessionService;
import ind.bankingapp.android.framework.sidebar.Sidebar;
import ind.bankingapp.android.framework.toolbar.Toolbar;
import ind.bankingapp.android.framework.vasco.VASCOTools;

import app.nativebridge.WindowFlagHelper;
import app.nativebridge.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for screens. Subclasses call setContentView as usual, but their layout ends up inside
 * linBase rather than replacing the base layout.
 */
public class BaseActivity extends Activity implements IBaseActivity {

	/**
	 * Created in onCreate; most lifecycle and layout methods dereference it without a null check.
	 */
	protected Toolbar toolbar = null;
	/**
	 * Parent of descriptorView. Both stay null when NativeFunction.getView finds no view for the
	 * URL, and setCustomTitle then draws nothing.
	 */
	protected DescriptorFunction descriptorFunction;	
	protected DescriptorView descriptorView;
	/**
	 * Null until a subclass calls setFrameworkApi; FrameworkApi calls made before that receive
	 * null.
	 */
	protected IFrameworkApiData frameworkBridge;
	/**
	 * Starts true but is cleared in onCreate and at every onResume, so keys and back presses are
	 * ignored until something sets it again.
	 */
	private boolean navigationEnabled;	
	protected ImageView customTitleButton;	
	boolean hasPreviousToolbar = false; //indicates whether the last function had a toolbar or not 
	private ActivityLayoutRefresh activityLayoutRefresh;	
	/**
	 * True when the intent URL, or the home URL used as its default, equals
	 * PageController.getHomeUrl().
	 */
	private boolean isHomeActivity = false;	
	/**
	 * Bundle handed to the subclass save and restore hooks. It is read from saved state under a
	 * key from StringDecryptor, and replaced with an empty Bundle when null before a hook runs.
	 */
	private Bundle activityData = null;
	private DialogCreator dialogCreator;
	private int dialogId;
	/**
	 * Last dialog passed to onPrepareDialog. onResume re-shows it or hides it, and
	 * dismissAndRemoveDialog clears it.
	 */
	private Dialog dialog;
	protected Object pageParameters;
	/**
	 * Set when the home activity gets result code 2 carrying a different URL. The next onResume
	 * consumes it and skips all of its resume-forwarding branches.
	 */
	private boolean skipOnResume;
	/**
	 * Read and then reset to true by each onPause, so setSkipOnPause(false) affects only the next
	 * pause.
	 */
	private boolean skipOnPause;
	/**
	 * True until the first onResume completes. That first resume neither calls
	 * FrameworkApi.onResume nor re-enables navigation.
	 */
	private boolean firstOnResume;
	/**
	 * Pending flag set by sendMessages() and consumed by the next onResume.
	 */
	private boolean sendMessages;
	/**
	 * Container from base_layout into which setContentView inflates subclass layouts.
	 */
	LinearLayout linBase;
	private Sidebar sidebar;

	public BaseActivity(){
		this.navigationEnabled = true;
		this.activityLayoutRefresh = new ActivityLayoutRefresh();		
		skipOnResume = false;
		skipOnPause = true;
		firstOnResume = true;
		sendMessages = false;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// FLAG_SECURE is passed as both value and mask, so the window is marked secure unless
		// debug functions are enabled.
		if (!BankingApplication.DEBUG_FUNCTIONS_ENABLED) {
		WindowFlagHelper.setWindowFlags(this.getWindow(), WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		// When application data is missing, super.onCreate still runs, because Android rejects an
		// onCreate that skips it. The activity then finishes and starts the entry activity named
		// in a string resource, using CLEAR_TOP and NEW_TASK.
		if (!Status.isApplicationDataInitialized()) {
			Logger.debug(StringDecryptor.decrypt(12870));
			super.onCreate(savedInstanceState);
			try {
				finish();

				Intent in = new Intent(this, Class.forName(this.getResources().getString(R.string.ind_bankingapp_android_framework_intentclass)));
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
				return;
			} catch (Exception e) {
				Logger.error(StringDecryptor.decrypt(12871), e);
			}
		}
		
		setNavigationEnabled(false);
								
		// No URL extra means the home page, and only in that case is the language swapped.
		String url = getIntent().getStringExtra(StringDecryptor.decrypt(12872));
		if (url == null) {
			url = PageController.getHomeUrl();

			LanguageUtil.swapLanguage(this);
		}

		String homeUrl = PageController.getHomeUrl();

		// homeUrl can be null, so the comparison is guarded before equals.
		if (homeUrl != null && homeUrl.equals(url)) {
			isHomeActivity = true;
		}
								
		LanguageUtil.setPrefLanguage(this);	

		super.onCreate(savedInstanceState);
		// super.setContentView is called directly because the overridden setContentView inflates
		// into linBase, which does not exist until base_layout is set.
		super.setContentView(R.layout.base_layout);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Must be found before any subclass setContentView call, otherwise inflation has no
		// parent.
		linBase = (LinearLayout) findViewById(R.id.linBase);

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.pageParameters = PageController.getPageParameters(this);

		// Read before the Toolbar is built.
		this.hasPreviousToolbar = PageController.getPreviousHasToolbar(this);
		this.toolbar = new Toolbar(this);

		descriptorView = NativeFunction.getView(url);
		if(descriptorView!=null)
			descriptorFunction = descriptorView.getParentFunction();

		// activityData from this bundle can be replaced again by onRestoreInstanceState, which
		// runs later.
		if (savedInstanceState != null) {
					activityData = savedInstanceState.getBundle(StringDecryptor.decrypt(12873));
		}
		sidebar = new Sidebar(this);
	    VASCOTools.registerRASPObserver(this);
	}

	@Override
	public void openOptionsMenu() {
		this.toolbar.dismissPopup();
		sidebar.open();
	}


	public void setToolbarVisible(boolean toolbarVisible) {
		this.toolbar.setToolbarVisible(toolbarVisible);
	}

	@Override
	public boolean isHasToolbar() {		
		return this.toolbar.isHasToolbar();
	}

	@Override
	public boolean isHasPreviousToolbar() {		
		return this.hasPreviousToolbar;
	}

	@Override
	public void setContentView(int viewId) {

		// Inflates into linBase so the subclass layout sits within the base layout. If the
		// inflater service is unavailable, nothing is added.
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(StringDecryptor.decrypt(12884));
		if (inflater != null) {
			inflater.inflate(viewId, linBase);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 2 on the home activity, carrying a URL different from the home URL,
		// sets skipOnResume.
		if (this.isHomeActivity() && resultCode == 2) {
			String KEY_URL = StringDecryptor.decrypt(12863);
			//resuming a new home page
			if (data != null && data.getStringExtra(KEY_URL) != null && !data.getStringExtra(KEY_URL).equals(PageController.getHomeUrl())) {
				skipOnResume = true;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		// PageController sees every result before the request-specific handling below.
		PageController.handleOnActivityResult(this, resultCode, data);
		// For request 1111, RESULT_OK stores a JSON object holding a name string and a boolean as
		// a function attribute, and RESULT_FIRST_USER removes that attribute.
		if (requestCode == 1111) {
			String KEY_ATTRIBUTE = StringDecryptor.decrypt(12864);
			if (resultCode == RESULT_OK) {
				String KEY_NAME = StringDecryptor.decrypt(12865);
				String name = data.getStringExtra(KEY_NAME);
				String KEY_RAND = StringDecryptor.decrypt(12866);
				Boolean rand = data.getBooleanExtra(KEY_RAND, false);
				JSONObject attributeValue = new JSONObject();
				try {
					attributeValue = new JSONObject();
					attributeValue.put(KEY_NAME, name);
					attributeValue.put(KEY_RAND, rand);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				FrameworkApi.setFunctionAttribute(getFrameworkBridge(), KEY_ATTRIBUTE, attributeValue);
			}

			if (resultCode == RESULT_FIRST_USER) {
				FrameworkApi.removeFunctionAttribute(getFrameworkBridge(), KEY_ATTRIBUTE);
			}
		}
		// Every result is also passed to the contact picker handler, which receives the request
		// code to decide for itself.
		ContactPickerHandler.handleContactPicker(requestCode, resultCode, data,getFrameworkBridge());
	}

	public static void hideTitleProgress(Activity activity) {
		// Both progress helpers do nothing when the activity has no titleProgress view.
		ProgressBar progress = (ProgressBar) activity.findViewById(R.id.titleProgress);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}

	public static void showTitleProgress(Activity activity) {
		ProgressBar progress = (ProgressBar) activity.findViewById(R.id.titleProgress);
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the custom title bar: back button, title or logo, and a header button area filled
	 * with a context button, or with a default context-menu icon followed by a submenu button.
	 */
	public void setCustomTitle(final BaseActivity baseActivity, final View.OnClickListener onClickListener) {
		
		final View.OnClickListener flaggedListener;
		// Listeners that are not already OnClickListenerFlagged are wrapped in an
		// OnClickListenerViewFlagged that delegates to them. The header icons get the wrapped
		// listener, while the context button further down gets the raw one.
		if(!(onClickListener instanceof OnClickListenerFlagged)) {
			flaggedListener = new OnClickListenerViewFlagged() {

				
				@Override
				public void onClickImpl(View v) {
					onClickListener.onClick(v);
				};
			};
		} else {
			flaggedListener = onClickListener;
		}

		DescriptorFunction descriptorFunction = baseActivity.descriptorFunction;
		DescriptorView descriptorView = baseActivity.descriptorView;

		// Returns before touching any view when either descriptor on the passed activity is
		// missing.
		if(descriptorFunction == null || descriptorView == null) {
			return;
		}

		final TextView title = (TextView) baseActivity.findViewById(R.id.functionTitle);
	
		View logo = baseActivity.findViewById(R.id.titlebarLogo);
		ImageView backButton = (ImageView) baseActivity.findViewById(R.id.titlebarBackButton);

		// Only show the back button if this is not the home activity and the descriptor allows it.
		if (!descriptorView.getUrl().equals(StringDecryptor.decrypt(12885)) && !this.isHomeActivity() && this.descriptorView.isShowBackButton()) {
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		} else {
			backButton.setVisibility(View.GONE);
		}

		// The view title falls back to the function title. If both are null, the logo is shown
		// instead of the title.
		String decriptorViewTitle = descriptorView.getTitle();
		if (decriptorViewTitle == null) {
			decriptorViewTitle = descriptorFunction.getTitle();
		}
		if (decriptorViewTitle != null) {
			final RelativeLayout titleBar = (RelativeLayout) baseActivity.findViewById(R.id.customTitle);
			title.setVisibility(View.VISIBLE);
			title.setText(decriptorViewTitle);
			// On each layout pass, text size = 0.45 × bar height × min(1, width / height / 8.18).
			// For a 720×132 px bar, 720/132 ≈ 5.45 and 5.45/8.18 ≈ 0.667, giving about 39.6 px.
			// The listener is never removed.
			titleBar.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							double height = titleBar.getHeight();
							double width = titleBar.getWidth();
							double ratio = width / height / (8.18d);
							if (ratio > 1) {
								ratio = 1;
							}
							title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.45d * height * ratio));
						}
					});
			logo.setVisibility(View.INVISIBLE);
		} else {
			title.setVisibility(View.INVISIBLE);
			logo.setVisibility(View.VISIBLE);
		}
		LinearLayout buttonLayout = (LinearLayout) baseActivity.findViewById(R.id.buttonContainer);
		// Cleared first so that repeated calls do not stack header buttons.
		buttonLayout.removeAllViews();

		LinearLayout.LayoutParams headerButtonsLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		headerButtonsLayoutParams.gravity = Gravity.CENTER_VERTICAL;

		// A context button takes priority and returns early, so no context-menu icon or submenu
		// button is added.
		if(descriptorView.getContextButton() != null) {
			final float scale = baseActivity.getResources().getDisplayMetrics().density;
			Button contextButton = new Button(baseActivity);
			contextButton.setText(descriptorView.getContextButton().getTitle());
			contextButton.setTypeface(null, Typeface.BOLD);
			contextButton.setGravity(Gravity.CENTER_VERTICAL);
			contextButton.setTextColor(Color.WHITE);

			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
					0xFFAF3F82,0xFFAF3F82, 0xFF93316C,0xFF772356, 0xFF5B1540,0xFF3F072A
			});

			// Converts dp to px with rounding. At density 2.0, 5 dp gives (int) 10.5 = 10 px for
			// the corner radius and vertical padding.
			int dpAsPixels = (int) (5*scale + 0.5f);
			gd.setCornerRadius(dpAsPixels);
			gd.setStroke(1, 0xFF000000);
			contextButton.setBackground(gd);

			// 15 dp, which is 30 px at density 2.0; the right margin below is 2 dp, which is 4 px.
			int horizontalPadding = (int) (15*scale + 0.5f);
			contextButton.setPadding(horizontalPadding, dpAsPixels, horizontalPadding, dpAsPixels);

			headerButtonsLayoutParams.rightMargin = (int) (2*scale + 0.5f);

			contextButton.setLayoutParams(headerButtonsLayoutParams);

			contextButton.setClickable(true);
			contextButton.setOnClickListener(onClickListener);
			buttonLayout.addView(contextButton);
			return;

		} else if (descriptorView.getContextMenu() != null) {
			DescriptorContextMenuItem item = null;

			// The loop has no break, so if several items are marked default, the last one wins.
			for (DescriptorContextMenuItem cmItem : descriptorView.getContextMenu().getContextMenuItems()) {
				if (cmItem.isDefault()) {
					item = cmItem;
				}
			}
			if (item != null) {
				// The default icon is added only if the user holds the item's authority. Its tag
				// carries the item name for the shared listener, and it becomes the custom title
				// button.
				if(AuthorizationManager.hasAuthorization(item.getAuthority())) {
					ImageView headerButton = new ImageView(baseActivity);
					headerButton.setBackground(null);
					headerButton.setImageResource(item.getHeaderIcon());

					headerButton.setTag(item.getName());
					headerButton.setOnClickListener(flaggedListener);
					headerButton.setContentDescription(this.getString(R.string.hamburger_button_content_description));
					buttonLayout.addView(headerButton);
					baseActivity.setCustomTitleButton(headerButton);

					ImageView headerSeparator = new ImageView(baseActivity);
					headerSeparator.setLayoutParams(headerButtonsLayoutParams);
					headerSeparator.setImageResource(R.drawable.header_separator);
					buttonLayout.addView(headerSeparator);
				}
			}
			// The submenu button is skipped only when default items are not to be added and the
			// menu has no items.
			if (!descriptorView.getContextMenu().isAddDefaultContextMenuItems()) {
				if(descriptorView.getContextMenu().getContextMenuItems().size() <= 0) {
					return;
				}
			}
		}

		// The submenu button is reached when there is no context button and the check above did
		// not return, including when the view has no context menu at all.
		ImageView headerButton = new ImageView(baseActivity);
		headerButton.setBackground(null);

		headerButton.setImageResource(R.drawable.header_submenu_selector);

		headerButton.setClickable(true);
		headerButton.setFocusable(true);
		headerButton.setOnClickListener(flaggedListener);
		headerButton.setContentDescription(this.getString(R.string.hamburger_button_content_description));

		buttonLayout.addView(headerButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}


	/**
	 * Called when the window gains or loses focus, e.g. when dropdowns are shown.
	 * 
	 * @param hasFocus True if this Window and its decor view have focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Check for a session timeout whenever the window regains focus
		if (hasFocus && this.isTimedOut()) {

			Logger.debug(StringDecryptor.decrypt(12883));
		}
	}

	protected boolean isTimedOut() {
		// The first branch applies when the network status is DEFAULT, checkSessionTimeout(0) is
		// false and a user is logged in. The second applies when there is no session object and
		// the view needs an authority; a screen without a view descriptor needs none. Both re-enable
		// navigation and clear firstOnResume as side effects.
		if (HttpCommunicator.getNetworkStatus() == HttpCommunicator.NetworkStatus.DEFAULT &&  !HttpCommunicator.checkSessionTimeout(0) && Status.isUserLoggedIn()) {
					Logger.debug(StringDecryptor.decrypt(12861));
			// Returning true tells onResume to stop before starting SessionService.
			HttpCommunicator.sessionSwap(this);
			firstOnResume = false;
			setNavigationEnabled(true);
			return true;
		} else if (HttpCommunicator.getNetworkStatus() == HttpCommunicator.NetworkStatus.NOSESSIONOBJECT && this.descriptorView != null && this.descriptorView.getAuthority() != null) {
					Logger.debug(StringDecryptor.decrypt(12862));

			FrameworkApi.loggedOut(this);			
			//navigate to initial page upon logout
			FrameworkApi.goToHomeView(this);
			firstOnResume = false;
			setNavigationEnabled(true);
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		// Navigation stays disabled during the whole resume and is re-enabled at the end only on
		// resumes after the first.
		setNavigationEnabled(false);

		DescriptorView descriptorView = this.descriptorView;
		if (descriptorView != null) {
			Logger.debug(StringDecryptor.decrypt(12878) + descriptorView.getUrl());
		}

		PageController.setLastFunction(this);

		// Language and layout refresh happen before super.onResume; the toolbar work happens after
		// it.
		layoutChangeActivity();

		super.onResume();

		this.toolbar.setActive(true);

		layoutChangeContextMenu();

		this.toolbar.updateToolbarSelection();		

		if(activityData == null) {
			activityData = new Bundle();
		}

		// The subclass restore hook always receives a non-null Bundle, which may be empty.
		onActivityRestore(activityData);

		// Stop here when the session has timed out
		if (this.isTimedOut()) {

			// On timeout the dialog is hidden, not dismissed, so the dialog field still refers to
			// it.
			if(this.dialog != null && dialog.isShowing()) {				
				dialog.hide();
			}

			return;
		}

		SessionService.start(this);

		// Only one of these branches runs. The onResume callback reaches page content only when no
		// skip, dialog, communication or session dialog applies and this is not the first resume.
		if(skipOnResume) { // activity was resumed due to a navigation or otherwise ignorable event							
			skipOnResume = false;
		}
		else if(this.dialog != null && dialog.isShowing()) {			
			Logger.debug(StringDecryptor.decrypt(12879));						
			onResumeWithoutCallback();
			// The dialog is hidden and shown again rather than left as it was, and the page gets
			// the no-callback notification instead.
			dialog.hide();
			dialog.show();
		}
		else if (HttpCommunicator.getNetworkStatus() == HttpCommunicator.NetworkStatus.COMMUNICATING || HttpCommunicator.getNetworkStatus() == HttpCommunicator.NetworkStatus.SHOWCOMMUNICATIONERROR) {
			// Ignore java onResume when communication is in progress
			Logger.debug(StringDecryptor.decrypt(12881));
			onResumeWithoutCallback();
		}
		else if(SessionService.showingDialog) {
					Logger.debug(StringDecryptor.decrypt(12880));			
			onResumeWithoutCallback();
		}
		else if(!firstOnResume){
			//call OnResume to get page controller and content views to act on this event accordingly
			FrameworkApi.onResume(getFrameworkBridge());
		}

		//send pending messages to the page content
		if(sendMessages) {					
			// Pending messages are sent whichever branch ran above, but not after a timeout.
			FrameworkApi.sendMessagesToPageContent(getFrameworkBridge());
			sendMessages=false;
		}

		// Navigate to next function after other calls are processed.
		PageController.navigateToNewFunction(this);

		if(firstOnResume) {
			firstOnResume = false;
		}
		else {
			setNavigationEnabled(true);
		}
	}	

	//notifies the bridge's listener of a resume without the onResume callback
	private void onResumeWithoutCallback() {
		// Nothing happens if no bridge has been set or it has no listener.
		IFrameworkApiData jsBridge = this.getFrameworkBridge();
		if(jsBridge != null) {
			IFrameworkApiListener listener = jsBridge.getListener();
			if(listener != null) {
				listener.onResumeWithoutCallback();
			}
		}
	}


	@Override
	protected void onPause() {
		// Locks on the class, so pauses and configuration changes of all BaseActivity instances
		// are serialized against each other.
		synchronized (BaseActivity.class) {
			super.onPause();

			this.toolbar.setActive(false);
			// The toolbar is deactivated and may finish this activity before the page is told
			// about the pause.
			this.toolbar.finishIfNeeded(this);

			FrameworkApi.onPause(getFrameworkBridge());

			// When skipOnPause is true (the default), the listener gets a resume-without-callback
			// notification right after the pause is forwarded.
			if(skipOnPause) {
						Logger.debug(StringDecryptor.decrypt(12876));				
				onResumeWithoutCallback();	
			}
			skipOnPause = true;

			// Stopped on every pause and started again on a resume that is not timed out.
			SessionService.stop();			
		}
	}
	
	@Override
	public void sendMessages() {
		sendMessages = true;
	}

	public void setSkipOnPause(boolean val) {
		skipOnPause = val;
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);

		if(state != null) {
			// Overrides any bundle read in onCreate. It becomes null when no bundle was saved
			// under the key.
			activityData = state.getBundle(StringDecryptor.decrypt(12877));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if(activityData == null) {
			activityData = new Bundle();
		}

		// The save hook runs on a non-null Bundle. An empty result is not stored, so on restore
		// activityData is null and onResume creates a fresh one.
		this.onActivitySave(activityData);

		//only store if not empty
		if(activityData!= null && !activityData.isEmpty()) {

			outState.putBundle(StringDecryptor.decrypt(12882), activityData);
		}		
	}

	@Override
	public boolean isHomeActivity() {
		return this.isHomeActivity;
	}



	@Override
	public DescriptorFunction getDescriptorFunction() {
		return this.descriptorFunction;
	}

	@Override
	public DescriptorView getDescriptorView() {
		return this.descriptorView;
	}

	protected void setFrameworkApi(IFrameworkApiListener frameworkApiListener, Activity activity) {
		//default use javascript
		setFrameworkApi(frameworkApiListener, activity, false);
	}

	/**
	 * Must be called before lifecycle or key events need the bridge. The choice here decides which
	 * of the two typed getters below can be used.
	 */
	protected void setFrameworkApi(IFrameworkApiListener frameworkApiListener, Activity activity,boolean useNativeBridge) {
		if(useNativeBridge) {
			this.frameworkBridge = new NativeBridge(frameworkApiListener, activity);
		}
		else {
			this.frameworkBridge = new JavascriptBridge(frameworkApiListener, activity);
		}
	}


	@Override
	public IFrameworkApiData getFrameworkBridge() {
		return this.frameworkBridge;
	}

	public NativeBridge getNativeFrameworkBridge() {
		// Throws ClassCastException if a JavascriptBridge was chosen; the getter below does the
		// same for a NativeBridge.
		return (NativeBridge) this.frameworkBridge;
	}

	public JavascriptBridge getJavascriptFrameworkBridge() {
		return (JavascriptBridge) this.frameworkBridge;
	}	


	@Override
	public ActivityLayoutRefresh getActivityLayoutRefresh() {
		return this.activityLayoutRefresh;
	}

	@Override
	public void layoutChanged() {
		// Posted to linBase so the refresh runs on the UI thread after the current work. The
		// context menu is refreshed only for logged-in users.
		this.linBase.post(new Runnable() {

			@Override
			public void run() {
				layoutChangeActivity();
				if (Status.isUserLoggedIn()) layoutChangeContextMenu();
			}
		});
	}

	protected void layoutChangeActivity() {

		LanguageUtil.setPrefLanguage(this);

		// The refresh flag is reset so a refresh is applied only once per request.
		if (this.activityLayoutRefresh.isNeedRefreshActivity()) {
			activityLayoutRefresh.setUpdatedActivity();
		}
	}

	protected void layoutChangeContextMenu() {
		DescriptorView descriptorView = this.descriptorView;
		if (descriptorView != null) {	
			// The toolbar is added only when the descriptor shows it, but its visibility is set
			// either way.
			if(descriptorView.isShowToolbar()) {
				this.toolbar.addToolbar();
			}
			setToolbarVisible(descriptorView.isShowToolbar());
			this.toolbar.resizeToolbarItems();
		}
	}

	@Override
	public ImageView getCustomTitleButton() {
		return this.customTitleButton;
	}

	@Override
	public void setCustomTitleButton(ImageView customTitleButton) {
		this.customTitleButton = customTitleButton;
	}

		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With navigation disabled, every key is consumed here and never reaches super.
		if (!isNavigationEnabled()) return true;

		String keyAction = null;
		// Menu and search keys are forwarded to the page as named actions, and the key is still
		// passed to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			keyAction = StringDecryptor.decrypt(12875);
			break;
		case KeyEvent.KEYCODE_SEARCH:
			keyAction = StringDecryptor.decrypt(12874);
			break;
		}

		if (keyAction != null) {
			FrameworkApi.onButtonPressed(getFrameworkBridge(), keyAction);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// An open sidebar absorbs the back press. Otherwise, back goes to the page only when
		// navigation is enabled and no request is in flight; in any other case it is logged and
		// dropped.
		if(sidebar.isOpen()) {
			sidebar.toggle();
		}
		else if (isNavigationEnabled() &&
				!HttpCommunicator.getNetworkStatus().equals(HttpCommunicator.NetworkStatus.COMMUNICATING)) {
			FrameworkApi.onButtonPressed(getFrameworkBridge(), StringDecryptor.decrypt(12867));
		}
		else {
					Logger.debug(StringDecryptor.decrypt(12868));
		}
	}


    public void onBackPressedNativeImplementation(){
        // Native back navigation is also gated on navigationEnabled but ignores the network
        // status.
        if(isNavigationEnabled()) {
            PageController.navigateBack(this);
        }
        else {
                        Logger.debug(StringDecryptor.decrypt(12869));
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A finishing activity skips the toolbar work and the class lock.
		if (isFinishing()) {
			super.onConfigurationChanged(newConfig);
			return;
		}
		synchronized (BaseActivity.class) {
			// Perform the configuration changes of the content view
			this.toolbar.updatePosition();
			super.onConfigurationChanged(newConfig);
			// Perform the configuration changes of the toolbar
			this.toolbar.resizeToolbarItems();
		} 
	}

	@Override
	public void setNavigationEnabled(boolean navigationEnabled) {
		this.navigationEnabled = navigationEnabled;
	}

	@Override
	public boolean isNavigationEnabled() {
		return navigationEnabled;
	}

	protected void onActivityRestore(Bundle activityData) {
		//override to restore
	}

	protected void onActivitySave(Bundle activityData) {
		//override to save
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Works with the framework's id-based dialog API. Without a creator, no dialog is produced
		// for any id.
		if(this.dialogCreator == null) {
			return null;
		}

		return this.dialogCreator.onCreateDialog();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {   
		// The dialog and id are recorded even when there is no creator, so onResume and onDestroy
		// can find the dialog later.
		this.dialog = dialog;
		this.dialogId = id;

		if(this.dialogCreator == null) {
			return;
		}

		this.dialogCreator.onPrepareDialog(dialog);
	}

	@Override
	public void showDialog(final int id, DialogCreator dialogCreator) {
		// Does nothing once finishing. The creator is stored immediately, and showDialog(id) runs
		// on the UI thread with any exception discarded.
		if (isFinishing()) return;
		this.dialogCreator = dialogCreator;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					showDialog(id);
				} catch(Exception e) {} //ignore
			}
		});
	}

	@Override
	public synchronized void dismissAndRemoveDialog(final int id) {
		// Returns at once unless the tracked dialog is currently showing. Removal runs on the UI
		// thread, and both fields are cleared afterwards even if removeDialog throws.
		if(this.dialog == null || !dialog.isShowing()) {
			return;
		}
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					removeDialog(id);
				} catch (Exception e) {
					Logger.warn(StringDecryptor.decrypt(12312), e);
				}
				BaseActivity.this.dialog = null;
				BaseActivity.this.dialogCreator = null;
			}
		});
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// dismissAndRemoveDialog only acts if the dialog is still showing, so a hidden dialog is
		// left in place.
		if (this.dialog != null) {
			this.dismissAndRemoveDialog(dialogId);
		}
	}

	@Override
	protected void attachBaseContext(Context newBase)
	{
		// Set font scale
		super.attachBaseContext(newBase);

		// Copies the base configuration with fontScale replaced by FontUtil's limited value.
		// applyOverrideConfiguration must be called before the activity's resources are first
		// used, which is why it is done here.
		Configuration overrideConfiguration = new Configuration(newBase.getResources().getConfiguration());

		// Update the font scale for this context
		overrideConfiguration.fontScale = FontUtil.getLimitedFontScale(newBase);

		// Set the modified configuration to the context
		applyOverrideConfiguration(overrideConfiguration);
	}
}
