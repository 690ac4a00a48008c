package app.nativebridge;

/**
 * Message types. Types without a known use are named by their ordinal.
 */
public enum MessageType {
    /**
     * Keep the order: each TYPE_n name equals its ordinal, so inserting a constant shifts every
     * later one.
     */
    TYPE_0,
    TYPE_1,
    TYPE_2,
    TYPE_3,
    CONFIG,
    FLAG,
    ENABLED,
    ALERT_FLAG,
    TOGGLE,
    TYPE_9,
    LIST,
    STATUS_FLAG,
    NOTICE_FLAG,
    DETAILED_LIST,
    STRING_FLAG,
    PAIR_FLAG,
    TYPE_16,
    TYPE_17,
    RECORD_LIST
}
