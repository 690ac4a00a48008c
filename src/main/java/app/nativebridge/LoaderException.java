package app.nativebridge;

/**
 * BridgeException subclass that only forwards its message to the superclass.
 */
public class LoaderException extends BridgeException {
    public LoaderException(String message) {
        super(message);
    }
}
