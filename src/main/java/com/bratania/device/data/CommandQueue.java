package com.bratania.device.data;

import android.os.Handler;

import com.bratania.base.AppHelper;
import com.bratania.base.ByteQueue;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.event.CommandEvents;
import com.bratania.device.net.SourceTable;
import com.bratania.gnss.BaudRateCommand;
import com.bratania.gnss.CfgPortsCommand;
import com.bratania.gnss.ControlHandler;
import com.bratania.gnss.Message2;
import com.bratania.gnss.MessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue of device commands (text and binary). Sends them through DeviceConnector
 * and matches the received replies against the command at the head of the queue.
 */
public class CommandQueue {
    /**
     * Collects binary reply bytes across calls to onBytesReceived until a reply for the current
     * command is found or discarded.
     */
    private ByteQueue receiveBuffer = new ByteQueue();
    private List<?> commands = new ArrayList<>();
    /**
     * The command whose binary replies are awaited. It is set by pollTask and advanceQueue, and
     * set to a fake command with id -1 by the stop methods.
     */
    private Object currentCommand = null;

    private static CommandQueue instance;
    /**
     * Returns the single shared instance, creating it on the first call.
     */
    public static CommandQueue getInstance() {
        if (instance == null) {
            instance = new CommandQueue();
        }
        return instance;
    }

    /**
     * Handles a received text line.
     * @param line The received and decoded string
     */
    public void onLineReceived(String line) {
        // Every line is stored here, including lines that the device type filter below drops.
        SourceTable.getInstance().parseLine(line);

        // Public messages are dispatched; other lines are filtered by device type
        if (line.startsWith("@GNSS") || line.contains("@SIC")
                || line.contains("$GPXXX") || line.contains("@GEBASE")
                || line.contains("SOUTH") || line.contains("CONNECT")) {
            ReceiverProtocol.getInstance().parseSentence(line);
        } else if (line.contains("ENDSOURCETABLE")) {
            // The end of a source table re-enables the client only for network or NTRIP device
            // types. This branch never returns early, so the line still goes on to queue matching.
            if (GpsConfig.getInstance().getRtkType().isNetworkDevice()
                    || GpsConfig.getInstance().getRtkType().isNtripDevice()) {
                com.bratania.device.event.PoseEventPoster.postEnabled(true);
            }

        } else if (!GpsConfig.getInstance().getRtkType().acceptsAllLines()) {
            // For device types that do not accept all lines, any other line stops here: it is
            // neither matched against the queue nor posted to the client.
            return;
        }

        // Special types of command
        if ((commands != null) && (commands.size() > 0)) {
            // Text replies are matched against the head of the list, not currentCommand, so they
            // count even before pollTask has run.
            Object head = commands.get(0);
            if (head instanceof ConfigCommand) {
                ConfigCommand hd = (ConfigCommand) head;
                // Check it against expected reply
                String expect = hd.expectedReply;
                // A head whose expected reply contains "NAK" completes on any line that reaches
                // this point.
                if (line.contains(expect) || expect.contains("NAK")) {
                    if (line.contains("@GNSS,SET,SENSOR.PARAMETER")) {
                        // Field 3 (zero-based) of the comma-separated line, or null when the line
                        // has fewer than four fields.
                        String mode = splitField(line, 3, ",");
                        com.bratania.device.connection.InclineCorrection.getInstance().loadParameters(mode);
                    } else if (line.contains("@GNSS,GET,NETWORK.MOUNTPOINTLIST")) {
                        // Parse the line and populate the mount point table
                        SourceTable.getInstance().parseGnssTable(line);
                        com.bratania.device.event.PoseEventPoster.postEnabled(true);
                    } else if (line.contains("@GNSS,GET,DEVICE.WIFI.SCANLIST")) {
                        // Field 4 (zero-based), with everything from the first '*' removed.
                        String sn = splitField(line, 4, ",");
                        if (sn != null) {
                            int po = sn.indexOf("*");
                            if (po != -1) {
                                sn = sn.substring(0, po);
                            }
                            // The value "19" ends handling here: no items, no Sent event, no queue
                            // advance and no postValue.
                            if (sn.equalsIgnoreCase("19")) {
                                return;
                            }
                            // Items are separated by '|', so "A|B|C" gives three entries.
                            com.bratania.device.event.PoseEventPoster.postItems(sn.split("\\|"));
                        }
                    }
                    // Post the event
                    com.bratania.device.event.CommandPoster.postCommand(hd.getId(), CommandEvents.CommandStatus.Sent_1, hd.title);
                    // Next command please
                    advanceQueue();

                } else if (line.contains("@GNSS,SET,DEVICE.REGI") && line.contains("ERROR")) {
                    // Command failed, so stop sending commands
                    com.bratania.device.event.CommandPoster.postCommand(hd.getId(), CommandEvents.CommandStatus.NAK_4, hd.title);
                    // Clears the whole queue without posting AllCmdsSent.
                    stopTextCommands();

                } else if (line.contains("ENDSOURCETABLE") && expect.contains("@GNSS,GET,NETWORK.MOUNTPOINTLIST")) {
                    // A mount point list request also completes when the source table end arrives
                    // instead of the list line.
                    com.bratania.device.event.PoseEventPoster.postEnabled(true);
                    advanceQueue();
                }

            } else if (head instanceof Message2) {
            }
        }

        // Send received line to the client
        com.bratania.device.event.PoseEventPoster.postValue(line);
    }

    /**
     * Processes incoming binary data
     * @param buff  Received bytes
     * @param size  Number of valid bytes in buff
     */
    public void onBytesReceived(byte[] buff, int size) {
        // Bytes arriving before any command is current are dropped, not buffered.
        if (currentCommand == null) {
            return;
        }

        if (currentCommand instanceof ConfigCommand) {
            ConfigCommand config = (ConfigCommand)currentCommand;
            // A negative id marks the fake command set by the stop methods. Buffered bytes are
            // discarded.
            if (config.id < 0) {
                // This is a fake command
                receiveBuffer.reset();
                return;
            }

            receiveBuffer.write(buff, size);
            // Compare the incoming data with the expected bytes
            if (config.expectedReply.equals("NAK")) {
                com.bratania.device.event.CommandPoster.postCommand(config.getId(), CommandEvents.CommandStatus.Sent_1, config.title);
                advanceQueue();

            } else if (matchExpectedBytes(config)) {
                // Post the event
                com.bratania.device.event.CommandPoster.postCommand(config.getId(), CommandEvents.CommandStatus.Sent_1, config.title);
                advanceQueue();
            }

        } else if (currentCommand instanceof CommandMessage) {
            CommandMessage config = (CommandMessage)currentCommand;
            if (config.id < 0) {
                // This is a fake command
                receiveBuffer.reset();
                return;
            }

            receiveBuffer.write(buff, size);
            // None keeps the bytes buffered so the next chunk can complete the frame.
            AckStatus status = parseBinaryResponse(config);
            if (status == AckStatus.ACK) {
                com.bratania.device.event.CommandPoster.postSensorData(config, true);
                // Post the event
                com.bratania.device.event.CommandPoster.postCommand(config.getId(), CommandEvents.CommandStatus.Sent_1, config.getDescription());

                advanceQueue();

            } else if (status == AckStatus.NAK) {
                com.bratania.device.event.CommandPoster.postSensorData(config, false);
                // Post the event
                com.bratania.device.event.CommandPoster.postCommand(config.getId(), CommandEvents.CommandStatus.NAK_4, config.getDescription());
                // Next command please
                advanceQueue();
            } else {
                // Just keep staying here and accumulate responses
            }

        } else {
            receiveBuffer.reset();
            return;
        }
    }

    /**
     * Searches the buffer for config.request by sliding one byte at a time. It returns false
     * without consuming anything while fewer than requestLength bytes are buffered.
     */
    private boolean matchExpectedBytes(ConfigCommand config) {
        byte[] response = config.request;
        int responseLen = config.requestLength;

        if (receiveBuffer.available() < responseLen) {
            // Not enough data to perform the comparison
            return false;
        }

        int i = 0;
        boolean matched = false;
        while (true) {
            // Compare each p[i] with buff[i]
            for (i = 0; i < responseLen; i++) {
                if (response[i] != receiveBuffer.getByte(i)) {
                    // The byte is not the same as expected -- no need for further comparison
                    break;
                }
            }
            // Requiring i > 0 means an empty request never matches.
            if ((i == responseLen) && (i > 0)) {
                // The whole response length is matched
                matched = true;
                break;
            }

            // Not all bytes were matched -- advance and retry...
            receiveBuffer.skip(1);
            // Gives up once fewer bytes remain than the request needs, or at most one byte,
            // leaving them for the next call.
            if (receiveBuffer.available() < responseLen || receiveBuffer.available() <= 1) {
                break;
            }
        }

        // Drops the bytes matched in the last attempt except one. For example, a 4-byte match
        // skips 3.
        receiveBuffer.skip(i>1?i-1:0);

        return matched;
    }

    private enum AckStatus {
        None,
        ACK,
        NAK
    };
    /**
     * Code bytes passed to validateCodes to recognise an acknowledgement frame.
     */
    private static final byte[] ackPattern = new byte[] {0x05};
    private static final byte[] ackSuffix = new byte[] {0x00, 0x01};

    /**
     * Check if there is a valid response in the buffer.
     * If "ACK" was found then attempt to decode it.
     * @return <code>ACK</code> if the response was verified OK, <code>NAK</code> if the response was valid but it was NOT OK, <code>None</code> if not a valid response
     */
    private AckStatus parseBinaryResponse(CommandMessage config) {
        AckStatus result = AckStatus.None;

        Message2 m = config.getCommand();
        if (m == null) {
            return result;
        }
        // A command that expects no reply is acknowledged on the first chunk of bytes.
        if (!m.expectsReply()) {
            return AckStatus.ACK;
        }

        byte[] buff = receiveBuffer.getBuffer();
        int buffLen = receiveBuffer.available();
        boolean done = false;
        // No frame is attempted with fewer than 8 bytes buffered; they stay for the next call.
        while ((buffLen >= 8) && (!done)) {
            // If there is a valid response, and it's ACK then extract the data, or else fetch NAK and clean
            com.bratania.gnss.Frame.ParseResult r = com.bratania.gnss.Frame.parseFrame(receiveBuffer.getReadPos(), buffLen, buff);
            switch (r.status) {
            case Success:
                // Consume bytes if the response is valid
                int cn = r.frame.getFrameLength();
                // A valid frame is consumed even when it is not an acknowledgement, and parsing
                // continues with the next frame.
                receiveBuffer.skip(cn);

                if (r.frame.validateCodes(ackPattern, ackSuffix)) {
                    ControlHandler res = (ControlHandler) r.frame.createHandler(false);
                    if (res != null) {
                        // The first acknowledgement frame decides the result. Bytes after it stay
                        // buffered.
                        result = res.isActive() ? AckStatus.ACK : AckStatus.NAK;
                        done = true;
                    }
                }
                break;

            case TooFewData:
                // Stop receiving binary data and continue the process
                done = true;
                break;

            case TooFewDataForResultingPayload:
                // An incomplete frame is waited for, unless more than 4096 bytes have piled up. In
                // that case the buffer resyncs at errorIndex or is emptied.
                if (buffLen > 4096) {
                    // A protection of buffer when polling.
                    if (r.errorIndex >= 1) {
                        receiveBuffer.skip(r.errorIndex - receiveBuffer.getReadPos());
                    } else {
                        done = true;
                        receiveBuffer.reset();
                    }
                } else {
                    done = true;
                }
                break;

            case NoSyncBytes:
                // Fetch the data up to next potential frame beginning
                if (r.errorIndex >= 1) {
                    receiveBuffer.skip(r.errorIndex - receiveBuffer.getReadPos());
                } else {
                    done = true;
                    receiveBuffer.reset();
                }
                break;

            case WrongCheksum:
                if (r.errorIndex >= 1) {
                    // Assume there is a new frame at <errorIndex> offset and skip old bytes up to it
                    receiveBuffer.skip(r.errorIndex - receiveBuffer.getReadPos());
                } else {
                    // A valid frame was not found => skip it
                    receiveBuffer.skip(r.consumedLength);
                }
                break;
            }

            // Re-read after each skip. The loop also ends once fewer than 8 bytes remain.
            buffLen = receiveBuffer.available();
        }

        return result;
    }



    /**
     * A no-argument Handler binds to the Looper of the thread that creates the instance. That
     * thread must have a Looper, and pollTask runs on it.
     */
    private Handler handler = new Handler();

    /**
     * Configure your command set here
     * @param config_start The commands to be sent
     */
    public synchronized void setCommands(List<?> config_start) {
        // The list is stored by reference and is later changed with remove(0) and clear(), so it
        // must be mutable.
        this.commands = config_start;
    }

    /**
     * Test if there are some commands waiting to be sent in the queue
     * @return Number of commands to be sent
     */
    public int getCommandCount() {
        return commands != null ? commands.size() : 0;
    }

    /**
     * Takes first command and launches its sending
     */
    public boolean processHead() {
        // An empty queue stops pending communication and returns false.
        if (getCommandCount() <= 0) {
            stopTextCommands();
            return false;
        }

        Object head = commands.get(0);
        if (head instanceof ConfigCommand) {
            ConfigCommand config = (ConfigCommand)head;
            // currentCommand is not set here. pollTask sets it after the delay, so binary bytes
            // arriving before then are dropped.
            sendText(config);

            // Post the delayed task for the first command
            handler.postDelayed(pollTask, 1000);
            return true;

        } else if (head instanceof CommandMessage) {
            CommandMessage config = (CommandMessage)head;
            sendBinary(config);

            // Post the delayed task for the first command
            handler.postDelayed(pollTask, 1000);
            return true;

        } else {
            // Post the delayed task for the first command
            handler.postDelayed(pollTask, 200);
            return true;
        }
    }

    /**
     * Stop pending communication with the device (used for text commands)
     * @return Always true
     */
    public boolean stopTextCommands() {
        if (commands != null) {
            commands.clear();
        }

        // The fake id -1 makes onBytesReceived discard incoming bytes. Removing the callbacks
        // stops polling.
        currentCommand = new ConfigCommand(-1);
        handler.removeCallbacks(pollTask);
        return true;
    }

    /**
     * Stop pending communication with the device (used for binary commands)
     * @return True when binary commands are stopped.
     */
    public boolean stopBinaryCommands() {
        if (commands != null) {
            commands.clear();
        }

        currentCommand = new CommandMessage(-1, null);
        handler.removeCallbacks(pollTask);
        return true;
    }

    /**
     * Removes completed command from the queue and sends next command in line (if any)
     * @return True - success, False - no commands left
     */
    private synchronized boolean advanceQueue() {
        if (getCommandCount() <= 0) {
            return false;
        }

        // Removes the completed head. The next head is sent at once rather than waiting for the
        // next poll tick.
        commands.remove(0);
        if (getCommandCount() <= 0) {
            // All commands were sent
            if (GpsConfig.getInstance().getRtkType() == DeviceType.DeviceInternalGPS_UBlox) {
                stopBinaryCommands();
            } else {
                stopTextCommands();
            }
            com.bratania.device.event.CommandPoster.postCommand(-1, CommandEvents.CommandStatus.AllCmdsSent_3, "");
            return false;
        }

        currentCommand = commands.get(0);
        if (currentCommand instanceof ConfigCommand) {
            sendText((ConfigCommand)currentCommand);

        } else if (currentCommand instanceof CommandMessage) {
            sendBinary((CommandMessage)currentCommand);

        }
        return true;
    }

    /**
     * Sends text command to the serial port
     * @param config
     * @return True or False
     */
    private boolean sendText(ConfigCommand config) {
        if (config == null) {
            return false;
        }
        // An empty command sends nothing, posts no event and does not advance the queue.
        if (config.command.isEmpty()) {
            return false;
        }

        // Add line termination characters
        String commandline = config.command + "\r\n";
        // Send the command
        DeviceConnector.getInstance().sendCommand(commandline);
        // Post the event
        com.bratania.device.event.CommandPoster.postCommand(config.getId(), CommandEvents.CommandStatus.Sending_0, config.title);

        // Checks the queue head, not config. A head with retryCount <= 0 expects no reply and is
        // removed right after sending, so a run of such commands is sent back to back in one call.
        if (commands.size() > 0) {
            Object head = commands.get(0);
            if (head instanceof ConfigCommand) {
                ConfigCommand hd = (ConfigCommand) head;
                // Check if it requires really a reply
                if (hd.retryCount <= 0) {
                    // This command has no reply
                    advanceQueue();
                }
            }
        }
        return true;
    }

    /**
     * Sends binary command to the serial port
     * @param config
     * @return True or False
     */
    private boolean sendBinary(CommandMessage config) {
        if (config == null) {
            return false;
        }
        byte[] appendix = config.getData();
        if ((appendix == null) || (appendix.length == 0)) {
            // ForcedWait and DetectBaudRate carry no bytes. Only the Sending event is posted, and
            // pollTask decides when they complete.
            if (config.getCode() == MessageType.ForcedWait.getCode()
                || config.getCode() == MessageType.DetectBaudRate.getCode()) {
                // Special msgs without code bytes
                // Post the event
                com.bratania.device.event.CommandPoster.postCommand(config.getId(), CommandEvents.CommandStatus.Sending_0, config.getDescription());

                return true;
            }
            // There are no data to send
            return false;
        }

        // Send the command
        DeviceConnector.getInstance().sendBytes(appendix);
        // Post the event
        com.bratania.device.event.CommandPoster.postCommand(config.getId(), CommandEvents.CommandStatus.Sending_0, config.getDescription());

        return true;
    }



    /**
     * Runs about once a second while a head exists and reposts itself. For text commands,
     * timeoutSeconds is decremented each tick, and the command is resent whenever it is a multiple
     * of the interval. Example: timeoutSeconds 10 and retryCount 0 give interval 3, resends at 9,
     * 6, 3 and 0, and Timeout on the tick after the counter reaches -1.
     */
    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (getCommandCount() <= 0) {
                return;
            }
            final Object obj = commands.get(0);
            if (obj instanceof ConfigCommand) {
                final ConfigCommand hd = (ConfigCommand) commands.get(0);
                currentCommand = hd;
                if (hd.timeoutSeconds < 0) {
                    // Undefined command or a transition command
                    if (!hd.title.isEmpty()) {
                        // Post the event
                        com.bratania.device.event.CommandPoster.postCommand(hd.getId(), CommandEvents.CommandStatus.Timeout_2, hd.title);

                        // Either of two titles marks a mount point request; its timeout disables
                        // the client.
                        if (hd.title.equalsIgnoreCase(AppHelper.getResString(R.string.command_function_set_start_get_mount_point))
                                || hd.title.equalsIgnoreCase("获取接入点...")) {
                            com.bratania.device.event.PoseEventPoster.postEnabled(false);
                        }
                    }
                    advanceQueue();

                } else if (hd.expectedReply.equalsIgnoreCase("NAK")) {
                    // This command has no reply at all
                    com.bratania.device.event.CommandPoster.postCommand(hd.getId(), CommandEvents.CommandStatus.Sent_1, hd.title);
                    advanceQueue();

                } else {
                    // Decrement timeout
                    hd.timeoutSeconds--;
                    // Repost command
                    int interval = 3;
                    // retryCount from 1 to 1000 is used as the resend interval in ticks, so 1
                    // resends every tick. Other values use 3.
                    if ((hd.retryCount > 0) && (hd.retryCount <= 1000)) {
                        interval = hd.retryCount;
                    }
                    if (hd.timeoutSeconds % interval == 0) {
                        sendText(hd);
                    }
                }

                // Repost the same delegate
                handler.postDelayed(this, 1000);

            } else if (obj instanceof CommandMessage) {
                final CommandMessage hd = (CommandMessage) commands.get(0);
                currentCommand = hd;
                // A negative length marks an undefined or fake command. It reports Timeout if a
                // reply was expected, otherwise Sent.
                if (hd.getLength() < 0) {
                    // Undefined command or a fake command
                    String title = hd.getDescription();
                    if (!title.isEmpty()) {
                        if (!hd.getCommand().expectsReply()) {
                            com.bratania.device.event.CommandPoster.postCommand(hd.getId(), CommandEvents.CommandStatus.Sent_1, title);
                        } else {
                            // Post the event
                            com.bratania.device.event.CommandPoster.postCommand(hd.getId(), CommandEvents.CommandStatus.Timeout_2, title);
                        }
                    }
                    // Begin to process next command
                    advanceQueue();

                } else {
                    // Other binary commands are completed only by onBytesReceived; here they are
                    // just polled again.
                    Message2 cmd = hd.getCommand();
                    if (cmd instanceof BaudRateCommand) {
                        String title;
                        // A baud rate command waits while the Bluetooth device is on. A connected
                        // Bluetooth link reports Timeout. Otherwise the link status, when
                        // positive, becomes the baud rate, and the command reports Sent.
                        if (!DeviceConnector.getInstance().isBluetoothDeviceOn()) {
                            if (DeviceConnector.getInstance().isBluetoothConnected()) {
                                title = hd.getDescription();
                                // Post the event
                                com.bratania.device.event.CommandPoster.postCommand(hd.getId(), CommandEvents.CommandStatus.Timeout_2, title);
                            } else {
                                int baudRate = DeviceConnector.getInstance().getLinkStatus();
                                if (baudRate > 0) {
                                    ((BaudRateCommand) cmd).setBaudRate(baudRate);
                                }
                                title = hd.getDescription();
                                com.bratania.device.event.CommandPoster.postCommand(hd.getId(), CommandEvents.CommandStatus.Sent_1, title);
                            }
                            // Begin to process next command
                            advanceQueue();
                        }

                    } else if (cmd instanceof CfgPortsCommand) {
                        CfgPortsCommand cfg = (CfgPortsCommand)cmd;
                        int targetBaudRate = cfg.getTargetBaudRate();
                        // When the command's baud rate is below the target baud rate, the target is
                        // applied to the link and to the command.
                        if ( cfg.getBaudRate() < targetBaudRate ) {
                            DeviceConnector.getInstance().setLinkOption(targetBaudRate);
                            cfg.setBaudRate(targetBaudRate);
                        }
                    }
                }

                // Repost the same delegate
                handler.postDelayed(this, 1000);
            }
        }
    };


    // Delimited split.
    public String splitField(String sText, int field, String delim) {
        // Returns field number "field" (zero-based) after trimming, or null for null text or too
        // few fields. delim is a regular expression, and trailing empty fields are dropped by
        // String.split.
        if (sText == null) {
            return null;
        }
        sText = sText.trim();

        String[] parts = sText.split(delim);
        if (parts.length <= field) {
            return null;
        }

        return parts[field];
    }


}
