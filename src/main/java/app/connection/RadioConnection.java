package app.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.net.wifi.WifiManager;

import app.error.ConnectionException;
import app.handlers.BleHandler;
import app.handlers.WifiApHandler;
import app.handlers.WifiDriver;
import app.logging.Logger;
import disto.protocol.ConnectionType;
import disto.protocol.DeviceType;
import disto.protocol.LogLevel;

/**
 * Represents a connection to a device whose role is always set to Disto. The constructor that is
 * used fixes the transport mode, and createHandler later builds the handler matching that mode.
 */
public class RadioConnection extends BaseConnection{
    private final String tag = RadioConnection.class.getSimpleName();

    public RadioConnection(Context context, String name)
    {
        super(context);
        mode = ConnectionType.wifiHotspot;
        // Hotspot connections carry no address, so the key joins the name with the mode string
        // instead, e.g. name "X" gives "X+++" followed by the wifiHotspot mode text.
        connectionKey = name + "+++" + mode.toString();
        this.name=name;
        initRole();
    }
    public RadioConnection(Context context, String name, String address)
    {
        super(context);
        // The key joins the name and the address, e.g. "A" and "addr" give "A+++addr".
        connectionKey = name + "+++" + address;
        this.name = name;
        this.address = address;
        mode = ConnectionType.wifiAP;
        initRole();
    }
    public RadioConnection(Context context, String name, BluetoothDevice dev, boolean secured)
    {
        super(context);
        // The secured flag is kept in enabled and later handed to the BLE handler in
        // createHandler.
        this.enabled = secured;
        connectionKey = name + "+++" + dev.getAddress();
        this.name=name;
        this.device = dev;
        this.mode = ConnectionType.ble;
        initRole();
    }
    private void initRole()
    {
        this.role = DeviceType.Disto;
    }

    @Override
    protected void createHandler()
    {
        // Depends on the mode set by the constructor; a mode outside these three cases leaves the
        // handler unassigned.
        switch (this.mode)
        {
            case ble:
                this.handler = new BleHandler((BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE), this.context);
                ((BleHandler)this.handler).setEnabled(this.enabled);
                break;
            case wifiAP:
                // The Wi-Fi cases take their WifiManager from the application context, while BLE
                // uses the connection's own context.
                this.handler = new WifiApHandler((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE), context);
                break;
            case wifiHotspot:
                this.handler = new WifiDriver((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE), context);
                break;
        }
    }
    @Override
    public boolean hasModel(){
        String functionName = tag + ".getModel";
        // Only BLE connections ask the handler; Wi-Fi modes report false without querying it.
        if (this.getMode() == ConnectionType.ble) {
            try {
                boolean result = handler.hasModel();
                Logger.log(LogLevel.debug, functionName, "HasModel: " + result);
                return result;
            }
            catch (ConnectionException e)
            {
                // A ConnectionException from the handler counts as having no model instead of
                // reaching the caller.
                return false;
            }
        }
        else
        {
            return false;
        }
    }
}
