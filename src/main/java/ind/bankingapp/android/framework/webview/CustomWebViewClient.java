package ind.bankingapp.android.framework.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.frameworkapi.JavascriptBridge;

import app.nativebridge.StringDecryptor;

/**
 * Delivers onPageCreated exactly once, to whichever happens second: the page finishing or the
 * listener being set. Both paths hold this object's lock, so the two cannot both fire it.
 */
final class CustomWebViewClient extends WebViewClient {
    /**
     * The Android WebView object.
     */
    private final WebView webView;

    /**
     * The bridge being passed to the WebView object.
     */
    private final JavascriptBridge bridge;

    /**
     * The listener being notified about the page created event.
     */
    private WebViewLoaderListener listener;

    /**
     * Set to true when the page finished rendering and onPageFinished has already been called
     */
    private boolean finished = false;

    /**
     * Initializes a new instance of the CustomWebViewClient class.
     *
     * @param view   The web view.
     * @param bridge The bridge.
     */
    public CustomWebViewClient(WebView view, JavascriptBridge bridge) {
        this.webView = view;
        this.bridge = bridge;
    }

    /**
     * Returns the web view loader listener.
     *
     * @return The web view loader listener.
     */
    public WebViewLoaderListener getListener() {
        return this.listener;
    }

    /**
     * Sets the web view loader listener.
     *
     * @param listener The web view loader listener.
     */
    public synchronized void setListener(WebViewLoaderListener listener) {
        this.listener = listener;

        // The page finished before any listener was set, so notify now. Clearing the field stops a
        // later onPageFinished from notifying again.
        if (finished) {
            Logger.debug(StringDecryptor.decrypt(7964));
            listener.onPageCreated(webView, bridge);
            this.listener = null;
        }
    }

    /**
     * Returns the web view bridge.
     *
     * @return The web view bridge.
     */
    public JavascriptBridge getBridge() {
        return this.bridge;
    }

    /**
     * Returns the web view.
     *
     * @return The web view.
     */
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The log texts are fetched before taking the lock.
        final String LOG_NOTIFYING = StringDecryptor.decrypt(7961);
        final String LOG_NO_LISTENER = StringDecryptor.decrypt(7962);
        final String LOG_FINISHED_AGAIN = StringDecryptor.decrypt(7963);

        // This uses the same lock as setListener. Only the first finish event can notify; later
        // ones only log.
        synchronized (this) {
            if (!finished) {
                finished = true;

                if (this.listener != null) {
                    Logger.debug(LOG_NOTIFYING + url);
                    listener.onPageCreated(webView, bridge);
                    this.listener = null;
                }
                else {
                    Logger.debug(LOG_NO_LISTENER + url);
                }
            }
            else {
                Logger.debug(LOG_FINISHED_AGAIN + url);
            }
        }
    }
}
