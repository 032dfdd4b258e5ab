/*
 * Builds ordered lists of configuration commands for a receiver that speaks a framed binary
 * protocol, covering settings queries, a 24-digit code, NTRIP login, rover and base setup, and the
 * data-link settings (radio, network, serial) that go with them. Each ConfigCommand pairs a
 * hex-text frame from encodeFrame with an expected reply prefix (usually from makeFrame), a
 * timeout, a retry count and an expected response length. All builders share the inherited items
 * list: top-level builders clear it, while helpers called with clear set to false append to it, so
 * the order of calls fixes the order of commands. The mode field, set through setRetryCount,
 * decides how buildBaseModeCommand encodes the base position.
 */
package com.bratania.device.data;

import com.bratania.base.ByteUtils;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.device.DeviceType;
import com.bratania.device.config.AccuracyLevel;
import com.bratania.device.config.BaseSettings;
import com.bratania.device.config.BaudConfig;
import com.bratania.device.config.ConnectionArgs;
import com.bratania.device.config.ConnectionConfig;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.DisplaySettings;
import com.bratania.device.config.NetworkConfig;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.NtripAccount;
import com.bratania.device.config.NtripType;
import com.bratania.device.config.PppConfig;
import com.bratania.device.config.ReceiverConfig;
import com.bratania.device.config.SurveySettings;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Every builder returns the inherited items field itself, not a copy, so a later build call that
 * clears the list also empties any list a caller kept from an earlier call.
 */
public class LinkConfigCommands
    extends CommandFactory
{
  // 0 sends the base position as text, 1 as binary values
  protected int mode = 0;

  public LinkConfigCommands() {
  }

  @Override
  public void selectProtocol(DeviceType deviceType) {
    super.selectProtocol(deviceType);
  }

  @Override
  public void setRetryCount(int mode) {
    // This override stores the base-position encoding mode, not a retry count;
    // buildBaseModeCommand reads it, and any value other than 0 or 1 sends a position length of 0
    // with no coordinates.
    this.mode = mode;
  }

  @Override
  public CommandType getType() {
    return CommandType.TYPE_COMMAND_FOIF;
  }

  @Override
  public ArrayList<BaseCommand> buildInitCommands() {
    // Returns null instead of a list, so callers must test for null before iterating.
    return null;
  }

  @Override
  public ArrayList<BaseCommand> buildResetCommands() {
    return null;
  }

  @Override
  public ArrayList<BaseCommand> buildNoDataLinkCommand(boolean enabled) {
    return null;
  }

  @Override
  public ArrayList<BaseCommand> buildBluetoothDataLinkCommand(boolean enabled) {
    return null;
  }

  @Override
  public ArrayList<BaseCommand> buildWifiScanCommand(boolean enabled, String name) {
    return null;
  }

  @Override
  public ArrayList<BaseCommand> buildQuerySettingsCommand(boolean clear) {
    // With clear false, the eight query commands are appended after whatever the shared list
    // already holds.
    if (clear) {
      this.items.clear();
    }
    // Each query expects a 9-byte reply within 3 seconds, and its request is the three-byte header
    // makeFrame builds for the reply's command byte.
    ConfigCommand cmd1 = new ConfigCommand();
    cmd1.retryCount = 0;
    cmd1.command = this.encodeFrame("", "", 1);
    cmd1.timeoutSeconds = 3;
    cmd1.responseLength = 9;
    cmd1.request = this.makeFrame("");
    cmd1.requestLength = 3;
    cmd1.title = "";
    this.items.add(cmd1);
    ConfigCommand cmd2 = new ConfigCommand();
    cmd2.retryCount = 0;
    cmd2.command = this.encodeFrame("", "", 1);
    cmd2.timeoutSeconds = 3;
    cmd2.responseLength = 9;
    cmd2.request = this.makeFrame("");
    cmd2.requestLength = 3;
    cmd2.title = "";
    this.items.add(cmd2);
    ConfigCommand cmd3 = new ConfigCommand();
    cmd3.retryCount = 0;
    cmd3.command = this.encodeFrame("", "", 1);
    cmd3.timeoutSeconds = 3;
    cmd3.responseLength = 9;
    cmd3.request = this.makeFrame("");
    cmd3.requestLength = 3;
    cmd3.title = "";
    this.items.add(cmd3);
    ConfigCommand cmd4 = new ConfigCommand();
    // Only this fourth query gets a retry count of 1; the other seven use 0.
    cmd4.retryCount = 1;
    cmd4.command = this.encodeFrame("", "", 1);
    cmd4.request = this.makeFrame("");
    cmd4.requestLength = 3;
    cmd4.timeoutSeconds = 3;
    cmd4.responseLength = 9;
    cmd4.title = "";
    this.items.add(cmd4);
    ConfigCommand cmd5 = new ConfigCommand();
    cmd5.retryCount = 0;
    cmd5.command = this.encodeFrame("", "", 1);
    cmd5.timeoutSeconds = 3;
    cmd5.responseLength = 9;
    cmd5.request = this.makeFrame("");
    cmd5.requestLength = 3;
    cmd5.title = "";
    this.items.add(cmd5);
    ConfigCommand cmd6 = new ConfigCommand();
    cmd6.retryCount = 0;
    cmd6.command = this.encodeFrame("", "", 1);
    cmd6.timeoutSeconds = 3;
    cmd6.responseLength = 9;
    cmd6.request = this.makeFrame("");
    cmd6.requestLength = 3;
    cmd6.title = "";
    this.items.add(cmd6);
    ConfigCommand cmd7 = new ConfigCommand();
    cmd7.retryCount = 0;
    cmd7.command = this.encodeFrame("", "", 1);
    cmd7.timeoutSeconds = 3;
    cmd7.responseLength = 9;
    cmd7.request = this.makeFrame("");
    cmd7.requestLength = 3;
    cmd7.title = "";
    this.items.add(cmd7);
    ConfigCommand cmd8 = new ConfigCommand();
    cmd8.retryCount = 0;
    cmd8.command = this.encodeFrame("", "", 1);
    cmd8.timeoutSeconds = 3;
    cmd8.responseLength = 9;
    cmd8.request = this.makeFrame("");
    cmd8.requestLength = 3;
    cmd8.title = "";
    this.items.add(cmd8);
    return this.items;
  }

  @Override
  public ArrayList<BaseCommand> buildStringCommand(String code) {
    // The list is cleared before the length check, so a rejected code leaves it empty even though
    // null is returned.
    this.items.clear();
    new ConfigCommand();
    String payload = "";
    // Only a code of exactly 24 characters is accepted, which the loop below splits into eight
    // groups.
    if (code.length() != 24) {
      return null;
    }
    // the code is sent as groups of three decimal digits
    while (code.length() >= 3) {
      new String();
      // Each group is parsed as a decimal number, so a group such as "042" becomes 42; a group
      // that is not a number throws NumberFormatException.
      String group = code.substring(0, 3);
      code = code.substring(3);
      payload = payload + Formats.format("", Integer.valueOf(group));
    }
    // This expected reply prefix is six bytes long, unlike the three-byte headers from makeFrame,
    // which is why requestLength is 6 below.
    byte[] request = new byte[] {
        83, 100, Integer.valueOf("", 16).byteValue(),
        1, 1, Integer.valueOf("", 16).byteValue()
    };
    ConfigCommand codeCommand = new ConfigCommand();
    codeCommand.retryCount = 1;
    codeCommand.command = this.encodeFrame("", payload, 1);
    codeCommand.request = request;
    codeCommand.requestLength = 6;
    codeCommand.timeoutSeconds = 3;
    codeCommand.responseLength = 9;
    codeCommand.title = "";
    this.items.add(codeCommand);
    // A second command always follows the code command, so a successful call returns exactly two
    // entries.
    ConfigCommand followCommand = new ConfigCommand();
    followCommand.retryCount = 1;
    followCommand.command = this.encodeFrame("", "", 1);
    followCommand.request = this.makeFrame("");
    followCommand.requestLength = 3;
    followCommand.timeoutSeconds = 3;
    followCommand.responseLength = 9;
    followCommand.title = "";
    this.items.add(followCommand);
    return this.items;
  }

  @Override
  public ArrayList<BaseCommand> buildTcpPasswordCommand(boolean enabled, String name) {
    return null;
  }

  @Override
  public ArrayList<BaseCommand> buildOutputSetupCommand(boolean first, boolean second, boolean third) {
    return null;
  }

  @Override
  public ArrayList<BaseCommand> buildSensorCommand(String value, boolean enabled) {
    return null;
  }

  @Override
  public ArrayList<BaseCommand> buildWifiCommand(boolean enabled, String ssid, String password, String mode) {
    return null;
  }

  @Override
  public ArrayList<BaseCommand> buildNtripCommand(NetworkConfig network) {
    return null;
  }

  @Override
  public ArrayList<BaseCommand> buildNtripCommandWithOptions(NetworkConfig network, NtripAccount account) {
    // The NTRIP sequence is two setup commands, the APN text command, a third command, and finally
    // the connect command that carries the host and account.
    this.items.clear();
    ConfigCommand cmd1 = new ConfigCommand();
    cmd1.retryCount = 1;
    cmd1.command = this.encodeFrame("", "", 1);
    cmd1.request = this.makeFrame("");
    cmd1.requestLength = 3;
    cmd1.timeoutSeconds = 5;
    cmd1.responseLength = 15;
    cmd1.title = "";
    this.items.add(cmd1);
    ConfigCommand cmd2 = new ConfigCommand();
    cmd2.retryCount = 1;
    cmd2.command = this.encodeFrame("", "", 1);
    cmd2.request = this.makeFrame("");
    cmd2.requestLength = 3;
    cmd2.timeoutSeconds = 5;
    cmd2.responseLength = 15;
    cmd2.title = "";
    this.items.add(cmd2);
    // Passing clear as false makes the text command append between the second and third commands
    // instead of wiping the first two.
    this.buildTextCommands(account, false);
    ConfigCommand cmd3 = new ConfigCommand();
    cmd3.retryCount = 1;
    cmd3.command = this.encodeFrame("", "", 1);
    cmd3.request = this.makeFrame("");
    cmd3.requestLength = 3;
    cmd3.timeoutSeconds = 3;
    cmd3.responseLength = 9;
    cmd3.title = "";
    this.items.add(cmd3);
    // The cast keeps only the low 16 bits of the port, so a port of 70000 would wrap to 4464.
    byte[] portBytes = ByteUtils.shortToBytes((short) network.address.port);
    String hostHex = "";
    // The host is sent one character code at a time, and addressPart places the host length before
    // these codes, followed by the two port bytes.
    for (int i = 0; i < network.address.host.length(); i++) {
      hostHex = hostHex + Formats.format(Locale.CHINESE, "", Integer.valueOf(network.address.host.charAt(i)));
    }
    String addressPart = Formats.format(Locale.CHINESE, "", Integer.valueOf(network.address.host.length()), hostHex,
        Byte.valueOf(portBytes[0]), Byte.valueOf(portBytes[1]));
    String mountPointHex = "";
    // Character codes of network.account.user and then network.account.password are each sent
    // after their own length in accountPart.
    for (int i = 0; i < network.account.user.length(); i++) {
      mountPointHex = mountPointHex + Formats.format(Locale.CHINESE, "",
          Integer.valueOf(network.account.user.charAt(i)));
    }
    String usernameHex = "";
    for (int i = 0; i < network.account.password.length(); i++) {
      usernameHex = usernameHex + Formats.format(Locale.CHINESE, "",
          Integer.valueOf(network.account.password.charAt(i)));
    }
    String accountPart = Formats.format(Locale.CHINESE, "", Integer.valueOf(network.account.user.length()),
        mountPointHex, Integer.valueOf(network.account.password.length()), usernameHex);
    String payload = Formats.format(Locale.CHINESE, "", addressPart, accountPart);
    // The connect command allows 60 seconds and a 180-byte reply, the longest wait and reply in
    // this class.
    ConfigCommand connectCommand = new ConfigCommand();
    connectCommand.retryCount = 1;
    connectCommand.command = this.encodeFrame("", payload, 1);
    connectCommand.request = new byte[] {};
    connectCommand.requestLength = 11;
    connectCommand.timeoutSeconds = 60;
    connectCommand.responseLength = 180;
    connectCommand.title = "";
    this.items.add(connectCommand);
    return this.items;
  }

  @Override
  public ArrayList<BaseCommand> buildRemoteUploadCommand(boolean enabled, PppConfig ppp) {
    return null;
  }

  @Override
  public ArrayList<BaseCommand> buildStaticModeCommand(SurveySettings survey, ConnectionArgs args) {
    return null;
  }

  @Override
  public ArrayList<BaseCommand> buildRadioCommand(DisplaySettings radio, boolean clear) {
    return null;
  }

  @Override
  public ArrayList<BaseCommand> buildRoverModeCommand(ReceiverConfig receiver, DeviceConfig device, ConnectionArgs args) {
    this.items.clear();
    // A link command is added first only for UHF and Network links; other link kinds start
    // directly with cmd1.
    if (device.type == NetworkKind.UHF) {
      ConfigCommand linkCommand = new ConfigCommand();
      linkCommand.retryCount = 1;
      linkCommand.command = this.encodeFrame("", "", 1);
      linkCommand.request = this.makeFrame("");
      linkCommand.requestLength = 3;
      linkCommand.timeoutSeconds = 5;
      linkCommand.responseLength = 15;
      linkCommand.title = "";
      this.items.add(linkCommand);
    }
    else if (device.type == NetworkKind.Network) {
      ConfigCommand linkCommand = new ConfigCommand();
      linkCommand.retryCount = 1;
      linkCommand.command = this.encodeFrame("", "", 1);
      linkCommand.request = this.makeFrame("");
      linkCommand.requestLength = 3;
      linkCommand.timeoutSeconds = 10;
      linkCommand.responseLength = 30;
      linkCommand.title = "";
      this.items.add(linkCommand);
    }
    ConfigCommand cmd1 = new ConfigCommand();
    cmd1.retryCount = 1;
    cmd1.command = this.encodeFrame("", "", 1);
    cmd1.request = this.makeFrame("");
    cmd1.requestLength = 3;
    cmd1.timeoutSeconds = 5;
    cmd1.responseLength = 15;
    cmd1.title = "";
    this.items.add(cmd1);
    // For a rover the flags value has low bits 2, so a UHF link gives 2 | 0x10 = 0x12 (18),
    // followed by 1, the elevation mask and 5.
    String flagsPayload = Formats.format(Locale.CHINESE, "", Integer.valueOf(this.getStatusFlags(false, device)),
        Integer.valueOf(1), Integer.valueOf(receiver.elevationMask), Integer.valueOf(5));
    ConfigCommand cmd2 = new ConfigCommand();
    cmd2.retryCount = 1;
    cmd2.command = this.encodeFrame("", flagsPayload, 1);
    cmd2.request = this.makeFrame("");
    cmd2.requestLength = 3;
    cmd2.timeoutSeconds = 5;
    cmd2.responseLength = 15;
    cmd2.title = "";
    this.items.add(cmd2);
    // Called with clear false, so no extra flags command is added and the link-specific commands
    // land between cmd2 and cmd3.
    this.buildDataLinkCommand(device, false, false);
    String portPayload = Formats.format(Locale.CHINESE, "", Integer.valueOf(receiver.elevationMask), Integer.valueOf(5));
    cmd2.retryCount = 1;
    ConfigCommand cmd3 = new ConfigCommand();
    cmd3.command = this.encodeFrame("", portPayload, 1);
    cmd3.request = this.makeFrame("");
    cmd3.requestLength = 3;
    cmd3.timeoutSeconds = 10;
    cmd3.responseLength = 30;
    // The title of this command carries the elevation mask, so progress messages show the value
    // being set.
    cmd3.title = Formats.format(Locale.CHINESE, "", Integer.valueOf(receiver.elevationMask));
    this.items.add(cmd3);
    // Network links get one more command after cmd3; on a Network link the list then holds the
    // leading link command, cmd1, cmd2, four network commands, cmd3, this command and cmd4.
    if (device.type == NetworkKind.Network) {
      ConfigCommand networkCommand = new ConfigCommand();
      networkCommand.retryCount = 1;
      networkCommand.command = this.encodeFrame("", "", 1);
      networkCommand.request = this.makeFrame("");
      networkCommand.requestLength = 3;
      networkCommand.timeoutSeconds = 10;
      networkCommand.responseLength = 30;
      networkCommand.title = "";
      this.items.add(networkCommand);
    }
    // The list holds a reference to cmd3, so this retry count still applies even though cmd3 was
    // added earlier.
    cmd3.retryCount = 1;
    ConfigCommand cmd4 = new ConfigCommand();
    cmd4.command = this.encodeFrame("", "", 1);
    cmd4.request = this.makeFrame("");
    cmd4.requestLength = 3;
    cmd4.timeoutSeconds = 5;
    cmd4.responseLength = 15;
    cmd4.title = "";
    this.items.add(cmd4);
    return this.items;
  }

  @Override
  public ArrayList<BaseCommand> buildBaseModeCommand(BaseSettings base, ReceiverConfig receiver, DeviceConfig device, ConnectionArgs args) {
    this.items.clear();
    int stationId = NumberUtils.parseInt(base.siteId);
    int diffType;
    // Protocols map to a differential type: RTCM3, RTCM32 and any unlisted protocol give 1, the
    // CMR family gives 2, RTCA gives 3, RTCM_RTK and RTCM_RTD give 0, NOVATELX gives 4; a null
    // protocol makes the switch throw NullPointerException.
    switch (receiver.protocol) {
      case RTCM3:
        diffType = 1;
        break;
      case CMR:
      case sCMRx:
      case ROX:
      case CMRPlus:
        diffType = 2;
        break;
      case RTCA:
        diffType = 3;
        break;
      case RTCM_RTK:
      case RTCM_RTD:
        diffType = 0;
        break;
      case NOVATELX:
        diffType = 4;
        break;
      case RTCM32:
        diffType = 1;
        break;
      default:
        diffType = 1;
        break;
    }
    // The list was just cleared, so the data-link commands come first, followed by the station and
    // output commands.
    this.buildDataLinkCommand(device, false, true);
    String position = "";
    int currentMode = this.mode;
    int positionLength;
    // In text mode positionLength counts characters, so texts of 11, 12 and 7 characters give a
    // length of 30 and thirty character codes in position.
    if (currentMode == 0) {
      String latitude = Formats.format(Locale.CHINESE, "", Double.valueOf(base.location.getDLatitude()));
      String longitude = Formats.format(Locale.CHINESE, "", Double.valueOf(base.location.getDLongitude()));
      String altitude = Formats.format(Locale.CHINESE, "", Double.valueOf(base.location.getDAltitude()));
      positionLength = latitude.length() + longitude.length() + altitude.length();
      position = "";
      for (int i = 0; i < latitude.length(); i++) {
        position = position + Formats.format(Locale.CHINESE, "", Integer.valueOf(latitude.charAt(i)));
      }
      for (int i = 0; i < longitude.length(); i++) {
        position = position + Formats.format(Locale.CHINESE, "", Integer.valueOf(longitude.charAt(i)));
      }
      for (int i = 0; i < altitude.length(); i++) {
        position = position + Formats.format(Locale.CHINESE, "", Integer.valueOf(altitude.charAt(i)));
      }
    }
    else if (currentMode == 1) {
      base.location.getDLatitude();
      base.location.getDLongitude();
      base.location.getDAltitude();
      // latitude and longitude in radians, altitude as is, each as eight bytes
      byte[] latitudeBytes = NumberUtils.doubleToBytes(base.location.getDLatitude() * 3.141592653589793 / 180.0);
      // Latitude and longitude are converted from degrees to radians, so 90 degrees becomes about
      // 1.5708, while altitude is sent unconverted.
      byte[] longitudeBytes = NumberUtils.doubleToBytes(base.location.getDLongitude() * 3.141592653589793 / 180.0);
      byte[] altitudeBytes = NumberUtils.doubleToBytes(base.location.getDAltitude());
      String altitudeHex = "";
      String longitudeHex = "";
      String latitudeHex = "";
      // The loop reads exactly eight bytes from each array, the size of a double, interleaving the
      // three encodings per byte index into their own strings.
      for (int i = 0; i < 8; i++) {
        new String();
        latitudeHex = latitudeHex + Formats.format("", Byte.valueOf(latitudeBytes[i]));
        new String();
        longitudeHex = longitudeHex + Formats.format("", Byte.valueOf(longitudeBytes[i]));
        new String();
        altitudeHex = altitudeHex + Formats.format("", Byte.valueOf(altitudeBytes[i]));
      }
      position = Formats.format(Locale.CHINESE, "", "", latitudeHex, longitudeHex, altitudeHex);
      // In binary mode the length field is fixed at 32, whatever the coordinate values.
      positionLength = 32;
    }
    else {
      // Any mode other than 0 or 1 sends an empty position with length 0.
      positionLength = 0;
    }
    // The station payload carries the differential type, station id, position length and encoded
    // position, in that order.
    String stationPayload = Formats.format(Locale.CHINESE, "", Integer.valueOf(diffType), Integer.valueOf(stationId),
        Integer.valueOf(positionLength), position);
    ConfigCommand stationCommand = new ConfigCommand();
    stationCommand.retryCount = 1;
    stationCommand.command = this.encodeFrame("", stationPayload, 1);
    stationCommand.request = this.makeFrame("");
    stationCommand.requestLength = 3;
    stationCommand.timeoutSeconds = 10;
    stationCommand.responseLength = 30;
    stationCommand.title = "";
    this.items.add(stationCommand);
    // For a base the flags have low bits 1, so a Network link gives 0x21 (33); the PDOP threshold
    // is truncated by the int cast, so 3.9 is sent as 3.
    String outputPayload = Formats.format(Locale.CHINESE, "", Integer.valueOf(this.getStatusFlags(true, device)),
        Integer.valueOf(diffType), Integer.valueOf(stationId), Integer.valueOf(receiver.elevationMask),
        Integer.valueOf((int) base.pdopThreshold));
    ConfigCommand outputCommand = new ConfigCommand();
    outputCommand.retryCount = 1;
    outputCommand.command = this.encodeFrame("", outputPayload, 1);
    outputCommand.request = this.makeFrame("");
    outputCommand.requestLength = 3;
    outputCommand.timeoutSeconds = 10;
    outputCommand.responseLength = 30;
    outputCommand.title = "";
    this.items.add(outputCommand);
    return this.items;
  }

  @Override
  public ArrayList<BaseCommand> buildDataLinkCommand(DeviceConfig device, boolean clear, boolean isBase) {
    // With clear true the list starts fresh with a flags command; the rover and base builders pass
    // false because they already send the flags in their own payloads.
    if (clear) {
      this.items.clear();
      String flagsPayload = Formats.format(Locale.CHINESE, "", Integer.valueOf(this.getStatusFlags(isBase, device)));
      ConfigCommand flagsCommand = new ConfigCommand();
      flagsCommand.retryCount = 1;
      flagsCommand.command = this.encodeFrame("", flagsPayload, 1);
      flagsCommand.request = this.makeFrame("");
      flagsCommand.requestLength = 3;
      flagsCommand.timeoutSeconds = 5;
      flagsCommand.responseLength = 15;
      flagsCommand.title = "";
      this.items.add(flagsCommand);
    }
    // Only these four link kinds add commands; NetworkKind.None and any other kind add nothing
    // beyond the optional flags command.
    if (device.type == NetworkKind.UHF) {
      this.buildRadioCommands(device.radio, clear);
    }
    else if (device.type == NetworkKind.Network) {
      this.buildNetworkCommand(device.connection, clear, isBase);
    }
    else if (device.type == NetworkKind.ExtendSerialPort) {
      this.buildSerialCommands(device.baud, clear);
    }
    else if (device.type == NetworkKind.ExtendSource) {
      // In this class that method returns null without touching the list, so an ExtendSource link
      // adds no commands here.
      this.buildBluetoothDataLinkCommand(clear);
    }
    return this.items;
  }

  public ArrayList<BaseCommand> buildRadioCommands(DisplaySettings radio, boolean clear) {
    String protocolCode = "";
    // The protocol code is chosen from the radio protocol's numeric code; a protocol outside these
    // four keeps the initial value.
    if (radio.protocol == RadioType.SATEL.getCode()) {
      protocolCode = "";
    }
    else if (radio.protocol == RadioType.PCC_4FSK.getCode()) {
      protocolCode = "";
    }
    else if (radio.protocol == RadioType.PCC_GMSK.getCode()) {
      protocolCode = "";
    }
    else if (radio.protocol == RadioType.TRIMTALK_450SP.getCode()) {
      protocolCode = "";
    }
    // The radio name selects the command form: one name sends only the channel, two others send
    // frequency and bandwidth, and any other name adds nothing.
    if (radio.name.equalsIgnoreCase("")) {
      String payload = Formats.format(Locale.CHINESE, "", Integer.valueOf(radio.channel));
      byte[] request = new byte[5];
      request[0] = 94;
      request[1] = 67;
      // The third byte is the complement of the command byte, so 67 gives 67 ^ 0xFF = 188, stored
      // as the signed byte -68.
      request[2] = (byte) (ByteUtils.toUnsigned(request[1]) ^ 0xff);
      request[3] = 1;
      request[4] = 0;
      ConfigCommand radioCommand = new ConfigCommand();
      radioCommand.retryCount = 1;
      radioCommand.command = this.encodeFrame("", payload, 1);
      radioCommand.request = request;
      radioCommand.requestLength = 5;
      radioCommand.timeoutSeconds = 6;
      radioCommand.responseLength = 12;
      radioCommand.title = "";
      this.items.add(radioCommand);
    }
    else if (radio.name.equalsIgnoreCase("")
        || radio.name.equalsIgnoreCase("")) {
      // Only the first frequency is used; its four float bytes go into the payload from index 3
      // down to 0, the reverse of the order ByteUtils returns.
      byte[] frequency = ByteUtils.floatToBytes((float) radio.frequencies[0]);
      int bandwidth;
      // The power setting maps to bandwidth codes 1 to 4, and anything else gives 0.
      if (radio.power == AccuracyLevel.FOIF_625) {
        bandwidth = 1;
      }
      else if (radio.power == AccuracyLevel.FOIF_1250) {
        bandwidth = 2;
      }
      else if (radio.power == AccuracyLevel.FOIF_2000) {
        bandwidth = 3;
      }
      else if (radio.power == AccuracyLevel.FOIF_2500) {
        bandwidth = 4;
      }
      else {
        bandwidth = 0;
      }
      // For this radio name the bandwidth is always forced to 0, so it always takes the shorter
      // form.
      if (radio.name.equalsIgnoreCase("")) {
        bandwidth = 0;
      }
      int requestLength = 7;
      String payload;
      byte[] request;
      // Bandwidth 0 sends no bandwidth byte and expects a six-byte reply prefix whose length byte
      // is 2; otherwise the bandwidth is appended, the prefix has seven bytes with length byte 3,
      // and requestLength stays 7.
      if (bandwidth == 0) {
        payload = Formats.format(Locale.CHINESE, "", protocolCode, Byte.valueOf(frequency[3]),
            Byte.valueOf(frequency[2]), Byte.valueOf(frequency[1]), Byte.valueOf(frequency[0]));
        request = new byte[6];
        request[0] = 94;
        request[1] = 68;
        // Here the command byte is 68, so the complement byte is 68 ^ 0xFF = 187.
        request[2] = (byte) (ByteUtils.toUnsigned(request[1]) ^ 0xff);
        request[3] = 2;
        request[4] = 1;
        request[5] = 1;
        requestLength = 6;
      }
      else {
        payload = Formats.format(Locale.CHINESE, "", protocolCode, Byte.valueOf(frequency[3]),
            Byte.valueOf(frequency[2]), Byte.valueOf(frequency[1]), Byte.valueOf(frequency[0]),
            Integer.valueOf(bandwidth));
        request = new byte[7];
        request[0] = 94;
        request[1] = 68;
        request[2] = (byte) (ByteUtils.toUnsigned(request[1]) ^ 0xff);
        request[3] = 3;
        request[4] = 1;
        request[5] = 1;
        request[6] = 1;
      }
      ConfigCommand radioCommand = new ConfigCommand();
      radioCommand.retryCount = 1;
      radioCommand.command = this.encodeFrame("", payload, 1);
      radioCommand.request = request;
      radioCommand.requestLength = requestLength;
      radioCommand.timeoutSeconds = 10;
      radioCommand.responseLength = 30;
      radioCommand.title = "";
      this.items.add(radioCommand);
    }
    return this.items;
  }

  @Override
  public ArrayList<BaseCommand> buildNetworkCommand(ConnectionConfig connection, boolean clear, boolean isBase) {
    // This method never clears the list; it appends a setup command, the APN text command, a
    // second command and then the server command.
    ConfigCommand cmd1 = new ConfigCommand();
    cmd1.retryCount = 1;
    cmd1.command = this.encodeFrame("", "", 1);
    cmd1.request = this.makeFrame("");
    cmd1.requestLength = 3;
    cmd1.timeoutSeconds = 6;
    cmd1.responseLength = 18;
    cmd1.title = "";
    this.items.add(cmd1);
    this.buildTextCommands(connection.apn, false);
    ConfigCommand cmd2 = new ConfigCommand();
    cmd2.retryCount = 1;
    cmd2.command = this.encodeFrame("", "", 1);
    cmd2.request = this.makeFrame("");
    cmd2.requestLength = 3;
    cmd2.timeoutSeconds = 3;
    cmd2.responseLength = 9;
    cmd2.title = "";
    this.items.add(cmd2);
    String payload = "";
    // As in the NTRIP builder, only the low 16 bits of the port are sent, as two bytes.
    byte[] portBytes = ByteUtils.shortToBytes((short) connection.network.address.port);
    String hostHex = "";
    for (int i = 0; i < connection.network.address.host.length(); i++) {
      hostHex = hostHex + Formats.format(Locale.CHINESE, "",
          Integer.valueOf(connection.network.address.host.charAt(i)));
    }
    String addressPart = Formats.format(Locale.CHINESE, "", Integer.valueOf(connection.network.address.host.length()),
        hostHex, Byte.valueOf(portBytes[0]), Byte.valueOf(portBytes[1]));
    String remarkHex = "";
    // The mountPoint characters are encoded into remarkPart here and again into extraPart below,
    // each after its own length.
    for (int i = 0; i < connection.network.mountPoint.length(); i++) {
      remarkHex = remarkHex + Formats.format(Locale.CHINESE, "", Integer.valueOf(connection.network.mountPoint.charAt(i)));
    }
    String remarkPart = Formats.format(Locale.CHINESE, "", Integer.valueOf(connection.network.mountPoint.length()),
        remarkHex);
    String mountPointHex = "";
    for (int i = 0; i < connection.network.account.user.length(); i++) {
      mountPointHex = mountPointHex + Formats.format(Locale.CHINESE, "",
          Integer.valueOf(connection.network.account.user.charAt(i)));
    }
    String usernameHex = "";
    for (int i = 0; i < connection.network.account.password.length(); i++) {
      usernameHex = usernameHex + Formats.format(Locale.CHINESE, "",
          Integer.valueOf(connection.network.account.password.charAt(i)));
    }
    String accountPart = Formats.format(Locale.CHINESE, "",
        Integer.valueOf(connection.network.account.user.length()), mountPointHex,
        Integer.valueOf(connection.network.account.password.length()), usernameHex);
    String extraHex = "";
    for (int i = 0; i < connection.network.mountPoint.length(); i++) {
      extraHex = extraHex + Formats.format(Locale.CHINESE, "", Integer.valueOf(connection.network.mountPoint.charAt(i)));
    }
    String extraPart = Formats.format(Locale.CHINESE, "", Integer.valueOf(connection.network.mountPoint.length()),
        extraHex);
    // Custom links send four parts, and the same four whether or not isBase is set; Ntrip and PPP
    // send three; any other type leaves payload at its initial value.
    if (connection.type == NtripType.Custom) {
      payload = isBase ? Formats.format(Locale.CHINESE, "", addressPart, remarkPart, accountPart, extraPart)
          : Formats.format(Locale.CHINESE, "", addressPart, remarkPart, accountPart, extraPart);
    }
    else if (connection.type == NtripType.Ntrip) {
      payload = Formats.format(Locale.CHINESE, "", addressPart, remarkPart, accountPart);
    }
    else if (connection.type == NtripType.PPP) {
      payload = Formats.format(Locale.CHINESE, "", addressPart, remarkPart, accountPart);
    }
    ConfigCommand serverCommand = new ConfigCommand();
    serverCommand.retryCount = 1;
    serverCommand.command = this.encodeFrame("", payload, 1);
    serverCommand.request = this.makeFrame("");
    serverCommand.requestLength = 3;
    serverCommand.timeoutSeconds = 3;
    serverCommand.responseLength = 9;
    serverCommand.title = "";
    this.items.add(serverCommand);
    return this.items;
  }

  public ArrayList<BaseCommand> buildTextCommands(NtripAccount account, boolean clear) {
    if (clear) {
      this.items.clear();
    }
    String mountPointHex = "";
    // The APN name is sent as its length followed by one character code per character.
    for (int i = 0; i < account.apnName.length(); i++) {
      mountPointHex = mountPointHex + Formats.format(Locale.CHINESE, "", Integer.valueOf(account.apnName.charAt(i)));
    }
    String payload = Formats.format(Locale.CHINESE, "", Integer.valueOf(account.apnName.length()), mountPointHex);
    ConfigCommand textCommand = new ConfigCommand();
    textCommand.retryCount = 1;
    textCommand.command = this.encodeFrame("", payload, 1);
    textCommand.request = this.makeFrame("");
    textCommand.requestLength = 3;
    textCommand.timeoutSeconds = 3;
    textCommand.responseLength = 9;
    textCommand.title = "";
    // The title is the base title with the formatted APN name appended, so progress messages show
    // which APN is being written.
    String suffix = Formats.format(Locale.CHINESE, "", account.apnName);
    textCommand.title = textCommand.title + suffix;
    this.items.add(textCommand);
    return this.items;
  }

  @Override
  public ArrayList<BaseCommand> buildStatusCommand(boolean clear) {
    // The status sequence has eight commands; only cmd7 uses retry 0, a 3-second timeout and a
    // 9-byte reply, and the rest use retry 1, 5 seconds and 15 bytes.
    if (clear) {
      this.items.clear();
    }
    ConfigCommand cmd1 = new ConfigCommand();
    cmd1.retryCount = 1;
    cmd1.command = this.encodeFrame("", "", 1);
    cmd1.request = this.makeFrame("");
    cmd1.requestLength = 3;
    cmd1.timeoutSeconds = 5;
    cmd1.responseLength = 15;
    cmd1.title = "";
    this.items.add(cmd1);
    ConfigCommand cmd2 = new ConfigCommand();
    cmd2.retryCount = 1;
    cmd2.command = this.encodeFrame("", "", 1);
    cmd2.request = this.makeFrame("");
    cmd2.requestLength = 3;
    cmd2.timeoutSeconds = 5;
    cmd2.responseLength = 15;
    cmd2.title = "";
    this.items.add(cmd2);
    ConfigCommand cmd3 = new ConfigCommand();
    cmd3.retryCount = 1;
    cmd3.command = this.encodeFrame("", "", 1);
    cmd3.request = this.makeFrame("");
    cmd3.requestLength = 3;
    cmd3.timeoutSeconds = 5;
    cmd3.responseLength = 15;
    cmd3.title = "";
    this.items.add(cmd3);
    ConfigCommand cmd4 = new ConfigCommand();
    cmd4.retryCount = 1;
    cmd4.command = this.encodeFrame("", "", 1);
    cmd4.request = this.makeFrame("");
    cmd4.requestLength = 3;
    cmd4.timeoutSeconds = 5;
    cmd4.responseLength = 15;
    cmd4.title = "";
    this.items.add(cmd4);
    ConfigCommand cmd5 = new ConfigCommand();
    cmd5.retryCount = 1;
    cmd5.command = this.encodeFrame("", "", 1);
    cmd5.request = this.makeFrame("");
    cmd5.requestLength = 3;
    cmd5.timeoutSeconds = 5;
    cmd5.responseLength = 15;
    cmd5.title = "";
    this.items.add(cmd5);
    ConfigCommand cmd6 = new ConfigCommand();
    cmd6.retryCount = 1;
    cmd6.command = this.encodeFrame("", "", 1);
    cmd6.request = this.makeFrame("");
    cmd6.requestLength = 3;
    cmd6.timeoutSeconds = 5;
    cmd6.responseLength = 15;
    cmd6.title = "";
    this.items.add(cmd6);
    ConfigCommand cmd7 = new ConfigCommand();
    cmd7.retryCount = 0;
    cmd7.command = this.encodeFrame("", "", 1);
    cmd7.timeoutSeconds = 3;
    cmd7.responseLength = 9;
    cmd7.request = this.makeFrame("");
    cmd7.requestLength = 3;
    cmd7.title = "";
    this.items.add(cmd7);
    ConfigCommand cmd8 = new ConfigCommand();
    cmd8.retryCount = 1;
    cmd8.command = this.encodeFrame("", "", 1);
    cmd8.request = this.makeFrame("");
    cmd8.requestLength = 3;
    cmd8.timeoutSeconds = 5;
    cmd8.responseLength = 15;
    cmd8.title = "";
    this.items.add(cmd8);
    return this.items;
  }

  public ArrayList<BaseCommand> buildSerialCommands(BaudConfig baud, boolean clear) {
    ConfigCommand portCommand = new ConfigCommand();
    portCommand.retryCount = 1;
    portCommand.command = this.encodeFrame("", "", 1);
    portCommand.request = this.makeFrame("");
    portCommand.timeoutSeconds = 3;
    portCommand.responseLength = 9;
    portCommand.title = "";
    this.items.add(portCommand);
    int baudRate = baud.baudRate;
    String baudCode;
    // Only 4800, 9600, 19200, 38400, 57600 and 115200 have their own code; any other rate falls to
    // the default code.
    switch (baudRate) {
      case 4800:
        baudCode = "";
        break;
      case 9600:
        baudCode = "";
        break;
      case 19200:
        baudCode = "";
        break;
      case 38400:
        baudCode = "";
        break;
      case 57600:
        baudCode = "";
        break;
      case 115200:
        baudCode = "";
        break;
      default:
        baudCode = "";
        break;
    }
    ConfigCommand baudCommand = new ConfigCommand();
    baudCommand.retryCount = 1;
    baudCommand.command = this.encodeFrame("", baudCode, 1);
    baudCommand.request = this.makeFrame("");
    baudCommand.requestLength = 3;
    baudCommand.timeoutSeconds = 3;
    baudCommand.responseLength = 9;
    baudCommand.title = "";
    // The title carries the numeric baud rate, so progress messages show the rate requested.
    String suffix = Formats.format(Locale.CHINESE, "", Integer.valueOf(baud.baudRate));
    baudCommand.title = baudCommand.title + suffix;
    this.items.add(baudCommand);
    return this.items;
  }

  /**
   * Logging and debug switches have no effect on this command set.
   */
  @Override
  public void enableLogging(boolean enabled) {
  }

  @Override
  public void setDebugMode(boolean enabled) {
  }

  // Frame: 0x5E, command byte, its complement, payload length, payload bytes, XOR checksum
  private String encodeFrame(String commandHex, String payloadHex, int count) {
    // Spaces are removed and every two hex digits become one payload byte; the length is halved
    // with integer division, so a trailing odd digit is ignored by both the count and the loop.
    String payload = payloadHex.replace(" ", "");
    int payloadLength = payload.length() / 2;
    // The frame holds four header bytes, the payload and one checksum, so the payload "0A 1B"
    // gives a length of 2 and a frame of 7 bytes with the checksum at index 6.
    int frameLength = payloadLength + 6 - 1;
    byte[] frame = new byte[frameLength];
    String result = "";
    frame[0] = 94;
    // Byte.parseByte with radix 16 only accepts values up to 7F, so a command of 80 to FF throws
    // NumberFormatException here, while makeFrame accepts such values.
    frame[1] = Byte.parseByte(commandHex, 16);
    frame[2] = (byte) (ByteUtils.toUnsigned(frame[1]) ^ 0xff);
    // The length is stored in a single byte, so a payload over 255 bytes wraps around.
    frame[3] = (byte) payloadLength;
    int index = 0;
    while (payload.length() >= 2) {
      String pair = payload.substring(0, 2);
      payload = payload.substring(2);
      frame[index + 4] = Integer.valueOf(pair, 16).byteValue();
      index++;
    }
    int checksum = 0;
    int checksumIndex = payloadLength + 4;
    // The checksum is the XOR of every byte before it, header included: 0x5E, 0x01, 0xFE and a
    // length of 0 give 0xA1; sign extension of negative bytes leaves the low eight bits unchanged.
    for (int i = 0; i < checksumIndex; i++) {
      checksum ^= frame[i];
    }
    frame[checksumIndex] = (byte) checksum;
    for (int i = 0; i < frameLength; i++) {
      // Each frame byte is formatted separately and joined, and trim removes any leading or
      // trailing whitespace from the result.
      result = result + Formats.format(Locale.CHINESE, "", Byte.valueOf(frame[i]));
    }
    return result.trim();
  }

  // Three-byte header: 0x5E, command byte and its complement
  private byte[] makeFrame(String commandHex) {
    byte[] frame = new byte[3];
    frame[0] = 94;
    // Integer.valueOf followed by byteValue keeps the low eight bits, so "C3" becomes 195, stored
    // as -61, and its complement byte is 0x3C.
    frame[1] = Integer.valueOf(commandHex, 16).byteValue();
    frame[2] = (byte) (ByteUtils.toUnsigned(frame[1]) ^ 0xff);
    return frame;
  }

  // Low bits: 1 for a base, 2 otherwise; high bits select the data link
  private int getStatusFlags(boolean isBase, DeviceConfig device) {
    int flags;
    if (isBase) {
      flags = 1;
    }
    else {
      flags = 2;
    }
    // The link bits are 0 for None, 0x10 for UHF, 0x20 for Network, 0x80 for ExtendSerialPort and
    // 0x40 for ExtendSource, with 0x10 for any other kind; a rover on an extended serial port
    // gives 0x82 (130).
    return device.type == NetworkKind.None ? flags | 0
        : device.type == NetworkKind.UHF ? flags | 0x10
        : device.type == NetworkKind.Network ? flags | 0x20
        : device.type == NetworkKind.ExtendSerialPort ? flags | 0x80
        : device.type == NetworkKind.ExtendSource ? flags | 0x40 : flags | 0x10;
  }
}
