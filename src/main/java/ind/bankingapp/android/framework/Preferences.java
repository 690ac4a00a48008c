/*
 * Reads and writes app settings through the default SharedPreferences, with getValue and setValue
 * as a string-keyed entry point that routes each key to a typed getter or setter. Key strings come
 * from StringDecryptor at run time, and the static block initializes it for this class before any
 * method runs. A compound key made of a prefix, a separator and a name goes either to feed flags,
 * stored through MultiSelectPreference, or to message flags, kept as one separator-joined string.
 * Authentication flags are not stored here; they go to VASCOTools for the user id held in the
 * FrameworkApi session. Any other key falls back to a plain string preference.
 */
package ind.bankingapp.android.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.JavascriptObject;
import ind.bankingapp.android.framework.vasco.VASCOTools;

import app.nativebridge.StringDecryptor;

/**
 * It handles the preferences to the application.
 */
public class Preferences {

	private static final String SEPARATOR = null;

	public static final String KEY_AUTH_CRONTO = null;
	public static final String KEY_AUTH_FINGERPRINT = null;
	public static final String KEY_AUTH_NOTIFCATION = null;
	public static final String KEY_FEED = null;
	public static final String KEY_LANGUAGE = null;
	private static final String KEY_LANGUAGE_NEXT_RESTART = null;
	private static final String KEY_REMEMBER_ME = null;
	public static final String KEY_RESET_SECURITY_WARNINGS = null;
	private static final String KEY_SHOW_READ_MESSAGES = null;

	private static final boolean DEFAULT_REMEMBER_ME = false;
	private static final boolean DEFAULT_SHOW_READ_MESSAGES = false;
	private static final boolean DEFAULT_FEED = false;

	static {
		StringDecryptor.initialize(Preferences.class, 28);
	}

	/**
	 * All reads and writes in this class go through the default SharedPreferences of the given
	 * context; apply() updates memory at once and writes to disk asynchronously.
	 */
	public static SharedPreferences getPrefs(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	private static boolean getFeed(Context ctx, String key) {
		// Feed flags are kept in a MultiSelectPreference store rather than as plain keys, with
		// true passed as the last argument.
		return MultiSelectPreference.getStoredValue(ctx, StringDecryptor.decrypt(4704), key, true);
	}

	private static void setFeed(Context ctx, String key, boolean value) {
		MultiSelectPreference.setStoredValue(ctx, StringDecryptor.decrypt(4725), key, value);
	}

	public static String getLanguage(Context ctx) {
		// Falls back to LanguageUtil's default for the context when no language has been saved.
		String lang = getPrefs(ctx).getString(StringDecryptor.decrypt(4705), LanguageUtil.getDefaultLanguage(ctx));
		return lang;
	}

	public static void setLanguage(Context ctx, String language) {
		// the new language is also stored as the language for the next restart
		getPrefs(ctx).edit().putString(StringDecryptor.decrypt(4726), language).apply();
		setLanguageNextRestart(ctx, language);
	}

	static String getLanguageNextRestart(Context ctx) {
		// Uses the same fallback as getLanguage, so until setLanguageNextRestart is called both
		// return the default language.
		String lang = getPrefs(ctx).getString(StringDecryptor.decrypt(4706), LanguageUtil.getDefaultLanguage(ctx));
		return lang;
	}

	public static void setLanguageNextRestart(Context ctx, String language) {
		getPrefs(ctx).edit().putString(StringDecryptor.decrypt(4727), language).apply();
	}

	private static boolean getMessage(Context ctx, String key) {
		// The stored value is one string of message keys joined by a separator, and String.split
		// treats that separator as a regular expression; a key counts as set only when a piece
		// equals it exactly, so key a is not found in a stored ab.
		String[] keys = getPrefs(ctx).getString(StringDecryptor.decrypt(4707), StringDecryptor.decrypt(4708))
				.split(StringDecryptor.decrypt(4709));
		for (String storedKey : keys) {
			if (storedKey.equals(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the joined list by copying every stored piece except key and then appending key
	 * once when value is true, so repeated calls never duplicate it and false removes it; for
	 * example, stored a, b, c with setMessage(b, true) becomes a, c, b, and with false becomes a,
	 * c.
	 */
	public static void setMessage(Context ctx, String key, boolean value) {
		SharedPreferences prefs = getPrefs(ctx);

		String defaultParam = StringDecryptor.decrypt(4728);
		String keyValue = StringDecryptor.decrypt(4729);

		String storedValue = prefs.getString(keyValue, defaultParam);

		StringBuilder builder = new StringBuilder();
		String separator = StringDecryptor.decrypt(4730);
		// An empty stored string is skipped so that it does not add an empty piece to the list.
		if (storedValue != null && storedValue.length() > 0) {
			String[] split = storedValue.split(separator);
			for (String splitStr : split) {
				if (!splitStr.equals(key)) {
					builder.append(splitStr).append(separator);
				}
			}
		}

		if (value) {
			builder.append(key).append(separator);
		}

		String newValue = builder.toString();

		// drop the trailing separator
		if (newValue.length() > 0) {
			// Cutting separator.length() characters works because every kept piece, the last
			// included, was followed by exactly one separator; when nothing was kept, an empty
			// string is stored.
			newValue = newValue.substring(0, newValue.length() - separator.length());
		}

		getPrefs(ctx).edit().putString(keyValue, newValue).apply();
	}

	/**
	 * Resets the stored messages.
	 */
	public static void resetMessage(Context ctx) {
		// Replaces the whole joined list with one write instead of removing message keys one by
		// one.
		getPrefs(ctx).edit().putString(StringDecryptor.decrypt(4723), StringDecryptor.decrypt(4724)).apply();
	}

	private static boolean getRememberMe(Context ctx) {
		return getPrefs(ctx).getBoolean(StringDecryptor.decrypt(4710), DEFAULT_REMEMBER_ME);
	}

	private static void setRememberMe(Context ctx, boolean rememberMe) {
		getPrefs(ctx).edit().putBoolean(StringDecryptor.decrypt(4731), rememberMe).apply();
	}

	private static boolean getShowReadMessages(Context ctx) {
		// Returns true when nothing has been stored yet.
		return getPrefs(ctx).getBoolean(StringDecryptor.decrypt(4711), true);
	}

	private static void setShowReadMessages(Context ctx, boolean showReadMessages) {
		getPrefs(ctx).edit().putBoolean(StringDecryptor.decrypt(4732), showReadMessages).apply();
	}

	public static void setAuthNotification(Context c, String userId, boolean notificationSelected) {
		VASCOTools.setAuthNotification(c, userId, notificationSelected);
	}

	public static boolean getAuthNotification(Context c) {
		// The user id comes from the session; when no id is set it is null, and that null is
		// passed on to VASCOTools.
		return getAuthNotification(c, getCurrentLoginId());
	}

	private static boolean getAuthNotification(Context c, String userId) {
		return VASCOTools.getAuthNotification(c, userId);
	}

	public static void setAuthCRONTO(Context c, String userId, boolean cronto) {
		VASCOTools.setAuthCRONTO(c, userId, cronto);
	}

	public static boolean getAuthCRONTO(Context c) {
		return getAuthCRONTO(c, getCurrentLoginId());
	}

	private static boolean getAuthCRONTO(Context c, String userId) {
		return VASCOTools.getAuthCRONTO(c, userId);
	}

	public static void setAuthFingerprint(Context c, String userId, boolean fingerprint) {
		VASCOTools.setAuthFingerprint(c, userId, fingerprint);
	}

	public static boolean getAuthFingerprint(Context c) {
		return getAuthFingerprint(c, getCurrentLoginId());
	}

	private static boolean getAuthFingerprint(Context c, String userId) {
		return VASCOTools.getAuthFingerprint(c, userId);
	}

	/**
	 * Every result is a String, and boolean settings come back as true or false via
	 * Boolean.toString. A key holding the separator that splits into exactly two parts with a
	 * known prefix reads the feed or message flag for the second part. Any other key that matches
	 * no named setting is read as a plain string preference, which gives null when absent. A null
	 * key returns a fixed StringDecryptor string without reading storage.
	 */
	public static Object getValue(Context ctx, String key) {
		if (key != null) {
			String keySeparator = StringDecryptor.decrypt(4712);
			if (key.contains(keySeparator)) {
				String[] splitKeys = key.split(keySeparator);
				// A key that splits into three parts, or whose trailing part is empty and so
				// dropped by split, skips the prefix checks and is looked up whole as a plain
				// string.
				if (splitKeys.length == 2) {
					if (splitKeys[0].equals(StringDecryptor.decrypt(4713))) {
						return Boolean.toString(getFeed(ctx, splitKeys[1]));
					} else if (splitKeys[0].equals(StringDecryptor.decrypt(4714))) {
						return Boolean.toString(getMessage(ctx, splitKeys[1]));
					}
				}
			} else {
				if (key.equals(StringDecryptor.decrypt(4715))) {
					return Boolean.toString(getRememberMe(ctx));
				} else if (key.equals(StringDecryptor.decrypt(4716))) {
					return Boolean.toString(getShowReadMessages(ctx));
				} else if (key.equals(StringDecryptor.decrypt(4717))) {
					return getLanguage(ctx);
				} else if (key.equals(StringDecryptor.decrypt(4718))) {
					return getLanguageNextRestart(ctx);
				} else if (key.equals(StringDecryptor.decrypt(4719))) {
					return Boolean.toString(getAuthNotification(ctx, getCurrentLoginId()));
				} else if (key.equals(StringDecryptor.decrypt(4720))) {
					return Boolean.toString(getAuthCRONTO(ctx, getCurrentLoginId()));
				} else if (key.equals(StringDecryptor.decrypt(4721))) {
					return Boolean.toString(getAuthFingerprint(ctx, getCurrentLoginId()));
				}
			}
			return getPrefs(ctx).getString(key, null);
		}
		return StringDecryptor.decrypt(4722);
	}

	/**
	 * JavascriptObject values are unwrapped first so the instanceof checks below see plain Java
	 * types. Feed, message, remember-me and show-read settings are written only when the value is
	 * a Boolean; any other type is dropped without error. Auth flags accept any value through
	 * parseBoolean, and a null key does nothing.
	 */
	public static void setValue(Context ctx, String key, Object value) {
		if (value instanceof JavascriptObject) {
			value = ((JavascriptObject) value).getAsJavaObject();
		}

		if (key != null) {
			String keySeparator = StringDecryptor.decrypt(4733);
			if (key.contains(keySeparator)) {
				// Unlike getValue, a compound key that is not a two-part feed or message key falls
				// through to the named-key checks below before the plain write.
				String[] splitKeys = key.split(keySeparator);
				if (splitKeys.length == 2) {
					if (splitKeys[0].equals(StringDecryptor.decrypt(4734))) {
						if (value instanceof Boolean) {
							setFeed(ctx, splitKeys[1], ((Boolean) value).booleanValue());
						}
						return;
					} else if (splitKeys[0].equals(StringDecryptor.decrypt(4735))) {
						if (value instanceof Boolean) {
							setMessage(ctx, splitKeys[1], ((Boolean) value).booleanValue());
						}
						return;
					}
				}
			}

			if (key.equals(StringDecryptor.decrypt(4736))) {
				if (value instanceof Boolean) {
					setRememberMe(ctx, ((Boolean) value).booleanValue());
				}
				return;
			} else if (key.equals(StringDecryptor.decrypt(4737))) {
				if (value instanceof Boolean) {
					setShowReadMessages(ctx, ((Boolean) value).booleanValue());
				}
				return;
			} else if (key.equals(StringDecryptor.decrypt(4738))) {
				// One named key is refused with a RuntimeException, and nothing is stored for it.
				throw new RuntimeException(StringDecryptor.decrypt(4743));
			} else if (key.equals(StringDecryptor.decrypt(4739))) {
				// The value is cast to String, so a non-null value of another type throws
				// ClassCastException.
				setLanguageNextRestart(ctx, (String) value);
				return;
			} else if (key.equals(StringDecryptor.decrypt(4740))) {
				setAuthNotification(ctx, getCurrentLoginId(), parseBoolean(value));
				return;
			} else if (key.equals(StringDecryptor.decrypt(4741))) {
				setAuthCRONTO(ctx, getCurrentLoginId(), parseBoolean(value));
				return;
			} else if (key.equals(StringDecryptor.decrypt(4742))) {
				setAuthFingerprint(ctx, getCurrentLoginId(), parseBoolean(value));
				return;
			}
			// Fallback for every other key; the String cast means any non-String, non-null value
			// throws ClassCastException.
			getPrefs(ctx).edit().putString(key, (String) value).apply();
		}
	}

	private static boolean parseBoolean(Object value) {
		// Parses the text form, so Boolean.TRUE or the string true in any letter case gives true,
		// while null and any other text such as yes or 1 give false.
		return value != null ? Boolean.parseBoolean(value.toString()) : false;
	}

	private static String getCurrentLoginId() {
		Object currentLoginId = FrameworkApi.getSessionAttribute(StringDecryptor.decrypt(4703));
		// A session attribute of any type other than JavascriptObject makes this cast throw
		// ClassCastException; a missing attribute yields null.
		return currentLoginId == null ? null : ((JavascriptObject) currentLoginId).getValue();
	}
}
