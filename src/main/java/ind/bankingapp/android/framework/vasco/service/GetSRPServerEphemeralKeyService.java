package ind.bankingapp.android.framework.vasco.service;

import android.app.Activity;

import app.nativebridge.StringDecryptor;

import org.json.JSONObject;

/**
 * Get SRP Server Ephemeral Key authenticating with a single password.
 */
public class GetSRPServerEphemeralKeyService extends BaseVASCOService {

    private String credentials, loginId;

    /**
     * This class is used for validating the device.
     */
    protected GetSRPServerEphemeralKeyService(Activity activity, String id,
                                              String password, String callback) {
        super(activity, callback, false);

        loginId = id;
        credentials = password;
    }

    @Override
    protected String getServiceName() {
        return StringDecryptor.decrypt(4177);
    }

    @Override
    protected void createRequestData(JSONObject request) throws Exception {

        /*
         * Creating authentication object.
         */
        // Build data part.
        JSONObject data = new JSONObject();
        // The first field always carries the same constant. putOpt skips null values, so a null id
        // or password leaves its key out.
        data.put(StringDecryptor.decrypt(4172), StringDecryptor.decrypt(4173));
        data.putOpt(StringDecryptor.decrypt(4174), loginId);
        data.putOpt(StringDecryptor.decrypt(4175), credentials);
        // Put part in request and send request.
        request.put(StringDecryptor.decrypt(4176), data);

    }
}
