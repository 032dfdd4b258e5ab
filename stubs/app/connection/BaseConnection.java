/*
 * Keeps one connection state and reports every change to the single registered state listener. In
 * this stub, connect passes through connecting and ends connected only if the transport set by
 * initTransport opens.
 */
package app.connection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.ble.packet.records.AngleRecord;
import app.ble.packet.records.ValueRecord;
import app.callback.MessageListener;
import app.callback.PayloadListener;
import app.error.Message2;
import app.transport.TransportDriver;
import disto.protocol.DistoProtocol;

/* STAND-IN for the Leica DISTO SDK (not served by a registry): only the members the app calls. There is no device here, so a connection attempt fails and a command returns an error record. */
public abstract class BaseConnection {
    public enum State {
        disconnected, connecting, connected
    }

    public interface StateListener {
        void onConnectionStateChanged(BaseConnection device, State state);
    }

    protected Context context;
    protected TransportDriver transport;
    protected DistoProtocol.ConnectionType connectionType;
    protected DistoProtocol.DeviceType deviceType;
    protected String autoSelect = "";
    protected String deviceId = "";
    protected boolean autoConnect = false;
    protected BluetoothDevice bluetoothDevice;
    protected String ipAddress = "";
    /** Address the device was found at (BLE address or IP). */
    public String address = "";
    private State state = State.disconnected;
    private StateListener stateListener;
    private PayloadListener payloadListener;
    private MessageListener messageListener;

    protected BaseConnection(Context context) {
        this.context = context;
    }

    protected abstract void initTransport();

    public abstract boolean hasModel();

    public void connect() {
        initTransport();
        setState(State.connecting);
        setState(transport != null && transport.open() ? State.connected : State.disconnected);
    }

    public void disconnect() {
        if (transport != null)
            transport.close();
        setState(State.disconnected);
    }

    private void setState(State newState) {
        state = newState;
        if (stateListener != null)
            stateListener.onConnectionStateChanged(this, newState);
    }

    public State getState() {
        return state;
    }

    public DistoProtocol.ConnectionType getConnectionType() {
        return connectionType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceId;
    }

    public String getAddress() {
        if (bluetoothDevice != null)
            return bluetoothDevice.getAddress();
        return ipAddress;
    }

    /** Without a device every command answers with an error record. */
    public ValueRecord sendCommand(DistoProtocol.DistoCommand command) {
        ValueRecord record = new AngleRecord(command);
        record.setHandler(new Message2("device not connected", 302));
        if (messageListener != null)
            messageListener.onMessage(record.getHandler());
        return record;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void setPayloadListener(PayloadListener listener) {
        this.payloadListener = listener;
    }

    public void setMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }
}
