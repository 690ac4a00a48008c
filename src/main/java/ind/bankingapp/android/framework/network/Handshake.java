/*
 * Runs a startup compatibility check with the server and reports the outcome as one of the STATUS
 * codes. sendHandshake builds a JSON request from the app version, OS release, manufacturer,
 * device name and screen size, and sends it through HttpCommunicator. Its callback maps the
 * reply's status string to a Compatibility value and may also refresh string resources.
 * checkUpdate turns that value into either an immediate result or a dialog whose buttons open an
 * update screen or report a result. All results go through finish to the one static listener,
 * which should be set before the reply arrives.
 */
package ind.bankingapp.android.framework.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import ind.bankingapp.android.framework.IBaseActivity;
import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.Status;
import ind.bankingapp.android.framework.frameworkapi.AbstractFrameworkApiListener;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.NativeBridge;
import ind.bankingapp.android.framework.resources.ResourceHandler;

import app.nativebridge.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs handshake with server to check compatibility.
 *
 */
public class Handshake {

    /**
     * Private, yet its value 3 still reaches the listener when the reply is not a JSONObject or
     * the load is aborted.
     */
    private final static int STATUS_COMMUNICATION_ERROR = 3;
    public final static int STATUS_SUCCESS = 0;
    public final static int STATUS_UPDATE = 1;
    public final static int STATUS_EXIT = 2;

    /**
     * Shared by every handshake in the process; finish reads it when a result arrives, not when
     * the request is sent, so setListener replaces any earlier listener for pending replies too.
     */
    private static OnHandshakeListener listener;

    static {
        // Registers this class's encrypted string table
        StringDecryptor.initialize(Handshake.class, 424);
    }

    /**
     * This enum type is used to identify the server response.
     *
     */
    enum Compatibility {
        INCOMPATIBLE, UPDATEABLE, COMPATIBLE
    }

    /**
     * Sends handshake message to server.
     *
     * @param activity active activity
     */
    public static void sendHandshake(final Activity activity) {
        // An exception while building or sending is only logged; finish is not called on this
        // path, so the listener hears nothing.
        try {
            RequestParam requestParam = new RequestParam();
            // The formatted string is parsed back into a JSONObject, so the template must yield
            // valid JSON, or the JSONException ends up in the catch below.
            requestParam.request = new JSONObject(createHandshakeJson(activity));
            requestParam.isHandshake = true;
            requestParam.serviceName = StringDecryptor.decrypt(2137);
            requestParam.frameworkApiData = new NativeBridge(new AbstractFrameworkApiListener() {
                @Override
                public void onCallServiceCallback(Object jsonData, String callback) {
                    // Reply field names come from the string table, looked up on each callback.
                    String messageDesc = StringDecryptor.decrypt(2661);
                    String resources = StringDecryptor.decrypt(2662);
                    String status = StringDecryptor.decrypt(2663);

                    // Any other reply type, null included, is reported as a communication error.
                    if (jsonData instanceof JSONObject) {
                        try {
                            JSONObject json = (JSONObject) jsonData;
                            // Without a status field no checkUpdate runs and only the resources
                            // step below can apply; a status matching none of the three values
                            // also leads to no result.
                            if (json.has(status)) {
                                // Get status
                                String statusDesc = json.getString(status);

                                // Get message
                                String message = null;
                                if (json.has(messageDesc)) {
                                    message = json.getString(messageDesc);
                                }

                                if (statusDesc.equals(StringDecryptor.decrypt(2664))) {
                                    checkUpdate(Compatibility.INCOMPATIBLE,
                                            message,
                                            activity);
                                } else if (statusDesc.equals(StringDecryptor.decrypt(2665))) {
                                    checkUpdate(Compatibility.UPDATEABLE,
                                            message,
                                            activity);
                                } else if (statusDesc.equals(StringDecryptor.decrypt(2666))) {
                                    checkUpdate(Compatibility.COMPATIBLE,
                                            message,
                                            activity);
                                }
                            }
                            // Runs whether or not a status was handled, so one reply can both
                            // trigger a dialog and update resources.
                            if (json.has(resources)) {
                                ResourceHandler.updateStringResources(activity, StringDecryptor.decrypt(2667), json.optString(resources));
                            }
                        } catch (JSONException e) {
                            // A malformed field is logged, and no result is reported from this
                            // reply.
                            Logger.warn(StringDecryptor.decrypt(2668), e);
                        }
                    } else {
                        finish(STATUS_COMMUNICATION_ERROR);
                    }
                }
            }, activity);

            requestParam.listener = new RequestParam.OnLoadAbortListener() {
                @Override
                public void OnLoadAbort() {
                    finish(STATUS_COMMUNICATION_ERROR);
                }
            };
            // The activity must implement IBaseActivity; otherwise the ClassCastException is
            // caught below and the request is never sent.
            requestParam.activity = (IBaseActivity) activity;
            HttpCommunicator.sendData(activity, requestParam);
        } catch (Exception e) {
            Logger.warn(StringDecryptor.decrypt(2138), e);
        }
    }

    /**
     * Creates handshake request Json string.
     *
     * @param activity active activity.
     * @return json string.
     */
    private static String createHandshakeJson(Activity activity) {
        // Get version code
        String versionCode = Status.getTechnicalVersion(activity);

        // Get resolution
        String res = getScreenResolution(activity);

        // Arguments are positional: version, a table constant, OS release, manufacturer, device,
        // resolution, so the template's placeholders must follow this order.
        return String.format(StringDecryptor.decrypt(2134),
                versionCode,
                StringDecryptor.decrypt(2133),
                Build.VERSION.RELEASE,
                Build.MANUFACTURER,
                Build.DEVICE,
                res);
    }

    /**
     * Returns device screen resolution.
     *
     * @param activity active application.
     * @return device resolution as string
     */
    private static String getScreenResolution(Activity activity) {
        // The service name comes from the string table, and the result is cast to WindowManager.
        Display display = ((WindowManager) activity.getApplicationContext().getSystemService(StringDecryptor.decrypt(2135))).getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // getMetrics fills the supplied object; width and height follow the current orientation,
        // so a portrait 1080x1920 screen reports 1080 then 1920, and the same screen in landscape
        // reports them swapped.
        display.getMetrics(displaymetrics);

        // Get resolution
        return String.format(StringDecryptor.decrypt(2136),
                displaymetrics.widthPixels,
                displaymetrics.heightPixels);
    }

    /**
     * Checks wheather application need to be update or not.
     *
     * @param compatibility compatibility status of server
     * @param message       message
     * @param activity      activity
     */
    private static void checkUpdate(Compatibility compatibility, String message, final Activity activity) {
        // UPDATEABLE offers an update or continuing with SUCCESS; INCOMPATIBLE without a message
        // offers an update or EXIT; INCOMPATIBLE with a message allows only EXIT; COMPATIBLE
        // reports SUCCESS at once.
        switch (compatibility) {
            case UPDATEABLE:
                // setCancelable(false) stops back or outside taps from closing the dialog, so the
                // user must press a button, and each button leads to a finish call.
                new AlertDialog.Builder(activity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(FrameworkApi.resolve(activity, StringDecryptor.decrypt(2125)))
                        .setMessage(FrameworkApi.resolve(activity, StringDecryptor.decrypt(2126)))
                        .setPositiveButton(FrameworkApi.resolve(activity, StringDecryptor.decrypt(2124)), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startUpdate(activity);
                            }
                        })
                        .setNegativeButton(FrameworkApi.resolve(activity, StringDecryptor.decrypt(2127)), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish(STATUS_SUCCESS);
                            }
                        })
                        .setCancelable(false).show();
                break;
            case INCOMPATIBLE:
                // A server message selects the single-button dialog, which offers no update path.
                if (message == null) {
                    new AlertDialog.Builder(activity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(FrameworkApi.resolve(activity, StringDecryptor.decrypt(2128)))
                            .setMessage(FrameworkApi.resolve(activity, StringDecryptor.decrypt(2129)))
                            .setPositiveButton(FrameworkApi.resolve(activity, StringDecryptor.decrypt(2124)), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Start now
                                    startUpdate(activity);
                                }
                            })
                            .setNegativeButton(FrameworkApi.resolve(activity, StringDecryptor.decrypt(2130)), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish(STATUS_EXIT);
                                }
                            })
                            .setCancelable(false).show();
                } else {
                    // The server text is shown as-is, under a title taken from resources.
                    new AlertDialog.Builder(activity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(FrameworkApi.resolve(activity, StringDecryptor.decrypt(2131)))
                            .setMessage(message)
                            .setPositiveButton(FrameworkApi.resolve(activity, StringDecryptor.decrypt(2132)), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish(STATUS_EXIT);
                                }
                            })
                            .setCancelable(false).show();
                }
                break;
            case COMPATIBLE:
                finish(STATUS_SUCCESS);
                break;
        }
    }

    /**
     * Redirects application to market.
     *
     * @param activity active activity
     */
    private static void startUpdate(Activity activity) {
        // The intent action comes from the string table, and its data URI comes from the
        // application_marketid resource.
        activity.startActivity(new Intent(StringDecryptor.decrypt(2139))
                .setData(Uri.parse(activity.getResources()
                        .getString(R.string.application_marketid))));
        // Reported right after the other screen is launched, before any update happens.
        finish(STATUS_UPDATE);
    }

    /**
     * Notifies listener if set.
     *
     * @param result indicates wheather handshake is successful or not.
     */
    private static void finish(int result) {
        // With no listener set, the result is dropped.
        if (listener != null) {
            listener.onHandshakeResult(result);
        }
    }

    public static OnHandshakeListener getListener() {
        return listener;
    }

    /**
     * Call before sendHandshake so that early results are not lost.
     */
    public static void setListener(OnHandshakeListener listener) {
        Handshake.listener = listener;
    }
}
