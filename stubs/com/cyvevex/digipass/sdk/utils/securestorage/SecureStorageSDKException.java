// Stand-in for the vendor secure storage SDK's exception: the error code that SecureStorageSDK.kt raises
// (-43xx) and VASCOTools reads back.
package com.cyvevex.digipass.sdk.utils.securestorage;

public class SecureStorageSDKException extends Exception {
    private final int errorCode;

    public SecureStorageSDKException(int errorCode) {
        this.errorCode = errorCode;
    }

    public SecureStorageSDKException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
