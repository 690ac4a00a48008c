package ind.bankingapp.android.framework;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import ind.bankingapp.android.framework.frameworkapi.AbstractFrameworkApiListener;
import ind.bankingapp.android.framework.frameworkapi.FrameworkApi;
import ind.bankingapp.android.framework.frameworkapi.JavascriptObject;
import ind.bankingapp.android.framework.frameworkapi.NativeBridge;
import ind.bankingapp.android.framework.network.HttpCommunicator;
import ind.bankingapp.android.framework.network.RequestParam;
import ind.bankingapp.android.framework.vasco.UserAccount;
import ind.bankingapp.android.framework.vasco.VASCOTools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import app.nativebridge.StringDecryptor;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logger class whose API reflects the standard android Log class
 * <p>
 * Adds the functionality of logging to file, the logs are different per login id
 * <p>
 * Current incarnation is really a bunch of static functions
 * linked to a static singleton instance.
 */
public class Logger extends ContextWrapper
{

   private static final String TAG = null;
   private static final String INNER_TAG = null;

   private static final String MODE_VERBOSE = null;
   private static final String MODE_INFO = null;
   private static final String MODE_DEBUG = null;
   private static final String MODE_ERROR = null;
   private static final String MODE_WARNING = null;

   static
   {
      StringDecryptor.initialize(Logger.class, 76);
   }

   /**
    * Modes listed here are written to file even with debug mode off. All other modes reach the
    * file only when debug mode is on.
    */
   private static final List<String> NON_DEBUG_LEVELS = Arrays.asList(StringDecryptor.decrypt(3563), StringDecryptor.decrypt(3564));

   private static boolean DEBUG_MODE = false;
   private static Logger instance;
   private Cipher encoder;
   private Cipher decoder;
   private static final String BACKUP_LOG_FILE_EXT = null;
   private static final String LOG_FILE_EXT = null;
   private static final String LOG_FILE_NAME = null;
   private static final String LOG_TIMESTAMP_PATTERN = null;
   private static final String LOG_ENTRY_PATTERN = null;
   /**
    * filterToLog masks a key when its lower-cased form contains one of these values.
    */
   private static final String[] FILTER_VALUES =
   { StringDecryptor.decrypt(3565),
         StringDecryptor.decrypt(3566) };

   /**
    * Method to initialize the Logger Should be called before any
    * call to {@link #debug(String)} or {@link #error(String)}
    * 
    * @param context
    *           the application context
    */
   public static void initLogger(final Context context)
   {
		// Debug mode defaults to off when the preference has never been stored.
		boolean debugMode = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
				.getBoolean(StringDecryptor.decrypt(3595), false);
      // the logger is a singleton, to have only 1 set of supporting 
      // 2 encoding/decoding ciphers
      instance = new Logger(context);
      // This must follow the assignment above, because setDebugModeEnabled reads the application
      // context from instance.
      setDebugModeEnabled(debugMode);
   }

   /**
    * Stores the debug status and enables or disables writing debug logs to file
    * 
    * @param debug
    *           debug status
    */
   public static void setDebugModeEnabled(final boolean debug)
   {
      // initLogger must have run first. The preference is persisted before the in-memory flag
      // changes, both under the class lock.
      synchronized (Logger.class)
      {
         PreferenceManager.getDefaultSharedPreferences(instance.getApplicationContext()).edit()
               .putBoolean(StringDecryptor.decrypt(3608), debug).apply();
         DEBUG_MODE = debug;
      }
   }

   /**
    * Both ciphers share one key. If setup fails, they stay null, and each later file write or read
    * fails inside its own catch block.
    */
   private Logger(final Context context)
   {
      super(context);
      final SecretKey key = initSecretKey(context);
      try
      {
         encoder = Cipher.getInstance(key.getAlgorithm());
         encoder.init(Cipher.ENCRYPT_MODE, key);
         decoder = Cipher.getInstance(key.getAlgorithm());
         decoder.init(Cipher.DECRYPT_MODE, key);
      }
      catch (final Exception e)
      {
         Log.e(StringDecryptor.decrypt(3567), StringDecryptor.decrypt(3568), e);
      }
   }

   /**
    * The key is stored Base64-encoded in default shared preferences, so log files from earlier
    * runs can still be decrypted. The first run generates and stores it. Null is returned when the
    * algorithm is unavailable.
    */
   private SecretKey initSecretKey(final Context context)
   {
	 SecretKey key = null;
	 final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	 final String cryptokey = StringDecryptor.decrypt(3596);
	 final String algorithm = StringDecryptor.decrypt(3597);
	 if (settings.contains(cryptokey))
	 {
		 final byte[] bytes = Base64.decode(settings.getString(cryptokey, null), Base64.DEFAULT);
		 key = new SecretKeySpec(bytes, 0, bytes.length, algorithm);
	 }
	 else
	 {
		try
		{
	        KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm);
	        key = keyGenerator.generateKey();
			final String sk = Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
			// apply() writes asynchronously, but the generated key is already usable in memory.
			settings.edit().putString(cryptokey, sk).apply();
		}
	    catch (NoSuchAlgorithmException ex)
		{
			Log.e(StringDecryptor.decrypt(3598), StringDecryptor.decrypt(3599), ex);
	    }
       
	 }
        return key;
	  }

   /**
    * Method replication the BufferedWriter initialization for all
    * the application
    * 
    * @param fos
    * @return
    */
   public BufferedWriter getFileWriter(final FileOutputStream fos)
   {
      // Uses the platform default charset and returns null if construction fails.
      BufferedWriter writer;
      try
      {
         writer = new BufferedWriter(new OutputStreamWriter(fos));
      }
      catch (final Exception ex)
      {
         writer = null;
         Log.e(StringDecryptor.decrypt(3620), StringDecryptor.decrypt(3621), ex);
      }

      return writer;
   }

   /**
    * Method replication the BufferedReader initialization for all
    * the application
    * 
    * @param is
    * @return
    */
   public BufferedReader getFileReader(final InputStream is)
   {
      BufferedReader reader;
      try
      {
         reader = new BufferedReader(new InputStreamReader(is));
      }
      catch (final Exception ex)
      {
         reader = null;
         Log.e(StringDecryptor.decrypt(3618), StringDecryptor.decrypt(3619), ex);
      }

      return reader;
   }

   /**
    * VERBOSE - visibility
    * 
    * @param msg
    *           message to log
    */
   public static void verbose(final String msg)
   {
      // Every level method always writes to logcat. The file copy depends on the mode check in
      // appendLog.
      Log.v(StringDecryptor.decrypt(3609), msg);
      appendLog(msg, StringDecryptor.decrypt(3610));
   }

   /**
    * INFO - visibility
    * 
    * @param msg
    *           message to log
    */
   public static void info(final String msg)
   {
      Log.i(StringDecryptor.decrypt(3593), msg);
      appendLog(msg, StringDecryptor.decrypt(3594));
   }

   /**
    * DEBUG simple debug
    * 
    * @param msg
    *           message to log and write
    */
   public static void debug(final String msg)
   {
      Log.d(StringDecryptor.decrypt(3572), msg);
      appendLog(msg, StringDecryptor.decrypt(3573));
   }

   /**
    * DEBUG debug with exception
    * 
    * @param msg
    *           message to log and write
    * @param e
    *           exception
    */
   public static void debug(final String msg, final Throwable e)
   {
      Log.d(StringDecryptor.decrypt(3574), msg, e);
      appendLog(msg + StringDecryptor.decrypt(3575) + Log.getStackTraceString(e), StringDecryptor.decrypt(3576));
   }

   /**
    * ERROR simple error
    * 
    * @param msg
    *           message to log and write
    */
   public static void error(final String msg)
   {
      Log.e(StringDecryptor.decrypt(3582), msg);
      appendLog(msg, StringDecryptor.decrypt(3583));
   }

   /**
    * ERROR exception that should be handled
    * 
    * @param msg
    *           message to log and write
    * @param e
    *           exception
    */
   public static void error(final String msg, final Throwable e)
   {
      Log.e(StringDecryptor.decrypt(3584), msg, e);
      appendLog(msg + StringDecryptor.decrypt(3585) + Log.getStackTraceString(e), StringDecryptor.decrypt(3586));
   }

   /**
    * WARNING expected exceptions
    * 
    * @param msg
    *           message to log and write
    */
   public static void warn(final String msg)
   {
      Log.w(StringDecryptor.decrypt(3611), msg);
      appendLog(msg, StringDecryptor.decrypt(3612));
   }

   /**
    * WARNING expected exceptions
    * 
    * @param t
    *           exception
    */
   public static void warn(final Throwable t)
   {
      Log.w(StringDecryptor.decrypt(3616), t);
      appendLog(Log.getStackTraceString(t), StringDecryptor.decrypt(3617));
   }

   /**
    * WARNING expected exceptions
    *
    * @param msg
    *           the message
    * @param t
    *           exception
    */
   public static void warn(final String msg, final Throwable t)
   {
      Log.w(StringDecryptor.decrypt(3613), msg, t);
      appendLog(msg + StringDecryptor.decrypt(3614) + Log.getStackTraceString(t), StringDecryptor.decrypt(3615));
   }

   private static void appendLog( final String msg, final String mode)
   {
      // The debug flag is read under the same lock that setDebugModeEnabled uses.
      synchronized (Logger.class)
      {
         // we only log things if in DebugMode or in non-debug levels
         if (DEBUG_MODE || NON_DEBUG_LEVELS.contains(mode))
         {
            // run(), not start(), executes the Runnable on the calling thread. The file write
            // therefore completes before appendLog returns, while the class lock is still held.
            new Thread(new Runnable()
            {
               @Override
               public void run()
               {
                  // File appending
                  final JavascriptObject jo = (JavascriptObject) FrameworkApi.getSessionAttribute(StringDecryptor.decrypt(1855));
                  // There is one log file per login id. Without a logged-in id, a shared file name
                  // is used. The file is opened in append mode in the no-backup directory.
                  final String loginId = jo != null ? jo.getValue() : null;
                   final String fileName = StringDecryptor.decrypt(1856) + (loginId == null ? StringDecryptor.decrypt(1857) : loginId) + StringDecryptor.decrypt(1858);
                  try (FileOutputStream fos = new FileOutputStream(new File(instance.getApplicationContext().getNoBackupFilesDir(), fileName), true))
                  {
                     final BufferedWriter writer = instance.getFileWriter(fos);
                     writer.append(formatContent(msg, mode));
                     // The try block closes only fos. Closing the writer here is what flushes its
                     // buffered text into the file.
                     writer.close();
                  }
                  catch (final Exception ex)
                  {
                     Log.e(StringDecryptor.decrypt(1859), StringDecryptor.decrypt(1860), ex);
                  }
               }
            }).run();
         }
      }
   }

   /**
    * Splits the message into tokens. Each token becomes its own timestamped, encrypted, Base64
    * entry followed by the separator.
    */
   private static String formatContent( final String msg, final String mode) throws Exception
   {
      final String timeStamp = new SimpleDateFormat(StringDecryptor.decrypt(3590), Locale.getDefault()).format(new Date());
      // split content by the separator
      final String separator = StringDecryptor.decrypt(3591);
      // StringTokenizer skips empty tokens, so an empty message writes nothing and repeated
      // separators add no blank entries.
      final StringTokenizer st = new StringTokenizer(msg, separator);
      // Encrypt
      final StringBuilder builder = new StringBuilder();
      // NO_WRAP keeps each encoded entry free of line breaks. readLog decodes line by line, so
      // each line must hold exactly one entry.
      while (st.hasMoreTokens())
      {
         // Concatenate
         final String entry = String.format(StringDecryptor.decrypt(3592), timeStamp, mode, st.nextToken());
         // Encode
         builder.append(Base64.encodeToString(instance.encoder.doFinal(entry.getBytes()), Base64.NO_WRAP)).append(separator);
      }
      // The shared encoder is only used with the class lock held, because appendLog runs this
      // synchronously inside its lock.
      return builder.toString();
   }

   /**
    * Restores backed-up log files and sends the logs to the log service
    * 
    * @param activity
    *           current activity
    */
   public static void sendLogs(final Activity activity)
   {
      synchronized (Logger.class)
      {
         final File path = activity.getApplicationContext().getNoBackupFilesDir();
         // scan backups to restore
         final File[] backups = path.listFiles(new FilenameFilter()
         {
            @Override
            public boolean accept( final File dir, final String name)
            {
               return name.startsWith(StringDecryptor.decrypt(1814)) && name.endsWith(StringDecryptor.decrypt(1815));
            }
         });
         // Each backup is first copied to the matching log file name, so readAndSendLogs then
         // sends restored content as well.
         for (final File backup : backups)
         {
            backupOrAppend(backup, new File(instance.getApplicationContext().getNoBackupFilesDir(), backup.getName().replace(StringDecryptor.decrypt(3606), StringDecryptor.decrypt(3607))));
         }
         // restored all backups
         readAndSendLogs(activity, path);
      }
   }

   private static void readAndSendLogs( final Activity activity, final File path)
   {
      synchronized (Logger.class)
      {
         final File[] logs = path.listFiles(new FilenameFilter()
         {
            @Override
            public boolean accept( final File dir, final String name)
            {
               return name.startsWith(StringDecryptor.decrypt(1899)) && name.endsWith(StringDecryptor.decrypt(1900));
            }
         });
         for (final File log : logs)
         {
            final String fileName = log.getName();
            // strip the extension
            final int end = fileName.lastIndexOf('.');
            // strip the three-character file name prefix
            final String baseName = fileName.substring(0, end);
            final int start = 3;
            // With a three-character prefix, a name of prefix + "42" + extension gives "42". A
            // name with nothing between prefix and extension gives null, which means every
            // registered account.
            callLogService(activity, baseName.length() == start ? null : baseName.substring(start));
         }
      }
   }

   private static void callLogService( final Activity activity, final String loginId)
   {
      synchronized (Logger.class)
      {
         // This also runs synchronously through run(). The request is built and sent on the
         // caller's thread.
         new Thread(new Runnable()
         {
            @Override
            public void run()
            {
               try
               {
                  final JSONObject request = new JSONObject();
                  final JSONObject requestParams = new JSONObject();
                  final JSONArray array = new JSONArray();

                  // A null login id sends the ids of all registered accounts. The array is empty
                  // when there are none.
                  if (loginId == null)
                  {
                     // no login id: append all registered user accounts
                     for (final UserAccount account : VASCOTools.getUserAccounts(activity))
                     {
                        array.put(account.getLoginId());
                     }
                  }
                  else
                  {
                     // append the single account
                     array.put(loginId);
                  }

                  requestParams.putOpt(StringDecryptor.decrypt(1893), array);
                  // readLog returns null for a missing or unreadable file. putOpt then leaves that
                  // key out of the request.
                  final String content = readLog(loginId);
                  requestParams.putOpt(StringDecryptor.decrypt(1894), content);
                  request.put(StringDecryptor.decrypt(1895), requestParams);

                  final RequestParam param = new RequestParam();
                  param.showInLog = false;
                  param.activity = (IBaseActivity) activity;
                  param.request = request;
                  param.frameworkApiData = new NativeBridge(new AbstractFrameworkApiListener()
                  {
                     @Override
                     public void onCallServiceCallback( final Object result, final String callback)
                     {
                        deleteBackup(loginId);
                     }
                  }, activity);
                  param.serviceName = StringDecryptor.decrypt(1896);
                  // The log is deleted only in the service callback, once it was delivered.
                  HttpCommunicator.sendData(activity, param);
               }
               catch (final JSONException e)
               {
                  Log.e(StringDecryptor.decrypt(1897), StringDecryptor.decrypt(1898), e);
               }
            }
         }).run();
      }
   }

   /**
    * Returns null if the file is absent or if any line fails to decode. value is assigned only
    * after the whole file has been read.
    */
   private static String readLog( final String loginId)
   {
      synchronized (Logger.class)
      {
         String value = null;
          final String fileName = StringDecryptor.decrypt(3600) + (loginId == null ? StringDecryptor.decrypt(3601) : loginId) + StringDecryptor.decrypt(3602);
         // Init
         final File file = new File(instance.getApplicationContext().getNoBackupFilesDir(), fileName);
         if (file.exists())
         {
            try (InputStream is = new FileInputStream(file))
            {
               final BufferedReader reader = instance.getFileReader(is);
               String line;
               final StringBuilder builder = new StringBuilder();
               // Read each line
               while ((line = reader.readLine()) != null)
               {
                  // decode
                  final byte[] data = Base64.decode(line, Base64.DEFAULT);
                  // Separate content and store to include in log request
                  final String content = new String(instance.decoder.doFinal(data));
                  // Each decrypted entry is JSON-escaped and followed by a separator before
                  // joining.
                  builder.append(StringEscapeUtils.escapeJson(content));
                  builder.append(StringDecryptor.decrypt(3603));
               }
               value = builder.toString();
               reader.close();
            }
            catch (final Exception ex)
            {
               Log.e(StringDecryptor.decrypt(3604), StringDecryptor.decrypt(3605), ex);
            }
         }
         return value;
      }
   }

   /**
    * Appends currentFile to backupFile. The destination is opened in append mode, so existing
    * content is kept. The source is deleted after the copy attempt, whatever its outcome. A
    * null or missing source does nothing.
    */
   private static void backupOrAppend( final File currentFile, final File backupFile)
   {
       final String tag = StringDecryptor.decrypt(3569);
       if (currentFile != null && currentFile.exists())
       {
           // read and append
           try (FileInputStream fis = new FileInputStream(currentFile);
                    FileOutputStream fos = new FileOutputStream(backupFile, true))
           {
               final FileChannel inChannel = fis.getChannel();
               final FileChannel outChannel = fos.getChannel();
               outChannel.position(outChannel.position());
               inChannel.transferTo(0, inChannel.size(), outChannel);
           }
           catch (IOException ex)
           {
               Log.e(tag, StringDecryptor.decrypt(3570), ex);
           }
           Log.d(tag, StringDecryptor.decrypt(3571) + currentFile.delete());
       }
   }

   private static void deleteBackup( final String loginId)
   {
       // A null login id targets the shared file name, matching appendLog and readLog.
       final String fileName = StringDecryptor.decrypt(3577) + (loginId == null ? StringDecryptor.decrypt(3578) : loginId) + StringDecryptor.decrypt(3579);
      final File dir = instance.getApplicationContext().getNoBackupFilesDir();
       final String msg = StringDecryptor.decrypt(3580) + new File(dir, fileName).delete();
       Log.d(StringDecryptor.decrypt(3581), msg);
   }

   /**
    * When sending logs, if there are confidential values,
    * they should be filtered to avoid storing these in any logs.
    * 
    * @param filtered
    *           The Object that should be filtered if it is a {@link JSONObject}
    * @return a filtered JSONObject is JSONObject was given, else the {@link Object} given
    */
   public static Object filterToLog(final Object filtered)
   {
      // Non-JSONObject input is returned unchanged. A JSONObject is re-parsed from its text, so
      // the caller's object is never modified.
      Object result = filtered;
      if (filtered instanceof JSONObject)
      {
         try
         {
            final JSONObject json = new JSONObject(filtered.toString());
            final Iterator<String> keys = json.keys();
            // put only replaces existing keys, so the key iterator stays valid while values are
            // masked.
            while (keys.hasNext())
            {
               final String key = keys.next();
               // Null values are left as they are.
               if (!json.isNull(key))
               {
                  final Object value = json.get(key);
                  if (value instanceof JSONObject)
                  {
                     // Nested objects are filtered recursively with the same rules.
                     json.put(key, filterToLog(value));
                  }
                  else
                  {
                     if (value instanceof JSONArray)
                     {
                        // Objects inside arrays are filtered with the same rules.
                        final JSONArray array = (JSONArray) value;
                        for (int i = 0; i < array.length(); i++)
                        {
                           array.put(i, filterToLog(array.get(i)));
                        }
                     }
                     for (final String filter : FILTER_VALUES)
                     {
                        if (key.toLowerCase().contains(filter))
                        {
                           // The first matching filter replaces the value with a fixed mask and
                           // stops the check for this key.
                           json.put(key, StringDecryptor.decrypt(3587));
                           break;
                        }
                     }
                  }
               }
            }
            result = json;
         }
         catch (final JSONException e)
         {
            // On a parse failure the original object is returned unfiltered.
            Log.e(StringDecryptor.decrypt(3588), StringDecryptor.decrypt(3589), e);
         }
      }
      return result;
   }
}
