/*
 * Describes one view of a descriptor function: where it is loaded from, how it is implemented, and
 * which toolbar, back button, drawer and context menu options apply. The view keeps a fixed
 * reference to its parent function, which supplies the authority when the view has none of its
 * own. toJson writes only the URL, implementation type, implementation, HTML template, toolbar
 * flag and context menu, and caches the result after the first call.
 */
package ind.bankingapp.android.framework.nativefunctiondescriptor;

import ind.bankingapp.android.framework.Logger;

import app.nativebridge.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * Describes a view in a function within the function descriptor library.
 *
 */
public class DescriptorView {

    private String title;

    private String url;

    /**
     * Null means the view inherits its parent function's authority.
     */
    private String authority = null;

    private ImplementationType implementationType;

    private String imlementation;

    private String htmlTemplate = null;

    /**
     * The defaults are no toolbar, a back button, and not shown in the hidden drawer.
     */
    private boolean showToolbar = false;

    private boolean showBackButton = true;

    private boolean showInHiddenDrawer = false;

    private int hiddenDrawerHeight;

    private DescriptorContextMenu contextMenu = null;

    private DescriptorToolbar toolbar = null;

    private DescriptorButton contextButton = null;

    /**
     * Set once in the constructor; getAuthority dereferences it whenever no own authority is set,
     * so a null parent there throws NullPointerException.
     */
    private final DescriptorFunction parentFunction;

    /**
     * A JSONObject representation of this view.
     */
    private JSONObject json;

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * Returns the view's own authority, else the parent's; a view with none under a function whose
     * authority is set gets the function's value, and if both are null the result is null.
     */
    public String getAuthority() {
        String au = authority;
        if (au == null) {
            au = parentFunction.getAuthority();
        }
        return au;
    }

    public void setAuthority(final String authority) {
        this.authority = authority;
    }

    public ImplementationType getImplementationType() {
        return implementationType;
    }

    public void setImplementationType(final ImplementationType implementationType) {
        this.implementationType = implementationType;

    }

    public String getImlementation() {
        return imlementation;
    }

    /**
     * Package-private, like setShowInHiddenDrawer, setHiddenDrawerHeight and setContextButton, so
     * only code in this package can set these values.
     */
    void setImlementation(String imlementation) {
        this.imlementation = imlementation;
    }

    public String getHtmlTemplate() {
        return htmlTemplate;
    }

    public void setHtmlTemplate(final String htmlTemplate) {
        this.htmlTemplate = htmlTemplate;
    }

    public boolean isShowToolbar() {
        return showToolbar;
    }

    public void setShowToolbar(final boolean showToolbar) {
        this.showToolbar = showToolbar;
    }

    public boolean isShowBackButton() {
        return showBackButton;
    }

    public void setShowBackButton(final boolean showBackButton) {
        this.showBackButton = showBackButton;
    }

    public boolean isShowInHiddenDrawer() {
        return showInHiddenDrawer;
    }

    void setShowInHiddenDrawer(final boolean showInHiddenDrawer) {
        this.showInHiddenDrawer = showInHiddenDrawer;
    }

    public int getHiddenDrawerHeight() {
        return hiddenDrawerHeight;
    }

    void setHiddenDrawerHeight(final int hiddenDrawerHeight) {
        this.hiddenDrawerHeight = hiddenDrawerHeight;
    }

    public DescriptorContextMenu getContextMenu() {
        return contextMenu;
    }

    public void setContextMenu(final DescriptorContextMenu contextMenu) {
        this.contextMenu = contextMenu;
    }

    public DescriptorToolbar getToolbar() {
        return toolbar;
    }

    public void setToolbar(final DescriptorToolbar toolbar) {
        this.toolbar = toolbar;
    }

    public DescriptorButton getContextButton() {
        return contextButton;
    }

    void setContextButton(final DescriptorButton contextButton) {
        this.contextButton = contextButton;
    }

    public DescriptorFunction getParentFunction() {
        return parentFunction;
    }

    public DescriptorView(final DescriptorFunction parentFunction) {
        this.parentFunction = parentFunction;
    }

    public JSONObject toJson() {
        // Built on the first call only; later setter calls do not change the cached object.
        if (json == null) {
            json = new JSONObject();
            try {
                if (getUrl() != null) {
                    json.put(StringDecryptor.decrypt(10392), getUrl());
                }
                // Written without a null check; JSONObject.put with a null value removes the name,
                // so an unset type is simply absent.
                json.put(StringDecryptor.decrypt(10393), getImplementationType());
                if (getImlementation() != null) {
                    json.put(StringDecryptor.decrypt(10394), getImlementation());
                }
                if (getHtmlTemplate() != null) {
                    json.put(StringDecryptor.decrypt(10395), getHtmlTemplate());
                }
                // The toolbar flag is always written, whether true or false.
                json.put(StringDecryptor.decrypt(10396), isShowToolbar());

                final JSONObject contextMenuJson = new JSONObject();
                json.put(StringDecryptor.decrypt(10397), contextMenuJson);
                // The context menu must have been set; a null menu throws here, the catch below
                // logs a warning, and the cached object keeps only the fields written so far.
                contextMenuJson.put(StringDecryptor.decrypt(10398), getContextMenu()
                        .isAddDefaultContextMenuItems());

                final JSONArray contextMenuItemsJson = new JSONArray();
                contextMenuJson.put(StringDecryptor.decrypt(10399), contextMenuItemsJson);

                for (final DescriptorContextMenuItem contextMenuItem : getContextMenu()
                        .getContextMenuItems()) {
                    contextMenuItemsJson.put(contextMenuItem.toJson());
                }
            } catch (Exception e) {
                // Any failure is logged as a warning, and the partly filled object is still cached
                // and returned.
                Logger.warn(StringDecryptor.decrypt(10400), e);
            }
        }
        return json;
    }

    /**
     * Tells how the view is implemented; toJson stores the constant itself under the
     * implementation-type key.
     */
    public enum ImplementationType {
        NATIVE,
        HTML,
        JS
    }

}
