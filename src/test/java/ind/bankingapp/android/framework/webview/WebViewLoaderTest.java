/*
 * Creates a WebView through WebViewLoader and calls its WebChromeClient's alert, confirm and
 * prompt handlers directly. Each handler must report the dialog as handled and answer it: the
 * alert is confirmed, and the confirm and prompt are cancelled. That way the page's script does
 * not wait on a dialog.
 */
package ind.bankingapp.android.framework.webview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import bov.bankingapp.android.BovActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewLoaderTest {
	@Test
	public void pageDialogsAreAnsweredSoItsScriptGoesOn() {
		WebView webView = WebViewLoader.createWebView(Robolectric.buildActivity(BovActivity.class).create().get(), null);
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		// The receiver ignores results; the answers are read back from the JsResult objects and
		// their shadows.
		JsResult.ResultReceiver page = result -> { };
		JsResult alert = new JsResult(page);
		JsResult confirm = new JsResult(page);
		JsPromptResult prompt = new JsPromptResult(page);

		assertTrue(chrome.onJsAlert(webView, "page", "Saved", alert));
		assertTrue(chrome.onJsConfirm(webView, "page", "Leave?", confirm));
		assertTrue(chrome.onJsPrompt(webView, "page", "Name?", "", prompt));

		assertTrue(alert.getResult());
		assertTrue(shadowOf(confirm).wasCancelled());
		assertTrue(shadowOf(prompt).wasCancelled());
	}
}
