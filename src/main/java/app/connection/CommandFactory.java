/*
 * Turns a Command into the ValueRecord subclass that carries it, either for the normal command
 * path (createCommand) or for data mode (createDataCommand), and reads acknowledgement from a
 * CommandResponse. Each factory is a switch on the command's type: the case group picks the record
 * class, and the type itself is passed to that record's constructor. isDataCommand returns true
 * for exactly the types that createDataCommand maps to a dedicated record, so those two lists must
 * be edited together. A null command or a null type gives null from both factories and false from
 * both checks.
 */
package app.connection;

import app.ble.packet.Command;
import app.ble.packet.CommandResponse;
import app.ble.packet.records.ValueRecord;
import app.ble.packet.records.BinaryRecord;
import app.ble.packet.records.AngleRecord;
import app.ble.packet.records.CountRecord;
import app.ble.packet.records.CoordinateRecord;
import app.ble.packet.records.DetailRecord;
import app.ble.packet.records.DistanceSetRecord;
import app.ble.packet.records.ElevationRecord;
import app.ble.packet.records.EmptyRecord;
import app.ble.packet.records.FlagRecord;
import app.ble.packet.records.LabelRecord;
import app.ble.packet.records.NameRecord;

/**
 * creation of commands sent to device and also validation of commands encapsulated in responses
 */

class CommandFactory {

    /**
     * Creation of commands to be sent to device
     *
     * @param command type of command
     * @return created command as a ValueRecord
     */
    static ValueRecord createCommand(Command command) {
        // A missing command produces no record, so callers get null rather than an exception.
        if (command == null) {
            return null;
        }
        // The type check must come before the switch, because switching on a null enum value
        // throws NullPointerException.
        if (command.getType() == null) {
            return null;
        }
        // The case group alone decides the record class, and related-looking types are split
        // across classes. For example, GetTemperature becomes a CoordinateRecord while GetBattery
        // becomes an ElevationRecord, so moving a case changes what is sent for that type.
        switch ( command.getType() ) {
            case Ping:
            case Clear:
            case Off:
            case Save:
            case SaveCalibrationAll:
            case SaveCalibrationCoordinates:
            case SaveCalibrationLevel:
            case SaveCalibrationMonitor:
            case SaveCalibrationCamera:
            case SaveCalibrationCMD:
            case Set:
            case Reset:
            case ResetCalibrationAll:
            case ResetCalibrationCoordinates:
            case ResetCalibrationLevel:
            case ResetCalibrationMonitor:
            case ResetCalibrationCamera:
            case ResetCalibrationCMD:
            case PIN:
            case SetPIN:
            case CheckPIN:
            case PUK:
            case CheckPUK:
            case LevelMode:
            case LevelModeEnable:
            case LevelModeDisable:
            case LevelModeLock:
            case LevelModeUnlock:
            case LevelModeImmediate:
            case LevelModeCalibrate:
            case Laser:
            case LaserBlink:
            case LaserOn:
            case LaserOff:
            case LaserPoint:
            case PositionVelocity:
            case PositionVelocityHorizontal:
            case PositionVelocityVertical:
            case PositionVelocityBoth:
            case PositionDirection:
            case PositionDirectionHorizontalPositive:
            case PositionDirectionVerticalPositive:
            case PositionDirectionHorizontalNegative:
            case PositionDirectionVerticalNegative:
            case PositionGo:
            case PositionGoHorizontal:
            case PositionGoVertical:
            case PositionGoBoth:
            case PositionStop:
            case PositionStopHorizontal:
            case PositionStopVertical:
            case PositionStopBoth:
            case PositionAbsolute:
            case PositionRelative:
            case ImageMode:
            case ImageModeStop:
            case ImageModeRun:
            case ImageZoom:
            case ImageZoomWide:
            case ImageZoomNormal:
            case ImageZoomTele:
            case ImageZoomSuper:
            case ImageBrightness:
            case ImageBrightnessHigh:
            case ImageBrightnessMiddle:
            case ImageBrightnessNormal:
            case ImageBrightnessLow:
            case ImageBrightnessDark:
                return new LabelRecord(command.getType());

            case Get:
            case GetSoftwareVersion:
            case GetSerialNumber:
            case GetIPAdress:
            case GetSoftwareName:
            case GetMacAddress:
            case GetWifiModuleVersion:
            case GetWifiChannelNumber:
            case GetWifiFrequency:
            case GetWlanESSID:
            case GetUsrVind:
            case GetUsr_CamLasX:
            case GetUsr_CamLasY:
            case GetSensitivityMode:
            case Discover:
                // Get-style queries, and also Discover, are all carried as DetailRecord.
                return new DetailRecord(command.getType());

            case GetTemperature:
            case GetTemperatureEDM:
            case GetTemperatureV:
            case GetTemperatureHZ:
                return new CoordinateRecord(command.getType());

            case MeasureAngle:
            case MeasureIncline:
            case MeasurePolar:
                return new DistanceSetRecord(command.getType());

            case GetBattery:
                return new ElevationRecord(command.getType());

            case MotorStatus:
            case MotorStatusHorizontal:
            case MotorStatusVertical:
            case MotorStatusBoth:
                // The motor status queries use EmptyRecord, and the snapshot types below use
                // BinaryRecord.
                return new EmptyRecord(command.getType());

            case ImageSnapshotMega:
            case ImageSnapshotHigh:
            case ImageSnapshotNormal:
            case ImageSnapshotLow:
            case ImageSnapshotViewfinder:
                return new BinaryRecord(command.getType());

            case Face:
                return new CountRecord(command.getType());

            case Distance:
                return new AngleRecord(command.getType());

            default:
                // Any type not listed above, including data-mode types such as UpdateWrite, falls
                // back to LabelRecord, the same class as the first group.
                return new LabelRecord(command.getType());
        }
    }

    /**
     * Creation of commands sent in data mode
     *
     * @param command type of command
     * @return created command as a ValueRecord
     */
    static ValueRecord createDataCommand(Command command) {

        // Same null contract as createCommand: no record for a missing command or type.
        if (command == null) {
            return null;
        }
        if (command.getType() == null) {
            return null;
        }

        // Only the data-mode types get a dedicated class here. For example, GetBatteryVoltageDC
        // becomes an ElevationRecord and UpdateWrite a FlagRecord.
        switch ( command.getType() ) {
            case GetSoftwareVersionDC:
            case GetSoftwareNameDC:
                return new DetailRecord(command.getType());

            case GetBatteryVoltageDC:
                return new ElevationRecord(command.getType());

            case UpdateActivate:
            case UpdateChecksum:
            case UpdateAPP:
            case UpdateEDM:
            case UpdateExtFlash:
            case UpdateWrite:
            case SendData:
            case UpdateSetFlag:
            case InUpdateMode:
            case Restart:
                return new FlagRecord(command.getType());

            default:
                // Any other type, including a normal command such as Ping, becomes a NameRecord,
                // so passing a non-data command here does not fail. isDataCommand tells the two
                // cases apart beforehand.
                return new NameRecord(command.getType());
        }
    }

    /**
     * Evaluation of the command in the response received from the device
     *
     * @param response   received response
     * @return true only if the response type is the acknowledgement
     */
    static Boolean isAcknowledged(CommandResponse response) {
        // A null response counts as not acknowledged.
        if (response == null) {
            return false;
        }
        if (response.getType() == null) {
            return false;
        }

        // The decision rests on the position of the type within its enum declaration, not on its
        // name. Inserting or reordering enum constants ahead of it changes which type is treated
        // as the acknowledgement.
        int ordinal = response.getType().ordinal();
        switch ( ordinal ) {

            // acknowledgement
            case 104:
                // Ordinal 104 is the only value for which this method returns true.
                return true;

            // These ordinals return false exactly like the default branch, so listing them does
            // not change the result.
            case 43:
            case 44:
            case 106:
            case 107:
            case 108:
                return false;

            default:
                return false;
        }
    }

    /**
     * Discovers the commands for the data mode
     *
     * @param command to be discovered
     * @return true if command is dedicated to be sent in data mode
     */
    public static boolean isDataCommand(Command command) {

        // Null input is reported as not a data command, matching createDataCommand returning null
        // for it.
        if (command == null) {
            return false;
        }
        if (command.getType() == null) {
            return false;
        }

        // This list mirrors the DetailRecord, ElevationRecord and FlagRecord cases of
        // createDataCommand. A type added there but not here would still get its specific record,
        // yet would be reported as not a data command.
        switch (command.getType()) {
            case GetSoftwareVersionDC:
            case GetSoftwareNameDC:
            case GetBatteryVoltageDC:

            case UpdateActivate:
            case UpdateChecksum:
            case UpdateAPP:
            case UpdateEDM:
            case UpdateExtFlash:
            case UpdateWrite:
            case SendData:
            case UpdateSetFlag:
            case InUpdateMode:
            case Restart:
                return true;
            default:
                // Every other type, including all those handled by createCommand, is not a data
                // command.
                return false;
        }
    }
}
