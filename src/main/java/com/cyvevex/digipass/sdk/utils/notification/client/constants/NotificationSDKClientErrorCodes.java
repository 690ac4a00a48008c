/*
 * Names the integer error codes reported through NotificationSDKClientException. Every constant is
 * written as 0 here. The static block hands this class and the number 79 to
 * StringDecryptor.initialize, the same call the other classes make in their static blocks.
 */
package com.cyvevex.digipass.sdk.utils.notification.client.constants;

import app.nativebridge.StringDecryptor;

/**
 * Class containing error codes for the NotificationSDKClient
 */
public class NotificationSDKClientErrorCodes {

    public static final int PROPERTIES_FILE_ERROR = 0;

    public static final int INTERNAL_ERROR = 0;

    public static final int PROPERTIES_FILE_COLOR_CODE_ERROR = 0;

    /**
     * These name registration failures that registerNotificationService checks in this order: null
     * context, no network, then the Firebase token request.
     */
    public static final int CONTEXT_NULL = 0;
    public static final int NETWORK_NOT_AVAILABLE = 0;
    public static final int FCM_GET_INSTANCE_ERROR = 0;
    public static final int FCM_GENERATE_TOKEN_ERROR = 0;

    public static final int PROPERTIES_FILE_MIME_TYPE_ERROR = 0;

    public static final int PROPERTIES_FILE_IMAGE_SUFFIX_ERROR = 0;
    public static final int PROPERTIES_FILE_NOTIFICATION_ICON_NAME_NOT_FOUND = 0;
    public static final int PROPERTIES_FILE_NOTIFICATION_ICON_NAME_LOLLIPOP_NOT_FOUND = 0;
    /**
     * These cover reading a delivered notification Intent: parseVASCONotification stops on a null
     * Intent or a missing identifier extra.
     */
    public static final int NOTIFICATION_NULL = 0;
    public static final int NOTIFICATION_INVALID = 0;
    public static final int VASCO_NOTIFICATION_IDENTIFIER_NULL = 0;
    public static final int VASCO_NOTIFICATION_IDENTIFIER_INCORRECT_FORMAT = 0;
    public static final int VASCO_NOTIFICATION_IDENTIFIER_INVALID = 0;

    public static final int GOOGLEPLAYSERVICES_NOT_AVAILABLE = 0;

    static {
        StringDecryptor.initialize(NotificationSDKClientErrorCodes.class, 79);
    }

    /**
     * Private constructor; this class is only meant to be a container of constants.
     */
    private NotificationSDKClientErrorCodes() {
    }
}
