package app.nativebridge;

import android.os.Binder;
import android.os.IBinder;

/**
 * The binder side of NativeBinderInterface; subclasses supply the four calls.
 */
abstract class ServiceStubBase extends Binder implements NativeBinderInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
