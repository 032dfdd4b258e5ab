/*
 * Android screen that reads and writes a radio's settings over a serial port using a line-based
 * text command protocol. The Open button opens SerialPort2 with the chosen port and rate. Its
 * listeners post port-state changes and received lines to a main-thread handler, which tries
 * parseResponse first and then parseAck. A read walks a fixed chain of queries (cfg_ch_1 to
 * cfg_ch_8, cfg_ch_n, cfg_prtl, cfg_sbau, cfg_baud, cfg_firm, cfg_hard, cfg_sern), and each reply
 * triggers the next. A write sends the same settings with values appended and advances on each
 * acknowledgement while a timeout thread holds the Set button disabled. The shared field
 * pendingCommand holds the last command sent and decides how the next reply is interpreted; labels
 * turn red when reset and black once the radio confirms them.
 */
package com.bratania.tools.radio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.TokenList;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RadioStationSettingActivity extends GeoBaseActivity implements View.OnClickListener, GeoDropDownSpinner.ItemSelectListener {
    /**
     * The single port object used for opening, closing and every command write; its listeners are
     * attached in onCreate.
     */
    SerialPort2 serialPort = new SerialPort2();
    /**
     * Reports open and close results as what=1 messages, so the toast and the button and spinner
     * states are updated from the handler rather than from the listener.
     */
    SerialStateListener stateListener = new SerialStateListener() {
        @Override
        public void onOpen(boolean isSuccessed) {
            postMessage(1, getString(isSuccessed ? R.string.activity_radio_station_setting_dialog_open_succeed : R.string.activity_radio_station_setting_dialog_open_faild));
        }

        @Override
        public void onClose() {
            postMessage(1, getString(R.string.activity_radio_station_setting_dialog_close));
        }
    };

    /**
     * Turns each received chunk into one trimmed line and forwards it as a what=0 message for
     * parsing.
     */
    SerialDataListener dataListener = new SerialDataListener() {
        @Override
        public void onData(int len, byte[] data) {
            // Only the first len bytes are decoded, using the platform default charset.
            String result = new String(data, 0, len).trim();
            // Keeps only the text before the first carriage return, e.g. "3 441.125\r\nOK" becomes
            // "3 441.125"; a leading carriage return is already removed by trim, so the index-0
            // case does not arise.
            if (result.indexOf('\r') > 0) {
                result = result.substring(0, result.indexOf('\r'));
            }
            postMessage(0, result.trim());
        }
    };
    /**
     * Built with the no-argument constructor while the activity is constructed, so messages are
     * handled on the main thread where views may be touched. what=0 is a received line, 1 is a
     * port state change and 3 is the end of a write's timeout wait.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    String result = msg.getData().getString("io_data");
                    // Replies are tried as read-chain responses first and only then as write
                    // acknowledgements; a line that neither parser recognises shows the
                    // parse-error toast.
                    if (!parseResponse(result)) {
                        if (!parseAck(result)) {
                            showToast(getString(R.string.activity_radio_station_setting_dialog_parse_error), false);
                        }
                    }
                }
                break;
                case 1: {
                    showToast(msg.getData().getString("io_data"), false);
                    //更新控件状态
                    GeoDropDownSpinner geoSpinnerPort = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_port);
                    GeoDropDownSpinner geoSpinnerRate = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_port_baud_rate);
                    // While the port is open, the button offers Close, focus moves to channel 1
                    // and the port and rate spinners are disabled; after a close they become
                    // editable again.
                    if (serialPort.isOpen()) {
                        setTextViewText(R.id.activity_radio_station_setting_btn_open, getString(R.string.activity_radio_station_setting_btn_label_close));
                        findViewById(R.id.activity_radio_station_setting_edit_chanel_1).requestFocus();
                        geoSpinnerPort.setEnabled(false);
                        geoSpinnerRate.setEnabled(false);
                    } else {
                        setTextViewText(R.id.activity_radio_station_setting_btn_open, getString(R.string.activity_radio_station_setting_btn_label_open));
                        geoSpinnerPort.setEnabled(true);
                        geoSpinnerRate.setEnabled(true);
                    }
                }
                break;
                case 3: {
                    // Posted by timeoutChecker once its wait ends, re-enabling the Set button that
                    // writeConfig disabled.
                    findViewById(R.id.activity_radio_station_setting_btn_set).setEnabled(true);
                }
                break;
            }
        }
    };

    /**
     * Handles replies during a read and sends the next query in the chain. Returns false when no
     * branch matches, so the handler falls through to parseAck. The branches keyed on
     * pendingCommand use equals, so during a write, where pendingCommand carries an appended value
     * such as "cfg_sbau 3", they never match.
     */
    private boolean parseResponse(String result) {
        boolean processed = true;

        // Boot and config prompts from the radio restart the flow: the first is answered with
        // "control", the second starts the read chain at channel 1.
        if (result.contains("into boot")) {
            sendCommand("control");
        } else if (result.contains("into config")) {
            sendCommand("cfg_ch_1");
        } else if (result.contains("current channel")) {
            // Only the last character is taken as the channel, e.g. "current channel 5" selects id
            // 5. A non-digit last character is silently skipped, but the chain still moves on to
            // cfg_prtl.
            String chann = result.substring(result.length() - 1);
            try {
                int iChann = Integer.valueOf(chann);
                GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_current_channel);
                spinner.selectById(iChann);
                setLabelValid(R.id.activity_radio_station_setting_label_current_channel, true);
            } catch (NumberFormatException e) {
            }
            sendCommand("cfg_prtl");
        } else if (isChannelLine(result)) {
            TokenList tokens = new TokenList();
            tokens.split(result, " ");
            int iChanel = tokens.getInt(0);
            double dChannelValue = tokens.getDouble(1);
            switch (iChanel) {
                case 1:
                    setLabelValid(R.id.activity_radio_station_setting_label_chanel_1, true);
                    break;
                case 2:
                    setLabelValid(R.id.activity_radio_station_setting_label_chanel_2, true);
                    break;
                case 3:
                    setLabelValid(R.id.activity_radio_station_setting_label_chanel_3, true);
                    break;
                case 4:
                    setLabelValid(R.id.activity_radio_station_setting_label_chanel_4, true);
                    break;
                case 5:
                    setLabelValid(R.id.activity_radio_station_setting_label_chanel_5, true);
                    break;
                case 6:
                    setLabelValid(R.id.activity_radio_station_setting_label_chanel_6, true);
                    break;
                case 7:
                    setLabelValid(R.id.activity_radio_station_setting_label_chanel_7, true);
                    break;
                case 8:
                    setLabelValid(R.id.activity_radio_station_setting_label_chanel_8, true);
                    break;
                default:
                    break;
            }
            setChannelValue(iChanel, dChannelValue);
        } else if (applyRadioModel(result)) {
            setLabelValid(R.id.activity_radio_station_setting_label_patrol, true);
            sendCommand("cfg_sbau");
        } else
            //cfg_sbau-->cfg_baud-->cfg_firm-->cfg_hard-->cfg_sern
            if (pendingCommand.equals("cfg_sbau")) {
                // The reply to cfg_sbau is a bare baud number mapped onto the port baud spinner
                // ids from initSpinners, e.g. 38400 becomes id 3. An unknown number selects id 2,
                // and a non-number leaves the spinner and label untouched, but the chain continues
                // either way.
                int iBuad = 0;
                try {
                    iBuad = Integer.valueOf(result);

                    GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_port);
                    switch (iBuad) {
                        case 9600:
                            spinner.selectById(1);
                            break;
                        case 19200:
                            spinner.selectById(2);
                            break;
                        case 38400:
                            spinner.selectById(3);
                            break;
                        case 57600:
                            spinner.selectById(4);
                            break;
                        case 115200:
                            spinner.selectById(5);
                            break;
                        default:
                            spinner.selectById(2);
                            break;
                    }


                    setLabelValid(R.id.activity_radio_station_setting_label_baud_port, true);
                } catch (NumberFormatException e) {
                }

                sendCommand("cfg_baud");
            } else if (pendingCommand.equals("cfg_baud")) {
                int iBuad = 0;

                try {
                    // Same mapping for the air baud, using the ids that applyRadioModel and
                    // onItemSelect assign, where 4800 is 1 and 9600 is 2; e.g. 19200 becomes id 3.
                    iBuad = Integer.valueOf(result);

                    GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_air);
                    switch (iBuad) {
                        case 4800:
                            spinner.selectById(1);
                            break;
                        case 9600:
                            spinner.selectById(2);
                            break;
                        case 19200:
                            spinner.selectById(3);
                            break;
                        case 38400:
                            spinner.selectById(4);
                            break;
                        case 57600:
                            spinner.selectById(5);
                            break;
                        case 115200:
                            spinner.selectById(6);
                            break;
                        default:
                            spinner.selectById(2);
                            break;
                    }
                    setLabelValid(R.id.activity_radio_station_setting_label_baud_air, true);
                } catch (NumberFormatException e) {
                }

                sendCommand("cfg_firm");
            } else if (pendingCommand.equals("cfg_firm")) {
                // The firmware reply is shown as received. The model, frequency range and power
                // fields are filled with fixed texts rather than values read from the radio, yet
                // their labels are also marked confirmed.
                setTextViewText(R.id.activity_radio_station_setting_text_firm, result);
                setTextViewText(R.id.activity_radio_station_setting_text_model, "HX-U202");
                setTextViewText(R.id.activity_radio_station_setting_text_range, "410-470MHZ");
                setTextViewText(R.id.activity_radio_station_setting_text_power, "5w/35w");
                setLabelValid(R.id.activity_radio_station_setting_label_firm, true);
                setLabelValid(R.id.activity_radio_station_setting_label_model, true);
                setLabelValid(R.id.activity_radio_station_setting_label_range, true);
                setLabelValid(R.id.activity_radio_station_setting_label_power, true);
                sendCommand("cfg_hard");
            } else if (pendingCommand.equals("cfg_hard")) {
                setTextViewText(R.id.activity_radio_station_setting_text_hard, result);
                setLabelValid(R.id.activity_radio_station_setting_label_hard, true);
                sendCommand("cfg_sern");
            } else if (pendingCommand.equals("cfg_sern")) {
                setTextViewText(R.id.activity_radio_station_setting_text_sn, result);
                setLabelValid(R.id.activity_radio_station_setting_label_sn, true);
                showToast(getString(R.string.activity_radio_station_setting_toast_read_succeed), false);
                // The serial number ends the read. Clearing pendingCommand stops the equals
                // branches from treating later lines as part of the chain.
                pendingCommand = "";
            } else
                processed = false;

        return processed;
    }

    /**
     * Handles acknowledgements during a write. The branch is chosen by the command just sent,
     * matched with a trailing space so bare read queries like "cfg_ch_1" never match. An "OK"
     * confirms that setting's label, but any other reply still advances the chain. Each send
     * refreshes lastCommandTime so timeoutChecker keeps waiting. Order: channels 1 to 8, current
     * channel, protocol, port baud, air baud.
     */
    private boolean parseAck(String result) {
        boolean processed = true;

        if (pendingCommand.contains("cfg_ch_1 ")) {
            if (result.equals("OK"))
                setLabelValid(R.id.activity_radio_station_setting_label_chanel_1, true);
            // The next frequency is read from its edit box. If it does not parse, parseDouble
            // returns -1, nothing is sent and the write stops here, leaving Set disabled until the
            // timeout thread finishes.
            String hz2 = getTextViewText(R.id.activity_radio_station_setting_edit_chanel_2);
            double dhz2 = parseDouble(hz2);
            if (dhz2 != -1) {
                // This formats with three decimals, e.g. "cfg_ch_2 440.125". The later channels
                // append Double's default text, e.g. "cfg_ch_3 441.125" or "cfg_ch_4 442.0".
                String cmd = Formats.format("cfg_ch_2 %.3f", dhz2);
                sendCommand(cmd);
                markCommandTime();
            }
        } else if (pendingCommand.contains("cfg_ch_2 ")) {
            if (result.equals("OK"))
                setLabelValid(R.id.activity_radio_station_setting_label_chanel_2, true);
            String hz3 = getTextViewText(R.id.activity_radio_station_setting_edit_chanel_3);
            double dhz3 = parseDouble(hz3);
            if (dhz3 != -1) {
                String cmd = "cfg_ch_3 " + dhz3;
                sendCommand(cmd);
                markCommandTime();
            }
        } else if (pendingCommand.contains("cfg_ch_3 ")) {
            if (result.equals("OK"))
                setLabelValid(R.id.activity_radio_station_setting_label_chanel_3, true);
            String hz4 = getTextViewText(R.id.activity_radio_station_setting_edit_chanel_4);
            double dhz4 = parseDouble(hz4);
            if (dhz4 != -1) {
                String cmd = "cfg_ch_4 " + dhz4;
                sendCommand(cmd);
                markCommandTime();
            }
        } else if (pendingCommand.contains("cfg_ch_4 ")) {
            if (result.equals("OK"))
                setLabelValid(R.id.activity_radio_station_setting_label_chanel_4, true);
            String hz5 = getTextViewText(R.id.activity_radio_station_setting_edit_chanel_5);
            double dhz5 = parseDouble(hz5);
            if (dhz5 != -1) {
                String cmd = "cfg_ch_5 " + dhz5;
                sendCommand(cmd);
                markCommandTime();
            }
        } else if (pendingCommand.contains("cfg_ch_5 ")) {
            if (result.equals("OK"))
                setLabelValid(R.id.activity_radio_station_setting_label_chanel_5, true);
            String hz6 = getTextViewText(R.id.activity_radio_station_setting_edit_chanel_6);
            double dhz6 = parseDouble(hz6);
            if (dhz6 != -1) {
                String cmd = "cfg_ch_6 " + dhz6;
                sendCommand(cmd);
                markCommandTime();
            }
        } else if (pendingCommand.contains("cfg_ch_6 ")) {
            if (result.equals("OK"))
                setLabelValid(R.id.activity_radio_station_setting_label_chanel_6, true);
            String hz7 = getTextViewText(R.id.activity_radio_station_setting_edit_chanel_7);
            double dhz7 = parseDouble(hz7);
            if (dhz7 != -1) {
                String cmd = "cfg_ch_7 " + dhz7;
                sendCommand(cmd);
                markCommandTime();
            }
        } else if (pendingCommand.contains("cfg_ch_7 ")) {
            if (result.equals("OK"))
                setLabelValid(R.id.activity_radio_station_setting_label_chanel_7, true);
            String hz8 = getTextViewText(R.id.activity_radio_station_setting_edit_chanel_8);
            double dhz8 = parseDouble(hz8);
            if (dhz8 != -1) {
                String cmd = "cfg_ch_8 " + dhz8;
                sendCommand(cmd);
                markCommandTime();
            }
        } else if (pendingCommand.contains("cfg_ch_8 ")) {
            if (result.equals("OK"))
                setLabelValid(R.id.activity_radio_station_setting_label_chanel_8, true);
            GeoDropDownSpinner spinnerChann = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_current_channel);
            // The current channel goes out as the spinner's selected id, which equals the channel
            // number 1 to 8 given in initSpinners.
            String cmd = "cfg_ch_n " + (spinnerChann.getSelectedId());
            sendCommand(cmd);
            markCommandTime();
        } else if (pendingCommand.contains("cfg_ch_n ")) {
            if (result.equals("OK"))
                setLabelValid(R.id.activity_radio_station_setting_label_current_channel, true);
            GeoDropDownSpinner spinnerMode = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_patrol);
            String cmd = "cfg_prtl " + spinnerMode.getSelectedId();
            sendCommand(cmd);
            markCommandTime();
        } else if (pendingCommand.contains("cfg_prtl ")) {
            if (result.equals("OK"))
                setLabelValid(R.id.activity_radio_station_setting_label_patrol, true);
            GeoDropDownSpinner geoSpinnerSBAUD = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_port);
            // Baud settings are sent as spinner ids, not rates; e.g. 38400 on the port list goes
            // out as "cfg_sbau 3".
            String cmd = "cfg_sbau " + geoSpinnerSBAUD.getSelectedId();
            sendCommand(cmd);
            markCommandTime();
        } else if (pendingCommand.contains("cfg_sbau ")) {
            if (result.equals("OK"))
                setLabelValid(R.id.activity_radio_station_setting_label_baud_port, true);
            GeoDropDownSpinner geoSpinnerBAUD = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_air);
            String cmd = "cfg_baud " + geoSpinnerBAUD.getSelectedId();
            sendCommand(cmd);
            markCommandTime();
        } else if (pendingCommand.contains("cfg_baud ")) {
            if (result.equals("OK"))
                setLabelValid(R.id.activity_radio_station_setting_label_baud_air, true);
            showToast(getString(R.string.activity_radio_station_setting_toast_set_succeed), false);
            // Setting the time 10 s in the past makes the elapsed time exceed the 5 s limit at the
            // timeout thread's next check. It then stops within about a second and posts what=3,
            // re-enabling Set.
            lastCommandTime = System.currentTimeMillis() - 10000;
            // Cleared so that later replies are not matched as write acknowledgements.
            pendingCommand = "";
        } else
            processed = false;

        return processed;
    }

    /**
     * Returns -1 for text that is not a number, and callers treat -1 as invalid; a typed value of
     * -1 is therefore indistinguishable from bad input.
     */
    private double parseDouble(String hz) {
        double dhz3 = -1;
        try {
            dhz3 = Double.valueOf(hz);
        } catch (NumberFormatException e) {
        }
        return dhz3;
    }

    private boolean isChannelLine(String result) {
        // Matched against the whole line: a channel digit 1 to 8, one space, digits, any single
        // character, then digits. "3 441.125" matches, but "3 441" does not.
        String check = "[1-8] \\d+.\\d+";
        Pattern p = Pattern.compile(check);
        Matcher m = p.matcher(result);
        return m.matches();
    }

    /**
     * Stores the value in the edit box for channels 1 to 8. Channels 1 to 7 then query the next
     * channel, and channel 8 (next is 9) queries the current channel with cfg_ch_n. Any other
     * number leaves edit null, so nothing is shown and no command is sent, which halts the read.
     */
    private void setChannelValue(int iChanel, double dChannelValue) {
        EditText_new edit = null;
        switch (iChanel) {
            case 1:
                edit = (EditText_new) findViewById(R.id.activity_radio_station_setting_edit_chanel_1);
                break;
            case 2:
                edit = (EditText_new) findViewById(R.id.activity_radio_station_setting_edit_chanel_2);
                break;
            case 3:
                edit = (EditText_new) findViewById(R.id.activity_radio_station_setting_edit_chanel_3);
                break;
            case 4:
                edit = (EditText_new) findViewById(R.id.activity_radio_station_setting_edit_chanel_4);
                break;
            case 5:
                edit = (EditText_new) findViewById(R.id.activity_radio_station_setting_edit_chanel_5);
                break;
            case 6:
                edit = (EditText_new) findViewById(R.id.activity_radio_station_setting_edit_chanel_6);
                break;
            case 7:
                edit = (EditText_new) findViewById(R.id.activity_radio_station_setting_edit_chanel_7);
                break;
            case 8:
                edit = (EditText_new) findViewById(R.id.activity_radio_station_setting_edit_chanel_8);
                break;
        }
        if (edit != null) {
            // The value is shown as Double's default text, so 441 appears as "441.0" and 438.125
            // as "438.125".
            edit.setText("" + dChannelValue);
            int nextChanel = iChanel + 1;
            //行读了，这里写下一行命令
            if (nextChanel > 0 && nextChanel < 9) {
                String cmd = "cfg_ch_" + nextChanel;
                sendCommand(cmd);
            } else if (nextChanel == 9) {
                String cmd = "cfg_ch_n";
                sendCommand(cmd);
            }
        }
    }

    /**
     * Matches the upper-cased reply against six protocol keywords in fixed order. A match selects
     * protocol id 1 to 6 and replaces the air baud list with the rates for that protocol, the same
     * lists onItemSelect builds. Returns false with nothing changed when no keyword appears.
     */
    private boolean applyRadioModel(String result) {
        boolean processed = false;
        GeoDropDownSpinner spinnerModel = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_patrol);
        GeoDropDownSpinner spinnerBauds = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_air);
        String strModel = result.toUpperCase();
        if (strModel.contains("TRIMTALK")) {
            processed = true;
            spinnerModel.selectById(1);
            spinnerBauds.clear();
            spinnerBauds.addItem("9600", 2);
            spinnerBauds.selectById(2);
        } else if (strModel.contains("DIRECT")) {
            processed = true;
            spinnerModel.selectById(2);
            spinnerBauds.clear();
            spinnerBauds.addItem("9600", 2);
            spinnerBauds.selectById(2);
        } else if (strModel.contains("TRANSMDS")) {
            processed = true;
            spinnerModel.selectById(3);
            spinnerBauds.clear();
            spinnerBauds.addItem("9600", 2);
            spinnerBauds.selectById(2);
        } else if (strModel.contains("TRIMARK3")) {
            processed = true;
            spinnerModel.selectById(4);
            spinnerBauds.clear();
            spinnerBauds.addItem("19200", 3);
            spinnerBauds.selectById(3);
        } else if (strModel.contains("SOUTH")) {
            processed = true;
            spinnerModel.selectById(5);
            spinnerBauds.clear();
            spinnerBauds.addItem("9600", 2);
            spinnerBauds.addItem("19200", 3);
            spinnerBauds.selectById(2);
        } else if (strModel.contains("TRANSEOT")) {
            processed = true;
            spinnerModel.selectById(6);
            spinnerBauds.clear();
            spinnerBauds.addItem("4800", 1);
            spinnerBauds.addItem("9600", 2);
            spinnerBauds.selectById(2);
        }
        return processed;
    }

    /**
     * The last command written, stored without its CRLF; it is set by sendCommand and cleared at
     * the end of a read or write. Both parsers choose their branch from it, so any command sent
     * from elsewhere changes how the next reply is read.
     */
    private String pendingCommand = "";
    /**
     * Milliseconds of the last write-chain command, compared by timeoutChecker; read commands do
     * not update it.
     */
    private long lastCommandTime = 0;
    private Thread readThread;
    /**
     * Runs on readThread during a write. Once a second it checks whether 5 s have passed since
     * lastCommandTime, and on timeout or interruption it posts what=3. E.g. with the last
     * acknowledgement at t=0 and no further reply, the checks run at about 0, 1, 2, 3, 4 and 5 s,
     * the loop ends at 5 s or more, and Set is re-enabled.
     */
    private Runnable timeoutChecker = new Runnable() {
        long timeoutMillis = 5000;   //5秒超时时间

        @Override
        public void run() {
            // readThread is assigned before start in writeConfig, so it is set when this runs.
            while (!readThread.isInterrupted()) {
                if (System.currentTimeMillis() - lastCommandTime >= timeoutMillis) {   //数据读取超时了
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    break;
                }
            }
            handler.sendEmptyMessage(3);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_station_setting);
        // Listeners are attached before any open, so the first state and data events are
        // delivered. The patrol spinner listener is set here, while the preset spinner's listener
        // is set in initSpinners after its initial selection.
        serialPort.setStateListener(stateListener);
        serialPort.setDataListener(dataListener);
        findViewById(R.id.activity_radio_station_setting_btn_read).setOnClickListener(this);
        findViewById(R.id.activity_radio_station_setting_btn_set).setOnClickListener(this);
        findViewById(R.id.activity_radio_station_setting_btn_back).setOnClickListener(this);
        findViewById(R.id.activity_radio_station_setting_btn_open).setOnClickListener(this);
        findViewById(R.id.activity_radio_station_setting_title_btn_back).setOnClickListener(this);
        ((GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_patrol)).setItemSelectListener(this);
        initSpinners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the port only if it is open, so leaving the screen releases it.
        if (serialPort.isOpen())
            serialPort.close();
    }

    //初始化下拉列表
    private void initSpinners() {
        // Only one port entry is offered.
        GeoDropDownSpinner spinnerPort = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_port);
        spinnerPort.addItem("ttyHSL0", 1);
        spinnerPort.selectById(1);

        // These rate ids equal the rates themselves, unlike the baud port list, whose ids 1 to 5
        // are what commands carry.
        GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_port_baud_rate);
        spinner.addItem("9600", 9600);
        spinner.addItem("19200", 19200);
        spinner.addItem("38400", 38400);
        spinner.addItem("57600", 57600);
        spinner.addItem("115200", 115200);
        // Defaults to 38400, so opening without any change uses "ttyHSL0:38400".
        spinner.selectById(38400);

        GeoDropDownSpinner geoSpinnerDefault = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_default);
        geoSpinnerDefault.addItem("Altura", 1);
        geoSpinnerDefault.addItem("UniStrong", 2);
        geoSpinnerDefault.addItem("South", 3);
        geoSpinnerDefault.addItem(getString(R.string.activity_rover_network_set_cors_custom), 0);
        // The preset spinner starts on custom (id 0), and its listener is attached only after this
        // selection.
        geoSpinnerDefault.selectById(0);
        geoSpinnerDefault.setItemSelectListener(this);

        // Ids equal the channel numbers, which parseResponse and parseAck rely on when reading and
        // sending cfg_ch_n. No initial selection is made.
        GeoDropDownSpinner spinnerChanne = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_current_channel);
        spinnerChanne.addItem("1", 1);
        spinnerChanne.addItem("2", 2);
        spinnerChanne.addItem("3", 3);
        spinnerChanne.addItem("4", 4);
        spinnerChanne.addItem("5", 5);
        spinnerChanne.addItem("6", 6);
        spinnerChanne.addItem("7", 7);
        spinnerChanne.addItem("8", 8);

        // Protocol ids 1 to 6 follow the same order that applyRadioModel and onItemSelect use.
        GeoDropDownSpinner spinnerPatrol = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_patrol);
        spinnerPatrol.addItem("Trimtalk", 1);
        spinnerPatrol.addItem("Direct", 2);
        spinnerPatrol.addItem("TransMDS", 3);
        spinnerPatrol.addItem("Trimark3", 4);
        spinnerPatrol.addItem("South", 5);
        spinnerPatrol.addItem("TRANSEOT", 6);

        // These ids 1 to 5 are the values sent with cfg_sbau and matched from its reply; the
        // default is id 3.
        GeoDropDownSpinner spinnerBauds = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_port);
        spinnerBauds.addItem("9600", 1);
        spinnerBauds.addItem("19200", 2);
        spinnerBauds.addItem("38400", 3);
        spinnerBauds.addItem("57600", 4);
        spinnerBauds.addItem("115200", 5);
        spinnerBauds.selectById(3);

        // The air list starts with only 9600, under id 2; applyRadioModel and onItemSelect replace
        // it per protocol.
        GeoDropDownSpinner spinnerAirs = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_air);
        spinnerAirs.addItem("9600", 2);
        spinnerAirs.selectById(2);

        resetLabelColors();
    }

    /**
     * Marks every setting label red; a read or write then turns each label black once the radio
     * confirms it. A read resets all 18 labels, while writeConfig resets only the 12 it writes.
     */
    private void resetLabelColors() {
        setLabelValid(R.id.activity_radio_station_setting_label_chanel_1, false);
        setLabelValid(R.id.activity_radio_station_setting_label_chanel_2, false);
        setLabelValid(R.id.activity_radio_station_setting_label_chanel_3, false);
        setLabelValid(R.id.activity_radio_station_setting_label_chanel_4, false);
        setLabelValid(R.id.activity_radio_station_setting_label_chanel_5, false);
        setLabelValid(R.id.activity_radio_station_setting_label_chanel_6, false);
        setLabelValid(R.id.activity_radio_station_setting_label_chanel_7, false);
        setLabelValid(R.id.activity_radio_station_setting_label_chanel_8, false);
        setLabelValid(R.id.activity_radio_station_setting_label_current_channel, false);
        setLabelValid(R.id.activity_radio_station_setting_label_patrol, false);
        setLabelValid(R.id.activity_radio_station_setting_label_baud_port, false);
        setLabelValid(R.id.activity_radio_station_setting_label_baud_air, false);
        setLabelValid(R.id.activity_radio_station_setting_label_model, false);
        setLabelValid(R.id.activity_radio_station_setting_label_firm, false);
        setLabelValid(R.id.activity_radio_station_setting_label_power, false);
        setLabelValid(R.id.activity_radio_station_setting_label_hard, false);
        setLabelValid(R.id.activity_radio_station_setting_label_range, false);
        setLabelValid(R.id.activity_radio_station_setting_label_sn, false);
    }

    /**
     * Wraps the text under the key "io_data", which handleMessage reads back, and sends it with
     * the given what.
     */
    private void postMessage(int what, String datas) {
        Message msg = new Message();//消息(一个消息对象)
        msg.what = what;//消息的标识
        Bundle b = new Bundle();//存放数据
        b.putString("io_data", datas);
        msg.setData(b);

        if (handler != null)
            handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Read resets the labels and starts the chain with a bare "cfg_ch_1". It neither
            // starts the timeout thread nor marks the command time.
            case R.id.activity_radio_station_setting_btn_read:
                resetLabelColors();
                sendCommand("cfg_ch_1");
                break;
            case R.id.activity_radio_station_setting_btn_set:
                writeConfig();
                break;
            case R.id.activity_radio_station_setting_btn_open:
                toggleSerialPort();
                break;
            case R.id.activity_radio_station_setting_title_btn_back:
            case R.id.activity_radio_station_setting_btn_back:
                finish();
                break;
        }
    }

    /**
     * Opens or closes the port; both spinner texts must be non-empty even when closing. Params
     * have the form "port:rate", e.g. "ttyHSL0:38400". The outcome arrives later through
     * stateListener, not here.
     */
    private void toggleSerialPort() {
        GeoDropDownSpinner spinnerPort = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_port);
        GeoDropDownSpinner spinnerRate = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_port_baud_rate);
        if (spinnerPort.getText().equals("") || spinnerRate.getText().equals("")) {
            showToast(getString(R.string.activity_radio_station_setting_toast_serial_info_error), false);
            return;
        }
        String params = spinnerPort.getText() + ":" + spinnerRate.getText();
        if (serialPort.isOpen())
            serialPort.close();
        else {
            serialPort.setParams(params);
            serialPort.open();
        }
    }

    /**
     * Validates the inputs, resets the 12 writable labels, sends channel 1 with its value and
     * starts the timeout thread; parseAck then drives the rest. If channel 1's text is not a
     * number, Double.valueOf throws, nothing is sent and Set stays enabled.
     */
    private void writeConfig() {
        if (!validateInputs()) {
            return;
        }
        setLabelValid(R.id.activity_radio_station_setting_label_chanel_1, false);
        setLabelValid(R.id.activity_radio_station_setting_label_chanel_2, false);
        setLabelValid(R.id.activity_radio_station_setting_label_chanel_3, false);
        setLabelValid(R.id.activity_radio_station_setting_label_chanel_4, false);
        setLabelValid(R.id.activity_radio_station_setting_label_chanel_5, false);
        setLabelValid(R.id.activity_radio_station_setting_label_chanel_6, false);
        setLabelValid(R.id.activity_radio_station_setting_label_chanel_7, false);
        setLabelValid(R.id.activity_radio_station_setting_label_chanel_8, false);
        setLabelValid(R.id.activity_radio_station_setting_label_current_channel, false);
        setLabelValid(R.id.activity_radio_station_setting_label_patrol, false);
        setLabelValid(R.id.activity_radio_station_setting_label_baud_port, false);
        setLabelValid(R.id.activity_radio_station_setting_label_baud_air, false);
        try {
            String hz1 = getTextViewText(R.id.activity_radio_station_setting_edit_chanel_1);
            double dhz1 = Double.valueOf(hz1);
            String cmd = "cfg_ch_1 " + dhz1;
            sendCommand(cmd);
            // Set stays disabled until the timeout thread posts what=3, so a second write cannot
            // start over a running one.
            findViewById(R.id.activity_radio_station_setting_btn_set).setEnabled(false);
            markCommandTime();
            readThread = new Thread(timeoutChecker);
            readThread.start();
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Channels are only checked for being non-empty; their numeric parsing happens as each one is
     * sent. Both baud texts must parse as numbers, e.g. "9600".
     */
    private boolean validateInputs() {
        if (getTextViewText(R.id.activity_radio_station_setting_edit_chanel_1).equals("")
                || getTextViewText(R.id.activity_radio_station_setting_edit_chanel_2).equals("")
                || getTextViewText(R.id.activity_radio_station_setting_edit_chanel_3).equals("")
                || getTextViewText(R.id.activity_radio_station_setting_edit_chanel_4).equals("")
                || getTextViewText(R.id.activity_radio_station_setting_edit_chanel_5).equals("")
                || getTextViewText(R.id.activity_radio_station_setting_edit_chanel_6).equals("")
                || getTextViewText(R.id.activity_radio_station_setting_edit_chanel_7).equals("")
                || getTextViewText(R.id.activity_radio_station_setting_edit_chanel_8).equals("")) {
            showToast(getString(R.string.activity_radio_station_setting_toast_chanel_hz_error), false);
            return false;
        }

        String baudPort = ((GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_port)).getText();
        if (baudPort.equals("") || parseDouble(baudPort) == -1) {
            showToast(getString(R.string.activity_radio_station_setting_toast_baud_port_error), false);
            return false;
        }

        String baudAir = ((GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_air)).getText();
        if (baudAir.equals("") || parseDouble(baudAir) == -1) {
            showToast(getString(R.string.activity_radio_station_setting_toast_baud_air_error), false);
            return false;
        }
        return true;
    }

    //发送完命令后保存发送时间
    private void markCommandTime() {
        lastCommandTime = System.currentTimeMillis();
    }

    /**
     * Uses opaque red for unconfirmed and opaque black for confirmed. Missing ids and views that
     * are not TextViews are ignored.
     */
    private void setLabelValid(int id, boolean isValid) {
        View v = findViewById(id);
        if (v == null || !(v instanceof TextView))
            return;
        if (isValid == false)
            ((TextView) v).setTextColor(0xffff0000);
        else
            ((TextView) v).setTextColor(0xff000000);
    }

    //发送串口命令字
    private void sendCommand(String cmd) {
        // Appends CRLF as the line terminator and stores the command trimmed, e.g. "cfg_ch_2
        // 440.125\r\n" is stored as "cfg_ch_2 440.125".
        cmd = cmd + "\r\n";
        byte[] data = cmd.getBytes();
        if (data == null)
            return;
        serialPort.write(data.length, data);
        pendingCommand = cmd.trim();
    }

    /**
     * A protocol change rebuilds the air baud list: ids 1 to 3 allow only 9600, 4 only 19200, 5
     * allows 9600 and 19200, and 6 allows 4800 and 9600. A preset change fills or clears the eight
     * channel edits.
     */
    @Override
    public void onItemSelect(View view, String string, int itemId) {
        if (view.getId() == R.id.activity_radio_station_setting_geospinner_patrol) {
            GeoDropDownSpinner spinnerBauds = (GeoDropDownSpinner) findViewById(R.id.activity_radio_station_setting_geospinner_baud_air);
            if (itemId == 1) {
                spinnerBauds.clear();
                spinnerBauds.addItem("9600", 2);
                spinnerBauds.selectById(2);
            } else if (itemId == 2) {
                spinnerBauds.clear();
                spinnerBauds.addItem("9600", 2);
                spinnerBauds.selectById(2);
            } else if (itemId == 3) {
                spinnerBauds.clear();
                spinnerBauds.addItem("9600", 2);
                spinnerBauds.selectById(2);
            } else if (itemId == 4) {
                spinnerBauds.clear();
                spinnerBauds.addItem("19200", 3);
                spinnerBauds.selectById(3);
            } else if (itemId == 5) {
                spinnerBauds.clear();
                spinnerBauds.addItem("9600", 2);
                spinnerBauds.addItem("19200", 3);
                spinnerBauds.selectById(2);
            } else if (itemId == 6) {
                spinnerBauds.clear();
                spinnerBauds.addItem("4800", 1);
                spinnerBauds.addItem("9600", 2);
                spinnerBauds.selectById(2);
            }
        }
        if (view.getId() == R.id.activity_radio_station_setting_geospinner_default) {
            switch (itemId) {
                case 0://custom
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_1, "");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_2, "");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_3, "");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_4, "");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_5, "");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_6, "");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_7, "");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_8, "");
                    break;
                // Presets 1 to 3 fill all eight channels, so validateInputs passes without any
                // typing; the values are stored as text and parsed only when Set runs.
                case 1:
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_1, "438.125");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_2, "440.125");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_3, "441.125");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_4, "442.125");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_5, "443.125");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_6, "444.125");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_7, "446.125");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_8, "447.125");
                    break;
                case 2://UniStrong
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_1, "441.0");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_2, "442.0");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_3, "443.0");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_4, "444.0");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_5, "445.0");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_6, "446.0");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_7, "447.0");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_8, "448.0");
                    break;
                case 3://South
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_1, "463.125");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_2, "464.125");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_3, "465.125");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_4, "466.125");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_5, "463.625");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_6, "464.625");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_7, "465.625");
                    setTextViewText(R.id.activity_radio_station_setting_edit_chanel_8, "466.625");
                    break;
            }
        }
    }
}
