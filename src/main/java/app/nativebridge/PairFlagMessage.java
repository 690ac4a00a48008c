package app.nativebridge;

public class PairFlagMessage extends MessageBase {
    private PairFlagMessage(boolean active, boolean valid) {
        super(MessageType.PAIR_FLAG);

        values.put(6145, active);
        values.put(6146, valid);
    }
    /**
     * isPrimary reads the valid argument, and isLocked reads the active one.
     */
    public boolean isPrimary() {
        return getBoolean(6146);
    }
    public boolean isLocked() {
        return getBoolean(6145);
    }
}
