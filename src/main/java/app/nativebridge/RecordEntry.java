package app.nativebridge;

/**
 * One record of a RecordListMessage.
 */
class RecordEntry {
    String subtitle;
    String title;
    String description;
    String category;
    String author;
    String id;
    String status;
    String iconUrl;
}
