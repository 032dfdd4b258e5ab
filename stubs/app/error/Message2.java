package app.error;

/* STAND-IN for the Leica DISTO SDK (not served by a registry): only the members the app calls. */
public class Message2 {
    private final String message;
    private final int errorCode;

    public Message2(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
