package app.transport;

import android.content.Context;
import android.net.wifi.WifiManager;

/* STAND-IN for the Leica DISTO SDK (not served by a registry): only the members the app calls. There is no device here, so a connection attempt fails and a command returns an error record. */
public class WifiApHandler extends TransportDriver {
    private final WifiManager wifiManager;

    public WifiApHandler(WifiManager wifiManager, Context context) {
        super(context);
        this.wifiManager = wifiManager;
    }
}
