/*
 * Builds the activation request that carries the login id and the client evidence message and
 * ephemeral public key from the ActivationSRPData. It runs on the activity's UI thread and reports
 * through the given callback.
 */
package ind.bankingapp.android.framework.vasco.service;

import android.app.Activity;

import ind.bankingapp.android.framework.vasco.ActivationSRPData;

import app.nativebridge.StringDecryptor;

import org.json.JSONObject;

public class GetLicenseActivationDataService extends BaseVASCOService {

    private String loginId;
    private ActivationSRPData activationData;

    /**
     * This class is used for activating the app.
     */
    protected GetLicenseActivationDataService(Activity activity, String id,
                                              ActivationSRPData activationData, String callback) {
        super(activity, callback, false);
        loginId = id;
        // activationData must be non-null. Otherwise createRequestData throws, and the base class
        // logs the exception without sending anything.
        this.activationData = activationData;
    }

    @Override
    protected String getServiceName() {
        return StringDecryptor.decrypt(10964);
    }

    @Override
    protected void createRequestData(JSONObject request) throws Exception {

        String clientEvidenceMessage = activationData.getClientEvidenceMessage();
        String clientEphemeralPublicKey = activationData.getClientEphemeralPublicKey();

        /*
         * Creating request Object.
         */
        // Build data part.
        JSONObject data = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null login id leaves the field
        // out rather than sending null.
        data.put(StringDecryptor.decrypt(10960), loginId);
        data.put(StringDecryptor.decrypt(10961), clientEvidenceMessage);
        data.put(StringDecryptor.decrypt(10962), clientEphemeralPublicKey);

        // Put part in request and send request.
        request.put(StringDecryptor.decrypt(10963), data);

    }
}
