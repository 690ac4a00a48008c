package app.nativebridge;

/**
 * BridgeException subclass that carries a message and has no extra state.
 */
public class DisplayException extends BridgeException {
    public DisplayException(String message) {
        super(message);
    }
}
