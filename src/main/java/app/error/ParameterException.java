package app.error;

/**
 * specialized AppException with an optional message
 */
public final class ParameterException extends AppException
{

   /**
    * No constructor takes a cause, so getCause always returns null here.
    */
   public ParameterException()
   {
      super();
   }

   public ParameterException( String message )
   {
      super( message );
   }

}
