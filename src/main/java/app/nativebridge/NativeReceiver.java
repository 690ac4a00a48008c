/*
 * Broadcast receiver whose onReceive passes its context and intent directly to a private native
 * method.
 */
package app.nativebridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NativeReceiver extends BroadcastReceiver {
    private native void a(Context context, Intent intent);

    @Override
    public void onReceive(Context context, Intent intent) {
        a(context, intent);
    }

}
