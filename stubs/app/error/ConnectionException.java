package app.error;

/* STAND-IN for the Leica DISTO SDK (not served by a registry): only the members the app calls. */
public class ConnectionException extends AppException {
    public ConnectionException(String message) {
        super(message);
    }
}
