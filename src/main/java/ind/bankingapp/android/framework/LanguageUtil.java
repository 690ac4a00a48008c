/*
 * Chooses and caches the app's default language, and copies the language picked for the next
 * restart into the current language preference. The default is the device locale's language when
 * the settings array lists it, and otherwise a fixed bank language.
 */
package ind.bankingapp.android.framework;

import android.content.Context;

import java.util.Locale;

import app.nativebridge.StringDecryptor;

public class LanguageUtil
{
   private static String defaultLanguage;

   
   private static String getDefaultBankLanguage()
   {
      return StringDecryptor.decrypt(6746);
   }

   public static void setPrefLanguage(final Context context)
   {
   }

   public static String getDefaultLanguage(final Context context)
   {
      // The result is cached in a static field after the first call, so later changes to the
      // locale are ignored until the process restarts.
      if (defaultLanguage == null)
      {
         final String[] languagesHandled = context.getResources().getStringArray(R.array.settings_languageValues);
         // getLanguage returns only the language code, which must match an array entry exactly;
         // "fr" matches "fr" but not "fr_BE".
         final String localLanguage = Locale.getDefault().getLanguage();
         // check if the device language is handled by the application directly
         boolean isHandled = false;
         for (final String language : languagesHandled)
         {
            if (language.equals(localLanguage))
            {
               defaultLanguage = localLanguage;
               isHandled = true;
               break;
            }
         }
         // if not, fall back to the bank's default language
         if (!isHandled)
         {
            defaultLanguage = getDefaultBankLanguage();
         }
      }
      return defaultLanguage;
   }

   public static void swapLanguage(final Context context)
   {
      final String selectedLanguage = Preferences.getLanguageNextRestart(context.getApplicationContext());
      // The preference is written only when the two values differ, and the stored current language
      // must not be null for this comparison.
      if (!Preferences.getLanguage(context.getApplicationContext()).equals(selectedLanguage))
      {
         Preferences.setLanguage(context, selectedLanguage);
      }
   }
}
