package app.nativebridge;

import android.view.Window;

public final class WindowFlagHelper {
    private WindowFlagHelper() {
    }

    /**
     * Sets the window flags selected by mask to the given flags, as Window.setFlags does.
     */
    public static void setWindowFlags(Window window, int flags, int mask) {
        window.setFlags(flags, mask);
    }

    /**
     * Adds the flags to the window and leaves all other flags as they are.
     */
    public static void applyFlags(Window window, int flags) {
        window.addFlags(flags);
    }
}
