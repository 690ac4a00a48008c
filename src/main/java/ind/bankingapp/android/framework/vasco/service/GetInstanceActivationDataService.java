package ind.bankingapp.android.framework.vasco.service;

import android.app.Activity;

import ind.bankingapp.android.framework.vasco.VASCOTools;

import app.nativebridge.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInstanceActivationDataService extends BaseVASCOService {

    private String loginId;

    /**
     * Requests instance activation data for the device code stored for the
     * given login id.
     */
    protected GetInstanceActivationDataService(Activity activity, String userid,
                                            String callback) {
        // The request is built and sent on the UI thread.
        super(activity, callback, false);
        loginId = userid;
    }

    @Override
    protected String getServiceName() {
        return StringDecryptor.decrypt(3963);
    }

    @Override
    protected void createRequestData(JSONObject request) throws JSONException {
        String deviceCode = VASCOTools.loadDeviceCode(activity, loginId);
        // With no device code stored for loginId, no request is sent. The exception is caught and
        // logged by callService's generic catch.
        if (deviceCode == null) {
            throw new IllegalStateException(StringDecryptor.decrypt(3962));
        }
        // Build data part.
        JSONObject data = new JSONObject();
        data.put(StringDecryptor.decrypt(3960), deviceCode);
        // Put part in request and send request.
        request.put(StringDecryptor.decrypt(3961), data);
    }
}
