package app.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import disto.protocol.DistoProtocol;
import app.error.ConnectionException;
import disto.sdk.core.log.Logger;
import app.transport.BleHandler;
import app.transport.WifiApHandler;
import app.transport.WifiDriver;

/**
 * specifies connection to a device (wifiHotspot, wifiAP or BLE connection)
 */

public class DeviceLink extends BaseConnection {
    /**
     * class tag
     */
    private final String tag = DeviceLink.class.getSimpleName();

    /**
     * constructor for wifiHotspot device
     *
     * @param context           app context
     * @param deviceId          device id
     */
    public DeviceLink(Context context, String deviceId) {
        super(context);

        // connectionType must be set before autoSelect, because the selection key is built from
        // its string form.
        connectionType    = DistoProtocol.ConnectionType.wifiHotspot;
        // The selection key is deviceId + "+++" + a connection-specific suffix. The suffix is the
        // type here, the BLE address or the IP address in the other constructors.
        autoSelect        = deviceId + "+++" + connectionType.toString();
        this.deviceId     = deviceId;

        setDefaultType();
    }

    /**
     * constructor for BLE device
     *
     * @param context           app context
     * @param deviceId          device id
     * @param bluetoothDevice   advertised BTLE device
     */
    public DeviceLink(Context context, String deviceId, BluetoothDevice bluetoothDevice, boolean autoConnect) {
        super(context);

        // autoConnect is set only by this constructor; the other constructors keep the inherited
        // value.
        this.autoConnect = autoConnect;
        // A null bluetoothDevice throws NullPointerException here, before deviceId or
        // bluetoothDevice is stored.
        autoSelect       = deviceId + "+++" + bluetoothDevice.getAddress();
        this.deviceId    = deviceId;

        this.bluetoothDevice = bluetoothDevice;

        connectionType = DistoProtocol.ConnectionType.ble;

        setDefaultType();
    }

    /**
     * constructor for WifiAP device (connection by IP address)
     *
     * @param context           app context
     * @param deviceId          device id
     * @param ipAddress         IP address to be connected on
     */
    public DeviceLink(Context context, String deviceId, String ipAddress) {
        super(context);

        autoSelect        = deviceId + "+++" + ipAddress;
        this.deviceId     = deviceId;

        this.ipAddress    = ipAddress;

        connectionType    = DistoProtocol.ConnectionType.wifiAP;

        setDefaultType();
   }

    /**
     * sets default device type
     */
    private void setDefaultType() {
        // Every constructor ends here, so each link starts as Yeti whatever its connection type.
        deviceType = DistoProtocol.DeviceType.Yeti;
    }

    /**
     * initiates the wifiDriver or bleHandler
     */
    @Override
    protected void initTransport() {
        // An unmatched connection type leaves transport unchanged.
        switch (connectionType) {
            case wifiHotspot:
                transport   = new WifiDriver((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE), context);
                break;
            case wifiAP:
                transport   = new WifiApHandler((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE), context);
                break;
            case ble:
                transport   = new BleHandler((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE), context);
                ((BleHandler) transport).setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Discovers if the connected device can identify its model
     *
     * @return  true if the model check succeeds
     */
    @Override
    public boolean hasModel() {
        final String methodTag = tag+".getModelValue";
        boolean result;

        try {

            // ask for the model
            transport.checkModel();
            // Any normal return from checkModel counts as success. Only a ConnectionException
            // yields false; other exceptions propagate.
            result = true;

        } catch (ConnectionException e) {

            result = false;
            Logger.log(DistoProtocol.LogLevel.debug, methodTag, "hasModel: " + result);
        }
        // Logged on both paths, and after the failure message when the check fails.
        Logger.log(DistoProtocol.LogLevel.debug, methodTag, "called.");
        return result;
    }

}
