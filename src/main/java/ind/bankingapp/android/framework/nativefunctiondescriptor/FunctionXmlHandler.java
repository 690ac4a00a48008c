/*
 * Builds one DescriptorFunction object tree from a SAX parse of an XML descriptor: startElement
 * creates model objects and decides which elements' text is captured, characters collects that
 * text, and endElement converts the text and stores it on the object currently open. The two
 * callbacks share state through the inherited xpath string, which decides which branch can match,
 * and through the current* fields, which point at the view, context menu item, toolbar item or
 * button being filled. All element names and path values come from StringDecryptor.decrypt with
 * fixed numeric keys. A parent element's start must come before its children, because the child
 * branches use the object the parent created.
 */
package ind.bankingapp.android.framework.nativefunctiondescriptor;

import android.content.Context;

import ind.bankingapp.android.framework.CustomXmlHandler;
import ind.bankingapp.android.framework.resources.ResourceHandler;

import app.nativebridge.StringDecryptor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The buffer, buffering flag, xpath, context and the path and buffer helper methods used here are
 * inherited from CustomXmlHandler, since none are declared in this class.
 */
public class FunctionXmlHandler extends CustomXmlHandler {

    /**
     * Root of the model being built; it is replaced by a fresh instance whenever the root element
     * starts, and is null until then.
     */
    private DescriptorFunction function;
    /**
     * View whose child elements are being read; it is set when a view element starts and cleared
     * when it ends, and the view-level branches dereference it.
     */
    private DescriptorView currentView;
    /**
     * Context menu item that receives name, title, authority, icon and default-flag values; null
     * outside an item element.
     */
    private DescriptorContextMenuItem currentContextMenuItem;
    /**
     * Toolbar item that receives name and icon values; null outside a toolbar item element.
     */
    private DescriptorToolbarItem currentToolbarItem;
    /**
     * Context button that receives name and title values; null outside a button element.
     */
    private DescriptorButton currentButton;

    /**
     * The constructor is package-private, so only code in this package can create the handler; the
     * context is passed to the base class and later used for drawable lookups in endElement.
     */
    FunctionXmlHandler(Context context) {
        super(context);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may split one element's text across several calls, so the chunks are appended rather
        // than assigned; text that arrives while no capture is active is dropped.
        if (buffering)
            buff.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        // The base class's end-of-document handling runs first; then only the view and context
        // menu item references are cleared, and function stays available to getFunction.
        super.endDocument();
        currentView = null;
        currentContextMenuItem = null;
    }

    // Elements are matched by the current xpath; nested elements push a path segment,
    // leaf elements start buffering their text content.
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {

        // This root check ignores xpath, so an element with this name at any depth discards the
        // model built so far and starts over from a new DescriptorFunction.
        if (localName.equals(StringDecryptor.decrypt(2048))) {
            function = new DescriptorFunction();
            // Setting xpath to the root value puts the following branches in root scope, whatever
            // path was left from before.
            xpath = StringDecryptor.decrypt(2048);
        }

        else if (xpath.equals(StringDecryptor.decrypt(2048)) && localName.equals(StringDecryptor.decrypt(2049)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2048)) && localName.equals(StringDecryptor.decrypt(2050)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2048)) && localName.equals(StringDecryptor.decrypt(2051)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2048)) && localName.equals(StringDecryptor.decrypt(2052)))
            addPath(StringDecryptor.decrypt(2052));

        else if (xpath.equals(StringDecryptor.decrypt(2053)) && localName.equals(StringDecryptor.decrypt(2054))) {
            // The path segment is added before the view is created, so the view's child elements
            // are matched against the extended path.
            addPath(StringDecryptor.decrypt(2054));
            // The new view gets the owning function in its constructor and is appended to the
            // function's view list; reading back the last list element gives that same view as
            // currentView.
            function.getViews().add(new DescriptorView(function));
            currentView = function.getViews().get(function.getViews().size() - 1);
        }

        else if (xpath.equals(StringDecryptor.decrypt(2055)) && localName.equals(StringDecryptor.decrypt(2050)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2055)) && localName.equals(StringDecryptor.decrypt(2051)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2055)) && localName.equals(StringDecryptor.decrypt(2056)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2055)) && localName.equals(StringDecryptor.decrypt(2059)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2055)) && localName.equals(StringDecryptor.decrypt(2057)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2055)) && localName.equals(StringDecryptor.decrypt(2058)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2055)) && localName.equals(StringDecryptor.decrypt(2060)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2055)) && localName.equals(StringDecryptor.decrypt(2061)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2055)) && localName.equals(StringDecryptor.decrypt(2062)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2055)) && localName.equals(StringDecryptor.decrypt(2063)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2055)) && localName.equals(StringDecryptor.decrypt(2064))) {
            addPath(StringDecryptor.decrypt(2064));
            // Each context menu element gives the current view a new DescriptorContextMenu, and
            // the item branches below add to whatever menu the view holds, so a menu's start must
            // come before its items.
            currentView.setContextMenu(new DescriptorContextMenu());
        }

        else if (xpath.equals(StringDecryptor.decrypt(2065)) && localName.equals(StringDecryptor.decrypt(2066)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2065)) && localName.equals(StringDecryptor.decrypt(2067))) {
            addPath(StringDecryptor.decrypt(2067));
            // Depends on currentView and on the context menu set by the earlier branch; the
            // appended item is read back from the end of the list as currentContextMenuItem.
            currentView.getContextMenu().getContextMenuItems().add(new DescriptorContextMenuItem());
            currentContextMenuItem = currentView.getContextMenu().getContextMenuItems().get(currentView.getContextMenu().getContextMenuItems().size() - 1);
        }

        else if (xpath.equals(StringDecryptor.decrypt(2068)) && localName.equals(StringDecryptor.decrypt(2069)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2068)) && localName.equals(StringDecryptor.decrypt(2049)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2068)) && localName.equals(StringDecryptor.decrypt(2051)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2068)) && localName.equals(StringDecryptor.decrypt(2070)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2068)) && localName.equals(StringDecryptor.decrypt(2050)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2055)) && localName.equals(StringDecryptor.decrypt(2071)))
            addPath(StringDecryptor.decrypt(2071));

        else if (xpath.equals(StringDecryptor.decrypt(2072)) && localName.equals(StringDecryptor.decrypt(2073)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2072)) && localName.equals(StringDecryptor.decrypt(2074)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2055)) && localName.equals(StringDecryptor.decrypt(2075)))
            addPath(StringDecryptor.decrypt(2075));

        else if (xpath.equals(StringDecryptor.decrypt(2076)) && localName.equals(StringDecryptor.decrypt(2077)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2055)) && localName.equals(StringDecryptor.decrypt(2078))) {
            addPath(StringDecryptor.decrypt(2078));
            // The toolbar is set on the current view here, and toolbar items added later go into
            // this object's item list.
            currentView.setToolbar(new DescriptorToolbar());
        }

        else if (xpath.equals(StringDecryptor.decrypt(2079)) && localName.equals(StringDecryptor.decrypt(2080))) {
            addPath(StringDecryptor.decrypt(2080));
            // The item is kept in currentToolbarItem and also added to the toolbar's list, so
            // later setters on the field change the listed item.
            currentToolbarItem = new DescriptorToolbarItem();
            currentView.getToolbar().getToolbarItems().add(currentToolbarItem);
        }

        else if (xpath.equals(StringDecryptor.decrypt(2081)) && localName.equals(StringDecryptor.decrypt(2049)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2081)) && localName.equals(StringDecryptor.decrypt(2070)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2055)) && localName.equals(StringDecryptor.decrypt(2082))) {
            addPath(StringDecryptor.decrypt(2082));
            // The button is stored through a single setter rather than appended to a list, and
            // currentButton is kept so that its name and title can be filled at their end tags.
            currentButton = new DescriptorButton();
            currentView.setContextButton(currentButton);
        }

        else if (xpath.equals(StringDecryptor.decrypt(2083)) && localName.equals(StringDecryptor.decrypt(2049)))
            startBuffer();

        else if (xpath.equals(StringDecryptor.decrypt(2083)) && localName.equals(StringDecryptor.decrypt(2050)))
            startBuffer();
    }

    /**
     * Counterpart of startElement: leaf end tags consume the captured text through endBuffer or
     * endBufferUseTextResource and write it to the object chosen by xpath, while container end
     * tags call removePath and clear the matching current* field. The first matching branch in the
     * chain wins.
     */
    @Override
    public void endElement(String uri, String localName, String qName) {

        // This is checked before any xpath test, so this end tag matches at any depth and sets
        // xpath to the decrypt(2009) value.
        if (localName.equals(StringDecryptor.decrypt(2008)))
            xpath = StringDecryptor.decrypt(2009);

        else if (xpath.equals(StringDecryptor.decrypt(2008)) && localName.equals(StringDecryptor.decrypt(2010)))
            function.setName(endBuffer());

        else if (xpath.equals(StringDecryptor.decrypt(2008)) && localName.equals(StringDecryptor.decrypt(2011)))
            function.setTitle(endBufferUseTextResource());

        else if (xpath.equals(StringDecryptor.decrypt(2008)) && localName.equals(StringDecryptor.decrypt(2012))) {
            // The authority text is trimmed before the comparison, so surrounding whitespace does
            // not count; text equal to the decrypt(2009) value sets the authority to null, and any
            // other text is stored trimmed.
            String temp = endBuffer();
            temp = temp.trim();
            if (StringDecryptor.decrypt(2009).equals(temp))
                function.setAuthority(null);
            else
                function.setAuthority(temp);
        }

        else if (xpath.equals(StringDecryptor.decrypt(2013)) && localName.equals(StringDecryptor.decrypt(2014)))
            removePath();

        else if (xpath.equals(StringDecryptor.decrypt(2015)) && localName.equals(StringDecryptor.decrypt(2016))) {
            removePath();
            // Cleared so that the reference does not outlive the view element; the next view start
            // sets it again.
            currentView = null;
        }

        else if (xpath.equals(StringDecryptor.decrypt(2015)) && localName.equals(StringDecryptor.decrypt(2011)))
            currentView.setTitle(endBufferUseTextResource());

        else if (xpath.equals(StringDecryptor.decrypt(2015)) && localName.equals(StringDecryptor.decrypt(2017)))
            currentView.setUrl(endBuffer());

        else if (xpath.equals(StringDecryptor.decrypt(2015)) && localName.equals(StringDecryptor.decrypt(2012))) {
            // Same trim-and-null authority rule as for the function, applied to the current view.
            String temp = endBuffer();
            temp = temp.trim();
            if (StringDecryptor.decrypt(2009).equals(temp))
                currentView.setAuthority(null);
            else
                currentView.setAuthority(temp);
        }

        else if (xpath.equals(StringDecryptor.decrypt(2015)) && localName.equals(StringDecryptor.decrypt(2018))) {
            // The text is compared untrimmed against three decrypted values that map to HTML, JS
            // and NATIVE; any other text leaves the implementation type unchanged.
            String temp = endBuffer();
            if (temp.equals(StringDecryptor.decrypt(2019)))
                currentView.setImplementationType(DescriptorView.ImplementationType.HTML);
            else if (temp.equals(StringDecryptor.decrypt(2020)))
                currentView.setImplementationType(DescriptorView.ImplementationType.JS);
            else if (temp.equals(StringDecryptor.decrypt(2021)))
                currentView.setImplementationType(DescriptorView.ImplementationType.NATIVE);
        }

        else if (xpath.equals(StringDecryptor.decrypt(2015)) && localName.equals(StringDecryptor.decrypt(2022)))
            currentView.setImlementation(endBuffer());

        else if (xpath.equals(StringDecryptor.decrypt(2015)) && localName.equals(StringDecryptor.decrypt(2023)))
            currentView.setHtmlTemplate(endBuffer());

        else if (xpath.equals(StringDecryptor.decrypt(2015)) && localName.equals(StringDecryptor.decrypt(2024))) {
            // The flag is set only when the text differs from the decrypt(2009) value;
            // Boolean.parseBoolean returns true only for "true" in any letter case, so "yes" or
            // "1" stores false.
            String temp = endBuffer();
            if (!StringDecryptor.decrypt(2009).equals(temp))
                currentView.setShowToolbar(Boolean.parseBoolean(temp));
        }

        else if (xpath.equals(StringDecryptor.decrypt(2015)) && localName.equals(StringDecryptor.decrypt(2025))) {
            // Same rule as the toolbar flag: matching text leaves the view's existing value, and
            // any other text is parsed with Boolean.parseBoolean.
            String temp = endBuffer();
            if (!StringDecryptor.decrypt(2009).equals(temp))
                currentView.setShowBackButton(Boolean.parseBoolean(temp));
        }

        else if (xpath.equals(StringDecryptor.decrypt(2015)) && localName.equals(StringDecryptor.decrypt(2026))) {
            // Same skip-or-parse rule again, for the hidden drawer flag.
            String temp = endBuffer();
            if (!StringDecryptor.decrypt(2009).equals(temp))
                currentView.setShowInHiddenDrawer(Boolean.parseBoolean(temp));
        }

        else if (xpath.equals(StringDecryptor.decrypt(2015)) && localName.equals(StringDecryptor.decrypt(2027))) {
            String temp = endBuffer();
            // Unlike the boolean flags, there is no skip value here: "40" stores 40, but text such
            // as " 40" or "40px" makes Integer.parseInt throw NumberFormatException, which
            // propagates out of endElement.
            currentView.setHiddenDrawerHeight(Integer.parseInt(temp));
        }

        else if (xpath.equals(StringDecryptor.decrypt(2028)) && localName.equals(StringDecryptor.decrypt(2029)))
            removePath();

        else if (xpath.equals(StringDecryptor.decrypt(2028)) && localName.equals(StringDecryptor.decrypt(2030)))
            currentView.getContextMenu().setAddDefaultContextMenuItems(Boolean.parseBoolean(endBuffer()));

        else if (xpath.equals(StringDecryptor.decrypt(2031)) && localName.equals(StringDecryptor.decrypt(2032))) {
            // Leaving a context menu item removes its path segment and drops the reference; the
            // item itself stays in the view's menu list.
            removePath();
            currentContextMenuItem = null;
        }

        else if (xpath.equals(StringDecryptor.decrypt(2031)) && localName.equals(StringDecryptor.decrypt(2033)))
            currentContextMenuItem.setDefault(Boolean.parseBoolean(endBuffer()));

        else if (xpath.equals(StringDecryptor.decrypt(2031)) && localName.equals(StringDecryptor.decrypt(2010)))
            currentContextMenuItem.setName(endBuffer());

        else if (xpath.equals(StringDecryptor.decrypt(2031)) && localName.equals(StringDecryptor.decrypt(2012))) {
            // Trim-and-null authority rule again, for the current context menu item.
            String temp = endBuffer();
            temp = temp.trim();
            if (StringDecryptor.decrypt(2009).equals(temp))
                currentContextMenuItem.setAuthority(null);
            else
                currentContextMenuItem.setAuthority(temp);
        }

        else if (xpath.equals(StringDecryptor.decrypt(2031)) && localName.equals(StringDecryptor.decrypt(2034))) {
            // The same resource name is resolved twice through ResourceHandler.getDrawable with
            // different decrypted third arguments, once for the item icon and once for its header
            // icon.
            String temp = endBuffer();
            currentContextMenuItem.setIcon(ResourceHandler.getDrawable(context, temp, StringDecryptor.decrypt(2035)));
            currentContextMenuItem.setHeaderIcon(ResourceHandler.getDrawable(context, temp, StringDecryptor.decrypt(2036)));
        }

        else if (xpath.equals(StringDecryptor.decrypt(2031)) && localName.equals(StringDecryptor.decrypt(2011)))
            currentContextMenuItem.setTitle(endBuffer());

        else if (xpath.equals(StringDecryptor.decrypt(2037)) && localName.equals(StringDecryptor.decrypt(2038)))
            removePath();

        else if (xpath.equals(StringDecryptor.decrypt(2039)) && localName.equals(StringDecryptor.decrypt(2040)))
            removePath();

        else if (xpath.equals(StringDecryptor.decrypt(2041)) && localName.equals(StringDecryptor.decrypt(2042)))
            removePath();

        else if (xpath.equals(StringDecryptor.decrypt(2043)) && localName.equals(StringDecryptor.decrypt(2044))) {
            // Leaving a toolbar item removes its path segment and drops the reference; the item
            // stays in the toolbar's list.
            removePath();
            currentToolbarItem = null;
        }

        else if (xpath.equals(StringDecryptor.decrypt(2043)) && localName.equals(StringDecryptor.decrypt(2010)))
            currentToolbarItem.setName(endBuffer());

        else if (xpath.equals(StringDecryptor.decrypt(2043)) && localName.equals(StringDecryptor.decrypt(2034))) {
            // Toolbar items get only one drawable lookup, and the name is passed untrimmed.
            String iconName = endBuffer();
            currentToolbarItem.setIcon(ResourceHandler.getDrawable(context, iconName, StringDecryptor.decrypt(2045)));
        }

        else if (xpath.equals(StringDecryptor.decrypt(2046)) && localName.equals(StringDecryptor.decrypt(2047))) {
            // Leaving the button element removes its path segment and drops the reference; the
            // view keeps the button through setContextButton.
            removePath();
            currentButton = null;
        }

        else if (xpath.equals(StringDecryptor.decrypt(2046)) && localName.equals(StringDecryptor.decrypt(2010)))
            currentButton.setName(endBuffer());

        else if (xpath.equals(StringDecryptor.decrypt(2046)) && localName.equals(StringDecryptor.decrypt(2011)))
            currentButton.setTitle(endBufferUseTextResource());
    }

    /**
     * Returns the model from the most recent root element, or null if no root element was parsed;
     * endDocument does not clear it.
     */
    public DescriptorFunction getFunction() {
        return function;
    }
}
