/*
 * Service that returns the same ServiceStub on every bind; the stub forwards each call to one of
 * this service's native methods.
 */
package app.nativebridge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NativeService extends Service {
    private final ServiceStubBase stub = new ServiceStub(this);

    native int a();

    public native IBinder a(Intent intent);

    native boolean b();

    native int c();

    native int d();

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }
}
