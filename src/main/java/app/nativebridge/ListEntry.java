package app.nativebridge;

/**
 * One entry of a ListMessage.
 */
class ListEntry {
    String title;
    String body;
    String label;
    String iconPath;
    String summary;
}
