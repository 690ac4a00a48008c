package ind.bankingapp.android.framework.resources;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import ind.bankingapp.android.framework.Logger;
import ind.bankingapp.android.framework.R;
import ind.bankingapp.android.framework.Status;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import app.nativebridge.StringDecryptor;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides localized labels, themes and drawables. Labels are cached per locale and loaded from
 * the app's private storage or, if no file is stored there, from the assets.
 */
public final class ResourceHandler {

    /**
     * Each compound step below (check, load, read, clear) also locks on this map, so the
     * synchronized wrapper alone is not what keeps those steps consistent. It holds the labels of
     * one locale only: the one that filled it first.
     */
    private static final String FILENAME = null;
    public static final String VERSION_KEY = null;
    private static final Map<String, String> resourceCache;

    static {
        // Runs once when the class loads, before any method here calls StringDecryptor.decrypt.
        StringDecryptor.initialize(ResourceHandler.class, 606);
        resourceCache = Collections.synchronizedMap(new HashMap<String, String>());
    }

    /**
     * get specified text data from resource handler
     *
     * @param baseContext base context
     * @param name        the requested resource name
     * @param locale      the locale the label is looked up for
     * @return the label, or a placeholder text if no label with this name exists
     */
    public static String getString(final Context baseContext, final String name, final String locale) {
        // The lock covers both the empty check and the load, so two callers cannot load at the
        // same time. It also makes reads wait while the update callback rewrites the file and
        // clears the cache.
        synchronized (resourceCache) {
            if (StringUtils.isBlank(name) || StringUtils.isBlank(locale) || baseContext == null) {
                throw new IllegalArgumentException(StringDecryptor.decrypt(14809));
            }

            // Loading happens only while the cache is empty. A later call with another locale gets
            // the first locale's labels until the cache is cleared. If the locale is missing from
            // the file, the cache stays empty and every call tries the load again.
            if (resourceCache.isEmpty()) {
                // ressource cache populate method is called from here to ensure that locale is specified
                initializeResources(baseContext, locale);
            }

            // The changed name is the key for both the cache and the Android resource lookup.
            final String newName = name.replaceAll(StringDecryptor.decrypt(14804), StringDecryptor.decrypt(14805));
            final String value;
            if (resourceCache.containsKey(newName)) {
                /* check cache first */
                value = resourceCache.get(newName);
            } else {
                /* fall back to the Android string resources */
                final int id = baseContext.getApplicationContext().getResources().getIdentifier(newName, StringDecryptor.decrypt(14806),
                                                                                               baseContext.getApplicationContext()
                                                                                                          .getPackageName());
                // getIdentifier returns 0 when no resource has that name. Instead of throwing, the
                // caller gets a placeholder that contains the name, so a missing label stays
                // visible.
                if (id == 0) {
                    Logger.debug(String.format(StringDecryptor.decrypt(14807), newName, locale));
                    value = String.format(StringDecryptor.decrypt(14808), newName);
                } else {
                    value = baseContext.getResources().getString(id);
                }
            }

            return value;
        }
    }

    /**
     * fetches the current resources of the application from the backend, unless the cached
     * version already matches
     *
     * @param activity      this activity is restarted in case new resources were received
     * @param locale        the locale the labels should be fetched for
     * @param local_version the expected resource version; nothing is fetched if it equals the cached one
     */
    public static void updateStringResources(final Activity activity, final String locale, final String local_version) {
        // The version is null when the cache was never loaded or holds no version entry. In that
        // case the resources are always fetched.
        final String currentVersion = getCurrentVersion();
        if (currentVersion != null && currentVersion.equals(local_version)) {
            Logger.debug(StringDecryptor.decrypt(14817));
            return;
        }

        final ResourceService rs = new ResourceService(Objects.requireNonNull(activity, StringDecryptor.decrypt(14818))) {

            @Override
            protected void onCallServiceCallback(final JSONObject response) {
                // synchronized on resourceCache to prevent parallel access to the application resource cache
                synchronized (resourceCache) {
                    // A null response writes nothing and the app keeps running with its current
                    // labels.
                    if (response != null) {
                        /* updating local file on device */
                        try (final OutputStream stream = activity.getApplicationContext()
                                                                 .openFileOutput(StringDecryptor.decrypt(13285), Context.MODE_PRIVATE);) {
                            // The writer is closed before the restart so its buffer reaches the
                            // file. System.exit would otherwise drop any unwritten bytes. The
                            // stored JSON keeps the shape {locale: labels}, which is what
                            // fillResourceCache reads.
                            final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
                            writer.write(response.toString());
                            writer.close();

                            // restart app to load the new ressources
                            resourceCache.clear();
                            final Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            // The process ends here, after the launch activity has been started.
                            // The next process starts with an empty cache and so reads the newly
                            // stored file.
                            System.exit(0);
                        } catch (final Exception e) {
                            Logger.error(StringDecryptor.decrypt(13286), e);
                        }
                    }
                }
            }

        };
        // A null locale throws here, before any request is sent.
        rs.execute(Objects.requireNonNull(locale, StringDecryptor.decrypt(14819)));
    }

    /**
     * The caller holds the lock on resourceCache. The assets are read only when no stored file
     * exists. Any other error, such as unparsable stored JSON, is only logged and the assets are
     * not tried.
     */
    private static void initializeResources(final Context baseContext, final String locale) {
        final String filename = StringDecryptor.decrypt(14812);
        Logger.info(StringDecryptor.decrypt(14813));
        // The cache is cleared so leftovers from an earlier fill are not mixed with the new
        // entries.
        resourceCache.clear();
        try (final InputStream stream = baseContext.openFileInput(filename);) {
            fillResourceCache(readJSONFromStream(stream), locale);
        } catch (final FileNotFoundException e) {
            Logger.info(StringDecryptor.decrypt(14815));
            try (final InputStream stream = baseContext.getApplicationContext().getAssets().open(filename);) {
                final JSONObject json = readJSONFromStream(stream);
                fillResourceCache(json, locale);
            } catch (final Exception e1) {
                Logger.error(StringDecryptor.decrypt(14816), e1);
            }
        } catch (final Exception e) {
            Logger.error(StringDecryptor.decrypt(14814), e);
        }
    }

    private static void fillResourceCache(final JSONObject json, final String locale) throws JSONException {
        // Returning here leaves the cache empty, so getString will try to load again on its next
        // call.
        if (json == null || !json.has(locale)) {
            Logger.error(StringDecryptor.decrypt(14795));
            return;
        }
        final JSONObject localeJson = json.getJSONObject(locale);
        Iterator<String> keys = localeJson.keys();
        while (keys.hasNext()) {
            String newKey = keys.next();
            String value = localeJson.getString(newKey);

            // If getString throws partway through, the keys added so far stay in the cache. The
            // cache is then non-empty and is not reloaded.
            resourceCache.put(newKey, value);
        }
    }

    private static JSONObject readJSONFromStream(final InputStream stream) throws Exception {
        // Lines are joined with no separator, which suits JSON, since line breaks there are only
        // whitespace between tokens. Closing the reader also closes the stream.
        final BufferedReader rd = new BufferedReader(new InputStreamReader(stream));
        final StringBuilder sb = new StringBuilder();
        String line;
        while ((line = rd.readLine()) != null) {
            sb.append(line);
        }
        rd.close();
        return new JSONObject(sb.toString());
    }

    /**
     * read current resource version from the resource cache<br>
     * synchronized on cache processing
     *
     * @return current resource version or <code>null</code> if it is not set at the moment
     */
    private static String getCurrentVersion() {
        final String logPrefix = StringDecryptor.decrypt(14796);
        // The lock makes the containsKey check and the read see the same state as the update
        // callback.
        synchronized (resourceCache) {
            final String value;
            if (resourceCache.containsKey(StringDecryptor.decrypt(14797))) {
                value = resourceCache.get(StringDecryptor.decrypt(14798));
                Logger.debug(logPrefix + value);
            } else {
                Logger.debug(StringDecryptor.decrypt(14799));
                value = null;
            }

            return value;
        }
    }

    /**
     * retrieves current theme for android resources
     *
     * @param baseContext the activity or application context to get theme
     * @return the theme (int)
     */
    public static int getTheme(final Context baseContext) {
        final String currentSkin = Status.getCurrentSkin();
        // The first letter of the skin name is upper-cased inside the theme name, e.g. "dark"
        // gives "D" and "ark". An empty skin name makes substring throw.
        final String theme = String.format(StringDecryptor.decrypt(14810), currentSkin.substring(0, 1).toUpperCase(), currentSkin.substring(1));

        final Resources resources = baseContext.getResources();
        final String packageName = baseContext.getApplicationContext().getPackageName();
        int identifier = resources.getIdentifier(theme, StringDecryptor.decrypt(14811), packageName);

        // If the skin has no theme of its own, the default theme is used.
        if (identifier == 0) {
            identifier = getDefaultTheme(baseContext);
        }
        return identifier;
    }

    /**
     * read default theme for android resources
     *
     * @param baseContext the activity or application context to get theme
     * @return the theme (int)
     */
    public static int getDefaultTheme(final Context baseContext) {
        final Resources resources = baseContext.getResources();
        final String packageName = baseContext.getApplicationContext().getPackageName();
        int identifier = resources.getIdentifier(StringDecryptor.decrypt(14800), StringDecryptor.decrypt(14801), packageName);

        if (identifier == 0) {
            // The platform theme is the last fallback, so callers always get an existing style id.
            identifier = android.R.style.Theme;
        }
        return identifier;
    }

    /**
     * get drawable by a name assembled from a pattern<br>
     * in case any drawable could not be found, an empty pixel id is returned
     *
     * @param baseContext the activity or application context
     * @param imgName     the file name of the image
     * @param pattern     pattern to assemble the resource name (%s for the image name)
     * @return the resource id
     */
    public static int getDrawable(final Context baseContext, final String imgName, final String pattern) {
        // The image name fills the pattern's %s, e.g. "icon_%s" with "home" gives "icon_home".
        return getDrawable(baseContext, String.format(pattern, imgName));
    }

    /**
     * get drawable by name<br>
     * in case any drawable could not be found, an empty pixel id is returned; -1 for a blank name
     *
     * @param baseContext the activity or application context
     * @param imgName     the file name of the image
     * @return the resource id
     */
    public static int getDrawable(final Context baseContext, final String imgName) {
        if (StringUtils.isBlank(imgName)) {
            // -1 marks a blank name. It differs both from 0 and from the empty-pixel id.
            return -1;
        }

        final Resources resources = baseContext.getApplicationContext().getResources();
        final String packageName = baseContext.getApplicationContext().getPackageName();
        int id = resources.getIdentifier(imgName, StringDecryptor.decrypt(14802), packageName);
        if (id == 0) {
            Logger.warn(StringDecryptor.decrypt(14803) + imgName);
            // The empty pixel stands in so callers always get a drawable they can load.
            id = R.drawable.emptypixel;
        }

        return id;
    }
}
