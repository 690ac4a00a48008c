package app.nativebridge;

public class ConfigMessage extends MessageBase {
    /**
     * getIndex, getCount and getLevel read the first, second and third int arguments (keys 2, 3
     * and 4).
     */
    private ConfigMessage(boolean active, int intValue1, int intValue2, int intValue3) {
        super(MessageType.CONFIG);

        values.put(1, active);
        values.put(2, intValue1);
        values.put(3, intValue2);
        values.put(4, intValue3);
    }
    public int getLevel() {
        return getInt(4);
    }
    public int getCount() {
        return getInt(3);
    }
    public int getIndex() {
        return getInt(2);
    }
    public boolean isActive() {
        return getBoolean(1);
    }
}
