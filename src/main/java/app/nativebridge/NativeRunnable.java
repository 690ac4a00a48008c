package app.nativebridge;

/**
 * Runnable whose run method is implemented entirely in native code.
 */
public class NativeRunnable implements Runnable {
    @Override
    public native void run();
}
