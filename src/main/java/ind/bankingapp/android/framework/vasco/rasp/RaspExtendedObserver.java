/*
 * Receives risk messages from the native bridge, logs each reported risk with app and device
 * details, and for most message kinds closes the app. onMessage switches on the message type and
 * casts to the matching message class. When the flag or entries show a risk, it calls logMessage
 * and then handleSecurityRisk. logMessage adds the application version, technical version, OS
 * release, manufacturer and device to the formatted text and writes it as an error.
 * handleSecurityRisk sends the logs, opens a link resolved from the risk text and finishes the
 * task's activities.
 */
package ind.bankingapp.android.framework.vasco.rasp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.Status;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;

import app.nativebridge.AlertFlagMessage;
import app.nativebridge.ConfigMessage;
import app.nativebridge.DetailedListMessage;
import app.nativebridge.FlagMessage;
import app.nativebridge.ListMessage;
import app.nativebridge.MessageBase;
import app.nativebridge.MessageObserver;
import app.nativebridge.MessageType;
import app.nativebridge.NoticeFlagMessage;
import app.nativebridge.StatusFlagMessage;
import app.nativebridge.StringDecryptor;

/**
 * Observer that logs reported security risks and handles them.
 */
public class RaspExtendedObserver implements MessageObserver {

    /**
     * Activity used for version lookups, for resolving the link and for starting the intent and
     * finishing; it is held for the observer's whole lifetime.
     */
    private final Activity context;

    public RaspExtendedObserver(Activity context) {
        this.context = context;
    }

    /**
     * All formatted texts for security risks are defined here.
     */
    private static final String KEYBOARD_MESSAGE = null;
    private static final String REPACKAGING_MESSAGE = null;
    private static final String SCREEN_READER_MESSAGE = null;
    private static final String DEVICE_INFO_FORMAT = null;
    private static final String ROOTING_MESSAGE = null;
    private static final String DEBUGGER_MESSAGE = null;
    private static final String HOOKING_FRAMEWORKS_MESSAGE = null;
    private static final String NATIVE_CODE_HOOKS_MESSAGE = null;

    // Sets up the encrypted strings of this class.
    static {
        StringDecryptor.initialize(RaspExtendedObserver.class, 286);
    }

    @Override
    public void onMessage(final MessageBase message) {
        // Each case casts to the class that matches the reported type, so a type paired with a
        // different message class throws ClassCastException. Types without a case fall to default
        // and are ignored.
        switch (message.getType()) {
            case CONFIG: {
                final ConfigMessage configMessage = (ConfigMessage) message;
                final boolean status = configMessage.isActive();
                final int configIndex = configMessage.getIndex();

                // Logs when the config is active, or when it is inactive with an index above 25.
                // For example, inactive at index 30 is logged but not acted on, and inactive at
                // index 10 produces nothing.
                if (status || configIndex > 25) {
                    final int configCount = configMessage.getCount();
                    final int level = configMessage.getLevel();
                    logMessage(StringDecryptor.decrypt(5506), Boolean.toString(status), configIndex, configCount, level);
                }

                if (status) {
                    handleSecurityRisk(StringDecryptor.decrypt(5507));
                }
            }
            break;
            case FLAG: {
                final FlagMessage flagMessage = (FlagMessage) message;
                if (flagMessage.isEnabled()) {
                    logMessage(StringDecryptor.decrypt(5504));
                    handleSecurityRisk(StringDecryptor.decrypt(5505));
                }
            }
            break;
            case LIST: {
                final ListMessage listMessage = ((ListMessage) message);
                // Entries of this type are logged, but unlike the other cases handleSecurityRisk
                // is not called, so the app keeps running.
                if (listMessage.hasEntries()) {
                    final String title = listMessage.getFirstTitle();
                    final String body = listMessage.getFirstBody();
                    final String category = listMessage.getFirstLabel();
                    final String icon = listMessage.getFirstIconPath();

                    logMessage(StringDecryptor.decrypt(5501), title, body, category, icon);
                }
            }
            break;
            case ALERT_FLAG: {
                final AlertFlagMessage alertFlagMessage = (AlertFlagMessage) message;

                if (alertFlagMessage.isEnabled()) {
                    logMessage(StringDecryptor.decrypt(5502));
                    handleSecurityRisk(StringDecryptor.decrypt(5503));
                }

            }
            break;
            case STATUS_FLAG: {
                final StatusFlagMessage statusFlagMessage = ((StatusFlagMessage) message);
                if (statusFlagMessage.isEnabled()) {
                    logMessage(StringDecryptor.decrypt(5499));
                    handleSecurityRisk(StringDecryptor.decrypt(5500));
                }
            }
            break;
            case NOTICE_FLAG: {
                final NoticeFlagMessage noticeFlagMessage = ((NoticeFlagMessage) message);
                if (noticeFlagMessage.isEnabled()) {
                    logMessage(StringDecryptor.decrypt(5497));
                    handleSecurityRisk(StringDecryptor.decrypt(5498));
                }
            }
            break;
            case DETAILED_LIST: {
                final DetailedListMessage detailList = (DetailedListMessage) message;
                // Only the first entry's title, summary, icon path and label are logged; further
                // entries are not read here.
                if (detailList.hasEntries()) {
                    final String title = detailList.getFirstTitle();
                    final String details = detailList.getFirstSummary();
                    final String icon = detailList.getFirstIconPath();
                    final String category = detailList.getFirstLabel();

                    logMessage(StringDecryptor.decrypt(5495), title, details, icon, category);
                    handleSecurityRisk(StringDecryptor.decrypt(5496));
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Logging data.
     */
    private void logMessage(String messageFormat, Object... params) {
        // The placeholders in messageFormat must match params in count and kind. CONFIG, for
        // instance, passes one string and three ints, and a mismatch makes String.format throw.
        String message = String.format(messageFormat, params);
        String appVersion = Status.getApplicationVersion(context);
        String techVersion = Status.getTechnicalVersion(context);

        // The device suffix is appended after the risk text, so every logged risk carries the same
        // app and device details.
        message += String.format(StringDecryptor.decrypt(5494), appVersion, techVersion, StringDecryptor.decrypt(5493), Build.VERSION.RELEASE, Build.MANUFACTURER, Build.DEVICE);

        Logger.error(message);
    }

    /**
     * Sends the logs, opens the resolved URL and finishes the app.
     */
    private void handleSecurityRisk(String message) {
        // Logs are sent before the link is opened and the activities are finished, while the
        // activity is still running.
        Logger.sendLogs(context);

        // The link is resolved from a fixed prefix joined with the risk-specific text, so each
        // risk type can lead to its own target.
        Uri supportUri = Uri.parse(FrameworkApi.resolve(context, StringDecryptor.decrypt(5491) + message));
        Intent browserIntent = new Intent(StringDecryptor.decrypt(5492), supportUri);
        context.startActivity(browserIntent);
        // Runs after startActivity, finishing this activity and those below it with the same
        // affinity.
        context.finishAffinity();
    }
}
