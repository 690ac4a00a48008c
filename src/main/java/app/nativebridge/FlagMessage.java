package app.nativebridge;

/**
 * FLAG message holding one boolean under key 257; a missing value reads as false.
 */
public class FlagMessage extends MessageBase {
    private FlagMessage(boolean active) {
        super(MessageType.FLAG);

        values.put(257, active);
    }
    public boolean isEnabled() {
        return getBoolean(257);
    }
}
