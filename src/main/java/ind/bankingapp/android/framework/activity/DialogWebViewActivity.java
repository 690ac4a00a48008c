/*
 * Shows a web view in a title-less window sized to its content, which closes when a touch begins
 * outside it. onCreate sets the navigation flag and layout parameters before the superclass runs.
 * Once application data is initialized, it loads the layout and creates the web view through
 * WebViewLoader. When the descriptor reports a hidden drawer height, the window height becomes
 * that height times a density scale plus a scaled margin, capped so the margin stays free below
 * the screen height.
 */
package ind.bankingapp.android.framework.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.Status;
import ind.bankingapp.android.framework.webview.WebViewLoader;

import app.nativebridge.StringDecryptor;

public class DialogWebViewActivity extends AbstractWebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The navigation flag, window feature and layout parameters are all set before
		// super.onCreate runs, and the no-title feature comes before any content is set.
		setNavigationEnabled(false);

		// remove title bar decoration
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		super.onCreate(savedInstanceState);

		if (!Status.isApplicationDataInitialized()) {
			// Without initialized data, the layout, web view and window sizing are all skipped.
			return;
		}

		if (savedInstanceState == null) {
			Logger.info(StringDecryptor.decrypt(3503));
		} else {
			Logger.info(StringDecryptor.decrypt(3504));
		}

		setContentView(R.layout.dialogwebviewjs);

		webView = WebViewLoader.createWebView(this, pageCreated);

		if (descriptorView.getHiddenDrawerHeight() > 0) {
			final int marginSpacing = 25;

			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.height = descriptorView.getHiddenDrawerHeight();

			final WindowManager wm = (WindowManager) getApplicationContext()
					.getSystemService(StringDecryptor.decrypt(3505));
			final Display display = wm.getDefaultDisplay();
			final DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);

			double scale;

			int densityDpi = metrics.densityDpi;

			// Pixel scale per density bucket: 320 dpi gives 2.0, so a drawer height of 200 becomes
			// 400, plus a 50 pixel margin gives 450. Densities above XXHIGH take the XXXHIGH 4.0.
			if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
				scale = 0.75;
			} else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
				scale = 1.0;
			} else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
				scale = 1.5;
			} else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
				scale = 2.0;
			} else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
				scale = 3.0;
			} else {
				scale = 4.0;
			}

			int margin = (int) (marginSpacing * scale);
			lp.height = (int) (lp.height * scale);

			// add margin
			lp.height += margin;

			int screenHeight = metrics.heightPixels;

			// sanity check
			if (lp.height > (screenHeight - margin)) {
				// Example: on a 1920 pixel screen with a margin of 50, any height above 1870 is
				// cut to 1870.
				lp.height = screenHeight - margin;
			}

			getWindow().setAttributes(lp);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Rect rect = new Rect();
			getWindow().getDecorView().getHitRect(rect);
			// Only a down event outside the decor view's hit rectangle closes the window and is
			// consumed; later moves and ups pass through as usual.
			if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
				finish();
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
