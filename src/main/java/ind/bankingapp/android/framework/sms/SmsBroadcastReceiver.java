/*
 * Receives one broadcast action, reads a Status extra and acts on its code. On success it takes a
 * consent Intent from the extras and passes it to the SmsReceiverListener given at construction;
 * on timeout it only logs. getIntentFilter builds the filter under which the receiver is
 * registered.
 */
package ind.bankingapp.android.framework.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import ind.bankingapp.android.framework.Logger;

import app.nativebridge.StringDecryptor;

public final class SmsBroadcastReceiver extends BroadcastReceiver {

    /**
     * Callback for the consent Intent; initializing stringsRegistered runs registerStrings, which
     * sets up StringDecryptor for this interface.
     */
    public interface SmsReceiverListener {
        int REQ_SMS_USER_CONSENT = 0;
        boolean stringsRegistered = registerStrings();

        static boolean registerStrings() {
            StringDecryptor.initialize(SmsReceiverListener.class, 278);
            return true;
        }

        void onSmsReceived(Intent intent);
    }

    private SmsReceiverListener listener;

    public SmsBroadcastReceiver(final SmsReceiverListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Broadcasts with any other action are ignored.
        if (StringDecryptor.decrypt(14782).equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // Missing extras or a missing status extra throw a NullPointerException here.
            Status smsRetrieverStatus = (Status) extras.get(StringDecryptor.decrypt(14783));
            switch (smsRetrieverStatus.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get consent intent
                    Intent consentIntent = (Intent) extras.get(StringDecryptor.decrypt(14785));
                    // The listener decides what to do with the consent Intent.
                    listener.onSmsReceived(consentIntent);
                    break;
                // Status codes other than success and timeout are ignored.
                case CommonStatusCodes.TIMEOUT:
                    // Waiting for SMS timed out
                    Logger.info(StringDecryptor.decrypt(14784));
                    break;
            }
        }
    }

    public IntentFilter getIntentFilter() {
        return new IntentFilter(StringDecryptor.decrypt(14781));
    }
}
