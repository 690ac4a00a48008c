/*
 * STRING_FLAG message holding a string under key 8705 and two booleans, visible under 8706 and
 * secure under 8707. Missing booleans read as false.
 */
package app.nativebridge;

public class StringFlagMessage extends MessageBase {
    private StringFlagMessage(String value, boolean visible, boolean secure) {
        super(MessageType.STRING_FLAG);

        values.put(8705, value);
        values.put(8706, visible);
        values.put(8707, secure);
    }
    /**
     * A null value reads back as "".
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
