package app.nativebridge;

public class StringFlagMessage extends MessageBase {
    private StringFlagMessage(String stringValue, boolean active, boolean valid) {
        super(MessageType.STRING_FLAG);

        values.put(8705, stringValue);
        values.put(8706, active);
        values.put(8707, valid);
    }
    /**
     * isSecure reads the valid argument and isVisible the active one. A null value reads back as
     * "".
     */
    public String getValue() {
        return getString(8705);
    }
    public boolean isSecure() {
        return getBoolean(8707);
    }
    public boolean isVisible() {
        return getBoolean(8706);
    }
}
