package ind.bankingapp.android.framework.toolbardescriptor;

import android.content.Context;

import ind.bankingapp.android.framework.CustomXmlHandler;
import ind.bankingapp.android.framework.resources.ResourceHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Reads the toolbar descriptor, a flat list of items in display order:
 * <pre>
 * &lt;toolbar&gt;
 *   &lt;item&gt;
 *     &lt;name&gt;item name&lt;/name&gt;
 *     &lt;title&gt;label key of the shown text&lt;/title&gt;
 *     &lt;icon&gt;drawable resource name&lt;/icon&gt;
 *     &lt;url&gt;url of the view to open&lt;/url&gt;
 *     &lt;function&gt;name passed to the page instead of opening a view&lt;/function&gt;
 *     &lt;authority&gt;authority needed to see the item&lt;/authority&gt;
 *     &lt;anyAuthority&gt;one of several authorities that each grant the item (repeatable)&lt;/anyAuthority&gt;
 *     &lt;hideWhenLoggedIn&gt;true or false&lt;/hideWhenLoggedIn&gt;
 *   &lt;/item&gt;
 * &lt;/toolbar&gt;
 * </pre>
 * Every child of item is optional. No attributes are read. The root element's name is not
 * checked. Authorities are trimmed; other text is taken as it is.
 */
public class ToolbarXmlHandler extends CustomXmlHandler {

    private final ArrayList<ToolbarItem> toolbarItems = new ArrayList<ToolbarItem>();
    private ToolbarItem currentItem;

    ToolbarXmlHandler(Context context) {
        super(context);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (buffering)
            buff.append(ch, start, length);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equals("item")) {
            currentItem = new ToolbarItem();
            toolbarItems.add(currentItem);
        } else if (currentItem != null) {
            startBuffer();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (localName.equals("item"))
            currentItem = null;
        else if (currentItem == null)
            return;
        else if (localName.equals("name"))
            currentItem.name = endBuffer();
        else if (localName.equals("title"))
            currentItem.title = endBufferUseTextResource();
        else if (localName.equals("icon"))
            currentItem.drawable = ResourceHandler.getDrawable(context, endBuffer());
        else if (localName.equals("url"))
            currentItem.url = endBuffer();
        else if (localName.equals("function"))
            currentItem.function = endBuffer();
        else if (localName.equals("authority"))
            currentItem.authority = endBuffer().trim();
        else if (localName.equals("anyAuthority")) {
            if (currentItem.authorities == null)
                currentItem.authorities = new ArrayList<String>();
            currentItem.authorities.add(endBuffer().trim());
        }
        else if (localName.equals("hideWhenLoggedIn"))
            currentItem.hideWhenLoggedIn = Boolean.parseBoolean(endBuffer().trim());
    }

    public ArrayList<ToolbarItem> getToolbarItems() {
        return toolbarItems;
    }
}
