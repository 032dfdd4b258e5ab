package com.bratania.device.config;

import com.pellatec.parse.GnssRefStationData;

/**
 * What the receiver reports about itself: identity, versions, modules, antenna, power, tilt
 * sensor, registration and its current work state. The receiver decoders fill it from the
 * replies; every field keeps its last reported value.
 */
public class DeviceInfo2 {
    /** Serial number, model and versions of one module (GNSS board, radio, network modem). */
    public static class ModuleInfo {
        public String serial = "";
        public String model = "";
        public String hardwareVersion = "";
        public String biosVersion = "";
        public String firmwareVersion = "";
        public String manufactureDate = "";
        public String functionality = "";
        public String imei = "";
    }

    /** Firmware parts of receivers that report them separately. */
    public static class FirmwareInfo {
        public String coreVersion = "";
    }

    /** The receiver's last GGA position. */
    public static class GgaInfo {
        public String sentence = "";
        public double latitude = 0;
        public double longitude = 0;
        public double altitude = 0;
        public double height = 0;
    }

    /** The receiver's own network settings. */
    public static class NetworkSettings {
        public String mask = "";
        public String gateway = "";
        public String dns = "";
    }

    /** The receiver's radio settings as text. */
    public static class RadioSettings {
        public String email = "";
        public String frequency = "";
    }

    /** Registration: the port and the feature list a registration code unlocks. */
    public static class InstrumentInfo {
        public String port = "";
        public String features = "";
    }

    public String serialNumber = "";
    public String model = "";
    public String modelCode = "";
    public String modelId = "";
    public String deviceName = "";
    public String hardwareVersion = "";
    public String biosVersion = "";
    public String firmwareVersion = "";
    public String osVersion = "";
    public String mcuVersion = "";
    public String ecrVersion = "";
    public String fpgaVersion = "";
    public String date = "";
    public String timeZone = "";
    public String gpsBoard = "";
    public String deviceId = "";
    public int productCode = 0;
    public FirmwareInfo firmware = new FirmwareInfo();
    /** Expiry date of the receiver's registration, yyyymmdd. */
    public String expireDate = "";
    /** Status text of the last DEVICE.STATUS code. */
    public String status = "";
    /** SYS_MODE text: ROVER, BASE or STATIC. */
    public String sysMode = "";
    public ReceiverMode workMode = ReceiverMode.None;
    public String datalink = "";
    public String language = "";
    public String powerSource = "";
    /** Battery level in percent; two batteries as "a|b". */
    public String battery = "";
    public String batteryId = "";
    public String bluetoothModel = "";
    public boolean wifiEnabled = false;
    public boolean ttsEnabled = false;
    /** Antenna: type and offsets, in metres. */
    public ServerInfo antennaInfo = new ServerInfo();
    public ModuleInfo gpsModule = new ModuleInfo();
    public ModuleInfo radio = new ModuleInfo();
    public ModuleInfo networkModule = new ModuleInfo();
    public GnssRefStationData refStation = new GnssRefStationData();
    /** Seconds the receiver keeps RTK after corrections stop. */
    public int rtkTimeout = 0;
    public LevelType levelType = LevelType.None;
    public String sensorHardwareVersion = "";
    public String sensorFirmwareVersion = "";
    public String sensorParameter = "";
    public String lBandType = "";
    public String lBandSatId = "";
    public String lBandBaud = "";
    public String lBandFreq = "";
    public String lbandChannel = "";
    public String lbandProvider = "";
    public String lbandService = "";
    public String lbandStatus = "";
    public String lbandKey = "";
    public String rtkKey = "";
    public String radioKey = "";
    public String registerKey = "";
    public String ggHexKey = "";
    public String radioStatus = "";
    public String mountPoint = "";
    public InstrumentInfo instrument = new InstrumentInfo();
    public GgaInfo gga = new GgaInfo();
    public NetworkSettings networkSettings = new NetworkSettings();
    public RadioSettings radioSettings = new RadioSettings();
}
