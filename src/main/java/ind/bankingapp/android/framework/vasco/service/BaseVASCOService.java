/*
 * Base for requests that build a JSON body, send it through HttpCommunicator and report the reply
 * through overridable hooks. The constructor wraps a listener in a NativeBridge, whose callbacks
 * log the reply, hide the progress dialog and forward to onCallServiceCallback or
 * onErrorMessageReceived. startService runs callService either on a new thread or on the
 * activity's UI thread. callService takes getServiceName and createRequestData from the subclass,
 * packs them with the callback and bridge into a RequestParam and sends it.
 */
package ind.bankingapp.android.framework.vasco.service;

import android.app.Activity;

import ind.bankingapp.android.framework.IBaseActivity;
import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.frameworkapi.AbstractFrameworkApiListener;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiData;
import ind.bankingapp.android.framework.frameworkapi.NativeBridge;
import ind.bankingapp.android.framework.network.HttpCommunicator;
import ind.bankingapp.android.framework.network.RequestParam;

import app.nativebridge.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseVASCOService implements Runnable {

    protected Activity activity;

    private String callback;
    private boolean newThread;
    /**
     * The bridge is built once per instance, and its listener forwards replies back to this
     * object's hooks.
     */
    private IFrameworkApiData apiData;

    BaseVASCOService(Activity aActivity, String aCallback,
                     boolean aInNewThread) {
        activity = aActivity;

        newThread = aInNewThread;
        callback = aCallback;

        apiData = new NativeBridge(new AbstractFrameworkApiListener() {

            @Override
            public void onCallServiceCallback(Object data, String methodId) {
                Logger.debug(String.format(StringDecryptor.decrypt(11839),
                        data == null ? StringDecryptor.decrypt(11838) : data.toString()));
                // The dialog is hidden before the subclass hook runs, for success and error
                // replies alike.
                FrameworkApi.hideProgressDialog(activity);
                BaseVASCOService.this.onCallServiceCallback(data, methodId);
            }

            @Override
            public void onErrorMessageReceived(JSONObject aJson) {
                Logger.debug(String.format(StringDecryptor.decrypt(11841),
                        aJson == null ? StringDecryptor.decrypt(11840) : aJson.toString()));
                FrameworkApi.hideProgressDialog(activity);
                BaseVASCOService.this.onErrorMessageReceived(aJson);
            }

        }, activity);

        Object[] args = {getClass().getSimpleName(),
                newThread ? StringDecryptor.decrypt(10262) : StringDecryptor.decrypt(10263)};
        Logger.debug(String.format(StringDecryptor.decrypt(10264), args));
    }

    public final void startService() {
        // newThread picks a fresh background thread; otherwise run is posted to the activity's UI
        // thread. Each call starts a new send.
        if (newThread) {
            new Thread(this).start();
        } else {
            activity.runOnUiThread(this);
        }
    }

    @Override
    public final void run() {
        callService();
    }

    protected void callService() {

        try {
            JSONObject request = new JSONObject();
            createRequestData(request);

            RequestParam param = new RequestParam();
            // The activity must implement IBaseActivity. Otherwise this cast throws, the generic
            // catch below logs it, and nothing is sent.
            param.activity = (IBaseActivity) activity;
            param.callback = callback;
            param.frameworkApiData = apiData;
            param.request = request;
            param.serviceName = getServiceName();

            HttpCommunicator.sendData(activity, param);

        } catch (JSONException e) {
            Logger.error(StringDecryptor.decrypt(10266), e);
        } catch (Exception e) {
            Logger.error(String.format(StringDecryptor.decrypt(10265), getServiceName()), e);
        }
    }

    protected abstract String getServiceName();
    /**
     * Fills the request in place before it is sent. Any exception thrown here aborts the send and
     * is logged by callService.
     */
    protected abstract void createRequestData(JSONObject request) throws Exception;

    protected void onCallServiceCallback(Object data, String methodId) {
        /* Do nothing. */
    }

    protected void onErrorMessageReceived(JSONObject aJson) {
        /* Do nothing. */
    }

    protected final void debug(String messageFormat, Object... args){
        Logger.debug(String.format(messageFormat, args));
    }
}
