// Stand-in for the shielding engine's start-up entry points: its native library is not part of this build,
// so loading, preparing and attaching do nothing and the app never runs in safe mode.
package app.nativebridge;

import android.app.Application;
import android.content.Context;

public final class NativeBootstrap {
    private NativeBootstrap() {
    }

    public static void load() {
    }

    public static void prepare() {
    }

    public static void attach(Application application) {
    }

    /**
     * Called before the base context is attached, so it does not touch the context.
     */
    public static boolean isSafeMode(Context context) {
        return false;
    }
}
