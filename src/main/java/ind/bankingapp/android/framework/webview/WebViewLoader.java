package ind.bankingapp.android.framework.webview;

import android.app.Activity;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.frameworkapi.ExtendedIFrameworkApiData;
import ind.bankingapp.android.framework.frameworkapi.JavascriptBridge;

import java.util.Map;

import app.nativebridge.StringDecryptor;

public class WebViewLoader {

    /**
     * Creates the web view.
     *
     * @param activity The web view activity.
     * @param listener The PageManager which is waiting for the page created event.
     * @return The web view.
     */
    public static WebView createWebView(Activity activity, WebViewLoaderListener listener) {
        // The client has already started loading the page at this point. setListener comes last,
        // after the bridge is initialized, so onPageCreated never receives an uninitialized
        // bridge. If loading has already finished, it fires at once.
        CustomWebViewClient client = getClient(activity);
        WebViewBridgeListener bridgeListener = new WebViewBridgeListener(listener, client.getWebView());
        client.getBridge().initialize(bridgeListener, activity);
        client.setListener(listener);

        return client.getWebView();
    }

    /**
     * Returns the Android WebView client.
     * Creates the WebView and its client.
     *
     * @param activity The activity.
     * @return The WebView client.
     */
    private static CustomWebViewClient getClient(Activity activity) {
        WebView webView = new WebView(activity);
        return createWebViewClient(webView);
    }

    /**
     * Creates the WebView client and interface bridge, adds bridge to WebView and registers
     * the client as the WebView's client.
     *
     * @param webView The WebView.
     * @return The custom WebView client.
     */
    private static CustomWebViewClient createWebViewClient(WebView webView) {
        // Lets the view be found by this id.
        webView.setId(R.id.mainwebview);
        JavascriptBridge bridge = new JavascriptBridge();
        CustomWebViewClient webViewClient = new CustomWebViewClient(webView, bridge);

        // The interfaces must be added before loadUrl for the first page to see them.
        String bridgeName = StringDecryptor.decrypt(6222);
        webView.addJavascriptInterface(bridge, bridgeName);

        Map<String, ExtendedIFrameworkApiData> additionalBridges = bridge.getAdditionalJavascriptBridges();

        // Each extra bridge is exposed under its map key.
        for (String key : additionalBridges.keySet()) {
            webView.addJavascriptInterface(additionalBridges.get(key), key);
        }

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // 1 enable JS
        webView.getSettings().setJavaScriptEnabled(true);

        // 2 disable zooming
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(false);
        // On this one device model, these settings override the zoom settings above.
        if (StringDecryptor.decrypt(6223).equals(Build.MANUFACTURER) && StringDecryptor.decrypt(6224).equals(Build.DEVICE)) {
            // Device-specific scaling workaround
            webView.setInitialScale(1);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
        }

        // 3 disable cache for js,css
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Logger.debug(StringDecryptor.decrypt(14481) + cm.sourceId() + StringDecryptor.decrypt(14482) + cm.lineNumber() + StringDecryptor.decrypt(14483) + cm.message());
                return true;
            }

            // Returning true tells WebView the dialog is handled here, so it shows none of its
            // own. The text only goes to the log, and the result is answered at once so the page's
            // script goes on: an alert as acknowledged, a confirm or prompt as dismissed.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logger.debug(StringDecryptor.decrypt(14484) + message);
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Logger.debug(StringDecryptor.decrypt(14485) + message);
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Logger.debug(StringDecryptor.decrypt(14486) + message);
                result.cancel();
                return true;
            }
        });
        webView.setWebViewClient(webViewClient);

        // The load comes last, once the interfaces, settings and clients are in place.
        loadTemplate(webView);

        return webViewClient;
    }

    private static void loadTemplate(WebView webView) {
        // Load the template file.
        webView.loadUrl(StringDecryptor.decrypt(6225));
    }
}
