/*
 * Keeps the current authorization entries as static, process-wide state and answers whether an
 * action id is allowed. setAuthorizationData rebuilds a lookup map from each action id to its
 * enabled flag. Both hasAuthorization overloads read only that map, so they reflect the latest
 * data set or cleared.
 */
package ind.bankingapp.android.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.nativebridge.StringDecryptor;

import org.json.JSONObject;

public class AuthorizationManager {

    private static ArrayList<JSONObject> authorizations = new ArrayList<>();
    private static HashMap<String,Boolean> actionIds = new HashMap<>();

    public static void setAuthorizationData(ArrayList<JSONObject> auths) {
        String ACTION_ENABLED = StringDecryptor.decrypt(1117);
        String ACTION_ID = StringDecryptor.decrypt(1118);
        // Stores the caller's list itself rather than a copy, so clearAuthorizationData and
        // getAuthorizationData later act on that same list.
        authorizations = auths;
        // Clearing first means no id from earlier data survives a new call.
        actionIds.clear();

        for(JSONObject authorization : authorizations) {
            try {
                if(authorization.has(ACTION_ID)) {
                    // An entry that has an id but no flag is stored with null, which
                    // hasAuthorization treats as denied. When two entries share an id, the later
                    // one overwrites the earlier. An entry that throws is logged and skipped, and
                    // the loop goes on with the rest.
                    Boolean enabled = null;
                    if(authorization.has(ACTION_ENABLED)) {
                        enabled = authorization.getBoolean(ACTION_ENABLED);
                    }
                    actionIds.put(authorization.getString(ACTION_ID), enabled);
                }
            } catch(Exception e) {

                Logger.warn(StringDecryptor.decrypt(1119), e);
            }
        }
    }

    public static void clearAuthorizationData() {
        authorizations.clear();
        actionIds.clear();
    }

    public static ArrayList<JSONObject> getAuthorizationData() {
        return authorizations;
    }

    public static boolean hasAuthorization(String actionId) {
        // if actionId is null, this expression returns always true
        if(Objects.equals(actionId, null))
            return true;

        // An id that is unknown, or that was stored with a null flag, yields false.
        Boolean status =  actionIds.get(actionId);
        if(status != null) {
            return status;
        } else {
            return false;
        }
    }

    /**
     * Authorization keys are given as list of strings.
     * Any of key grants the overall authorization.
     */
    public static boolean hasAuthorization(List<String> actionIds) {
        if(Objects.equals(actionIds, null) || actionIds.isEmpty())
            return true;

        // Checks every id without stopping early. For example, ["a","b"] with "a" disabled and "b"
        // enabled gives true. A null element counts as granted, because the single-id overload
        // returns true for null.
        Boolean returnValue = false;
        for(String action : actionIds) {
            if(AuthorizationManager.hasAuthorization(action)) {
                returnValue = true;
            }
        }

        return returnValue;
    }

}
