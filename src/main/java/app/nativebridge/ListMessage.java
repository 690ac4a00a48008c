/*
 * LIST message whose values map holds, under key 1281, a list of ListEntry records with five
 * string fields each. Entries are added only by the private addEntry. The public getters read an
 * entry by index or take the first one. Every string getter returns an empty string instead of
 * throwing when the index is out of range or the list is empty.
 */
package app.nativebridge;

import java.util.ArrayList;
import java.util.List;

public class ListMessage extends MessageBase {
    public ListMessage() {
        super(MessageType.LIST);

        ArrayList entries = new ArrayList();

        // The list is created before any entry is added, so getEntries never returns null for this
        // message.
        values.put(1281, entries);
    }

    /**
     * Appends to the end, so entries keep the order they were added in; null strings are stored as
     * given.
     */
    private void addEntry(String title, String body, String label, String iconPath, String summary) {
        ListEntry entry = new ListEntry();

        entry.title = title;
        entry.body = body;
        entry.label = label;
        entry.iconPath = iconPath;
        entry.summary = summary;

        getEntries().add(entry);
    }

    private List getEntries() {
        return (List) values.get(1281);
    }

    public String getFirstTitle() {
        if (hasEntries()) {
            return getTitle(0);
        }

        return "";
    }

    /**
     * Example: with two entries, index 1 gives the second entry's label, while index 2 or -1 gives
     * an empty string.
     */
    public String getLabel(int index) {
        if (index >= 0 && index < getEntries().size()) {
            return ((ListEntry) getEntries().get(index)).label;
        }

        return "";
    }

    public String getFirstIconPath() {
        if (hasEntries()) {
            return getIconPath(0);
        }

        return "";
    }

    public String getSummary(int index) {
        if (index >= 0 && index < getEntries().size()) {
            return ((ListEntry) getEntries().get(index)).summary;
        }

        return "";
    }

    public int getCount() {
        return getEntries().size();
    }

    public String getTitle(int index) {
        if (index >= 0 && index < getEntries().size()) {
            return ((ListEntry) getEntries().get(index)).title;
        }

        return "";
    }

    public String getFirstLabel() {
        if (hasEntries()) {
            return getLabel(0);
        }

        return "";
    }

    public String getBody(int index) {
        if (index >= 0 && index < getEntries().size()) {
            return ((ListEntry) getEntries().get(index)).body;
        }

        return "";
    }

    public String getFirstSummary() {
        if (hasEntries()) {
            return getSummary(0);
        }

        return "";
    }

    public boolean hasEntries() {
        return !getEntries().isEmpty();
    }

    public String getIconPath(int index) {
        if (index >= 0 && index < getEntries().size()) {
            return ((ListEntry) getEntries().get(index)).iconPath;
        }

        return "";
    }

    public String getFirstBody() {
        if (hasEntries()) {
            return getBody(0);
        }

        return "";
    }
}
