/*
 * Forwards every activity lifecycle callback to native code and ties native work to each instance.
 * The constructor calls native b, and finalization calls native a before the superclass finalizer
 * runs.
 */
package app.nativebridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LifecycleObserver implements Application.ActivityLifecycleCallbacks {
    /**
     * Not read or written by any Java code in this class.
     */
    private long nativeHandle;

    public LifecycleObserver() {
        b();
    }

    @Override
    protected void finalize() {
        try {
            try {
                a();
            }
            finally {
                // The finally block makes the superclass finalizer run even when native a throws.
                super.finalize();
            }
        }
        catch (Throwable thrown) {
            // Any throwable, checked or not, leaves finalize through sneakyThrow without being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    private native void b();

    private native void a();

    @Override
    public native void onActivityCreated(Activity activity, Bundle savedInstanceState);

    @Override
    public native void onActivityDestroyed(Activity activity);

    @Override
    public native void onActivityPaused(Activity activity);

    @Override
    public native void onActivityResumed(Activity activity);

    @Override
    public native void onActivitySaveInstanceState(Activity activity, Bundle outState);

    @Override
    public native void onActivityStarted(Activity activity);

    @Override
    public native void onActivityStopped(Activity activity);

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

}
