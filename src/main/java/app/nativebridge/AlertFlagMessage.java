package app.nativebridge;

/**
 * The private constructor means no other Java class can create it. The flag is stored under key
 * 769.
 */
public class AlertFlagMessage extends MessageBase {
    private AlertFlagMessage(boolean active) {
        super(MessageType.ALERT_FLAG);

        values.put(769, active);
    }
    public boolean isEnabled() {
        return getBoolean(769);
    }
}
