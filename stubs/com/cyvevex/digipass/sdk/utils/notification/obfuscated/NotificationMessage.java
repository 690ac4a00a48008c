// Stand-in for the vendor notification SDK's received message. The payload that the app parses (getMessage)
// is the subject: it is the one field the client passes in and shows nowhere else.
package com.cyvevex.digipass.sdk.utils.notification.obfuscated;

import java.util.HashMap;
import java.util.Map;

public class NotificationMessage {
    private final int id;
    private final String title;
    private final String subject;
    private final String content;
    private final String packageName;
    private final boolean headsUp;
    private final HashMap<String, String> customAttributes;

    public NotificationMessage(int id, String title, String subject, String content, String packageName,
                               boolean headsUp, HashMap<String, String> customAttributes) {
        this.id = id;
        this.title = title;
        this.subject = subject;
        this.content = content;
        this.packageName = packageName;
        this.headsUp = headsUp;
        this.customAttributes = customAttributes;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public boolean isHeadsUp() {
        return headsUp;
    }

    /**
     * The regular channel is named after the app's package.
     */
    public String getChannelId() {
        return packageName;
    }

    public Map<String, String> getCustomAttributes() {
        return customAttributes;
    }
}
