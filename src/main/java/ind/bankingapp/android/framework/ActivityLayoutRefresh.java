/*
 * Decides, for each string tag, whether part of an activity must be redrawn by comparing two
 * timestamps. One is the class-wide time when the tag was last marked stale, and the other is the
 * time when this instance last redrew it. The static setters mark a tag stale for every instance
 * at once, while each instance answers isNeedRefresh and records setUpdated on its own. The
 * toolbar, context-menu and activity wrappers each pass a tag string from StringDecryptor.decrypt
 * to one of these three calls.
 */
package ind.bankingapp.android.framework;

import java.util.HashMap;

import app.nativebridge.StringDecryptor;

public class ActivityLayoutRefresh {

    /**
     * Shared by all instances. The static block seeds three tags with the class load time, so a
     * new instance reports those tags as needing refresh until it calls setUpdated for them.
     */
    private static final HashMap<String,Long> refreshNeedTime = new HashMap<>();
    /**
     * Holds this instance's redraw times. A tag missing from this map always counts as needing
     * refresh.
     */
    private final HashMap<String,Long> activityUpdateTime = new HashMap<>();

    // List of Tag which acts as key to the HashMap
    public static final String TOOLBAR = null;
    public static final String CONTEXTMENU = null;
    public static final String ACTIVITY = null;

    static {
        StringDecryptor.initialize(ActivityLayoutRefresh.class, 224);
        long currentTime = System.currentTimeMillis();
        refreshNeedTime.put(StringDecryptor.decrypt(10917),currentTime);
        refreshNeedTime.put(StringDecryptor.decrypt(10918),currentTime);
        refreshNeedTime.put(StringDecryptor.decrypt(10919),currentTime);
    }

    /**
     * Stamping the current time makes every instance whose last update is older see the tag as
     * stale on its next check.
     */
    public static void setRefreshNeed(String tag) {
        refreshNeedTime.put(tag, System.currentTimeMillis());
    }

    /**
     * A tag is current only when this instance updated it at or after its last stale mark. For
     * example, a mark at 1000 and an update at 1500 give no refresh, but a new mark at 2000 makes
     * 1500 < 2000, so a refresh is needed again. A current tag can still report a refresh when the
     * dependency key fails the same test.
     */
    public boolean isNeedRefresh(String tag) {
        if(activityUpdateTime.containsKey(tag) &&
                (activityUpdateTime.get(tag) >= refreshNeedTime.get(tag))){

            // The dependency key is read on every call, so any tag except the key itself is
            // reported stale while the key is stale.
            String dependencyKey = StringDecryptor.decrypt(10923);
            //the dependency key itself needs no further check
            if(dependencyKey.equals(tag)){
                return false;
            }
            else {
                //refresh is needed if the dependency key was never updated
                //or has been marked for refresh since its last update
                return !activityUpdateTime.containsKey(dependencyKey)||
                        (activityUpdateTime.get(dependencyKey) < refreshNeedTime.get(dependencyKey));

            }
        } else {
            return true;
        }
    }

    /**
     * Stamps the current time. A stale mark made in the same millisecond still counts as handled,
     * because isNeedRefresh compares with >=.
     */
    public void setUpdated(String tag) {
        activityUpdateTime.put(tag, System.currentTimeMillis());
    }



    /*************************************************************************************************
     * TOOLBAR METHODS
     ************************************************************************************************/


    public static void setRefreshNeedToolbar() {
        setRefreshNeed(StringDecryptor.decrypt(10922));
    }

    public boolean isNeedRefreshToolbar() {
        return isNeedRefresh(StringDecryptor.decrypt(10926));
    }

    public void setUpdatedToolbar() {
        setUpdated(StringDecryptor.decrypt(10929));
    }



    /*************************************************************************************************
     * CONTEXTMENU METHODS
     ************************************************************************************************/

    public static void setRefreshNeedContextMenu() {
        setRefreshNeed(StringDecryptor.decrypt(10921));
    }

    public boolean isNeedRefreshContextMenu() {
        return isNeedRefresh(StringDecryptor.decrypt(10925));
    }

    public void setUpdatedContextMenu() {
        setUpdated(StringDecryptor.decrypt(10928));
    }



    /*************************************************************************************************
     * ACTIVITY METHODS
     ************************************************************************************************/

    public static void setRefreshNeedActivity() {
        setRefreshNeed(StringDecryptor.decrypt(10920));
    }

    public boolean isNeedRefreshActivity() {
        return isNeedRefresh(StringDecryptor.decrypt(10924));
    }

    public void setUpdatedActivity() {
        setUpdated(StringDecryptor.decrypt(10927));
    }
}
