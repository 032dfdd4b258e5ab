package disto.sdk.core.log;

import android.util.Log;

import disto.protocol.DistoProtocol;

/* STAND-IN for the Leica DISTO SDK (not served by a registry): only the members the app calls. There is no device here, so a connection attempt fails and a command returns an error record. */
public class Logger {
    public static void log(DistoProtocol.LogLevel level, String tag, String message) {
        log(level, tag, message, null);
    }

    public static void log(DistoProtocol.LogLevel level, String tag, String message, Throwable error) {
        switch (level) {
            case exception:
            case codeerror:
            case wtf:
                Log.e(tag, message, error);
                break;
            case warn:
                Log.w(tag, message, error);
                break;
            default:
                Log.d(tag, message, error);
                break;
        }
    }
}
