/*
 * Static navigation that opens pages by URL and walks back down the activity stack using result
 * codes. navigateToPage looks up the page's DescriptorView and checks authorization, showing a
 * denial dialog in public mode or redirecting to the login URL otherwise. It then starts the class
 * chosen by getUrlClass. Backward moves set a result code on the finishing activity and call
 * navigateBack, and handleOnActivityResult in the activity below reads that code to keep
 * unwinding, open a pending page, restart, exit or return from login. Static fields such as
 * startingUrl, lastFunction and the newFunction trio carry requests across these steps, and
 * initPages must run before the URL getters return anything.
 */
package ind.bankingapp.android.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import ind.bankingapp.android.framework.activity.BaseActivity;
import ind.bankingapp.android.framework.activity.DialogWebViewActivity;
import ind.bankingapp.android.framework.activity.MainWebViewActivity;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.JavascriptObject;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorView;
import ind.bankingapp.android.framework.nativefunctiondescriptor.NativeFunction;

import java.util.HashMap;

import app.nativebridge.StringDecryptor;

public 	class PageController 
			{
			public static final String	INTENT_EXTRA_NAME_URL = null;

	public static final String	INTENT_EXTRA_PREVIOUS_HAS_TOOLBAR = null;
				public static final String
			INTENT_EXTRA_VIEW_URL = null;
								public static final String
			INTENT_EXTRA_RESTARTED = null;
								public static final String	INTENT_EXTRA_NAME_PARAMETERS = null;

			
											public 	static abstract interface
			IntentInterface {
				public abstract void
			addIntentExtra(Intent intent);
								}
			
		static
						{
				StringDecryptor.initialize
						(PageController
				.class,
					330);
								}

			public static final int RESULT_NAVIGATE_EXIT = 0;
		
	public static final int RESULT_NAVIGATE_BACK_TO_VIEW = 0;
				
	public static final int RESULT_NAVIGATE_TO_HOME = 0;
		
			public 	static final int RESULT_NAVIGATE_RESTART = 0;
			
		public static final int RESULT_NAVIGATE_START_AFTER_LOGIN = 0;
		
	private static String homeUrl;
	public static String getHomeUrl	() 
			{
		return
		homeUrl;
		}

		private 	static String loginUrl;
	
		public static String getLoginUrl
						()
						{
		return
		loginUrl;
		}
	
					private static String	logoutUrl;
	
	public static String getLogoutUrl() 
		{
		return
		logoutUrl;
		}

		private static boolean
			publicMode;

	
		public 	static boolean isPublicMode	() 
		{
	return
				PageController.publicMode
	;
	}
	
			public static void
	initPages
		(Context context) 
							{
			homeUrl =
			context
		.getResources
	()
			.getString
										(R.string.ind_bankingapp_android_framework_main_function_home_url);
			// A resource equal to this looked-up string means the URL is not configured, and the
			// matching getter then returns null. The home, login and logout URLs are all checked
			// this way.
			String nullKey = StringDecryptor.decrypt(5523);
		if (nullKey.equals(homeUrl))
							{
		homeUrl =
		null;
						}
						loginUrl =
	context
							.getResources
							()
				.getString
					(R.string.ind_bankingapp_android_framework_main_function_login_url);
						
										if (nullKey.equals
					(loginUrl)) 
					{
					loginUrl =
												null;
						}
								logoutUrl =
		context.getResources
		()
		.getString
								(R
				.string.ind_bankingapp_android_framework_main_function_logout_url);
		if (nullKey.equals
	(logoutUrl))
						{
							logoutUrl =
					null;
		}

			// navigateToPage uses this to decide whether an unauthorized page shows a denial
			// dialog (public mode) or sends the user to login.
			PageController.publicMode =
						context.getResources
	().
		getBoolean
									(R
									.bool
							.ind_bankingapp_android_framework_allow_public_mode);

			// Only Help and Settings use this feature
			transitionType
				.put
									(context
														.getResources
													()
								.getString
										(R.string.ind_bankingapp_android_framework_main_function_help_url),
									HORIZONTAL);
		String settingsUrl =
		context
				.getResources
			()
		.getString
																(R
											.string.ind_bankingapp_android_framework_main_function_settings_url);
					transitionType
		.put
	(settingsUrl,
	HORIZONTAL);
			}
				
			/**
			 * Maps a page URL to an animation type. Only HORIZONTAL is acted on, and URLs not in
			 * the map get no custom animation.
			 */
			private static HashMap<String, Integer> transitionType =
		new HashMap
									<String, Integer>();

	private static final int HORIZONTAL = 1;

	/**
	 * Set when an unauthorized page forces a login, so that page can be opened once login
	 * completes.
	 */
	public static String urlToNavigateAfterLoggedIn
		= null
		;

						public static String getUrlToNavigateAfterLoggedIn() {
		return
	urlToNavigateAfterLoggedIn;
	}

			
			public static void
			setUrlToNavigateAfterLoggedIn(String url)
			{
													PageController.urlToNavigateAfterLoggedIn =
				url;
			}
			
	/**
	 * Set to the URL opened as a first page; navigateBack uses it to open home when that page is
	 * left.
	 */
	public static String startingUrl
	= null;

			public static void navigateToPage(Activity activity, String url, Object parameters) {
		// Any parameter object is reduced to its trimmed toString text before it is put in the
		// intent.
		String params = parameters == null ? null : parameters.toString().trim();
		PageController
			.navigateToPage
				(activity,
	url,
			params);
							}

		public static void navigateToPage(Activity activity, String url, String parameters) {
			navigateToPage
										(activity, url, parameters, false, null);
			}

		
							/**
	 * @param intentInterface default {@code null}
	 * @return {@code false} if the user is denied access
	 */
			public static boolean navigateToPage
			(final Activity activity, String url, String parameters, 
				boolean firstPage, IntentInterface intentInterface)
			{
					if (activity instanceof BaseActivity)
			{
		((BaseActivity) activity)
	.setSkipOnPause
					(false);
							}

	DescriptorView dv = NativeFunction.getView
				(url);

	// Unknown URLs skip every access check, and getUrlClass then returns null for them, so nothing
	// is started.
	if (dv !=
							null) 
					{
		/**
					 * User access
		 */
							if (isPublicMode
						()) 
			{
		// In public mode an unauthorized page is never opened. The dialog's back button and
		// cancelling it both call navigateBack on the current activity, and false tells the caller
		// that access was denied.
		if 
	(!AuthorizationManager.hasAuthorization
		(dv.getAuthority()))
								{
	String title =
	FrameworkApi
		.resolve
		(activity,
			StringDecryptor.decrypt(5530));

		String message =
							FrameworkApi
		.resolve
								(activity,
	StringDecryptor.decrypt(5531));

				String back =
						FrameworkApi
		.resolve
						(activity, StringDecryptor.decrypt(5532));

		new AlertDialog.Builder
										(activity)
				.setTitle
				(title)
	.setMessage
	(message)
							.setNegativeButton
							(back,
	new DialogInterface.OnClickListener
	() {
						@Override
			public void onClick
							(DialogInterface dialog,
		int which) 
						{
	PageController.navigateBack
	(activity);
		}
					}).setCancelable
				(true).setOnCancelListener
				(new DialogInterface.OnCancelListener()
					{
		@Override

					public void onCancel
	(
	DialogInterface
		dialog)
						{
		PageController.navigateBack
		(activity);
			}
				})

	.show
	();

		return
	false;
								}
		}
		else if
	(!AuthorizationManager.hasAuthorization
	(dv.getAuthority())) 
						{
	// Outside public mode, the target is remembered and login is opened instead. A first page
	// starts login directly, while a deeper page goes through navigateToNewFunction, which routes
	// the request via the home activity.
	setUrlToNavigateAfterLoggedIn
								(url);
			if 
	(firstPage) 
					{
				// Navigate to login.
							PageController.navigateToPage
										(activity,
							getLoginUrl
									()
														,
		null);
	}
						else
								{
	PageController.navigateToNewFunction
	(activity,
									getLoginUrl
															(),

			null);
	}
			return
						true;
						}
		}

			// A first page becomes startingUrl. Otherwise the home URL is handed to navigateToHome
			// rather than started as a new activity.
			if 
		(firstPage)
								{
			PageController.startingUrl =
												url;
			}
						else if (getHomeUrl() != null && getHomeUrl()
		.equals
			(url))
					{
		navigateToHome
	(activity);
				return
	true;
							}

	Intent intent =
		null;

		Class<?> urlCls =
	getUrlClass(url);

							if (urlCls
		!=
	null)
						{
					// The URL and the parameter string travel as intent extras under looked-up
					// keys.
					intent =
					new Intent
													(activity.getApplicationContext(),
										urlCls)
		
						.putExtra
					(StringDecryptor.decrypt(5533),
				url)
				.putExtra
			(StringDecryptor.decrypt(5534),
		parameters)
			;
					}
											else
			{
			// With no activity class for the URL, nothing is started, but the call still returns
			// true.
			return
													true;
			}
	
	if (activity instanceof IBaseActivity)
						{
						boolean previousHasToolbar =
								((IBaseActivity) activity)
					.isHasToolbar
					();
								intent.putExtra
				(StringDecryptor.decrypt(5535),
				previousHasToolbar)
			;
				}

	// Callers such as the restart branch of handleOnActivityResult add their own extras here,
	// after the standard ones.
	if (intentInterface !=
		null)
						{
			intentInterface
		.addIntentExtra
									(intent);
			}

	// Both branches start the activity for a result, so the code the new page sets when it
	// finishes comes back to this activity. Only pages that aren't first pages get the start
	// animation.
	if 
	(firstPage) 
				{
	Logger.debug
	(StringDecryptor.decrypt(5536)
					+
										url);
	activity.startActivityForResult
			(intent, 0)
	;
		}
		else
									{
	Logger.debug
			(StringDecryptor.decrypt(5537)
				+
				url);
	activity.startActivityForResult
		(intent, 0)
	;
															// Set animation
																		setStartAnimation
				(activity,
					urlCls, dv)
				;
				}
			return
	true;
	}
	
			/**
			 * HTML and JS pages open in a web-view activity, the dialog variant when shown in the
			 * hidden drawer. Native pages name their activity class, which is loaded by
			 * reflection. Any other type, or an unknown URL, gives null.
			 */
			public static Class<?>
			getUrlClass(String url) 
				{
			DescriptorView dv =
				NativeFunction.getView
						(url);
			if
									(dv !=
					null) 
					{
		switch 
	(dv.getImplementationType
		())
								{
						case JS:
		case HTML:

	return
									dv.isShowInHiddenDrawer
												()
											?
									DialogWebViewActivity.class
					:

	MainWebViewActivity.class
		;

		case NATIVE:
	return PageController.stringToClass
									(dv.getImlementation
					());
												default:
		return
									null;
									}
											}
					return
									null;
								}
		
							public static void
	navigateToHome
		(Activity activity) 
											{
		// Acts unless this is the home activity and a user is logged in. It then runs the code-2
		// path of handleOnActivityResult, which closes a non-home activity with result 2.
		if 
		(!(activity instanceof IBaseActivity)
		||
							!((IBaseActivity) activity).isHomeActivity()
		||
		!Status.isUserLoggedIn())
			{
							handleOnActivityResult
	(activity,
							2
							,
						null);
			}
													}
		
						/**
			 * Navigates back to a specific view
	 */
public static void navigateBackToView
									(Activity activity, String url) {
				Intent retIntent =
								new Intent
		();
				retIntent.putExtra
	(StringDecryptor.decrypt(5525),
						url)
	;

								PageController.navigateBackToView
			(activity,
	retIntent);
}
	
		/**
		 * The activity is cast without a check, so it must implement IBaseActivity. The home
		 * activity is never closed here; any other activity returns code 3 with the target URL and
		 * finishes.
		 */
		private static void navigateBackToView
	
	(
		Activity
			activity,
								Intent
		retIntent
		) 
												{
	if 
			(((IBaseActivity) activity)
														.isHomeActivity
							())
		return
		;

	activity.setResult
								(3
			,
	retIntent);
				PageController
	.navigateBack
								(activity);
		}

				public static void navigateBack
			(Activity activity) 
					{
		if 
	(activity instanceof BaseActivity)
		{
														((BaseActivity) activity)
		.setSkipOnPause
	(false);
				}
									// finish() comes before setFinishAnimation because Android
									// applies overridePendingTransition right after finish().
									activity.finish
			()
			;

		setFinishAnimation(activity);
		// Leaving the page that was opened as a first page, from a non-home activity, reopens home
		// as a first page. startingUrl is cleared after that call because opening home as a first
		// page sets startingUrl to the home URL.
		if 
										(activity instanceof IBaseActivity && startingUrl !=
	null) {
							IBaseActivity ibase = (IBaseActivity) activity;
						if (!ibase.isHomeActivity()
									&&

				ibase.getDescriptorView
				() !=
	null

	&&

					ibase.getDescriptorView
		().
																getUrl
																				()
					.equals
									(startingUrl)) {
		Logger.debug
			(StringDecryptor.decrypt(5524));

					// If navigating from a subpage, navigate
									// directly to home page
					// without animation.
		PageController.navigateToPage
															(activity,
			getHomeUrl
											(),
		null,
							true, null);
		startingUrl =
		null;
						// With a toolbar, home opens with no animation.
						if (ibase.isHasToolbar
									())
					activity.overridePendingTransition
					(0, 0);
								}
	}
		}
						
		
	/**
	 * Holds the function name of the page that last handled a result; when a page of another
	 * function takes over, the old function's scope attributes are cleared.
	 */
	private static String lastFunction =
		null;

	public 	static void
	setLastFunction
				(Activity activity)
												{
										if 
							(activity instanceof IBaseActivity)
								{
		IBaseActivity ibase =
						(IBaseActivity) activity;
			if 
	(ibase.getDescriptorFunction
	() !=
	null) {
		PageController.lastFunction =
								ibase
					.getDescriptorFunction().getName
					();
					}
				}
							}
					
									public 	static void handleOnActivityResult
		(Activity activity,
	int
		resultCode, Intent
		data)
		{

		IBaseActivity ibase =
									null;
	boolean homeActivity =
		false;
	
									if
	(activity instanceof IBaseActivity)
											{
							ibase =
						(IBaseActivity) activity;
		homeActivity =
	ibase
						.isHomeActivity
						();

						// Clear function attributes from previous
		// function
											if 
			(lastFunction !=
														null
						&&
					ibase.getDescriptorFunction
										()
												!=
		null
															&&
					!PageController
	.lastFunction.equals
		(ibase
								.getDescriptorFunction().getName
									()))
				{
				ScopeManager.clearFunctionAttributes
				(lastFunction);
					Logger.debug
				(String.format
						(StringDecryptor.decrypt(5519)
							,
			lastFunction));
	
								}
							// lastFunction is updated only after the comparison, so the check
							// always sees the previous page's function.
							setLastFunction
		(activity);
	
				// A page without a descriptor view returns code 2 and opens home as a first page.
				if 
						(ibase.getDescriptorView
								()
												==
									null) 
			{
		activity.setResult
	
	(2);

								PageController.navigateToPage
	
	(activity,
				getHomeUrl
						(),
	null,
				true,
		null);
					return;
			}
																																				
														// An unauthorized home activity returns code 2 and
														// closes.
														if
		(!AuthorizationManager.hasAuthorization
																		(ibase
					.getDescriptorView
										().
					getAuthority
					())
		&&

			homeActivity) 
	{
		activity.setResult
			(2)
		;
			PageController.navigateBack
		(activity);
								return;
				}
	}

			// Normal back navigation logic

		if (resultCode ==
	2
		&&

			!homeActivity)
	{

		// Code 2 on a non-home page passes the same code and data down and closes this page.
		activity.setResult
								(2, data)
					;
		navigateBack
	
	(activity);
						}
		else if (resultCode ==
																	2

						&&
	homeActivity
					&&
		data !=
									null) 
										{
									// Code 2 reaching home with data clears the pending
									// new-function fields and opens the URL and parameters named
									// in the data's extras.
									newFunctionUrl =
									null;
	newFunctionParameters =
		null;
		newFunction =
	false;
												navigateToPage
	(activity,
			data
													.getStringExtra
	(StringDecryptor.decrypt(5520))
												,

					data.getStringExtra
		(StringDecryptor.decrypt(5521)));
			}
	else if (resultCode ==
			3)
						{
						// Code 3 stops at the page whose URL matches the requested view, which
						// then calls sendMessages; other pages forward code 3 with the same data
						// and close. The home activity is never closed by it.
						if (ibase !=
									null) 
									{
							String backToViewUrl =
			data.getStringExtra
			(StringDecryptor.decrypt(5522));
											if
												(ibase.getDescriptorView
														()
									.getUrl
				()
					.equals
		(backToViewUrl))
						{
		ibase.sendMessages
								()
								;
			return
	;
	}
								}

						PageController.navigateBackToView
			(activity,
		data)
	;
	}
					else if
			(resultCode ==
		4
				) {

		// Code 4 on home finishes it and starts home again as a first page, with an extra set to
		// true. Other pages keep passing code 4 down.
		if 
								(homeActivity)
						{
			activity.finish
		();
	
				navigateToPage
																														(activity, getHomeUrl
				(),
	null,
		true,

				new IntentInterface
	() {

									@Override
					public void addIntentExtra
										(Intent intent)
								{
						intent.putExtra
						(

					StringDecryptor.decrypt(10407),
	true);
		}
		});
		}
														else
			{
			PageController.navigateRestartApplication
			(activity)
		;
	}
								}
		
								else if
	(resultCode ==
		6)
		{
								// Code 6 sets code 6 on this page and closes it.
								PageController.navigateExitApplication
					(activity);
										}
	
		else if
			(resultCode == 5
						) 
		{
		// On return after login, check if the login url was the result

					if
		(ibase !=
									null
						&&

					ibase
					.getDescriptorView
											().
											getUrl
											().equals
			(getLoginUrl
									()))
							{
		// Code 5 on the login page becomes code 2; any other page forwards code 5 with its data.
		activity.setResult
	
	(2)
		;
	navigateBack
	(activity);
		}
	else 
			{
									activity.setResult
	(5
		,
	data)
	;
				navigateBack
	(activity);
									}
								}
}

					/**
					 * Holds a request made from a non-home page until the home activity handles it
					 * in navigateToNewFunction(IBaseActivity).
					 */
					private static String newFunctionUrl =
	null;
	private static String newFunctionParameters =
		null;

	private static boolean newFunction =
	false;

		public 	static void navigateToNewFunction(IBaseActivity ibase)
							{
					// On the home activity, a pending request is opened and then cleared. The flag
					// is dropped before navigating, so a nested call sees no pending request. Any
					// other caller just discards the request.
					if (ibase.isHomeActivity
			() && newFunction)
				{
		// A result indicating we have called a navigateToPage inside the
									// home activity.
									Logger.debug
	(StringDecryptor.decrypt(5528)
	+ibase
					.getDescriptorView
															()
												.getUrl
									()
							+
							StringDecryptor.decrypt(5529)+
		newFunctionUrl);
		
				newFunction =
	false
		;
		PageController.navigateToPage
	((Activity) ibase,

							newFunctionUrl,
	newFunctionParameters);
		
			newFunctionUrl =
	null;
	newFunctionParameters =
	null;
		}
			else if 
		(newFunction) {
			newFunction =
false
		;
		newFunctionUrl =
			null;
	newFunctionParameters =
	null;
				}
							}

	public static void navigateToNewFunction
				(Activity activity, String url, Object parameters)
		{
		String params = parameters == null ? null : parameters.toString().trim();
		PageController
											.navigateToNewFunction
		(activity, url, params);
				}
	/**
	 * The activity is cast without a check, so it must implement IBaseActivity. From home the page
	 * opens directly; elsewhere the request is stored, sent down as code 2 with the URL and
	 * parameters as extras, and this page closes.
	 */
	public static void navigateToNewFunction(Activity activity, String url,
			String parameters) {
		IBaseActivity ibase =
		(IBaseActivity) activity;
		if 
				(ibase.isHomeActivity
				())
					{
			PageController.navigateToPage
								(activity,
			url,
		parameters)
			;
		
			PageController.newFunctionUrl =
													null;
		
				PageController.newFunctionParameters =
													null;
		
				newFunction =
				false
			;
		}
							else
								{
		
				PageController.newFunctionUrl =
			url;
		
				PageController.newFunctionParameters =
	parameters;
	
							newFunction =
						true;
		Intent retIntent =
	new Intent
				()
		;
					retIntent.putExtra
	
	(StringDecryptor.decrypt(5526),
	url);

						retIntent.putExtra
				(StringDecryptor.decrypt(5527),
			parameters)
	;
		activity.setResult
	(2
				, retIntent)
							;
			navigateBack
										(activity)
							;
					}
}

			/**
			 * Sets code 6 so the activity below handles it in handleOnActivityResult.
			 */
			public static void navigateExitApplication(Activity activity) {
			activity.setResult
		(6)
		;
		navigateBack
		(activity);
		}

	/**
	 * Sets code 4, which home turns into a fresh start of the home page.
	 */
	public static void navigateRestartApplication(Activity activity) 
		{
						activity.setResult
		(4
					)
			;
		navigateBack
					(activity);
			}
			
	public static void navigateStartAfterLogin
		(Activity activity)
										{
		// Runs the code-5 branch of handleOnActivityResult on this activity, with no data.
		handleOnActivityResult
										(activity,
						5
			,
		null);
		}
	
			/**
			 * Moving between toolbar pages turns off the default animation. A HORIZONTAL URL then
			 * gets the slide-in pair, applied after that.
			 */
			private static void setStartAnimation
								(Activity activity, Class<?> targetClass, DescriptorView dv) 
			{
											if 
			(dv !=
							null) 
				{

												int startTransitionType =
		0
				;

			if 
	(transitionType.containsKey
	(dv.getUrl
					()
					))
		{
											startTransitionType =
										transitionType.get
		(dv.getUrl
																())
		;
				}

												if 
				(activity instanceof IBaseActivity
			&&

	((IBaseActivity) activity)
	.isHasToolbar
	()
															&&

			dv
		.isShowToolbar
				())
								// Disable default Activity animation
														activity
	.overridePendingTransition
	(0,
	0);
	
														if 
							(startTransitionType >
		0)
	// Set custom animation
																					if 

	(startTransitionType ==
		HORIZONTAL)
									activity
					.overridePendingTransition
																(type1StartAnimEnter,

								type1StartAnimExit);
		}
												}
	
				/**
				 * Closing a toolbar page over a toolbar page removes the animation; a HORIZONTAL
				 * page then slides out.
				 */
				private static void setFinishAnimation(Activity activity)
						{
	if 
	(activity instanceof IBaseActivity) 
																{
							IBaseActivity baseactivity =
	(IBaseActivity) activity;

		int finishTransitionType =
	0;

			if 
		(baseactivity.getDescriptorView
												() !=
		null
				&&

			transitionType.containsKey
					(baseactivity.getDescriptorView
							().getUrl
											()
											))
						finishTransitionType =
		transitionType.get
				(baseactivity.getDescriptorView
	().getUrl
							());
	
									DescriptorView dv =
				baseactivity
					.getDescriptorView
											();

					if 
								(baseactivity
									.isHasToolbar())
						// This activity has a toolbar
														if 

		(baseactivity
																			.isHasPreviousToolbar
	())
					// Previous activity has a toolbar
			activity
	.overridePendingTransition
				(0,
0);

			if 
	(dv !=
		null)
				{

		if 
								(finishTransitionType >
	0) {

					if 
			(finishTransitionType ==

		HORIZONTAL)
												activity
									.overridePendingTransition
			(type1FinishAnimEnter,

type1FinishAnimExit);
		}
	}
		}
	}
	
						/**
						 * These are public, so other code can replace the animation resources used
						 * for HORIZONTAL pages.
						 */
						public static int type1StartAnimEnter =
		R.anim.slide_in_bottom;
	public static int type1StartAnimExit =
		R.anim.no_anim_medium;
	public static int type1FinishAnimEnter =
	R.anim.no_anim_medium
				;
			public static int type1FinishAnimExit =
		R.anim.slide_out_bottom
		;

	/**
	 * The parameters are kept as a string extra and turned back into an object by
	 * JavascriptObject.getJsonSpaceObject; a missing intent or extra gives null.
	 */
	public static Object getPageParameters(Activity activity)
									{
											Intent intent =
		activity.getIntent
		();
			if
(intent !=
					null) {

		String parameters =
				intent.getStringExtra
	(StringDecryptor.decrypt(5517))
				;

			if 
	(parameters !=
	null) 
												{
			return
	JavascriptObject
					.getJsonSpaceObject
				(parameters);
			}
}
		return
	null;
									}

							/**
							 * Returns false when there is no intent or no such extra.
							 */
							public  static boolean
		getPreviousHasToolbar
	(Activity activity)
	{
		Intent intent =
	activity.getIntent
			();
		if (intent !=null) {
							boolean previousHasToolbar =
									intent
															.getBooleanExtra
				(StringDecryptor.decrypt(5518),
		false)
		;
			return
previousHasToolbar;
						}
	return
								false
			;
			}
	
	/**
	 * A missing class is logged as a warning and gives null, so navigateToPage starts nothing for
	 * that page.
	 */
	private static Class<?> stringToClass(String className) 
		{
		Class<?> cls =
		null;
													try 
	{
															cls =
					Class.forName
												(className);
														} catch
	(
	ClassNotFoundException
		e) 
		{
										Logger.warn(StringDecryptor.decrypt(5538), e)
	;
			}
			return
	cls;
	}
	}
