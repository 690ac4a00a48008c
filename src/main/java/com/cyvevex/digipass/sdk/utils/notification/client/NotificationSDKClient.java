package com.cyvevex.digipass.sdk.utils.notification.client;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cyvevex.digipass.sdk.utils.notification.client.exceptions.NotificationSDKClientException;
import com.cyvevex.digipass.sdk.utils.notification.obfuscated.NotificationSettings;

import java.util.HashMap;
import java.util.Map;

import app.nativebridge.StringDecryptor;

/**
 * This class enables a client application to register to the Notification Service. It also
 * provides functionalities to retrieve notification data from the Intent and check if the received
 * notification carries the SDK notification identifier.
 *
 */
public class NotificationSDKClient {

    /**
     * Results of registerNotificationService come through these callbacks. Failures arrive as an
     * exception carrying an error code. Success may arrive after that method has returned.
     */
    public interface NotificationSDKClientListener {
        void onRegistrationSuccess(String requestResult);

        void onException(NotificationSDKClientException exception);
    }

    // Value is assigned at runtime by the static initializer below
    public static final String VERSION = null;

    static {
        // Runs once when the class loads, before any decrypt call in this class.
        StringDecryptor.initialize(NotificationSDKClient.class, 527);
    }

    /**
     * True if the network is available, false otherwise
     *
     * @param context Interface to global information about the application environment, allows to
     *                access application-specific resources and classes, as well as up-calls for
     *                application-level operations such as launching activities, broadcasting and
     *                receiving intents, etc.
     *                <p>
     *                See {@link Context}
     * @return True if the network is available
     */
    private static boolean isNetworkAvailable(Context context) {

        // A missing connectivity manager counts as no network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecryptor.decrypt(25));

        if (cm == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The method is deprecated, but it is the only one available before API 23.
            return isConnectedLegacy(cm);
        }

        return hasInternetCapability(cm);
    }

    /**
     * Getter that enables the callee to get the notification custom attributes.
     *
     * @param notificationIntent the intent that was sent to the application.
     * @return the custom data of the notification.
     * @throws NotificationSDKClientException see {@link NotificationSDKClientException}
     */
    public static Map<String, String> getCustomAttributes(Intent notificationIntent)
            throws NotificationSDKClientException {

        // A null intent gives -5454, while a missing extra gives -5455, so callers can tell the
        // two apart.
        if (notificationIntent == null) {
            throw new NotificationSDKClientException(-5454);
        }

        // The cast expects the extra to have been stored as a HashMap; a missing extra yields
        // null.
        HashMap<String, String> map = (HashMap<String, String>) notificationIntent.getSerializableExtra(StringDecryptor.decrypt(26));

        if (map == null) {
            throw new NotificationSDKClientException(-5455);
        }
        return map;
    }

    /**
     * Check whether this notification is a foreground notification or a background notification.
     *
     * @param notificationIntent the intent that was sent to the application
     *
     * @return {@code true} in case of foreground notification, {@code false} in case of background notification.
     */
    public static boolean isForegroundNotification(Intent notificationIntent) {
        // A missing extra defaults to false, so intents that lack it are treated as background
        // notifications.
        return notificationIntent.getBooleanExtra(StringDecryptor.decrypt(27), false);
    }

    /**
     * Check if the notification carries the SDK notification identifier.
     *
     * @param notificationIntent the intent that was sent to the application.
     * @return True if the identifier is present, false otherwise.
     * @throws NotificationSDKClientException see {@link NotificationSDKClientException}
     */
    public static boolean isVASCONotification(Intent notificationIntent) throws NotificationSDKClientException {

        // Only the SDK's own exception means "not an SDK notification". Any other failure is
        // rethrown wrapped as -5450.
        try {
            parseVASCONotification(notificationIntent);
        } catch (NotificationSDKClientException notAnSdkNotification) {
            return false;
        } catch (Exception e) {
            throw new NotificationSDKClientException(-5450, e);
        }
        return true;
    }

    /**
     * Getter that enables the callee to retrieve the SDK notification identifier.
     *
     * @param notificationIntent the intent that was sent to the application.
     * @return the notification identifier.
     * @throws NotificationSDKClientException see {@link NotificationSDKClientException}
     */
    public static String parseVASCONotification(Intent notificationIntent) throws NotificationSDKClientException {
        if (notificationIntent == null) {
            throw new NotificationSDKClientException(-5454);
        }

        String identifier = notificationIntent.getStringExtra(StringDecryptor.decrypt(28));
        // Only a missing extra is rejected; an empty string is returned as a valid identifier.
        if (identifier == null) {
            throw new NotificationSDKClientException(-5455);
        }

        return identifier;
    }

    /**
     * Register the application to use notifications. On success, the listener receives the
     * registration request built from the Firebase token.
     *
     * @param context                        Interface to global information about the application environment, allows to
     *                                       access application-specific resources and classes, as well as up-calls for
     *                                       application-level operations such as launching activities, broadcasting and
     *                                       receiving intents, etc.
     *                                       <p>
     *                                       See {@link Context}
     * @param notificationSDKClientListener listener that receives the registration request or an error.
     *                                      <p>
     *                                      See {@link NotificationSDKClient.NotificationSDKClientListener}
     */
    public static void registerNotificationService(Context context,
                                                   NotificationSDKClientListener notificationSDKClientListener) {

        // The listener is used without a null check, so it must be non-null even when the context
        // is null.
        if (context == null) {
            notificationSDKClientListener.onException(
                    new NotificationSDKClientException(-5457));
            return;
        }

        // The checks stop at the first failure, each with its own code: null context -5457, no
        // network -5456, settings errors as thrown, no Play Services -5458.
        if (!isNetworkAvailable(context)) {
            notificationSDKClientListener.onException(
                    new NotificationSDKClientException(-5456));
            return;
        }

        // Check that the properties file is accessible and that all mandatory fields are provided
        try {
            NotificationSettings.validate(context);
        } catch (NotificationSDKClientException notificationSDKClientException) {
            notificationSDKClientListener.onException(
                    notificationSDKClientException);
            return;
        }

        if (!isPlayServicesAvailable(context)) {
            notificationSDKClientListener.onException(
                    new NotificationSDKClientException(-5458));
            return;
        }

        try {
            FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
            // Token retrieval is asynchronous; the callback below may run after this method has
            // returned.
            firebaseMessaging.getToken()
                    .addOnCompleteListener(task -> {
                        String token;
                        // A failed task reports -5460. A NullPointerException from getResult
                        // reports -5461.
                        if (!task.isSuccessful()) {
                            notificationSDKClientListener.onException(
                                    new NotificationSDKClientException(-5460)
                            );
                            return;
                        } else {
                            try {
                                token = task.getResult();
                            } catch (NullPointerException nullPointer) {
                                notificationSDKClientListener.onException(
                                        new NotificationSDKClientException(-5461));
                                return;
                            }
                        }

                        RegistrationRequest regReq = new RegistrationRequest();
                        regReq.setToken(token);
                        try {
                            notificationSDKClientListener.onRegistrationSuccess(regReq.buildRequest());
                        } catch (NotificationSDKClientException e) {
                            // Only the error code is kept; the original exception is not passed to
                            // the listener.
                            notificationSDKClientListener.onException(
                                    new NotificationSDKClientException(e.getErrorCode())
                            );
                        }
                    });
        } catch (Exception e) {
            // Synchronous failures from getInstance or getToken share code -5460 with a failed
            // task, but they keep the cause.
            notificationSDKClientListener.onException(new NotificationSDKClientException(-5460, e));
        }
    }

    /**
     * Retrieves the network status using legacy (deprecated) methods.
     *
     * @param cm the connectivity manager
     * @return True if the network is available
     */
    @SuppressWarnings("deprecation")
    private static boolean isConnectedLegacy(ConnectivityManager cm) {
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // A network that exists but is not connected counts as unavailable.
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Validates that the current active network has Internet capability.
     *
     * @param cm the connectivity manager
     * @return true if the active network has internet capabilities, or false if there are no active networks.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static Boolean hasInternetCapability(ConnectivityManager cm) {
        Network network = cm.getActiveNetwork();
        if (network != null) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            // Only the INTERNET capability is checked, which does not prove the network is
            // validated.
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }

        return false;
    }

    /**
     * True if the Google Play Services are available, false otherwise.
     *
     * @param context Interface to global information about the application environment, allows to
     *                access application-specific resources and classes, as well as up-calls for
     *                application-level operations such as launching activities, broadcasting and
     *                receiving intents, etc.
     *                <p>
     *                See {@link Context}
     * @return True if Google Play Services is available, false otherwise.
     */
    private static boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        // Any result other than SUCCESS counts as unavailable, including one the user could
        // resolve by updating.
        return instance.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
