/*
 * Turns a list preference into a multi-choice dialog whose value is one string built from entry
 * values and their checked flags. When the dialog opens, restoreCheckedEntries parses the current
 * value into clickedDialogEntryIndices. The dialog's item clicks write into that same array, and
 * onDialogClosed joins it back into a string, which is saved only if the change listener accepts
 * it. The static getStoredValue and setStoredValue read and rewrite a single entry in a string
 * kept under a key in Preferences.getPrefs, without going through the dialog.
 */
package ind.bankingapp.android.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.util.AttributeSet;

import app.nativebridge.StringDecryptor;

public 	class MultiSelectPreference 
				extends ListPreference
				{
	private static final String SEPARATOR = null;

	static
				{
		StringDecryptor.initialize(MultiSelectPreference.class, 430);
				}

	/**
	 * Holds one checked flag per entry, index-aligned with getEntries() and getEntryValues(). The
	 * dialog edits this array in place, so its length must match the entries.
	 */
	private boolean[] clickedDialogEntryIndices;

	public MultiSelectPreference(Context context, AttributeSet attrs) 
						{
						super(context, attrs);
						// Entries can be absent when no entries attribute is given, so the array
						// starts empty; setEntries sizes it later.
						clickedDialogEntryIndices = new boolean[getEntries() == null ? 0 : getEntries().length];
						}

	@Override
	public void setEntries(CharSequence[] entries) 
			{
		super.setEntries(entries);
			// Replacing the entries throws away all earlier checked flags, and entries must not be
			// null here.
			clickedDialogEntryIndices = new
				boolean
				[entries.length];
			}
	
	/**
	 * Every entry gets this flag before the stored pairs are applied, so entries missing from the
	 * stored value show this state.
	 */
	private boolean defaultValue = false;
	public boolean isDefaultValueForAll() {
		return defaultValue;
	}

	public void setDefaultValueForAll(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	public MultiSelectPreference(Context context) 
						{
		this
			(context,
				null);
						}

	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) 
						{
		CharSequence[] entries = getEntries();
		CharSequence[] entryValues = getEntryValues();

					// Labels and values are paired by index, so missing or unequal arrays stop the
					// dialog from being built.
					if (entries == null || entryValues == null
							|| entries.length != entryValues.length) 
										{
						throw new
										IllegalStateException
										(StringDecryptor.decrypt(2808));
										}
						// This must run before setMultiChoiceItems, because the dialog shows the
						// array's current contents as its initial checks.
						restoreCheckedEntries
										();
						builder
							.setMultiChoiceItems
												(entries,
													clickedDialogEntryIndices,
								new DialogInterface.OnMultiChoiceClickListener
												() 
											{
								@Override
								public void onClick
												(DialogInterface dialog,
								int which, boolean val) 
												{
					// This only updates the array; nothing is saved until onDialogClosed gets a
					// positive result.
					clickedDialogEntryIndices[which] =
													val;
													}
												});
						}

	/**
	 * Returns null when the value is null or equals the marker string, otherwise the separate
	 * pieces. The argument must be a String, or the cast throws.
	 */
	public static String[] parseStoredValue(CharSequence val) 
								{
	if 
	(val == null || StringDecryptor.decrypt(2799).equals(val))
							return
							null;
					else 
									{
						// String.split treats the separator as a regular expression and drops
						// trailing empty pieces.
						String[] vals =
										((String) val)
											.split
										(StringDecryptor.decrypt(2800));
									return
										vals;
									}
								}
		
	/**
	 * The method returns whether the first entry starting with entryValue plus a looked-up suffix
	 * ends with another looked-up string. With no stored value, or no matching entry, it returns
	 * defaultValue.
	 */
	public static boolean getStoredValue(Context context, 
			String key, String entryValue, boolean defaultValue) 
			{
			SharedPreferences prefs =
			Preferences
			.getPrefs
			(context);
			
		String dbValue =
		prefs
		.getString
		(key, null);
		
				if (dbValue != null) 
				{
		String mask = entryValue +
		StringDecryptor.decrypt(2796);
	String[] entries =
	dbValue
				.split
		(StringDecryptor.decrypt(2797));
			
	for (String entry : entries) 
	{
	if (entry.startsWith(mask)) 
	{
		return
		entry.endsWith(StringDecryptor.decrypt(2798));
	}
	}
				}
			return
			defaultValue;
			}
	
		/**
		 * Rewrites the stored string with this entry's flag appended after the other entries.
		 * A key with no value yet starts from an empty string.
		 */
		public static void setStoredValue
		(Context context, 
				String key, String entryValue, boolean checked) 
					{
						String dbValue =
								Preferences
							.getPrefs
							(context)
								.getString
								(key, "");
			StringBuilder dbValueBuilder =
								new StringBuilder
		();
					if (dbValue != null) 
				{
					String mask =
				entryValue +
			StringDecryptor.decrypt(2803);
							String[] entries =
							dbValue
							.split
							(StringDecryptor.decrypt(2804));
	for (int i =
	0; i < entries.length;
	i++) {
								// Other entries that contain the suffix are kept in order. The old
								// entry for this value is dropped, and so is any piece that lacks
								// the suffix.
								if (!entries[i].startsWith
								(mask)
									&&

	 entries[i]
	.contains
	(StringDecryptor.decrypt(2803))) 
								{
							dbValueBuilder
															.append
															(entries[i]).append
									(StringDecryptor.decrypt(2804));
						}
					}
// This entry is always written last, as its mask followed by the text "true" or "false".
dbValueBuilder.append
					(mask).append
	(String
	.valueOf
							(checked));
					}
							// commit() writes synchronously, and its boolean result is ignored.
							Preferences
					.getPrefs
				(context)
					.edit
					()
					.putString
					(key,
					dbValueBuilder.toString
					()).commit
							();
		}
		
		private void restoreCheckedEntries() 
				{
	CharSequence[] entryValues =
	getEntryValues
									()
									;
															String[] vals =
									parseStoredValue
					(getValue());
	// Every flag is reset first, so entries absent from the stored value take the default instead
	// of keeping state from an earlier dialog.
	for (int i =
	0; i <
	clickedDialogEntryIndices.length;
	i++) 
			{
							clickedDialogEntryIndices[i] =
							this.defaultValue;
		}
					if (vals != null) 
									{
	for (int j =
	0; j < vals.length;
	j++) 
					{
	String val =
	vals
						[j]
								.trim
										()
										;
				String[] valArr =
										val
																.split
										(StringDecryptor.decrypt(2801));
																		// Pieces that don't split into exactly two parts are
																		// ignored, and so are values not found among
																		// entryValues.
																		if (valArr.length ==
										2) 
															{
							for (int k =
									0; k < entryValues.length;
							k++) 
												{

														if (entryValues[k]
													.equals
													(valArr[0])) 
											{
								// The flag is true only when the second part equals the looked-up
								// string; break stops at the first matching entry value.
								clickedDialogEntryIndices[k] =
																valArr[1].equals
																					(StringDecryptor.decrypt(2802));
							break;
							}
												}
							}
						}
									}
						}

		@Override
		protected 
		void onDialogClosed
					(boolean positiveResult) 
									{
		CharSequence[] entryValues =
										getEntryValues
										()
										;
					// A negative result, or no entry values, leaves the stored value unchanged and
					// discards the clicks, which restoreCheckedEntries overwrites on the next
					// open.
					if (positiveResult && entryValues != null) {
						StringBuffer value =
										new StringBuffer
												();
			for (int i =
											0; i <
			entryValues.length;
			i++) {
								// Entries are written in order, each as its value, then a checked
								// or unchecked marker, then the separator, so unchecked entries
								// appear too.
								value
										.append
					(entryValues[i])
							.append
									(clickedDialogEntryIndices
									[i]
									? StringDecryptor
									.decrypt(2805)
											: StringDecryptor.decrypt(2806)).append
									(StringDecryptor.decrypt(2807));
			}

	String val =
		value
			.toString
			();
									if (val.length
									() >
									0) 
														{
									// Removes the trailing separator of the joined string.
									val =
									val.substring
									(0, val
									.length
											() -
									StringDecryptor.decrypt(2807).length());
														}

	// callChangeListener can veto the new string; only an accepted string reaches setValue.
	if 
	(callChangeListener
		(val)) 
									{
									setValue
										(val);
				}
				}
							}
}
