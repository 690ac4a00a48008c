/*
 * Screen that launches the QR code scanner SDK activity and then processes and signs the scanned
 * payload. onCreate starts the scan only on a fresh start; startCrontoScan hides the base layout
 * and checks a runtime permission, sometimes showing a rationale dialog first, before launching
 * the scanner. onActivityResult shows the layout again. For an OK result of data type 2 with a
 * known login id, it runs processTransactionData, sign and the session timer. Cancelling and back
 * both go home through navigateBack, which stops the timer first; when the timer expires, a
 * session attribute is stored and the home view opens.
 */
package ind.bankingapp.android.framework.vasco.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKActivity;
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKException;

import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.frameworkapi.AbstractFrameworkApiListener;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiListener;
import ind.bankingapp.android.framework.vasco.SecureTransactionData;

import app.nativebridge.StringDecryptor;

public class CrontoImageScanActivity extends BaseVASCOActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0;

    // Class initialisation required by StringDecryptor
    static {
        StringDecryptor.initialize( CrontoImageScanActivity.class, 504 );
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );
        // A recreated activity has saved state, so it does not launch a second scan.
        if ( savedInstanceState == null ) {
            startCrontoScan();
        }
    }

    @Override
    protected void inflateContentView( LinearLayout rootView ) {

        // Inflating with rootView as parent attaches the template and returns rootView itself, so
        // the button is found inside the root.
        LinearLayout backButtonLayout = (LinearLayout) getLayoutInflater().inflate( R.layout.vasco_back_button_template, rootView );

        Button backBtn = (Button) backButtonLayout.findViewById( R.id.back_btn );
        backBtn.setText( FrameworkApi.resolve( this, StringDecryptor.decrypt(6176) ) );

        backBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Goes through the final onBackPressed and the bridge, ending in this activity's
                // listener.
                onBackPressed();
            }
        } );
    }

    @Override
    protected IFrameworkApiListener createBridgeListener() {
        return new AbstractFrameworkApiListener() {
            @Override
            public void onButtonPressed( String buttonName ) {
                // Only one button name is handled; while navigation is disabled, the press is only
                // logged.
                if ( StringDecryptor.decrypt(13934).equals( buttonName ) ) {
                    if ( isNavigationEnabled() ) {
                        navigateBack();
                    } else {
                        Logger.debug( StringDecryptor.decrypt(13935) );
                    }
                }
            }
        };
    }

    /**
     * Nothing is needed here, because processTransactionData has already shown its message and
     * icon.
     */
    @Override
    protected void onEmptyTransactionData() {
        // Do nothing
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        // The base layout hidden by startCrontoScan is shown again for every result code.
        findViewById( R.id.linBase ).setVisibility( View.VISIBLE );

        switch ( resultCode ) {

            case Activity.RESULT_OK:

                final String errorResourceName = StringDecryptor.decrypt(6182);

                // Without a login id nothing can be signed, so the resolved error is shown with
                // the failure icon.
                if ( loginId != null ) {

                    String cronto = data.getStringExtra( StringDecryptor.decrypt(6183) );
                    // The type defaults to 0 when the extra is missing; only type 2, the value
                    // startCamera also passes in an extra, gets processed.
                    int dataType = data.getIntExtra( StringDecryptor.decrypt(6184), 0 );

                    if ( dataType == 2 ) {

                        // The data is parsed as not mandatory. The timer starts whenever parsing
                        // succeeds, whatever sign returns.
                        if ( processTransactionData( cronto, false ) ) {
                            sign( true, errorResourceName );
                            startSessionTimer();
                        }
                    }
                } else {
                    showResult( FrameworkApi.resolve(this, errorResourceName ), true, true );
                }

                break;

            case Activity.RESULT_CANCELED:
                navigateBack();
                break;

            // Result code 2 carries an SDK exception. Each listed error code shows its own message
            // with the failure icon and logs it; other codes are ignored.
            case 2:

                if ( data != null ) {

                    QRCodeScannerSDKException qrCodeScannerSDKException =
                            (QRCodeScannerSDKException) data.getSerializableExtra( StringDecryptor.decrypt(6177) );

                    switch ( qrCodeScannerSDKException.getErrorCode() ) {

                        case -4504:
                            String errMsg = StringDecryptor.decrypt(6181);
                            showResult( errMsg, true, true );
                            Logger.error( errMsg, qrCodeScannerSDKException );
                            break;

                        case -4503:
                            String errMsg2 = StringDecryptor.decrypt(6180);
                            showResult( errMsg2, true, true );
                            Logger.error( errMsg2, qrCodeScannerSDKException );
                            break;

                        case -4502:
                            String errMsg3 = StringDecryptor.decrypt(6179);
                            showResult( errMsg3, true, true );
                            Logger.error( errMsg3, qrCodeScannerSDKException );
                            break;

                        case -4500:
                            showResult( StringDecryptor.decrypt(6178), true, true );
                            Logger.error( qrCodeScannerSDKException.getCause().getMessage(), qrCodeScannerSDKException );
                            break;
                    }
                }

                break;
        }
    }

    /**
     * Calls the base sign with display turned off and then always shows the outcome with an icon.
     * So even sign calls with displayResult false show a result here: a null return shows the
     * resolved error resource as an error.
     */
    @Override
    protected String sign( SecureTransactionData data, boolean displayResult, String displayErrorResourceName ) {

        String ret = super.sign( data, false, displayErrorResourceName );

        if ( ret == null ) {
            showResult( FrameworkApi.resolve(this, displayErrorResourceName ), true, true );
        } else {
            showResult( ret, false, true );
        }

        return ret;
    }

    private void startCrontoScan() {

        // The layout stays invisible until onActivityResult runs.
        findViewById( R.id.linBase ).setVisibility( View.INVISIBLE );

        String permission = StringDecryptor.decrypt(6173);

        if ( ContextCompat.checkSelfPermission( this, permission ) != PackageManager.PERMISSION_GRANTED ) {

            // When a rationale is due, the permission request is made only after the dialog is
            // cancelled, using request code 1 like the direct request.
            if ( ActivityCompat.shouldShowRequestPermissionRationale( this, permission ) ) {

                AlertDialog.Builder builder = new AlertDialog.Builder( this );
                builder.setTitle( StringDecryptor.decrypt(6174) );
                String message = StringDecryptor.decrypt(6175);
                builder.setMessage( message );
                builder.setOnCancelListener( new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel( DialogInterface dialog ) {
                        ActivityCompat.requestPermissions( CrontoImageScanActivity.this, new String[]{StringDecryptor.decrypt(13919)}, 1 );
                    }
                } );
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            } else {
                ActivityCompat.requestPermissions( this, new String[]{permission}, 1 );
            }

        } else {
            startCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {

        super.onRequestPermissionsResult( requestCode, permissions, grantResults );

        // Only request code 1 is handled. A grant starts the camera; a denial or an empty result
        // array shows a dialog, and the scan does not start.
        if ( requestCode == 1 ) {

            if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                startCamera();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder( this );
                builder.setTitle( StringDecryptor.decrypt(6185) );
                String message = StringDecryptor.decrypt(6186);
                builder.setMessage( message );
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * The scanner is started with request code 1; onActivityResult reads only the result code, not
     * the request code.
     */
    private void startCamera() {

        Intent intentQRCode = new Intent( this, QRCodeScannerSDKActivity.class );

        intentQRCode.putExtra( StringDecryptor.decrypt(6170), true );

        intentQRCode.putExtra( StringDecryptor.decrypt(6171), 2 );

        intentQRCode.putExtra( StringDecryptor.decrypt(6172), true );

        startActivityForResult( intentQRCode, 1 );
    }

    /**
     * The timer is stopped before leaving, so a later onFinish cannot call tokenSessionExpired.
     */
    private void navigateBack() {
        stopSessionTimer();
        FrameworkApi.goToHomeView( this );
    }

    /**
     * Stores a session attribute, then opens the home view.
     */
    @Override
    protected void tokenSessionExpired() {
        setSessionAttribute( StringDecryptor.decrypt(6187), StringDecryptor.decrypt(6188) );
        FrameworkApi.goToHomeView( this );
    }
}
