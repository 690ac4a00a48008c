/*
 * Requests the application resources for one locale from the backend and hands the reply to an
 * overridable hook. execute stores the locale and posts run to the UI thread. run builds the
 * request and sends it through HttpCommunicator. The NativeBridge listener created in the
 * constructor receives the response, hides the progress dialog, wraps the response under the
 * stored locale and calls onCallServiceCallback. The locale field is shared by these steps, so a
 * second execute on the same instance also changes the key used for later responses.
 */
package ind.bankingapp.android.framework.resources;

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

/**
 * requests the latest application resources for a locale
 */
public class ResourceService implements Runnable {

    private final Activity activity;
    private final IFrameworkApiData apiData;
    /**
     * Null until execute runs. Both run and the response listener read it.
     */
    private String locale = null;

    /**
     * @param activity reference to context for api communication
     */
    ResourceService(final Activity activity) {
        this.activity = activity;
        this.apiData = new NativeBridge(new AbstractFrameworkApiListener() {

            @Override
            public void onCallServiceCallback(final Object response, final String callback) {
                // The dialog is hidden before the response is wrapped, so it also closes when
                // wrapping fails.
                FrameworkApi.hideProgressDialog(activity);
                try {
                    final JSONObject json = new JSONObject();
                    // Wraps the reply under the requested locale, so that with locale "de" a
                    // response R becomes {"de": R}. That is the per-locale layout which
                    // ResourceHandler looks up when it fills its cache.
                    json.put(ResourceService.this.locale, response);
                    ResourceService.this.onCallServiceCallback(json);
                } catch (final JSONException e) {
                    Logger.error(StringDecryptor.decrypt(8571), e);
                }
            }
        }, activity);
    }

    // uses activity context, but needs to be run on ui thread
    @Override
    public final void run() {
        try {
            final JSONObject request = new JSONObject();
            final JSONObject params = new JSONObject();
            params.put(StringDecryptor.decrypt(10041), locale);
            request.put(StringDecryptor.decrypt(10042), params);

            final RequestParam requestParam = new RequestParam();
            // The activity must also implement IBaseActivity. Otherwise this cast throws
            // ClassCastException, which the JSONException handler does not catch.
            requestParam.activity = (IBaseActivity) activity;
            requestParam.frameworkApiData = this.apiData;
            requestParam.serviceName = StringDecryptor.decrypt(10043);
            requestParam.request = request;

            HttpCommunicator.sendData(activity, requestParam);
        } catch (final JSONException e) {
            Logger.error(StringDecryptor.decrypt(10044), e);
        }
    }

    /**
     * The locale is stored before posting, so run and the later callback see the value passed
     * here.
     */
    public final void execute(final String locale) {
        this.locale = locale;
        activity.runOnUiThread(this);
    }

    /**
     * called in case of service call<br>
     * does nothing in default implementation, shall be overridden concrete ResourceService
     * classes
     *
     * @param response the response wrapped under the requested locale
     */
    protected void onCallServiceCallback(final JSONObject response) {
    }

}
