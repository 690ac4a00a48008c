/*
 * Caps the device font scale at a limit read from a string resource. The first call to
 * getLimitedFontScale loads and caches the limit, and later calls reuse it.
 */
package ind.bankingapp.android.framework;

import android.content.Context;

import app.nativebridge.StringDecryptor;

public class FontUtil
{
   private FontUtil()
   {
   }

   private static float fontScaleLimit;
   private static boolean initialized;

   static
   {
      StringDecryptor.initialize(FontUtil.class, 222);
   }

   private static void init(final Context context)
   {
      initialized = true;
      try
      {
         fontScaleLimit = Float.parseFloat(context.getResources().getString(R.string.ind_bankingapp_android_framework_fontscale_limit));
      }
      catch (final NumberFormatException e)
      {
         Logger.warn(StringDecryptor.decrypt(13917), e);
      }
   }

   public static float getLimitedFontScale(final Context context)
   {
      if (!initialized)
      {
         init(context);
      }
      // For example, a system fontScale of 1.3 with a limit of 1.15 returns 1.15, while 0.9 is
      // returned unchanged.
      return Math.min(context.getResources().getConfiguration().fontScale, fontScaleLimit);
   }
}
