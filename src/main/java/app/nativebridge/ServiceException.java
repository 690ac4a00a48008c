package app.nativebridge;

/**
 * BridgeException subclass that carries its message and nothing more.
 */
public class ServiceException extends BridgeException {
    public ServiceException(String message) {
        super(message);
    }
}
