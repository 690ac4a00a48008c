/*
 * Sends an approval or rejection for a transaction token, together with login credentials, serial,
 * push id and device data. It runs on the activity's UI thread with no callback. Replies reach
 * only the empty default hooks of the base class.
 */
package ind.bankingapp.android.framework.vasco.service;

import android.app.Activity;
import android.os.Build;

import ind.bankingapp.android.framework.Status;

import app.nativebridge.StringDecryptor;

import org.json.JSONObject;

public class NotificationManagementService extends BaseVASCOService {

    private String transactionToken;
    private String pushNotificationId;
    private String serial, loginId, loginPassword;
    /**
     * Sent as the string "true" or "false", so this field is always present, unlike the optional
     * ones.
     */
    private boolean approved;

    /**
     * This class is used for managing notifications.
     */
    protected NotificationManagementService(Activity activity, String aSerial,
                                            String aLoginId, String loginpassword, String aTransactionToken,
                                            String aPushNotificationId, boolean aApproved) {
        super(activity, null, false);

        approved = aApproved;
        serial = aSerial;
        loginId = aLoginId;
        transactionToken = aTransactionToken;
        pushNotificationId = aPushNotificationId;
        loginPassword = loginpassword;
    }

    @Override
    protected String getServiceName() {
        return StringDecryptor.decrypt(2123);
    }

    @Override
    protected void createRequestData(JSONObject request) throws Exception {

        /*
         * Creating credential object.
         */
        // Build data part.
        JSONObject data = new JSONObject();
        // putOpt skips null values, so a serial, login id or password left null is simply absent
        // from the request.
        data.putOpt(StringDecryptor.decrypt(2112), serial);
        data.putOpt(StringDecryptor.decrypt(2113), loginId);
        data.putOpt(StringDecryptor.decrypt(2114), loginPassword);

        // Device data.
        String appVersion = Status.getTechnicalVersion(activity);
        // The value sent here is the technical version from Status, not the application version,
        // despite the local variable's name.
        data.putOpt(StringDecryptor.decrypt(2115), appVersion);
        data.putOpt(StringDecryptor.decrypt(2116), StringDecryptor.decrypt(2117));
        data.putOpt(StringDecryptor.decrypt(2118), Build.VERSION.RELEASE);

        data.putOpt(StringDecryptor.decrypt(2119), transactionToken);
        data.putOpt(StringDecryptor.decrypt(2120), pushNotificationId);
        data.putOpt(StringDecryptor.decrypt(2121), Boolean.toString(approved));

        // Put part in request and send.
        request.put(StringDecryptor.decrypt(2122), data);

    }
}
