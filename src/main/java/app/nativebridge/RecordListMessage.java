/*
 * RECORD_LIST message that keeps, under key 16640, a list of RecordEntry objects with eight string
 * fields each. Records are added by the private addRecord and read back by index through the
 * public getters.
 */
package app.nativebridge;

import java.util.ArrayList;
import java.util.List;

public class RecordListMessage extends MessageBase {
    public RecordListMessage() {
        super(MessageType.RECORD_LIST);

        List records = new ArrayList();

        // Created in the constructor, so getRecords never returns null for this message.
        values.put(16640, records);
    }

    /**
     * Appends at the end, so indexes follow insertion order; note that the first argument is the
     * subtitle, not the title.
     */
    private void addRecord(String aSubtitle, String aTitle, String aDescription, String aCategory, String aAuthor, String anId, String aStatus, String anIconUrl) {
        RecordEntry record = new RecordEntry();

        record.subtitle = aSubtitle;
        record.title = aTitle;
        record.description = aDescription;
        record.category = aCategory;
        record.author = aAuthor;
        record.id = anId;
        record.status = aStatus;
        record.iconUrl = anIconUrl;

        getRecords().add(record);
    }

    private List getRecords() {
        return (List) values.get(16640);
    }

    public boolean hasRecords() {
        return !getRecords().isEmpty();
    }

    /**
     * Unlike ListMessage, these getters do no range check: an index below zero, or at least
     * getRecordCount, throws IndexOutOfBoundsException.
     */
    public String getDescription(int index) {
        return ((RecordEntry) getRecords().get(index)).description;
    }
    public String getStatus(int index) {
        return ((RecordEntry) getRecords().get(index)).status;
    }
    public int getRecordCount() {
        return getRecords().size();
    }
    public String getTitle(int index) {
        return ((RecordEntry) getRecords().get(index)).title;
    }
    public String getSubtitle(int index) {
        return ((RecordEntry) getRecords().get(index)).subtitle;
    }
    public String getIconUrl(int index) {
        return ((RecordEntry) getRecords().get(index)).iconUrl;
    }
    public String getCategory(int index) {
        return ((RecordEntry) getRecords().get(index)).category;
    }
    public String getAuthor(int index) {
        return ((RecordEntry) getRecords().get(index)).author;
    }
    public String getId(int index) {
        return ((RecordEntry) getRecords().get(index)).id;
    }
}
