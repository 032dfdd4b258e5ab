package app.error;

/**
 * Fragments keep their leading and trailing spaces so they can be joined directly, e.g. name +
 * wrongFormatSuffix.
 */
public final class ErrorMessages
{
   /**
    * hint a message to validate the JSON file
    */
   public static String invalidJsonMessage = "Please validate the corresponding JSON file.";

   /**
    * text constants used in messages.
    */
   public static String wrongFormatSuffix = " wrong format. ";
   public static String causeValuePrefix = " Caused by Value entry: ";
   public static String enumHintMessage = " Verify if the corresponding enum entry in Types exists. ";
   public static String wrongParametersMessage = " Wrong parameters sent to the function:";
   public static String keyValueNullMessage = " Key and/or Value are null ";

}
