package disto.sdk.core.connection;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.callback.MessageListener;
import app.connection.BaseConnection;
import app.error.ParameterException;
import disto.sdk.device.connection.DistoSensor;

/* STAND-IN for the Leica DISTO SDK (not served by a registry): only the members the app calls. There is no device here, so a connection attempt fails and a command returns an error record. */
public class DeviceManager extends DistoSensor {
    public interface DiscoveryListener {
        void onAvailableDeviceFound(BaseConnection device);
    }

    private final Context context;
    private final List<BaseConnection> devices = new ArrayList<>();
    private DiscoveryListener discoveryListener;
    private MessageListener messageListener;
    private boolean scanning;

    private DeviceManager(Context context) {
        this.context = context;
    }

    public static DeviceManager create(Context context) {
        return new DeviceManager(context);
    }

    public List<BaseConnection> getDevices() {
        return devices;
    }

    public void setDiscoveryListener(DiscoveryListener listener) {
        this.discoveryListener = listener;
    }

    public void setMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }

    /** enabled: Wi-Fi and BLE scanning allowed; no device answers here, so nothing is found. */
    public void startScan(boolean[] enabled, Context context) throws ParameterException {
        if (enabled == null || enabled.length < 2)
            throw new ParameterException("scan flags missing");
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    public void release() {
        stopScan();
        for (BaseConnection d : devices)
            d.disconnect();
        devices.clear();
    }
}
