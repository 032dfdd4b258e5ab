/*
 * Builds batches of text commands that configure a GNSS receiver; most of them count as done when
 * the receiver echoes "@GNSS,<command>,OK". Builders add ConfigCommand entries, each with command
 * text, expected reply, retries, timeout and a localized title, to one shared items list and
 * return that same list, so a later call that clears or appends changes what an earlier caller
 * holds. The static, base and rover builders clear the list, then call the GNSS, datalink,
 * network, radio, APN and L-band helpers with their clear flags off so those helpers append in
 * order, and they end with GETALL. Capability flags on ReceiverProtocol decide which optional
 * commands are queued.
 */
package com.bratania.device.data;

import com.bratania.base.AppHelper;
import com.bratania.format.Formats;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.RtkConfig;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.config.BaseSettings;
import com.bratania.device.config.BaudConfig;
import com.bratania.device.config.ConnectionArgs;
import com.bratania.device.config.ConnectionConfig;
import com.bratania.device.config.DataFormat;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.DisplaySettings;
import com.bratania.device.config.AccuracyLevel;
import com.bratania.device.config.NetworkConfig;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.NetworkMode;
import com.bratania.device.config.NtripAccount;
import com.bratania.device.config.NtripType;
import com.bratania.device.config.PppConfig;
import com.bratania.device.config.ReceiverConfig;
import com.bratania.device.config.SurveySettings;
import com.bratania.device.fragment.GpsDetailFragment;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Every builder here reads and writes the same items list. A helper called with its clear flag
 * false, or called from another builder, appends after whatever is already queued, so the order in
 * which helpers are called is the order of commands in the batch. Builders that clear discard
 * everything queued earlier, including work a caller has not yet run.
 */
public class GeoCommandSet extends CommandFactory {
    /**
     * Returns a constant and touches no state. Callers that choose a command set by CommandType
     * get this class for TYPE_COMMAND_GEO.
     */
    @Override
    public CommandType getType() {
        return CommandType.TYPE_COMMAND_GEO;
    }


    // 设置TCP连接验证密码
    @Override
    public ArrayList<BaseCommand> buildTcpPasswordCommand(boolean clearFirst, String param) {
        // clearFirst true starts a new batch. False appends the password command to whatever is
        // already pending.
        if (clearFirst)
            items.clear();

        ConfigCommand command;

        command = new ConfigCommand();
        // param is inserted as given after VERIFYPASSWD. For example, a param of 1234 gives the
        // command "SET,DEVICE.TCPLINK.VERIFYPASSWD,1234", and the line below expects
        // "@GNSS,SET,DEVICE.TCPLINK.VERIFYPASSWD,1234,OK".
        command.command = Formats.format(Locale.CHINESE, "SET,DEVICE.TCPLINK.VERIFYPASSWD,%s", param);
        // The expected reply is built from the final command text. Any change to the command after
        // this line would leave the reply matching the old text.
        command.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", command.command);
        // Three retries with a timeout of 9 is the setting used for ordinary single SET commands
        // throughout this class. GETALL, the mode switches and a few long-running requests get
        // larger values.
        command.retryCount = 3;
        command.timeoutSeconds = 9;
        // The title is a localized resource string with nothing appended, so the password never
        // shows up in progress text.
        command.title = AppHelper.getResString(R.string.command_function_set_wifi_password);
        items.add(command);

        return items;
    }


    // 提取最新配置
    @Override
    public ArrayList<BaseCommand> buildQuerySettingsCommand(boolean clearFirst) {
        // clearFirst true starts a new batch. False appends GETALL to the pending commands.
        if (clearFirst)
            items.clear();

        ConfigCommand command2 = new ConfigCommand();
        // GETALL carries its own line ending inside the command text, while the SET commands in
        // this class carry none.
        command2.command = Formats.format(Locale.CHINESE, "GETALL\r\n");
        command2.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,GET,BLUETOOTH.MODEL");
        // Five retries are used for every GETALL in this class, more than the three used for plain
        // SET commands.
        command2.retryCount = 5;
        command2.timeoutSeconds = 9;
        command2.title = AppHelper.getResString(R.string.command_function_set_getall_output);
        items.add(command2);

        return items;
    }


    // --------------------- 静态碎部 ----------------------

    // 静态碎部设置
    @Override
    public ArrayList<BaseCommand> buildStaticModeCommand(SurveySettings survey, ConnectionArgs inGnss) {

        // The static survey always starts a fresh batch. Nothing queued before this call survives,
        // whatever clear flag an earlier builder used.
        items.clear();

        // 设置静态模式
        ConfigCommand aqCommand = new ConfigCommand();
        // The mode switch is queued first and gets five retries. The recording parameters that
        // follow are therefore sent only after STATIC mode has been requested.
        aqCommand.command = "SET,DEVICE.SYS_MODE,STATIC";
        aqCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", aqCommand.command);
        aqCommand.retryCount = 5;
        aqCommand.timeoutSeconds = 9;
        aqCommand.title = AppHelper.getResString(R.string.command_function_set_static_mode_output);
        items.add(aqCommand);

        // 设置截至角
        aqCommand = new ConfigCommand();
        // cutAngle is formatted with %d, so it must be an integral value. A cut angle of 10 gives
        // "SET,DEVICE.RECORD.CUTANGLE,10" and a title ending " [10]".
        aqCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.RECORD.CUTANGLE,%d", survey.cutAngle);
        aqCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", aqCommand.command);
        aqCommand.retryCount = 3;
        aqCommand.timeoutSeconds = 9;
        aqCommand.title = AppHelper.getResString(R.string.command_function_set_cut_off_angle);
        // Titles in this class append the sent value in square brackets after the localized label,
        // so progress text shows what was configured.
        aqCommand.title += Formats.format(Locale.CHINESE, " [%d]", survey.cutAngle);
        items.add(aqCommand);

        // 设置PDOP阈值
        aqCommand = new ConfigCommand();
        // The PDOP threshold is rounded to two decimals in both the command and the title. The OK
        // reply that is expected echoes that rounded text, so 3.456 is sent and matched as 3.46.
        aqCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.RECORD.PDOP_THRESHOLD,%.2f", survey.pdopThreshold);
        aqCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", aqCommand.command);
        aqCommand.retryCount = 3;
        aqCommand.timeoutSeconds = 9;
        aqCommand.title = AppHelper.getResString(R.string.command_function_set_pdop_limit);
        aqCommand.title += Formats.format(Locale.CHINESE, " [%.2f]", survey.pdopThreshold);
        items.add(aqCommand);

        // 设置点名字
        aqCommand = new ConfigCommand();
        // The point name goes into the command unchanged, so the expected reply must echo it
        // exactly, including any spaces or case.
        aqCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.RECORD.POINTNAME,%s", survey.pointName);
        aqCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", aqCommand.command);
        aqCommand.retryCount = 3;
        aqCommand.timeoutSeconds = 9;
        aqCommand.title = AppHelper.getResString(R.string.command_function_set_point_name);
        aqCommand.title += Formats.format(Locale.CHINESE, " [%s]", survey.pointName);
        items.add(aqCommand);

        // ANT_MEASURE is sent three ways in a row: first with the bare value 4, then ANT_HEIGHT,
        // then ANT_MEASURE again with 4 and the height joined by "|". All three are queued in that
        // order.
        aqCommand = new ConfigCommand();
        aqCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.ANT_MEASURE,%d", 4);
        aqCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", aqCommand.command);
        aqCommand.retryCount = 3;
        aqCommand.timeoutSeconds = 9;
        aqCommand.title = AppHelper.getResString(R.string.command_function_set_ant_height);
        items.add(aqCommand);

        // 设置天线高
        double hight = survey.heightSettings.getCorrectedHeight();
        // The height used below comes from getCorrectedHeight(). It is multiplied by 1000 and cast
        // to int, which truncates toward zero, so 1.2345 goes out as 1234 and 1.6 as 1600.
        aqCommand = new ConfigCommand();
        aqCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.ANT_HEIGHT,%d", (int) (hight * 1000));
        aqCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", aqCommand.command);
        aqCommand.retryCount = 3;
        aqCommand.timeoutSeconds = 9;
        aqCommand.title = AppHelper.getResString(R.string.command_function_set_ant_height);
        // The title shows the corrected height in metres at three decimals. The command carries
        // the truncated integer computed from it.
        aqCommand.title += Formats.format(Locale.CHINESE, " [%.3fm]", hight);
        items.add(aqCommand);

        aqCommand = new ConfigCommand();
        // The combined value uses the same truncated integer as ANT_HEIGHT. Its title, though,
        // shows heightSettings.getHeight() rather than the corrected height, so the title and the
        // sent number differ whenever the correction changes the height.
        aqCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.ANT_MEASURE,4|%d", (int) (hight * 1000));
        aqCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", aqCommand.command);
        aqCommand.retryCount = 3;
        aqCommand.timeoutSeconds = 9;
        aqCommand.title = AppHelper.getResString(R.string.command_function_set_ant_measure);
        // This title uses getHeight(), not the corrected height sent in the command above.
        aqCommand.title += Formats.format(Locale.CHINESE, " [%.3fm]", survey.heightSettings.getHeight());
        items.add(aqCommand);

        // 设置记录间隔
        String interval;
        // survey.sampleInterval is read in milliseconds. Values strictly between 10 and 1000 become a
        // rate: 200 gives "5Hz", 300 gives "3Hz" by integer division, and 11 gives "90Hz". Values
        // above 1000 become whole seconds: 5000 gives "5S", 1500 gives "1S". Exactly 1000,
        // anything at or below 10, zero or negative all fall to "1Hz", so the division never sees
        // zero.
        if (survey.sampleInterval < 1000 && survey.sampleInterval > 10)
            interval = Formats.format(Locale.CHINESE, "%dHz", 1000 / survey.sampleInterval);
        else if (survey.sampleInterval > 1000)
            interval = Formats.format(Locale.CHINESE, "%dS", survey.sampleInterval / 1000);
        else
            interval = "1Hz";

        aqCommand = new ConfigCommand();
        // The interval text chosen above is sent as is, for example
        // "SET,DEVICE.RECORD.INTERVAL,5Hz" for 200, and is repeated in the title.
        aqCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.RECORD.INTERVAL,%s", interval);
        aqCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", aqCommand.command);
        aqCommand.retryCount = 3;
        aqCommand.timeoutSeconds = 9;
        aqCommand.title = AppHelper.getResString(R.string.command_function_set_record_interval);
        aqCommand.title += Formats.format(Locale.CHINESE, " [%s]", interval);
        items.add(aqCommand);

        // 设置自动记录 if enabled
        if (survey.autoRecord) {
            // Both branches set AUTO_REC explicitly, so the receiver is always told YES or NO
            // rather than keeping a prior value.
            aqCommand = new ConfigCommand();
            aqCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.RECORD.AUTO_REC,%s", "YES");
            aqCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", aqCommand.command);
            aqCommand.retryCount = 3;
            aqCommand.timeoutSeconds = 9;
            aqCommand.title = AppHelper.getResString(R.string.command_function_set_auto_record);
            aqCommand.title += Formats.format(Locale.CHINESE, " [%s]", "YES");
            items.add(aqCommand);
        } else {
            // Only this NO branch also queues STARTRECORD. Turning auto-record off therefore still
            // starts a recording within this batch, right after AUTO_REC,NO.
            aqCommand = new ConfigCommand();
            aqCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.RECORD.AUTO_REC,%s", "NO");
            aqCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", aqCommand.command);
            aqCommand.retryCount = 3;
            aqCommand.timeoutSeconds = 9;
            aqCommand.title = AppHelper.getResString(R.string.command_function_set_auto_record);
            aqCommand.title += Formats.format(Locale.CHINESE, " [%s]", "NO");
            items.add(aqCommand);

            // STARTRECORD has no value after the key. Its expected reply is
            // "@GNSS,SET,DEVICE.RECORD.STARTRECORD,OK".
            aqCommand = new ConfigCommand();
            aqCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.RECORD.STARTRECORD");
            aqCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", aqCommand.command);
            aqCommand.retryCount = 3;
            aqCommand.timeoutSeconds = 9;
            aqCommand.title = AppHelper.getResString(R.string.command_function_set_start_record);
            items.add(aqCommand);
        }

        // 设置GNSS参数
        getGnssSystemCommands(inGnss, false);

        // The GNSS system switches queued just above sit between the recording commands and this
        // closing GETALL, because getGnssSystemCommands is called with verify false and appends.
        aqCommand = new ConfigCommand();
        // GETALL includes "\r\n" in its text, so its expected reply is a fixed line from the
        // configuration dump rather than an OK echo. This method and buildQuerySettingsCommand wait for
        // the BLUETOOTH.MODEL line. The WiFi, toggle and reset builders wait for
        // DEVICE.CUR_DATALINK instead.
        aqCommand.command = Formats.format(Locale.CHINESE, "GETALL\r\n");
        aqCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,GET,BLUETOOTH.MODEL");
        aqCommand.retryCount = 5;
        aqCommand.timeoutSeconds = 9;
        aqCommand.title = AppHelper.getResString(R.string.command_function_set_getall_output);
        items.add(aqCommand);

        return items;
    }


    // 切换到基站模式
    @Override
    public ArrayList<BaseCommand> buildBaseModeCommand(BaseSettings baseSettings, ReceiverConfig ntrip, DeviceConfig deviceConfig, ConnectionArgs inGnss) {
        // The base batch is rebuilt from empty. The first entries come from
        // getRoverSettingCommands, which queues differential format, raw recording and elevation
        // mask ahead of the BASE mode switch; the differential format is included because
        // diffSetting is true.
        items.clear();

        getRoverSettingCommands(ntrip, false, true);

        // 设置模式
        ConfigCommand startBaseCommand = new ConfigCommand();
        // BASE mode gets five retries like the other mode switches. Every GPS.BASE setting below
        // is queued after it.
        startBaseCommand.command = "SET,DEVICE.SYS_MODE,BASE";
        startBaseCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", startBaseCommand.command);
        startBaseCommand.retryCount = 5;
        startBaseCommand.timeoutSeconds = 9;
        startBaseCommand.title = AppHelper.getResString(R.string.command_function_set_base_mode);
        items.add(startBaseCommand);

        // 天线
        String antenna = Formats.format(Locale.ENGLISH, "SET,DEVICE.ANT_MEASURE,%d\r\n", 4);
        // These antenna commands are written straight through DeviceConnector while the batch is
        // still being built. They are not part of the returned list, so nothing in it waits for
        // their replies, and they carry their own "\r\n" because they bypass the queue.
        DeviceConnector.getInstance().sendCommand(antenna);

        // 天线高
        double measure = AntennaConfig.getInstance().getAntennaHeight();
        // The height comes from the AntennaConfig singleton, not from baseSettings. It is scaled
        // by 1000 and truncated, so 2.0 becomes 2000.
        antenna = Formats.format(Locale.ENGLISH, "SET,DEVICE.ANT_HEIGHT,%d\r\n", (int) (measure * 1000));
        DeviceConnector.getInstance().sendCommand(antenna);

        // 设置静态基站 或/与 重复基站模式
        ConfigCommand startBaseCommand2 = new ConfigCommand();
        // Single mode sends no coordinates. Any other mode value, including a null one, takes the
        // REPEAT branch and sends the stored location.
        if (baseSettings.mode == NetworkMode.Single) {
            startBaseCommand2.command = "SET,GPS.BASE.POSITION,SINGLE";
            startBaseCommand2.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", startBaseCommand2.command);
            startBaseCommand2.retryCount = 3;
            startBaseCommand2.timeoutSeconds = 9;
            startBaseCommand2.title = AppHelper.getResString(R.string.command_function_set_base_single_mode);
            items.add(startBaseCommand2);
        } else {
            // The coordinates are sent in the order longitude, latitude, altitude, at 16, 16 and 4
            // decimals. A location of 113.5, 23.25 and 12.5 gives
            // "SET,GPS.BASE.POSITION,REPEAT,113.5000000000000000|23.2500000000000000|12.5000".
            startBaseCommand2.command = Formats.format(Locale.CHINESE, "SET,GPS.BASE.POSITION,REPEAT,%.16f|%.16f|%.4f",
                    baseSettings.location.getDLongitude(),
                    baseSettings.location.getDLatitude(),
                    baseSettings.location.getDAltitude());
            startBaseCommand2.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", startBaseCommand2.command);
            startBaseCommand2.retryCount = 3;
            startBaseCommand2.timeoutSeconds = 9;
            startBaseCommand2.title = AppHelper.getResString(R.string.command_function_set_base_repart_mode);
            // The title repeats the full-precision coordinates, so the progress text shows exactly
            // what was sent.
            startBaseCommand2.title += Formats.format(Locale.CHINESE, " [%.16f|%.16f|%.4f]",
                    baseSettings.location.getDLongitude(),
                    baseSettings.location.getDLatitude(),
                    baseSettings.location.getDAltitude());
            items.add(startBaseCommand2);
        }

        // 设置PDOP阈值
        startBaseCommand2 = new ConfigCommand();
        // The PDOP threshold is taken from baseSettings.pdopThreshold.
        startBaseCommand2.command = Formats.format(Locale.CHINESE, "SET,GPS.BASE.PDOP_THRESHOLD,%.2f", baseSettings.pdopThreshold);
        // As with the static survey, the reply to match uses the two-decimal form of the
        // threshold.
        startBaseCommand2.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", startBaseCommand2.command);
        startBaseCommand2.retryCount = 3;
        startBaseCommand2.timeoutSeconds = 9;
        startBaseCommand2.title = AppHelper.getResString(R.string.command_function_set_pdop_limit);
        startBaseCommand2.title += Formats.format(Locale.CHINESE, " [%.2f]", baseSettings.pdopThreshold);
        items.add(startBaseCommand2);

        // 设置启动基站 延迟
        startBaseCommand2 = new ConfigCommand();
        // The start delay is taken from baseSettings.delayStart.
        startBaseCommand2.command = Formats.format(Locale.CHINESE, "SET,GPS.BASE.DELAY_START,%d", baseSettings.delayStart);
        // delayStart is formatted with %d, so it must be integral. The same number appears in
        // brackets in the title.
        startBaseCommand2.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", startBaseCommand2.command);
        startBaseCommand2.retryCount = 3;
        startBaseCommand2.timeoutSeconds = 9;
        startBaseCommand2.title = AppHelper.getResString(R.string.command_function_set_base_delay_start);
        startBaseCommand2.title += Formats.format(Locale.CHINESE, " [%d]", baseSettings.delayStart);
        items.add(startBaseCommand2);

        // 设置基站ID Set, gps.base.siteid
        startBaseCommand2 = new ConfigCommand();
        // The site ID is inserted unchanged, and the expected reply must echo it exactly.
        startBaseCommand2.command = Formats.format(Locale.CHINESE, "SET,GPS.BASE.SITE_ID,%s", baseSettings.siteId);
        startBaseCommand2.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", startBaseCommand2.command);
        startBaseCommand2.retryCount = 3;
        startBaseCommand2.timeoutSeconds = 9;
        startBaseCommand2.title = AppHelper.getResString(R.string.command_function_set_base_id);
        startBaseCommand2.title += Formats.format(Locale.CHINESE, " [%s]", baseSettings.siteId);
        items.add(startBaseCommand2);

        // 设置自动启动基站
        String outputMode;
        // autoStart maps to the text YES or NO.
        if (baseSettings.autoStart) outputMode = "YES";
        else outputMode = "NO";

        startBaseCommand2 = new ConfigCommand();
        startBaseCommand2.command = Formats.format(Locale.CHINESE, "SET,GPS.BASE.AUTO_BASE,%s", outputMode);
        startBaseCommand2.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", startBaseCommand2.command);
        startBaseCommand2.retryCount = 3;
        startBaseCommand2.timeoutSeconds = 9;
        startBaseCommand2.title = AppHelper.getResString(R.string.command_function_set_base_auto_start);
        startBaseCommand2.title += Formats.format(Locale.CHINESE, " [%s]", outputMode);
        items.add(startBaseCommand2);

        startBaseCommand2 = new ConfigCommand();
        // STARTBASE comes after position, PDOP, start delay, site ID and auto-start, so every base
        // parameter is queued ahead of the start request.
        startBaseCommand2.command = Formats.format(Locale.CHINESE, "SET,DEVICE.STARTBASE");
        startBaseCommand2.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", startBaseCommand2.command);
        startBaseCommand2.retryCount = 3;
        startBaseCommand2.timeoutSeconds = 9;
        startBaseCommand2.title = AppHelper.getResString(R.string.command_function_set_base_start);
        items.add(startBaseCommand2);

        ConfigCommand rtkComand = new ConfigCommand();
        // The RTK status query follows the start request. It is the same query that closes
        // buildInitCommands.
        rtkComand.command = Formats.format(Locale.CHINESE, "GET,DEVICE.RTK.STATUS");
        // Success for this query is the literal reply "NAK" rather than an echo of the command.
        // This differs from every SET in the batch.
        rtkComand.expectedReply = "NAK";
        rtkComand.retryCount = 3;
        rtkComand.timeoutSeconds = 9;
        rtkComand.title = AppHelper.getResString(R.string.command_function_get_rtk_state);
        items.add(rtkComand);

        // The datalink is set up after the base is started. clearFirst false means nothing is
        // cleared and no GETALL is added. loadRover true skips the L-band, ARTK and fixed-life
        // block and the relay settings, and sends a PPP connection as TCP_CLIENT.
        buildDataLinkCommand(deviceConfig, false, true);
        // GNSS switches come after the datalink settings and before the L-band and fixed-life
        // commands below.
        getGnssSystemCommands(inGnss, false);

        // 取消LBAND
        if (ReceiverProtocol.getInstance().supportsLband()) {
            // LBAND.ENABLE,NO is queued only when supportsLband() holds. outputMode is reassigned here
            // and then reused in the record-interval title below.
            rtkComand = new ConfigCommand();
            // Setting LBAND.ENABLE to NO here is needed because buildDataLinkCommand, called with
            // loadRover true, adds no L-band commands for a base.
            rtkComand.command = Formats.format(Locale.CHINESE, "SET,LBAND.ENABLE,%s", "NO");
            rtkComand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", rtkComand.command);
            rtkComand.retryCount = 3;
            rtkComand.timeoutSeconds = 9;
            rtkComand.title = AppHelper.getResString(R.string.command_function_set_used_lband);
            rtkComand.title += Formats.format(" [%s]", "NO");
            items.add(rtkComand);
            outputMode = "NO";
        }

        // 取消固定解生命周期
        rtkComand = new ConfigCommand();
        // The fix timeout is always 30 for a base, whatever dc.useFixedLife holds.
        rtkComand.command = "set,gps.rtktimeout,30";
        // This lower-case command text is echoed back in lower case in the expected reply.
        rtkComand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", rtkComand.command);
        rtkComand.retryCount = 3;
        rtkComand.timeoutSeconds = 9;
        rtkComand.title = AppHelper.getResString(R.string.command_function_set_fxed_life);
        rtkComand.title += Formats.format(" [%s]", "NO");
        items.add(rtkComand);

        // 基站观测
        rtkComand = new ConfigCommand();
        // Base observations are recorded at a fixed 1Hz, whatever interval the survey settings
        // hold.
        rtkComand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.RECORD.INTERVAL,%s", "1Hz");
        rtkComand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", rtkComand.command);
        rtkComand.retryCount = 3;
        rtkComand.timeoutSeconds = 9;
        rtkComand.title = AppHelper.getResString(R.string.command_function_set_record_interval);
        rtkComand.title += Formats.format(Locale.CHINESE, " [%s]", outputMode);
        items.add(rtkComand);

        // 提取最新配置
        startBaseCommand2 = new ConfigCommand();
        // The closing GETALL waits for the BLUETOOTH.MODEL line, as the other mode builders do.
        startBaseCommand2.command = Formats.format(Locale.CHINESE, "GETALL\r\n");
        startBaseCommand2.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,GET,BLUETOOTH.MODEL");
        startBaseCommand2.retryCount = 5;
        startBaseCommand2.timeoutSeconds = 9;
        startBaseCommand2.title = AppHelper.getResString(R.string.command_function_set_getall_output);
        items.add(startBaseCommand2);

        return items;
    }


    // 停止基站
    @Override
    public ArrayList<BaseCommand> buildInitCommands() {
        // Stopping the base always starts a fresh batch of exactly two commands: STOPBASE, then
        // the RTK status query.
        items.clear();
        new ArrayList<>();

        ConfigCommand stopBaseCommand = new ConfigCommand();
        // STOPBASE has no value after the key, so the expected reply is
        // "@GNSS,SET,DEVICE.STOPBASE,OK".
        stopBaseCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.STOPBASE");
        stopBaseCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", stopBaseCommand.command);
        stopBaseCommand.retryCount = 3;
        stopBaseCommand.timeoutSeconds = 9;
        stopBaseCommand.title = AppHelper.getResString(R.string.command_function_set_base_stop);
        items.add(stopBaseCommand);

        ConfigCommand rtkComand = new ConfigCommand();
        rtkComand.command = Formats.format(Locale.CHINESE, "GET,DEVICE.RTK.STATUS");
        // As in the base builder, the status query counts as done on the literal "NAK".
        rtkComand.expectedReply = "NAK";
        rtkComand.retryCount = 3;
        rtkComand.timeoutSeconds = 9;
        rtkComand.title = AppHelper.getResString(R.string.command_function_get_rtk_state);
        items.add(rtkComand);

        return items;
    }


    // 切换到流动站模式
    @Override
    public ArrayList<BaseCommand> buildRoverModeCommand(ReceiverConfig ntrip, DeviceConfig deviceConfig, ConnectionArgs inGnss) {

        // The rover batch starts empty. As in the base builder, the two antenna commands below are
        // sent at once rather than queued.
        items.clear();

        // 天线
        String antenna = Formats.format(Locale.ENGLISH, "SET,DEVICE.ANT_MEASURE,%d\r\n", 4);
        // The value 4 matches the first ANT_MEASURE in the other builders. Locale.ENGLISH is used
        // for the direct sends.
        DeviceConnector.getInstance().sendCommand(antenna);

        // 天线高
        double measure = AntennaConfig.getInstance().getAntennaHeight();
        // The height is the AntennaConfig value scaled by 1000 and truncated to int.
        antenna = Formats.format(Locale.ENGLISH, "SET,DEVICE.ANT_HEIGHT,%d\r\n", (int) (measure * 1000));
        DeviceConnector.getInstance().sendCommand(antenna);

        // 设置静态
        if (ntrip.recordRaw) {
            // 设置截至角
            ConfigCommand amCommand = new ConfigCommand();
            // When ntrip.recordRaw, static recording is set up with a fixed cut angle of 0 and PDOP
            // of 3.5, and the point name is taken from ntrip.pointName.
            amCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.RECORD.CUTANGLE,%d", 0);
            amCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", amCommand.command);
            amCommand.retryCount = 3;
            amCommand.timeoutSeconds = 9;
            amCommand.title = AppHelper.getResString(R.string.command_function_set_cut_off_angle);
            amCommand.title += Formats.format(Locale.CHINESE, " [%d]", 0);
            items.add(amCommand);

            // 设置PDOP阈值
            amCommand = new ConfigCommand();
            amCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.RECORD.PDOP_THRESHOLD,%.2f", 3.5);
            amCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", amCommand.command);
            amCommand.retryCount = 3;
            amCommand.timeoutSeconds = 9;
            amCommand.title = AppHelper.getResString(R.string.command_function_set_pdop_limit);
            amCommand.title += Formats.format(Locale.CHINESE, " [%.2f]", 3.5);
            items.add(amCommand);

            // 设置点名字
            amCommand = new ConfigCommand();
            // The point name for raw recording comes from the receiver settings, not from a survey
            // object, and is sent unchanged.
            amCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.RECORD.POINTNAME,%s", ntrip.pointName);
            amCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", amCommand.command);
            amCommand.retryCount = 3;
            amCommand.timeoutSeconds = 9;
            amCommand.title = AppHelper.getResString(R.string.command_function_set_point_name);
            amCommand.title += Formats.format(Locale.CHINESE, " [%s]", ntrip.pointName);
            items.add(amCommand);

            // 设置记录间隔
            String interval;
            // Same millisecond-to-rate mapping as the static survey, applied to ntrip.sampleInterval.
            // For example, 100 gives "10Hz", 2000 gives "2S", and 0 gives "1Hz".
            if (ntrip.sampleInterval < 1000 && ntrip.sampleInterval > 10)
                interval = Formats.format(Locale.CHINESE, "%dHz", 1000 / ntrip.sampleInterval);
            else if (ntrip.sampleInterval > 1000)
                interval = Formats.format(Locale.CHINESE, "%dS", ntrip.sampleInterval / 1000);
            else
                interval = "1Hz";

            amCommand = new ConfigCommand();
            // This interval is queued only when recordRaw is set. A rover without raw recording
            // sends no RECORD.INTERVAL.
            amCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.RECORD.INTERVAL,%s", interval);
            amCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", amCommand.command);
            amCommand.retryCount = 3;
            amCommand.timeoutSeconds = 9;
            amCommand.title = AppHelper.getResString(R.string.command_function_set_record_interval);
            amCommand.title += Formats.format(Locale.CHINESE, " [%s]", interval);
            items.add(amCommand);

        }

        ConfigCommand amCommand = new ConfigCommand();
        // With recordRaw set, the static recording parameters above come before this mode switch.
        // Without it, ROVER is the first queued command.
        amCommand.command = "SET,DEVICE.SYS_MODE,ROVER";
        amCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", amCommand.command);
        // Five retries, like the STATIC and BASE mode switches.
        amCommand.retryCount = 5;
        amCommand.timeoutSeconds = 9;
        amCommand.title = AppHelper.getResString(R.string.command_function_set_rover_mode);
        items.add(amCommand);

        // diffSetting false omits DIFF_TYPE for a rover, leaving raw recording and elevation mask.
        // verify false appends them after the mode switch.
        getRoverSettingCommands(ntrip, false, false);
        // loadRover false enables the L-band, ARTK and fixed-life block in buildDataLinkCommand,
        // sends PPP as PPP, and lets NETWORK.RELAY be considered. No GETALL is added by it.
        buildDataLinkCommand(deviceConfig, false, false);

        // GNSS switches follow the datalink commands, then the single closing GETALL below.
        getGnssSystemCommands(inGnss, false);

        // 提取最新配置
        amCommand = new ConfigCommand();
        // The batch ends with one GETALL even though several helpers ran, because each helper was
        // called with its clear flag false and added none.
        amCommand.command = Formats.format(Locale.CHINESE, "GETALL\r\n");
        amCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,GET,BLUETOOTH.MODEL");
        amCommand.retryCount = 5;
        amCommand.timeoutSeconds = 9;
        amCommand.title = AppHelper.getResString(R.string.command_function_set_getall_output);
        items.add(amCommand);

        return items;
    }


    // 设置数据输出列表与原始信号输出
    @Override
    public ArrayList<BaseCommand> buildOutputSetupCommand(boolean clearFirst, boolean extraOutput, boolean lbandOutput) {
        // clearFirst false appends the output setup to whatever batch is pending.
        if (clearFirst)
            items.clear();

        // 设置RAW信号输出格式
        ConfigCommand rtkComand;
        rtkComand = new ConfigCommand();
        // The log list is a fixed string of message:period pairs. Entries with 0 are listed with
        // no period.
        rtkComand.command = "SET,DEVICE.LOGLIST,GGA:1000|GSA:1000|GSV:5000|ZDA:1000|GST:1000|GLL:0|RMC:0|VTG:1000|GEDOP:0|GEREF:5000|GESNR:5000|GEVCV:1000";
        // This append must come before expectedReply is built below, because the reply is
        // formatted from the final command text, including "|GELBD:1000".
        if (lbandOutput)
            rtkComand.command += "|GELBD:1000";
        // For the L-band case the expected reply contains the whole extended list, so the
        // receiver's OK line must echo the GELBD entry too.
        rtkComand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", rtkComand.command);
        rtkComand.retryCount = 5;
        rtkComand.timeoutSeconds = 9;
        rtkComand.title = AppHelper.getResString(R.string.command_function_set_data_output_list);
        items.add(rtkComand);

        // 输出RAW信号
        rtkComand = new ConfigCommand();
        // LOGALL is queued after the list is set, so output starts with the list just configured.
        rtkComand.command = Formats.format(Locale.CHINESE, "LOGALL");
        rtkComand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", rtkComand.command);
        rtkComand.retryCount = 3;
        rtkComand.timeoutSeconds = 9;
        rtkComand.title = AppHelper.getResString(R.string.command_function_set_data_output);
        items.add(rtkComand);

        rtkComand = new ConfigCommand();
        // GESNR is requested every 5 seconds, the same period as its 5000 entry in the list above.
        rtkComand.command = Formats.format(Locale.CHINESE, "LOG,GESNR,ONTIME,%dS", 5);
        rtkComand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", rtkComand.command);
        rtkComand.retryCount = 3;
        rtkComand.timeoutSeconds = 9;
        rtkComand.title = AppHelper.getResString(R.string.command_function_set_snr_output);
        items.add(rtkComand);

        rtkComand = new ConfigCommand();
        // GEREF is requested every 5 seconds as well.
        rtkComand.command = Formats.format(Locale.CHINESE, "LOG,GEREF,ONTIME,%dS", 5);
        rtkComand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", rtkComand.command);
        rtkComand.retryCount = 3;
        rtkComand.timeoutSeconds = 9;
        rtkComand.title = AppHelper.getResString(R.string.command_function_set_base_output);
        items.add(rtkComand);

        rtkComand = new ConfigCommand();
        // BESTPOSA is requested through gps.command in lower-case key form, and the expected reply
        // echoes that same case.
        rtkComand.command = Formats.format(Locale.CHINESE, "set,gps.command,LOG BESTPOSA ONTIME 1");
        rtkComand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", rtkComand.command);
        rtkComand.retryCount = 3;
        rtkComand.timeoutSeconds = -1;
        rtkComand.title = AppHelper.getResString(R.string.command_function_set_bestPosa_output);
        items.add(rtkComand);

        // 没有速度方位角的设备不需要输出调试信息
        if (lbandOutput) {
            // Both flags are read only when lbandOutput is true. Otherwise no debug command is
            // added whatever the receiver reports.
            boolean x = ReceiverProtocol.getInstance().hasHeading;
            boolean y = ReceiverProtocol.getInstance().supportsArtk;
            // Both flags are read with a non-short-circuit OR, which gives the same result as ||.
            // The debug log is added only for L-band output on receivers reporting heading or
            // ARTK support.
            if (x | y) {
                // clearFirst false makes setDebugMode append its GELBD command to this batch
                // instead of wiping it.
                setDebugMode(false);
            }
        }
        return items;
    }


    // 查询L-Band相关设备信息
    @Override
    public void enableLogging(boolean diffMode) {
        // diffMode true clears first. The method returns nothing, so callers read the queued
        // queries from items afterwards.
        if (diffMode)
            items.clear();

        ConfigCommand infoCommand = new ConfigCommand();
        // Each query succeeds on the "@GNSS,GET,<key>" prefix rather than an OK echo. This first
        // one ends in "\r\n", and the two below end in "\n\r\n"; they are sent as written.
        infoCommand.command = Formats.format(Locale.ENGLISH, "GET,DEVICE.AVAILABLE_DATALINK\r\n");
        infoCommand.expectedReply = Formats.format(Locale.ENGLISH, "@GNSS,GET,DEVICE.AVAILABLE_DATALINK");
        infoCommand.retryCount = 5;
        infoCommand.timeoutSeconds = 9;
        // The titles share one resource and are numbered #1 to #3 here. setDebugMode continues
        // with #4.
        infoCommand.title = AppHelper.getResString(R.string.command_function_set_lband_info) + " #1";
        items.add(infoCommand);

        infoCommand = new ConfigCommand();
        // The serial query is queued after the datalink query, and the model query comes last.
        infoCommand.command = Formats.format(Locale.ENGLISH, "GET,DEVICE.INFO.SERIAL\n\r\n");
        infoCommand.expectedReply = Formats.format(Locale.ENGLISH, "@GNSS,GET,DEVICE.INFO.SERIAL");
        infoCommand.retryCount = 5;
        infoCommand.timeoutSeconds = 9;
        infoCommand.title = AppHelper.getResString(R.string.command_function_set_lband_info) + " #2";
        items.add(infoCommand);

        infoCommand = new ConfigCommand();
        infoCommand.command = Formats.format(Locale.ENGLISH, "GET,GPS.INFO.MODEL\n\r\n");
        infoCommand.expectedReply = Formats.format(Locale.ENGLISH, "@GNSS,GET,GPS.INFO.MODEL");
        infoCommand.retryCount = 5;
        infoCommand.timeoutSeconds = 9;
        infoCommand.title = AppHelper.getResString(R.string.command_function_set_lband_info) + " #3";
        items.add(infoCommand);
    }


    // ----------------------  收发机设置 ----------------------

    // 设置基站差分命令
    public ArrayList<BaseCommand> getRoverSettingCommands(ReceiverConfig receiver, boolean verify, boolean diffSetting) {
        // verify true starts a new batch. The base and rover builders pass false, so these
        // settings follow whatever they have already queued.
        if (verify) {
            items.clear();
        }

        // Only the base builder passes diffSetting true. The rover batch has no DIFF_TYPE.
        if (diffSetting) {
            // 设置差分格式
            String diffFormat = "RTCM3";
            // Some names are renamed on the way out: RTCM_RTK is sent as RTCM2, RTCM_RTD as DGPS
            // and CMRPlus as CMRPLUS. sCMRx keeps its mixed case.
            if (receiver.protocol == DataFormat.RTCM3) diffFormat = "RTCM3";
            else if (receiver.protocol == DataFormat.CMR) diffFormat = "CMR";
            else if (receiver.protocol == DataFormat.RTCA) diffFormat = "RTCA";
            else if (receiver.protocol == DataFormat.RTCM_RTK) diffFormat = "RTCM2";
            else if (receiver.protocol == DataFormat.RTCM_RTD) diffFormat = "DGPS";
            else if (receiver.protocol == DataFormat.NOVATELX) diffFormat = "NOVATELX";
            else if (receiver.protocol == DataFormat.RTCM32) diffFormat = "RTCM32";
            else if (receiver.protocol == DataFormat.sCMRx) diffFormat = "sCMRx";
            else if (receiver.protocol == DataFormat.ROX) diffFormat = "ROX";
            else if (receiver.protocol == DataFormat.CMRPlus) diffFormat = "CMRPLUS";

            ConfigCommand onReceiveCommand = new ConfigCommand();
            // The format text is sent after DIFF_TYPE and repeated in the title. RTCM3 gives
            // "SET,GPS.BASE.DIFF_TYPE,RTCM3".
            onReceiveCommand.command = Formats.format(Locale.CHINESE, "SET,GPS.BASE.DIFF_TYPE,%s", diffFormat);
            onReceiveCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", onReceiveCommand.command);
            onReceiveCommand.retryCount = 3;
            onReceiveCommand.timeoutSeconds = 9;
            onReceiveCommand.title = AppHelper.getResString(R.string.command_function_set_diff_mode);
            onReceiveCommand.title += Formats.format(Locale.CHINESE, " [%s]", diffFormat);
            items.add(onReceiveCommand);
        }

        // 设置原始信号录制
        String enable;
        // receiver.recordRaw controls raw recording.
        if (receiver.recordRaw) enable = "YES";
        else enable = "NO";
        ConfigCommand onReceiveCommand = new ConfigCommand();
        // Raw recording is always set to YES or NO, whether or not the differential format was
        // queued.
        onReceiveCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.RTK.RECORD_RAW,%s", enable);
        onReceiveCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", onReceiveCommand.command);
        onReceiveCommand.retryCount = 3;
        onReceiveCommand.timeoutSeconds = 9;
        onReceiveCommand.title = AppHelper.getResString(R.string.command_function_set_record_raw);
        onReceiveCommand.title += Formats.format(Locale.CHINESE, " [%s]", enable);
        items.add(onReceiveCommand);

        // 设置收发机卫星截止角
        onReceiveCommand = new ConfigCommand();
        // The elevation mask is taken from receiver.elevationMask.
        onReceiveCommand.command = Formats.format(Locale.CHINESE, "SET,GPS.ELE_MASK,%d", receiver.elevationMask);
        // The mask goes out with %d and is titled with the same number.
        onReceiveCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", onReceiveCommand.command);
        onReceiveCommand.retryCount = 3;
        onReceiveCommand.timeoutSeconds = 9;
        onReceiveCommand.title = AppHelper.getResString(R.string.command_function_set_cut_off_angle);
        onReceiveCommand.title += Formats.format(Locale.CHINESE, " [%d]", receiver.elevationMask);
        items.add(onReceiveCommand);

        return items;
    }


    // ----------------------  数据链 ----------------------

    // 设置当前数据链及相关参数
    @Override
    public ArrayList<BaseCommand> buildDataLinkCommand(DeviceConfig dc, boolean clearFirst, boolean loadRover) {
        // clearFirst true clears the batch and adds a closing GETALL. False only appends, as the
        // base and rover builders do.
        if (clearFirst) items.clear();

        // These flags record which helpers run after CUR_DATALINK is queued. More than one can be
        // set at once, as for DUAL or for a relayed network link.
        boolean uhf = false, network = false, ext = false;

        String dataLink;
        // Each link kind maps to a DATALINK text. None and L_Band both send NO_DATALINK,
        // ExtendSource sends BLUE, and a kind not matched here, including null, falls back to UHF
        // with the radio settings.
        if (dc.type == NetworkKind.None) {
            dataLink = "NO_DATALINK";
        } else if (dc.type == NetworkKind.UHF) {
            dataLink = "UHF";
            uhf = true;
        } else if (dc.type == NetworkKind.Network) {
            dataLink = "NETWORK";
            network = true;
            // For a network link, the radio settings are also queued when not loading a rover,
            // networkRelay is set and supportsNetworkRelay() holds. This is the same condition that adds
            // NETWORK.RELAY in buildNetworkCommand.
            if (!loadRover && dc.connection.networkRelay
                    && ReceiverProtocol.getInstance().supportsNetworkRelay()) {
                // Setting uhf here means a relayed network link sends both network and radio
                // parameters in one batch.
                uhf = true;
            }
        } else if (dc.type == NetworkKind.ExtendSerialPort) {
            dataLink = "EXT";
            ext = true;
        } else if (dc.type == NetworkKind.ExtendSource) {
            dataLink = "BLUE";
        } else if (dc.type == NetworkKind.DUAL) {
            // DUAL always configures the network plus exactly one of radio or external serial
            // port, depending on the model check below.
            dataLink = "DUAL";
            network = true;
            // S6/G99 机型使用电台，其余机型使用外置串口
            if (!ReceiverProtocol.getInstance().deviceInfo.model.contains("S6")
                    && !ReceiverProtocol.getInstance().deviceInfo.model.contains("G99")) {
                // contains() is a substring test, so any model name holding S6 or G99 anywhere
                // takes the radio path. deviceInfo.model must be non-null for this check.
                ext = true;
            } else {
                uhf = true;
            }
        } else if (dc.type == NetworkKind.L_Band) {
            // L_Band reports no datalink to the receiver. Its own settings come from the L-band
            // block below, and only when supportsLband() holds and loadRover is false.
            dataLink = "NO_DATALINK";
        } else {
            // The fallback also covers kinds added later, which would be configured as radio
            // links.
            dataLink = "UHF";
            uhf = true;
        }

        ConfigCommand networkFlagsMode = new ConfigCommand();
        // For example, a network link gives "SET,DEVICE.CUR_DATALINK,NETWORK". The link-specific
        // commands follow this one.
        networkFlagsMode.command = Formats.format(Locale.CHINESE, "SET,DEVICE.CUR_DATALINK,%s", dataLink);
        networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
        networkFlagsMode.retryCount = 3;
        networkFlagsMode.timeoutSeconds = 9;
        networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_cur_dataLink);
        networkFlagsMode.title += Formats.format(Locale.CHINESE, " [%s]", dataLink);
        items.add(networkFlagsMode);

        // 配置对应的数据链路
        if (network) {
            // The helpers run in a fixed order: network, then radio, then external port. Each
            // appends with its clear flag false, so for DUAL on a radio model the network commands
            // come before the radio commands.
            buildNetworkCommand(dc.connection, false, loadRover);
        }
        if (uhf) {
            getRadioUhfCommands(dc.radio, false);
        }
        // The baud rate comes from dc.baud and is only queued for EXT and non-radio DUAL links.
        if (ext) {
            getExtDatalinkCommands(dc.baud, false);
        }

        // 自动切换数据链设置
        GpsDetailFragment.lbandSignal = 0;
        // GpsDetailFragment.lbandSignal, a static field, is reset to 0 just above on every call,
        // even when loadRover is true. Everything in this block is skipped when loadRover is true,
        // which is how the base builder calls this method.
        if (!loadRover) {
            boolean lband = false;
            // The frequency and save commands are queued for any link kind on an L-band capable
            // receiver, not only for L_Band.
            if (ReceiverProtocol.getInstance().supportsLband()) {
                // 按L-Band区域选择频率
                int frequency;
                // The zone from SystemConfig selects one of three fixed values for $JFREQ. Any
                // other zone, including a negative one, leaves frequency at -1.
                switch (SystemConfig.getInstance().getAtlasLbandZone()) {
                    case 0:
                        frequency = 1545905;
                        break;
                    case 1:
                        frequency = 1545855;
                        break;
                    case 2:
                        frequency = 1545915;
                        break;
                    default:
                        frequency = -1;
                        break;
                }

                networkFlagsMode = new ConfigCommand();
                // A positive frequency sends the numeric form. Otherwise the AUTO form is sent
                // with the same second value of 600.
                if (frequency > 0) {
                    // Zone 1, for example, gives SET,GPS.COMMAND,"$JFREQ,1545855,600". The
                    // receiver sentence is wrapped in double quotes inside the SET text, and the
                    // expected reply echoes the quotes too.
                    networkFlagsMode.command = String.format("SET,GPS.COMMAND,\"$JFREQ,%d,%d\"", frequency, 600);
                } else {
                    networkFlagsMode.command = String.format("SET,GPS.COMMAND,\"$JFREQ,AUTO,%d\"", 600);
                }
                // The expected reply reuses whichever JFREQ text was chosen above.
                networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
                networkFlagsMode.retryCount = 3;
                networkFlagsMode.timeoutSeconds = 9;
                networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_fxed_life);
                items.add(networkFlagsMode);

                networkFlagsMode = new ConfigCommand();
                // $JSAVE is queued directly after the frequency command, whichever form was
                // chosen.
                networkFlagsMode.command = "SET,GPS.COMMAND,\"$JSAVE\"";
                networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
                networkFlagsMode.retryCount = 3;
                networkFlagsMode.timeoutSeconds = 9;
                networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_fxed_life);
                items.add(networkFlagsMode);

                // Only an L_Band link enables L-band. Here addLbandCommands(true) disables ARTK,
                // sends the $JATLAS limit and LBAND.ENABLE YES, and the fixed-life timeout is then
                // set to 30.
                if (dc.type == NetworkKind.L_Band) {
                    lband = true;
                    addLbandCommands(true);
                    networkFlagsMode = new ConfigCommand();
                    // For an L_Band link this 30 is the only rtktimeout queued, because lband is
                    // true and the ARTK block below is skipped.
                    networkFlagsMode.command = "set,gps.rtktimeout,30";
                    networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
                    networkFlagsMode.retryCount = 3;
                    networkFlagsMode.timeoutSeconds = 9;
                    networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_fxed_life);
                    networkFlagsMode.title += Formats.format(" [%s]", "NO");
                    items.add(networkFlagsMode);
                } else {
                    // Every other link kind on an L-band receiver gets only LBAND.ENABLE NO.
                    addLbandCommands(false);
                }
            }

            // Reached when not loading a rover and the link is not L-band. The rtktimeout sent is
            // 5 when dc.useFixedLife is set and supportsArtk() holds, and 30 in every other case.
            if (!lband) {
                // 设置固定解生命周期
                if (ReceiverProtocol.getInstance().supportsArtk()) {
                    networkFlagsMode = new ConfigCommand();
                    // ARTK is switched ENABLE or DISABLE to match useFixedLife, before the age and
                    // timeout commands below.
                    networkFlagsMode.command = Formats.format(Locale.CHINESE, "SET,GPS.ARTK,%s",
                            (dc.useFixedLife ? "ENABLE" : "DISABLE"));
                    networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
                    networkFlagsMode.retryCount = 3;
                    networkFlagsMode.timeoutSeconds = 9;
                    networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_fxed_life);
                    networkFlagsMode.title += Formats.format(" [%s]", (dc.useFixedLife ? "ENABLE" : "DISABLE"));
                    items.add(networkFlagsMode);

                    // 固定解生命周期设置为差分龄期-1s
                    int inge = RtkConfig.getInstance().getTimeout();
                    networkFlagsMode = new ConfigCommand();
                    // The $JAGE value is the RtkConfig timeout minus one. A timeout of 10 gives
                    // SET,GPS.COMMAND,"$JAGE,9",, and a timeout of 0 sends -1 unchanged.
                    networkFlagsMode.command = Formats.format("SET,GPS.COMMAND,\"$JAGE,%d\",", inge - 1);
                    networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
                    networkFlagsMode.retryCount = 3;
                    networkFlagsMode.timeoutSeconds = 9;
                    networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_fxed_life);
                    items.add(networkFlagsMode);

                    // dc.useFixedLife selects both ARTK ENABLE/DISABLE above and the rtktimeout value
                    // here: 5 when set, 30 when clear.
                    if (dc.useFixedLife) {
                        networkFlagsMode = new ConfigCommand();
                        // A fixed life of 5 is the shorter of the two rtktimeout values used in
                        // this class.
                        networkFlagsMode.command = "set,gps.rtktimeout,5";
                        networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
                        networkFlagsMode.retryCount = 3;
                        networkFlagsMode.timeoutSeconds = 9;
                        networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_fxed_life);
                        networkFlagsMode.title += Formats.format(" [%s]", "YES");
                        items.add(networkFlagsMode);
                    } else {
                        networkFlagsMode = new ConfigCommand();
                        networkFlagsMode.command = "set,gps.rtktimeout,30";
                        networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
                        networkFlagsMode.retryCount = 3;
                        networkFlagsMode.timeoutSeconds = 9;
                        networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_fxed_life);
                        networkFlagsMode.title += Formats.format(" [%s]", "NO");
                        items.add(networkFlagsMode);
                    }
                } else {
                    // Receivers without ARTK get neither the ARTK switch nor $JAGE, only
                    // rtktimeout 30.
                    networkFlagsMode = new ConfigCommand();
                    networkFlagsMode.command = "set,gps.rtktimeout,30";
                    networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
                    networkFlagsMode.retryCount = 3;
                    networkFlagsMode.timeoutSeconds = 9;
                    networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_fxed_life);
                    networkFlagsMode.title += Formats.format(" [%s]", "NO");
                    items.add(networkFlagsMode);
                }
            }
        }

        // 强制使用2G
        if (ReceiverProtocol.getInstance().supportsGsmBand()) {
            // GSMBAND follows gsmBand and is queued only when supportsGsmBand() holds. It is
            // read from dc.connection whatever the link kind, so connection must be non-null even
            // for UHF or EXT.
            String enable = "NO";
            // The flag is read from dc.connection for every link kind once supportsGsmBand()
            // holds.
            if (dc.connection.gsmBand) {
                enable = "YES";
            }

            networkFlagsMode = new ConfigCommand();
            // For example, gsmBand true gives "SET,NETWORK.GSMBAND,YES", queued after all link and
            // L-band commands.
            networkFlagsMode.command = Formats.format(Locale.CHINESE, "SET,NETWORK.GSMBAND,%s", enable);
            networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
            networkFlagsMode.retryCount = 3;
            networkFlagsMode.timeoutSeconds = 9;
            networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_force_2g);
            networkFlagsMode.title += Formats.format(Locale.CHINESE, " [%s]", enable);
            items.add(networkFlagsMode);
        }

        // 提取最新配置
        if (clearFirst) {
            // This is the only place that adds GETALL in this method. The base and rover builders
            // pass clearFirst false and close their batches themselves.
            networkFlagsMode = new ConfigCommand();
            networkFlagsMode.command = Formats.format(Locale.CHINESE, "GETALL\r\n");
            networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,GET,BLUETOOTH.MODEL");
            networkFlagsMode.retryCount = 5;
            networkFlagsMode.timeoutSeconds = 9;
            networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_getall_output);
            items.add(networkFlagsMode);
        }

        return items;
    }

    /**
     * Appends the L-band commands in a fixed order. With lband true it first disables ARTK and
     * sends the $JATLAS limit through GPS.COMMAND; in both cases it ends with LBAND.ENABLE YES or
     * NO. It is reached only from the L-band block of buildDataLinkCommand.
     */
    private void addLbandCommands(boolean lband) {
        if (lband) {
            // ARTK is disabled before L-band is enabled, so an L_Band link never runs with ARTK on
            // from this batch.
            ConfigCommand lbandCommand = new ConfigCommand();
            lbandCommand.command = Formats.format(Locale.CHINESE, "SET,GPS.ARTK,%s", "DISABLE");
            lbandCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", lbandCommand.command);
            lbandCommand.retryCount = 3;
            lbandCommand.timeoutSeconds = 9;
            lbandCommand.title = AppHelper.getResString(R.string.command_function_set_fxed_life);
            lbandCommand.title += Formats.format(" [%s]", "DISABLE");
            items.add(lbandCommand);

            lbandCommand = new ConfigCommand();
            // The sentence is sent exactly as written, with the double quotes and trailing comma
            // included in the echo to match.
            lbandCommand.command = "SET,GPS.COMMAND,\"$JATLAS,LIMIT,HORI,0.1,SAVE\",";
            lbandCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", lbandCommand.command);
            lbandCommand.retryCount = 3;
            lbandCommand.timeoutSeconds = 9;
            lbandCommand.title = AppHelper.getResString(R.string.command_function_set_fxed_life);
            items.add(lbandCommand);
        }
        // This command is queued for both values of lband. It is the only command added when lband
        // is false.
        ConfigCommand lbandCommand = new ConfigCommand();
        String enable = "NO";
        if (lband) {
            enable = "YES";
        }
        // lband true sends "SET,LBAND.ENABLE,YES" and false sends "SET,LBAND.ENABLE,NO".
        lbandCommand.command = Formats.format(Locale.CHINESE, "SET,LBAND.ENABLE,%s", enable);
        lbandCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", lbandCommand.command);
        lbandCommand.retryCount = 3;
        lbandCommand.timeoutSeconds = 9;
        lbandCommand.title = AppHelper.getResString(R.string.command_function_set_cur_dataLink_lband);
        lbandCommand.title += Formats.format(" [%s]", enable);
        items.add(lbandCommand);
    }

    // 电台设置
    public ArrayList<BaseCommand> getRadioUhfCommands(DisplaySettings ds, boolean verify) {
        // verify true clears the batch and switches the link to UHF first. buildDataLinkCommand
        // passes false, so only the radio parameters are appended after its own CUR_DATALINK.
        if (verify) {
            items.clear();

            // 切换到电台模式
            ConfigCommand networkFlagsMode = new ConfigCommand();
            // The fixed text UHF matches what buildDataLinkCommand sends for a radio link.
            networkFlagsMode.command = "SET,DEVICE.CUR_DATALINK,UHF";
            networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
            networkFlagsMode.retryCount = 3;
            networkFlagsMode.timeoutSeconds = 9;
            networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_cur_dataLink_uhf);
            items.add(networkFlagsMode);
        }

        // 电台频率 高频
        if (ds.channel == 8) {
            // The frequency list is sent only when the channel value is 8. The entries
            // are joined with "|" at three decimals; for example {450.125, 455.5} gives
            // "450.125|455.500". An empty array yields an empty value after the comma.
            String frequency = "";
            // An empty frequency array leaves the string empty, but ds.frequencies itself must not
            // be null when the channel is 8.
            for (int index = 0; index < ds.frequencies.length; index++) {
                if (index != 0) frequency += "|";
                frequency += Formats.format(Locale.CHINESE, "%.3f", ds.frequencies[index]);
            }

            ConfigCommand rtkCommand = new ConfigCommand();
            rtkCommand.command = Formats.format(Locale.CHINESE, "SET,RADIO.FREQUENCY,%s", frequency);
            rtkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", rtkCommand.command);
            // The frequency list and the radio mode get five retries here. Power and channel get
            // three.
            rtkCommand.retryCount = 5;
            rtkCommand.timeoutSeconds = 9;
            rtkCommand.title = AppHelper.getResString(R.string.command_function_set_radio_frequency);
            rtkCommand.title += Formats.format(Locale.CHINESE, " [%s]", frequency);
            items.add(rtkCommand);
        }

        // 电台模式
        ConfigCommand rtkCommand = new ConfigCommand();
        // RADIO.MODE sends the protocol number as is. The lookup below only builds a title label,
        // so values outside 0 to 12 are still sent and are titled <Unknow>.
        rtkCommand.command = Formats.format(Locale.CHINESE, "SET,RADIO.MODE,%d", ds.protocol);
        rtkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", rtkCommand.command);
        rtkCommand.retryCount = 5;
        rtkCommand.timeoutSeconds = 9;
        rtkCommand.title = AppHelper.getResString(R.string.command_function_set_radio_mode);
        // The label is appended to the title with no space in between.
        String ds8 = "<Unknow>";
        if (ds.protocol == 0) ds8 = "<SATEL>";
        else if (ds.protocol == 1) ds8 = "<PCC-4FSK>";
        else if (ds.protocol == 2) ds8 = "<PCC-GMSK>";
        else if (ds.protocol == 3) ds8 = "<TrimTalk 450S(T)>";
        else if (ds.protocol == 4) ds8 = "<SOUTH>";
        else if (ds.protocol == 5) ds8 = "<TrimTalk 450S(P)>";
        else if (ds.protocol == 6) ds8 = "<HiTarget 9600>";
        else if (ds.protocol == 7) ds8 = "<HiTarget 19200>";
        else if (ds.protocol == 8) ds8 = "<TrimMark II>";
        else if (ds.protocol == 9) ds8 = "<TrimMark III>";
        else if (ds.protocol == 10) ds8 = "<South 19200>";
        else if (ds.protocol == 11) ds8 = "<TrimTalk1>";
        else if (ds.protocol == 12) ds8 = "<PC5>";
        // For protocol 0, for example, the title ends "<SATEL>".
        rtkCommand.title += ds8;
        items.add(rtkCommand);

        // 设置电台功率
        rtkCommand = new ConfigCommand();
        // High and Medium both send HIGH. Low sends LOW, and each Hemisphere level sends its
        // number, such as "SET,RADIO.POWER,500".
        if (ds.power == AccuracyLevel.High || ds.power == AccuracyLevel.Medium)
            rtkCommand.command = "SET,RADIO.POWER,HIGH";
        else if (ds.power == AccuracyLevel.Low) rtkCommand.command = "SET,RADIO.POWER,LOW";
        else if (ds.power == AccuracyLevel.Hemisphere_100)
            rtkCommand.command = "SET,RADIO.POWER,100";
        else if (ds.power == AccuracyLevel.Hemisphere_200)
            rtkCommand.command = "SET,RADIO.POWER,200";
        else if (ds.power == AccuracyLevel.Hemisphere_500)
            rtkCommand.command = "SET,RADIO.POWER,500";
        else if (ds.power == AccuracyLevel.Hemisphere_1000)
            rtkCommand.command = "SET,RADIO.POWER,1000";
        rtkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", rtkCommand.command);
        rtkCommand.retryCount = 3;
        rtkCommand.timeoutSeconds = 9;
        rtkCommand.title = AppHelper.getResString(R.string.command_function_set_radio_power);
        // The title is chosen apart from the command. Medium falls through to [MEDIUM] in the
        // title while HIGH is what is sent, and any level not listed also shows [MEDIUM].
        String dsv8 = ds.power == AccuracyLevel.High ? "[HIGH]" :
                ds.power == AccuracyLevel.Low ? "[LOW]" :
                        ds.power == AccuracyLevel.Hemisphere_100 ? "[100]" :
                                ds.power == AccuracyLevel.Hemisphere_200 ? "[200]" :
                                        ds.power == AccuracyLevel.Hemisphere_500 ? "[500]" :
                                                ds.power == AccuracyLevel.Hemisphere_1000 ? "[1000]" :
                                                        "[MEDIUM]";
        // Unlike the mode label, the power label is separated from the title by a space.
        rtkCommand.title += " " + dsv8;
        items.add(rtkCommand);

        // 电台通道
        rtkCommand = new ConfigCommand();
        // The channel is sent after mode and power. A channel of 8 is also what caused the
        // frequency list to be sent above.
        rtkCommand.command = Formats.format(Locale.CHINESE, "SET,RADIO.CHANNEL,%d", ds.channel);
        rtkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", rtkCommand.command);
        rtkCommand.retryCount = 3;
        rtkCommand.timeoutSeconds = 9;
        rtkCommand.title = AppHelper.getResString(R.string.command_function_set_radio_channel);
        rtkCommand.title += Formats.format(Locale.CHINESE, " [%d]", ds.channel);
        items.add(rtkCommand);

        // No GETALL is added here. Standalone radio changes go through buildRadioCommand instead,
        // which ends with one.
        return items;
    }


    @Override
    public ArrayList<BaseCommand> buildRadioCommand(DisplaySettings ds, boolean inGnss) {
        // inGnss true starts a new batch with a switch to UHF, and false appends. Unlike
        // getRadioUhfCommands, this always sends the frequency list, sends no power or channel,
        // and ends with GETALL.
        if (inGnss) {
            items.clear();

            // 切换到电台模式
            ConfigCommand networkFlagsMode = new ConfigCommand();
            networkFlagsMode.command = "SET,DEVICE.CUR_DATALINK,UHF";
            networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
            networkFlagsMode.retryCount = 3;
            networkFlagsMode.timeoutSeconds = 9;
            networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_cur_dataLink_uhf);
            items.add(networkFlagsMode);
        }

        // 电台频率 高频
        String frequency = Formats.format(Locale.CHINESE, "%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f",
                ds.frequencies[0], ds.frequencies[1], ds.frequencies[2], ds.frequencies[3],
                ds.frequencies[4], ds.frequencies[5], ds.frequencies[6], ds.frequencies[7]);
        // The frequency string built just above reads exactly eight entries, so ds.frequencies
        // needs at least eight or an ArrayIndexOutOfBoundsException is thrown while building.
        // Extra entries are ignored.
        ConfigCommand rtkCommand = new ConfigCommand();
        rtkCommand.command = Formats.format(Locale.CHINESE, "SET,RADIO.FREQUENCY,%s", frequency);
        rtkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", rtkCommand.command);
        rtkCommand.retryCount = 3;
        rtkCommand.timeoutSeconds = 9;
        rtkCommand.title = AppHelper.getResString(R.string.command_function_set_radio_frequency);
        rtkCommand.title += Formats.format(Locale.CHINESE, " [%s]", frequency);
        items.add(rtkCommand);

        // 电台模式
        rtkCommand = new ConfigCommand();
        // The protocol number goes out unchanged, and the label below is only for the title.
        rtkCommand.command = Formats.format(Locale.CHINESE, "SET,RADIO.MODE,%d", ds.protocol);
        rtkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", rtkCommand.command);
        rtkCommand.retryCount = 3;
        rtkCommand.timeoutSeconds = 9;
        rtkCommand.title = AppHelper.getResString(R.string.command_function_set_radio_mode);
        // The same label table as getRadioUhfCommands, with <Unknow> for any value outside 0 to
        // 12.
        String ds8 = "<Unknow>";
        if (ds.protocol == 0) ds8 = "<SATEL>";
        else if (ds.protocol == 1) ds8 = "<PCC-4FSK>";
        else if (ds.protocol == 2) ds8 = "<PCC-GMSK>";
        else if (ds.protocol == 3) ds8 = "<TrimTalk 450S(T)>";
        else if (ds.protocol == 4) ds8 = "<SOUTH>";
        else if (ds.protocol == 5) ds8 = "<TrimTalk 450S(P)>";
        else if (ds.protocol == 6) ds8 = "<HiTarget 9600>";
        else if (ds.protocol == 7) ds8 = "<HiTarget 19200>";
        else if (ds.protocol == 8) ds8 = "<TrimMark II>";
        else if (ds.protocol == 9) ds8 = "<TrimMark III>";
        else if (ds.protocol == 10) ds8 = "<South 19200>";
        else if (ds.protocol == 11) ds8 = "<TrimTalk1>";
        else if (ds.protocol == 12) ds8 = "<PC5>";
        rtkCommand.title += ds8;
        items.add(rtkCommand);

        // 提取最新配置
        rtkCommand = new ConfigCommand();
        // This GETALL waits for BLUETOOTH.MODEL, like the mode builders, rather than the
        // CUR_DATALINK line used by the WiFi and no-datalink builders.
        rtkCommand.command = Formats.format(Locale.CHINESE, "GETALL\r\n");
        rtkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,GET,BLUETOOTH.MODEL");
        rtkCommand.retryCount = 5;
        rtkCommand.timeoutSeconds = 9;
        rtkCommand.title = AppHelper.getResString(R.string.command_function_set_getall_output);
        items.add(rtkCommand);

        return items;
    }


    // 网络设置命令
    @Override
    public ArrayList<BaseCommand> buildNetworkCommand(ConnectionConfig connection, boolean verified, boolean loadRover) {
        // verified true clears the batch, switches to NETWORK first, and lengthens the final
        // reconnect wait. buildDataLinkCommand passes false.
        if (verified) {
            items.clear();

            // 切换到网络模式
            ConfigCommand networkFlagsMode = new ConfigCommand();
            networkFlagsMode.command = "SET,DEVICE.CUR_DATALINK,NETWORK";
            networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
            networkFlagsMode.retryCount = 3;
            networkFlagsMode.timeoutSeconds = 9;
            networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_cur_dataLink_network);
            items.add(networkFlagsMode);
        }

        // 断开网络设置
        ConfigCommand networkCommand = new ConfigCommand();
        // DISCONNECT opens the sequence and RECONNECT closes it, so every network parameter below
        // is set between the two.
        networkCommand.command = "SET,NETWORK.DISCONNECT";
        networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
        networkCommand.retryCount = 3;
        networkCommand.timeoutSeconds = 9;
        networkCommand.title = AppHelper.getResString(R.string.command_function_set_disconnect_network);
        items.add(networkCommand);

        // 设置网络类型
        String networkMode = "";
        // PPP is sent as PPP when loadRover is false and as TCP_CLIENT when it is true. A null or
        // unlisted type falls back to NTRIP.
        if (connection.type == NtripType.Ntrip) networkMode = "NTRIP";
        else if (connection.type == NtripType.PPP) networkMode = !loadRover ? "PPP" : "TCP_CLIENT";
        else if (connection.type == NtripType.GSM) networkMode = "CSD";
        else if (connection.type == NtripType.Custom) networkMode = "CUSTOM";
        else if (connection.type == NtripType.ZHD) networkMode = "CUSTOM2";
        else if (connection.type == NtripType.Huace) networkMode = "CUSTOM3";
        else if (connection.type == NtripType.TCPServer) networkMode = "TCP_SERVER";
        else networkMode = "NTRIP";

        networkCommand = new ConfigCommand();
        // For example, an Ntrip connection gives "SET,NETWORK.MODE,NTRIP".
        networkCommand.command = Formats.format(Locale.CHINESE, "SET,NETWORK.MODE,%s", networkMode);
        networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
        networkCommand.retryCount = 3;
        networkCommand.timeoutSeconds = 9;
        networkCommand.title = AppHelper.getResString(R.string.command_function_set_network_mode);
        networkCommand.title += Formats.format(Locale.CHINESE, " [%s]", networkMode);
        items.add(networkCommand);

        // 设置当前数据链
        if (connection.availableNetModes.length() > 0) {
            // CUR_NETWORK is sent only when at least one available mode was reported.
            // currentNetwork is still read just below whatever that length is, so it must be
            // non-null.
            networkCommand = new ConfigCommand();
            networkCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.CUR_NETWORK,%s", connection.currentNetwork);
            networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
            networkCommand.retryCount = 3;
            networkCommand.timeoutSeconds = 9;
            networkCommand.title = AppHelper.getResString(R.string.string_setting_network_mode);
            networkCommand.title += Formats.format(Locale.CHINESE, " [%s]", connection.currentNetwork);
            items.add(networkCommand);
        }

        // 设置WIFI
        if (connection.currentNetwork.equals("WIFI")) {
            // A mode other than the exact strings CLIENT and CLIENTAP is overwritten to CLIENT in
            // connection.wifi itself, so the caller's object changes. This test is case-sensitive,
            // so "client" is replaced here even though buildWifiCommand would accept it.
            if (!connection.wifi.mode.equals("CLIENT") && !connection.wifi.mode.equals("CLIENTAP"))
                connection.wifi.mode = "CLIENT";
            // false makes buildWifiCommand append SSID, password and mode with no clearing and no
            // GETALL. The non-WiFi path appends the APN fields in the same way.
            buildWifiCommand(false,
                    connection.wifi.ssid,
                    connection.wifi.password,
                    connection.wifi.mode);
        } else {
            // APN GPRS
            getApnCommands(connection.apn, false);
        }

        // TCPServer 不设置地址
        if (connection.type != NtripType.TCPServer) {
            // The address is skipped only for TCPServer.
            networkCommand = new ConfigCommand();
            // The host string goes in unchanged, and the expected reply echoes it.
            networkCommand.command = Formats.format(Locale.CHINESE, "SET,NETWORK.ADDR,%s", connection.network.address.host);
            networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
            networkCommand.retryCount = 3;
            networkCommand.timeoutSeconds = 9;
            networkCommand.title = AppHelper.getResString(R.string.command_function_set_cors_address);
            networkCommand.title += Formats.format(Locale.CHINESE, " [%s]", connection.network.address.host);
            items.add(networkCommand);
        }

        // PORT is sent for every type, including TCPServer, whose address is skipped above.
        networkCommand = new ConfigCommand();
        networkCommand.command = Formats.format(Locale.CHINESE, "SET,NETWORK.PORT,%d", connection.network.address.port);
        networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
        networkCommand.retryCount = 3;
        networkCommand.timeoutSeconds = 9;
        networkCommand.title = AppHelper.getResString(R.string.command_function_set_cors_port);
        networkCommand.title += Formats.format(Locale.CHINESE, " [%d]", connection.network.address.port);
        items.add(networkCommand);

        // Mount point handling by type. Ntrip and Custom send network.mountPoint as MOUNTPOINT, then
        // "mountPoint|username". ZHD sends network.mountPoint, then mountPoint alone. Huace sends network.mountPoint only.
        // PPP, GSM and TCPServer send neither.
        if (connection.type != NtripType.Ntrip && connection.type != NtripType.Custom) {
            // ZHD and Huace are the only types besides Ntrip and Custom that send a mount point.
            // PPP, GSM and TCPServer pass through with none.
            if (connection.type == NtripType.ZHD) {

                networkCommand = new ConfigCommand();
                // ZHD sends its mount point with a group title rather than the mount-point title
                // used for the other types.
                networkCommand.command = Formats.format(Locale.CHINESE, "SET,NETWORK.MOUNTPOINT,%s", connection.network.mountPoint);
                networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
                networkCommand.retryCount = 3;
                networkCommand.timeoutSeconds = 9;
                networkCommand.title = AppHelper.getResString(R.string.command_function_set_cors_group);
                networkCommand.title += Formats.format(Locale.CHINESE, " [%s]", connection.network.mountPoint);
                items.add(networkCommand);


                networkCommand = new ConfigCommand();
                // ZHD's MOUNTPOINTUSERPASS carries only the user name, with no password and no "|"
                // separator.
                String mountPoint = Formats.format(Locale.CHINESE, "%s", connection.network.account.user);
                networkCommand.command = Formats.format(Locale.CHINESE, "SET,NETWORK.MOUNTPOINTUSERPASS,%s", mountPoint);
                networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
                networkCommand.retryCount = 3;
                networkCommand.timeoutSeconds = 9;
                networkCommand.title = AppHelper.getResString(R.string.command_function_set_cors_group_small);
                networkCommand.title += Formats.format(Locale.CHINESE, " [%s]", connection.network.account.user);
                items.add(networkCommand);

            } else if (connection.type == NtripType.Huace) {
                // Huace sends only the mount point and no user or password command.
                networkCommand = new ConfigCommand();
                networkCommand.command = Formats.format(Locale.CHINESE, "SET,NETWORK.MOUNTPOINT,%s", connection.network.mountPoint);
                networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
                networkCommand.retryCount = 3;
                networkCommand.timeoutSeconds = 9;
                networkCommand.title = AppHelper.getResString(R.string.command_function_set_cors_mountpoint);
                networkCommand.title += Formats.format(Locale.CHINESE, " [%s]", connection.network.mountPoint);
                items.add(networkCommand);
            }
        } else {

            networkCommand = new ConfigCommand();
            networkCommand.command = Formats.format(Locale.CHINESE, "SET,NETWORK.MOUNTPOINT,%s", connection.network.mountPoint);
            networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
            networkCommand.retryCount = 3;
            networkCommand.timeoutSeconds = 9;
            networkCommand.title = AppHelper.getResString(R.string.command_function_set_cors_mountpoint);
            networkCommand.title += Formats.format(Locale.CHINESE, " [%s]", connection.network.mountPoint);
            items.add(networkCommand);


            networkCommand = new ConfigCommand();
            // Ntrip and Custom join user and password with "|". A user survey with password abc
            // gives "SET,NETWORK.MOUNTPOINTUSERPASS,survey|abc".
            String mountPoint = Formats.format(Locale.CHINESE, "%s|%s",
                    connection.network.account.user, connection.network.account.password);
            networkCommand.command = Formats.format(Locale.CHINESE, "SET,NETWORK.MOUNTPOINTUSERPASS,%s", mountPoint);
            networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
            networkCommand.retryCount = 3;
            networkCommand.timeoutSeconds = 9;
            networkCommand.title = AppHelper.getResString(R.string.command_function_set_cors_user);
            // The title shows only the user, so the password stays out of progress text.
            networkCommand.title += Formats.format(Locale.CHINESE, " [%s]", connection.network.account.user);
            items.add(networkCommand);
        }

        // The GGA interval is formatted with %d, so it must be integral, and the same number
        // appears in the title.
        networkCommand = new ConfigCommand();
        // connection.ggaUploadInterval is sent unchanged as the GGA upload value.
        networkCommand.command = Formats.format(Locale.CHINESE, "SET,NETWORK.UPLOADGGA,%d", connection.ggaUploadInterval);
        networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
        networkCommand.retryCount = 3;
        networkCommand.timeoutSeconds = 9;
        networkCommand.title = AppHelper.getResString(R.string.command_function_set_upload_gga_interval);
        networkCommand.title += Formats.format(Locale.CHINESE, " [%d]", connection.ggaUploadInterval);
        items.add(networkCommand);

        String enable;
        // autoReconnect maps to YES or NO.
        if (connection.autoReconnect) enable = "YES";
        else enable = "NO";

        networkCommand = new ConfigCommand();
        networkCommand.command = Formats.format(Locale.CHINESE, "SET,NETWORK.AUTO_CONNECT,%s", enable);
        networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
        networkCommand.retryCount = 3;
        networkCommand.timeoutSeconds = 9;
        networkCommand.title = AppHelper.getResString(R.string.command_function_set_auto_connect);
        networkCommand.title += Formats.format(Locale.CHINESE, " [%s]", enable);
        items.add(networkCommand);

        // Relay is configured only when not loading a rover and supportsNetworkRelay() holds.
        if (!loadRover && ReceiverProtocol.getInstance().supportsNetworkRelay()) {
            // The relay is sent ENABLE or DISABLE explicitly, so a disabled flag is still written
            // when the receiver supports relaying.
            String relay;
            if (connection.networkRelay)
                relay = "ENABLE";
            else
                relay = "DISABLE";

            networkCommand = new ConfigCommand();
            networkCommand.command = Formats.format(Locale.CHINESE, "SET,NETWORK.RELAY,%s", relay);
            networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
            networkCommand.retryCount = 3;
            networkCommand.timeoutSeconds = 9;
            networkCommand.title = AppHelper.getResString(R.string.Set_NetWork_Relay);
            networkCommand.title += Formats.format(Locale.CHINESE, " [%s]", relay);
            items.add(networkCommand);
        }

        // 重新连接网络
        networkCommand = new ConfigCommand();
        // RECONNECT is always the last network command, after relay, so the new settings are all
        // queued before it.
        networkCommand.command = Formats.format(Locale.CHINESE, "SET,NETWORK.RECONNECT");
        networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
        // A verified standalone setup waits up to retryCount 30 with timeoutSeconds 60 for the
        // reconnect. Inside a larger batch it uses 5 and 9.
        if (verified) {
            networkCommand.retryCount = 30;
            networkCommand.timeoutSeconds = 60;
        } else {
            networkCommand.retryCount = 5;
            networkCommand.timeoutSeconds = 9;
        }
        networkCommand.title = AppHelper.getResString(R.string.command_function_set_reconnect_network);
        items.add(networkCommand);

        return items;
    }


    @Override
    public ArrayList<BaseCommand> buildNtripCommand(NetworkConfig acc) {
        // Always starts a new batch that switches to NETWORK in NTRIP mode, sets address, port and
        // credentials, and ends by requesting the mount point list. It sets no MOUNTPOINT and no
        // APN, and sends no RECONNECT.
        items.clear();

        // 切换到网络模式
        ConfigCommand networkFlagsMode = new ConfigCommand();
        networkFlagsMode.command = "SET,DEVICE.CUR_DATALINK,NETWORK";
        networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
        networkFlagsMode.retryCount = 3;
        networkFlagsMode.timeoutSeconds = 9;
        networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_cur_dataLink_network);
        items.add(networkFlagsMode);

        networkFlagsMode = new ConfigCommand();
        // The mode is fixed to NTRIP whatever type acc describes.
        networkFlagsMode.command = "SET,NETWORK.MODE,NTRIP";
        networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
        networkFlagsMode.retryCount = 3;
        networkFlagsMode.timeoutSeconds = 9;
        networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_network_mode);
        networkFlagsMode.title += " [NTRIP]";
        items.add(networkFlagsMode);

        networkFlagsMode = new ConfigCommand();
        // Host and port are sent unchanged from acc.address.
        networkFlagsMode.command = Formats.format(Locale.CHINESE, "SET,NETWORK.ADDR,%s", acc.address.host);
        networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
        networkFlagsMode.retryCount = 3;
        networkFlagsMode.timeoutSeconds = 9;
        networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_cors_address);
        networkFlagsMode.title += Formats.format(Locale.CHINESE, " [%s]", acc.address.host);
        items.add(networkFlagsMode);

        networkFlagsMode = new ConfigCommand();
        networkFlagsMode.command = Formats.format(Locale.CHINESE, "SET,NETWORK.PORT,%d", acc.address.port);
        networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
        networkFlagsMode.retryCount = 3;
        networkFlagsMode.timeoutSeconds = 9;
        networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_cors_port);
        networkFlagsMode.title += Formats.format(Locale.CHINESE, " [%d]", acc.address.port);
        items.add(networkFlagsMode);

        networkFlagsMode = new ConfigCommand();
        // User and password are joined with "|" as in buildNetworkCommand. The title below shows
        // only the user.
        String mountPoint = Formats.format(Locale.CHINESE, "%s|%s", acc.account.user, acc.account.password);
        networkFlagsMode.command = Formats.format(Locale.CHINESE, "SET,NETWORK.MOUNTPOINTUSERPASS,%s", mountPoint);
        networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
        networkFlagsMode.retryCount = 3;
        networkFlagsMode.timeoutSeconds = 9;
        networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_cors_user);
        networkFlagsMode.title += Formats.format(Locale.CHINESE, " [%s]", acc.account.user);
        items.add(networkFlagsMode);

        networkFlagsMode = new ConfigCommand();
        // The list request has the longest wait in the class, retryCount 30 with timeoutSeconds
        // 90.
        networkFlagsMode.command = "GET,NETWORK.MOUNTPOINTLIST";
        // Unlike the WiFi scan, this request expects the OK echo form
        // "@GNSS,GET,NETWORK.MOUNTPOINTLIST,OK".
        networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
        networkFlagsMode.retryCount = 30;
        networkFlagsMode.timeoutSeconds = 90;
        networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_start_get_mount_point);
        items.add(networkFlagsMode);

        return items;
    }


    /**
     * verify true makes this a standalone APN setup: it clears, switches to NETWORK and, after the
     * APN fields, resets the network and polls its status. With false only the three APN fields
     * are appended, as buildNetworkCommand does.
     */
    public ArrayList<BaseCommand> getApnCommands(NtripAccount acc, boolean verify) {
        if (verify) {
            items.clear();

            // 切换到网络模式
            ConfigCommand networkFlagsMode = new ConfigCommand();
            networkFlagsMode.command = "SET,DEVICE.CUR_DATALINK,NETWORK";
            networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
            networkFlagsMode.retryCount = 3;
            networkFlagsMode.timeoutSeconds = 9;
            networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_cur_dataLink_network);
            items.add(networkFlagsMode);
        }

        ConfigCommand networkFlagsMode;
        networkFlagsMode = new ConfigCommand();
        // The APN name goes in unchanged.
        networkFlagsMode.command = Formats.format(Locale.CHINESE, "SET,NETWORK.APN,%s", acc.apnName);
        networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
        networkFlagsMode.retryCount = 3;
        networkFlagsMode.timeoutSeconds = 9;
        networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_apn_name);
        networkFlagsMode.title += Formats.format(Locale.CHINESE, " [%s]", acc.apnName);
        items.add(networkFlagsMode);

        networkFlagsMode = new ConfigCommand();
        // A null user is replaced by an empty string in acc itself, so the caller's account object
        // changes and the command ends in an empty value after the comma.
        if (acc.username == null) {
            acc.username = "";
        }
        networkFlagsMode.command = Formats.format(Locale.CHINESE, "SET,NETWORK.APNUSER,%s", acc.username);
        networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
        networkFlagsMode.retryCount = 3;
        networkFlagsMode.timeoutSeconds = 9;
        networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_apn_user);
        // The title shows [NULL] for an empty user and the user name otherwise.
        String tempUser = " [NULL]";
        if (!(acc.username == null || acc.username.isEmpty() || acc.username.equalsIgnoreCase(""))) {
            tempUser = Formats.format(Locale.CHINESE, " [%s]", acc.username);
        }
        networkFlagsMode.title += tempUser;
        items.add(networkFlagsMode);

        networkFlagsMode = new ConfigCommand();
        // A null password is likewise replaced by an empty string in acc.
        if (acc.password == null) {
            acc.password = "";
        }
        networkFlagsMode.command = Formats.format(Locale.CHINESE, "SET,NETWORK.APNPASS,%s", acc.password);
        networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
        networkFlagsMode.retryCount = 3;
        networkFlagsMode.timeoutSeconds = 9;
        networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_apn_password);
        items.add(networkFlagsMode);


        // The reset and status poll are queued only for a standalone APN setup. Inside
        // buildNetworkCommand, RECONNECT plays the closing role instead.
        if (verify) {
            networkFlagsMode = new ConfigCommand();
            // NETWORK.RESET comes after all three APN fields, so the new values are set before the
            // reset is requested.
            networkFlagsMode.command = Formats.format(Locale.CHINESE, "SET,NETWORK.RESET");
            networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
            networkFlagsMode.retryCount = 3;
            networkFlagsMode.timeoutSeconds = 9;
            networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_network_reset);
            items.add(networkFlagsMode);

            networkFlagsMode = new ConfigCommand();
            networkFlagsMode.command = Formats.format(Locale.CHINESE, "GET,NETWORK.STATUS");
            // Success requires the status echo to end in ",OK,0431". The poll runs with retryCount
            // 10 and timeoutSeconds 60.
            networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK,0431", networkFlagsMode.command);
            networkFlagsMode.retryCount = 10;
            networkFlagsMode.timeoutSeconds = 60;
            // This is the only command in the class with an empty title.
            networkFlagsMode.title = "";
            items.add(networkFlagsMode);
        }

        return items;
    }


    // 设置外置数据链
    public ArrayList<BaseCommand> getExtDatalinkCommands(BaudConfig baudConfig, boolean verify) {
        // verify true adds the switch to EXT but does not clear items first, so the method always
        // appends.
        if (verify) {
            ConfigCommand networkFlagsMode = new ConfigCommand();
            networkFlagsMode.command = "SET,DEVICE.CUR_DATALINK,EXT";
            networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
            networkFlagsMode.retryCount = 3;
            networkFlagsMode.timeoutSeconds = 9;
            networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_cur_datalink_ext);
            items.add(networkFlagsMode);
        }

        ConfigCommand flagsMode = new ConfigCommand();
        // The baud rate is formatted with %d. A rate of 115200 gives "SET,EXTERNAL.BAUD,115200".
        flagsMode.command = Formats.format(Locale.CHINESE, "SET,EXTERNAL.BAUD,%d", baudConfig.baudRate);
        flagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", flagsMode.command);
        flagsMode.retryCount = 3;
        flagsMode.timeoutSeconds = 9;
        flagsMode.title = AppHelper.getResString(R.string.command_function_set_ext_band);
        flagsMode.title += Formats.format(Locale.CHINESE, " [%d]", baudConfig.baudRate);
        items.add(flagsMode);
        return items;
    }


    @Override
    public ArrayList<BaseCommand> buildBluetoothDataLinkCommand(boolean verify) {
        // With verify false nothing is added and items comes back unchanged. With true, the batch
        // is replaced by the single BLUE switch.
        if (verify) {
            items.clear();

            // 切换到蓝牙模式
            ConfigCommand networkFlagsMode = new ConfigCommand();
            networkFlagsMode.command = "SET,DEVICE.CUR_DATALINK,BLUE";
            networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
            networkFlagsMode.retryCount = 3;
            networkFlagsMode.timeoutSeconds = 9;
            networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_cur_dataLink_blue);
            items.add(networkFlagsMode);
        }
        return items;
    }


    /**
     * The GPS, GLONASS, SBAS and BeiDou commands are always sent. Galileo is added only when
     * supportsGalileo() holds. The mode builders pass verify false so these commands append to
     * their batch.
     */
    public ArrayList<BaseCommand> getGnssSystemCommands(ConnectionArgs inGnss, boolean verify) {
        // verify true starts a new batch.
        if (verify) {
            items.clear();
        }

        // 设置GNSS参数
        ConfigCommand networkCommand;

        networkCommand = new ConfigCommand();
        // flag is reused for each system. Every constellation is sent ENABLE or DISABLE explicitly
        // and is never skipped, except Galileo on receivers without support.
        String flag;
        if (inGnss.gps) flag = "ENABLE";
        else flag = "DISABLE";
        networkCommand.command = Formats.format(Locale.CHINESE, "SET,GPS.GPS,%s", flag);
        networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
        networkCommand.retryCount = 3;
        networkCommand.timeoutSeconds = 9;
        networkCommand.title = AppHelper.getResString(R.string.command_function_set_used_gps);
        networkCommand.title += Formats.format(Locale.CHINESE, " [%s]", flag);
        items.add(networkCommand);

        networkCommand = new ConfigCommand();
        if (inGnss.glonass) flag = "ENABLE";
        else flag = "DISABLE";
        networkCommand.command = Formats.format(Locale.CHINESE, "SET,GPS.GLONASS,%s", flag);
        networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
        networkCommand.retryCount = 3;
        networkCommand.timeoutSeconds = 9;
        networkCommand.title = AppHelper.getResString(R.string.command_function_set_used_glonass);
        networkCommand.title += Formats.format(Locale.CHINESE, " [%s]", flag);
        items.add(networkCommand);

        networkCommand = new ConfigCommand();
        if (inGnss.sbas) flag = "ENABLE";
        else flag = "DISABLE";
        networkCommand.command = Formats.format(Locale.CHINESE, "SET,GPS.SBAS,%s", flag);
        networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
        networkCommand.retryCount = 3;
        networkCommand.timeoutSeconds = 9;
        networkCommand.title = AppHelper.getResString(R.string.command_function_set_used_sbas);
        networkCommand.title += Formats.format(Locale.CHINESE, " [%s]", flag);
        items.add(networkCommand);

        networkCommand = new ConfigCommand();
        if (inGnss.beidou) flag = "ENABLE";
        else flag = "DISABLE";
        networkCommand.command = Formats.format(Locale.CHINESE, "SET,GPS.BEIDOU,%s", flag);
        networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
        networkCommand.retryCount = 3;
        networkCommand.timeoutSeconds = 9;
        networkCommand.title = AppHelper.getResString(R.string.command_function_set_used_beidou);
        networkCommand.title += Formats.format(Locale.CHINESE, " [%s]", flag);
        items.add(networkCommand);

        // When Galileo is supported its switch comes last, after BeiDou.
        if (ReceiverProtocol.getInstance().supportsGalileo()) {
            networkCommand = new ConfigCommand();
            if (inGnss.galileo) flag = "ENABLE";
            else flag = "DISABLE";
            networkCommand.command = Formats.format(Locale.CHINESE, "SET,GPS.GALILEO,%s", flag);
            networkCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkCommand.command);
            networkCommand.retryCount = 3;
            networkCommand.timeoutSeconds = 9;
            networkCommand.title = AppHelper.getResString(R.string.command_function_set_used_galileo);
            networkCommand.title += Formats.format(Locale.CHINESE, " [%s]", flag);
            items.add(networkCommand);
        }

        return items;
    }


    @Override
    public ArrayList<BaseCommand> buildSensorCommand(String s, boolean inGnss) {
        // inGnss true clears the batch first, and false appends.
        if (inGnss)
            items.clear();

        // 关闭传感器
        ConfigCommand ahGetCommand = new ConfigCommand();
        // The sensor is disabled, given its parameters, then re-enabled, in that order. Disable
        // and parameters get retryCount 10 with timeoutSeconds 30.
        ahGetCommand.command = "SET,SENSOR.DISABLE";
        ahGetCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", ahGetCommand.command);
        ahGetCommand.retryCount = 10;
        ahGetCommand.timeoutSeconds = 30;
        ahGetCommand.title = AppHelper.getResString(R.string.prompt_function_sensor_disable);
        items.add(ahGetCommand);

        // 设置传感器参数
        ahGetCommand = new ConfigCommand();
        // s is inserted verbatim after PARAMETER, and the expected reply must echo it exactly.
        ahGetCommand.command = Formats.format(Locale.CHINESE, "SET,SENSOR.PARAMETER,%s", s);
        ahGetCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", ahGetCommand.command);
        ahGetCommand.retryCount = 10;
        ahGetCommand.timeoutSeconds = 30;
        ahGetCommand.title = AppHelper.getResString(R.string.prompt_function_sensor_setting);
        items.add(ahGetCommand);

        // 开启传感器
        ahGetCommand = new ConfigCommand();
        // Re-enabling uses a shorter setting, retryCount 5 with timeoutSeconds 15.
        ahGetCommand.command = "SET,SENSOR.ENABLE";
        ahGetCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", ahGetCommand.command);
        ahGetCommand.retryCount = 5;
        ahGetCommand.timeoutSeconds = 15;
        ahGetCommand.title = AppHelper.getResString(R.string.prompt_function_sensor_enable);
        items.add(ahGetCommand);

        return items;
    }


    @Override
    public ArrayList<BaseCommand> buildStringCommand(String idCode) {
        // Registration always replaces the batch with a single command.
        items.clear();
        ConfigCommand registerCommand = new ConfigCommand();
        // idCode goes in unchanged, so the expected reply must echo the full code.
        registerCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.REGI,%s", idCode);
        registerCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", registerCommand.command);
        registerCommand.retryCount = 3;
        registerCommand.timeoutSeconds = 9;
        registerCommand.title = AppHelper.getResString(R.string.title_instrument_register);
        items.add(registerCommand);
        return items;
    }


    @Override
    public ArrayList<BaseCommand> buildNoDataLinkCommand(boolean inGnss) {
        if (inGnss)
            items.clear();

        ConfigCommand networkFlagsMode = new ConfigCommand();
        // The datalink text here is NONE. buildDataLinkCommand sends NO_DATALINK for None and
        // L_Band.
        networkFlagsMode.command = Formats.format(Locale.CHINESE, "SET,DEVICE.CUR_DATALINK,%s", "NONE");
        networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", networkFlagsMode.command);
        networkFlagsMode.retryCount = 3;
        networkFlagsMode.timeoutSeconds = 9;
        networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_sbas_diff_mode);
        networkFlagsMode.title += Formats.format(Locale.CHINESE, " [%s]", "NONE");
        items.add(networkFlagsMode);


        // The closing GETALL waits for the CUR_DATALINK line rather than BLUETOOTH.MODEL.
        networkFlagsMode = new ConfigCommand();
        networkFlagsMode.command = Formats.format(Locale.CHINESE, "GETALL\r\n");
        networkFlagsMode.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
        networkFlagsMode.retryCount = 5;
        networkFlagsMode.timeoutSeconds = 9;
        networkFlagsMode.title = AppHelper.getResString(R.string.command_function_set_getall_output);
        items.add(networkFlagsMode);
        return items;
    }

    @Override
    public ArrayList<BaseCommand> buildRemoteUploadCommand(boolean b, PppConfig pppConfig) {
        // Adds nothing. b and pppConfig are not read, the list is not cleared, and items is
        // returned as it is.
        return items;
    }

    @Override
    public ArrayList<BaseCommand> buildWifiCommand(boolean b, String ssid, String password, String mode) {

        // b true starts a new batch and also adds a closing GETALL below.
        if (b) {
            items.clear();
        }

        // SSID and password are set only for CLIENT or CLIENTAP, compared ignoring case. Any other
        // mode sends only WIFI.MODE.
        if (mode.equalsIgnoreCase("CLIENT") || mode.equalsIgnoreCase("CLIENTAP")) {
            ConfigCommand configCommand = new ConfigCommand();
            configCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.WIFI.SSID,%s", ssid);
            configCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", configCommand.command);
            configCommand.retryCount = 3;
            configCommand.timeoutSeconds = 9;
            configCommand.title = AppHelper.getResString(R.string.command_function_set_wifi_name);
            configCommand.title += Formats.format(Locale.CHINESE, " [%s]", ssid);
            items.add(configCommand);

            configCommand = new ConfigCommand();
            // The password is sent in clear in the command text, while the title below masks it.
            configCommand.command = Formats.format(Locale.CHINESE, "SET,DEVICE.WIFI.PASS,%s", password);
            configCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", configCommand.command);
            configCommand.retryCount = 3;
            configCommand.timeoutSeconds = 9;
            configCommand.title = AppHelper.getResString(R.string.command_function_set_wifi_host_password);
            // The mask is appended with no space before the bracket, unlike the other titles.
            configCommand.title += Formats.format(Locale.CHINESE, "[%s]", "****");
            items.add(configCommand);
        }

        ConfigCommand configCommand2 = new ConfigCommand();
        // mode is sent in the caller's case, so "clientap" passes the test above but is sent in
        // lower case.
        configCommand2.command = Formats.format(Locale.CHINESE, "SET,DEVICE.WIFI.MODE,%s", mode);
        configCommand2.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", configCommand2.command);
        configCommand2.retryCount = 3;
        configCommand2.timeoutSeconds = 9;
        configCommand2.title = AppHelper.getResString(R.string.command_function_set_wifi_mode);
        configCommand2.title += Formats.format(Locale.CHINESE, " [%s]", mode);
        items.add(configCommand2);

        // Standalone calls end with GETALL waiting for the CUR_DATALINK line. Calls from
        // buildNetworkCommand pass false and get none.
        if (b) {
            configCommand2 = new ConfigCommand();
            configCommand2.command = Formats.format(Locale.CHINESE, "GETALL\r\n");
            configCommand2.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
            configCommand2.retryCount = 5;
            configCommand2.timeoutSeconds = 9;
            configCommand2.title = AppHelper.getResString(R.string.command_function_set_getall_output);
            items.add(configCommand2);
        }
        return items;
    }

    @Override
    public ArrayList<BaseCommand> buildWifiScanCommand(boolean clearFirst, String service) {
        // clearFirst false appends the scan to the pending batch.
        if (clearFirst) {
            items.clear();
        }

        ConfigCommand command;

        command = new ConfigCommand();
        // The scan waits up to retryCount 30 with timeoutSeconds 90, and succeeds on the
        // "@GNSS,GET,DEVICE.WIFI.SCANLIST" prefix rather than an OK echo.
        command.command = "GET,DEVICE.WIFI.SCANLIST";
        command.expectedReply = "@GNSS,GET,DEVICE.WIFI.SCANLIST";
        command.retryCount = 30;
        command.timeoutSeconds = 90;
        command.title = AppHelper.getResString(R.string.command_function_get_wifi_scanlist);
        items.add(command);

        // A GETALL always follows the scan, whatever clearFirst was.
        command = new ConfigCommand();
        command.command = Formats.format(Locale.CHINESE, "GETALL\r\n");
        command.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
        command.retryCount = 5;
        command.timeoutSeconds = 9;
        command.title = AppHelper.getResString(R.string.command_function_set_getall_output);
        items.add(command);

        return items;
    }


    @Override
    public ArrayList<BaseCommand> buildResetCommands() {
        // Appends a single GETALL without clearing, so anything already queued comes before it.
        ConfigCommand resetCommand = new ConfigCommand();
        resetCommand.command = Formats.format(Locale.CHINESE, "GETALL\r\n");
        resetCommand.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,GET,DEVICE.CUR_DATALINK");
        resetCommand.retryCount = 5;
        resetCommand.timeoutSeconds = 9;
        resetCommand.title = AppHelper.getResString(R.string.command_function_set_getall_output);
        items.add(resetCommand);
        return items;
    }

    @Override
    public ArrayList<BaseCommand> buildNtripCommandWithOptions(NetworkConfig account, NtripAccount ntripAccount) {


        // Adds nothing and does not clear. Both arguments are unused, and items is returned
        // unchanged.
        return items;
    }

    @Override
    public ArrayList<BaseCommand> buildStatusCommand(boolean clearFirst) {
        // Adds nothing and does not clear, whatever clearFirst is, and returns items unchanged.
        return items;
    }

    @Override
    public void setDebugMode(boolean clearFirst) {
        // buildOutputSetupCommand passes false, so the debug log is appended to its batch.
        if (clearFirst)
            items.clear();

        // 开启Lband调试信息
        ConfigCommand rtkComand = new ConfigCommand();
        // GELBD is requested once per second, using Locale.ENGLISH like the other information
        // queries.
        rtkComand.command = Formats.format(Locale.ENGLISH, "LOG,GELBD,ONTIME,%dS", 1);
        rtkComand.expectedReply = Formats.format(Locale.ENGLISH, "@GNSS,%s,OK", rtkComand.command);
        rtkComand.retryCount = 3;
        // timeoutSeconds is 4 here, shorter than the 9 used by almost every other command.
        rtkComand.timeoutSeconds = 4;
        // #4 continues the numbering started in enableLogging.
        rtkComand.title = AppHelper.getResString(R.string.command_function_set_lband_info) + " #4";
        items.add(rtkComand);
    }

}
