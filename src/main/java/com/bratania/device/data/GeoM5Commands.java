/*
 * Builds ordered lists of text commands that configure and query a GNSS receiver, one
 * ConfigCommand per setting. Every builder writes into the same items list from the superclass and
 * returns that list itself, so a caller holding an earlier result sees it cleared or extended by
 * the next build. The boolean passed as isToSet, hasSet or isToSwitch decides whether the list is
 * cleared first; otherwise new commands are appended after whatever is already there. Most SET
 * commands expect the device to echo them wrapped as "@GNSS,<command>,OK", use retryCount 3 and
 * timeoutSeconds 9, and carry a localized title, often with the sent value appended in brackets.
 */
package com.bratania.device.data;

import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.config.ConnectionConfig;
import com.bratania.device.config.PppConfig;

import java.util.ArrayList;
import java.util.Locale;

import static com.bratania.format.Formats.format;

public class GeoM5Commands  extends GeoCommandSet {

    /**
     * Tags this command set as the M5 variant of the GEO family.
     */
    @Override
    public CommandType getType() {
        return CommandType.TYPE_COMMAND_GEO_M5;
    }

    @Override
    public ArrayList<BaseCommand> buildOutputSetupCommand(boolean isToSet, boolean flag1, boolean flag2) {
        if (isToSet) items.clear();

        if ( flag1  ) {
            ConfigCommand cmd = new ConfigCommand();
            cmd.command = format(Locale.CHINESE,"SET,DEVICE.TCPLINK.VERIFYPASSWD,%s",GpsConfig.getInstance().getTcpPassword());
            // The expected reply is the command echoed between "@GNSS," and ",OK", so it changes
            // whenever the command text changes.
            cmd.expectedReply = format(Locale.CHINESE,"@GNSS,%s,OK",cmd.command);
            cmd.retryCount = 3;
            cmd.timeoutSeconds = 9;
            cmd.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_wifi_password);
            items.add(cmd);
        }

        // LOGALL is added whatever the flags are, after the optional password step.
        if ( true  ) {
            ConfigCommand cmd = new ConfigCommand();
            cmd.command = format(Locale.CHINESE,"LOGALL");
            cmd.expectedReply = format(Locale.CHINESE,"@GNSS,%s,OK",cmd.command);
            cmd.retryCount = 3;
            cmd.timeoutSeconds = 9;
            cmd.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_data_output);
            items.add(cmd);
        }

        return items;
    }

    /**
     * Only when isToSet is true is the list cleared and the data link switched to NETWORK, ahead
     * of every other step. The order that follows is the APN step, then address, port, mount
     * point, credentials and GGA upload interval, and finally a GETALL read-back. With isToSet
     * false these commands are appended to what the list already holds.
     */
    @Override
    public ArrayList<BaseCommand> buildNetworkCommand(ConnectionConfig adConfig, boolean isToSet, boolean flag2) {
        if (isToSet) {
            items.clear();

            ConfigCommand cmd = new ConfigCommand();
            cmd.command = "SET,DEVICE.CUR_DATALINK,NETWORK";
            cmd.expectedReply = format(Locale.CHINESE,"@GNSS,%s,OK",cmd.command);
            cmd.retryCount = 3;
            cmd.timeoutSeconds = 9;
            cmd.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_cur_dataLink_network);
            items.add(cmd);
        }
        getApnCommands(adConfig.apn,false);

        ConfigCommand cmd = new ConfigCommand();
        cmd.command = format(Locale.CHINESE,"SET,NETWORK.ADDR,%s",adConfig.network.address.host); //addr
        cmd.expectedReply = format(Locale.CHINESE,"@GNSS,%s,OK",cmd.command);
        cmd.retryCount = 3;
        cmd.timeoutSeconds = 9;
        cmd.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_cors_address);
        cmd.title +=  format(Locale.CHINESE," [%s]",adConfig.network.address.host);
        items.add(cmd);

        ConfigCommand cmd2 = new ConfigCommand();
        // %d with Locale.CHINESE writes plain digits with no grouping, so port 2101 becomes
        // "SET,NETWORK.PORT,2101".
        cmd2.command = format(Locale.CHINESE,"SET,NETWORK.PORT,%d",adConfig.network.address.port); //port
        cmd2.expectedReply = format(Locale.CHINESE,"@GNSS,%s,OK",cmd2.command);
        cmd2.retryCount = 3;
        cmd2.timeoutSeconds = 9;
        cmd2.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_cors_port);
        cmd2.title +=  format(Locale.CHINESE," [%d]",adConfig.network.address.port);
        items.add(cmd2);

        ConfigCommand cmd3 = new ConfigCommand();
        cmd3.command = format(Locale.CHINESE,"SET,NETWORK.MOUNTPOINT,%s",adConfig.network.mountPoint); //mountpoint
        cmd3.expectedReply = format(Locale.CHINESE,"@GNSS,%s,OK",cmd3.command);
        cmd3.retryCount = 3;
        cmd3.timeoutSeconds = 9;
        cmd3.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_cors_mountpoint);
        cmd3.title +=  format(Locale.CHINESE," [%s]",adConfig.network.mountPoint);
        items.add(cmd3);

        ConfigCommand cmd4 = new ConfigCommand();
        // User and password are joined by a vertical bar into one value; user u1 and password p1
        // give "SET,NETWORK.MOUNTPOINTUSERPASS,u1|p1", while the title shows only the user.
        String UserAndPassword = format(Locale.CHINESE,"%s|%s",adConfig.network.account.user,adConfig.network.account.password);
        cmd4.command = format(Locale.CHINESE,"SET,NETWORK.MOUNTPOINTUSERPASS,%s",UserAndPassword); //user
        cmd4.expectedReply = format(Locale.CHINESE,"@GNSS,%s,OK",cmd4.command);
        cmd4.retryCount = 3;
        cmd4.timeoutSeconds = 9;
        cmd4.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_cors_user);
        cmd4.title +=  format(Locale.CHINESE," [%s]",adConfig.network.account.user);
        items.add(cmd4);

        ConfigCommand cmd5 = new ConfigCommand();
        // adConfig.ggaUploadInterval is sent as the GGA upload interval, as a whole number.
        cmd5.command = format(Locale.CHINESE, "SET,NETWORK.UPLOADGGA,%d",adConfig.ggaUploadInterval); //UPLOADGGA interval
        cmd5.expectedReply = format(Locale.CHINESE,"@GNSS,%s,OK",cmd5.command);
        cmd5.retryCount = 3;
        cmd5.timeoutSeconds = 9;
        cmd5.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_upload_gga_interval);
        cmd5.title +=  format(Locale.CHINESE," [%d]",adConfig.ggaUploadInterval);
        items.add(cmd5);

        if ( true  ) {
            ConfigCommand cmd6 = new ConfigCommand();
            // GETALL carries its own CRLF, and its expected reply names the DEVICE.CUR_DATALINK
            // read-out instead of echoing the command with OK.
            cmd6.command = format(Locale.CHINESE,"GETALL\r\n");
            cmd6.expectedReply = format(Locale.CHINESE,"@GNSS,GET,DEVICE.CUR_DATALINK");
            cmd6.retryCount = 3;
            cmd6.timeoutSeconds = 9;
            cmd6.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_getall_output);
            items.add(cmd6); //to get device current data type
        }

        return items;
    }

    /**
     * With isToSwitch false nothing is cleared or added, and the list is returned exactly as the
     * previous build left it. With true the list is replaced by a single command that moves the
     * data link to Bluetooth.
     */
    @Override
    public ArrayList<BaseCommand> buildBluetoothDataLinkCommand(boolean isToSwitch) {
        if (isToSwitch) {
            items.clear();
        }else {
            return items;
        }
        ConfigCommand cmd = new ConfigCommand();
        cmd.command = "SET,DEVICE.CUR_DATALINK,BLUE"; // switch data link to bluetooth
        // Written out literally, this reply has the same form as the echo pattern used elsewhere:
        // "@GNSS," + command + ",OK".
        cmd.expectedReply = "@GNSS,SET,DEVICE.CUR_DATALINK,BLUE,OK";
        cmd.retryCount = 3;
        cmd.timeoutSeconds = 9;
        cmd.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_cur_dataLink_blue);
        items.add(cmd);

        return items;
    }

    /**
     * Appends one GETALL query without clearing, so the returned list also holds commands from any
     * earlier build that were not cleared.
     */
    @Override
    public ArrayList<BaseCommand> buildQuerySettingsCommand(boolean toGet) {
        ConfigCommand cmd = new ConfigCommand();
        cmd.command = format(Locale.CHINESE,"GETALL\r\n");
        cmd.expectedReply = format(Locale.CHINESE,"@GNSS,GET,DEVICE.CUR_DATALINK");
        cmd.retryCount = 3;
        cmd.timeoutSeconds = 9;
        cmd.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_getall_output);
        items.add(cmd); //to get device current data type

        return items;
    }

    /**
     * WiFiMode must not be null, because equalsIgnoreCase is called on it. In CLIENT mode (any
     * letter case) the SSID and password are queued before the mode command; any other mode sends
     * only the mode change and the closing GETALL.
     */
    @Override
    public ArrayList<BaseCommand> buildWifiCommand(boolean hasSet, String ssid, String password, String WiFiMode) {
        if (hasSet) items.clear();

        if (WiFiMode.equalsIgnoreCase("CLIENT")) {
            ConfigCommand cmd = new ConfigCommand();
            cmd.command = format(Locale.CHINESE, "SET,DEVICE.WIFI.SSID,%s", ssid);
            cmd.expectedReply = format(Locale.CHINESE, "@GNSS,%s,OK", cmd.command);
            cmd.retryCount = 3;
            cmd.timeoutSeconds = 9;
            cmd.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_wifi_name);
            cmd.title += format(Locale.CHINESE, " [%s]", ssid);
            items.add(cmd);

            ConfigCommand cmd2 = new ConfigCommand();
            cmd2.command = format(Locale.CHINESE, "SET,DEVICE.WIFI.PASS,%s", password);
            cmd2.expectedReply = format(Locale.CHINESE, "@GNSS,%s,OK", cmd2.command);
            cmd2.retryCount = 3;
            cmd2.timeoutSeconds = 9;
            cmd2.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_wifi_host_password);
            // The title shows "****" in place of the password, while the command itself carries
            // the real password.
            cmd2.title += format(Locale.CHINESE, " [%s]", "****");
            items.add(cmd2);
        }

        ConfigCommand cmd3 = new ConfigCommand();
        cmd3.command = format(Locale.CHINESE, "SET,DEVICE.WIFI.MODE,%s", WiFiMode);
        cmd3.expectedReply = format(Locale.CHINESE, "@GNSS,%s,OK", cmd3.command);
        cmd3.retryCount = 3;
        // Changing the WiFi mode is given 90 seconds instead of the 9 used for ordinary settings.
        cmd3.timeoutSeconds = 90; // 90 seconds
        cmd3.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_wifi_mode);
        cmd3.title += format(Locale.CHINESE, " [%s]", WiFiMode);
        items.add(cmd3);

        ConfigCommand cmd4 = new ConfigCommand();
        cmd4.command = format(Locale.CHINESE,"GETALL\r\n");
        cmd4.expectedReply = format(Locale.CHINESE,"@GNSS,GET,DEVICE.CUR_DATALINK");
        cmd4.retryCount = 3;
        cmd4.timeoutSeconds = 9;
        cmd4.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_getall_output);
        items.add(cmd4); //to get device current data type

        return items;
    }

    /**
     * When channelLinkName is anything other than CLIENT, the scan is wrapped between a switch to
     * CLIENT and a switch to MASTER. For example, "MASTER" yields four commands: MODE CLIENT,
     * SCANLIST, MODE MASTER, GETALL; "client" yields only SCANLIST and GETALL. The mode set
     * afterwards is MASTER whatever non-CLIENT value came in.
     */
    @Override
    public ArrayList<BaseCommand> buildWifiScanCommand(boolean hasSet, String channelLinkName) {
        if (hasSet) items.clear();

        if (!channelLinkName.equalsIgnoreCase("CLIENT")) {

             ConfigCommand cmd = new ConfigCommand();
            cmd.command = format(Locale.CHINESE, "SET,DEVICE.WIFI.MODE,%s", "CLIENT");
            cmd.expectedReply = format(Locale.CHINESE, "@GNSS,%s,OK", cmd.command);
            cmd.retryCount = 3;
            cmd.timeoutSeconds = 90; // 90 seconds
            cmd.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_wifi_mode);
            cmd.title += format(Locale.CHINESE, " [%s]", "CLIENT");
            items.add(cmd);
        }

        ConfigCommand cmd2 = new ConfigCommand();
        cmd2.command = "GET,DEVICE.WIFI.SCANLIST";
        // This expected reply is the GET echo without a trailing OK.
        cmd2.expectedReply = "@GNSS,GET,DEVICE.WIFI.SCANLIST";
        // The scan allows 30 tries with a 90 second timeout, far more than ordinary settings get.
        cmd2.retryCount = 30;
        cmd2.timeoutSeconds = 90;
        cmd2.title = com.bratania.base.AppHelper.getResString(R.string.command_function_get_wifi_scanlist);
        items.add(cmd2);

        if (!channelLinkName.equalsIgnoreCase("CLIENT")){

            ConfigCommand cmd4 = new ConfigCommand();
            cmd4.command = format(Locale.CHINESE, "SET,DEVICE.WIFI.MODE,%s", "MASTER");
            cmd4.expectedReply = format(Locale.CHINESE, "@GNSS,%s,OK", cmd4.command);
            cmd4.retryCount = 3;
            cmd4.timeoutSeconds = 90; // 90 seconds
            cmd4.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_wifi_mode);
            cmd4.title += format(Locale.CHINESE, " [%s]", "MASTER");
            items.add(cmd4);
        }
        ConfigCommand cmd5 = new ConfigCommand();
        cmd5.command = format(Locale.CHINESE,"GETALL\r\n");
        cmd5.expectedReply = format(Locale.CHINESE,"@GNSS,GET,DEVICE.CUR_DATALINK");
        cmd5.retryCount = 3;
        cmd5.timeoutSeconds = 9;
        cmd5.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_getall_output);
        items.add(cmd5); //to get device current data type

        return items;
    }

    @Override
    public ArrayList<BaseCommand> buildRemoteUploadCommand(boolean isToSet, PppConfig pppConfig) {
        // Six SET commands for the remote port (enabled flag, upload interval, address, port,
        // account, password) are followed by six matching GET commands in the same order to read
        // the values back.
        if (isToSet) items.clear();

        ConfigCommand cmd = new ConfigCommand();
        // The enabled flag is sent as 1 or 0, so true gives "SET,PORTS.REMOTE.ENABLED,1", while
        // the title shows ON or OFF.
        cmd.command = format(Locale.CHINESE,"SET,PORTS.REMOTE.ENABLED,%d",(pppConfig.enabled?1:0));
        cmd.expectedReply = format(Locale.CHINESE,"@GNSS,%s,OK",cmd.command);
        cmd.retryCount = 3;
        cmd.timeoutSeconds = 9;
        cmd.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_upload_gga_interval);
        cmd.title += format(Locale.CHINESE," [%s]",(pppConfig.enabled?"ON":"OFF"));
        items.add(cmd);

        ConfigCommand cmd2 = new ConfigCommand();
        cmd2.command = format(Locale.CHINESE,"SET,PORTS.REMOTE.UPLOAD,%d",pppConfig.uploadInterval);
        cmd2.expectedReply = format(Locale.CHINESE,"@GNSS,%s,OK",cmd2.command);
        cmd2.retryCount = 3;
        cmd2.timeoutSeconds = 9;
        cmd2.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_upload_gga_interval);
        cmd2.title +=  format(Locale.CHINESE," [%d]",pppConfig.uploadInterval);
        items.add(cmd2);

        ConfigCommand cmd3 = new ConfigCommand();
        cmd3.command = format(Locale.CHINESE,"SET,PORTS.REMOTE.ADDR,%s",pppConfig.address); //addr
        cmd3.expectedReply = format(Locale.CHINESE,"@GNSS,%s,OK",cmd3.command);
        cmd3.retryCount = 3;
        cmd3.timeoutSeconds = 9;
        cmd3.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_gga_remote_address);
        cmd3.title +=  format(Locale.CHINESE," [%s]",pppConfig.address);
        items.add(cmd3);

        ConfigCommand cmd4 = new ConfigCommand();
        cmd4.command = format(Locale.CHINESE,"SET,PORTS.REMOTE.PORT,%d",pppConfig.port); //port
        cmd4.expectedReply = format(Locale.CHINESE,"@GNSS,%s,OK",cmd4.command);
        cmd4.retryCount = 3;
        cmd4.timeoutSeconds = 9;
        cmd4.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_gga_remote_port);
        cmd4.title +=  format(Locale.CHINESE," [%d]",pppConfig.port);
        items.add(cmd4);

        ConfigCommand cmd5 = new ConfigCommand();
        cmd5.command = format(Locale.CHINESE,"SET,PORTS.REMOTE.ACCOUNT,%s",pppConfig.user); //user name
        cmd5.expectedReply = format(Locale.CHINESE,"@GNSS,%s,OK",cmd5.command);
        cmd5.retryCount = 3;
        cmd5.timeoutSeconds = 9;
        cmd5.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_gga_remote_user);
        cmd5.title +=  format(Locale.CHINESE," [%s]",pppConfig.user);
        items.add(cmd5);

        ConfigCommand cmd6 = new ConfigCommand();
        cmd6.command = format(Locale.CHINESE,"SET,PORTS.REMOTE.PASSWORD,%s",pppConfig.password); //password
        cmd6.expectedReply = format(Locale.CHINESE,"@GNSS,%s,OK",cmd6.command);
        cmd6.retryCount = 3;
        cmd6.timeoutSeconds = 9;
        cmd6.title = com.bratania.base.AppHelper.getResString(R.string.command_function_set_gga_remote_password);
        cmd6.title +=  format(Locale.CHINESE," [%s]",pppConfig.password);
        items.add(cmd6);


        ConfigCommand getCommand = new ConfigCommand();
        // Each GET command ends in CRLF, but its expected reply leaves the CRLF out and ends with
        // ",OK", for example "@GNSS,GET,PORTS.REMOTE.ENABLED,OK".
        getCommand.command = format(Locale.CHINESE,"GET,PORTS.REMOTE.ENABLED\r\n");
        getCommand.expectedReply = format(Locale.CHINESE,"@GNSS,GET,PORTS.REMOTE.ENABLED,OK");
        getCommand.retryCount = 3;
        getCommand.timeoutSeconds = 9;
        getCommand.title = com.bratania.base.AppHelper.getResString(R.string.command_function_get_upload_enabled);
        items.add(getCommand);

        ConfigCommand getCommand2 = new ConfigCommand();
        getCommand2.command = format(Locale.CHINESE,"GET,PORTS.REMOTE.UPLOAD\r\n");
        getCommand2.expectedReply = format(Locale.CHINESE,"@GNSS,GET,PORTS.REMOTE.UPLOAD,OK");
        getCommand2.retryCount = 3;
        getCommand2.timeoutSeconds = 9;
        getCommand2.title = com.bratania.base.AppHelper.getResString(R.string.command_function_get_upload_gga_interval);
        items.add(getCommand2);

        ConfigCommand getCommand3 = new ConfigCommand();
        getCommand3.command = format(Locale.CHINESE,"GET,PORTS.REMOTE.ADDR\r\n");
        getCommand3.expectedReply = format(Locale.CHINESE,"@GNSS,GET,PORTS.REMOTE.ADDR,OK");
        getCommand3.retryCount = 3;
        getCommand3.timeoutSeconds = 9;
        getCommand3.title = com.bratania.base.AppHelper.getResString(R.string.command_function_get_gga_remote_address);
        items.add(getCommand3);

        ConfigCommand getCommand4 = new ConfigCommand();
        getCommand4.command = format(Locale.CHINESE,"GET,PORTS.REMOTE.PORT\r\n");
        getCommand4.expectedReply = format(Locale.CHINESE,"@GNSS,GET,PORTS.REMOTE.PORT,OK");
        getCommand4.retryCount = 3;
        getCommand4.timeoutSeconds = 9;
        getCommand4.title = com.bratania.base.AppHelper.getResString(R.string.command_function_get_gga_remote_port);
        items.add(getCommand4);

        ConfigCommand getCommand5 = new ConfigCommand();
        getCommand5.command = format(Locale.CHINESE,"GET,PORTS.REMOTE.ACCOUNT\r\n");
        getCommand5.expectedReply = format(Locale.CHINESE,"@GNSS,GET,PORTS.REMOTE.ACCOUNT,OK");
        getCommand5.retryCount = 3;
        getCommand5.timeoutSeconds = 9;
        getCommand5.title = com.bratania.base.AppHelper.getResString(R.string.command_function_get_gga_remote_user);
        items.add(getCommand5);

        ConfigCommand getCommand6 = new ConfigCommand();
        getCommand6.command = format(Locale.CHINESE,"GET,PORTS.REMOTE.PASSWORD\r\n");
        getCommand6.expectedReply = format(Locale.CHINESE,"@GNSS,GET,PORTS.REMOTE.PASSWORD,OK");
        getCommand6.retryCount = 3;
        getCommand6.timeoutSeconds = 9;
        getCommand6.title = com.bratania.base.AppHelper.getResString(R.string.command_function_get_gga_remote_password);
        items.add(getCommand6);

        return items;
    }

}
