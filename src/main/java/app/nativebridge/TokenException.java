package app.nativebridge;

/**
 * BridgeException subclass that carries only its message and adds no behavior.
 */
public class TokenException extends BridgeException {
    public TokenException(String message) {
        super(message);
    }
}
