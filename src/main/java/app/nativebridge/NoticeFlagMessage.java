package app.nativebridge;

/**
 * The private constructor means no other Java class can create it. The flag is stored under key
 * 2049.
 */
public class NoticeFlagMessage extends MessageBase {
    private NoticeFlagMessage(boolean active) {
        super(MessageType.NOTICE_FLAG);

        values.put(2049, active);
    }
    public boolean isEnabled() {
        return getBoolean(2049);
    }
}
