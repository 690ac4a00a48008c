package app.nativebridge;

/**
 * BridgeException subclass that adds nothing beyond its message.
 */
public class LauncherException extends BridgeException {
    public LauncherException(String message) {
        super(message);
    }
}
