package app.nativebridge;

/**
 * ENABLED message holding one boolean under key 513; a missing value reads as false.
 */
public class EnabledMessage extends MessageBase {
    private EnabledMessage(boolean active) {
        super(MessageType.ENABLED);

        values.put(513, active);
    }
    public boolean isEnabled() {
        return getBoolean(513);
    }
}
