/*
 * Application subclass that runs NativeBootstrap.prepare when the class initializes. Once its base
 * context is set, it passes itself to NativeBootstrap.attach.
 */
package app.nativebridge;

import android.app.Application;
import android.content.Context;

public class NativeApplication extends Application {
    static {
        NativeBootstrap.prepare();
    }
    
    static {
        NativeBootstrap.prepare();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        NativeBootstrap.attach(this);
    }

    void initialize() {
    }


    @Override
    public void onCreate() {
        super.onCreate();

        initialize();
    }

}
