/*
 * Hosts a single WebView page for an activity and manages it across the Android lifecycle. The
 * WebView state is saved into and restored from the instance Bundle, and the WebView is detached
 * and destroyed with the activity; the visibility of the webHider overlay is kept in the same
 * Bundle. The pageCreated listener carries the page flow: it stores the bridge, moves the page
 * into the mainwebview layout, optionally builds a bottom toolbar from the view descriptor, loads
 * the descriptor's HTML or JS implementation, hides the toolbar while a keyboard appears to be
 * open, and finally removes the overlay once the page has rendered. descriptorView and
 * frameworkBridge are inherited fields shared with the base class.
 */
package ind.bankingapp.android.framework.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ind.bankingapp.android.framework.FontUtil;
import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.OnClickListenerViewFlagged;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.JavascriptBridge;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorToolbarItem;
import ind.bankingapp.android.framework.nativefunctiondescriptor.DescriptorView;
import ind.bankingapp.android.framework.webview.WebViewLoaderListener;

import app.nativebridge.StringDecryptor;

public abstract class AbstractWebViewActivity extends BaseActivity {

    /**
     * Assigned by subclasses; each lifecycle method below checks it for null, so an activity
     * without a page is left alone.
     */
    protected WebView webView;
    /**
     * Covers the page until onPageRendered runs, which sets it to null; after that, saving and
     * restoring its visibility is skipped.
     */
    protected ImageView webHider;
    /**
     * Must be non-null before onPageCreated runs, because that method sets its weight and uses it
     * to add the page.
     */
    protected LinearLayout.LayoutParams layoutParams = null;
    /**
     * Stays null unless the descriptor has a toolbar; the keyboard listener and the item resizing
     * only run when it is set.
     */
    protected LinearLayout toolbarContainer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** Save the WebView state. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    /**
     * While true, onRestoreInstanceState does not restore the WebView state; this class never
     * changes it.
     */
    boolean restarted = false;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (webView != null && !restarted) {
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            // The WebView is removed from its parent before destroy() so the view tree holds no
            // reference to a destroyed view, and the field is nulled so later calls skip it.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onActivityRestore(Bundle savedInstanceState) {
        super.onActivityRestore(savedInstanceState);
        if (savedInstanceState != null && webHider != null) {
            String key = StringDecryptor.decrypt(2716);
            // Only applied when the key is present, so a Bundle written before the overlay existed
            // leaves its visibility as it is.
            if (savedInstanceState.containsKey(key)) {
                webHider.setVisibility(savedInstanceState.getInt(key));
            }
        }
    }

    @Override
    protected void onActivitySave(Bundle saveInstanceState) {
        super.onActivitySave(saveInstanceState);
        if (saveInstanceState != null && webHider != null) {
            // The visibility int (such as View.VISIBLE or View.GONE) is stored so
            // onActivityRestore can put the overlay back into the same state.
            saveInstanceState.putInt(StringDecryptor.decrypt(2717), webHider.getVisibility());
        }
    }

    // ----------- Page flow callback method ---------------

    WebViewLoaderListener pageCreated = new WebViewLoaderListener() {

        private void createFunctionToolbar(final LinearLayout layout) {
            toolbarContainer = new LinearLayout(AbstractWebViewActivity.this);
            toolbarContainer.setId(R.id.id_toolbar_view);
            toolbarContainer.setOrientation(LinearLayout.HORIZONTAL);
            toolbarContainer.setGravity(Gravity.BOTTOM);
            // Returning true consumes every touch on the bar, including the gaps between buttons,
            // so the touches never reach the page underneath.
            toolbarContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true; // Consume event
                }
            });

            for (DescriptorToolbarItem toolbarItem : descriptorView.getToolbar().getToolbarItems()) {

                // The item whose name matches this string gets no button; every other item gets
                // one, in descriptor order.
                if (StringDecryptor.decrypt(136).equals(toolbarItem.getName())) {
                    // This item gets no toolbar button
                } else {
                    TextView toolbarButton = (TextView) getLayoutInflater().inflate(
                            R.layout.toolbar_item,
                            toolbarContainer,
                            false);

                    // Scale the text size with the limited font scale
                    float scaleFactor = FontUtil.getLimitedFontScale(getApplicationContext());
                    // The text is scaled by the limited font scale and then by a further 1.2; for
                    // example, a 14px base size with a scale of 1.0 becomes 16.8px.
                    toolbarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (toolbarButton.getTextSize() * scaleFactor * (float) 1.20));

                    toolbarButton.setText(FrameworkApi.resolve(getBaseContext(), StringDecryptor.decrypt(137) + toolbarItem.getName()));
                    toolbarButton.setCompoundDrawablesWithIntrinsicBounds(0, toolbarItem.getIcon(), 0, 0);
                    // The tag carries the item name, and the click handler reads it back as the
                    // identifier passed to onButtonPressed.
                    toolbarButton.setTag(toolbarItem.getName());
                    toolbarButton.setOnClickListener(new OnClickListenerViewFlagged() {
                        @Override
                        public void onClickImpl(View v) {
                            getFrameworkBridge().getListener().onButtonPressed(String.valueOf(v.getTag()));
                        }
                    });
                    toolbarContainer.addView(toolbarButton);
                }
            }

            // Full width and wrap-content height; the bar is added after the page view, so it
            // follows it in the layout.
            LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toolbarParams.gravity = Gravity.BOTTOM;
            layout.addView(toolbarContainer, toolbarParams);
        }

        /** Gives every toolbar item the same width: an even share of the screen width,
         but at least the configured minimum item width.
         */
        private void resizeFunctionToolbarItems() {
            WindowManager wm = getWindowManager();
            Point displaySize = new Point();
            Display display = wm.getDefaultDisplay();
            display.getSize(displaySize);
            // The width comes from the default display, not from the layout, so the share is
            // worked out against the whole screen.
            int width = displaySize.x;

            int buttonArea = getResources().getInteger(R.integer.ind_bankingapp_android_framework_toolbar_minimum_item_width);
            // Each button gets an even share unless that is below the configured minimum. A 1080px
            // screen with 4 buttons gives 270px each; with a 300px minimum each gets 300px and the
            // row runs past the screen. A toolbar without buttons has nothing to share.
            int avgButtonArea = toolbarContainer.getChildCount() > 0 ? (width / toolbarContainer.getChildCount()) : buttonArea; // Integer division

            // When can fit into screen on even way, use that, otherwise fix width.
            buttonArea = avgButtonArea >= buttonArea ? avgButtonArea : buttonArea;

            for (int i = 0; i < toolbarContainer.getChildCount(); i++) {
                // Every child is a button inflated by createFunctionToolbar, which is why the cast
                // to TextView holds.
                TextView child = (TextView) toolbarContainer.getChildAt(i);
                child.setWidth(buttonArea);
            }
        }

        @Override
        public void onPageCreated(WebView pageContent, final JavascriptBridge newFrameworkBridge) {

            // The activity may already be finishing when this callback arrives
            if (isFinishing()) {
                return;
            }

            // Stored first so that getFrameworkBridge(), used by the toolbar clicks and by the
            // final message send, returns this page's bridge.
            frameworkBridge = newFrameworkBridge;

            final LinearLayout layout = (LinearLayout) findViewById(R.id.mainwebview);

            // Detach the page from its previous parent
            if (pageContent.getParent() != null) {
                // The previous parent is expected to be a RelativeLayout; the cast throws for any
                // other parent type.
                Logger.warn(StringDecryptor.decrypt(138) + pageContent.getParent().getClass().getName() + StringDecryptor.decrypt(139) + pageContent.getParent());
                ((RelativeLayout) pageContent.getParent()).removeView(pageContent);
            }

            // Weight 1 lets the page take all the height the toolbar leaves free.
            layoutParams.weight = 1;
            layout.addView(pageContent, layoutParams);

            if (descriptorView != null && descriptorView.getToolbar() != null) {
                createFunctionToolbar(layout);
            }

            if (descriptorView != null) {
                // An HTML implementation is appended to a URL prefix; a JS implementation is
                // wrapped between two fixed strings and passed to loadUrl, and any exception from
                // that call is logged and ignored.
                if (descriptorView.getImplementationType() == DescriptorView.ImplementationType.HTML) {
                    pageContent.loadUrl(StringDecryptor.decrypt(140) + descriptorView.getImlementation());
                } else if (descriptorView.getImplementationType() == DescriptorView.ImplementationType.JS) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecryptor.decrypt(141));
                    sb.append(descriptorView.getImlementation());
                    sb.append(StringDecryptor.decrypt(142));
                    try {
                        pageContent.loadUrl(sb.toString());
                    } catch (Exception ex) {
                        Logger.warn(StringDecryptor.decrypt(143), ex);
                    }
                }
            }

            //resizing toolbar
            if (toolbarContainer != null) {

                //resize toolbar on keyboard visibility
                final View activityRootView = layout;
                activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The difference between the root view height and this layout's
                                // height grows when a soft keyboard shrinks the layout.
                                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

                                // 200dp is converted to pixels with the screen density; at density
                                // 2.625 the threshold is 525px, and any larger difference hides
                                // the toolbar.
                                if (heightDiff > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics())) { // if more than 200dp, its probably a keyboard...
                                    toolbarContainer.setVisibility(View.GONE);
                                } else {
                                    toolbarContainer.setVisibility(View.VISIBLE);
                                    activityRootView.invalidate();
                                }
                            }
                        });
                // Runs once, right after the page is built; the layout listener only toggles
                // visibility and never resizes the buttons.
                resizeFunctionToolbarItems();
            }

            // Sent last, after the page is loading and the toolbar exists, so the messages reach a
            // bridge that is fully set up.
            FrameworkApi.sendMessagesToPageContent(getFrameworkBridge());
        }

        @Override
        public void onPageRendered() {
            // Posted to the UI thread because the view changes below must happen there; nulling
            // the overlay means only the first render hides and releases it.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (webHider != null) {
                        webHider.setVisibility(View.GONE); //web is rendered, so hide hider
                        webHider.destroyDrawingCache();
                        webHider = null;
                    }
                    // Navigation is re-enabled on every render, including renders after the
                    // overlay is gone.
                    setNavigationEnabled(true);
                }
            });
        }
    };

}
