/*
 * Looks up a stored Digipass user account off the UI thread and reports its details to a named
 * service callback. The constructor normalizes the login ID. doInBackground falls back to the
 * saved default ID, reads the account and builds a JSON object. onPostExecute, back on the UI
 * thread, hides the progress dialog and passes that object on.
 */
package ind.bankingapp.android.framework.vasco;

import android.os.AsyncTask;

import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiData;

import app.nativebridge.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncDigipassLoginFinder extends AsyncTask<Void, Void, JSONObject> {

    private IFrameworkApiData apiData;
    private String loginId;
    private String callback;

    public AsyncDigipassLoginFinder(IFrameworkApiData apiData, String loginId, String callback) {
        this.apiData = apiData;
        this.loginId = loginId;
        // A login ID equal to this decrypted marker is treated like a missing one, so
        // doInBackground uses the default login ID instead.
        if (this.loginId == null || StringDecryptor.decrypt(6657).equals(this.loginId)) {
            this.loginId = null;
        }
        this.callback = callback;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        JSONObject dataObject = new JSONObject();
        String finalLoginId = this.loginId == null ? VASCOTools.loadDefaultLoginId(apiData.getActivity()) : this.loginId;
        UserAccount account = VASCOTools.findUserAccount(apiData.getActivity(), finalLoginId);
        if (account != null) {
            try {
                // Activation is tested before lock, so an activated account never gets the locked
                // status, while a status byte of 3 gets the third status.
                String status;
                if(account.isActivated()) {
                    status = StringDecryptor.decrypt(6658);
                } else if(account.isLocked()) {
                    status = StringDecryptor.decrypt(6659);
                } else {
                    status = StringDecryptor.decrypt(6660);
                }
                // putOpt skips null values, so a null user name or serial is simply absent from
                // the object.
                dataObject.putOpt(StringDecryptor.decrypt(6661), account.getLoginId());
                dataObject.putOpt(StringDecryptor.decrypt(6662), account.getUserName());
                dataObject.putOpt(StringDecryptor.decrypt(6663), account.getSerial());
                dataObject.putOpt(StringDecryptor.decrypt(6664), status);
            } catch (JSONException e) {
                Logger.error(StringDecryptor.decrypt(6665), e);
            }
        }
        // With no matching account, or after a JSONException, an empty or partly filled object is
        // returned rather than null.
        Logger.debug(String.format(StringDecryptor.decrypt(6666), dataObject.toString()));
        return dataObject;
    }

    @Override
    protected void onPostExecute(JSONObject dataObject) {
        FrameworkApi.hideProgressDialog(apiData.getActivity());
        FrameworkApi.callServiceCallback(apiData, dataObject, callback);
    }
}
