/*
 * Holds one function of the descriptor library: its name, title, optional authority and an ordered
 * list of views, which refer back to it as their parent. toJson writes the name and title when set
 * and nests each view's own JSON in an array, building the result once and caching it.
 */
package ind.bankingapp.android.framework.nativefunctiondescriptor;

import ind.bankingapp.android.framework.Logger;

import java.util.ArrayList;

import app.nativebridge.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * Describes a function in the function descriptor library.
 *
 */
public class DescriptorFunction {

    private String name;

    private String title;

    /**
     * Null means no authority; views without their own authority fall back to this value.
     */
    private String authority = null;

    /**
     * All views in the function.
     */
    private final ArrayList<DescriptorView> views = new ArrayList<DescriptorView>();

    /**
     * A JSONObject representation of this function.
     */
    private JSONObject json;

    public DescriptorFunction() {
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {

        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {

        this.title = title;
    }

    public String getAuthority() {

        return authority;
    }

    public void setAuthority(final String authority) {
        this.authority = authority;
    }

    /**
     * Returns the live list, so callers add views directly, and they appear in toJson only if
     * added before its first call.
     */
    public ArrayList<DescriptorView> getViews() {
        return views;
    }

    public JSONObject toJson() {
        // Built on the first call only; later changes through the setters or to the view list are
        // not reflected in the cached object.
        if (json == null) {
            json = new JSONObject();
            try {
                if (getName() != null) {
                    json.put(StringDecryptor.decrypt(5003), getName());
                }
                if (getTitle() != null) {
                    json.put(StringDecryptor.decrypt(5004), getTitle());
                }

                final JSONObject viewsJson = new JSONObject();
                json.put(StringDecryptor.decrypt(5005), viewsJson);
                final JSONArray viewsArray = new JSONArray();
                viewsJson.put(StringDecryptor.decrypt(5006), viewsArray);

                for (DescriptorView view : getViews()) {
                    viewsArray.put(view.toJson());
                }
            } catch (Exception e) {
                // A failure is logged as a warning, and the partly filled object is still cached
                // and returned.
                Logger.warn(StringDecryptor.decrypt(5007), e);
            }
        }
        return json;
    }
}
