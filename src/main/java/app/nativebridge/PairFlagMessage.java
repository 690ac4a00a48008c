package app.nativebridge;

/**
 * PAIR_FLAG message with two booleans: locked under key 6145 and primary under key 6146. Missing
 * keys read as false.
 */
public class PairFlagMessage extends MessageBase {
    private PairFlagMessage(boolean locked, boolean primary) {
        super(MessageType.PAIR_FLAG);

        values.put(6145, locked);
        values.put(6146, primary);
    }
    public boolean isPrimary() {
        return getBoolean(6146);
    }
    public boolean isLocked() {
        return getBoolean(6145);
    }
}
