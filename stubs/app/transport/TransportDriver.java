package app.transport;

import android.content.Context;

import app.error.ConnectionException;

/* STAND-IN for the Leica DISTO SDK (not served by a registry): only the members the app calls. There is no device here, so a connection attempt fails and a command returns an error record. */
public abstract class TransportDriver {
    protected final Context context;

    protected TransportDriver(Context context) {
        this.context = context;
    }

    /** Opens the link to the device; the stand-in has none. */
    public boolean open() {
        return false;
    }

    public void close() {
    }

    public void checkModel() throws ConnectionException {
        throw new ConnectionException("no device");
    }
}
