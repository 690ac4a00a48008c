/*
 * Coordinates service calls through static state shared by every caller: the endpoint and timeout,
 * the token, the current session, the last request and a status value. A call enters through
 * sendData, which checks that a logged-in session has not expired, shows a progress dialog and
 * starts a ServiceCallTask. setSessionCookie, getSessionCookie, processHeader, endCommunication
 * and sendDataErrorCallback are package-level hooks for a call's progress and outcome. Session age
 * is measured from the last cookie read plus a timeout in seconds taken from a response header.
 * Failures lead to a timeout, offline or application error dialog, and the application error
 * dialog replays the last request once.
 */
package ind.bankingapp.android.framework.network;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import ind.bankingapp.android.framework.ActivityHandler;
import ind.bankingapp.android.framework.IBaseActivity;
import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.OnClickListenerFlagged;
import ind.bankingapp.android.framework.PageController;
import ind.bankingapp.android.framework.Preferences;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.Status;
import ind.bankingapp.android.framework.dialogs.ApplicationErrorDialogCreator;
import ind.bankingapp.android.framework.dialogs.CommunicationErrorDialogCreator;
import ind.bankingapp.android.framework.dialogs.CommunicationTimeOutErrorDialogCreator;
import ind.bankingapp.android.framework.dialogs.HandshakeErrorDialogCreator;
import ind.bankingapp.android.framework.dialogs.ProgressDialogCreator;
import ind.bankingapp.android.framework.frameworkapi.AbstractFrameworkApiListener;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.IFrameworkApiData;
import ind.bankingapp.android.framework.frameworkapi.NativeBridge;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import app.nativebridge.StringDecryptor;

import org.apache.http.client.CookieStore;
import org.json.JSONObject;

public class HttpCommunicator {

    /**
     * Service endpoint, taken from resources or preferences in initCommunicationUrl or replaced
     * directly by setURL.
     */
    public static String URL;
    static int TIMEOUT;
    /**
     * Last value of the token response header seen by processHeader; it is kept until another
     * response carries that header.
     */
    public static String token;
    /**
     * Current session, or null before the first cookie store arrives and after logout; session
     * checks treat null as not expired.
     */
    private static SessionObject sessionObject;
    private static final int TIMEOUT_LIMIT_TO_EXTEND = 0;
    /**
     * Most recent request passed to sendDataInternal, replayed by retryLastRequest when the user
     * confirms the application error dialog.
     */
    private static RequestParam lastRequestParam;
    /**
     * Automatic retries since the last endCommunication: 0 allows one replay, and any other value
     * sends the user back to the error dialog.
     */
    private static int retryCounter;
    private static final String FORCED_LOGOUT_TS = null;
    private static final String SESSIONSWAP = null;

    static {
        StringDecryptor.initialize(HttpCommunicator.class, 148);
    }

    /**
     * Coarse state: NOSESSIONOBJECT after init or logout, DEFAULT once a session exists or a call
     * ends, COMMUNICATING during a call, SESSIONEXPIRED when a logged-in call finds the session
     * timed out, and SHOWCOMMUNICATIONERROR after a failed call.
     */
    public enum NetworkStatus {
        NOTINITIALIZED,
        NOSESSIONOBJECT,
        SESSIONEXPIRED,
        DEFAULT,
        COMMUNICATING,
        SHOWCOMMUNICATIONERROR
    }

    /**
     * Starts as NOTINITIALIZED and changes only through setNetworkState, which logs every
     * transition.
     */
    private static NetworkStatus networkStatus = NetworkStatus.NOTINITIALIZED;

    /**
     * Loads the endpoint and timeout from resources and marks the communicator ready without a
     * session. A URL stored by the network settings screen replaces the one from resources.
     */
    public static void initCommunicationUrl(Context ctx) {
        URL = ctx.getResources().getString(R.string.ind_bankingapp_communication_url);
        String storedUrl = (String) Preferences.getValue(ctx, StringDecryptor.decrypt(122));
        if (storedUrl != null) {
            URL = storedUrl;
        }
        TIMEOUT = ctx.getResources().getInteger(R.integer.ind_bankingapp_communication_timeout);
        setNetworkState(NetworkStatus.NOSESSIONOBJECT);
    }

    public static void setURL(String url) {
        URL = url;
    }

    /**
     * Entry point for callers; sessionSwap and extendSessionIfCommunicatedLong also send their
     * requests through it.
     */
    public static void sendData(Activity activity, RequestParam param) {
        setNetworkState(NetworkStatus.COMMUNICATING);
        sendDataInternal(activity, param);
    }

    private static void sendDataInternal(Context activity, RequestParam param) {

        // Stored before any check, so a later retry replays exactly this request.
        lastRequestParam = param;

        try {

            // Check Session on normal request calls
            if (!StringDecryptor.decrypt(16331).equals(param.serviceName)
                    // Don't check session time outs when not logged in
                    && (Status.isUserLoggedIn())) {

                // Check session only with successfully logged
                if (!checkSessionTimeout() ) {
                    
                    // With an expired session the request is dropped: the user is logged out and
                    // sent home, and no progress dialog is shown.
                    setNetworkState(NetworkStatus.SESSIONEXPIRED);
                    FrameworkApi.loggedOut(param.frameworkApiData);
                    FrameworkApi.goToHomeView(param.frameworkApiData);
                    return;
                }
            }

            setNetworkState(NetworkStatus.COMMUNICATING);
            // ServiceCallTask runs asynchronously, so this method returns before any response; the
            // progress dialog stays until endCommunication dismisses id 5.
            showProgressDialog(activity);

            // start web service call in an asynchron task
            new ServiceCallTask(param).execute(param);
        } catch (Exception exc) {
            // Any exception while starting the call is only logged; the caller gets no signal and
            // the status is not reset here.
            Logger.error(StringDecryptor.decrypt(16332), exc);
        }
    }

    /**
     * True only for an Activity that is not finishing and also implements ActivityHandler, because
     * dialogs are shown through the handler.
     */
    private static boolean dialogCanBeShown(Context activity) {
        //check if dialog can be shown
        if (!(activity instanceof ActivityHandler)) {
            return false; //does not implement activity handler
        }
        if (!(activity instanceof Activity)) {
            return false;//is not an activity
        }
        Activity castActivity = (Activity) activity;
        if (castActivity.isFinishing()) {
            return false; //we are finishing
        }
        return true;
    }

    private static void showProgressDialog(Context activity) {
        if (!dialogCanBeShown(activity)) {
            return;
        }
        final ActivityHandler activityHandler = (ActivityHandler) activity;
        final String title = FrameworkApi.resolve(activity, StringDecryptor.decrypt(16336));
        final String message = FrameworkApi.resolve(activity, StringDecryptor.decrypt(16337));

        // Dialog id 5 is the progress dialog; endCommunication dismisses it by the same id.
        activityHandler.showDialog(5,
                new ProgressDialogCreator(activity, title, message, true, false));
    }

    /**
     * Overload for failures that are not timeouts; it passes timedOut as false.
     */
    static void sendDataErrorCallback(
            final IFrameworkApiData frameworkData,
            final RequestParam requestParam) {
        sendDataErrorCallback(frameworkData, requestParam, false);

    }

    /**
     * Closes the progress dialog and resets state first, then either logs out for one specific
     * service or shows an error dialog chosen by the handshake flag, the timeout flag and
     * connectivity.
     */
    static void sendDataErrorCallback(
            final IFrameworkApiData frameworkData,
            final RequestParam requestParam, boolean timedOut) {
        final Activity activity = frameworkData.getActivity();
        endCommunication(activity);

        // For this service a failure ends in logout and the home view without any dialog, and the
        // status stays DEFAULT as set by endCommunication.
        if (StringDecryptor.decrypt(16326).equals(requestParam.serviceName)) {
            FrameworkApi.loggedOut(requestParam.frameworkApiData);
            FrameworkApi.goToHomeView(requestParam.frameworkApiData);
            return;
        }
        setNetworkState(NetworkStatus.SHOWCOMMUNICATIONERROR);

        // Logs the device's network state for diagnosis only; it has no effect on which dialog
        // follows.
        printNetworkInfo((Context) requestParam.activity);

        final ActivityHandler activityHandler = (ActivityHandler) activity;

        // NORMAL ERROR HANDLING
        if (!requestParam.isHandshake) {
            // Confirming swaps the session through sessionSwap when the user is logged in;
            // otherwise it logs out, returns home and tells the request's abort listener, if one
            // is set.
            final OnClickListenerFlagged clickListener = new OnClickListenerFlagged() {

                @Override
                public void onClickImpl(DialogInterface dialog, int which) {
                    if (Status.isUserLoggedIn()) {
                        sessionSwap(activity);
                    } else {
                        FrameworkApi.loggedOut(requestParam.frameworkApiData);
                        FrameworkApi.goToHomeView(requestParam.frameworkApiData);
                        if (requestParam.listener != null)
                            requestParam.listener.OnLoadAbort();
                    }
                }
            };

            // Cancelling acts like pressing the negative button, so a back-press has the same
            // outcome as the button.
            final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface d) {
                    clickListener.onClick(d, DialogInterface.BUTTON_NEGATIVE);
                }
            };

            // The failure time is saved as an application option only for logged-in users.
            if (Status.isUserLoggedIn()) {
                // Store the current time as application option
                String nowTimeString = String.valueOf(new Date().getTime());
                FrameworkApi.setApplicationOption(frameworkData, StringDecryptor.decrypt(16327), nowTimeString);
            }

            // Timed out while online shows id 8, offline shows id 6, and online without a timeout
            // shows id 7 only when showInLog is set. Example: online, no timeout, showInLog false
            // shows no dialog at all.
            if (timedOut && Status.isOnline(activity))
                activityHandler.showDialog(8, new CommunicationTimeOutErrorDialogCreator(
                        activity, cancelListener,
                        clickListener));
            else if (!Status.isOnline(activity))
                activityHandler.showDialog(6, new CommunicationErrorDialogCreator(
                        activity, cancelListener,
                        clickListener));
            else {
                if (requestParam.showInLog)
                    activityHandler.showDialog(7, new ApplicationErrorDialogCreator(activity,
                            clickListener));
            }
        } else {

            // Handshake failures: the abort listener wins if present; otherwise the user goes back
            // one page, except on the home activity while logged in, where nothing happens.
            final OnClickListenerFlagged clickListener = new OnClickListenerFlagged() {

                @Override
                public void onClickImpl(DialogInterface dialog, int which) {
                    if (requestParam.listener != null)
                        requestParam.listener.OnLoadAbort();
                    else {
                        if ((activity instanceof IBaseActivity
                                && ((IBaseActivity) activity).isHomeActivity()
                                && Status.isUserLoggedIn()))
                            return;
                        else
                            PageController.navigateBack(activity);
                    }
                }
            };

            // Follows the same rule as the click listener, so cancelling and confirming end the
            // same way.
            final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (requestParam.listener != null)
                        requestParam.listener.OnLoadAbort();
                    else {
                        if ((activity instanceof IBaseActivity
                                && ((IBaseActivity) activity).isHomeActivity()
                                && Status.isUserLoggedIn()))
                            return;
                        else
                            PageController.navigateBack(activity);
                    }
                }
            };

            // These handshake dialogs ignore showInLog, and the timeout dialog reuses id 6; any
            // exception from showDialog is logged as a warning instead of propagating.
            if (timedOut && Status.isOnline(activity)) {
                CommunicationTimeOutErrorDialogCreator creator = new CommunicationTimeOutErrorDialogCreator(activity,
                        cancelListener,
                        clickListener);
                try {
                    activityHandler.showDialog(6,
                            creator);
                } catch (Exception e) {
                    Logger.warn(StringDecryptor.decrypt(16328), e);
                }
            } else if (!Status.isOnline(activity)) {
                HandshakeErrorDialogCreator creator = new HandshakeErrorDialogCreator(activity,
                        cancelListener,
                        clickListener);
                try {
                    activityHandler.showDialog(6,
                            creator);
                } catch (Exception e) {
                    Logger.warn(StringDecryptor.decrypt(16329), e);
                }
            } else {
                ApplicationErrorDialogCreator creator = new ApplicationErrorDialogCreator(activity,
                        clickListener);
                try {
                    activityHandler.showDialog(7,
                            creator);
                } catch (Exception e) {
                    Logger.warn(StringDecryptor.decrypt(16330), e);
                }
            }
        }
    }

    /**
     * Removes progress dialog 5 when the context can hold dialogs, sets DEFAULT, and clears the
     * retry count so the next failure may retry once again.
     */
    static void endCommunication(Context context) {
         if (context instanceof ActivityHandler) {
            ((ActivityHandler) context).dismissAndRemoveDialog(5);
        }

        setNetworkState(NetworkStatus.DEFAULT);

        retryCounter = 0;
    }

    static void setSessionCookie(CookieStore cookieStore) {

        // The first cookie store creates the session with both timestamps at now and a timeout of
        // 0, which checkSessionTimeout treats as never expiring until processHeader sets a value.
        if (sessionObject == null) {
            sessionObject = new SessionObject();
            sessionObject.setCreateTime(Calendar.getInstance().getTime());
            sessionObject.setLastUserInteraction(Calendar.getInstance().getTime());
            sessionObject.setSessionTimeout(0);
            setNetworkState(NetworkStatus.DEFAULT);
        }

        // Later calls only replace the cookies; the timestamps and timeout stay as they were.
        sessionObject.setCookieStore(cookieStore);
        Logger.info(StringDecryptor.decrypt(16335));

    }

    static CookieStore getSessionCookie() {
        if (sessionObject != null) {
            Logger.info(StringDecryptor.decrypt(16308));

            // Reading the cookies counts as user activity, so the deadline that
            // checkSessionTimeout checks moves to now plus the timeout.
            sessionObject.setLastUserInteraction(Calendar.getInstance().getTime());

            return sessionObject.getCookieStore();
        } else {
            Logger.info(StringDecryptor.decrypt(16309));
            return null;
        }
    }

    /**
     * Afterwards getSessionCookie returns null and session checks pass until a new cookie store
     * creates a session.
     */
    private static void clearSessionObject() {
        sessionObject = null;
        setNetworkState(NetworkStatus.NOSESSIONOBJECT);
        Logger.info(StringDecryptor.decrypt(16306));
    }

    /**
     * The token header replaces the static token, and the timeout header in seconds is reduced by
     * latency before it is stored. Example: header 300 with latency 2 stores 298. A non-numeric
     * value makes Integer.parseInt throw NumberFormatException, and with no session the value is
     * dropped.
     */
    static void processHeader(HashMap<String, String> heads, int latency) {

        String tokenStr = StringDecryptor.decrypt(16323);
        if (heads.containsKey(tokenStr)) {

            token = heads.get(tokenStr);
        }

        String sessionTimeout = StringDecryptor.decrypt(16324);
        if (heads.containsKey(sessionTimeout)) {
            String timeoutValue = heads.get(sessionTimeout);
            int timeout = Integer.parseInt(timeoutValue) - latency;

            if (sessionObject != null) {

                sessionObject.setSessionTimeout(timeout);
            }

        }
    }

    private static boolean checkSessionTimeout() {
        return checkSessionTimeout(0);
    }

    /**
     * Returns false only when a positive timeout exists and last interaction plus timeout minus
     * latency is already past. Example: last interaction 10:00:00, timeout 300, latency 10 gives
     * 10:04:50; true at 10:04:49, false at 10:04:51.
     */
    public static boolean checkSessionTimeout(int latency) {
        if (sessionObject != null && sessionObject.getSessionTimeout() > 0) {
            Calendar cal = GregorianCalendar.getInstance();

            cal.setTime(sessionObject.getLastUserInteraction());
            cal.add(Calendar.SECOND, sessionObject.getSessionTimeout());
            cal.add(Calendar.SECOND, latency * -1);

            return (!cal.before(Calendar.getInstance()));
        }

        return true;
    }

    /**
     * Seconds from now until last interaction plus timeout, or -1 with no session or no positive
     * timeout. It turns negative after expiry, and integer division truncates toward zero, so 900
     * ms left and 900 ms overdue both give 0.
     */
    static long getSessionExpirationTime() {
        if (sessionObject != null && (sessionObject.getSessionTimeout() > 0)) {

            Calendar cal = GregorianCalendar.getInstance();

            cal.setTime(sessionObject.getLastUserInteraction());
            cal.add(Calendar.SECOND, sessionObject.getSessionTimeout());

            long expTime = cal.getTimeInMillis();
            long nowTime = GregorianCalendar.getInstance().getTimeInMillis();

            long diff = (expTime - nowTime) / 1000;

            return diff;
        }
        return -1;

    }

    public static void logout() {
        clearSessionObject();
    }

    /**
     * Shows the application error dialog whose button retries the last request.
     */
    public static void applicationError(RequestParam param) {
        applicationError(param.frameworkApiData);
    }

    public static void applicationError(IFrameworkApiData frameworkData) {
        Context context = frameworkData.getActivity();
        if (dialogCanBeShown(context)) {
            final Activity activity = (Activity) context;

            // For handshakes the counter is zeroed, so every click replays the request; other
            // requests replay once, and after that retryLastRequest shows this dialog again.
            final OnClickListenerFlagged clickListener = new OnClickListenerFlagged() {
                @Override
                public void onClickImpl(DialogInterface dialog, int which) {
                    // Reset the retry counter for a handshake
                    if (lastRequestParam.isHandshake) {
                        retryCounter = 0;
                    }
                    retryLastRequest();
                }
            };

            ApplicationErrorDialogCreator creator = new ApplicationErrorDialogCreator(activity,
                    clickListener);
            ((ActivityHandler) activity).showDialog(7, creator);
        }
    }

    /**
     * Only writer of networkStatus; each change is logged with the new value.
     */
    private static void setNetworkState(NetworkStatus status) {
        networkStatus = status;
        Logger.info(StringDecryptor.decrypt(16334) + status.toString());
    }

    public static NetworkStatus getNetworkStatus() {
        return networkStatus;
    }

    public static void login() {
    }

    /**
     * Sends a fixed service name with no body through sendData, so the logged-in session check
     * applies. Error or result, the user ends up logged out on the home view, the error case after
     * dismissing a dialog. The activity must implement IBaseActivity and ActivityHandler for the
     * casts.
     */
    public static void sessionSwap(final Activity activity) {

        RequestParam param = new RequestParam();
        param.activity = (IBaseActivity) activity;
        param.serviceName = StringDecryptor.decrypt(16333);
        param.isHandshake = false;
        param.request = null;

        IFrameworkApiData frameworkApiData = new NativeBridge(new AbstractFrameworkApiListener() {
            @Override
            public void onErrorMessageReceived(JSONObject errorResponse) {
                ApplicationErrorDialogCreator errDialog = new ApplicationErrorDialogCreator(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FrameworkApi.loggedOut(activity);
                        FrameworkApi.goToHomeView(activity);
                    }
                });
                ((ActivityHandler) activity).showDialog(7, errDialog);
            }

            @Override
            public void onCallServiceCallback(Object resultData, String callback) {
                FrameworkApi.loggedOut(activity);
                FrameworkApi.goToHomeView(activity);
            }

        }, activity);
        param.frameworkApiData = frameworkApiData;

        sendData(activity, param);
    }

    /**
     * One automatic replay per communication: counter 0 becomes 1 and the stored request runs
     * again in a new ServiceCallTask, while a call with a non-zero counter shows the error dialog
     * instead.
     */
    private static void retryLastRequest() {
        if (retryCounter != 0) {
            /*
             * If the retry had no success, the user gets the normal error
             * handling
             */
            applicationError(lastRequestParam);
        } else {

            retryCounter++;

            Logger.warn(StringDecryptor.decrypt(16325));
            new ServiceCallTask(lastRequestParam).execute(lastRequestParam);
        }
    }

    /**
     * Sends a request only when the session timeout is between 1 and 5 seconds inclusive, with
     * processResponse false; an error response logs the user out. Example: timeout 3 sends, while
     * 0 or 6 does nothing.
     */
    static void extendSessionIfCommunicatedLong(final Activity activity) {

        if (sessionObject != null && sessionObject.getSessionTimeout() > 0
                && (sessionObject.getSessionTimeout() <= 5)) {

            RequestParam param = new RequestParam();
            param.activity = (IBaseActivity) activity;
            param.serviceName = StringDecryptor.decrypt(16307);
            param.isHandshake = false;
            param.request = null;
            param.processResponse = false;

            IFrameworkApiData frameworkApiData = new NativeBridge(new AbstractFrameworkApiListener() {
                @Override
                public void onErrorMessageReceived(JSONObject errorResponse) {
                    super.onErrorMessageReceived(errorResponse);
                    FrameworkApi.loggedOut(activity);
                    FrameworkApi.goToHomeView(activity);
                }
            }, activity);
            param.frameworkApiData = frameworkApiData;

            sendData(activity, param);
        }
    }

    /**
     * Builds one debug line from the active network: state, detailed state and type name, then the
     * SSID for Wi-Fi or the subtype and operator for mobile. With no active network a fixed marker
     * is logged, and with no connectivity service nothing is logged.
     */
    static void printNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecryptor.decrypt(16312));

        if (connectivityManager != null) {
            StringBuilder strBuilder = new StringBuilder(StringDecryptor.decrypt(16313));

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            if (activeNetworkInfo != null) {
                strBuilder.append(StringDecryptor.decrypt(16314)).append(activeNetworkInfo.getState().name());
                strBuilder.append(StringDecryptor.decrypt(16315)).append(activeNetworkInfo.getDetailedState().name());
                strBuilder.append(StringDecryptor.decrypt(16316)).append(activeNetworkInfo.getTypeName()).append(StringDecryptor.decrypt(16317));

                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    strBuilder.append(StringDecryptor.decrypt(16318)).append(getWifiSSID(context)).append(StringDecryptor.decrypt(16317));
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    strBuilder.append(StringDecryptor.decrypt(16319)).append(activeNetworkInfo.getSubtypeName()).append(StringDecryptor.decrypt(16317));

                    // try to get telephony operator network name
                    TelephonyManager telephonyManager = (TelephonyManager) context
                            .getSystemService(StringDecryptor.decrypt(16320));

                    if (telephonyManager != null) {
                        strBuilder.append(StringDecryptor.decrypt(16321)).append(telephonyManager.getNetworkOperatorName())
                                .append(StringDecryptor.decrypt(16317));
                    }

                }
            } else {
                strBuilder.append(StringDecryptor.decrypt(16322));
            }

            Logger.debug(strBuilder.toString());
        }
    }

    /**
     * Gets the Wi-Fi service through the application context and falls back to a fixed placeholder
     * when the manager or the SSID is null.
     */
    private static String getWifiSSID(Context context) {
        String ssid = null;

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                StringDecryptor.decrypt(16310));

        if (wifiManager != null) {
            ssid = wifiManager.getConnectionInfo().getSSID();
        }

        if (ssid == null) {
            ssid = StringDecryptor.decrypt(16311);
        }

        return ssid;
    }
}
