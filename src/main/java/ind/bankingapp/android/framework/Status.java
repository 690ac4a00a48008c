package ind.bankingapp.android.framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.nativebridge.StringDecryptor;

public class Status {

	/**
	 * The current skin used by the application
	 */
	private static String currentSkin;

	/**
	 * Is a user logged in?
	 */
	private static boolean userLoggedIn;

	/** Application Data Initialized */
	static boolean applicationDataInitialized;

	static {
		StringDecryptor.initialize(Status.class, 366);
	}

	/**
	 * @return true if a user is logged in
	 */
	public static boolean isUserLoggedIn() {
		return userLoggedIn;
	}

	public static void setUserLoggedIn(boolean active) {
		// Only a real change of state sets the refresh flags, so repeated calls with the same
		// value trigger no redraw.
		if (userLoggedIn != active) {
			userLoggedIn = active;

			// toolbar and context menu depend on the login state
			ActivityLayoutRefresh.setRefreshNeedToolbar();
			ActivityLayoutRefresh.setRefreshNeedContextMenu();
		}
	}

	public static void logout() {
		setUserLoggedIn(false);
	}

	/** @return current skin as string */
	public static String getCurrentSkin() {
		return currentSkin;
	}

	/** Set the application skin as string */
	public static void setCurrentSkin(String skinValue) {
		currentSkin = skinValue;
	}

	/** Checks if you are directly online. */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(StringDecryptor.decrypt(7506));
		// getActiveNetworkInfo returns null when there is no active network, which is treated as
		// offline.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/** @return the app data initialized status */
	public static boolean isApplicationDataInitialized() {
		return applicationDataInitialized;
	}

	/**
	 * To set the application data initialized status
	 * 
	 * @param applicationDataInitialized_
	 *            the app data initialized
	 */
	public static void setApplicationDataInitialized(boolean applicationDataInitialized_) {
		applicationDataInitialized = applicationDataInitialized_;
	}

	private static String applicationVersion;
	private static String technicalVersion;

	/**
	 * Fills both cached versions at once. versionCode is stored as its decimal string, so 42
	 * becomes "42". If the package lookup fails, both fields stay null.
	 */
	private static void initVersions(Context ctx) {
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			applicationVersion = info.versionName;
			technicalVersion = String.valueOf(info.versionCode);

		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(StringDecryptor.decrypt(7505), e);
		}
	}

	public static String getApplicationVersion(Context ctx) {
		// Null means the versions were never read or the last read failed, so the lookup is
		// retried on each call until it succeeds.
		if (applicationVersion == null) {
			initVersions(ctx);
		}
		return applicationVersion;
	}

	public static String getTechnicalVersion(Context ctx) {
		if (technicalVersion == null) {
			initVersions(ctx);
		}
		return technicalVersion;
	}
}
