package ind.bankingapp.android.framework.network;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Keeps the messages of the last response that had any. The messages object is read as
 * <pre>
 * { "errors": { fieldId: message, ... }, "warnings": { ... }, "infos": { ... }, "successes": { ... } }
 * </pre>
 * where every part is optional. processMessages replaces all stored messages. Each get method
 * hands its kind of messages over once and then forgets them, so they reach one page only.
 */
public class ErrorHandler {
    private static JSONObject errors;
    private static JSONObject warnings;
    private static JSONObject infos;
    private static JSONObject successes;

    public static void processMessages(JSONObject messages) {
        errors = messages.optJSONObject("errors");
        warnings = messages.optJSONObject("warnings");
        infos = messages.optJSONObject("infos");
        successes = messages.optJSONObject("successes");
    }

    public static boolean hasError() {
        return errors != null && errors.length() > 0;
    }

    public static boolean hasWarning() {
        return warnings != null && warnings.length() > 0;
    }

    public static boolean hasInfo() {
        return infos != null && infos.length() > 0;
    }

    public static boolean hasSuccess() {
        return successes != null && successes.length() > 0;
    }

    /**
     * @param fieldIds the fields whose errors are wanted, or null for all errors
     * @return the errors (of the given fields)
     */
    public static JSONObject getErrors(ArrayList<String> fieldIds) {
        JSONObject result = errors;
        errors = null;
        if (fieldIds != null && result != null) {
            Iterator<String> it = result.keys();
            while (it.hasNext()) {
                if (!fieldIds.contains(it.next())) {
                    it.remove();
                }
            }
        }
        return result;
    }

    /**
     * @return the ids of the fields that have errors (the errors are kept)
     */
    public static ArrayList<String> getErrorFieldNames() {
        ArrayList<String> names = new ArrayList<String>();
        if (errors != null) {
            Iterator<String> it = errors.keys();
            while (it.hasNext()) {
                names.add(it.next());
            }
        }
        return names;
    }

    public static JSONObject getWarnings() {
        JSONObject result = warnings;
        warnings = null;
        return result;
    }

    public static JSONObject getInfos() {
        JSONObject result = infos;
        infos = null;
        return result;
    }

    public static JSONObject getSuccesses() {
        JSONObject result = successes;
        successes = null;
        return result;
    }
}
