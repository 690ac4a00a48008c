package app.nativebridge;

/**
 * BridgeException subclass that passes only its message to the superclass.
 */
public class ProxyException extends BridgeException {
    public ProxyException(String message) {
        super(message);
    }
}
