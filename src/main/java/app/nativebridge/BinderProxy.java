/*
 * Holds an IBinder and implements NativeBinderInterface: asBinder returns that stored binder,
 * while the other four interface methods are implemented in native code.
 */
package app.nativebridge;

import android.os.IBinder;

class BinderProxy implements NativeBinderInterface {
    private IBinder binder;

    BinderProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public native int a();

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public native int b();

    @Override
    public native int c();

    @Override
    public native boolean d();
}
