package app.nativebridge;

/**
 * Final class that cannot be instantiated and declares no members.
 */
public final class NativeConstants {
    private NativeConstants() {
    }
}
