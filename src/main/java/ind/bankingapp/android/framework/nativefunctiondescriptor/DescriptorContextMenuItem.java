/*
 * Holds one item of a view's context menu. Its setters are package-private, so only code in this
 * package fills it, and toJson turns it into a JSON object for callers.
 */
package ind.bankingapp.android.framework.nativefunctiondescriptor;

import ind.bankingapp.android.framework.Logger;

import org.json.JSONObject;

/**
 *
 * Describes an item of a view's context menu
 *
 */
public class DescriptorContextMenuItem {

    /**
     * The default item is shown as the button in the title bar.
     */
    private boolean isDefault = false;

    private String name;

    /**
     * Starts null, so toJson leaves the key out until setAuthority gives a value.
     */
    private String authority = null;

    /**
     * An int, so it is 0 until set and is always written by toJson.
     */
    private int icon;

    /**
     * Kept only for getHeaderIcon; toJson does not write it.
     */
    private int headerIcon;

    private String title;

    public boolean isDefault() {
        return isDefault;
    }

    void setDefault(final boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getName() {
        return name;
    }

    void setName(final String name) {
        this.name = name;
    }

    public String getAuthority() {
        return authority;
    }

    void setAuthority(final String authority) {
        this.authority = authority;
    }

    public int getIcon() {
        return icon;
    }

    void setIcon(final int icon) {
        this.icon = icon;
    }

    public int getHeaderIcon() {
        return headerIcon;
    }

    void setHeaderIcon(final int headerIcon) {
        this.headerIcon = headerIcon;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Null fields are left out.
     */
    public JSONObject toJson() {
        final JSONObject json = new JSONObject();
        // The keys are fixed, so a failure here comes from a value. The object filled so far is
        // still returned, and the missing fields are only logged.
        try {
            json.put("name", getName());
            json.put("title", getTitle());
            json.put("authority", getAuthority());
            json.put("icon", getIcon());
            json.put("default", isDefault());
        } catch (Exception e) {
            Logger.warn("Cannot convert the context menu item " + getName(), e);
        }
        return json;
    }
}
