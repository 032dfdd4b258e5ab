/*
 * Declares the shared vocabulary of the device protocol as nested enums: device kinds, transport
 * kinds, log levels, the commands, and the attributes grouped under Bluetooth GATT services. The
 * enclosing class holds no state, and its enums are read directly, as the Wi-Fi connection does
 * when it sets its connection and device type.
 */
package disto.protocol;

import java.io.Serializable;

/**
 * The class has no fields, so an instance serializes with no data of its own; enum constants are
 * serialized by name, so renaming one breaks reading previously serialized values while reordering
 * does not.
 */
public class DistoProtocol implements Serializable {


    /**
     * WifiConnection always reports Disto3DDevice, whatever address it is given.
     */
    public enum DeviceType
    {
        Disto,
        Disto3DDevice,
        Yeti
    }

    /**
     * toString() on these constants returns the declared name, which WifiConnection appends to the
     * address to build keys like host+++wifiHotspot; renaming a constant changes every key built
     * from it.
     */
    public enum ConnectionType
    {
        wifiHotspot,
        wifiAP,
        ble
    }

    /**
     * ordinal() and compareTo follow declaration order, so debug compares lowest and codeerror
     * highest; inserting a level in the middle shifts every later ordinal.
     */
    public enum LogLevel
    {
        debug,
        informative,
        exception,
        data,
        dataAll,
        warn,
        wtf,
        codeerror
    }

    /**
     * Each constant's ordinal is its position here, with Terminator at zero; general commands such
     * as Get, Reset, Save, Laser or ImageZoom are followed by their specific variants, and
     * inserting a constant shifts the ordinal of every one after it.
     */
    public enum DistoCommand
    {
        Terminator,
        Custom,
        Error,
        Ping,
        Discover,
        Clear,
        Off,
        Get,
        GetSoftwareVersion,
        GetSerialNumber,
        GetIPAdress,
        GetSoftwareName,
        GetMacAddress,
        GetWifiModuleVersion,
        GetWifiChannelNumber,
        GetWifiFrequency,
        GetWlanESSID,
        GetUsrVind,
        GetUsr_CamLasX,
        GetUsr_CamLasY,
        GetSensitivityMode,
        Set,
        Reset,
        ResetCalibrationAll,
        ResetCalibrationCoordinates,
        ResetCalibrationLevel,
        ResetCalibrationMonitor,
        ResetCalibrationCamera,
        ResetCalibrationCMD,
        Save,
        SaveCalibrationAll,
        SaveCalibrationCoordinates,
        SaveCalibrationLevel,
        SaveCalibrationMonitor,
        SaveCalibrationCamera,
        SaveCalibrationCMD,
        PIN,
        SetPIN,
        CheckPIN,
        PUK,
        CheckPUK,
        LaserBlink,
        Laser,
        LaserOn,
        LaserOff,
        LaserPoint,
        MeasureIncline,
        LevelMode,
        LevelModeEnable,
        LevelModeDisable,
        LevelModeLock,
        LevelModeUnlock,
        LevelModeImmediate,
        LevelModeCalibrate,
        MeasureAngle,
        MeasurePolar,
        GetTemperature,
        GetTemperatureHZ,
        GetTemperatureV,
        GetTemperatureEDM,
        GetBattery,
        PositionVelocity,
        PositionVelocityHorizontal,
        PositionVelocityVertical,
        PositionVelocityBoth,
        PositionDirection,
        PositionDirectionHorizontalPositive,
        PositionDirectionVerticalPositive,
        PositionDirectionHorizontalNegative,
        PositionDirectionVerticalNegative,
        PositionGo,
        PositionGoHorizontal,
        PositionGoVertical,
        PositionGoBoth,
        PositionStop,
        PositionStopHorizontal,
        PositionStopVertical,
        PositionStopBoth,
        PositionAbsolute,
        PositionRelative,
        MotorStatus,
        MotorStatusHorizontal,
        MotorStatusVertical,
        MotorStatusBoth,
        ImageMode,
        ImageModeStop,
        ImageModeRun,
        LiveImage,
        ImageZoom,
        ImageZoomWide,
        ImageZoomNormal,
        ImageZoomTele,
        ImageZoomSuper,
        ImageBrightness,
        ImageBrightnessHigh,
        ImageBrightnessMiddle,
        ImageBrightnessNormal,
        ImageBrightnessLow,
        ImageBrightnessDark,
        ImageSnapshotMega,
        ImageSnapshotHigh,
        ImageSnapshotNormal,
        ImageSnapshotLow,
        ImageSnapshotViewfinder,
        Distance,
        Face,
        StartTracking,
        StopTracking,
        /**
         * Enum names are case-sensitive, so this constant is distinct from Clear: valueOf("clear")
         * returns this one and valueOf("Clear") the other, and each has its own ordinal.
         */
        clear,
        UpdateActivate,
        UpdateAPP,
        UpdateExtFlash,
        UpdateEDM,
        UpdateWrite,
        UpdateChecksum,
        InSoftwareDownloadMode,
        SendData,
        GetSoftwareNameDC,
        GetSoftwareVersionDC,
        GetBatteryVoltageDC,
        UpdateSetFlag,
        Restart,
        InUpdateMode
    }

    /**
     * Constants are grouped by service: a SERVICE entry comes first and the characteristics after
     * it share a prefix, DS_ for the Disto service, BT_ for battery, DI_ for device information
     * and TH_ for the thermometer.
     */
    public enum GattAttribute
    {
        /// <summary>
        /// Disto service
        /// </summary>
        DISTO_SERVICE,

        /// <summary>
        /// Command
        /// </summary>
        DS_COMMAND,

        /// <summary>
        /// Distance
        /// </summary>
        DS_DISTANCE,

        /// <summary>
        /// Distance Unit
        /// </summary>
        DS_DISTANCE_UNIT,

        /// <summary>
        /// Inclination
        /// </summary>
        DS_INCLINATION,

        /// <summary>
        /// Inclination Unit
        /// </summary>
        DS_INCLINATION_UNIT,

        /// <summary>
        /// Direction
        /// </summary>
        DS_DIRECTION,

        /// <summary>
        /// Direction Unit
        /// </summary>
        DS_DIRECTION_UNIT,

        /// <summary>
        /// Horizontal Inclination
        /// </summary>
        DS_HORIZONTAL_INCLINE,

        /// <summary>
        /// Vertical Inclination
        /// </summary>
        DS_VERTICAL_INCLINE,

        /// <summary>
        /// Response
        /// </summary>
        DS_RESPONSE,

        /// <summary>
        /// Model name
        /// </summary>
        DS_MODEL_NAME,

        // IMU - service
        IMU_MODEL_NAME,
        /**
         * Unlike the other groups, the IMU group has no SERVICE constant; its members, from
         * IMU_MODEL_NAME through IMU_DISTOCOM_EVENT, share only the IMU_ prefix.
         */
        IMU_BASIC_MEASUREMENTS,
        IMU_P2P,
        IMU_QUATERNION,
        IMU_ACELERATION_AND_ROTATION,
        IMU_MAGNETOMETER,
        IMU_DISTOCOM_RECEIVE,
        IMU_DISTOCOM_TRANSMIT,
        IMU_DISTOCOM_EVENT,

        /// <summary>
        /// Battery service
        /// </summary>
        BATTERY_SERVICE,

        /// <summary>
        /// Battery level
        /// </summary>
        BT_BATTERY_LEVEL,
 
        /// <summary>
        /// Battery power state
        /// </summary>
        BT_BATTERY_POWER_STATE,

        /// <summary>
        /// Device Information Service
        /// </summary>
        DEVICE_INFORMATION_SERVICE,

        /// <summary>
        /// Model number
        /// </summary>
        DI_MODEL_NUMBER,

        /// <summary>
        /// Serial number
        /// </summary>
        DI_SERIAL_NUMBER,

        /// <summary>
        /// Firmware Revision
        /// </summary>
        DI_FIRMWARE_REVISION,

        /// <summary>
        /// Hardware revision
        /// </summary>
        DI_HARDWARE_REVISION,

        /// <summary>
        /// Manufacturer name
        /// </summary>
        DI_MANUFACTURER_NAME_STRING,

        /// <summary>
        /// PnP ID
        /// </summary>
        DI_PNP_ID,

        /// <summary>
        /// Thermometer service
        /// </summary>
        THERMOMETER_SERVICE,

        /// <summary>
        /// Temperature measurement
        /// </summary>
        TH_TEMPERATUREMEASUREMENT

    }

}
