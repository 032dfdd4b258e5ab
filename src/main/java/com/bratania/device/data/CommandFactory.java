/*
 * Defines the set of command builders that each receiver protocol implements; each builder returns
 * a list of commands of the subclass's command type. A single shared instance is held statically.
 * getInstance returns it, creating a GeoCommandSet if none exists yet. selectProtocol replaces
 * that instance to match a DeviceType, keeping the current object when its getType already
 * matches. Callers should run selectProtocol before getInstance to get the matching set, and any
 * reference obtained earlier keeps pointing at the set that was current then.
 */
package com.bratania.device.data;

import com.bratania.device.DeviceType;
import com.bratania.device.config.ConnectionArgs;
import com.bratania.device.config.ConnectionConfig;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.DisplaySettings;
import com.bratania.device.config.NetworkConfig;
import com.bratania.device.config.NtripAccount;
import com.bratania.device.config.PppConfig;
import com.bratania.device.config.ReceiverConfig;
import com.bratania.device.config.BaseSettings;
import com.bratania.device.config.SurveySettings;

import java.util.ArrayList;

//命令集抽象工厂
@SuppressWarnings("unused")
public abstract class CommandFactory<baseCmdClass extends BaseCommand> {

    //引用变量
    protected ArrayList<baseCmdClass> items = new ArrayList<>();

    //实例
    private static CommandFactory instance;

    //访问接口
    public static CommandFactory getInstance() {
        // If selectProtocol has never been called, the GEO command set is used.
        if (null == instance) {
            instance = new GeoCommandSet();
        }

        return instance;
    }

    //abstract methods
    public abstract CommandType getType();

    public abstract ArrayList<baseCmdClass> buildBaseModeCommand(BaseSettings baseSettings, ReceiverConfig receiverConfig, DeviceConfig deviceConfig, ConnectionArgs args);

    public abstract ArrayList<baseCmdClass> buildInitCommands();

    public abstract ArrayList<baseCmdClass> buildRadioCommand(DisplaySettings settings, boolean status);

    public abstract ArrayList<baseCmdClass> buildStatusCommand(boolean status);

    public abstract ArrayList<baseCmdClass> buildTcpPasswordCommand(boolean status, String command);

    public abstract ArrayList<baseCmdClass> buildStringCommand(String command);

    public abstract ArrayList<baseCmdClass> buildSensorCommand(String command, boolean status);

    //其它
    public void setRetryCount(int value) {
    }

    public abstract void setDebugMode(boolean value);

    public abstract ArrayList<baseCmdClass> buildDataLinkCommand(DeviceConfig deviceConfig, boolean status1, boolean status2);

    public abstract ArrayList<baseCmdClass> buildNoDataLinkCommand(boolean status);

    public abstract ArrayList<baseCmdClass> buildQuerySettingsCommand(boolean status);

    public abstract ArrayList<baseCmdClass> buildStaticModeCommand(SurveySettings surveySettings, ConnectionArgs args);

    public abstract ArrayList<baseCmdClass> buildRemoteUploadCommand(boolean status, PppConfig pppConfig);

    public abstract ArrayList<baseCmdClass> buildWifiCommand(boolean status, String ssid, String password, String mode);

    public abstract ArrayList<baseCmdClass> buildRoverModeCommand(ReceiverConfig receiverConfig, DeviceConfig deviceConfig, ConnectionArgs connectionArgs);

    public abstract ArrayList<baseCmdClass> buildNetworkCommand(ConnectionConfig connectionConfig, boolean status1, boolean status2);

    public abstract ArrayList<baseCmdClass> buildNtripCommand(NetworkConfig networkConfig);

    public abstract ArrayList<baseCmdClass> buildNtripCommandWithOptions(NetworkConfig networkConfig, NtripAccount ntripAccount);

    public abstract ArrayList<baseCmdClass> buildOutputSetupCommand(boolean firstFlag, boolean secondFlag, boolean thirdFlag);

    public abstract ArrayList<baseCmdClass> buildBluetoothDataLinkCommand(boolean status);

    public abstract ArrayList<baseCmdClass> buildResetCommands();

    public abstract ArrayList<baseCmdClass> buildWifiScanCommand(boolean status, String command);

    public abstract void enableLogging(boolean status);

    //选择协议
    public void selectProtocol(DeviceType protocol) {
        // For each named device type, the current instance is kept when its getType already equals
        // the wanted CommandType, so its items and settings survive repeated selection. For
        // example, calling SouthRTK twice builds one SouthSicCommandSet and reuses it on the
        // second call.
        switch (protocol) {
            case BrataniaS9v1:
                if ((null == CommandFactory.instance) || (CommandFactory.instance.getType() != CommandType.TYPE_COMMAND_SOUTH_HEX)) {
                    CommandFactory.instance = new SouthHexCommandSet();
                }
                break;

            case BrataniaS5RTK:
                if ((null == CommandFactory.instance) || (CommandFactory.instance.getType() != CommandType.TYPE_COMMAND_GEO_M5)) {
                    CommandFactory.instance = new GeoM5Commands();
                }
                break;

            case SouthRTK:
                if ((null == CommandFactory.instance) || (CommandFactory.instance.getType() != CommandType.TYPE_COMMAND_SOUTH_SIC)) {
                    CommandFactory.instance = new SouthSicCommandSet();
                }
                break;

            // Both of these device types share the GEO command set.
            case obsoleteBrataniaS800S800ARTK:
            case BrataniaGenericRTKGNSS:
                //如果上次用的不是GEO类型的命令集，则创建之
                if ((null == CommandFactory.instance) || (CommandFactory.instance.getType() != CommandType.TYPE_COMMAND_GEO)) {
                    CommandFactory.instance = new GeoCommandSet();
                }
                break;

            case FOIFA30:
                //如果上次用的不是FOIF类型的命令集，则创建之
                if ((null == CommandFactory.instance) || (CommandFactory.instance.getType() != CommandType.TYPE_COMMAND_FOIF)) {
                    // LinkConfigCommands is created whenever the current set does not report
                    // TYPE_COMMAND_FOIF.
                    CommandFactory.instance = new LinkConfigCommands();
                }
                break;

            case DeviceInternalGPS_UBlox:
                //如果上次用的不是UBLOX类型的命令集，则创建之
                if ((null == CommandFactory.instance) || (CommandFactory.instance.getType() != CommandType.TYPE_COMMAND_UBLOX)) {
                    CommandFactory.instance = new UbloxCommandSet();
                }
                break;

            default:
                //其余默认用GEO
                CommandFactory.instance = new GeoCommandSet();
                break;
        }
    }
}
