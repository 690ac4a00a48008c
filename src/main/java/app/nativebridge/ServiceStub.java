/*
 * Forwards each stub call to a differently named native method on the service: a to c, b to a, c
 * to d, and d to b.
 */
package app.nativebridge;

class ServiceStub extends ServiceStubBase {
    final NativeService service;

    ServiceStub(NativeService service) {
        super();

        this.service = service;
    }

    @Override
    public int a() {
        return service.c();
    }

    @Override
    public int b() {
        return service.a();
    }

    @Override
    public int c() {
        return service.d();
    }

    @Override
    public boolean d() {
        return service.b();
    }
}
