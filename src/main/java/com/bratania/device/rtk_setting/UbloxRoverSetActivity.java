/*
 * Edits a receiver's rover setup. It copies the protocol's current settings into a working
 * ReceiverSettings with the role forced to Rover, shows them in spinners, toggles and text fields,
 * and writes the user's choices back when OK or Save is pressed. onCreate binds the views,
 * installs the spinner adapters and then calls loadSettings, so the positions it selects refer to
 * items that already exist. The settings field and heightModel are shared by the load, edit and
 * apply paths, and applyInputs runs before either saving path. OK turns the settings into a
 * command list, queues it and hands over to CommandSendActivity; Save writes a .set file under a
 * name the user enters.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellatec.parse.GnssDataTime;
import com.bratania.format.Formats;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.AntennaRegistry;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.config.NtripConfig;
import com.bratania.cube.config.RtkConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.MeasureHeightCalc;
import com.bratania.device.config.MeasureType;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.config.ReceiverSettings;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;
import java.util.Locale;

public class UbloxRoverSetActivity extends GeoBaseActivity implements AdapterView.OnItemSelectedListener {


    /**
     * Labels for the sample-rate spinner. loadSettings selects positions 0 to 2 of this array, and
     * applyInputs reads the chosen position back.
     */
    private static String[] sampleRateOptions = new String[]{"1HZ", "2HZ","5HZ"};
    /**
     * Raw-recording flag as loaded by loadSettings. The OK handler asks for confirmation only when
     * this flag and the edited value are both true.
     */
    private boolean recordRaw = false;
    /**
     * Working copy that this screen edits. onCreate assigns it from GpsConfigManager after the
     * Rover copy is registered there, and every handler reads or writes it.
     */
    ReceiverSettings settings = null;
    /**
     * Holds the chosen measure type and the entered height; the antenna-height field always shows
     * getAntennaHeight converted to display units.
     */
    MeasureHeightCalc heightModel = new MeasureHeightCalc();
    /**
     * Measure-type ids in the same order as the spinner_2 items. initSpinners fills it, and
     * onItemSelected looks it up by spinner position.
     */
    private ArrayList<Integer> measureTypeIds;

    @BindView(R.id.spinner1)
    Spinner DataLink_Spinner;

    @BindView(R.id.spinner_Collection_interval)
    Spinner Spinner_StaticNSampleRate;

    @BindView(R.id.ExtAntennaType)
    LinearLayout llExtAntennaType;

    @BindView(R.id.spnExtAntennaType)
    Spinner spinnerExtAntennaType;

    @BindView(R.id.editText_Measuringheight)
    EditText_new et_MeasureHeight;

    @BindView(R.id.edittext7)
    EditText_new et_AntennaHeight;

    /**
     * Taken from the RTK type in onCreate. When it is false, the external-antenna row stays hidden
     * and its spinner gets no adapter.
     */
    private boolean extAntennaEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rover_ublox);
        // bind fills every @BindView field and attaches the @OnClick handlers, and each init call
        // below uses those fields, so it has to come first.
        ButterKnife.bind(this);

        // initListeners loads the measure type into heightModel before initSpinners reads getIndex
        // for the initial spinner_2 selection, so this call order matters.
        initListeners();
        initSpinners();
        initSampleRateSpinner();

        // The Galileo row is shown only when the receiver protocol reports Galileo support.
        setVisibilityById(R.id.Layout_Galileo, ReceiverProtocol.getInstance().supportsGalileo() ? View.VISIBLE : View.GONE);

        // A fresh ReceiverSettings is built from the protocol's settings and its role is set to
        // Rover. It is handed to GpsConfigManager, and the field then takes whatever the manager
        // returns, so later edits go to that instance.
        ReceiverSettings settings = new ReceiverSettings(ReceiverProtocol.getInstance().settings);
        settings.workingMode = ReceiverRole.Rover;
        GpsConfigManager.getInstance().setSettings(settings);
        this.settings = GpsConfigManager.getInstance().getSettings();
        // Loaded here so that saveConfigFile can copy the NTRIP configuration into the manager
        // later.
        NtripConfig.getInstance().load();

        loadSettings();

        extAntennaEnabled = GpsConfig.getInstance().getRtkType().hasExternalAntenna();
        if (!extAntennaEnabled) {
            llExtAntennaType.setVisibility(View.GONE);
        } else {
            llExtAntennaType.setVisibility(View.VISIBLE);
            // The spinner items are the display names from AntennaRegistry, and position 0 is
            // selected to start.
            String[] extAntennaTypes = AntennaRegistry.getInstance().getDisplayNames();
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, extAntennaTypes) {};
            spinnerExtAntennaType.setAdapter(adapter);
            spinnerExtAntennaType.setOnItemSelectedListener(this);
            spinnerExtAntennaType.setSelection(0);
        }
    }

    /**
     * Seeds heightModel with the measure type and antenna height stored in AntennaConfig, then
     * keeps the antenna-height field in step with the measure-height field while the user types.
     */
    private void initListeners() {
        DataLink_Spinner.setOnItemSelectedListener(this);

        heightModel.setMeasureType(AntennaConfig.getInstance().getMeasureType());
        heightModel.setAntennaHeight(AntennaConfig.getInstance().getAntennaHeight());
        et_MeasureHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String measureHeight_str = et_MeasureHeight.getText().toString();
                // On every edit the typed text is parsed and stored in heightModel. The model's
                // height is then echoed to the other field with three decimals, so a value of 1.5
                // shows as 1.500.
                double measureHeight = NumberUtils.parseDisplayValue(measureHeight_str);
                heightModel.setAntennaHeight(measureHeight);
                double antennaHeight = NumberUtils.toDisplayUnit(heightModel.getAntennaHeight());
                et_AntennaHeight.setText(Formats.format(Locale.CHINESE, "%.3f", antennaHeight));
            }
        });
    }

    /**
     * Pushes settings into the widgets. The data-link spinner gets position 0 for None or Network,
     * 1 for ExtendSource, 2 for UHF, 3 for ExtendSerialPort and 2 for any other kind. L_Band gets
     * 5, but only when the adapter holds at least six entries.
     */
    private void loadSettings() {

        if (settings.dataLink.type == NetworkKind.None) {
            DataLink_Spinner.setSelection(0);
        } else if (settings.dataLink.type == NetworkKind.Network) {
            DataLink_Spinner.setSelection(0);
        } else if (settings.dataLink.type == NetworkKind.UHF) {
            DataLink_Spinner.setSelection(2);
        } else if (settings.dataLink.type == NetworkKind.ExtendSerialPort) {
            DataLink_Spinner.setSelection(3);
        } else if (settings.dataLink.type == NetworkKind.ExtendSource) {
            DataLink_Spinner.setSelection(1);
        } else if (settings.dataLink.type == NetworkKind.L_Band) {
            // The count check keeps setSelection within the adapter's range. With a shorter list,
            // L_Band falls back to position 0.
            if ( DataLink_Spinner.getCount() >= 6) {
                DataLink_Spinner.setSelection(5);
            } else {
                DataLink_Spinner.setSelection(0);

            }

        } else {
            DataLink_Spinner.setSelection(2);
        }

        // Maps the stored interval to a position: 200 gives 2, 500 gives 1, and 100, 1000 or any
        // other value give 0. applyInputs maps the positions back, so a stored 500 loads as
        // position 1 and is saved again as 500.
        int sampleRateIndex = 0;
        switch (settings.roverSettings.sampleInterval) {
            case 100:
                sampleRateIndex = 0;
                break;
            case 200:
                sampleRateIndex = 2;
                break;
            case 500:
                sampleRateIndex = 1;
                break;
            case 1000:
            default:
                sampleRateIndex = 0;
                break;
        }
        Spinner_StaticNSampleRate.setSelection(sampleRateIndex);

        // The loaded flag is kept before the toggle listener is attached. The listener shows the
        // point-name and record-rate rows only while the toggle is on.
        recordRaw = settings.roverSettings.recordRaw;
        ToggleButton recordRawToggle = (ToggleButton)findViewById(R.id.CheckBox_RoverRecordRaw);
        recordRawToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setVisibilityById(R.id.linearLayout_PointName, isChecked ? View.VISIBLE : View.GONE);
                setVisibilityById(R.id.layoutrawrecordrate, isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // The rows' visibility is also set directly below, because CompoundButton.setChecked
        // notifies its listener only when the checked state actually changes.
        recordRawToggle.setChecked(recordRaw);
        setVisibilityById(R.id.linearLayout_PointName, recordRaw ? View.VISIBLE : View.GONE);
        setVisibilityById(R.id.layoutrawrecordrate, recordRaw ? View.VISIBLE : View.GONE);
        setTextViewText(R.id.editText_PointName, settings.roverSettings.pointName);

        // Each constellation toggle mirrors its flag in settings.options, and applyInputs reads
        // them back one to one.
        setToggleButtonChecked(R.id.mTogBtn_Gps, settings.options.gps);
        setToggleButtonChecked(R.id.mTogBtn_Glnass, settings.options.glonass);
        setToggleButtonChecked(R.id.mTogBtn_BeiDou, settings.options.beidou);
        setToggleButtonChecked(R.id.mTogBtn_SBAS, settings.options.sbas);
        setToggleButtonChecked(R.id.mTogBtn_Galileo, settings.options.galileo);

        // The fixed-life row is shown first and then hidden below when ARTK is unsupported or the
        // link is None or L_Band. In those cases the toggle is also cleared, so applyInputs stores
        // false for useFixedLife.
        setVisibilityById(R.id.Layout_FixedLife, View.VISIBLE);
        setToggleButtonChecked(R.id.CheckBox_Fixed_Life, settings.dataLink.useFixedLife);

        // The stored timeout picks exactly one radio. A value of 600 is not below 450 but is below
        // 750, so radio_artk_10m is checked; 1050 or more checks radio_artk_20m.
        if (RtkConfig.getInstance().getTimeout() < 450) {
            setRadioButtonChecked(R.id.radio_artk_5m, true);
        } else if (RtkConfig.getInstance().getTimeout() < 750) {
            setRadioButtonChecked(R.id.radio_artk_10m, true);
        } else if (RtkConfig.getInstance().getTimeout() < 1050) {
            setRadioButtonChecked(R.id.radio_artk_15m, true);
        } else {
            setRadioButtonChecked(R.id.radio_artk_20m, true);
        }

        if (!ReceiverProtocol.getInstance().supportsArtk()) {
            setVisibilityById(R.id.Layout_FixedLife, View.GONE);
            setVisibilityById(R.id.radiogroup_artk_timeouts, View.GONE);
            setToggleButtonChecked(R.id.CheckBox_Fixed_Life, false);
        }


        if (settings.dataLink.type == NetworkKind.None || settings.dataLink.type == NetworkKind.L_Band ) {
            setVisibilityById(R.id.Layout_FixedLife, View.GONE);
            setVisibilityById(R.id.radiogroup_artk_timeouts, View.GONE);
            setToggleButtonChecked(R.id.CheckBox_Fixed_Life, false);
        }

        // The elevation mask is shown as plain integer text, and applyInputs parses it back with
        // NumberUtils.parseInt.
        setTextViewText(R.id.edittext4, String.valueOf(settings.roverSettings.elevationMask));

        // Both height fields are filled from heightModel.getAntennaHeight in display units.
        // Setting et_MeasureHeight triggers its TextWatcher, which parses that text and rewrites
        // et_AntennaHeight before the next lines set it again.
        double measureHeight = NumberUtils.toDisplayUnit(heightModel.getAntennaHeight());
        et_MeasureHeight.setText(String.valueOf(measureHeight));

        double antennaHeight = NumberUtils.toDisplayUnit(heightModel.getAntennaHeight());
        et_AntennaHeight.setText(String.valueOf(antennaHeight));
    }

    private void initSampleRateSpinner() {
        // This view lookup repeats the one ButterKnife already made; the spinner then gets the
        // three sampleRateOptions labels.
        Spinner_StaticNSampleRate = (Spinner) findViewById(R.id.spinner_Collection_interval);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sampleRateOptions) {};

        Spinner_StaticNSampleRate.setAdapter(adapter);
    }

    /**
     * The names, values and initial index all come from heightModel, so spinner_2 positions line
     * up with measureTypeIds.
     */
    private void initSpinners() {
        measureTypeIds = heightModel.getTypes();
        String[] measureTypes = heightModel.getTypeNames();
        int measureTypeIndex = heightModel.getIndex();

        // spinner_2 has no bound field and is found by id. Its listener is onItemSelected, which
        // tells it apart by view id.
        Spinner spinner2 = (Spinner) findViewById(R.id.spinner_2);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, measureTypes) {};
        spinner2.setAdapter(adapter2);
        spinner2.setOnItemSelectedListener(this);
        spinner2.setSelection(measureTypeIndex);

        // The data-link items come from data_link_rover_not_have_lband, but onItemSelected labels
        // btn_set from data_link_rover_ublox at the same position. The two arrays must therefore
        // line up position by position, and loadSettings' L_Band check depends on this array's
        // length.
        ArrayAdapter<CharSequence> data_List = ArrayAdapter.createFromResource(this,
                R.array.data_link_rover_not_have_lband, android.R.layout.simple_spinner_item);
        data_List.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DataLink_Spinner.setAdapter(data_List);
    }

    /**
     * 确定按钮点击
     */
    @OnClick(R.id.button_OK)
    void onBtnOkClickClicked () {
        if (!applyInputs()) {
            return;
        }
        // The prompt appears only when the protocol's current role is already Rover and raw
        // recording was on at load and is still on. The dialog's OK goes on to saveAndSendCommand,
        // while Cancel keeps the screen open with the inputs already applied.
        if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover
                && recordRaw && settings.roverSettings.recordRaw) {
            String message = getString(R.string.setting_raver_record_raw_prompt);
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.menu_icon_3_pressed)
                    .setTitle(R.string.dialog_prompt)
                    .setMessage(message)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveAndSendCommand();
                        }
                    })
                    .setNegativeButton(R.string.button_cancel, null)
                    .show();
            // Returning here leaves the send step to the dialog's OK button.
            return;
        }
        saveAndSendCommand();
    }

    /**
     * 取消按钮点击
     */
    @OnClick(R.id.button_Cannel)
    void onClickBtnCancelClicked() {
        finish();
    }

    /**
     * 保存按钮点击
     */
    @OnClick(R.id.btn_Save_GPS_config)
    void onSaveGPSConfigClicked() {
        // applyInputs writes the widgets into settings and saves AntennaConfig before the
        // file-name dialog opens.
        if (!applyInputs()) {
            return;
        }
        showSaveConfigDialog();
    }

    /**
     * 设置参数按钮点击
     */
    @OnClick(R.id.btn_set)
    void onBtnSetClicked() {
        openNextSetting();
    }


    // ================================================================================
    // 设置页跳转
    // ================================================================================
    private void openNextSetting() {
        // Picks the detail screen from settings.dataLink.type, which onItemSelected updates as the
        // spinner changes. Network, UHF, ExtendSerialPort and ExtendSource each open their own
        // activity, L_Band only disables btn_set, and any other kind does nothing.
        Intent intent = null;
        switch (settings.dataLink.type) {
            case Network:
                intent = new Intent();
                intent.setClass(UbloxRoverSetActivity.this, RoverNetworkSetActivity.class);
                break;
            case UHF:
                setClickableById(R.id.btn_set, true);
                intent = new Intent();
                // The radio screen is told it is configuring a rover rather than a base.
                intent.putExtra("WorkModeBase", false);
                intent.setClass(UbloxRoverSetActivity.this, RadioSetActivity.class);
                break;
            case ExtendSerialPort:
                setClickableById(R.id.btn_set, true);
                intent = new Intent();
                intent.setClass(UbloxRoverSetActivity.this, ExternalRadioSetActivity.class);
                break;
            case ExtendSource:
                setClickableById(R.id.btn_set, true);
                intent = new Intent();
                intent.setClass(UbloxRoverSetActivity.this, DaraLink_BlueTooth_Activity.class);
                break;
            case L_Band:
                setClickableById(R.id.btn_set, false);
                break;
            default:
                intent = null;
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 应用输入的参数
     *
     * @return true 成功; false 失败
     */
    private boolean applyInputs() {
        // Copies every widget back into settings with the role forced to Rover. As written it
        // returns true on every path, so callers always go on.
        settings.workingMode = ReceiverRole.Rover;
        settings.options.gps = isToggleButtonChecked(R.id.mTogBtn_Gps);
        settings.options.glonass = isToggleButtonChecked(R.id.mTogBtn_Glnass);
        settings.options.beidou = isToggleButtonChecked(R.id.mTogBtn_BeiDou);
        settings.options.sbas = isToggleButtonChecked(R.id.mTogBtn_SBAS);
        settings.options.galileo = isToggleButtonChecked(R.id.mTogBtn_Galileo);
        settings.dataLink.useFixedLife = isToggleButtonChecked(R.id.CheckBox_Fixed_Life);
        settings.roverSettings.recordRaw = isToggleButtonChecked(R.id.CheckBox_RoverRecordRaw);
        // Position 1 gives 500, 2 gives 200, 3 gives 100, and 0 or any other position gives 1000.
        int sampleRateIndex = Spinner_StaticNSampleRate.getSelectedItemPosition();
        switch (sampleRateIndex) {
            case 1:
                settings.roverSettings.sampleInterval = 500;
                break;
            case 2:
                settings.roverSettings.sampleInterval = 200;
                break;
            case 3:
                settings.roverSettings.sampleInterval = 100;
                break;
            case 0:
            default:
                settings.roverSettings.sampleInterval = 1000;
                break;
        }
        settings.roverSettings.pointName = getTextViewText(R.id.editText_PointName);
        settings.roverSettings.elevationMask = NumberUtils.parseInt(getTextViewText(R.id.edittext4));
        // The measure type and height are saved to AntennaConfig at this point, so they stay saved
        // even if the user then cancels the OK prompt or the name dialog.
        AntennaConfig.getInstance().setMeasureType(heightModel.getMeasureType());
        AntennaConfig.getInstance().setAntennaHeight(heightModel.getAntennaHeight());
        AntennaConfig.getInstance().save();

        // Position 0 stores None, 1 stores ExtendSource, and any other position stores None. This
        // overrides whatever onItemSelected set earlier.
        if (DataLink_Spinner.getSelectedItemPosition() == 0) {
            settings.dataLink.type = NetworkKind.None;
        } else if (DataLink_Spinner.getSelectedItemPosition() == 1) {
            settings.dataLink.type = NetworkKind.ExtendSource;
        } else {
            settings.dataLink.type = NetworkKind.None;
        }
        // The block above stores only None or ExtendSource, so location is enabled exactly when
        // the link is None.
        if(settings.dataLink.type != NetworkKind.ExtendSource && settings.dataLink.type != NetworkKind.Network) {
            DeviceConnector.getInstance().setLocationEnabled(true);
        }
        return true;
    }

    /**
     * 显示保存配置文件命名对话框
     */
    private void showSaveConfigDialog() {
        // Suggests a file name built from the receiver's GNSS time; %02d pads the month, day, hour
        // and minute to two digits, so a month of 3 becomes 03.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater factory = LayoutInflater.from(this);
        View view = factory.inflate(R.layout.workmode_set_name, null);
        GnssDataTime dt = GnssLocationInfo.getInstance().getDatatime();
        String filename = Formats.format(Locale.ENGLISH, "Rover_%d-%02d-%02d_%02d_%02d",
                dt.getYear(), dt.getMonth(), dt.getDay(), dt.getHour(), dt.getMinute());
        final EditText edt_filename = (EditText) view.findViewById(R.id.editText1);
        edt_filename.setText(filename);

        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_title_input_setting_name);
        builder.setView(view);
        builder.setPositiveButton(R.string.button_ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed name is used exactly as entered; saveConfigFile adds the project's
                // config path in front and .set at the end.
                String filename = edt_filename.getText().toString();
                saveConfigFile(filename);
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 保存配置列表文件
     *
     * @param filename 文件名(不带后缀)
     */
    private void saveConfigFile(final String filename) {
        // The NTRIP copy is stored in the manager before the write. The path is the config path,
        // the name and .set joined with no separator added between them.
        GpsConfigManager.getInstance().setBluetoothSettings(NtripConfig.getInstance().copy());
        GpsConfigManager.getInstance().saveConfigFile(ProjectManager.getInstance().getConfigPath() + filename + ".set");
        showToastByIdWithFlags(R.string.toast_save_config_success, false, false);
    }

    /**
     * 保存参数并下发到设备
     */
    private void saveAndSendCommand() {
        // 指令队列
        ArrayList commands = CommandFactory.getInstance().buildRoverModeCommand(settings.roverSettings, settings.dataLink, settings.options);
        // A null command list leaves the queue untouched, but the settings are still registered
        // and CommandSendActivity still opens.
        if (commands != null) {
            CommandQueue.getInstance().setCommands(commands);
        }
        // The edited settings are handed to the manager and its GPS configuration is reloaded
        // before the send screen starts. finish then removes this screen, so going back from the
        // send screen does not return here.
        GpsConfigManager.getInstance().setSettings(settings);
        GpsConfigManager.getInstance().loadGpsConfig();
        Intent intent = new Intent();
        intent.setClass(UbloxRoverSetActivity.this, CommandSendActivity.class);
        startActivity(intent);

        finish();
    }

    // ================================================================================
    // Spinner OnItemSelectedListener
    // ================================================================================
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Serves spinner1 and spinner_2 by view id. For spinner1, btn_set shows the
        // data_link_rover_ublox entry at the same position; position 0 sets None and disables
        // btn_set, 1 sets ExtendSource and enables it, and other positions change only the label.
        int viewId = parent.getId();
        if (viewId == R.id.spinner1) {
            setTextViewText(R.id.btn_set, getResources().getStringArray(R.array.data_link_rover_ublox)[position]);
            switch (position) {
                case 0:
                    settings.dataLink.type = NetworkKind.None;
                    setClickableById(R.id.btn_set, false);
                    break;
                case 1:
                    settings.dataLink.type = NetworkKind.ExtendSource;
                    setClickableById(R.id.btn_set, true);
                    break;
            }
        } else if (viewId == R.id.spinner_2) {
            // Maps the spinner position to a MeasureType through measureTypeIds, then refreshes the
            // derived antenna height.
            int measureTypeId = measureTypeIds.get(position);
            heightModel.setMeasureType(MeasureType.fromValue(measureTypeId));
            double antennaHeight = NumberUtils.toDisplayUnit(heightModel.getAntennaHeight());
            // The refreshed antenna height is written with three decimals, in the same way as the
            // TextWatcher does.
            et_AntennaHeight.setText(Formats.format(Locale.ENGLISH, "%.3f", antennaHeight));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
