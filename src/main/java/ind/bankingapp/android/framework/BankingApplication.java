/*
 * Serves as the application class. The native bootstrap loads when the class loads. Unless the
 * bootstrap reports safe mode, onCreate reads the debug flag, starts logging, installs this object
 * as the default uncaught-exception handler and applies the language setting, all before the
 * framework's own onCreate. Crashes are logged and then handed to the handler that was the default
 * before.
 */
package ind.bankingapp.android.framework;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.nativebridge.NativeBootstrap;
import app.nativebridge.StringDecryptor;

public class BankingApplication extends MultiDexApplication implements Thread.UncaughtExceptionHandler {

    static {
        NativeBootstrap.load();
    }

    /**
     * Stays false in safe mode, because the resource is read only on the normal path of onCreate.
     */
    public static boolean DEBUG_FUNCTIONS_ENABLED = false;

    public static final String DUMMY_XMLNS = "http://dummy.com/schema";

    private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

    @Override
    public void onCreate() {
        // In safe mode only the superclass runs, so logging, the crash handler and the language
        // setup are all skipped.
        if (NativeBootstrap.isSafeMode(this)) {
            super.onCreate();
            return;
        }
        DEBUG_FUNCTIONS_ENABLED = getResources().getBoolean(R.bool.debug_functions_enabled);
        // Logging is started before the handler is registered, since uncaughtException writes
        // through Logger.
        Logger.initLogger(BankingApplication.this);
        registerExceptionHandler();
        LanguageUtil.swapLanguage(BankingApplication.this);
        LanguageUtil.setPrefLanguage(BankingApplication.this);
        super.onCreate();
    }

    private void registerExceptionHandler() {
        // The previous default is saved before replacing it, so uncaughtException can pass crashes
        // on to it.
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger.error(StringDecryptor.decrypt(2105) + t, e);
        // Passing the crash on keeps the earlier handler's behaviour. Without this call, an
        // uncaught exception would only be logged.
        if (defaultUncaughtExceptionHandler != null) {
            defaultUncaughtExceptionHandler.uncaughtException(t, e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Safe mode skips the MultiDex.install call below.
        if (NativeBootstrap.isSafeMode(this)) {
            super.attachBaseContext(base);
            return;
        }
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
