package app.nativebridge;

/**
 * BridgeException subclass that only hands its message to the superclass.
 */
public class SessionException extends BridgeException {
    public SessionException(String message) {
        super(message);
    }
}
