/*
 * Escapes a Java string so it can be placed inside a double-quoted JavaScript string literal. Each
 * character is checked in turn, and its code range decides whether it is copied, replaced by a
 * short escape, or written as a prefix plus hex digits. hex supplies those digits without padding,
 * so the digit count depends on the branch taken.
 */
package ind.bankingapp.android.framework;

import app.nativebridge.StringDecryptor;

/**
 * Helper class to handle JavaScript code-related tasks
 */
public class JavaScriptHelper
{

   /**
    * escapeJavaScriptString(context): string that can be placed inside a JavaScript string delimited by double quotes.
    * <p>
    * An example is:
    * <p>
    * var str = "<string defined here>";
    * 
    * @param context the string whose content is to be escaped.
    * @return the prepared content.
    */
   public static String escapeJavaScriptString( final String context)
   {
      String result;
      if (context == null)
      {
         // A null input returns a fixed replacement string instead of throwing an exception.
         result = StringDecryptor.decrypt(8076);
      }
      else
      {
         // The starting capacity is twice the input length to cut down on regrowth, but escaped
         // output can still be longer than that.
         final StringBuilder buffer = new StringBuilder(context.length() * 2);
         final int limit = context.length();

         for (int i = 0; i < limit; i++)
         {
            final char c = context.charAt(i);

            // The ranges are tested from highest to lowest, so each character takes exactly one
            // branch: above 0x0FFF gives four hex digits, 0x0100 to 0x0FFF gives three, and 0x0080
            // to 0x00FF gives two.
            if (c > '\u0fff')
            {
               buffer.append(StringDecryptor.decrypt(8077)).append(hex(c));
            }
            else if (c > '\u00ff')
            {
               buffer.append(StringDecryptor.decrypt(8078)).append(hex(c));
            }
            else if (c > '\u007f')
            {
               buffer.append(StringDecryptor.decrypt(8079)).append(hex(c));
            }
            else if (c < 32)
            {
               // Five control characters get short named escapes, and any other code below 32 is
               // written in hex.
               switch (c)
               {
                  case '\b':
                     buffer.append(StringDecryptor.decrypt(8084));
                     break;
                  case '\n':
                     buffer.append(StringDecryptor.decrypt(8082));
                     break;
                  case '\f':
                     buffer.append(StringDecryptor.decrypt(8081));
                     break;
                  case '\r':
                     buffer.append(StringDecryptor.decrypt(8080));
                     break;
                  case '\t':
                     buffer.append(StringDecryptor.decrypt(8083));
                     break;
                  default:
                     // Codes from 0x10 to 0x1F give two hex digits while 0x00 to 0x0F give only
                     // one, so each range has its own prefix; for example, 0x1B gives "1B" and
                     // 0x01 gives "1".
                     if (c > 0xf)
                     {
                        buffer.append(StringDecryptor.decrypt(8079)).append(hex(c));
                     }
                     else
                     {
                        buffer.append(StringDecryptor.decrypt(8085)).append(hex(c));
                     }
               }
            }
            else
            {
               // Double quote, backslash and single quote are escaped so they cannot end the
               // literal early, and all other printable ASCII is copied as is.
               if (c == '\"')
               {
                  buffer.append(StringDecryptor.decrypt(8088));
               }
               else if (c == '\\')
               {
                  buffer.append(StringDecryptor.decrypt(8086));
               }
               else if (c == '\'')
               {
                  buffer.append(StringDecryptor.decrypt(8087));
               }
               else
               {
                  buffer.append(c);
               }
            }
         }
         result = buffer.toString();
      }
      return result;
   }

   /**
    * Converts a character to its upper-case hexadecimal code.
    */
   private static String hex( final char ch)
   {
      // The char is widened to an int and written with no leading zeros; for example, 'é' (0xE9)
      // gives "E9" and 0x20AC gives "20AC".
      return Integer.toHexString(ch).toUpperCase();
   }
}
