// Stand-in for the shielding engine's RASP entry point: its native library is not part of this build, so
// nothing reports on its own; the observer is kept and deliver hands it a message, as the engine would.
package app.nativebridge;

import android.app.Activity;

public final class RaspBridge {
    private static MessageObserver observer;

    private RaspBridge() {
    }

    /**
     * Keeps only the latest observer; every activity registers one when it is created.
     */
    public static void register(Activity activity, MessageObserver messageObserver) {
        observer = messageObserver;
    }

    /**
     * Hands a message to the registered observer.
     */
    public static void deliver(MessageBase message) {
        observer.onMessage(message);
    }
}
