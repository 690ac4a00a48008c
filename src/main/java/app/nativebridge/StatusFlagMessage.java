package app.nativebridge;

/**
 * The private constructor means no other Java class can create it. The flag is stored under key
 * 1537.
 */
public class StatusFlagMessage extends MessageBase {
    private StatusFlagMessage(boolean active) {
        super(MessageType.STATUS_FLAG);

        values.put(1537, active);
    }
    public boolean isEnabled() {
        return getBoolean(1537);
    }
}
