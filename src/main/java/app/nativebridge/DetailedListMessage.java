package app.nativebridge;

/**
 * A ListMessage reported as DETAILED_LIST. Its entries are stored and read as in ListMessage.
 */
public class DetailedListMessage extends ListMessage {
    public DetailedListMessage() {
        type = MessageType.DETAILED_LIST;
    }
}
