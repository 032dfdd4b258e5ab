/*
 * Builds the command batches for an internal u-blox module in items, a list shared by all
 * builders. Each builder adds CommandMessage entries numbered by their position in that list and
 * returns that same list, so a caller that keeps the result sees later builds change it. The
 * start-up, version-query and rover builders send UBX configuration. Every other builder clears
 * the list and returns it empty.
 */
package com.bratania.device.data;

import com.bratania.device.config.BaseSettings;
import com.bratania.device.config.ConnectionArgs;
import com.bratania.device.config.ConnectionConfig;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.DisplaySettings;
import com.bratania.device.config.NetworkConfig;
import com.bratania.device.config.NtripAccount;
import com.bratania.device.config.PppConfig;
import com.bratania.device.config.ReceiverConfig;
import com.bratania.device.config.SurveySettings;
import com.bratania.gnss.BaudRateCommand;
import com.bratania.gnss.CfgPortsCommand;
import com.bratania.gnss.FullConfig;
import com.bratania.gnss.FullConfigBatch;
import com.bratania.gnss.Message2;
import com.bratania.gnss.MessageType;
import com.bratania.gnss.NmeaSentenceCommand;
import com.bratania.gnss.UpdateRate;

import java.util.ArrayList;

/**
 * Commands for the handheld's internal u-blox module: UBX messages wrapped in CommandMessage. The
 * module has no base, radio or network settings, so those builders return empty lists.
 */
public class UbloxCommandSet extends CommandFactory<CommandMessage> {
    /**
     * Baud rate that the CfgPortsCommand in the start-up batch sets the port to.
     */
    private static final int LINK_BAUD_RATE = 115200;
    /**
     * NMEA sentences switched on at start-up, one command each, in this order.
     */
    private static final String[] SENTENCES = {"GGA", "GSA", "GSV", "GST", "ZDA", "RMC", "VTG"};

    @Override
    public CommandType getType() {
        return CommandType.TYPE_COMMAND_UBLOX;
    }

    /**
     * Start-up batch: detect the baud rate, move the port to 115200, then switch on the NMEA
     * sentences the parser reads. With clear the list is started anew.
     */
    @Override
    public ArrayList<CommandMessage> buildOutputSetupCommand(boolean clear, boolean autoFinish, boolean checkEnabled) {
        if (clear)
            items.clear();
        // Ids come from items.size() before each add. With clear, the batch is numbered 0 to 8:
        // baud detection, port change, then the seven sentences. Without clear, the numbers carry
        // on from the entries already queued.
        items.add(new CommandMessage(items.size(), new BaudRateCommand()));
        items.add(new CommandMessage(items.size(), new CfgPortsCommand(LINK_BAUD_RATE)));
        for (String s : SENTENCES)
            items.add(new CommandMessage(items.size(), new NmeaSentenceCommand(s, true)));
        return items;
    }

    /** Appends the version query (MON-VER poll), whose reply fills the device information. */
    @Override
    public ArrayList<CommandMessage> buildQuerySettingsCommand(boolean clear) {
        if (clear)
            items.clear();
        byte[] poll = new com.bratania.gnss.Frame((byte) 0x0A, (byte) 0x04).toBytes();
        items.add(new CommandMessage(items.size(), new Message2(MessageType.PollMonVer, poll, false)));
        return items;
    }

    /**
     * Shared by every builder that has nothing to send. It empties the list, including commands
     * queued by an earlier build, and returns the emptied list.
     */
    private ArrayList<CommandMessage> none() {
        items.clear();
        return items;
    }

    @Override
    public ArrayList<CommandMessage> buildBaseModeCommand(BaseSettings baseSettings, ReceiverConfig receiverConfig, DeviceConfig deviceConfig, ConnectionArgs args) {
        return none();
    }

    @Override
    public ArrayList<CommandMessage> buildInitCommands() {
        return none();
    }

    @Override
    public ArrayList<CommandMessage> buildRadioCommand(DisplaySettings settings, boolean status) {
        return none();
    }

    @Override
    public ArrayList<CommandMessage> buildStatusCommand(boolean status) {
        return none();
    }

    @Override
    public ArrayList<CommandMessage> buildTcpPasswordCommand(boolean status, String command) {
        return none();
    }

    @Override
    public ArrayList<CommandMessage> buildStringCommand(String command) {
        return none();
    }

    @Override
    public ArrayList<CommandMessage> buildSensorCommand(String command, boolean status) {
        return none();
    }

    @Override
    public void setDebugMode(boolean value) {
    }

    @Override
    public ArrayList<CommandMessage> buildDataLinkCommand(DeviceConfig deviceConfig, boolean status1, boolean status2) {
        return none();
    }

    @Override
    public ArrayList<CommandMessage> buildNoDataLinkCommand(boolean status) {
        return none();
    }

    @Override
    public ArrayList<CommandMessage> buildStaticModeCommand(SurveySettings surveySettings, ConnectionArgs args) {
        return none();
    }

    @Override
    public ArrayList<CommandMessage> buildRemoteUploadCommand(boolean status, PppConfig pppConfig) {
        return none();
    }

    @Override
    public ArrayList<CommandMessage> buildWifiCommand(boolean status, String ssid, String password, String mode) {
        return none();
    }

    /**
     * Rover batch: output rate (CFG-RATE), elevation mask in degrees (CFG-NAV5 minElev, kept in
     * receiverConfig.elevationMask) and the constellations tracked (CFG-GNSS).
     */
    @Override
    public ArrayList<CommandMessage> buildRoverModeCommand(ReceiverConfig receiverConfig, DeviceConfig deviceConfig, ConnectionArgs connectionArgs) {
        // Always starts anew, with no clear flag, so the batch holds three commands numbered 0 to
        // 2: rate, navigation engine and GNSS.
        items.clear();
        FullConfig cfg = new FullConfig();
        cfg.configureRate = true;
        cfg.updateRate = UpdateRate.fromPeriodMs(receiverConfig.sampleInterval);
        items.add(new CommandMessage(items.size(), new FullConfigBatch(cfg).getMessage(0)));
        // The CFG-NAV5 payload is 36 bytes. With only the minimum-elevation bit set in the mask,
        // the module applies byte 12 and leaves its other navigation settings as they are.
        byte[] nav5 = new byte[36];
        nav5[0] = 0x02;                                 // mask: minimum elevation only
        // The cast keeps the low 8 bits: a mask of 10 degrees is sent as 10, while values outside
        // -128 to 127 wrap.
        nav5[12] = (byte) receiverConfig.elevationMask;
        items.add(new CommandMessage(items.size(), new Message2(MessageType.SetNavEngineSettings, Message2.ubx(Message2.CLASS_CFG, (byte) 0x24, nav5), true)));
        // gnssId, reserved and maximum tracking channels of GPS, SBAS, Galileo, BeiDou, GLONASS
        int[][] systems = {{0, 8, 16}, {1, 1, 3}, {2, 4, 8}, {3, 8, 16}, {6, 8, 14}};
        // Follows the row order of systems, not the field order of ConnectionArgs, so a row and
        // its flag must move together. With the default arguments, only the SBAS block is sent
        // disabled.
        boolean[] enabled = {connectionArgs.gps, connectionArgs.sbas, connectionArgs.galileo, connectionArgs.beidou, connectionArgs.glonass};
        // 4 header bytes plus one 8-byte block per system: 4 + 8 * 5 = 44 bytes. Bytes 0 and 1
        // stay 0.
        byte[] gnss = new byte[4 + 8 * systems.length];
        gnss[2] = (byte) 0xFF;                          // use all tracking channels
        gnss[3] = (byte) systems.length;
        // Block i starts at 4 + 8 * i. For Galileo, i = 2, bytes 20 to 22 get 2, 4 and 8, its
        // enable flag goes to byte 24 and its signal mask to byte 26.
        for (int i = 0; i < systems.length; i++) {
            gnss[4 + 8 * i] = (byte) systems[i][0];
            gnss[5 + 8 * i] = (byte) systems[i][1];
            gnss[6 + 8 * i] = (byte) systems[i][2];
            // Lowest flag byte: 1 enables the system, 0 disables it.
            gnss[8 + 8 * i] = (byte) (enabled[i] ? 1 : 0);
            gnss[10 + 8 * i] = 0x01;                    // first signal of the system
        }
        items.add(new CommandMessage(items.size(), new Message2(MessageType.CfgGNSS, Message2.ubx(Message2.CLASS_CFG, (byte) 0x3E, gnss), true)));
        return items;
    }

    @Override
    public ArrayList<CommandMessage> buildNetworkCommand(ConnectionConfig connectionConfig, boolean status1, boolean status2) {
        return none();
    }

    @Override
    public ArrayList<CommandMessage> buildNtripCommand(NetworkConfig networkConfig) {
        return none();
    }

    @Override
    public ArrayList<CommandMessage> buildNtripCommandWithOptions(NetworkConfig networkConfig, NtripAccount ntripAccount) {
        return none();
    }

    @Override
    public ArrayList<CommandMessage> buildBluetoothDataLinkCommand(boolean status) {
        return none();
    }

    @Override
    public ArrayList<CommandMessage> buildResetCommands() {
        return none();
    }

    @Override
    public ArrayList<CommandMessage> buildWifiScanCommand(boolean status, String command) {
        return none();
    }

    @Override
    public void enableLogging(boolean status) {
    }
}
