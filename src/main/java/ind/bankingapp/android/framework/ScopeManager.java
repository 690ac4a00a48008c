/*
 * Holds attribute maps in static fields, shared by every caller for as long as the class is
 * loaded: one session map, one map per function name, and one FieldViewContainer per function
 * name. Nothing here clears that state on its own; callers drop it with the remove and clear
 * methods. clearAllFunctionsAttributesWithAuthority clears several functions at once and empties
 * every field view container.
 */
package ind.bankingapp.android.framework;

import android.app.Activity;

import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorFunction;
import ind.bankingapp.android.framework.nativefunctiondescriptor.NativeFunction;

import java.util.HashMap;
import java.util.Set;

public class ScopeManager {

	private static HashMap<String, Object> sessionScope = new HashMap<>();

	/**
	 * Inner maps are created on first access by getFunctionScope and are only emptied afterwards,
	 * never removed.
	 */
	private static HashMap<String, HashMap<String, Object>> functionScope = new HashMap<>();

	private static HashMap<String, FieldViewContainer> fieldViewContainer = new HashMap<>();

	public static void setSessionAttribute(String key, Object value) {
		sessionScope.put(key, value);
	}

	public static Object getSessionAttribute(String key) {
		return sessionScope.get(key);
	}

	public static Object removeSessionAttribute(String key) {
		return sessionScope.remove(key);
	}

	public static String[] getSessionAttributeNames() {
		Set<String> keySet = sessionScope.keySet();
		// Returns a new array of the current names, so later session changes do not alter it.
		return keySet.toArray(new String[keySet.size()]);
	}

	public static void clearSessionAttributes() {
		sessionScope.clear();
	}

	/**
	 * Any access, even a get, remove or clear, registers an empty map for an unseen name, so
	 * callers never get null, but the outer map only grows.
	 */
	private static HashMap<String, Object> getFunctionScope(String functionName) {
		HashMap<String, Object> map;
		if (!functionScope.containsKey(functionName)) {
			map = new HashMap<>();
			functionScope.put(functionName, map);
		} else {
			map = functionScope.get(functionName);
		}
		return map;
	}

	public static void setFunctionAttribute(String functionName, String key, Object value) {
		getFunctionScope(functionName).put(key, value);
	}

	public static Object getFunctionAttribute(String functionName, String key) {
		return getFunctionScope(functionName).get(key);
	}

	public static Object removeFunctionAttribute(String functionName, String key) {
		return getFunctionScope(functionName).remove(key);
	}

	public static String[] getFunctionAttributeNames(String functionName) {
		Set<String> keySet = getFunctionScope(functionName).keySet();
		return keySet.toArray(new String[keySet.size()]);
	}

	public static void clearFunctionAttributes(String functionName) {
		getFunctionScope(functionName).clear();
	}

	public static void clearAllFunctionsAttributesWithAuthority() {
		// Only functions whose descriptor has a non-null authority lose their attributes; the
		// others keep theirs.
		for (DescriptorFunction descfun : NativeFunction.getFunctions()) {
			if (descfun.getAuthority() != null) {
				clearFunctionAttributes(descfun.getName());
			}
		}

		// Field view containers are cleared for all functions, not only those with an authority.
		fieldViewContainer.clear();
	}

	public static FieldViewContainer getFieldViewContainer(Activity activity) {
		// Returns null for an activity that is not an IBaseActivity, and also when no container is
		// stored for the function name.
		if (activity instanceof IBaseActivity) {
			return ScopeManager.getFieldViewContainer(((IBaseActivity) activity).getDescriptorFunction()
					.getName());
		} else {
			return null;
		}
	}

	public static FieldViewContainer getFieldViewContainer(IBaseActivity activity) {
		return getFieldViewContainer(activity.getDescriptorFunction().getName());
	}

	public static FieldViewContainer getFieldViewContainer(String functionName) {
		return fieldViewContainer.get(functionName);
	}

	/**
	 * Replaces any container already stored under that function name.
	 */
	public static void setFieldViewContainer(String functionName, FieldViewContainer fieldViewContainer_) {
		ScopeManager.fieldViewContainer.put(functionName, fieldViewContainer_);
	}
}
