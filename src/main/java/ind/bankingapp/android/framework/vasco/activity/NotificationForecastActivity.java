/*
 * Screen for approving or declining a pushed transaction. onPostCreate reads the push payload from
 * the function scope, processes it as mandatory and removes it, or finishes the activity when none
 * is present. Approve and decline disable both buttons, sign twice, and pass the results with the
 * account serial, hidden field and choice to NotificationManagementService. A service success, a
 * service error or a failed signing each lead to navigateToResultPage, which stores the status,
 * plus any error, in the function scope and loads a view. When no data can be processed,
 * onEmptyTransactionData leaves only a home button.
 */
package ind.bankingapp.android.framework.vasco.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.PageController;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.frameworkapi.AbstractFrameworkApiListener;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiListener;
import ind.bankingapp.android.framework.frameworkapi.JavascriptObject;
import ind.bankingapp.android.framework.vasco.VASCOTools;
import ind.bankingapp.android.framework.vasco.service.NotificationManagementService;

import app.nativebridge.StringDecryptor;

import org.json.JSONObject;

public class NotificationForecastActivity extends BaseVASCOActivity {

    private Button declineBtn;
    private Button approveBtn;
    private Button homeBtn;
    private static final String VASCO_NOTIFICATION_RESULT_ATTRIBUTE_ID = null;
    private static final String VASCO_NOTIFICATION_RESULT_ERRORS_ID = null;

    private static final String VASCO_PUSH_MESSAGE_ATTRIBUTE_ID = null;

    /**
     * One listener serves all three buttons and tells them apart by view id; any id other than
     * home and approve counts as a decline.
     */
    private final View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick( View view ) {

            if ( view.getId() == R.id.home_btn ) {
                PageController.navigateBackToView( NotificationForecastActivity.this, PageController.getHomeUrl() );
            } else {

                boolean approve = view.getId() == R.id.approve_btn;

                // Both buttons are disabled before the service call so that a second tap cannot
                // submit again; they are not re-enabled, since every path goes on to
                // navigateToResultPage.
                declineBtn.setEnabled( false );
                approveBtn.setEnabled( false );

                // The serial comes from the user account that VASCOTools finds for loginId.
                final String serial = VASCOTools.findUserAccount( NotificationForecastActivity.this, loginId ) .getSerial();
                // Signs with no transaction data, and the result is sent as loginPassword.
                // Only acceptedData is checked for null.
                final String loginPassword = sign( null, false );
                final String acceptedData = sign( false );

                // A null acceptedData is reported as a failure without calling the service.
                if ( acceptedData != null ) {
                    new NotificationManagementService( NotificationForecastActivity.this, serial, loginId, loginPassword, acceptedData, hiddenField, approve ) {

                        @Override
                        protected void onCallServiceCallback( Object serviceResponse, String headerCorrelationId ) {
                            navigateToResultPage( true, null );
                        }

                        @Override
                        protected void onErrorMessageReceived( JSONObject errorMessage ) {
                            // The error JSON is logged and then passed on for the result page to
                            // store.
                            Object[] args = {errorMessage.toString()};
                            Logger.error( String.format(StringDecryptor.decrypt(16560), args ) );
                            navigateToResultPage( false, errorMessage );
                        }

                    }.startService();

                } else {
                    navigateToResultPage( false, null );
                }
            }
        }
    };

    // Class initialisation required by StringDecryptor
    static {
        StringDecryptor.initialize( NotificationForecastActivity.class, 380 );
    }

    @Override
    protected void inflateContentView( LinearLayout rootView ) {

        // Inflating with rootView as parent attaches the template and returns rootView, where the
        // three buttons are then found.
        LinearLayout buttonLayout = (LinearLayout) getLayoutInflater().inflate( R.layout.vasco_confirm_button_template, rootView );

        declineBtn = (Button) buttonLayout.findViewById( R.id.decline_btn );
        declineBtn.setText( FrameworkApi.resolve(this, StringDecryptor.decrypt(1845) ) );
        declineBtn.setOnClickListener( buttonListener );

        approveBtn = (Button) buttonLayout.findViewById( R.id.approve_btn );
        approveBtn.setText( FrameworkApi.resolve(this, StringDecryptor.decrypt(1846) ) );
        approveBtn.setOnClickListener( buttonListener );

        homeBtn = (Button) buttonLayout.findViewById( R.id.home_btn );
        homeBtn.setText( FrameworkApi.resolve(this, StringDecryptor.decrypt(1847) ) );
        homeBtn.setOnClickListener( buttonListener );
    }

    /**
     * Reached when processTransactionData parses no secure data; approve and decline are hidden,
     * so only home stays usable.
     */
    @Override
    protected void onEmptyTransactionData() {
        declineBtn.setVisibility( View.GONE );
        approveBtn.setVisibility( View.GONE );
        homeBtn.setVisibility( View.VISIBLE );
    }

    @Override
    protected IFrameworkApiListener createBridgeListener() {

        return new AbstractFrameworkApiListener() {

            @Override
            public void onButtonPressed( String name ) {
                // One button name, which includes the press sent by the base onBackPressed, leads
                // back to the home URL.
                if ( StringDecryptor.decrypt(33).equals(name) ) {
                    onBackPressedNativeImplementation();
                }
            }
        };
    }

    @Override
    public void onBackPressedNativeImplementation() {
        PageController.navigateBackToView( this, PageController.getHomeUrl() );
    }


    @Override
    protected void onPostCreate( Bundle savedInstanceState ) {
        super.onPostCreate( savedInstanceState );

        String attributeId = StringDecryptor.decrypt(1848);
        JavascriptObject pushData = (JavascriptObject) getFunctionAttribute( attributeId );

        if ( pushData != null ) {

            // The payload is processed as mandatory, then its attribute is removed, so a later
            // start without a new push finishes at once.
            processTransactionData( pushData.getValue(), true );
            removeFunctionAttribute( attributeId );

        } else {
            // Without a push payload there is nothing to show, so the activity closes.
            finish();
        }
    }

    /**
     * The error JSON is stored only when one is given. The status is one of two strings chosen by
     * success; it is stored before the result view is loaded.
     */
    private void navigateToResultPage( boolean success, JSONObject errorMessage ) {

        if ( errorMessage != null ) {
            setFunctionAttribute( StringDecryptor.decrypt(1840), errorMessage );
        }

        String status = success ? StringDecryptor.decrypt(1841) : StringDecryptor.decrypt(1842);

        setFunctionAttribute( StringDecryptor.decrypt(1843), status );

        FrameworkApi.loadView( getFrameworkBridge(), StringDecryptor.decrypt(1844), null );
    }

    /**
     * This screen never starts the session timer, so there is nothing to handle.
     */
    @Override
    protected void tokenSessionExpired() {
        // Do nothing
    }
}
