package app.nativebridge;

/**
 * Declares one static native method with no arguments and no return value.
 */
public class NativeLibrary {
    public static native void a();
}
