// Stand-in for the vendor notification SDK's settings, which the vendor read from a properties file. Here
// the app's icon and label come from its own ApplicationInfo and the rest are fixed values of this stand-in.
// The MIME type is the one the activity that shows a notification must name in its intent filter.
package com.cyvevex.digipass.sdk.utils.notification.obfuscated;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.cyvevex.digipass.sdk.utils.notification.client.exceptions.NotificationSDKClientException;

public class NotificationSettings {
    private final int defaultNotificationIcon;
    private final CharSequence channelName;

    private NotificationSettings(int defaultNotificationIcon, CharSequence channelName) {
        this.defaultNotificationIcon = defaultNotificationIcon;
        this.channelName = channelName;
    }

    /**
     * Throws -5457 for a null context and -5452 when the app has no icon to show notifications with.
     */
    public static void validate(Context context) throws NotificationSDKClientException {
        getInstance(context);
    }

    public static NotificationSettings getInstance(Context context) throws NotificationSDKClientException {
        if (context == null) {
            throw new NotificationSDKClientException(-5457);
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo.icon == 0) {
            throw new NotificationSDKClientException(-5452);
        }
        return new NotificationSettings(applicationInfo.icon, applicationInfo.loadLabel(context.getPackageManager()));
    }

    public String getMimeType() {
        return "application/vnd.bankingapp.notification";
    }

    /**
     * A message that arrives while the app is in front opens its activity at once.
     */
    public boolean isForegroundSupportEnabled() {
        return true;
    }

    /**
     * No notification icon of its own is configured, so the client falls back to the default one.
     */
    public int getNotificationIcon() {
        return 0;
    }

    /**
     * The app's icon.
     */
    public int getDefaultNotificationIcon() {
        return defaultNotificationIcon;
    }

    /**
     * The app's label.
     */
    public CharSequence getChannelName() {
        return channelName;
    }

    public String getChannelDescription() {
        return "Transaction notifications";
    }

    /**
     * 0: the system's default notification colour.
     */
    public int getColor() {
        return 0;
    }
}
