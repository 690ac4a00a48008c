/*
 * Converts a regular expression between a compiled java Pattern and one text form that holds the
 * pattern text, the flag letters and a lastIndex, each part split off by a separator. Each side is
 * derived lazily from the other the first time it is requested.
 */
package ind.bankingapp.android.framework.frameworkapi;

import java.util.regex.Pattern;

import app.nativebridge.StringDecryptor;

/**
 Keeps a regular expression for java or javascript syntax.
 */

public class JavascriptRegExp {
	
	private String value;
	private Pattern pattern;
	/**
	 * Carried through the text form only; it is not used for matching here.
	 */
	private int lastIndex = 0;
	private boolean flagG = false; 
	
	public JavascriptRegExp(String value) {
		this.value = value;
	}
	
	public JavascriptRegExp(Pattern pattern) {
		this.pattern = pattern;
	}
	
	private void setJavaPattern() {
		if (value != null) {
			String slash  = StringDecryptor.decrypt(4155);
			// The text is read from its end: lastIndex follows the final separator and the flags
			// follow the one before it, so the pattern text itself may contain the separator.
			int lastSlash = value.lastIndexOf(slash);
			lastIndex = Integer.parseInt(value.substring(lastSlash + 1)); // lastIndex is after the final separator
			String patternAndFlags = value.substring(0, lastSlash); // trim the trailing lastIndex part
			int flagsSlash = patternAndFlags.lastIndexOf(slash);
			String flagText = patternAndFlags.substring(flagsSlash + 1);
			// internal flags
			flagG = flagText.contains(StringDecryptor.decrypt(4156));
			boolean flagM = flagText.contains(StringDecryptor.decrypt(4157));
			boolean flagI = flagText.contains(StringDecryptor.decrypt(4158));
			// java-flags
			int flags = 0;
			if (flagM) {
				flags = flags | Pattern.MULTILINE;
			}
			if (flagI) {
				flags = flags | Pattern.CASE_INSENSITIVE;
			}
			// Only the multiline and case-insensitive flags become java flags; the g flag exists
			// only in flagG.
			String patternText = patternAndFlags.substring(0, flagsSlash);
			pattern = Pattern.compile(patternText, flags);
		}
	}
	
	private void setJavascriptString() {
		if (pattern != null) {
			String separator = StringDecryptor.decrypt(4159);
			// Pattern flags other than multiline and case-insensitive are not written, so they are
			// lost in the text form.
			value = pattern.pattern() + separator + (flagG ? StringDecryptor.decrypt(4161) : StringDecryptor.decrypt(4160))
					+ (((pattern.flags() & Pattern.MULTILINE) != 0) ? StringDecryptor.decrypt(4162) : StringDecryptor.decrypt(4160))
					+ (((pattern.flags() & Pattern.CASE_INSENSITIVE) != 0) ? StringDecryptor.decrypt(4163) : StringDecryptor.decrypt(4160))
					+ separator + lastIndex;				
		}
	}
	
	public Pattern getJavaPattern() {
		if (pattern == null) {
			setJavaPattern();
		}
		return pattern;
	}
	
	/**
	 * Once value is set it is cached, so later setFlagG or setLastIndex calls do not change the
	 * returned text.
	 */
	public String getJavascriptString() {
		if (value == null) {
			setJavascriptString();
		}
		return value;
	}

	public int getLastIndex() {
		return lastIndex;
	}

	public void setLastIndex(int lastIndex) {
		this.lastIndex = lastIndex;
	}

	public boolean isFlagG() {
		return flagG;
	}

	public void setFlagG(boolean flagG) {
		this.flagG = flagG;
	}
	
}
