/*
 * CONFIG message that stores an active flag and three ints under keys 1 to 4 of the shared values
 * map. They are read back through the typed getters of MessageBase.
 */
package app.nativebridge;

public class ConfigMessage extends MessageBase {
    private ConfigMessage(boolean active, int index, int count, int level) {
        super(MessageType.CONFIG);

        values.put(1, active);
        values.put(2, index);
        values.put(3, count);
        values.put(4, level);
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
