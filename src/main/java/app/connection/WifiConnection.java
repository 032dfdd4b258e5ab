/*
 * Sets up a Wi-Fi hotspot link to a 3D device: the constructor fixes the connection type, address,
 * device type and key, and initDriver builds the transport from the system Wi-Fi service.
 */
package app.connection;

import android.content.Context;
import android.net.wifi.WifiManager;
import disto.sdk.protocol.driver.WifiDriver;
import disto.protocol.DistoProtocol;

public class WifiConnection extends BaseConnection {

    private final String logTag = WifiConnection.class.getSimpleName();

    public WifiConnection(Context context, String rangePole) {
        super(context);
        connectionType = DistoProtocol.ConnectionType.wifiHotspot;
        // For example, an address of host gives host+++wifiHotspot.
        connectionKey = rangePole + "+++" + connectionType.toString();
        ipAddress = rangePole;
        deviceType = DistoProtocol.DeviceType.Disto3DDevice;
    }

    @Override
    protected void initDriver() {
        transportDriver = new WifiDriver((WifiManager) context.getApplicationContext().getSystemService(context.WIFI_SERVICE),context);
    }
}
