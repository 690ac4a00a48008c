/*
 * Turns framework API callbacks into script strings and runs them in the web view. Each callback
 * formats a decrypted template with its arguments and passes the result to callMethod. Until
 * pageRendered is called, calls are appended to one buffer behind a single header. pageRendered
 * then sets the flag, appends the terminator, posts the whole batch in one loadUrl and notifies
 * the loader listener. After that, each call gets its own header and terminator and is posted
 * separately. The constructor stores the newest instance in a static field, which getInstance
 * returns.
 */
package ind.bankingapp.android.framework.webview;

import android.content.Intent;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ind.bankingapp.android.framework.JavaScriptHelper;
import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiListener;

import java.util.Locale;

import app.nativebridge.StringDecryptor;

import org.json.JSONObject;

public class WebViewBridgeListener implements IFrameworkApiListener {
    /**
     * Status if page is rendered
     */
    private boolean pageRendered = false;

    /**
     * Null until the first call made before rendering. It then holds the header followed by every
     * buffered call in order, and is set back to null once flushed.
     */
    private StringBuffer methodBuffer = null;

    private final WebViewLoaderListener webViewLoaderListener;
    private final WebView webView;
    private static final String RESTART_EVENT = null;
    private static final String RESTART = null;
    /**
     * Overwritten by each new instance, so getInstance returns the most recently constructed
     * listener, or null if none has been built yet.
     */
    private static WebViewBridgeListener instance;

    // Class set-up by the string decryptor.
    static {
        StringDecryptor.initialize(WebViewBridgeListener.class, 323);
    }

    /**
     * Initializes a new instance of the WebViewBridgeListener class.
     *
     * @param webViewLoaderListener The web view loader listener.
     * @param view                  The web view.
     */
    WebViewBridgeListener(WebViewLoaderListener webViewLoaderListener, WebView view) {
        super();
        this.webViewLoaderListener = webViewLoaderListener;
        this.webView = view;
        instance = this;
    }

    /**
     * Calls a JavaScript method that will be executed in the web view.
     *
     * @param methodName JavaScript method to be executed.
     */
    private void callMethod(String methodName) {
        final String JS_TERMINATOR = StringDecryptor.decrypt(3221);
        // A null name means flush. The buffer is sent only when the page is rendered and something
        // was buffered; otherwise this returns without doing anything.
        if (methodName == null) {
            if (pageRendered && methodBuffer != null) {
                // The terminator is added once, after all buffered calls, so the batch is sent as
                // one string in a single loadUrl.
                methodBuffer.append(JS_TERMINATOR);

                this.callMethodImpl(methodBuffer.toString());

                Logger.debug(StringDecryptor.decrypt(3222));
                Logger.verbose(methodBuffer.toString());

                // Cleared so that a later flush cannot resend the same batch.
                methodBuffer = null;
            }
            return;
        }

        final String JS_HEADER = StringDecryptor.decrypt(3223);
        if (pageRendered) {
            // After rendering, each call gets its own header and terminator and is posted at once.
            this.callMethodImpl(JS_HEADER + methodName + JS_TERMINATOR);
            logJs(methodName);
        }
        else {
            // Example: before rendering, calls f() and then g() build a buffer of header, then
            // f(), then g(), with no separator added between them.
            if (methodBuffer == null) {
                methodBuffer = new StringBuffer(JS_HEADER);
            }
            methodBuffer.append(methodName);
            logJs(methodName);
        }
    }

    private void logJs(String methodName) {
        // Only the part before the first opening parenthesis goes to the debug log, and the full
        // text goes to the verbose log; for "foo(1)" the index is 3, so debug gets "foo". An index
        // of 0 or -1, as for a name with no parenthesis, logs the whole name at debug level.
        int startOfContentIndex = methodName.indexOf('(');
        final String LOG_HEADER = StringDecryptor.decrypt(3224);

        if (startOfContentIndex > 0) {
            Logger.debug(LOG_HEADER + methodName.substring(0, startOfContentIndex));
            Logger.verbose(methodName);
        }
        else {
            Logger.debug(LOG_HEADER + methodName);
        }
    }

    /**
     * Calls a JavaScript method that will be executed in the web view.
     *
     * @param methodName JavaScript method to be executed.
     */
    private void callMethodImpl(final String methodName) {
        if (methodName != null) {
            // loadUrl runs on the web view's UI thread through post, so this works from callbacks
            // on any thread; failures are only logged.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Strings that start with either of two decrypted prefixes are dropped
                        // without being loaded.
                        if (!methodName.startsWith(StringDecryptor.decrypt(12335))
                                && !methodName.startsWith(StringDecryptor.decrypt(12336))) {
                            webView.loadUrl(methodName);
                        }
                    } catch (Exception e) {
                        Logger.debug(StringDecryptor.decrypt(12337) + methodName, e);
                    }
                }
            });
        }
    }

    @Override
    public void onCallServiceCallback(Object data, String methodId) {
        // One method id is answered with a local broadcast instead of a script call, and its data
        // is not used in that case.
        if (methodId.equals(StringDecryptor.decrypt(3226))) {
            Intent intent = new Intent(StringDecryptor.decrypt(3227));
            LocalBroadcastManager.getInstance(webView.getContext().getApplicationContext())
                    .sendBroadcast(intent);
        }
        else {
            callMethod(String.format(StringDecryptor.decrypt(3228),
                    methodId, FrameworkApi.convertJSONObject(data)));
        }
    }

    @Override
    public void onShowErrorCallback(String errorMessage) {
        // A null error message sends nothing.
        if (errorMessage != null) {
            callMethod(String.format(StringDecryptor.decrypt(3240),
                    JavaScriptHelper.escapeJavaScriptString(errorMessage)));
        }
    }

    @Override
    public void onShowConfirmationCallback(boolean yesButton, boolean noButton, String methodId) {
        // Locale.ENGLISH keeps number formatting independent of the device locale; the two
        // booleans are passed as 1 or 0.
        callMethod(String.format(Locale.ENGLISH,
                StringDecryptor.decrypt(3239),
                methodId, yesButton ? 1 : 0, noButton ? 1 : 0));
    }

    @Override
    public void onDatePickerCallback(int year, int month, int day, String methodId) {
        callMethod(String.format(Locale.ENGLISH,
                StringDecryptor.decrypt(3232),
                methodId, year, month, day));
    }

    @Override
    public void onContactPickerCallback(JSONObject record, String methodId) {
        callMethod(String.format(StringDecryptor.decrypt(3230),
                methodId, FrameworkApi.convertJSONObject(record)));
    }

    @Override
    public void onListPickerCallback(String value, String methodId) {
        callMethod(String.format(StringDecryptor.decrypt(3236),
                methodId, JavaScriptHelper.escapeJavaScriptString(value)));
    }

    @Override
    public void onResumeWithoutCallback() {
        // Empty body on purpose
    }

    @Override
    public void onResume() {
        callMethod(StringDecryptor.decrypt(3238));
    }

    @Override
    public void onPause() {
        callMethod(StringDecryptor.decrypt(3237));
    }

    @Override
    public void onConfigurationChanged() {
        callMethod(StringDecryptor.decrypt(3229));
    }

    @Override
    public void onButtonPressed(String buttonId) {
        callMethod(String.format(StringDecryptor.decrypt(3225),
                JavaScriptHelper.escapeJavaScriptString(buttonId)));
    }

    @Override
    public void onContextMenuItemPressed(String result) {
        callMethod(String.format(StringDecryptor.decrypt(3231),
                JavaScriptHelper.escapeJavaScriptString(result)));
    }

    @Override
    public void onErrorMessageReceived(JSONObject messageResult) {
        callMethod(String.format(StringDecryptor.decrypt(3233),
                FrameworkApi.convertJSONObject(messageResult)));
    }

    @Override
    public void onWarningMessageReceived(JSONObject messageResult) {
        callMethod(String.format(StringDecryptor.decrypt(3243),
                FrameworkApi.convertJSONObject(messageResult)));
    }

    @Override
    public void onInfoMessageReceived(JSONObject messageResult) {
        callMethod(String.format(StringDecryptor.decrypt(3234),
                FrameworkApi.convertJSONObject(messageResult)));
    }

    @Override
    public void onSuccessMessageReceived(JSONObject messageResult) {
        callMethod(String.format(StringDecryptor.decrypt(3242),
                FrameworkApi.convertJSONObject(messageResult)));
    }

    @Override
    public void pageRendered() {
        // A second call only logs and returns, so the buffered calls are flushed and the loader
        // listener notified only once.
        if (pageRendered) {
            Logger.debug(StringDecryptor.decrypt(3244));
            return;
        }
        Logger.debug(StringDecryptor.decrypt(3245));
        // The flag must be set before the flush, because callMethod(null) sends the buffer only
        // when pageRendered is true.
        pageRendered = true;

        // Run buffered calls
        callMethod(null);

        // The listener learns of rendering only after the buffered calls have been posted.
        webViewLoaderListener.onPageRendered();
    }

    @Override
    public void removePressedState() {
        callMethod(StringDecryptor.decrypt(3246));
    }

    public static WebViewBridgeListener getInstance() {
        return instance;
    }

    @Override
    public void onIsOnlineCallBack(Boolean isOnline, String methodId) {
        // A null isOnline throws NullPointerException when it is unboxed to choose the 1 or 0
        // argument.
        callMethod(String.format(Locale.ENGLISH,
                StringDecryptor.decrypt(3235),
                methodId, isOnline ? 1 : 0));
    }

    @Override
    public void onSmsMessageReceived(String sms) {
        callMethod(String.format(StringDecryptor.decrypt(3241),
                JavaScriptHelper.escapeJavaScriptString(sms)));
    }
}
