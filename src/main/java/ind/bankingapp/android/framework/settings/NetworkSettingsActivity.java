/*
 * Shows the backend URL that HttpCommunicator uses and lets the user replace it with typed text or
 * reset it to the built-in string resource. It also shows device information. Each URL change
 * updates the label, HttpCommunicator and a stored preference in the same click handler.
 * Screenshots are blocked unless debug functions are enabled. The default theme from
 * ResourceHandler is applied before super.onCreate and setContentView, so the inflated layout uses
 * it.
 */
package ind.bankingapp.android.framework.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ind.bankingapp.android.framework.BankingApplication;
import ind.bankingapp.android.framework.Preferences;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.Status;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.network.HttpCommunicator;
import ind.bankingapp.android.framework.resources.ResourceHandler;

import app.nativebridge.WindowFlagHelper;
import app.nativebridge.StringDecryptor;

/**
 * Network settings screen of the application
 */
public class NetworkSettingsActivity extends Activity {

    private TextView currentUrl;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // FLAG_SECURE is passed as both the flag value and the mask, so only that bit of the
        // window flags is changed.
        if (!BankingApplication.DEBUG_FUNCTIONS_ENABLED) {
            // disable screenshots in productive mode
            WindowFlagHelper.setWindowFlags(getWindow(), LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
        }

        if (BankingApplication.DEBUG_FUNCTIONS_ENABLED) {

        }

        // The theme has to be set before the layout is inflated, or the views keep the previous
        // theme.
        this.setTheme(ResourceHandler.getDefaultTheme(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_settings);

        // TITLE
        {
            final TextView title = (TextView) findViewById(R.id.functionTitle);
            title.setText(R.string.function_title);
        }

        // SET EVENT LISTNERS
        {
            final ImageView back = (ImageView) findViewById(R.id.titlebarBackButton);
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    finish();
                }
            });
        }

        //Sets the current network URL in the TextView
        {
            currentUrl = (TextView) findViewById(R.id.currentNetworkUrl);
            // Reads the URL once at creation. Afterwards only the two buttons on this screen
            // update the label.
            currentUrl.setText(HttpCommunicator.URL);
        }

        //Button to update network URL
        {
            final Button selectURLBtn = (Button) findViewById(R.id.selectURLButton);
            selectURLBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // prompt for a new URL
                    final EditText urlField = new EditText(NetworkSettingsActivity.this);
                    // Plain text input with no URL check. Any entered text, including an empty
                    // one, is applied as it is.
                    urlField.setInputType(InputType.TYPE_CLASS_TEXT);

                    final AlertDialog.Builder dialog = new AlertDialog.Builder(NetworkSettingsActivity.this);

                    dialog.setTitle(R.string.function_label_URL);

                    dialog.setView(urlField);
                    // The positive and negative button labels are looked up through
                    // FrameworkApi.resolve instead of the Android string resources.
                    dialog.setPositiveButton(FrameworkApi.resolve(NetworkSettingsActivity.this, StringDecryptor.decrypt(15705)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // show and apply the new URL
                            currentUrl.setText(urlField.getText().toString());
                            // The same text goes to the label, to HttpCommunicator and to the
                            // preference, so all three stay in step.
                            HttpCommunicator.setURL(urlField.getText().toString());
                            // store for persistence
                            Preferences.setValue(NetworkSettingsActivity.this, StringDecryptor.decrypt(122), urlField.getText().toString());
                        }
                    });
                    // nothing needs to be done on negative dialog 
                    dialog.setNegativeButton(FrameworkApi.resolve(NetworkSettingsActivity.this, StringDecryptor.decrypt(15706)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.cancel();
                        }
                    });

                    dialog.show();
                }
            });

        }

        //Button to set default Network URL
        {
            final Button defaultURLBtn = (Button) findViewById(R.id.defaultURLButton);
            defaultURLBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The default comes from the ind_bankingapp_communication_url string resource,
                    // both for the label and for HttpCommunicator.
                    currentUrl.setText(R.string.ind_bankingapp_communication_url);
                    HttpCommunicator.setURL(getString(R.string.ind_bankingapp_communication_url));
                    //Removes the stored URL
                    Preferences.setValue(NetworkSettingsActivity.this, StringDecryptor.decrypt(15713), null);
                }
            });
        }

        // ADD DEVICE INFOS
        {
            final String unformatted = getString(R.string.function_pattern_deviceInfo);

            final String frameworkVersion = Status.getTechnicalVersion(this);
            final String displayResolution = this.getScreenResolution();

            // The pattern receives six arguments in this order: framework version, a fixed string,
            // Android release, manufacturer, device name and resolution. The pattern's
            // placeholders must follow that order.
            final String info = String.format(unformatted, frameworkVersion, StringDecryptor.decrypt(2941), Build.VERSION.RELEASE, Build.MANUFACTURER, Build.DEVICE, displayResolution);

            final TextView deviceInfo = (TextView) findViewById(R.id.deviceInfo);
            deviceInfo.setText(info);
        }

        {
            // close the screen
            Button done = (Button) findViewById(R.id.doneButton);
            done.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * Reads the default display's metrics and formats width and height with a fixed pattern. For
     * example, 1080 and 2340 pixels become the two format arguments in that order.
     */
    private String getScreenResolution() {
        final int width, height;

        {
            final Display display = this.getWindowManager().getDefaultDisplay();
            final DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            width = dm.widthPixels;
            height = dm.heightPixels;
        }

        final String result = String.format(StringDecryptor.decrypt(2940), width, height);

        return result;
    }

}
