package ind.bankingapp.android.framework.toolbardescriptor;

import java.util.List;

/**
 * An item of the application toolbar (and of the sidebar's default items). It opens the view at
 * its url, or, if it has a function, passes that name to the page.
 */
public class ToolbarItem {
    String name;
    String title;
    int drawable;
    String url;
    String function;
    String authority;
    /**
     * Null when the item names no authorities; any one of them grants the item.
     */
    List<String> authorities;
    boolean hideWhenLoggedIn;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @return drawable resource id of the icon
     */
    public int getDrawable() {
        return drawable;
    }

    public String getUrl() {
        return url;
    }

    public String getFunction() {
        return function;
    }

    public String getAuthority() {
        return authority;
    }

    public List<String> getAuthorities() {
        return authorities;
    }

    public boolean isHideWhenLoggedIn() {
        return hideWhenLoggedIn;
    }
}
