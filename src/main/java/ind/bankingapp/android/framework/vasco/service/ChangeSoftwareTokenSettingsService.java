/*
 * Sends the device's cronto and push settings, first getting a push registration id when push is
 * on. With push enabled the service runs on a new thread, and callService asks VASCOTools for an
 * id. On success it stores the id and runs the base send on the UI thread, and createRequestData
 * puts that id in the settings. With push off, the base send runs directly on the UI thread that
 * startService posts to.
 */
package ind.bankingapp.android.framework.vasco.service;

import android.app.Activity;

import ind.bankingapp.android.framework.vasco.NotificationRegistrationListener;
import ind.bankingapp.android.framework.vasco.VASCOTools;

import app.nativebridge.StringDecryptor;

import org.json.JSONObject;

public class ChangeSoftwareTokenSettingsService extends BaseVASCOService {

    private boolean pushEnabled, crontoEnabled;
    private String pushNotificationId;

    /**
     * This class is used for changing settings.
     */
    protected ChangeSoftwareTokenSettingsService(Activity context,
                                              boolean isPushEnabled, boolean isCrontoEnabled) {
        // No callback is given, and the push flag doubles as the thread flag, so only push-enabled
        // runs start on a background thread.
        super(context, null, isPushEnabled);
        crontoEnabled = isCrontoEnabled;
        pushEnabled = isPushEnabled;

    }

    @Override
    protected String getServiceName() {
        return StringDecryptor.decrypt(16033);
    }

    @Override
    protected void createRequestData(JSONObject request) throws Exception {

        /*
         * Creating request Object.
         */

        // Put device settings into JSONObject
        JSONObject deviceSettings = new JSONObject();
        // The flags are sent as the strings "true" or "false", not as JSON booleans.
        deviceSettings.put(StringDecryptor.decrypt(16029), Boolean.toString(crontoEnabled));
        deviceSettings.put(StringDecryptor.decrypt(16030), Boolean.toString(pushEnabled));
        if (pushEnabled) {
            deviceSettings.put(StringDecryptor.decrypt(16031), pushNotificationId);
        }

        // Put object into request Object.
        request.put(StringDecryptor.decrypt(16032), deviceSettings);

    }

    @Override
    protected void callService() {

        if (pushEnabled) {
            debug(StringDecryptor.decrypt(16028));

            VASCOTools.generatePushNotificationId(activity, new NotificationRegistrationListener() {

                @Override
                protected void onRegistrationSuccess(String id) {
                    // The id must be stored before the base send runs, because createRequestData
                    // reads it. The request is sent only from this success path.
                    pushNotificationId = id;

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ChangeSoftwareTokenSettingsService.super.callService();
                        }
                    });
                }
            });

        } else {
            super.callService();
        }
    }
}
