/*
 * Builds lists of ConfigCommand entries for a receiver driven by "#sic" text commands. Each entry
 * pairs the command text with the reply expected back, a retry count, a timeout in seconds and a
 * localized title. Every builder appends to the inherited items list and returns that same list. A
 * builder clears the list first only when its flag asks for it, except the static, base, rover,
 * NTRIP-with-options and registration builders, which always clear. Composite builders call
 * smaller builders with clearing off, so the output is joined in call order, and many sequences
 * end with the query pair from buildResetCommands. Some branches read the current working mode and
 * data link stored in the ReceiverProtocol singleton, and the base and rover builders rewrite the
 * NTRIP type inside the caller's DeviceConfig.
 */
package com.bratania.device.data;

import com.bratania.base.AppHelper;
import com.bratania.cube.v4.R;
import com.bratania.device.config.BaseSettings;
import com.bratania.device.config.BaudConfig;
import com.bratania.device.config.ConnectionArgs;
import com.bratania.device.config.ConnectionConfig;
import com.bratania.device.config.DataFormat;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.DisplaySettings;
import com.bratania.device.config.NetworkConfig;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.NetworkMode;
import com.bratania.device.config.NtripAccount;
import com.bratania.device.config.NtripType;
import com.bratania.device.config.PppConfig;
import com.bratania.device.config.ReceiverConfig;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.config.SurveySettings;
import com.bratania.format.Formats;

import java.util.ArrayList;
import java.util.Locale;

/**
 * SIC协议的命令生成器
 */
public class SouthSicCommandSet extends CommandFactory {
    @Override
    public CommandType getType() {
        return CommandType.TYPE_COMMAND_SOUTH_SIC;
    }

    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public void enableLogging(boolean enable) {

    }

    @Override
    public ArrayList<ConfigCommand> buildQuerySettingsCommand(boolean flag) {
        // With flag false, the new commands are appended after whatever the list already holds.
        if (flag)
            items.clear();
        // The sequence is the reset query pair, the output setup, a full network parameter query,
        // then the reset pair again. The output setup is passed false so it does not wipe the pair
        // added just before it.
        buildResetCommands();
        buildOutputSetupCommand(false,false,false);

        ConfigCommand command1 = new ConfigCommand();
        command1.command = "#sic,,get,network.allpara\r\n";
        command1.expectedReply = "SIC,,GET,NETWORK.ALLPARA,OK,";
        command1.retryCount = 3;
        command1.timeoutSeconds = 9;
        command1.title = AppHelper.getResString(R.string.command_function_get_datalink_netWork_parmater);
        items.add(command1);

        buildResetCommands();

        return items;
    }


    /**
     * 生成静态模式命令
     * <pre>
     * <b>#sic,,set,device.sys_mode,static</b>
     * <b>#sic,,set,gnss.static,%s|%s|%s|%s|</b>
     * </pre>
     *
     * @param baseSettings   静态设置参数
     * @param connectionConfig 未使用
     * @return 生成的配置命令列表
     */
    @Override
    public ArrayList<ConfigCommand> buildStaticModeCommand(SurveySettings baseSettings, ConnectionArgs connectionConfig) {
        // Always starts from an empty list. The result is the mode switch, the static parameters
        // and the trailing reset query pair.
        items.clear();

        ConfigCommand configCommand = new ConfigCommand();
        configCommand.command = "#sic,,set,device.sys_mode,static";
        configCommand.expectedReply = "SIC,,SET,DEVICE.SYS_MODE,STATIC,OK";
        configCommand.retryCount = 3;
        configCommand.timeoutSeconds = 9;
        configCommand.title = AppHelper.getResString(R.string.command_function_set_static_mode_output);//设置静态模式输出
        items.add(configCommand);

        // The sample interval is divided by 1000 and printed with one decimal, so 1000 gives "1.0"
        // and 500 gives "0.5". This value goes into the second field.
        String observationTime = Formats.format(Locale.CHINESE, "%.1f", (double) baseSettings.sampleInterval / 1000.0);
        // Despite its name, this first field holds cutAngle printed as a plain integer.
        String recordingInterval = Formats.format(Locale.CHINESE, "%d", baseSettings.cutAngle);
        // The corrected height is multiplied by 1000, truncated by the int cast and zero-padded to
        // four digits. So 1.5 gives "1500", 0.25 gives "0250" and 1.2345 gives "1234".
        String heightOfAntenna = Formats.format(Locale.CHINESE, "%04d", (int) (baseSettings.heightSettings.getCorrectedHeight() * 1000.0));
        // The third field is pdopThreshold with five decimals, so 3 becomes "3.00000".
        String maskHeight = Formats.format(Locale.CHINESE, "%.5f", baseSettings.pdopThreshold);
        // The fields go in the order cutAngle, interval, pdop, height, and each one, the last
        // included, is followed by a pipe. The reply on the next line repeats them between
        // "GNSS.STATIC," and ",OK".
        String setStatic = Formats.format(Locale.CHINESE, "#sic,,set,gnss.static,%s|%s|%s|%s|\r\n", recordingInterval, observationTime, maskHeight, heightOfAntenna);
        String expectedReplyStatic = "SIC,,SET,GNSS.STATIC," + recordingInterval + "|" + observationTime + "|" + maskHeight + "|" + heightOfAntenna + "|,OK";

        ConfigCommand aq = new ConfigCommand();
        aq.command = setStatic;
        aq.expectedReply = expectedReplyStatic;
        aq.expectedReply = aq.expectedReply.toUpperCase();
        aq.retryCount = 3;
        aq.timeoutSeconds = 9;
        aq.title = AppHelper.getResString(R.string.title_static_setting);//静态设置
        items.add(aq);

        buildResetCommands();

        return items;
    }

    @Override
    public ArrayList<ConfigCommand> buildOutputSetupCommand(boolean flag, boolean unmask_track, boolean enableIgnoreDop) {
        // With flag false the log setup is appended to the current list. Neither the reset pair
        // nor any clearing is added here, so callers such as buildQuerySettingsCommand place this
        // block themselves.
        if (flag) items.clear();
        ConfigCommand command2 = new ConfigCommand();
        // Raw data output is stopped first, and then the GGA, GSA, ZDA, GST, GSV and BPQ logs are
        // switched on. The trailing number in each log command is its ontime value: 1 for most
        // logs, 5 for GSV and 10 for BPQ.
        command2.command = "#sic,,unlog,rawdata\r\n";
        command2.expectedReply = "SIC,,UNLOG,RAWDATA,OK,";
        command2.retryCount = 3;
        command2.timeoutSeconds = 9;
        command2.title = AppHelper.getResString(R.string.command_function_south_unlog_raw_data);
        items.add(command2);

        ConfigCommand command3 = new ConfigCommand();
        command3.command = "#sic,,log,gga,ontime,1";
        command3.expectedReply ="SIC,,LOG,GGA,ONTIME,1,OK,";
        command3.retryCount = 3;
        command3.timeoutSeconds = 9;
        command3.title = AppHelper.getResString(R.string.command_function_set_data_output);
        items.add(command3);

        ConfigCommand command4 = new ConfigCommand();
        command4.command = "#sic,,log,gsa,ontime,1";
        command4.expectedReply ="SIC,,LOG,GSA,ONTIME,1,OK,";
        command4.retryCount = 3;
        command4.timeoutSeconds = 9;
        command4.title = AppHelper.getResString(R.string.command_function_set_data_output);
        items.add(command4);

        ConfigCommand command5 = new ConfigCommand();
        command5.command = "#sic,,log,gsa,ontime,1";
        command5.expectedReply ="SIC,,LOG,GSA,ONTIME,1,OK,";
        command5.retryCount = 3;
        command5.timeoutSeconds = 9;
        command5.title = AppHelper.getResString(R.string.command_function_set_data_output);
        items.add(command5);

        ConfigCommand command6 = new ConfigCommand();
        command6.command = "#sic,,log,zda,ontime,1";
        command6.expectedReply ="SIC,,LOG,ZDA,ONTIME,1,OK,";
        command6.retryCount = 3;
        command6.timeoutSeconds = 9;
        command6.title = AppHelper.getResString(R.string.command_function_set_data_output);
        items.add(command6);

        ConfigCommand command7 = new ConfigCommand();
        command7.command = "#sic,,log,gst,ontime,1";
        command7.expectedReply ="SIC,,LOG,GST,ONTIME,1,OK,";
        command7.retryCount = 3;
        command7.timeoutSeconds = 9;
        command7.title = AppHelper.getResString(R.string.command_function_set_data_output);
        items.add(command7);

        ConfigCommand command8 = new ConfigCommand();
        command8.command = "#sic,,log,gsv,ontime,5";
        command8.expectedReply ="SIC,,LOG,GSV,ONTIME,5,OK,";
        command8.retryCount = 3;
        command8.timeoutSeconds = 9;
        command8.title = AppHelper.getResString(R.string.command_function_set_data_output);
        items.add(command8);

        ConfigCommand command12 = new ConfigCommand();
        command12.command = "#sic,,log,bpq,ontime,10";
        command12.expectedReply ="SIC,,LOG,BPQ,ONTIME,10,OK,";
        command12.retryCount = 3;
        command12.timeoutSeconds = 9;
        command12.title = AppHelper.getResString(R.string.command_function_set_data_output);
        items.add(command12);
        return items;
    }

    /**
     * 生成基准站模式命令：设置基准站模式、数据链、基准站参数并以给定坐标启动基准站
     *
     * @param baseSettings     基准站参数
     * @param receiverConfig   接收机设置参数
     * @param deviceConfig     数据链配置参数
     * @param connectionArgs   未使用
     * @return 生成的配置命令列表
     */
    @Override
    public ArrayList<ConfigCommand> buildBaseModeCommand(BaseSettings baseSettings, ReceiverConfig receiverConfig, DeviceConfig deviceConfig, ConnectionArgs connectionArgs) {
        // The final order is the base mode switch, the data-link commands, the base parameters,
        // the start-base command, and then the status query plus reset pair appended by
        // buildStatusCommand.
        items.clear();
        ConfigCommand command1 = new ConfigCommand();
        command1.command = "#sic,,set,device.sys_mode,base";
        command1.expectedReply = "SIC,,SET,DEVICE.SYS_MODE,BASE,OK";
        command1.retryCount = 3;
        command1.timeoutSeconds = 9;
        command1.title = AppHelper.getResString(R.string.command_function_set_base_mode);
        items.add(command1);
        // The caller's deviceConfig is changed here. A network link is forced to PPP, so
        // buildDataLinkCommand writes MODESOUTH into the network parameters. The rover builder forces
        // Ntrip, which gives MODENTRIP.
        if (deviceConfig.type == NetworkKind.Network) {
            deviceConfig.connection.type = NtripType.PPP;
        }
        // Passing false keeps the mode command already in the list. Passing true fills the
        // forwarding fields of the network parameters with the mount point.
        buildDataLinkCommand(deviceConfig, false, true);
        String latitude = Formats.format(Locale.CHINESE, "%.10f", baseSettings.location.getDLatitude());
        String longitude = Formats.format(Locale.CHINESE, "%.10f", baseSettings.location.getDLongitude());
        String altitude = Formats.format(Locale.CHINESE, "%.3f", baseSettings.location.getDAltitude());
        // Any mode other than Repeat or Single leaves the first field empty.
        String startMode = "";
        if (baseSettings.mode == NetworkMode.Repeat) {
            startMode = "repeat";
        } else if (baseSettings.mode == NetworkMode.Single) {
            startMode = "single";
        }
        String format = "";
        String stationId = baseSettings.siteId;
        // diffType stays "rtk" for every protocol except RTCM_RTD, which switches it to "rtd" and
        // leaves the format field empty. Any protocol not listed below also leaves the format
        // empty.
        String diffType = "rtk";
        if (receiverConfig.protocol == DataFormat.RTCM3) {
            format = "rtcm30";
        } else if (receiverConfig.protocol == DataFormat.CMR) {
            format = "cmr";
        } else if (receiverConfig.protocol == DataFormat.RTCA) {
            format = "rtca";
        } else if (receiverConfig.protocol == DataFormat.RTCM_RTK) {
            format = "rtcm23";
        } else if (receiverConfig.protocol == DataFormat.RTCM_RTD) {
            diffType = "rtd";
        } else if (receiverConfig.protocol == DataFormat.NOVATELX) {
            format = "novatelx";
        } else if (receiverConfig.protocol == DataFormat.sCMRx) {
            format = "scmrx";
        } else if (receiverConfig.protocol == DataFormat.ROX || receiverConfig.protocol == DataFormat.CMRPlus
                || receiverConfig.protocol == DataFormat.RTCM32) {
            // 这些格式不填写格式字段
        }
        // The fifth field is the receiver elevation mask printed with three decimals, so a mask of
        // 10 becomes "10.000". The fourth field is always 1.
        double portValue = receiverConfig.elevationMask;
        // Example: mode Single, protocol RTCM3, mask 10, site "b01" and antenna height 1.5 give
        // "#sic,,set,gnss.base,single|rtk|rtcm30|1|10.000|b01|1.500|".
        String setBase = Formats.format(Locale.CHINESE, "#sic,,set,gnss.base,%s|%s|%s|%d|%.3f|%s|%.3f|", startMode, diffType, format,
                1, portValue, stationId, baseSettings.antennaHeight);
        // The reply uses the same fields, gets ",OK" appended and is then uppercased as a whole.
        // So the example expects "SIC,,SET,GNSS.BASE,SINGLE|RTK|RTCM30|1|10.000|B01|1.500|,OK",
        // with the site id in capitals.
        String expectedReplyBase = (Formats.format(Locale.CHINESE, "SIC,,SET,GNSS.BASE,%s|%s|%s|%d|%.3f|%s|%.3f|", startMode, diffType, format,
                1, portValue, stationId, baseSettings.antennaHeight) + ",OK").toUpperCase();
        ConfigCommand command2 = new ConfigCommand();
        command2.command = setBase;
        command2.expectedReply = expectedReplyBase;
        command2.retryCount = 3;
        command2.timeoutSeconds = 9;
        command2.title = AppHelper.getResString(R.string.command_function_set_base_start);
        items.add(command2);
        ConfigCommand command3 = new ConfigCommand();
        // Latitude and longitude carry ten decimals and altitude three, so a latitude of 30.5 is
        // sent as "30.5000000000". Only this command gets CRLF appended, on the line below.
        String startBase = Formats.format(Locale.CHINESE, "#sic,,set,device.startbase,%s|%s|%s", latitude, longitude, altitude);
        String expectedReplyStartBase = Formats.format(Locale.CHINESE, "SIC,,SET,DEVICE.STARTBASE,%s|%s|%s,OK", latitude, longitude, altitude);
        command3.command = startBase + "\r\n";
        command3.expectedReply = expectedReplyStartBase;
        command3.retryCount = 3;
        command3.timeoutSeconds = 9;
        command3.title = AppHelper.getResString(R.string.command_function_set_base_start);
        items.add(command3);
        // This appends a query for the link stored in ReceiverProtocol, followed by the reset
        // pair. That pair is how the base sequence ends, since buildResetCommands is not called
        // here directly.
        buildStatusCommand(false);
        return items;
    }

    /**
     * 生成流动站模式命令
     * <pre>
     * 设置为流动模式
     * #sic,,set,device.sys_mode,rover
     * 设置流动站卫星截止角角度
     * #sic,,set,gnss.rover.cutangle,OBSERVANGLE
     * </pre>
     *
     * @param receiverConfig receiverConfig GPS接收机设置参数
     * @param deviceConfig   deviceConfig GPS移动端连接配置参数
     * @param connectionArgs 未使用
     * @return 生成的配置命令列表
     */
    @Override
    public ArrayList<ConfigCommand> buildRoverModeCommand(ReceiverConfig receiverConfig, DeviceConfig deviceConfig, ConnectionArgs connectionArgs) {
        items.clear();
        // The mode switch is skipped when ReceiverProtocol already records Rover as the working
        // mode. A rover that is reconfigured then gets only data-link, cut-angle and reset
        // commands.
        if (ReceiverProtocol.getInstance().settings.workingMode != ReceiverRole.Rover) {
            ConfigCommand command1 = new ConfigCommand();
            command1.command = "#sic,,set,device.sys_mode,rover";
            command1.expectedReply = "SIC,,SET,DEVICE.SYS_MODE,ROVER,OK";
            command1.retryCount = 3;
            command1.timeoutSeconds = 9;
            command1.title = AppHelper.getResString(R.string.command_function_set_rover_mode);
            items.add(command1);
        }
        if (deviceConfig.type == NetworkKind.Network) {
            // This changes the caller's object, just as the base builder does.
            deviceConfig.connection.type = NtripType.Ntrip;
        }
        // Forwarding off leaves the first two network fields empty and sends the "||OFF" flag
        // tail. The cut-angle command is then appended after the link commands.
        buildDataLinkCommand(deviceConfig, false, false);
        getCutAngleCommands(receiverConfig, false, false);

        buildResetCommands();

        return items;
    }


    /**
     * Appends one command that sets the rover cut-off angle from elevationMask, and clears the
     * list first when reset is true. A mask of 15 gives "#sic,,set,gnss.rover.cutangle,15", the
     * reply "SIC,,SET,GNSS.ROVER.CUTANGLE,15,OK" and a title ending in " [15]".
     */
    public ArrayList<ConfigCommand> getCutAngleCommands(ReceiverConfig receiverConfig, boolean reset, boolean flag1) {
        if (reset) items.clear();
        ConfigCommand command5 = new ConfigCommand();
        command5.command = Formats.format(Locale.CHINESE, "#sic,,set,gnss.rover.cutangle,%d", receiverConfig.elevationMask);//gnss.rover.cutangle
        command5.expectedReply = Formats.format(Locale.CHINESE, "SIC,,SET,GNSS.ROVER.CUTANGLE,%d,OK", receiverConfig.elevationMask);
        command5.retryCount = 3;
        command5.timeoutSeconds = 9;
        command5.title = AppHelper.getResString(R.string.command_function_set_cut_off_angle);
        command5.title += Formats.format(Locale.CHINESE, " [%d]", receiverConfig.elevationMask);
        items.add(command5);
        return items;
    }

    /**
     * 按数据链类型生成数据链设置命令
     * #sic,,set,device.cur_datalink, CHANNEL;
     * #sic,,set,network.allpara, ...
     *
     * @param deviceConfig        数据链配置参数
     * @param initOutputs         是否清空已有命令并在末尾追加查询命令
     * @param enableBufferService 网络参数中是否填写转发参数
     * @return 生成的命令
     */
    @Override
    public ArrayList<ConfigCommand> buildDataLinkCommand(DeviceConfig deviceConfig, boolean initOutputs, boolean enableBufferService) {

        // Without initOutputs, the link commands are appended to the caller's sequence and no
        // reset pair is added at the end.
        if (initOutputs) items.clear();
        boolean uhf = false;
        boolean bt = false;
        boolean eet = false;
        boolean dataWedge = false;
        // None, UHF and any kind not listed select UHF. Network selects the network link,
        // ExtendSerialPort the ext link and ExtendSource Bluetooth. DUAL selects UHF, network and
        // ext. Whatever is selected is appended in the fixed order UHF, network, ext, Bluetooth.
        if (deviceConfig.type == NetworkKind.None) {
            uhf = true;
        } else if (deviceConfig.type == NetworkKind.UHF) {
            uhf = true;
        } else if (deviceConfig.type == NetworkKind.Network) {
            bt = true;
        } else if (deviceConfig.type == NetworkKind.ExtendSerialPort) {
            eet = true;
        } else if (deviceConfig.type == NetworkKind.ExtendSource) {
            dataWedge = true;
        } else if (deviceConfig.type == NetworkKind.DUAL) {
            bt = true;
            uhf = true;
            eet = true;
        }
        else {
            uhf = true;
        }
        if (uhf)
            getUhfCommands(deviceConfig.radio, false);
        if (bt) {
            ConfigCommand command1 = new ConfigCommand();
            // The switch to the network link is skipped when ReceiverProtocol already records
            // Network as the current link. Otherwise the switch gets 10 tries of 30 s.
            if (ReceiverProtocol.getInstance().settings.dataLink.type != NetworkKind.Network) {
                command1.command = "#sic,,set,device.cur_datalink,network";
                command1.expectedReply = "SIC,,SET,DEVICE.CUR_DATALINK,NETWORK,OK";
                command1.retryCount = 10;
                command1.timeoutSeconds = 30;
                command1.title = AppHelper.getResString(R.string.command_function_set_cur_dataLink_network);
                items.add(command1);
            }
            ConfigCommand command2 = new ConfigCommand();
            // MODENTRIP is the default, and PPP is the only type that changes it to MODESOUTH.
            String mode = "MODENTRIP";
            if (deviceConfig.connection.type == NtripType.PPP)
                mode = "MODESOUTH";
            String param = "";
            // Both branches build 19 pipe-separated fields, and field 10 is "mountPoint:username".
            // With forwarding enabled, the first two fields carry the mount point and fields 15 to 17
            // are OFF|ON|OFF. Without it, they are empty and the receiver gets "||OFF".
            if (enableBufferService)
                param = Formats.format(Locale.CHINESE, "%s|%s|%s|%s|%s|%s|%s|%d|%s|%s:%s|%s|%s|%s|%s|%s|%s|%s|%s",
                        deviceConfig.connection.network.mountPoint, deviceConfig.connection.network.mountPoint, "", "",
                        "MODEGPRS", mode, deviceConfig.connection.network.address.host, deviceConfig.connection.network.address.port,
                        deviceConfig.connection.network.mountPoint,
                        deviceConfig.connection.network.account.user,
                        deviceConfig.connection.network.account.password,
                        deviceConfig.connection.apn.apnName, deviceConfig.connection.apn.username, deviceConfig.connection.apn.password, "OFF", "ON", "OFF", "", "");
            else
                param = Formats.format(Locale.CHINESE, "%s|%s|%s|%s|%s|%s|%s|%d|%s|%s:%s|%s|%s|%s|%s|%s|%s|%s|%s",
                        "", "", "", "",
                        "MODEGPRS", mode, deviceConfig.connection.network.address.host, deviceConfig.connection.network.address.port,
                        deviceConfig.connection.network.mountPoint,
                        deviceConfig.connection.network.account.user,deviceConfig.connection.network.account.password,
                        deviceConfig.connection.apn.apnName, deviceConfig.connection.apn.username, deviceConfig.connection.apn.password, "", "", "OFF", "", "");
            // The command ends with CRLF, but the reply omits it and is uppercased. So the host,
            // mount point, user, password and APN values are expected back in capitals.
            String cmd = Formats.format(Locale.CHINESE, "#sic,,set,network.allpara,%s\r\n", param);
            command2.command = cmd;
            command2.expectedReply = Formats.format(Locale.CHINESE, "SIC,,SET,NETWORK.ALLPARA,%s,OK", param);
            command2.expectedReply = command2.expectedReply.toUpperCase();
            // The parameter write gets 15 tries of 45 s, and the network init after it gets 60
            // tries of 180 s. These are far longer than the 3 tries of 9 s used for local
            // settings.
            command2.retryCount = 15;
            command2.timeoutSeconds = 45;
            command2.title = AppHelper.getResString(R.string.command_function_set_datalink_network_parmater);
            items.add(command2);

            // In this branch, network.init is always appended right after the parameter write.
            ConfigCommand command3 = new ConfigCommand();
            command3.command = "#sic,,set,network.init";
            command3.expectedReply = "SIC,,SET,NETWORK.INIT,OK";
            command3.retryCount = 60;
            command3.timeoutSeconds = 180;
            command3.title = AppHelper.getResString(R.string.command_function_set_reconnect_network);
            items.add(command3);
        }

        if (eet) {
            getExtDataLinkCommands(deviceConfig.baud, false);
        }

        if (dataWedge) {
            buildBluetoothDataLinkCommand(false);
        }

        // The trailing reset pair is added only when the caller asked for a fresh list. Composite
        // builders therefore append their own closing queries.
        if (initOutputs) {
            buildResetCommands();
        }

        return items;
    }

    /**
     * Appends two commands: a switch of the current link to UHF, then a radio channel setting.
     * Channel 3 gives "#sic,,set,radio.cur_channel,3" and a title ending in " [3]".
     */
    public ArrayList<ConfigCommand> getUhfCommands(DisplaySettings display, boolean flag) {
        if (flag) items.clear();
        ConfigCommand command1 = new ConfigCommand();
        command1.command = "#sic,,set,device.cur_datalink,uhf";
        command1.expectedReply = "SIC,,SET,DEVICE.CUR_DATALINK,UHF,OK";
        command1.retryCount = 3;
        command1.timeoutSeconds = 9;
        command1.title = AppHelper.getResString(R.string.command_function_set_cur_dataLink_uhf);
        items.add(command1);
        ConfigCommand command = new ConfigCommand();
        command.command = Formats.format(Locale.CHINESE, "#sic,,set,radio.cur_channel,%d", display.channel);
        command.expectedReply = Formats.format(Locale.CHINESE, "SIC,,SET,RADIO.CUR_CHANNEL,%d,OK", display.channel);
        command.retryCount = 3;
        command.timeoutSeconds = 9;
        command.title = AppHelper.getResString(R.string.command_function_set_radio_channel);
        command.title += Formats.format(" [%d]", display.channel);
        items.add(command);
        return items;
    }

    /**
     * Returns the shared list as it stands without adding any command.
     */
    @Override
    public ArrayList<ConfigCommand> buildRadioCommand(DisplaySettings displaySettings, boolean flag) {
        return items;
    }

    @Override
    public ArrayList<ConfigCommand> buildNetworkCommand(ConnectionConfig connectionConfig, boolean flag, boolean enableDataService) {
        return items;
    }

    /**
     * Appends a single command that switches the current data link to ext.
     */
    public ArrayList<ConfigCommand> getExtDataLinkCommands(BaudConfig baudRate, boolean flag) {
        if (flag) items.clear();
        ConfigCommand command = new ConfigCommand();
        command.command = "#sic,,set,device.cur_datalink,ext";
        command.expectedReply = "SIC,,SET,DEVICE.CUR_DATALINK,EXT,OK";
        command.retryCount = 3;
        command.timeoutSeconds = 9;
        command.title = AppHelper.getResString(R.string.command_function_set_cur_datalink_ext);
        items.add(command);
        return items;
    }

    @Override
    public ArrayList<ConfigCommand> buildBluetoothDataLinkCommand(boolean flag) {
        if (flag) items.clear();
        ConfigCommand command = new ConfigCommand();
        command.command = "#sic,,set,device.cur_datalink,blue";
        command.expectedReply = "SIC,,SET,DEVICE.CUR_DATALINK,BLUE,OK";
        command.retryCount = 3;
        command.timeoutSeconds = 9;
        command.title = AppHelper.getResString(R.string.command_function_set_cur_dataLink_blue);
        items.add(command);
        return items;
    }


    @Override
    public ArrayList<ConfigCommand> buildNtripCommand(NetworkConfig networkConfig) {
        return items;
    }

    @Override
    public ArrayList<ConfigCommand> buildNtripCommandWithOptions(NetworkConfig config, NtripAccount pppAccount) {
        // This always clears the list and always uses MODENTRIP, unlike buildDataLinkCommand, which
        // may pick MODESOUTH. It uses the short 3 tries of 9 s for both setup steps.
        items.clear();
            ConfigCommand command1 = new ConfigCommand();
            command1.command = "#sic,,set,device.cur_datalink,network";
            command1.expectedReply = "SIC,,SET,DEVICE.CUR_DATALINK,NETWORK,OK";
            command1.retryCount = 3;
            command1.timeoutSeconds = 9;
            command1.title = AppHelper.getResString(R.string.command_function_set_cur_dataLink_network);
            items.add(command1);
            ConfigCommand command2 = new ConfigCommand();
            // The layout is the same 19-field one used by buildDataLinkCommand when forwarding is
            // off. The PPP account supplies fields 12 to 14.
            String param = Formats.format(Locale.CHINESE, "%s|%s|%s|%s|%s|%s|%s|%d|%s|%s:%s|%s|%s|%s|%s|%s|%s|%s|%s",
                    "", "", "", "",
                    "MODEGPRS", "MODENTRIP", config.address.host, config.address.port,
                    config.mountPoint,
                    config.account.user, config.account.password,
                    pppAccount.apnName, pppAccount.username,pppAccount.password, "", "", "OFF", "", "");
            String cmd = Formats.format(Locale.CHINESE, "#sic,,set,network.allpara,%s\r\n", param);
            command2.command = cmd;
            command2.expectedReply = Formats.format(Locale.CHINESE, "SIC,,SET,NETWORK.ALLPARA,%s,OK", param);
            command2.expectedReply = command2.expectedReply.toUpperCase();
            command2.retryCount = 3;
            command2.timeoutSeconds = 9;
            command2.title = AppHelper.getResString(R.string.command_function_set_datalink_network_parmater);
            items.add(command2);

            // The reply is matched against ENDSOURCETABLE, the line an NTRIP caster puts at the
            // end of its source table. It gets the long budget of 60 tries of 180 s.
            ConfigCommand command5 = new ConfigCommand();
            command5.command = Formats.format(Locale.CHINESE, "#sic,,get,network.sourcetable\r\n");
            command5.expectedReply = "ENDSOURCETABLE";
            command5.expectedReply = command5.expectedReply.toUpperCase();
            command5.retryCount = 60;
            command5.timeoutSeconds = 180;
            command5.title = AppHelper.getResString(R.string.command_function_set_start_get_mount_point);
            items.add(command5);
        return items;
    }

    @Override
    public ArrayList<ConfigCommand> buildSensorCommand(String param, boolean flag) {
        if (flag) items.clear();
        ConfigCommand command1 = new ConfigCommand();
        command1.command = "SET,SENSOR.DISABLE";
        command1.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", command1.command);
        command1.retryCount = 10;
        command1.timeoutSeconds = 30;
        command1.title = AppHelper.getResString(R.string.prompt_function_sensor_disable);
        items.add(command1);

        ConfigCommand command2 = new ConfigCommand();
        command2.command = Formats.format(Locale.CHINESE, "SET,SENSOR.PARAMETER,%s", param);
        command2.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", command2.command);
        command2.retryCount = 10;
        command2.timeoutSeconds = 30;
        command2.title = AppHelper.getResString(R.string.prompt_function_sensor_setting);
        items.add(command2);

        ConfigCommand command3 = new ConfigCommand();
        command3.command = "SET,SENSOR.ENABLE";
        command3.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", command3.command);
        command3.retryCount = 5;
        command3.timeoutSeconds = 20;
        command3.title = AppHelper.getResString(R.string.prompt_function_sensor_enable);
        items.add(command3);
        return items;
    }

    @Override
    public ArrayList<ConfigCommand> buildStringCommand(String param) {
        // Always starts from an empty list, then appends the registration command with param
        // followed by an expiry-date query. The registration reply echoes the command inside
        // "@GNSS,...,OK".
        items.clear();
        ConfigCommand command1 = new ConfigCommand();
        command1.command = Formats.format(Locale.CHINESE, "SET,DEVICE.REGI,%s", param);
        command1.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", command1.command);
        command1.retryCount = 3;
        command1.timeoutSeconds = 9;
        command1.title = AppHelper.getResString(R.string.title_instrument_register);
        items.add(command1);

        ConfigCommand command2 = new ConfigCommand();
        command2.command = "GET,DEVICE.EXPIRE_DATE";
        command2.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", command1.command);
        command2.retryCount = 3;
        command2.timeoutSeconds = 9;
        command2.title = AppHelper.getResString(R.string.command_function_get_registration);
        items.add(command2);

        return items;
    }


    @Override
    public ArrayList<ConfigCommand> buildWifiCommand(boolean flag, String ssid, String password, String mode) {
        return items;
    }

    @Override
    public ArrayList<ConfigCommand> buildNoDataLinkCommand(boolean flag) {
        return items;
    }

    @Override
    public ArrayList<ConfigCommand> buildWifiScanCommand(boolean flag, String command) {
        return items;
    }

    @Override
    public ArrayList<ConfigCommand> buildInitCommands() {
        return null;
    }

    @Override
    public ArrayList<ConfigCommand> buildResetCommands() {
        ConfigCommand command0 = new ConfigCommand();
        command0.command = "#sic,,log,gpxxx\r\n";
        command0.expectedReply ="GPXXX";
        command0.retryCount = 3;
        command0.timeoutSeconds = 9;
        command0.title = AppHelper.getResString(R.string.command_function_set_getall_output);
        items.add(command0);

        ConfigCommand command1 = new ConfigCommand();
        command1.command = "#sic,,get,device.cur_datalink";
        command1.expectedReply ="@SIC,,GET,DEVICE.CUR_DATALINK,OK,";
        command1.retryCount = 3;
        command1.timeoutSeconds = 9;
        command1.title = AppHelper.getResString(R.string.command_function_get_data_link);
        items.add(command1);

        return items;
    }

    @Override
    public ArrayList<ConfigCommand> buildStatusCommand(boolean initOutputs) {
        if (initOutputs) items.clear();
        if (ReceiverProtocol.getInstance().settings.dataLink.type == NetworkKind.UHF) {
            ConfigCommand command = new ConfigCommand();
            command.command = "#sic,,get,radio.cur_channel\r\n";
            command.expectedReply ="SIC,,GET,RADIO.CUR_CHANNEL,OK,";
            command.retryCount = 3;
            command.timeoutSeconds = 9;
            command.title = AppHelper.getResString(R.string.command_function_get_datalink_radio_channel);
            items.add(command);
        }
        else if (ReceiverProtocol.getInstance().settings.dataLink.type == NetworkKind.Network) {
            ConfigCommand command = new ConfigCommand();
            command.command = "#sic,,get,network.allpara\r\n";
            command.expectedReply ="SIC,,GET,NETWORK.ALLPARA,OK,";
            command.retryCount = 3;
            command.timeoutSeconds = 9;
            command.title = AppHelper.getResString(R.string.command_function_get_datalink_netWork_parmater);
            items.add(command);
        }
        buildResetCommands();
        return items;
    }

    @Override
    public ArrayList<ConfigCommand> buildTcpPasswordCommand(boolean flag, String command) {
        return items;
    }

    @Override
    public ArrayList<ConfigCommand> buildRemoteUploadCommand(boolean flag, PppConfig pppConfig) {
        return items;
    }
}
