/*
 * Sends each display event to a static native method, passing only the display id: additions go to
 * c, changes to a, removals to b.
 */
package app.nativebridge;

import android.hardware.display.DisplayManager;

public class NativeDisplayListener implements DisplayManager.DisplayListener {
    public static native void a(int displayId);
    public static native void b(int displayId);
    public static native void c(int displayId);

    @Override
    public void onDisplayAdded(int displayId) {
        c(displayId);
    }

    @Override
    public void onDisplayChanged(int displayId) {
        a(displayId);
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        b(displayId);
    }
}
