/*
 * Wraps a Message2 as a BaseCommand so that the command queue can send it. The code is the message
 * type's numeric value, the description is a readable label chosen per message type, and the data
 * is the message's frame bytes. getLength returns the result of decrementRetries, so every call
 * also changes the message's retry count. When the wrapped message is null, the accessors return
 * 0, "", null and -1 respectively.
 */
package com.bratania.device.data;

import com.bratania.format.Formats;
import com.bratania.gnss.Message2;
import com.bratania.gnss.NmeaSentenceCommand;

/**
 * Ublox消息类
 */
public class CommandMessage extends BaseCommand {
    //region Fields

    private Message2 message;

    //endregion

    //region Constructor

    public CommandMessage(Message2 message) {
        super();
        this.message = message;
    }

    /**
     * commandCode is passed to BaseCommand, but getCode below derives its value from the message
     * type instead.
     */
    public CommandMessage(int commandCode, Message2 message) {
        super(commandCode);
        this.message = message;
    }

    //endregion

    //region Basic Methods

    public int getCode() {
        // The code comes from the type's getValue, not from the code given to the constructor.
        if (this.message != null) {
            return this.message.getType().getValue();
        }

        return 0;
    }

    public String getDescription() {
        String result = "";
        if (this.message != null) {
            switch (this.message.getType()) {
                case Invalid:
                    result = "Invalid";
                    break;

                case ForcedWait:
                    result = "Sync";
                    break;

                case DetectBaudRate:
                    result = "Detect baudrate";
                    break;

                case PollMonVer:
                    result = "Query device info";
                    break;

                case PUBX:
                    result = "PUBX";
                    break;

                case PollCfgPorts:
                    result = "Query port config.";
                    break;

                case CfgPorts:
                    result = "Configure ports";
                    break;

                case CfgNMEA:
                    result = "Configure NMEA";
                    break;

                case CfgGNSS:
                    result = "Configure GNSS";
                    break;

                case SetNavEngineSettings:
                    result = "Navigation Mode";
                    break;

                case SetMeasRate:
                    result = "Measurement Rate";
                    break;

                case SetRXMRAWXOnOff:
                    result = "Setup RAW Data #1";
                    break;

                case SetRXMSFRBXOnOff:
                    result = "Setup RAW Data #2";
                    break;

                case SetTIMTM2OnOff:
                    result = "Setup RAW Data #3";
                    break;

                case SetNMEASentenceOnOff:
                    // This cast relies on every SetNMEASentenceOnOff message being an
                    // NmeaSentenceCommand; any other class would throw ClassCastException. For
                    // example, an enabled "GGA" sentence gives "NMEA (GGA/On)".
                    NmeaSentenceCommand cmd1 = (NmeaSentenceCommand) this.message;
                    result = Formats.format("NMEA (%s/%s)", cmd1.getSentence(), cmd1.isEnabled() ? "On" : "Off");
                    break;

                default:
                    // Types without a label fall back to the enum's toString, which for an enum is
                    // the constant name unless it is overridden.
                    result = this.message.getType().toString();
                    break;
            }
        }

        return result;
    }

    public byte[] getData() {

        if (this.message != null) {
            return this.message.getFrame();
        }

        return null;
    }

    public int getLength() {

        if (this.message != null) {
            // The value returned is whatever decrementRetries returns, not a byte count, and each
            // call here decrements the message's retries.
            return this.message.decrementRetries();
        }

        return -1;
    }

    //endregion

    //region Public Methods

    /**
     * 获取当前命令对应的消息
     *
     * @return 命令消息
     */
    public Message2 getCommand() {
        // Returns the wrapped message itself; UbloxDataHandler uses it to tell which command an
        // event refers to.
        return this.message;
    }

    //endregion
}
