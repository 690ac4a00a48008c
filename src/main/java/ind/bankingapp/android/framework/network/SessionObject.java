/*
 * Plain holder for one session's state: its cookie store, its timeout, its creation time and the
 * time of the last user interaction. Of the setters, only setSessionTimeout logs the new value.
 */
package ind.bankingapp.android.framework.network;

import ind.bankingapp.android.framework.Logger;

import java.util.Date;

import app.nativebridge.StringDecryptor;

import org.apache.http.client.CookieStore;

/**
 * Data of the session.
 */
public class SessionObject {
    /**
     * Stays null until set, and createTime likewise; sessionTimeout starts at 0.
     */
    private Date lastUserInteraction;
    private CookieStore cookieStore;
    private int sessionTimeout;
    private Date createTime;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    public void setSessionTimeout(final int sessionTimeout) {
        Logger.info(new StringBuilder(StringDecryptor.decrypt(2384)).append(sessionTimeout).toString());
        this.sessionTimeout = sessionTimeout;
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }

    public void setCookieStore(final CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    public Date getLastUserInteraction() {
        return lastUserInteraction;
    }

    public void setLastUserInteraction(Date lastUserInteraction) {
        this.lastUserInteraction = lastUserInteraction;
    }
}
