/*
 * Declares four binder calls; ServiceStubBase implements it on a Binder returning itself.
 */
package app.nativebridge;

import android.os.IInterface;

interface NativeBinderInterface extends IInterface {
    int a();

    int b();

    int c();

    boolean d();
}
