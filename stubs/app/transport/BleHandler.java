package app.transport;

import android.bluetooth.BluetoothManager;
import android.content.Context;

/* STAND-IN for the Leica DISTO SDK (not served by a registry): only the members the app calls. There is no device here, so a connection attempt fails and a command returns an error record. */
public class BleHandler extends TransportDriver {
    private final BluetoothManager bluetoothManager;
    private boolean enabled = true;

    public BleHandler(BluetoothManager bluetoothManager, Context context) {
        super(context);
        this.bluetoothManager = bluetoothManager;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
