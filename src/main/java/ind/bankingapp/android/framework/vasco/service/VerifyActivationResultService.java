/*
 * Sends the signed activation message and signature along with the user's notification, cronto and
 * fingerprint choices. The notification choice is read from Preferences once, in the constructor.
 * When it is on, callService first gets a push id on the background thread the base class starts,
 * then runs the base send on the UI thread so createRequestData can add that id. When it is off,
 * the send is still posted to the UI thread.
 */
package ind.bankingapp.android.framework.vasco.service;

import android.app.Activity;

import ind.bankingapp.android.framework.Preferences;
import ind.bankingapp.android.framework.vasco.NotificationRegistrationListener;
import ind.bankingapp.android.framework.vasco.VASCOTools;

import app.nativebridge.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verify Activation result authentication with SRP.
 */
public class VerifyActivationResultService extends BaseVASCOService {

    private String signedMessage;
    private String signature;
    private boolean enableNotifications;
    private String notificationId;

    protected VerifyActivationResultService(Activity activity, String aMessage, String aSignature, String callback) {
        // Always starts on a new thread, so both branches of callService move back to the UI
        // thread before sending.
        super(activity, callback, true);

        signedMessage = aMessage;
        signature = aSignature;
        // Captured at construction, so later preference changes do not affect this instance;
        // cronto and fingerprint are instead read when the request is built.
        enableNotifications = Preferences.getAuthNotification(activity);
    }

    @Override
    protected final String getServiceName() {
        return StringDecryptor.decrypt(7502);
    }

    @Override
    protected final void createRequestData(JSONObject request) throws JSONException {
        /*
         * Creating authentication object.
         */
        // Build data part.
        JSONObject data = new JSONObject();
        data.put(StringDecryptor.decrypt(7492), signedMessage);
        data.put(StringDecryptor.decrypt(7493), signature);

        debug(StringDecryptor.decrypt(7494));
        debug(StringDecryptor.decrypt(7497),
                enableNotifications ? StringDecryptor.decrypt(7495) : StringDecryptor.decrypt(7496));

        if (enableNotifications) {
            data.put(StringDecryptor.decrypt(7498), notificationId);
        }

        boolean enabledCronto = Preferences.getAuthCRONTO(activity);
        // Put as a JSON boolean rather than a string.
        data.put(StringDecryptor.decrypt(7499), enabledCronto);

        boolean enabledFingerprint = Preferences.getAuthFingerprint(activity);
        data.put(StringDecryptor.decrypt(7500), enabledFingerprint);

        // Put part in request and send request.
        request.put(StringDecryptor.decrypt(7501), data);
    }

    @Override
    protected final void callService() {
        if (enableNotifications) {
            VASCOTools.generatePushNotificationId(activity, new NotificationRegistrationListener() {

                @Override
                protected void onRegistrationSuccess(String id) {
                    // The send happens only from this success path, so if registration never
                    // succeeds the request is not sent.
                    notificationId = id;

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VerifyActivationResultService.super.callService();
                        }
                    });
                }
            });

        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VerifyActivationResultService.super.callService();
                }
            });
        }
    }
}
