package app.nativebridge;

/**
 * Receives the messages that the shielding engine reports.
 */
public interface MessageObserver {
    void onMessage(MessageBase message);
}
