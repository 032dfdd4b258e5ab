/*
 * Decodes the binary frames a FOIF receiver sends and copies their fields into the inherited
 * deviceInfo and settings. decode appends incoming bytes to a queue and cuts out whole frames that
 * pass the header, type-complement and XOR checks. Each frame goes to dispatch, which picks a
 * handler by its type byte. Handlers read the payload from index 4 and often check the frame
 * length first, so a short frame leaves later fields unchanged. The model frame also sets the
 * command retry count and sends follow-up commands through DeviceConnector.
 */
package com.bratania.device.data;

import com.bratania.base.ByteQueue;
import com.bratania.base.ByteUtils;
import com.bratania.format.Formats;
import com.bratania.device.DeviceType;
import com.bratania.device.config.AccuracyLevel;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.NtripType;
import com.bratania.device.config.ReceiverRole;
import java.util.Locale;

public class FoifReceiver extends ReceiverProtocol {
    /**
     * Keeps bytes between decode calls, so a frame split across two reads is completed on the next
     * call.
     */
    private ByteQueue buffer = new ByteQueue();

    /**
     * This runs after the base constructor's reset(), so these antenna values land on the fresh
     * deviceInfo; a later reset() creates a new DeviceInfo2 and does not set them again.
     */
    public FoifReceiver() {
        deviceInfo.antennaInfo.antennaType = "FOIF";
        deviceInfo.antennaInfo.antennaHl1 = 0.08600000000000001;
        deviceInfo.antennaInfo.antennaHl2 = 0.09;
        deviceInfo.antennaInfo.antennaH = 0.056;
        deviceInfo.antennaInfo.antennaRadius = 0.097;
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void selectProtocol(DeviceType type) {
        super.selectProtocol(type);
    }

    @Override
    public String getStatusText(int statusCode) {
        // Gives null for every status code.
        return null;
    }

    @Override
    public void parseSentence(String sentence) {

    }

    @Override
    public ProtocolType getType() {
        return ProtocolType.FOIF;
    }

    /**
     * This override and those after it up to splitField only call the base methods. Nothing in
     * this class sets the flags, so each getter reports the false value that reset() leaves.
     */
    @Override
    public boolean supportsWifiTts() {
        return super.supportsWifiTts();
    }

    @Override
    public boolean hasHeading() {
        return super.hasHeading();
    }

    @Override
    public boolean supportsArtk() {
        return super.supportsArtk();
    }

    @Override
    public boolean supportsNetworkRelay() {
        return super.supportsNetworkRelay();
    }

    @Override
    public boolean supportsGsmBand() {
        return super.supportsGsmBand();
    }

    @Override
    public boolean isHemisphereRadio() {
        return super.isHemisphereRadio();
    }

    @Override
    public boolean supportsGalileo() {
        return super.supportsGalileo();
    }

    @Override
    protected boolean isNotEmpty(String field) {
        return super.isNotEmpty(field);
    }

    @Override
    protected String splitField(String sentence, int order, String delimiter) {
        return super.splitField(sentence, order, delimiter);
    }

    @Override
    public boolean decode(int count, byte[] buffer) {
        this.buffer.write(buffer, count);

        // Four bytes are enough to test the header fields; the loop stops once too few bytes
        // remain or a frame is still incomplete.
        while(this.buffer.available() >= 4) {
            byte head = this.buffer.getByte(0);
            byte packageType = this.buffer.getByte(1);
            byte checksum = this.buffer.getByte(2);
            byte length = this.buffer.getByte(3);

            // 帧头 0x5E
            if (head != 94) {
                // Dropping one byte and rescanning lets the decoder find the next header after
                // noise, or after a payload byte that only looked like a header.
                this.buffer.skip(1);
                continue;
            }

            // 第三字节为类型字节取反
            byte type = ByteUtils.toByte(packageType);
            // The byte is widened to int, XORed with 0xff and cast back, giving the bitwise
            // complement: type 0x06 needs byte 2 to be 0xF9.
            byte check = (byte) (type ^ 0xff);
            if (checksum != check) {
                this.buffer.skip(1);
                continue;
            }

            if (this.buffer.available() <= ByteUtils.toByte(length)) {
                // Nothing has been taken from the queue yet, so the same header is tested again
                // once more bytes arrive.
                break;
            }

            // Four header bytes, the payload and the trailing checksum: a length byte of 3 gives 8
            // bytes.
            int spaceLength = ByteUtils.unsigned(length) + 4 + 1;
            if (this.buffer.available() < spaceLength) {
                break;
            }

            byte[] space = new byte[spaceLength];
            // The frame leaves the queue before its checksum is tested, so a corrupt frame is
            // dropped whole rather than rescanned.
            this.buffer.read(space, spaceLength);
            if (checksumValid(space)) {
                // Handlers get the whole frame, header included, so payload byte k sits at index 4
                // + k.
                this.dispatch(type, space);
            }
        }

        return true;
    }

    /**
     * The checksum byte follows the payload at index n + 4 and must equal the XOR of every byte
     * before it, header and length included. Example: 5E 06 F9 01 00 XORs to A0, so the full frame
     * is 5E 06 F9 01 00 A0. For frames built by decode the index always falls inside the array.
     */
    private boolean checksumValid(byte[] space) {
        int index = ByteUtils.unsigned(space[3]) + 4;
        if (index > space.length) {
            return false;
        }

        int checksum = 0;
        for (int i = 0; i < index; i++) {
            // Sign extension of each byte changes only the bits above the lowest eight, which hold
            // the XOR of the raw bytes.
            checksum ^= space[i];
        }

        return space[index] == ByteUtils.toByte(checksum);
    }

    private void dispatch(int type, byte[] bytes) {
        // Frames whose type code is not listed here are dropped.
        switch (type) {
            case 0x01:
                handleVersion(bytes);
                break;
            case 0x02:
                handleSerial(bytes);
                break;
            case 0x3:
                handleName(bytes);
                break;
            case 0x05:
                handleTimeZone(bytes);
                break;
            case 0x06:
                handleModelInfo(bytes);
                break;
            case 0x08:
                handleMode(bytes);
                break;
            case 0x1A:
                handleModem((bytes));
                break;
            case 0x22:
                handleDeviceName(bytes);
                break;
            case 0x38:
                handleNtripConfig(bytes);
                break;
            case 0x42:
                handleRadio(bytes);
                break;
            case 0x64:
                handleDate(bytes);
                break;
            case 0x70:
                handleRadioChannel(bytes);
                break;
            case 0x72:
                handleUnused(bytes);
                break;
            case 0x73:
                handleBaudRate(bytes);
                break;
            default:
                break;
        }
    }

    private void handleModelInfo(byte[] bytes) {
        // The model code is the low four bits of payload byte 0: 0 gives BD950 and 11 gives BD970,
        // both with retry count 1. A code of 1 or any other value gives NOVATEL with retry count
        // 0. The frame then switches the connector's parse type and sends a command pair, so it
        // also changes how later device data is read.
        int model = ByteUtils.unsigned(bytes[4]) & 0x0F;
        switch (model) {
            case 0:
                this.deviceInfo.model = "BD950";
                CommandFactory.getInstance().setRetryCount(1);
                break;
            case 1:
                this.deviceInfo.model = "NOVATEL";
                CommandFactory.getInstance().setRetryCount(0);
                break;
            case 11:
                this.deviceInfo.model = "BD970";
                CommandFactory.getInstance().setRetryCount(1);
                break;
            default:
                this.deviceInfo.model = "NOVATEL";
                CommandFactory.getInstance().setRetryCount(0);
                break;
        }

        // The reference comparison matches because every branch above assigned a string literal,
        // and equal literals share one interned object.
        if (this.deviceInfo.model == "NOVATEL") {
            DeviceConnector.getInstance().setParseType(0);
            // The same command is sent twice, 20 ms apart; the sleep blocks whichever thread is
            // running decode.
            DeviceConnector.getInstance().sendCommand("log,gpzda,ontime,1\r\n");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            DeviceConnector.getInstance().sendCommand("log,gpzda,ontime,1\r\n");
        } else {
            // Other models use parse type 1 and get a different pair of byte-string commands, sent
            // the same way.
            DeviceConnector.getInstance().setParseType(1);
            DeviceConnector.getInstance().sendCommand("02 00 64 11 00 00 00 03 00 01 00 07 08 0A 00 03 00 23 00 00 00 B8 03");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            DeviceConnector.getInstance().sendCommand("02 00 64 11 00 00 00 03 00 01 00 07 08 0A 00 03 00 26 00 00 00 bb 03");
        }
    }

    private void handleName(byte[] bytes) {
        // The n payload bytes become text in the platform default charset, and a zero length gives
        // an empty name. handleDeviceName writes the same field, so the later of the two frames
        // wins.
        int length = ByteUtils.unsigned(bytes[3]);
        byte[] bts = new byte[length];
        System.arraycopy(bytes, 4, bts, 0, length);
        String name = new String(bts);
        this.deviceInfo.deviceName = name;
    }

    private void handleSerial(byte[] bytes) {
        // The payload is read as text, in the same layout as handleName.
        int length = ByteUtils.unsigned(bytes[3]);
        byte[] bts = new byte[length];
        System.arraycopy(bytes, 4, bts, 0, length);
        String serial = new String(bts);
        this.deviceInfo.serialNumber = serial;
    }

    private void handleVersion(byte[] bytes) {
        int length = ByteUtils.unsigned(bytes[3]);
        byte []bts = new byte[length];
        System.arraycopy(bytes, 4, bts, 0, length);
        String version = new String(bts);
        this.deviceInfo.firmwareVersion = version;
    }

    private void handleMode(byte[] bytes) {
        // Payload byte 0 holds the role in its low four bits and the data link in its high four
        // bits, so 0x21 gives Base over Network. Role values other than 1 to 3 keep the previous
        // role.
        int type = ByteUtils.unsigned(bytes[4]) & 0x0F;
        int link = ByteUtils.unsigned(bytes[4]) & 0xF0;
        switch (type) {
            case 1:
                this.settings.workingMode = ReceiverRole.Base;
                break;
            case 2:
                this.settings.workingMode = ReceiverRole.Rover;
                break;
            case 3:
                this.settings.workingMode = ReceiverRole.Static;
                break;
            default:
                break;
        }

        // Only a single set bit is matched, so 0 or a combination such as 0x30 keeps the previous
        // link type.
        if (link == 0x10) {
            this.settings.dataLink.type = NetworkKind.UHF;
        } else if (link == 0x20) {
            this.settings.dataLink.type = NetworkKind.Network;
        } else if (link == 0x40) {
            this.settings.dataLink.type = NetworkKind.ExtendSource;
        } else if (link == 0x80) {
            this.settings.dataLink.type = NetworkKind.ExtendSerialPort;
        }
    }

    private void handleRadioChannel(byte[] bytes) {
        // The rover channel is payload byte 0. The base channel needs a second payload byte, that
        // is a frame of at least 7 bytes counting the checksum.
        this.settings.roverSettings.channel = ByteUtils.unsigned(bytes[4]);
        if (bytes.length < 7) {
            return;
        }
        this.settings.baseSettings.channel = ByteUtils.unsigned(bytes[5]);
    }

    private void handleModem(byte[] bytes) {
        // Payload byte 0 names the radio modem. Byte 1 names the GSM module and is read only when
        // the payload has two bytes. Unknown codes set the model to an empty string.
        int modem = ByteUtils.unsigned(bytes[4]);
        switch (modem) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 6:
                this.deviceInfo.radio.model = "PDL";
                break;
            case 2:
                this.deviceInfo.radio.model = "SATEL";
                break;
            case 0x20:
                this.deviceInfo.radio.model = "SATEL";
                break;
            case 5:
                this.deviceInfo.radio.model = "HX";
                break;
            default:
                this.deviceInfo.radio.model = "";
                break;
        }

        if (bytes.length < 7) {
            return;
        }
        int gsmType = ByteUtils.unsigned(bytes[5]);
        switch (gsmType) {
            case 1:
            case 2:
                this.deviceInfo.networkModule.model = "SimCom";
                break;
            case 3:
                this.deviceInfo.networkModule.model = "TELIT/2G";
                break;
            case 4:
                this.deviceInfo.networkModule.model = "TELIT/3G";
                break;
            default:
                this.deviceInfo.networkModule.model = "";
                break;
        }

    }

    private void handleRadio(byte[] bytes) {
        // Payload byte 0 sets both the radio model and the link radio name. Code 5 stores PDL as
        // the model but HX as the name, and an unknown code leaves both as an earlier frame set
        // them. The branch below tests deviceInfo.radio.model, so the HX path runs only when a
        // modem frame left the model as HX and this code is unlisted.
        int radioType = ByteUtils.unsigned(bytes[4]);
        switch (radioType) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 6:
                this.deviceInfo.radio.model = "PDL";
                this.settings.dataLink.radio.name = "PDL";
                break;
            case 2:
                this.deviceInfo.radio.model = "SATEL";
                this.settings.dataLink.radio.name = "SATEL";
                break;
            case 0x20:
                this.deviceInfo.radio.model = "SATEL";
                this.settings.dataLink.radio.name = "SATEL";
                break;
            case 5:
                this.deviceInfo.radio.model = "PDL";
                this.settings.dataLink.radio.name = "HX";
                break;
            default:
                break;
        }

        // 判断协议
        if (this.deviceInfo.radio.model.equalsIgnoreCase("PDL")) {
            // PDL needs three payload bytes, and its channel is payload byte 2.
            if (bytes.length < 8) {
                return;
            }
            this.settings.dataLink.radio.channel = ByteUtils.unsigned(bytes[6]);
        } else if (this.deviceInfo.radio.model.equalsIgnoreCase("SATEL") || this.deviceInfo.radio.model.equalsIgnoreCase("HX")) {
            // SATEL and HX need seven payload bytes: the protocol at payload 1, the frequency in
            // payload 2 to 5 and the spacing code at payload 6.
            if (bytes.length < 12) {
                return;
            }
            int protocol = ByteUtils.unsigned(bytes[5]);
            // Protocol codes outside 0x30 to 0x33 keep the previous protocol.
            switch (protocol) {
                case 0X30:
                    this.settings.dataLink.radio.protocol = RadioType.SATEL.getCode();
                    break;
                case 0X31: // 4FSK
                    this.settings.dataLink.radio.protocol = RadioType.PCC_4FSK.getCode();
                    break;
                case 0X32: // GMSK
                    this.settings.dataLink.radio.protocol = RadioType.PCC_GMSK.getCode();
                    break;
                case 0X33: // 450SP
                    this.settings.dataLink.radio.protocol = RadioType.TRIMTALK_450SP.getCode();
                    break;
                default:
                    break;
            }

            // 计算通道信息
            int channel = ByteUtils.unsigned(bytes[10]);
            // The byte is the spacing code the radio command sends: 1, 2, 3 and 4 for 6.25, 12.5,
            // 20 and 25.
            if (channel == 0X01) {
                // Each spacing also selects the matching FOIF power level; an unknown code changes
                // neither.
                this.settings.dataLink.radio.channelSpacing = 6.25;
                this.settings.dataLink.radio.power = AccuracyLevel.FOIF_625;
            } else if (channel == 0X02) {
                this.settings.dataLink.radio.channelSpacing = 12.5;
                this.settings.dataLink.radio.power = AccuracyLevel.FOIF_1250;
            } else if (channel == 0X03) {
                this.settings.dataLink.radio.channelSpacing = 20.0;
                this.settings.dataLink.radio.power = AccuracyLevel.FOIF_2000;
            } else if (channel == 0X04) {
                this.settings.dataLink.radio.channelSpacing = 25.0;
                this.settings.dataLink.radio.power = AccuracyLevel.FOIF_2500;
            }

            float frequency;
            int f0 = bytes[6];
            int f1 = bytes[7];
            int f2 = bytes[8];
            int f3 = bytes[9];
            // Payload bytes 2 to 5 are handed to toFloat in reverse order.
            byte[] bytesF = new byte[]{(byte) f3, (byte) f2, (byte) f1, (byte) f0};
            frequency = ByteUtils.toFloat(bytesF, 0);
            // The value is rounded to three decimals through text, so 438.12499 is stored as
            // 438.125 in frequencies[0], and the channel is set to 0.
            String f = Formats.format(Locale.CHINESE, "%.3f", frequency);

            this.settings.dataLink.radio.channel = 0;
            this.settings.dataLink.radio.frequencies[0] = Double.valueOf(f);
        }
    }

    private void handleNtripConfig(byte[] bytes) {
        // Payload byte 0 is the connection type: 0 Ntrip, 1 or 3 Custom, 2 PPP, and any other
        // value keeps the old type. It is followed by host, port, mount point, user and password.
        // Each step returns early if the frame is too short, so fields already parsed stay set and
        // later ones keep their old values.
        int length = ByteUtils.unsigned(bytes[3]);
        int type = ByteUtils.unsigned(bytes[4]);
        if (type == 0) {
            this.settings.dataLink.connection.type = NtripType.Ntrip;
        } else if (type == 1 || type == 3) {
            this.settings.dataLink.connection.type = NtripType.Custom;
        } else if (type == 2) {
            this.settings.dataLink.connection.type = NtripType.PPP;
        }

        if (bytes.length < 6) {
            return;
        }
        // The host length is the single byte at index 5, with the host text right after it.
        int hostLen = ByteUtils.unsigned(bytes[5]);
        byte[] tempByte = new byte[hostLen];
        if (6 + hostLen > bytes.length) {
            return;
        }
        System.arraycopy(bytes, 6, tempByte, 0, hostLen);
        String host = new String(tempByte);
        this.settings.dataLink.connection.network.address.host = host;

        tempByte = new byte[2];
        // With a 10-byte host, the host sits at 6 to 15, the port at 16 and 17, the mount-point
        // length at 18 and its text from 19.
        int offset = 6 + hostLen;
        if (offset + 2 > bytes.length) {
            return;
        }
        // The two port bytes are passed to toInt in swapped order.
        tempByte[1] = bytes[offset];
        tempByte[0] = bytes[offset + 1];
        int port = ByteUtils.toInt(tempByte);
        this.settings.dataLink.connection.network.address.port = port;

        tempByte = new byte[2];
        offset += 2;
        if (offset + 2 > bytes.length) {
            return;
        }
        System.arraycopy(bytes, offset, tempByte, 0, 2);
        // Each later text length is read as two bytes passed to toInt and masked to 0 to 255, and
        // its text starts one byte after the length position.
        int mountLen = (ByteUtils.toInt(tempByte)) & 0X00FF;
        if (offset + 1 + mountLen > bytes.length) {
            return;
        }
        tempByte = new byte[mountLen];
        System.arraycopy(bytes, offset + 1, tempByte, 0, mountLen);
        String mountPoint = new String(tempByte);
        this.settings.dataLink.connection.network.mountPoint = mountPoint;

        tempByte = new byte[2];
        // Moves past the one length byte and the text, so the next field starts at offset + 1 +
        // length.
        offset += 1 + mountLen;
        if (offset + 2 > bytes.length) {
            return;
        }
        System.arraycopy(bytes, offset, tempByte, 0, 2);
        int userLen = (ByteUtils.toInt(tempByte)) & 0X00FF;
        if (offset + 1 + userLen > bytes.length) {
            return;
        }
        tempByte = new byte[userLen];
        System.arraycopy(bytes, offset + 1, tempByte, 0, userLen);
        String userName = new String(tempByte);
        this.settings.dataLink.connection.network.account.user = userName;

        tempByte = new byte[2];
        offset += 1 + userLen;
        if (offset + 2 > bytes.length) {
            return;
        }
        System.arraycopy(bytes, offset, tempByte, 0, 2);
        int tempLen = (ByteUtils.toInt(tempByte)) & 0X00FF;
        if (offset + 1 + tempLen > bytes.length) {
            return;
        }
        tempByte = new byte[tempLen];
        System.arraycopy(bytes, offset + 1, tempByte, 0, tempLen);
        String password = new String(tempByte);
        this.settings.dataLink.connection.network.account.password = password;
    }

    private void handleBaudRate(byte[] bytes) {
        // Codes 0 to 5 select 4800 to 115200; any other code falls back to 38400, the same as code
        // 3.
        int baudrate = ByteUtils.unsigned(bytes[4]);
        switch (baudrate) {
            case 0:
                this.settings.dataLink.baud.baudRate = 4800;
                break;
            case 1:
                this.settings.dataLink.baud.baudRate = 9600;
                break;
            case 2:
                this.settings.dataLink.baud.baudRate = 19200;
                break;
            case 3:
                this.settings.dataLink.baud.baudRate = 38400;
                break;
            case 4:
                this.settings.dataLink.baud.baudRate = 57600;
                break;
            case 5:
                this.settings.dataLink.baud.baudRate = 115200;
                break;
            default:
                this.settings.dataLink.baud.baudRate = 38400;
                break;
        }

    }

    private void handleDate(byte[] bytes) {
        // Requires a length byte of at least 20. The year joins payload bytes 8 and 9, each
        // printed as two digits, and month and day come from payload 10 and 11; a month byte of 3
        // gives 03.
        int length = ByteUtils.unsigned(bytes[3]);
        if (length < 20) {
            return;
        }

        String year = Formats.format("%02d%02d", ByteUtils.unsigned(bytes[12]), ByteUtils.unsigned(bytes[13]));
        String month = Formats.format("%02d", ByteUtils.unsigned(bytes[14]));
        String day = Formats.format("%02d", ByteUtils.unsigned(bytes[15]));

        this.deviceInfo.date = year + "-" + month + "-" + day;
    }

    private void handleTimeZone(byte[] bytes) {
        // Needs at least 14 frame bytes; payload byte 8 is stored as decimal text.
        if (bytes.length < 14) {
            return;
        }
        this.deviceInfo.timeZone = Formats.format(Locale.CHINESE, "%d", ByteUtils.unsigned(bytes[12]));
    }

    private void handleDeviceName(byte[] bytes) {
        // Works like handleName but keeps only ASCII letters, so a payload of A30-01 stores A.
        int length = ByteUtils.unsigned(bytes[3]);
        byte[] bts = new byte[length];
        System.arraycopy(bytes, 4, bts, 0, length);
        String deviceName = new String(bts);
        String name = deviceName.replaceAll("[^a-zA-Z]","");
        this.deviceInfo.deviceName = name;
    }

    private void handleUnused(byte[] bytes) {

    }
}
