/*
 * Shows a page built from the app's server base URL in a WebView, using a source URL passed in the
 * activity's page parameters. onCreate configures the WebView and installs a chrome client that
 * drives the progress bar. It also installs a web client that keeps server links inside the view,
 * hands other links to an external activity, and turns load errors into a retry or cancel dialog.
 * The error field is shared between onReceivedError and onPageFinished so that a failed load stays
 * hidden. getHelpUrl relies on getFunctionViewIds to pull two identifiers out of the passed URL,
 * and any failure there ends the activity from onCreate's catch block.
 */
package ind.bankingapp.android.framework.help;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ind.bankingapp.android.framework.FontUtil;
import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.OnClickListenerFlagged;
import ind.bankingapp.android.framework.PageController;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.activity.BaseActivity;
import ind.bankingapp.android.framework.frameworkapi.AbstractFrameworkApiListener;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiListener;
import ind.bankingapp.android.framework.network.HttpCommunicator;
import ind.bankingapp.android.framework.resources.ResourceHandler;

import app.nativebridge.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Help Activity class which shows a web page in a WebView controller.
 */
public class HelpActivity extends BaseActivity {
    private static final String CALLBACK_LOGOUT_FROM_HELP = null;

    /**
     * Shows the page; its state is saved and restored when the activity is recreated, and its
     * history drives the back key.
     */
    private WebView webView;
    /**
     * Image view from the layout, hidden on creation and again on a load error; findViewById may
     * return null for it, which the creation code checks.
     */
    private ImageView webHider;
    /**
     * Set by onReceivedError, then read and cleared by onPageFinished, so a page whose load
     * reported an error is not made visible; clearing it lets the next load, such as a retry, show
     * normally.
     */
    boolean error = false;

    // Title bar
    final View.OnClickListener titlebarOnClickListener = new View.OnClickListener() {
        // The clicked view's tag is passed as the menu item name, so every title bar view wired to
        // this listener must carry a String tag or the cast throws.
        @Override
        public void onClick(View v) {
            FrameworkApi.onContextMenuItemPressed(getFrameworkBridge(),
                    (String) v.getTag());
        }
    };


    /**
     * Registered with the framework at the end of onCreate; only one callback name and one button
     * name are acted on, and all others are ignored.
     */
    final IFrameworkApiListener bridgeListener = new AbstractFrameworkApiListener() {
        @Override
        public void onCallServiceCallback(final Object response,
                                          final String callbackName) {
            // On the matching callback the framework is sent to the logout URL from PageController
            // instead of staying on this page.
            if (callbackName.equals(StringDecryptor.decrypt(11352))) {

                FrameworkApi.loadView(getFrameworkBridge(), PageController.getLogoutUrl(), null);
            }
        }

        @Override
        public void onButtonPressed(final String buttonName) {
            // Comparing from the constant side means a null buttonName simply fails the test.
            if (StringDecryptor.decrypt(11351).equals(buttonName)) {
                // The back button on the title bar was pressed
                FrameworkApi.goToPreviousView(getFrameworkBridge(), null);
            }
        }
    };

    static {
        // Runs once when the class loads, so it precedes every StringDecryptor.decrypt call in
        // this class, including those in onCreate and in the static getFunctionViewIds.
        StringDecryptor.initialize(HelpActivity.class, 484);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Fetched once up front and reused as the prefix of the debug line that logs the loaded
        // URL.
        final String logMessage = StringDecryptor.decrypt(16619);
        // The theme is set before super.onCreate and setContentView so the inflated layout picks
        // it up.
        setTheme(ResourceHandler.getTheme(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainwebview);

        webHider = (ImageView) findViewById(R.id.webHider);
        if (webHider != null) {
            webHider.setVisibility(View.GONE);
        }

        webView = (WebView) findViewById(R.id.webView1);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Specify that the web view shall parse JavaScript
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // Zoom is allowed through built-in controls, while the wide viewport is off so pages are
        // laid out to the WebView's own width.
        webView.getSettings().setUseWideViewPort(false);

        // adjust the font size to the current font scale
        final double fontScale = FontUtil.getLimitedFontScale(getApplicationContext());
        // Scales the WebView's default font size by the limited system font scale and truncates to
        // int; for example, a default of 16 at scale 1.3 gives 20.8, stored as 20.
        final int fontSize = (int) (webView.getSettings().getDefaultFontSize() * fontScale);
        webView.getSettings().setDefaultFontSize(fontSize);

        // Style and register a progress bar to show progress when a page is loading
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        // The bar is made visible only here; the chrome client hides it once progress reaches 100
        // and never shows it again.
        progressBar.setVisibility(View.VISIBLE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view,
                                          final int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                // The title progress, started at the end of onCreate or by the retry button, is
                // stopped on every finished load, failed or not.
                HelpActivity.hideTitleProgress(HelpActivity.this);
                if (!error) {
                    webView.setVisibility(View.VISIBLE);
                    // A successful load is made visible and scrolled back to its top-left corner.
                    webView.scrollTo(0, 0);
                }
                error = false;

            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view,
                                                    final String url) {

                // URLs of the own server are loaded in the in-app browser
                if (url.toLowerCase().startsWith(HttpCommunicator.URL.toLowerCase())) {
                    Logger.debug(StringDecryptor.decrypt(11208) + url);
                    // Allow the webView to go on loading the page
                    return false;
                }

                // Else open in external browser
                Logger.debug(StringDecryptor.decrypt(11209) + url);
                // Any other link is handed to an external activity chosen by the Intent action,
                // and returning true stops the WebView from loading it.
                final Uri uri = Uri.parse(url);
                final Intent intent = new Intent(StringDecryptor.decrypt(11210), uri).setData(uri);
                startActivity(intent);
                // Stop handling, the webView shall do nothing with this url
                return true;
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode,
                                        final String description,
                                        final String failingUrl) {
                // Set before the view is hidden so the onPageFinished that follows this load keeps
                // the page hidden.
                error = true;
                super.onReceivedError(view, errorCode, description, failingUrl);
                webView.setVisibility(View.GONE);
                webHider.setVisibility(View.GONE);

                // One listener serves both buttons and the cancel path: the positive button
                // restarts the title progress and reloads the page, and any other value logs out
                // and goes to the home view.
                final DialogInterface.OnClickListener errorListener = new OnClickListenerFlagged() {
                    @Override
                    public void onClickImpl(
                            final DialogInterface dialog, final int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Retry
                            showTitleProgress(HelpActivity.this);
                            webView.reload();
                        } else {
                            // Cancel
                            FrameworkApi.loggedOut(HelpActivity.this);
                            FrameworkApi.goToHomeView(HelpActivity.this);
                        }
                    }
                };

                // Title, button labels and message are resolved through FrameworkApi from the
                // strings returned by StringDecryptor.
                final AlertDialog.Builder errorDialog = new AlertDialog.Builder(HelpActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(FrameworkApi.resolve(HelpActivity.this,
                                StringDecryptor.decrypt(11203)))
                        .setPositiveButton(FrameworkApi.resolve(HelpActivity.this,
                                StringDecryptor.decrypt(11204)), errorListener)
                        .setNegativeButton(FrameworkApi.resolve(HelpActivity.this,
                                StringDecryptor.decrypt(11205)), errorListener);

                // The message text depends on whether the user is logged in at the moment the
                // error is reported.
                errorDialog.setMessage(FrameworkApi.isLoggedIn()
                        ? FrameworkApi.resolve(HelpActivity.this, StringDecryptor.decrypt(11206))
                        : FrameworkApi.resolve(HelpActivity.this, StringDecryptor.decrypt(11207))
                )
                        .setCancelable(true)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(final DialogInterface dialog) {
                                // Cancelling the dialog, for example with the back key, reaches
                                // the listener as BUTTON_NEUTRAL, which takes the cancel branch
                                // and so behaves like the negative button.
                                errorListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEUTRAL);
                            }
                        });
                // No dialog is shown once the activity is finishing, so in that case the error
                // produces no prompt.
                if (!isFinishing()) {
                    errorDialog.show();
                }
            }
        });

        // The page is loaded only on a fresh start; after recreation the WebView state comes back
        // through onRestoreInstanceState instead.
        if (savedInstanceState == null) {
            try {
                // With no parameters, a non-JSON parameter object, or a missing required key,
                // there is nothing to load and the activity closes at once.
                if (pageParameters == null || !(pageParameters instanceof JSONObject)
                        || !((JSONObject) pageParameters).has(StringDecryptor.decrypt(16620))) {
                    finish();
                } else {
                    // Exceptions from building the URL, such as a missing or non-String value or a
                    // URL of unexpected shape, are caught below and also close the activity.
                    final String url = getHelpUrl();
                    Logger.debug(logMessage + url);
                    webView.loadUrl(url);
                }
            } catch (Exception e) {
                // Without a help URL there is nothing to show either, so the error is logged and
                // the activity closes.
                Logger.error(StringDecryptor.decrypt(16621), e);
                finish();
            }
        }

        // Title bar setup and the framework hookup still run when finish was requested above,
        // since finish only takes effect after onCreate returns.
        setCustomTitle(this, titlebarOnClickListener);
        showTitleProgress(this);

        // Hooks bridgeListener into the framework so callbacks and button presses reach this
        // activity.
        setFrameworkApi(bridgeListener, this);
        setNavigationEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Navigation is enabled again on every resume, not only at creation.
        setNavigationEnabled(true);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's history and page state in the same bundle the activity saves.
        webView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // The back key first walks back through pages visited inside the WebView and leaves the
        // activity only when no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Creates the URL to call to retrieve the help information.
     */
    private String getHelpUrl() throws JSONException {
        // Reads the source URL from the page parameters; a missing key throws JSONException and a
        // non-String value a ClassCastException, both handled by onCreate.
        final String url = (String) ((JSONObject) pageParameters).get(StringDecryptor.decrypt(16615));

        // The two query values are the first and second entries of the returned array, so it must
        // hold at least two elements; a shorter array throws ArrayIndexOutOfBoundsException, which
        // onCreate catches.
        final String[] functionViewIds = getFunctionViewIds(url);
        String helpUrl = HttpCommunicator.URL;
        // The result is the server base URL, a fixed path, then two name/value pairs appended in
        // that order.
        helpUrl += StringDecryptor.decrypt(16616);
        helpUrl += StringDecryptor.decrypt(16617) + functionViewIds[0];
        helpUrl += StringDecryptor.decrypt(16618) + functionViewIds[1];
        return helpUrl;
    }

    /**
     * Get Function and view IDs from the URL
     */
    private static String[] getFunctionViewIds(final String url) {
        // Drops the first seven characters before matching; a URL shorter than that throws
        // StringIndexOutOfBoundsException.
        final String urlWithoutProtocol = url.substring(7);
        final String[] isoLanguageCodeAndUrlParts;
        if (urlWithoutProtocol.startsWith(StringDecryptor.decrypt(16610))) {
            // For the first recognised prefix, thirteen characters are skipped and the rest is
            // split; String.split treats its argument as a regular expression.
            isoLanguageCodeAndUrlParts = urlWithoutProtocol.substring(13).split(StringDecryptor.decrypt(16611));
        } else {
            if (urlWithoutProtocol.startsWith(StringDecryptor.decrypt(16612))) {


                // For the second prefix, the first twenty-four characters are skipped.
                final String remaining = urlWithoutProtocol.substring(24);
                if (remaining.equals(StringDecryptor.decrypt(16613))) {
                    // A remainder equal to the special value yields a two-element array holding
                    // the same fixed value twice.
                    isoLanguageCodeAndUrlParts = new String[2];
                    isoLanguageCodeAndUrlParts[0] = StringDecryptor.decrypt(16614);
                    isoLanguageCodeAndUrlParts[1] = isoLanguageCodeAndUrlParts[0];
                } else {

                    isoLanguageCodeAndUrlParts = remaining.split(StringDecryptor.decrypt(16611));
                }
            } else {
                // An unrecognised URL yields a two-element array whose entries are both null.
                isoLanguageCodeAndUrlParts = new String[2];
            }
        }
        return isoLanguageCodeAndUrlParts;
    }
}
