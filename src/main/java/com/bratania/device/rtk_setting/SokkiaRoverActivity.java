/*
 * Configures the connected receiver as a rover. It loads the receiver settings from
 * GpsConfigManager and the antenna measurement from AntennaConfig, shows them, and recomputes the
 * displayed pole height whenever the height text or the measure type changes. On OK it writes the
 * form back into the settings, puts rover-mode commands in CommandQueue and opens
 * CommandSendActivity with request code 1. When that screen returns, it connects NtripClient using
 * NtripConfig if the data link is ExtendSource, then closes. initViews must run before
 * loadSettings, because loadSettings sets the spinner selection and the height text that the
 * listeners from initViews react to.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.format.Formats;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.config.NtripConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.MeasureHeightCalc;
import com.bratania.device.config.MeasureType;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.config.ReceiverSettings;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.net.NtripClient;

import java.util.ArrayList;
import java.util.Locale;

/**
 * enduser should set type of antenna,height of pole
 *
 */
public class SokkiaRoverActivity extends GeoBaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Link-mode spinner. Position 0 maps to LONGLINK and position 1 to ExtendSource, both here and
     * in loadSettings and collectSettings.
     */
    private Spinner linkModeSpinner;
    /**
     * Measure-type values from antenna.getTypes(), indexed by spinner_2 position.
     */
    private ArrayList<Integer> itemValues;
    protected ReceiverSettings config = null;

    /**
     * Working antenna model holding the measure type and the antenna height in internal units,
     * from which the pole height is derived; it is written to AntennaConfig only in
     * collectSettings.
     */
    MeasureHeightCalc antenna = new MeasureHeightCalc();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rover_settings_sokkia);
        initViews();
        // Loaded here so onActivityResult can read the NTRIP caster fields after the command
        // screen returns.
        NtripConfig.getInstance().load();

        config = GpsConfigManager.getInstance().getSettings();
        // The settings object is forced to rover mode before the form is filled, so that mode is
        // in place before any command is built.
        config.workingMode = ReceiverRole.Rover;
        loadSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 连接上一次蓝牙设备信息的按钮显示与否
        if ((GpsConfigManager.getInstance().getBluetoothAddress().isEmpty()
                || GpsConfigManager.getInstance().getBluetoothPin().isEmpty())) {
            // Runs after onCreate, so it decides the final visibility of this row: it is hidden
            // when either the stored Bluetooth address or the pin is empty, whatever loadSettings
            // chose.
            setVisibilityById(R.id.Layout_Connect_Last, View.GONE);
        } else {
            setVisibilityById(R.id.Layout_Connect_Last, View.VISIBLE);
        }

    }

    private void initViews() {
        // buttons
        Button bt = (Button) findViewById(R.id.button_OK);
        if (bt != null) {
            bt.setOnClickListener(this);
        }

        bt = findViewById(R.id.button_Cannel);
        if (bt != null) {
            bt.setOnClickListener(this);
        }

        bt = findViewById(R.id.btn_set);
        if (bt != null) {
            bt.setOnClickListener(this);
        }

        // The antenna is seeded from the saved config before getIndex is read below, so spinner_2
        // opens on the saved measure type.
        antenna.setMeasureType(AntennaConfig.getInstance().getMeasureType());
        antenna.setAntennaHeight(AntennaConfig.getInstance().getAntennaHeight());
        linkModeSpinner = (Spinner) findViewById(R.id.spinner1);
        if (linkModeSpinner != null) {
            linkModeSpinner.setOnItemSelectedListener(this);
        }
        EditText_new heightEditText = (EditText_new) findViewById(R.id.editText_Measuringheight);
        // On each edit, the typed height is parsed, converted from display units to internal units
        // and stored in the antenna. The pole height is then recomputed and shown back in display
        // units with three decimals.
        heightEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                String s = getTextViewText(R.id.editText_Measuringheight);
                double v = NumberUtils.parseDouble(s);
                double h = NumberUtils.fromDisplayUnit(v);
                antenna.setAntennaHeight(h);
                double pole = antenna.calcPoleHeight();
                pole = NumberUtils.toDisplayUnit(pole);
                setTextViewText(R.id.edittext7, Formats.format(Locale.CHINESE,
                        "%.3f", pole));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        itemValues = antenna.getTypes();
        String[] typeNames = antenna.getTypeNames();
        int pos = antenna.getIndex();
        Spinner spinner = (Spinner) findViewById(R.id.spinner_2);
        ArrayAdapter<String> ada = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, typeNames) {
        };
        spinner.setAdapter(ada);
        spinner.setOnItemSelectedListener(this);
        // The listener is set before the selection, so the listener receives the initial type
        // selection as well.
        spinner.setSelection(pos);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                com.bratania.cube.v4.R.array.data_link_rover_sokkia, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Entries come from data_link_rover_sokkia; onItemSelected reads the same array to label
        // btn_set, so the position indices must stay aligned with it.
        linkModeSpinner.setAdapter(adapter);
    }

    private void loadSettings() {
        setTextViewText(R.id.edittext4, "" + config.roverSettings.elevationMask);
        // Both heights are shown in display units, unformatted here; after the user edits, the
        // watcher reformats the pole height to three decimals.
        setTextViewText(R.id.editText_Measuringheight, "" + NumberUtils.toDisplayUnit(antenna.getAntennaHeight()));
        setTextViewText(R.id.edittext7, "" + NumberUtils.toDisplayUnit(antenna.calcPoleHeight()));

        // Only ExtendSource selects position 1 and hides the last-connection row; any other type
        // selects position 0.
        if (config.dataLink.type == NetworkKind.ExtendSource) {
            setVisibilityById(R.id.Layout_Connect_Last, View.GONE);
            this.linkModeSpinner.setSelection(1);
        } else if (config.dataLink.type == NetworkKind.LONGLINK) {
            setVisibilityById(R.id.Layout_Connect_Last, View.VISIBLE);
            linkModeSpinner.setSelection(0);
        } else {
            setVisibilityById(R.id.Layout_Connect_Last, View.VISIBLE);
            linkModeSpinner.setSelection(0);
        }

        setToggleButtonChecked(R.id.mTogBtn_Gps, config.options.gps);
        setToggleButtonChecked(R.id.mTogBtn_Glnass, config.options.glonass);
        setToggleButtonChecked(R.id.mTogBtn_BeiDou, config.options.beidou);
        setToggleButtonChecked(R.id.mTogBtn_SBAS, config.options.sbas);
        setToggleButtonChecked(R.id.mTogBtn_Galileo, config.options.galileo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set:
                openDataLink();
                break;
            case R.id.button_OK:
                // collectSettings returns true on every path, so OK always goes on to connect.
                if (collectSettings()) {
                    connect();
                }
                break;

            case R.id.button_Cannel:
                finish();
                break;
        }
    }

    /**
     * Opens the screen for the current link type. For LONGLINK with the connect-last toggle
     * checked it does nothing; any type other than LONGLINK or ExtendSource leaves intent null,
     * and nothing starts.
     */
    private void openDataLink() {
        Intent intent = null;
        switch (config.dataLink.type) {
            case LONGLINK:
                boolean connect = isToggleButtonChecked(R.id.mTogBtn_Connect_Last);//连接上一次
                if (connect) {
                    return;
                }
                setClickableById(R.id.btn_set, true);
                intent = new Intent();
                intent.setClass(this, DaraLink_LongLink_Activity.class);
                break;
            case ExtendSource:
                setClickableById(R.id.btn_set, true);
                intent = new Intent();
                intent.setClass(this, DaraLink_BlueTooth_Activity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private boolean collectSettings() {
        // Rover mode is written into both the protocol's settings and the local config, so both
        // objects agree before the commands are built.
        ReceiverProtocol.getInstance().settings.workingMode = ReceiverRole.Rover;
        config.workingMode = ReceiverRole.Rover;
        String s = getTextViewText(R.id.edittext4);
        config.roverSettings.elevationMask = NumberUtils.parseInt(s);
        AntennaConfig.getInstance().setMeasureType(antenna.getMeasureType());
        AntennaConfig.getInstance().setAntennaHeight(antenna.getAntennaHeight());
        // Persists the antenna type and height immediately, even though the commands are only sent
        // later.
        AntennaConfig.getInstance().save();
        config.options.gps = isToggleButtonChecked(R.id.mTogBtn_Gps);
        config.options.glonass = isToggleButtonChecked(R.id.mTogBtn_Glnass);
        config.options.beidou = isToggleButtonChecked(R.id.mTogBtn_BeiDou);
        config.options.sbas = isToggleButtonChecked(R.id.mTogBtn_SBAS);
        config.options.galileo = isToggleButtonChecked(R.id.mTogBtn_Galileo);
        // Data_Link_Mode
        if (linkModeSpinner.getSelectedItemPosition() == 0) {
            config.dataLink.type = NetworkKind.LONGLINK;
        } else if (linkModeSpinner.getSelectedItemPosition() == 1) {
            config.dataLink.type = NetworkKind.ExtendSource;
        } else {
            // other...
            config.dataLink.type = NetworkKind.LONGLINK;
        }
        return true;
    }

    /**
     * Builds the rover command list from the current settings. If NTRIP reconnect is enabled, the
     * device channel mode is switched before the list is queued.
     */
    private void connect() {
        ArrayList commands = CommandFactory.getInstance().buildRoverModeCommand(
                config.roverSettings, config.dataLink, config.options
        );
        if (commands != null) {
            if (NtripClient.getInstance().getReconnectEnabled()) {
                DeviceConnector.getInstance().setChannelMode();
            }
            CommandQueue.getInstance().setCommands(commands);
        }

        // For LONGLINK with an empty bluetoothPin, a toast is shown and the method returns before
        // the settings are stored and before CommandSendActivity opens; by then the command queue
        // has already been set.
        if (config.dataLink.type == NetworkKind.LONGLINK) {
            if (config.dataLink.bluetoothPin.isEmpty()) {
                Toast.makeText(this, "Remote BT address cannot be empty.", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The settings are stored first, then loadGpsConfig runs.
        GpsConfigManager.getInstance().setSettings(config);
        GpsConfigManager.getInstance().loadGpsConfig();

        Intent intent = new Intent();
        intent.setClass(this, com.bratania.device.activity.CommandSendActivity.class);
        // Request code 1 is the value that onActivityResult checks.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code passes this check. Only ExtendSource links configure and connect the
        // NTRIP client, and the activity finishes on every result.
        if (requestCode == 1 && config.dataLink.type == NetworkKind.ExtendSource) {
            NtripConfig ntripConfig = NtripConfig.getInstance();
            NtripClient.getInstance().configureWithCredentials(
                    ntripConfig.getConnectMode(),
                    ntripConfig.getIp(),
                    ntripConfig.getPort(),
                    ntripConfig.getUserName(),
                    ntripConfig.getPassword(),
                    ntripConfig.getMountPoint()
            );
            NtripClient.getInstance().connectMountPoint();
        }
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Labels btn_set with the chosen link entry and updates the link type at once; positions
        // above 1 leave the type unchanged.
        if (parent.getId() == com.bratania.cube.v4.R.id.spinner1) {
            String[] datalink = this.getResources().getStringArray(
                    R.array.data_link_rover_sokkia);
            setTextViewText(R.id.btn_set, datalink[position]);

            switch (position) {
                case 0:
                    config.dataLink.type = NetworkKind.LONGLINK;
                    break;
                case 1:
                    config.dataLink.type = NetworkKind.ExtendSource;
                    break;
                default:
                    break;
            }
        } else if (parent.getId() == R.id.spinner_2) {
            // position matches itemValues because both lists come from antenna in the same order.
            int v = itemValues.get(position);
            // A new measure type recomputes the pole height using the antenna height already
            // stored.
            MeasureType type = MeasureType.fromValue(v);
            antenna.setMeasureType(type);
            double pole = antenna.calcPoleHeight();
            pole = NumberUtils.toDisplayUnit(pole);
            setTextViewText(R.id.edittext7, Formats.format(
                    Locale.CHINESE, "%.3f", pole));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
