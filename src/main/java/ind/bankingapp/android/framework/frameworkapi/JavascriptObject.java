package ind.bankingapp.android.framework.frameworkapi;

import ind.bankingapp.android.framework.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import app.nativebridge.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 Holds a requested data as javascript types and values.
 Implements related converters.
 */

public class JavascriptObject {
	/**
	 * These type names have no initializer here, and every check below calls equals on them. They
	 * must be set before any instance is built or tested.
	 */
	private static String TYPE_UNDEFINED;
	private static String TYPE_NUMBER;
	private static String TYPE_BOOLEAN;
	private static String TYPE_STRING;
	private static String TYPE_OBJECT;
	private static String TYPE_OBJECT_DATE;
	private static String TYPE_OBJECT_JSON;
	private static String TYPE_OBJECT_JSONO;
	private static String TYPE_OBJECT_JSONA;
	private static String TYPE_OBJECT_REGEXP;
	private static String TYPE_OBJECT_ARRAY;
	
	// sets up the encrypted strings of this class
	static {
		// Runs once when the class loads, before any factory method or constructor here can run.
		StringDecryptor.initialize(JavascriptObject.class, 45);
	}
	
	public String value;
	public String type;

	/**
	 Creates an instance from type and value
	 
	 @param type type
	 @param value value
	 */
	private JavascriptObject(String type, String value) {
		super();
		this.value = value;
		this.type = type;
		// A plain object whose text parses as JSON is narrowed to the JSON object or JSON array
		// type. Anything else, including a null marker, keeps the plain object type.
		if (TYPE_OBJECT.equals(type)) {
			Object o = getJsonSpaceObject(value);
			if (o instanceof JSONObject) {
				this.type = TYPE_OBJECT_JSONO;
			} else if (o instanceof JSONArray) {
				this.type = TYPE_OBJECT_JSONA;
			}
		}
	} // constructor for javascript objects

	/**
	 Returns the value

	 @return object value
	 */
	public String getValue() {
		return value;
	}

	/**
	 Sets the value

	 @param value object value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 Returns the type

	 @return object type
	 */
	public String getType() {
		return type;
	}

	/**
	 Sets the type

	 @param type object type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 Returns true if the contained value is a number

	 @return true if this is a number
	 */
	public boolean isNumber() {
		return TYPE_NUMBER.equals(type);
	}

	/**
	 Returns true if the contained value is a boolean

	 @return true if this is a boolean
	 */
	public boolean isBoolean() {
		return TYPE_BOOLEAN.equals(type);
	}

	/**
	 Returns true if the contained value is a string
	 
	 @return true if this is a string
	 */
	public boolean isString() {
		return TYPE_STRING.equals(type);
	}

	/**
	 Returns true if the stored value is a date

	 @return true if this is a date
	 */
	private boolean isObjectDate() {
		return TYPE_OBJECT_DATE.equals(type);
	}

	/**
	 * These checks compare against type names that have no constant in this class.
	 */
	private boolean isObjectNumber() {
		return StringDecryptor.decrypt(3275).equals(type);
	}

	private boolean isObjectString() {
		return StringDecryptor.decrypt(3276).equals(type);
	}

	boolean isObjectJson() {
		return TYPE_OBJECT_JSON.equals(type) || isObjectJsonObject() || isObjectJsonArray();
	}

	private boolean isObjectJsonObject() {
		return TYPE_OBJECT_JSONO.equals(type);
	}

	private boolean isObjectJsonArray() {
		return TYPE_OBJECT_JSONA.equals(type);
	}

	boolean isObjectArray() {
		return TYPE_OBJECT_ARRAY.equals(type);
	}

	public boolean isObject() {
		return TYPE_OBJECT.equals(type);
	}

	public boolean isFunction() {
		return StringDecryptor.decrypt(3281).equals(type);
	}

	public boolean isUndefined() {
		return TYPE_UNDEFINED.equals(type);
	}

	private boolean isRegExp() {
		return TYPE_OBJECT_REGEXP.equals(type);
	}

	public boolean isNull() {
		// Null is an object type with a marker value, so isObject also returns true for it.
		return TYPE_OBJECT.equals(type) && StringDecryptor.decrypt(3282).equals(value);
	}
	
	/**
	 Creates an instance from a string holding type and value
	 
	 @param typeValue javascript object string
	 @return JavascriptObject, or null if the string holds no type separator
	 */
	public static JavascriptObject createFromTypeValueString(String typeValue) {
		// Splits at the first separator only, so the value part may contain the separator but the
		// type part must not. A null argument throws NullPointerException.
		int separatorIndex = typeValue.indexOf(StringDecryptor.decrypt(3269));
		if (separatorIndex == -1) {
			return null;
		}
		// Exactly one character after the separator index is skipped.
		return new JavascriptObject(typeValue.substring(0, separatorIndex), typeValue.substring(++separatorIndex));
	}

	public static JavascriptObject createFromJavaObject(String o) {
		if (o == null) {
			// A null reference yields an object-typed instance, not a string.
			return new JavascriptObject(TYPE_OBJECT, StringDecryptor.decrypt(3259));
		}
		// The text is stored after a replacement, and getAsJavaObject applies its own replacement
		// when it reads string values back.
		return new JavascriptObject(TYPE_STRING, o.replace(StringDecryptor.decrypt(3260), StringDecryptor.decrypt(3261)));
	}
	
	private static JavascriptObject createFromJavaObject(Boolean o) {
		if (o == null) {
			return new JavascriptObject(TYPE_OBJECT, StringDecryptor.decrypt(3255));
		}
		return new JavascriptObject(TYPE_BOOLEAN, o.toString());
	}
	
	public static JavascriptObject createFromJavaObject(JSONObject o) {
		if (o == null) {
			return new JavascriptObject(TYPE_OBJECT, StringDecryptor.decrypt(3268));
		}
		return new JavascriptObject(TYPE_OBJECT_JSONO, o.toString());
	}
	
	private static JavascriptObject createFromJavaObject(JSONArray o) {
		if (o == null) {
			return new JavascriptObject(TYPE_OBJECT, StringDecryptor.decrypt(3267));
		}
		return new JavascriptObject(TYPE_OBJECT_JSONA, o.toString());
	}
	
	private static JavascriptObject createFromJavaObject(Integer o) {
		if (o == null) {
			return new JavascriptObject(TYPE_OBJECT, StringDecryptor.decrypt(3257));
		}
		return new JavascriptObject(TYPE_NUMBER, o.toString());
	}
	
	private static JavascriptObject createFromJavaObject(Long o) {
		if (o == null) {
			return new JavascriptObject(TYPE_OBJECT, StringDecryptor.decrypt(3258));
		}
		return new JavascriptObject(TYPE_NUMBER, o.toString());
	}
	
	private static JavascriptObject createFromJavaObject(Double o) {
		if (o == null) {
			return new JavascriptObject(TYPE_OBJECT, StringDecryptor.decrypt(3256));
		}
		return new JavascriptObject(TYPE_NUMBER, o.toString());
	}
	
	private static JavascriptObject createFromJavaObject(Date o) {
		if (o == null) {
			return new JavascriptObject(TYPE_OBJECT, StringDecryptor.decrypt(3262));
		}
		// Stored as milliseconds since the epoch and read back with Long.parseLong; one second
		// after the epoch is stored as 1000.
		return new JavascriptObject(TYPE_OBJECT_DATE, String.valueOf(o.getTime()));
	}
	
	private static JavascriptObject createFromJavaObject(JavascriptUndefined o) {
		if (o == null) {
			return new JavascriptObject(TYPE_OBJECT, StringDecryptor.decrypt(3253));
		}
		return new JavascriptObject(TYPE_UNDEFINED, StringDecryptor.decrypt(3254));
	}
	
	private static JavascriptObject createFromJavaObject(Pattern o) {
		if (o == null) {
			return new JavascriptObject(TYPE_OBJECT, StringDecryptor.decrypt(3266));
		}
		JavascriptRegExp jre = new JavascriptRegExp(o);
		return new JavascriptObject(TYPE_OBJECT_REGEXP, jre.getJavascriptString());
	}
	
	/**
	 * Entries are converted recursively, so a nested list becomes nested markers, and findArrayEnd
	 * counts those levels. An entry of a type without a converter throws NullPointerException in
	 * getJavascriptStringFromJavaObject.
	 */
	private static JavascriptObject createFromJavaObject(List o) {
		if (o == null) {
			return new JavascriptObject(TYPE_OBJECT, StringDecryptor.decrypt(3263));
		}
		// each entry is wrapped in start and end markers
		StringBuilder sb = new StringBuilder();
		Iterator it = o.iterator();
		while (it.hasNext()) {
			Object jo = it.next();
			sb.append(StringDecryptor.decrypt(3264)).append(getJavascriptStringFromJavaObject(jo)).append(StringDecryptor.decrypt(3265));
		}
		return new JavascriptObject(TYPE_OBJECT_ARRAY, sb.toString());
	}
	
	/**
	 Creates JavascriptObject from Java object
	 
	 @param o Java object
	 @return JavascriptObject
	 */
	private static JavascriptObject getJavascriptObjectFromJavaObject(Object o) {
		if (o == null) {
			return new JavascriptObject(TYPE_OBJECT, StringDecryptor.decrypt(3270));
		} else if (o instanceof JavascriptObject) {
			// An existing instance is returned as it is, not rebuilt.
			return (JavascriptObject) o;
		} else if (o instanceof String) {
			return JavascriptObject.createFromJavaObject((String) o);
		} else if (o instanceof Boolean) {
			return JavascriptObject.createFromJavaObject((Boolean) o);
		} else if (o instanceof Integer) {
			return JavascriptObject.createFromJavaObject((Integer) o);
		} else if (o instanceof Long) {
			return JavascriptObject.createFromJavaObject((Long) o);
		} else if (o instanceof Double) {
			return JavascriptObject.createFromJavaObject((Double) o);
		} else if (o instanceof JSONObject) {
			return JavascriptObject.createFromJavaObject((JSONObject) o);
		} else if (o instanceof JSONArray) {
			return JavascriptObject.createFromJavaObject((JSONArray) o);
		} else if (o instanceof Date) {
			return JavascriptObject.createFromJavaObject((Date) o);
		} else if (o instanceof JavascriptUndefined) {
			return JavascriptObject.createFromJavaObject((JavascriptUndefined) o);
		} else if (o instanceof Pattern) {
			return JavascriptObject.createFromJavaObject((Pattern) o);
		} else if (o instanceof List) {
			return JavascriptObject.createFromJavaObject((List) o);
		}
		// Types without a converter, such as Float or Map, give null.
		return null;
	}
	
	/**
	 Returns the string representation of the object
	 
	 @param o Java object
	 @return javascript object string
	 */
	static String getJavascriptStringFromJavaObject(Object o) {
		JavascriptObject jo = getJavascriptObjectFromJavaObject(o);
		return jo.getJavascriptString();
	}
	
	/**
	 Returns the java object representation of the javascript value

	 @return javascript value as java object
	 */
	public Object getAsJavaObject() {
		// @formatter:off
		if (isNull()) {
			// Types with no branch below, and values that fail to parse, come back as this
			// instance.
			return null; 
		} else if (isBoolean()) {
			return Boolean.valueOf(value);
		} else if (isString() || isObjectString()) {
			return value.replace(StringDecryptor.decrypt(3279), StringDecryptor.decrypt(3280));
		} else if (isObjectDate()) {
			return new Date(Long.parseLong(value));
		} else if (isObjectJsonArray()) {
			try {
				return new JSONArray(value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// a JSON array that failed to parse is also tried as a JSON object
		if (isObjectJson() || isObjectJsonObject()) {
			try {
				return new JSONObject(value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (isNumber() || isObjectNumber()) {
			try {
				// The narrowest type is tried first: 42 gives Integer, 3000000000 exceeds
				// 2147483647 and gives Long, and 1.5 gives Double. If all three fail, this
				// instance is returned.
				return Integer.parseInt(value);
			} catch (Exception e) {
				try {
					return Long.parseLong(value);					
				} catch (Exception e1) {
					try {
						return Double.parseDouble(value); 						
					} catch (Exception e2) {
					}				
				}				
			}
		} else if (isUndefined()) {
			return new JavascriptUndefined();
		} else if (isObjectArray()) {
			// split the array text into its single entries and convert them to objects
			ArrayList<Object> entries = new ArrayList<Object>();
			int start = 0;
			int length = value.length();		
			while (start < length) {
				// Each entry is framed by a two-character start marker and a two-character end
				// marker, which the substring strips: the entry text runs from start + 2 to anchor -
				// 2.
				int anchor = findArrayEnd(value, start);
				if (anchor == -1) {
					Logger.error(StringDecryptor.decrypt(3277).concat(value));
					// Malformed text stops the loop early and returns the entries converted so far
					// instead of failing.
					return entries;
				}
				String entryValue = value.substring(start + 2, anchor - 2);
				JavascriptObject entry = JavascriptObject.createFromTypeValueString(entryValue);
				if (entry == null) {
					Logger.error(StringDecryptor.decrypt(3278).concat(entryValue));
					return entries;					
				}
				entries.add(entry.getAsJavaObject());	
				// The next entry begins right after this entry's end marker.
				start = anchor;
			}
			return entries;					
		} else if (isRegExp()) {
			return new JavascriptRegExp(value).getJavaPattern();
		}
		// @formatter:on
		return this;
	}

	/**
	 Returns the textual value made of type and value.
	 
	 @return String representation of the object
	 */
	private String getJavascriptString() {
		// Counterpart of createFromTypeValueString, in the order type, separator, value.
		return type + StringDecryptor.decrypt(3271) + value;
	}
	
	@Override
	public boolean equals(Object o) {
		// An instance with a null type or value never equals anything, not even itself.
		if (type != null && value != null && o instanceof JavascriptObject) {
			JavascriptObject jo = (JavascriptObject) o;
			if (type.equals(jo.getType()) && value.equals(jo.getValue())) {
				return true;
			} else if ((this.type.equals(TYPE_OBJECT_JSON) || this.type.equals(TYPE_OBJECT_JSONO))
					&& (jo.getType().equals(TYPE_OBJECT_JSON) || jo.getType().equals(TYPE_OBJECT_JSONO))) {
				return value.equals(jo.getValue());
			}
		}
		return false;
	}
	
	// find the associated 'f' in array text
	private int findArrayEnd(String text, int start) {
		// Returns the index just past the end marker that closes the entry opening at start, or -1
		// if there is none. A newline followed by 's' opens a level and one followed by 'f' closes
		// it, so the first close at level zero ends the entry.
		int length = text.length();
		if (length - start < 2) {
			return -1;
		}
		int level = 0;
		for (int i = start; i < length; i++) {
			if (text.charAt(i) == '\n') {
				// need to look forward
				char ch = text.charAt(i + 1);
				if (ch == 's') {
					level++;
				} else if (ch == 'f') {
					if (--level == 0) {
						return i + 2;
					}
				} else {
					// A newline followed by any other character is plain content.
					continue;
				}
				// Skips the marker letter so that it is not scanned again.
				i++;
			}
		}
		return -1;
	}
	
	/**
	 Returns the java object representation of the given javascript object string
	 
	 @param jsonValue javascript string representation
	 @return java object representation
	 */
	public static Object getJsonSpaceObject(String jsonValue) {
		// The parser is chosen by the leading text after trimming. Other text, null, or a failed
		// parse gives null, and failures are logged.
		try {
			if (jsonValue != null) {
				if (jsonValue.trim().startsWith(StringDecryptor.decrypt(3272))) {
					return new JSONObject(jsonValue);
				} else if (jsonValue.trim().startsWith(StringDecryptor.decrypt(3273))) {
					return new JSONArray(jsonValue);
				}				
			}
		} catch (Exception e) {
			Logger.warn(StringDecryptor.decrypt(3274), e);
		}
		return null;		
	}
	
} // JavascriptObject
