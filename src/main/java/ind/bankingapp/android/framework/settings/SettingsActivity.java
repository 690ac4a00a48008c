/*
 * Hosts SettingsFragment inside the BaseActivity layout and routes title bar and bridge events. A
 * title bar tap passes the tapped view's tag to FrameworkApi as a context menu item name.
 * bridgeListener reacts to one button name by saving VASCO secure storage and then going back. It
 * reacts to two menu names by swapping the session or by loading a view whose URL wraps the
 * descriptor view's URL. onCreate sets the theme first and skips all wiring when application data
 * is not initialized.
 */
package ind.bankingapp.android.framework.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.Status;
import ind.bankingapp.android.framework.activity.BaseActivity;
import ind.bankingapp.android.framework.frameworkapi.AbstractFrameworkApiListener;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiListener;
import ind.bankingapp.android.framework.frameworkapi.NativeBridge;
import ind.bankingapp.android.framework.network.HttpCommunicator;
import ind.bankingapp.android.framework.resources.ResourceHandler;
import ind.bankingapp.android.framework.vasco.VASCOTools;

import app.nativebridge.StringDecryptor;

public class SettingsActivity extends BaseActivity {

    protected NativeBridge nativeBridge;

    final OnClickListener titlebarOnClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The view tag must be a String, or this cast throws ClassCastException.
            FrameworkApi.onContextMenuItemPressed(getFrameworkBridge(), (String) v.getTag());
        }
    };

    final IFrameworkApiListener bridgeListener = new AbstractFrameworkApiListener() {

        @Override
        public void onButtonPressed(final String name) {
            if (StringDecryptor.decrypt(1044).equals(name)) {
                // Secure storage is saved before leaving the screen, so the back navigation does
                // not skip the save.
                VASCOTools.saveSecureStorage(SettingsActivity.this);
                SettingsActivity.this.onBackPressedNativeImplementation();
            }
        }

        @Override
        public void onContextMenuItemPressed(final String name) {
            // Unlike the button check above, this calls equals on name, so a null name throws
            // NullPointerException.
            if (name.equals(StringDecryptor.decrypt(1045))) {
                HttpCommunicator.sessionSwap(SettingsActivity.this);
            } else if (name.equals(StringDecryptor.decrypt(1046))) {
                final String url = StringDecryptor.decrypt(1047) + SettingsActivity.this.getDescriptorView().getUrl()
                        + StringDecryptor.decrypt(1048);
                FrameworkApi.loadView(SettingsActivity.this, StringDecryptor.decrypt(1049), url);
            }
        }

    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        this.setTheme(ResourceHandler.getTheme(this));
        super.onCreate(savedInstanceState);

        // Returning here leaves the screen without title bar, bridge or fragment, and
        // getFrameworkBridge then returns null.
        if (!Status.isApplicationDataInitialized()) {
            // application data is not available -> do not display this screen
            return;
        }

        this.setCustomTitle(this, titlebarOnClickListener);
        this.setFrameworkApi(bridgeListener, this);
        getFragmentManager().beginTransaction().add(R.id.linBase, new SettingsFragment()).commit();
    }

    @Override
    protected void setFrameworkApi(final IFrameworkApiListener listener, final Activity context) {
        // Stores the bridge in the field that getFrameworkBridge returns, so title bar taps reach
        // bridgeListener.
        nativeBridge = new NativeBridge(listener, context);
    }

    @Override
    public NativeBridge getFrameworkBridge() {
        return nativeBridge;
    }

    @Override
    public boolean isHomeActivity() {
        return false;
    }

    @Override
    public boolean isNavigationEnabled() {
        return true;
    }

}
