/*
 * Exception that keeps an optional cause in its own field and prints it after its own trace. The
 * two-argument constructor hands only the message to Exception and stores the cause here for
 * getCause. Each printStackTrace variant appends "Caused by:" and the cause's trace to the same
 * output whenever a cause is set.
 */
package app.error;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * exception that can contain a cause
 */
public class AppException extends Exception
{

   private Throwable cause = null;

   public AppException()
   {
      super();
   }

   public AppException( String message )
   {
      super( message );
   }

   public AppException( String message, Throwable cause )
   {
      super( message );
      this.cause = cause;
   }

   public Throwable getCause()
   {
      return cause;
   }

   public void printStackTrace()
   {
      super.printStackTrace();
      if( cause != null )
      {
         System.err.println( "Caused by:" );
         cause.printStackTrace();
      }
   }

   public void printStackTrace( PrintStream ps )
   {
      super.printStackTrace( ps );
      if( cause != null )
      {
         ps.println( "Caused by:" );
         cause.printStackTrace( ps );
      }
   }

   public void printStackTrace( PrintWriter pw )
   {
      super.printStackTrace( pw );
      if( cause != null )
      {
         pw.println( "Caused by:" );
         cause.printStackTrace( pw );
      }
   }
}
