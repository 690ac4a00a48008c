package app.nativebridge;

/**
 * BridgeException subclass that only passes its message to the superclass.
 */
public class ConfigurationException extends BridgeException {
    public ConfigurationException(String message) {
        super(message);
    }
}
