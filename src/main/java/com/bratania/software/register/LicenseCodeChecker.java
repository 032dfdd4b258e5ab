package com.bratania.software.register;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for 18-character codes: the "STX" prefix, 12 decimal digits, then a 3-digit
 * hexadecimal checksum.
 */
public final class LicenseCodeChecker {
   // Maps a parsed checksum string to an int value
   private static int parseChecksum(String strChecksum) {
      // Only exactly three characters are accepted. Any other input yields -1, which decode treats
      // as invalid.
      if ((strChecksum == null) || (strChecksum.length() != 3)) {
         return -1;
      }

      int checksum = -1;

      try {
         checksum = Integer.parseInt(strChecksum, 16);
      }
      catch (Exception e) {
         return -1;
      }

      // Three hex digits span 0x000 to 0xFFF, e.g. "1A3" gives 419. A signed input such as "-1F"
      // parses to -31 and is rejected here.
      if ((checksum < 0x000) || (checksum > 0xFFF)) {
         return -1;
      }

      return checksum;
   }



   // Decodes the secure code.
   // - Remark: the last 3 characters are the hexadecimal checksum calculated
   //           from the first 15 characters
   // - Element 0 of the output arrays receives:
   //   - codePrefix: first 3 characters of the code (must be "STX"), or "???"
   //     if the code could not be read
   //   - codeNum: the number formed by characters 4 to 15, or 0
   //   - codeChecksum: the checksum decoded as its int value, or 0
   // - Returns: true if the secure code is valid, false otherwise
   public static boolean decode (String code, String[] codePrefix, long[] codeNum, int[] codeChecksum, boolean forRegistration)
   {
      // Initialize parameters
      codePrefix[0] = new String("???");
      // Outputs are reset before any early return, so a false result leaves 0 in the number and
      // checksum.
      codeNum[0] = 0;
      codeChecksum[0] = 0;

      // Check failure cases
      if (code==null) {
         return false;
      }

      // Parse string and format it correctly (removing blanks)
      String cleanedSerialCode = code.trim();
      // Inner spaces are removed as well, so grouped input like "STX 111 ..." still counts as 18
      // characters.
      cleanedSerialCode = cleanedSerialCode.replace(" ", "");

      // Make sure the code has 18 characters
      if (cleanedSerialCode.length()!=18) {
         return false;
      }
      // Get the first three characters and check if they are correct
      codePrefix[0] = cleanedSerialCode.substring(0,3);
      // The prefix case is ignored. The checksum below is computed on the upper-cased text, so
      // "stx" and "STX" give the same value.
      if (codePrefix[0].compareToIgnoreCase("STX")!=0) {
         return false;
      }

      // Check the checksum (last three characters)
      codeChecksum[0] = parseChecksum(cleanedSerialCode.substring(15, 18));

      if (codeChecksum[0]<0) {
         return false;
      }

      // Compare with the checksum calculated from the first 15 characters
      int calculatedChecksum = RoadLibraryManager.calculateChecksum(cleanedSerialCode.substring(0, 15).toUpperCase(Locale.ENGLISH)) & 0xFFF;
      if (codeChecksum[0] != calculatedChecksum) {
         return false;
      }

      // Retrieve the serial code numbers
      String serialCodeNumbers = cleanedSerialCode.substring(3, 15);

      // Try to convert the serialcode string to an integer
      try {
         codeNum[0] = Long.parseLong(serialCodeNumbers);
      }
      catch (Exception e) {
         return false;
      }

      // Check the number is not below the minimum value
      if (codeNum[0]<111111111111L) {
         return false;
      }

      // Subtract the base offset when decoding for registration
      if (forRegistration) {
         codeNum[0] = codeNum[0] - 111111111111L;
      }

      return true;
   }


   // Checks if a code is valid or not; returns true if the code is valid
   public static boolean validate (String secureCode)
   {
      return decode(secureCode, new String[]{null}, new long[]{0}, new int[]{0}, false);
   }


   /**
    * The last chunk may be shorter, e.g. "ABCDEFG" with interval 3 gives "ABC", "DEF", "G". The
    * interval must be positive or the loop never ends.
    */
   private static List<String> splitEvery(String string, int interval) {
      List<String> results = new ArrayList<String>();
      int stringLength = string.length();

      for (int i = 0; i < stringLength; i = i + interval) {
         results.add(string.substring(i, Math.min(string.length(), i + interval)));
      }

      return results;
   }

   // Formats the code as upper case, without spaces or with a space between groups of characters.
   // - Parameter code:
   //   - Code string to format
   // - Parameter insertSpacesInCode:
   //   - Whether spaces are inserted between the groups
   // - Parameter codeChunkGroup:
   //   - Number of characters per group; spaces are only inserted if greater than 1
   // - Returns:
   //   - The formatted code.

   public static String formatCode (String code, boolean insertSpacesInCode, int codeChunkGroup)
   {
      // Check failure cases
      if (code==null || code.isEmpty()) {
         // Null or empty input gives an empty result instead of throwing.
         code = "";
      }

      // Parse string and format it correctly (removing blanks and upper casing it)
      String result = code.trim();
      result = result.replace(" ", "");
      // This upper-cases with the default locale, whereas decode uses Locale.ENGLISH.
      result = result.toUpperCase();

      // For example, "stx123456" with group 3 becomes "STX 123 456". A group of 0 or 1 leaves the
      // code unspaced.
      if (insertSpacesInCode && codeChunkGroup>1) {
         List<String> substrings = splitEvery(result, codeChunkGroup);
         result = "";
         for (String groupstring : substrings) {
            if (!result.isEmpty()) {
               result = result + " ";
            }
            result = result + groupstring;
         }
      }
      return result;
   }
}
