package app.nativebridge;

/**
 * BridgeException subclass that carries only a message and adds nothing else.
 */
public class BridgeStateException extends BridgeException {
    public BridgeStateException(String message) {
        super(message);
    }
}
