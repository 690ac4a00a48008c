// Stand-in for the vendor notification SDK's exception: the error code (-54xx) that the notification client
// raises and VASCOTools reads back.
package com.cyvevex.digipass.sdk.utils.notification.client.exceptions;

public class NotificationSDKClientException extends Exception {
    private final int errorCode;

    public NotificationSDKClientException(int errorCode) {
        this.errorCode = errorCode;
    }

    public NotificationSDKClientException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
