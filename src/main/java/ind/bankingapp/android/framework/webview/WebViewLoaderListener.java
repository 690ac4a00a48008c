package ind.bankingapp.android.framework.webview;

import android.webkit.WebView;

import ind.bankingapp.android.framework.frameworkapi.JavascriptBridge;

/**
 * onPageCreated fires once per client. onPageRendered follows when the page reports that it has
 * rendered.
 */
public interface WebViewLoaderListener {
    /**
     * Triggered on page created.
     *
     * @param webView The web view.
     * @param bridge  The bridge.
     */
    void onPageCreated(WebView webView, JavascriptBridge bridge);

    /**
     * Triggered on page rendered.
     */
    void onPageRendered();
}
