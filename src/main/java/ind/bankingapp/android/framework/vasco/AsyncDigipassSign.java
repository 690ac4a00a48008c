/*
 * Signs data with the Digipass for a login ID in the background and hands the resulting JSON to an
 * authentication callback. VASCOTools.getSignedData prepares the data in the constructor, on the
 * thread that creates the task and before execute. doInBackground then calls VASCOTools.sign with
 * the challenge.
 */
package ind.bankingapp.android.framework.vasco;

import android.os.AsyncTask;

import ind.bankingapp.android.framework.frameworkapi.ExtendedIFrameworkApiData;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiData;

import org.json.JSONObject;

public class AsyncDigipassSign extends AsyncTask<Void, Void, JSONObject> {

    private IFrameworkApiData apiData;
    private String[] signedData;
    private String challenge;
    private String loginId;
    private String authCallback;

    public AsyncDigipassSign(ExtendedIFrameworkApiData apiData, String loginId, String challenge, Object data, String authCallback) {
        this.apiData = apiData;
        this.loginId = loginId;
        this.authCallback = authCallback;
        this.signedData = VASCOTools.getSignedData(apiData.getActivity(), loginId, data);
        this.challenge = challenge;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        return VASCOTools.sign(apiData.getActivity(), loginId, challenge, signedData);
    }

    @Override
    protected void onPostExecute(JSONObject dataObject) {
        FrameworkApi.hideProgressDialog(apiData.getActivity());
        // If sign returns null, the progress dialog is still hidden but no callback is made.
        if (dataObject != null) {
            FrameworkApi.callServiceCallback(apiData, dataObject, authCallback);
        }
    }
}
