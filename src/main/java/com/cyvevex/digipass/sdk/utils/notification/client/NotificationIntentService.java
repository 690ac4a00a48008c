package com.cyvevex.digipass.sdk.utils.notification.client;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyvevex.digipass.sdk.utils.notification.client.exceptions.NotificationSDKClientException;
import com.cyvevex.digipass.sdk.utils.notification.obfuscated.NotificationMessage;
import com.cyvevex.digipass.sdk.utils.notification.obfuscated.NotificationSettings;
import com.cyvevex.digipass.sdk.utils.notification.obfuscated.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.nativebridge.StringDecryptor;

/**
 * Receives Firebase data messages and either starts the configured activity directly or posts a
 * notification that starts it when tapped.
 */
public class NotificationIntentService extends FirebaseMessagingService {

    // Values are assigned at runtime by the static initializer below
    public static final String TAG = null;

    public static final String TAG_IDENTIFIER = null;
    public static final String TAG_TITLE = null;
    public static final String TAG_SUBJECT = null;
    public static final String TAG_CONTENT = null;
    public static final String TAG_HEADS_UP = null;

    static {
        // Runs once when the class loads, so it comes before every StringDecryptor.decrypt call in
        // this class.
        StringDecryptor.initialize(NotificationIntentService.class, 143);
    }

    /**
     * Get the value of a particular key from a map and remove the key in the process.
     */
    private String consumeValue(Map<String, String> map, String key) {
        // Returns null when the key is absent; removing an absent key leaves the map unchanged.
        String value = map.get(key);
        map.remove(key);

        return value;
    }

    /**
     * Check if the application is in foreground
     *
     * @return True if the app is running in foreground, false otherwise
     */
    private boolean isAppInForeground() {
        // getMyMemoryState fills the passed object for this process; both foreground and visible
        // importance count as being in the foreground.
        ActivityManager.RunningAppProcessInfo ramInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(ramInfo);
        return (ramInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                ramInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> messageData = remoteMessage.getData();

        // ID: Generate a unique ID if not set in the message or if set to -1
        int id;
        // Each reserved key is removed, so only the other entries of messageData are passed on as
        // custom attributes.
        String identifier = consumeValue(messageData, StringDecryptor.decrypt(1011));
        String auxTitle = consumeValue(messageData, StringDecryptor.decrypt(1012));
        String auxSubject = consumeValue(messageData, StringDecryptor.decrypt(1013));
        String auxContent = consumeValue(messageData, StringDecryptor.decrypt(1014));
        String headsUpObj = consumeValue(messageData, StringDecryptor.decrypt(1015));

        // The constant is on the left, so a missing heads-up value gives false instead of
        // throwing.
        boolean isHeadsUpNotification = (StringDecryptor.decrypt(1016).equals(headsUpObj));

        if (StringUtils2.isEmpty(identifier)) {
            id = generateNotificationId();
        } else {
            id = Integer.parseInt(identifier);
            if (id == -1) {
                id = generateNotificationId();
            }
        }

        // A message that lacks any of title, subject or content is dropped and shows nothing.
        if (auxTitle != null && auxSubject != null && auxContent != null) {
            // The remaining data is passed as a new HashMap, so the notification does not hold
            // messageData itself.
            NotificationMessage notificationMessage = new NotificationMessage(id, auxTitle, auxSubject, auxContent,
                    getPackageName(), isHeadsUpNotification, new HashMap<>(messageData));
            showNotification(getBaseContext(), notificationMessage);
        }
    }

    private int generateNotificationId() {
        // The cast keeps the low 32 bits of the high half. For example, 0x123456789ABCDEF0L
        // becomes 0x9ABCDEF0, which is a negative int.
        UUID uuid = UUID.randomUUID();
        long mostSignificantBits = uuid.getMostSignificantBits();
        return (int) mostSignificantBits;
    }

    private void showNotification(Context context, NotificationMessage notification) {
        try {
            String mimeType = NotificationSettings.getInstance(context).getMimeType();

            // The intent names no component, so it resolves by this MIME type and the action
            // below. The target activity must declare both in its intent filter.
            Intent notificationIntent = new Intent();
            notificationIntent.setType(mimeType);
            notificationIntent.putExtra(StringDecryptor.decrypt(1005), notification.getMessage());
            notificationIntent.putExtra(StringDecryptor.decrypt(1006), (HashMap<String, String>) notification.getCustomAttributes());
            notificationIntent.setAction(StringDecryptor.decrypt(1007));

            boolean hasForegroundSupport = NotificationSettings.getInstance(context).isForegroundSupportEnabled();

            // The receiving activity reads this flag through
            // NotificationSDKClient.isForegroundNotification to tell which path produced the
            // intent.
            String foreGroundKey = StringDecryptor.decrypt(1008);
            if (hasForegroundSupport && isAppInForeground()) {
                // The foreground support is enabled and the app is running in foreground.
                // In this case, we launch the activity with the information to show the notification.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.putExtra(foreGroundKey, true);
                // Starting an activity from a service context needs the FLAG_ACTIVITY_NEW_TASK
                // added above.
                startActivity(notificationIntent);
            } else {
                // Background or the foreground is not enabled in the SDK
                // In this case, the notification is only launched and the final user has to click to the notification
                // to start the activity.
                notificationIntent.putExtra(foreGroundKey, false);

                Notification builtNotification = buildNotification(notificationIntent, context, notification);
                this.postNotification(context, notification.getId(), builtNotification);
            }
        } catch (NotificationSDKClientException e) {
            // Only NotificationSDKClientException is caught here. The message is logged and then
            // dropped. Code -5450 wraps another exception, so its cause is logged as well.
            Log.w(TAG, StringDecryptor.decrypt(1009) + e.getErrorCode());
            if (e.getErrorCode() == -5450) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    Log.w(TAG, cause.getMessage());
                }
            }
        }
    }

    private int getNotificationIcon(Context context) throws NotificationSDKClientException {
        int icon = NotificationSettings.getInstance(context).getNotificationIcon();

        // Zero means no custom icon is configured, so the default icon is used.
        if (icon == 0) {
            icon = NotificationSettings.getInstance(context).getDefaultNotificationIcon();
        }

        return icon;
    }

    private void ensureChannel(Context context, String channelId, int importance) throws NotificationSDKClientException {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(StringDecryptor.decrypt(1010));

        // Creation is skipped when the channel already exists. Later changes to name, description
        // or importance in the settings do not reach an existing channel.
        if (mNotificationManager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel =
                    new NotificationChannel(channelId, NotificationSettings.getInstance(context).getChannelName(), importance);
            channel.setDescription(NotificationSettings.getInstance(context).getChannelDescription());
            channel.enableVibration(true);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    private Notification buildNotification(Intent intent, Context context, NotificationMessage notification) throws NotificationSDKClientException {
        NotificationCompat.Builder builder;
        String originalChannelId = notification.getChannelId();

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Channels exist only from API 26. Below that, the priority set further down is all that
        // separates heads-up from regular notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // In order to be able to support different ways to send notifications, we have two channels:
            // - The regular channel that will be used for the default notifications (lower priority).
            // - The priority channel that will be used for the heads-up notifications (higher priority).
            String highPriorityChannelId = originalChannelId + StringDecryptor.decrypt(1002);
            // Both channels are ensured on every notification, whichever one this message uses.
            ensureChannel(context, originalChannelId, NotificationManager.IMPORTANCE_DEFAULT);
            // For the priority channel we create the channel with an importance higher than the default one
            ensureChannel(context, highPriorityChannelId, NotificationManager.IMPORTANCE_HIGH);

            if (notification.isHeadsUp()) {
                originalChannelId = highPriorityChannelId;
            }
            // The channel is only set for devices with API 26+
            builder = new NotificationCompat.Builder(context, originalChannelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setDefaults(Notification.DEFAULT_ALL);

        if (notification.isHeadsUp()) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        } else {
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }

        int customNotificationIcon = getNotificationIcon(context);

        builder.setSmallIcon(customNotificationIcon)
                .setContentTitle(notification.getTitle())
                .setSound(soundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getContent()))
                .setContentText(notification.getContent()).setColor(NotificationSettings.getInstance(context).getColor())
                .setAutoCancel(true);

        int flag;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // PendingIntent class changed to include FLAG_IMMUTABLE from API 23 (M-Marshmallow)
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // The notification id doubles as the request code, so each id gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras only when an id repeats.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notification.getId(),
                intent, flag);

        builder.setContentIntent(pendingIntent);

        return builder.build();
    }

    private void postNotification(Context context, int id, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecryptor.decrypt(1003));

        String notificationTag = StringDecryptor.decrypt(1004);
        // The tag and id together identify the notification, so a new message with the same id
        // replaces the one already shown.
        notificationManager.notify(notificationTag, id, notification);
    }
}
