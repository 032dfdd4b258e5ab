/*
 * Holds a receiver's link settings: network kind, baud, connection, radio settings, extra status,
 * L-band and fixed-life flags, and Bluetooth address and PIN. The copy constructor copies the baud
 * values into this instance's own BaudConfig and copies connection through ConnectionConfig's copy
 * constructor.
 */
package com.bratania.device.config;

public class DeviceConfig {
    public NetworkKind type = NetworkKind.None;
    public BaudConfig baud = new BaudConfig();
    public ConnectionConfig connection = new ConnectionConfig();

    public DisplaySettings radio = new DisplaySettings();


    public DeviceStatus extra = new DeviceStatus();
    public boolean useLband = false;
    public boolean useFixedLife = false;
    public String bluetoothAddress = "";
    public String bluetoothPin = "";

    public DeviceConfig() {}

    public DeviceConfig(DeviceConfig config) {
        // Maps each NetworkKind constant to itself, so the result equals config.type; a null type
        // throws NullPointerException when the switch runs.
        switch (config.type) {
            case None: this.type = NetworkKind.None; break;
            case Network: this.type = NetworkKind.Network; break;
            case UHF: this.type = NetworkKind.UHF; break;
            case ExtendSerialPort: this.type = NetworkKind.ExtendSerialPort; break;
            case ExtendSource: this.type = NetworkKind.ExtendSource; break;
            case DUAL: this.type = NetworkKind.DUAL; break;
            case L_Band: this.type = NetworkKind.L_Band; break;
            case LONGLINK: this.type = NetworkKind.LONGLINK; break;
        }
        // baud stays this instance's own object; only its two values are copied.
        this.baud.baudRate = config.baud.baudRate;
        this.baud.index = config.baud.index;

        this.connection = new ConnectionConfig(config.connection);

        // radio and extra are shared with the source, while connection above is copied.
        this.radio = config.radio;
        this.extra = config.extra;
        this.useLband = config.useLband;
        this.useFixedLife = config.useFixedLife;
        this.bluetoothAddress = config.bluetoothAddress;
        this.bluetoothPin = config.bluetoothPin;
    }

}
