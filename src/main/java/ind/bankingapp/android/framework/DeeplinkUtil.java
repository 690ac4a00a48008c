/*
 * Handles an incoming Intent as a deep link when its action matches one expected value and it
 * carries a data Uri. Every query parameter is logged first. The Uri is then checked by
 * queryParametersValid. If it passes, all parameters are copied into a JSONObject that is stored
 * as a session attribute through ScopeManager. If it fails, a fixed string is stored under a
 * different session attribute instead.
 */
package ind.bankingapp.android.framework;

import android.content.Intent;
import android.net.Uri;

import ind.bankingapp.android.framework.frameworkapi.JavascriptObject;

import app.nativebridge.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeeplinkUtil
{
   public static void handleDeeplink(final Intent intent)
   {
      // Calling equals on the expected value means an Intent with a null action just fails the
      // check and throws nothing.
      if (StringDecryptor.decrypt(11821).equals(intent.getAction()))
      {
         final Uri intentUri = intent.getData();
         if (null != intentUri)
         {
            Logger.debug(StringDecryptor.decrypt(11822) + intentUri);
            for (final String queryParameterName : intentUri.getQueryParameterNames())
            {
               Logger.debug(String.format(StringDecryptor.decrypt(11823), queryParameterName, intentUri.getQueryParameter(queryParameterName)));
            }
            if (queryParametersValid(intentUri))
            {
               Logger.debug(StringDecryptor.decrypt(11824));
               final JSONObject object = new JSONObject();
               for (final String queryParameterName : intentUri.getQueryParameterNames())
               {
                  try
                  {
                     if (StringDecryptor.decrypt(11825).equals(queryParameterName))
                     {
                        // Only this one parameter has its value lower-cased, using the default
                        // locale; every other parameter is stored exactly as received.
                        object.put(queryParameterName, intentUri.getQueryParameter(queryParameterName).toLowerCase());
                     }
                     else
                     {
                        object.put(queryParameterName, intentUri.getQueryParameter(queryParameterName));
                     }
                  }
                  catch (JSONException e)
                  {
                     // A failed put is logged and the loop goes on, so one bad entry does not stop
                     // the other parameters from being copied.
                     Logger.debug(StringDecryptor.decrypt(11826), e);
                  }
               }
               ScopeManager.setSessionAttribute(StringDecryptor.decrypt(11827), JavascriptObject.createFromJavaObject(object));
               Logger.debug(StringDecryptor.decrypt(11828) + object);
            }
            else
            {
               Logger.debug(StringDecryptor.decrypt(11829));
               ScopeManager.setSessionAttribute(StringDecryptor.decrypt(11830), StringDecryptor.decrypt(11831));
            }
         }
      }
   }

   private static boolean queryParametersValid(final Uri uri)
   {
      // Both parameter names must be present, though their values may be empty; any extra
      // parameters are allowed and copied too.
      return uri.getQueryParameterNames().contains(StringDecryptor.decrypt(11832)) && uri.getQueryParameterNames().contains(StringDecryptor.decrypt(11833));
   }
}
