package app.error;

/**
 * a more general type of AppException
 */
public class GeneralException extends AppException
{
   /**
    * Only a message can be recorded; no constructor accepts a cause.
    */
   public GeneralException()
   {
      super();
   }

   public GeneralException( String message )
   {
      super( message );
   }

}
