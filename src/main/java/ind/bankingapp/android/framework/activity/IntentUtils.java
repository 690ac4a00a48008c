package ind.bankingapp.android.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.nativebridge.StringDecryptor;

/**
 * Android Intent handling helpers for maintaining compatibility across API levels.
 */
public final class IntentUtils {

    /**
     * Private constructor to avoid unwanted instantiation of this class.
     */
    private IntentUtils() {
        // Throwing also blocks instantiation through reflection.
        throw new UnsupportedOperationException(StringDecryptor.decrypt(2741));
    }

    /**
     * Adds the mutability flag matching the running API level to the given PendingIntent flags.
     *
     * @param mutable indicates whether or not you need MUTABLE PendingIntent
     * @param flags available PendingIntent flags
     * @return dynamic PendingIntent flags which provides compatibility
     */
    public static int api31CompatiblePendingIntentFlags(boolean mutable, int flags) {
        // Below S a PendingIntent is mutable without any flag, so FLAG_MUTABLE is added only from
        // S on, while FLAG_IMMUTABLE exists from M on. Example: mutable false, flags 0 on API 30
        // gives FLAG_IMMUTABLE alone.
        if (mutable) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                flags |= android.app.PendingIntent.FLAG_MUTABLE;
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                flags |= android.app.PendingIntent.FLAG_IMMUTABLE;
            }
        }
        return flags;
    }

    /**
     * Registers the receiver as not exported where the platform supports registration flags.
     *
     * @param context {@link Context} instance used to register the {@link BroadcastReceiver}
     * @param receiver {@link BroadcastReceiver} to be registered for broadcasting
     * @param intentFilter {@link IntentFilter}, specifying the receivers response on given notifications
     * @return the first sticky intent matching the filter, or null
     * @see Context#RECEIVER_NOT_EXPORTED
     */
    public static Intent registerApi34CompatibleReceiver(Context context, BroadcastReceiver receiver,
                                                         IntentFilter intentFilter) {

        Intent intent;
        // The registerReceiver overload taking flags exists from O; older releases use the
        // two-argument form without export flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            intent = context.registerReceiver(receiver, intentFilter);
        }
        // Non-null only when the filter matches a sticky broadcast.
        return intent;
    }
}
