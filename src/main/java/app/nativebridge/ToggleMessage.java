package app.nativebridge;

/**
 * TOGGLE message holding one boolean under key 16384; a missing value reads as false.
 */
public class ToggleMessage extends MessageBase {
    private ToggleMessage(boolean active) {
        super(MessageType.TOGGLE);

        values.put(16384, active);
    }
    public boolean isEnabled() {
        return getBoolean(16384);
    }
}
