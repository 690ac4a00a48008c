/*
 * Base class of the typed messages. Each subclass passes its MessageType up and stores its fields
 * in one map keyed by integer, then reads them back through the typed getters here. A missing key
 * reads as false, zero or an empty string, so a getter never fails on an absent field. A stored
 * value of another type makes the cast throw ClassCastException.
 */
package app.nativebridge;

import java.util.HashMap;
import java.util.Map;

public class MessageBase {
    /**
     * Integer map keys; the subclasses shown here write the same numbers as literals rather than
     * using these names.
     */
    protected static final int KEY_1026 = 1026;
    protected static final int KEY_1029 = 1029;
    protected static final int KEY_1281 = 1281;
    protected static final int KEY_8451 = 8451;
    protected static final int KEY_1796 = 1796;
    protected static final int KEY_6146 = 6146;
    protected static final int KEY_17408 = 17408;
    protected static final int KEY_4 = 4;
    protected static final int KEY_257 = 257;
    protected static final int KEY_1025 = 1025;
    protected static final int KEY_16384 = 16384;
    protected static final int KEY_5634 = 5634;
    protected static final int KEY_16897 = 16897;
    protected static final int KEY_5 = 5;
    protected static final int KEY_16640 = 16640;
    protected static final int KEY_1793 = 1793;
    protected static final int KEY_1028 = 1028;
    protected static final int KEY_2049 = 2049;
    protected static final int KEY_12290 = 12290;
    protected static final int KEY_5633 = 5633;
    protected static final int KEY_8705 = 8705;
    protected static final int KEY_513 = 513;
    protected static final int KEY_1795 = 1795;
    protected static final int KEY_1030 = 1030;
    protected static final int KEY_12289 = 12289;
    protected static final int KEY_6145 = 6145;
    protected static final int KEY_1794 = 1794;
    protected static final int KEY_1798 = 1798;
    protected static final int KEY_8450 = 8450;
    protected static final int KEY_17153 = 17153;
    protected static final int KEY_8707 = 8707;
    protected static final int KEY_8706 = 8706;
    protected static final int KEY_1 = 1;
    protected static final int KEY_3 = 3;
    protected static final int KEY_2 = 2;
    protected static final int KEY_1537 = 1537;
    protected static final int KEY_1027 = 1027;
    protected static final int KEY_1797 = 1797;
    protected static final int KEY_769 = 769;
    protected static final int KEY_12291 = 12291;

    protected MessageType type;
    /**
     * Raw map from integer key to boxed value; int keys autobox to Integer, so the literal keys
     * used in the subclasses and in the getters reach the same entries.
     */
    protected Map values = new HashMap();

    protected MessageBase(MessageType type) {
        this.type = type;
    }

    protected boolean getBoolean(int key) {
        Object value = values.get(key);

        if (value != null) {
            // Unboxes the stored Boolean; a value of any other type stored under this key throws
            // ClassCastException here.
            return (boolean) value;
        }

        return false;
    }

    protected int getInt(int key) {
        Object value = values.get(key);

        if (value != null) {
            return (int) value;
        }

        return 0;
    }

    /**
     * Unlike getInt and getBoolean, the default here is a non-null empty string.
     */
    protected String getString(int key) {
        Object value = values.get(key);

        if (value != null) {
            return (String) value;
        }

        return "";
    }

    public MessageType getType() {
        return type;
    }
}
