/*
 * Collects the settings of a data link: link type, network and port, APN account, GSM base number,
 * GGA upload interval, Wi-Fi options, reconnect and relay flags, caster address and account with a
 * mount point, serial port name, and status reported back. The copy constructor fills the nested
 * apn, network and serial objects that this instance already owns field by field, so those objects
 * are not shared with the source.
 */
package com.bratania.device.config;

/**
 * Defaults to NtripType.Ntrip with port 0 and a GGA upload interval of 2.
 */
public class ConnectionConfig {
    public NtripType type = NtripType.Ntrip;
    public String currentNetwork = "";
    public int port = 0;
    public String availableNetModes = "";
    public NtripAccount apn = new NtripAccount();
    public String userName = "";
    public String password = "";
    public String gsmBaseNumber = "";
    public int ggaUploadInterval = 2;
    public NtripOptions wifi = new NtripOptions();
    public boolean autoReconnect = false;
    public boolean networkRelay = false;
    public boolean gsmBand = false;

    public NetworkConfig network = new NetworkConfig();
    public SerialPortConfig serial = new SerialPortConfig();
    public String remark = "";
    /** As the receiver reports them: error code and local IP. */
    public String error = "";
    public String localIp = "";

    public ConnectionConfig() {}
    /**
     * The source and its apn, network, network.account, network.address and serial members must be
     * non-null, as their fields are read directly.
     */
    public ConnectionConfig(ConnectionConfig config) {
        this.type = config.type;
        this.currentNetwork = config.currentNetwork;
        this.availableNetModes = config.availableNetModes;
        this.apn.apnName = config.apn.apnName;
        this.apn.username = config.apn.username;
        this.apn.password = config.apn.password;
        // wifi alone is replaced by a new NtripOptions built from the source's.
        this.wifi = new NtripOptions(config.wifi);

        this.network.mountPoint = config.network.mountPoint;
        this.network.account.password = config.network.account.password;
        this.network.account.user = config.network.account.user;
        this.network.address.host = config.network.address.host;
        this.network.address.port = config.network.address.port;

        this.serial.portName = config.serial.portName;
        this.remark = config.remark;

        this.gsmBaseNumber = config.gsmBaseNumber;
        this.port = config.port;
        this.userName = config.userName;
        this.ggaUploadInterval = config.ggaUploadInterval;
        this.autoReconnect = config.autoReconnect;
        this.password = config.password;
        this.networkRelay = config.networkRelay;
        this.gsmBand = config.gsmBand;
    }
}
