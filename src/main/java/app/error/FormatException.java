package app.error;

/**
 * specialized AppException that can carry a cause
 */
public final class FormatException extends AppException
{
   public FormatException()
   {
      super();
   }

   public FormatException( String message )
   {
      super( message );
   }

   /**
    * The cause is kept by AppException and printed after this trace.
    */
   public FormatException( String message, Throwable cause )
   {
      super( message, cause );
   }
}
