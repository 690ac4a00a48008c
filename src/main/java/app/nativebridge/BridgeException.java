/*
 * Unchecked exception that carries only a message; the other bridge exceptions extend it.
 */
package app.nativebridge;

public class BridgeException extends RuntimeException {
    public BridgeException(String message) {
        super(message);
    }
}
