/*
 * Base screen for the VASCO token activities: onCreate builds a shared layout, lets the subclass
 * add its own controls to the root, hides the result and timer views, and registers the subclass's
 * bridge listener. onPostCreate then reads the login id from the function scope and an optional
 * secure flag from the page parameters. Both should be set before processTransactionData or sign
 * run, since both pass loginId to VASCOTools. processTransactionData parses a request into
 * secureTransactionData and fills the screen, or hands over to onEmptyTransactionData; sign signs
 * the stored data and can show the outcome through showResult. startSessionTimer and
 * stopSessionTimer share sessionTimerCancelled, so a countdown that was stopped does not trigger
 * tokenSessionExpired.
 */
package ind.bankingapp.android.framework.vasco.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevex.message.client.TransactionData;
import com.cyvevex.message.model.FormattedText;
import com.cyvevex.message.model.KeyValue;

import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.ScopeManager;
import ind.bankingapp.android.framework.activity.BaseActivity;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiListener;
import ind.bankingapp.android.framework.frameworkapi.JavascriptObject;
import ind.bankingapp.android.framework.resources.ResourceHandler;
import ind.bankingapp.android.framework.vasco.SecureTransactionData;
import ind.bankingapp.android.framework.vasco.VASCOTools;

import java.text.DecimalFormat;

import app.nativebridge.StringDecryptor;

import org.json.JSONObject;

public abstract class BaseVASCOActivity extends BaseActivity {

    private static final String FUNCTION_NAME = null;

    protected TextView detailsLabel;

    protected String loginId;
    protected String hiddenField;

    /**
     * Replaced on every processTransactionData call and read by the sign overloads that take no
     * data argument; it stays null until the first parse.
     */
    protected SecureTransactionData secureTransactionData;
    private CountDownTimer tokenSessionTimer;
    /**
     * Set true only by stopSessionTimer and reset by startSessionTimer; onFinish checks it before
     * reporting expiry.
     */
    private boolean sessionTimerCancelled = false;

    protected LinearLayout contentLayout;
    private TextView resultLabel;
    private TextView otpLabel;
    private ImageView resultImage;

    protected RelativeLayout sessionTimerLayout;
    /**
     * Defaults to true; onPostCreate changes it only when the page parameters carry the key. When
     * it is false, processTransactionData parses a second time in non-secure mode just to show
     * free text.
     */
    protected boolean secure = true;

    // Class initialisation required by StringDecryptor
    static {
        StringDecryptor.initialize( BaseVASCOActivity.class, 428 );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate and setContentView so that the views inflated
        // afterwards use it.
        setTheme( ResourceHandler.getTheme( this ) );
        super.onCreate( savedInstanceState );

        setContentView( R.layout.vasco_base_view );

        LinearLayout rootView = (LinearLayout) findViewById( R.id.vasco_base_root );

        // Subclasses add their own layout elements to the root view
        inflateContentView( rootView );

        // These lookups run after inflateContentView, so the subclass controls are already in the
        // root.
        sessionTimerLayout = (RelativeLayout) findViewById( R.id.vasco_otp_session_countdown );

        TextView timerLabel = (TextView) sessionTimerLayout.findViewById( R.id.vasco_otp_session_label );
        timerLabel.setText( FrameworkApi.resolve(this, StringDecryptor.decrypt(5660) ) );

        detailsLabel = (TextView) findViewById( R.id.vasco_base_label );
        detailsLabel.setText( FrameworkApi.resolve(this, StringDecryptor.decrypt(5661) ) );

        contentLayout = (LinearLayout) findViewById( R.id.vasco_base_content );

        resultLabel = (TextView) findViewById( R.id.vasco_result_label );
        otpLabel = (TextView) findViewById( R.id.vasco_otp_label );
        otpLabel.setText( FrameworkApi.resolve(this, StringDecryptor.decrypt(5662) ) );

        resultImage = (ImageView) findViewById( R.id.vasco_result_image );
        // All result and timer views start hidden; showResult and startSessionTimer reveal them
        // later.
        resultImage.setVisibility( View.GONE );

        resultLabel.setVisibility( View.GONE );
        otpLabel.setVisibility( View.GONE );
        sessionTimerLayout.setVisibility( View.GONE );

        // onBackPressed forwards through this bridge, so the listener created here decides what
        // back does.
        setFrameworkApi( createBridgeListener(), this );

        // Clicks on the custom title are ignored.
        setCustomTitle( this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Do nothing
            }
        });

        setNavigationEnabled(true);

    }

    @Override
    protected void onPostCreate( Bundle savedInstanceState ) {
        super.onPostCreate( savedInstanceState );

        // If the attribute is absent, loginId stays null; CrontoImageScanActivity then shows an
        // error instead of signing.
        JavascriptObject loginIdObject = (JavascriptObject) getFunctionAttribute( StringDecryptor.decrypt(5663) );
        if ( loginIdObject != null ) {
            loginId = loginIdObject.getValue();
        }

        // secure changes only when the key is present; a present value that is not a boolean makes
        // optBoolean return false.
        if ( pageParameters instanceof JSONObject ) {
            String secureKey = StringDecryptor.decrypt(5664);
            if ( ((JSONObject) pageParameters).has( secureKey ) ) {
                secure = ((JSONObject) pageParameters).optBoolean( secureKey );
            }
        }
    }

    /**
     * Called from onCreate after setContentView and before the base views are looked up;
     * implementations attach their controls to rootView.
     */
    protected abstract void inflateContentView( LinearLayout rootView );

    /**
     * Called once in onCreate; the returned listener receives bridge button presses, including the
     * one sent by onBackPressed.
     */
    protected abstract IFrameworkApiListener createBridgeListener();

    /**
     * Subclasses cannot override this; they handle back in their listener's onButtonPressed.
     */
    @Override
    public final void onBackPressed() {
        FrameworkApi.onButtonPressed(getFrameworkBridge(), StringDecryptor.decrypt(5659));
    }

    /**
     * Called by processTransactionData whenever no secure transaction data was parsed, after the
     * details label has been set.
     */
    protected abstract void onEmptyTransactionData();

    /**
     * Called from the timer's onFinish unless stopSessionTimer ran first.
     */
    protected abstract void tokenSessionExpired();

    /**
     * Returns true only when secure parsing yields TransactionData; only then does the screen show
     * a title or free text plus input rows. On every other path it returns false after
     * onEmptyTransactionData, so callers should sign only on true.
     */
    protected boolean processTransactionData( String request, boolean mandatory ) {

        // The fourth argument true selects secure parsing; mandatory is passed through unchanged.
        secureTransactionData = VASCOTools.parseTransactionRequest( this, loginId, request, true, mandatory );
        TransactionData transactionData = secureTransactionData.getTransactionData();

        if ( transactionData != null ) {

            TransactionData parsedData = secureTransactionData.getTransactionData();

            if ( parsedData.containsHiddenField() ) {

                byte[] hiddenFieldBytes = parsedData.getHiddenField();
                // The bytes are turned into text with the platform default charset; when there is
                // no hidden field, hiddenField keeps its previous value.
                hiddenField = new String(hiddenFieldBytes);
            }

            // A non-empty title wins over free text; if both are null or empty, the label keeps
            // the text set in onCreate.
            if ( parsedData.getTitle() != null && !parsedData.getTitle().getClearText().isEmpty() ) {
                detailsLabel.setText( parsedData.getTitle().getClearText() );
            } else if ( parsedData.getFreeText() != null && !parsedData.getFreeText().getClearText().isEmpty() ) {
                detailsLabel.setText( parsedData.getFreeText().getClearText() );
            }

            FormattedText challenge = parsedData.getChallenge();

            // A challenge produces one row and suppresses the key/value rows. Without one, each
            // pair becomes a row, so three pairs give three rows.
            if ( challenge != null ) {
                createInputField( FrameworkApi.resolve(this, StringDecryptor.decrypt(5665) ), challenge.getClearText() );
            } else if ( parsedData.getKeyValueArray() != null ) {

                KeyValue[] transactionList = parsedData.getKeyValueArray();

                if ( transactionList != null && transactionList.length > 0 ) {

                    // Create one row for each regular field with Key and Value
                    for ( KeyValue keyValue : transactionList ) {
                        createInputField( keyValue.getKey().getClearText(), keyValue.getValue().getClearText() );
                    }
                }
            }

            return true;

        } else {

            if ( secure ) {

                // The error text depends on whether the data was mandatory; the unsuccessful icon
                // is shown in both cases.
                if ( mandatory ) {
                    detailsLabel.setText( FrameworkApi.resolve(this, StringDecryptor.decrypt(5666) ) );
                } else {
                    detailsLabel.setText( FrameworkApi.resolve(this, StringDecryptor.decrypt(5667) ) );
                }

                resultImage.setImageDrawable( getDrawable( R.drawable.icon_unsuccessful ) );
                resultImage.setVisibility( View.VISIBLE );

                onEmptyTransactionData();

                return false;

            } else {

                // Parses again with secure set to false, only to show its free text; the method
                // still returns false, so nothing gets signed.
                SecureTransactionData unsecureData = VASCOTools.parseTransactionRequest( this, loginId, request, false, mandatory );

                if ( unsecureData.getTransactionData() != null ) {

                    FormattedText freeText = unsecureData.getTransactionData().getFreeText();
                    detailsLabel.setText( freeText != null ? freeText.getClearText() : null );
                }

                onEmptyTransactionData();

                return false;
            }
        }
    }

    /**
     * The shorter overloads fill in secureTransactionData and a default error resource name, then
     * delegate to the four-argument form.
     */
    protected String sign( boolean displayResult ) {
        return sign( displayResult, StringDecryptor.decrypt(5673) );
    }

    protected String sign( boolean displayResult, String displayErrorResourceName ) {
        return sign( secureTransactionData, displayResult, displayErrorResourceName );
    }

    protected String sign( SecureTransactionData data, boolean displayResult ) {
        return sign( data, displayResult, StringDecryptor.decrypt(5671) );
    }

    /**
     * Returns the value under one JSON key of the VASCOTools.sign result, or null when that result
     * is null or lacks the key. When displayResult is set, the value or the resolved error
     * resource is shown.
     */
    protected String sign( SecureTransactionData data, boolean displayResult, String displayErrorResourceName ) {

        String ret = null;
        JSONObject json = VASCOTools.sign( this, loginId, null, null, data );

        if ( json != null && json.has( StringDecryptor.decrypt(5672) ) ) {

            ret = json.optString( StringDecryptor.decrypt(5672) );

            if ( displayResult ) {
                showResult( json.optString( StringDecryptor.decrypt(5672) ), false );
            }

        } else if ( displayResult ) {
            showResult( FrameworkApi.resolve(this, displayErrorResourceName ), true );
        }

        return ret;
    }

    /**
     * Each row is inflated without a parent and appended to contentLayout; nothing clears it, so
     * every call adds to what is already shown.
     */
    protected final void createInputField( String key, String value ) {

        LinearLayout field = (LinearLayout) getLayoutInflater().inflate( R.layout.vasco_inputfield_template, null );

        TextView keyTv = (TextView) field.findViewById( R.id.vasco_inputfield_label );
        keyTv.setText( key );

        EditText editField = (EditText) field.findViewById( R.id.vasco_inputfield_text );
        editField.setText( value );

        contentLayout.addView( field );
    }

    /**
     * The set, get and remove helpers each pass a fixed scope name of their own to ScopeManager.
     */
    protected final void setFunctionAttribute( String name, Object object ) {
        ScopeManager.setFunctionAttribute( StringDecryptor.decrypt(5669), name, object );
    }

    protected final Object getFunctionAttribute( String name ) {
        return ScopeManager.getFunctionAttribute( StringDecryptor.decrypt(5658), name );
    }

    protected final Object removeFunctionAttribute( String name ) {
        return ScopeManager.removeFunctionAttribute( StringDecryptor.decrypt(5668), name );
    }

    protected final void setSessionAttribute(String name, Object value) {
        ScopeManager.setSessionAttribute(name, value);
    }

    /**
     * Shows the message without an icon.
     */
    protected final void showResult(String message, boolean isError) {
        showResult(message,isError,false);
    }

    /**
     * For an error, the message goes into otpLabel and resultLabel is hidden. Otherwise otpLabel
     * gets a fixed heading and resultLabel gets the message. showImage picks the failure or
     * success icon, or hides the image.
     */
    protected final void showResult(String message, boolean isError, boolean showImage) {

        otpLabel.setVisibility( View.VISIBLE );
        resultLabel.setVisibility( isError ? View.GONE : View.VISIBLE );

        if ( isError ) {
            otpLabel.setText( message );
        } else {
            otpLabel.setText( FrameworkApi.resolve(this, StringDecryptor.decrypt(5670) ) );
            resultLabel.setText( message );
        }

        if ( showImage ) {
            int image = isError ? R.drawable.icon_unsuccessful : R.drawable.icon_successful;
            resultImage.setImageDrawable( getDrawable( image ) );
            resultImage.setVisibility( View.VISIBLE );
        } else {
            resultImage.setVisibility( View.GONE );
        }
    }

    /**
     * The countdown lasts for the vasco_session_timeout resource value in milliseconds and ticks
     * once per second; the progress bar starts at that same value.
     */
    protected final void startSessionTimer() {

        final TextView sessionTimeView = (TextView) sessionTimerLayout.findViewById( R.id.vasco_otp_session_time );
        final ProgressBar progressBar = (ProgressBar) findViewById( R.id.vasco_otp_session_progress );
        progressBar.setProgress( getResources().getInteger( R.integer.vasco_session_timeout ) );

        tokenSessionTimer = new CountDownTimer( getResources().getInteger( R.integer.vasco_session_timeout ), 1000 ) {

            @Override
            public void onTick( long remainingSessionTime ) {

                // For example, 125000 ms gives 125 s, which is 2 minutes and 5 seconds; each part
                // is formatted with the same DecimalFormat pattern and then joined by the format
                // string.
                long secondsRemaining = remainingSessionTime / 1000;
                int minutesRemaining = (int) ( secondsRemaining / 60 );
                int seconds = (int) ( secondsRemaining % 60 );

                String minutes = new DecimalFormat( StringDecryptor.decrypt(8341) ).format( minutesRemaining );
                String second = new DecimalFormat( StringDecryptor.decrypt(8341) ).format( seconds );

                sessionTimeView.setText( String.format( StringDecryptor.decrypt(8342), minutes, second ) );
                // The progress value falls in milliseconds together with the remaining time.
                progressBar.setProgress( (int) remainingSessionTime );
            }

            @Override
            public void onFinish() {
                if ( !sessionTimerCancelled ) {
                    tokenSessionExpired();
                }
            }
        };

        sessionTimerLayout.setVisibility( View.VISIBLE );
        // The flag is cleared so that a timer started after stopSessionTimer can still report
        // expiry.
        sessionTimerCancelled = false;
        tokenSessionTimer.start();
    }

    protected final void stopSessionTimer() {
        // Does nothing if startSessionTimer never ran.
        if ( tokenSessionTimer != null ) {
            sessionTimerCancelled = true;
            tokenSessionTimer.cancel();
            Logger.debug(StringDecryptor.decrypt(5674));
        }
    }
}
