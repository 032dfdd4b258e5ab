/*
 * Lets the user set up the connected GNSS receiver as a base station and then start, stop or save
 * that setup. onCreate builds a new ReceiverSettings from the protocol's current settings with the
 * Base role, stores it in GpsConfigManager, and works on the instance read back from the manager
 * (config). The widgets are filled from config, and validateAndSaveSettings reads them back into
 * it after range checks on PDOP and site ID. OK either queues base-mode commands from config and
 * opens CommandSendActivity, or, when the device already reports BaseTransmit, queues init
 * commands instead. baseCoord holds the base position with the antenna pole height removed; it is
 * subtracted on load and added back on save.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssDataTime;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.NetworkMode;
import com.bratania.device.config.DataFormat;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.config.ReceiverSettings;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.format.Formats;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;
import java.util.Locale;

// 作为基站设置
public class BaseSetActivity extends GeoBaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Settings edited by this screen, as returned by GpsConfigManager in onCreate; null until
     * then, and every handler below reads or writes it.
     */
    ReceiverSettings config = null;

    /** 基站坐标 */
    BLHCoord baseCoord = new BLHCoord();

    /**
     * Holds the single and repeat radio buttons; loadSettingsToUi checks them both through the
     * group and directly.
     */
    private RadioGroup modeRadioGroup;
    private RadioButton singleModeRadio;
    private RadioButton repeatModeRadio;
    /**
     * Entries come either from the device-reported diff type list or from R.array.diff_pattern;
     * selectFormatItem maps config's protocol onto a position here.
     */
    private Spinner formatSpinner;
    /**
     * Positions 0 to 4 stand for NetworkKind None, Network, UHF, ExtendSerialPort and DUAL in
     * loadSettingsToUi, onItemSelected and validateAndSaveSettings, so R.array.data_link must keep
     * that order.
     */
    private Spinner dataLinkSpinner;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_set);

        // initButtons must run first, because initSpinners sets adapters on formatSpinner and
        // dataLinkSpinner, which initButtons assigns.
        initButtons();
        initSpinners();

        // 载入、设置基站配置数据
        ReceiverSettings tmpReceiverSettings = new ReceiverSettings(ReceiverProtocol.getInstance().settings);
        // The role is forced to Base whatever role the protocol's settings hold, before the object
        // is handed to GpsConfigManager.
        tmpReceiverSettings.workingMode = ReceiverRole.Base;

        // The Galileo row is made visible only when the device reports support; otherwise it keeps
        // its layout visibility.
        if (ReceiverProtocol.getInstance().supportsGalileo()) {
            setVisibilityById(R.id.Layout_Galileo, View.VISIBLE);
        }

        GpsConfigManager.getInstance().setSettings(tmpReceiverSettings);
        // Later edits go to the instance the manager returns, not to tmpReceiverSettings.
        config = GpsConfigManager.getInstance().getSettings();

        baseCoord.setDLatitude(config.baseSettings.location.getDLatitude());
        baseCoord.setDLongitude(config.baseSettings.location.getDLongitude());
        // Removes the antenna pole height from the stored altitude, e.g. stored 105.0 with a pole
        // height of 2.0 gives 103.0; validateAndSaveSettings adds it back in Repeat mode.
        baseCoord.setDAltitude(config.baseSettings.location.getDAltitude() - GpsConfigManager.getInstance().getAntenna().calcPoleHeight());

        // In Single mode this zeroes baseCoord again, so the coordinate loaded above survives only
        // in Repeat mode.
        loadSettingsToUi();

        setToggleButtonChecked(R.id.mTogBtn_Lband, config.dataLink.useLband);

        // The L-band row is hidden when the device reports no heading support.
        if (!ReceiverProtocol.getInstance().hasHeading()) {
            setVisibilityById(R.id.Layout_Lband, View.GONE);
        }

        // Labels OK as stop or start from the device's current work mode.
        updateOkButtonText();
    }

    private void initSpinners() {
        ArrayAdapter<CharSequence> formatAdapter;

        // With no device list, the fixed resource list is used, and its order must match the
        // hard-coded positions in selectFormatItem (RTCM3 at 0 through sCMRx at 7).
        if (ReceiverProtocol.getInstance().settings.baseSettings.availableDiffTypes == null) {
            // 初始化输出格式
            formatAdapter = ArrayAdapter.createFromResource(
                    this, R.array.diff_pattern,
                    android.R.layout.simple_spinner_item);
        } else {
            // Device-provided names are shown as they are; parseCorrectionFormat maps them to
            // DataFormat values when needed.
            formatAdapter = new ArrayAdapter<CharSequence>(this,
                    android.R.layout.simple_spinner_item,
                    ReceiverProtocol.getInstance().settings.baseSettings.availableDiffTypes);
        }

        // 初始化数据链
        ArrayAdapter<CharSequence> dataLinkAdapter = ArrayAdapter.createFromResource(
                this, R.array.data_link, android.R.layout.simple_spinner_item);

        formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatSpinner.setAdapter(formatAdapter);

        dataLinkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataLinkSpinner.setAdapter(dataLinkAdapter);
    }

    private void initButtons() {
        // ok 按钮
        Button btnOk = (Button) findViewById(R.id.button_OK);
        // Each button is null-checked, so a layout without one of these ids still loads.
        if (btnOk != null) {
            btnOk.setOnClickListener(this);
        }

        // cannel按钮
        Button btnCannel = (Button) findViewById(R.id.button_Cannel);
        if (btnCannel != null) {
            btnCannel.setOnClickListener(this);
        }

        // 保存按钮
        Button btnSaveGPSConfig = (Button) findViewById(R.id.btn_Save_GPS_config);
        if (btnSaveGPSConfig != null) {
            btnSaveGPSConfig.setOnClickListener(this);
        }

        // button1 opens coordinate entry and button2 the base antenna screen; both are made
        // clickable only in Repeat mode.
        Button button1 = (Button) findViewById(R.id.button1);
        if (button1 != null) {
            button1.setOnClickListener(this);
        }

        Button button2 = (Button) findViewById(R.id.button2);
        if (button2 != null) {
            button2.setOnClickListener(this);
        }

        // btn_set opens the settings page for the chosen data link, and onItemSelected keeps its
        // text matching the spinner.
        Button btn_set = (Button) findViewById(R.id.btn_set);
        if (btn_set != null) {
            btn_set.setOnClickListener(this);
        }

        // 单基站与多基站选择
        modeRadioGroup = (RadioGroup) findViewById(R.id.radiogroup1);
        if (modeRadioGroup != null) {
            modeRadioGroup.setOnCheckedChangeListener(this);
        }

        // 单基站与多基站
        singleModeRadio = (RadioButton) findViewById(R.id.radioButton1);
        repeatModeRadio = (RadioButton) findViewById(R.id.radioButton2);

        // The format spinner gets no listener; its selection is read only on save.
        formatSpinner = (Spinner) findViewById(R.id.spinner2);

        // 数据链
        dataLinkSpinner = (Spinner) findViewById(R.id.spinner1);
        if (dataLinkSpinner != null) {
            dataLinkSpinner.setOnItemSelectedListener(this);
        }
    }

    // 加载初始化
    private void loadSettingsToUi() {
        // 数据链
        if (config.dataLink.type == NetworkKind.None) {
            // Keep these positions in step with the mapping in onItemSelected and
            // validateAndSaveSettings.
            dataLinkSpinner.setSelection(0);
        } else if (config.dataLink.type == NetworkKind.Network) {
            dataLinkSpinner.setSelection(1);
        } else if (config.dataLink.type == NetworkKind.UHF) {
            dataLinkSpinner.setSelection(2);
        } else if (config.dataLink.type == NetworkKind.ExtendSerialPort) {
            dataLinkSpinner.setSelection(3);
        } else if (config.dataLink.type == NetworkKind.DUAL) {
            dataLinkSpinner.setSelection(4);
        } else {
            // Any other NetworkKind value falls back to the UHF position.
            dataLinkSpinner.setSelection(2);
        }

        setToggleButtonChecked(R.id.mTogBtn_Gps, config.options.gps);
        setToggleButtonChecked(R.id.mTogBtn_Glnass, config.options.glonass);
        setToggleButtonChecked(R.id.mTogBtn_BeiDou, config.options.beidou);
        setToggleButtonChecked(R.id.mTogBtn_SBAS, config.options.sbas);
        setToggleButtonChecked(R.id.mTogBtn_Galileo, config.options.galileo);

        // The elevation mask is kept in roverSettings, even though this screen configures a base.
        setTextViewText(R.id.edittext4, String.valueOf(config.roverSettings.elevationMask));

        selectFormatItem();

        setToggleButtonChecked(R.id.CheckBox_BaseRecordRaw, config.roverSettings.recordRaw);

        setTextViewText(R.id.edittext1, config.baseSettings.siteId);

        setTextViewText(R.id.edittext2, String.valueOf(config.baseSettings.pdopThreshold));
        setTextViewText(R.id.edittext_GGA, String.valueOf(config.dataLink.connection.ggaUploadInterval));

        // Auto start at boot for the base.
        setToggleButtonChecked(R.id.boot, config.baseSettings.autoStart);

        // 单基站
        if (config.baseSettings.mode == NetworkMode.Single) {
            // Single mode disables the coordinate and antenna buttons and zeroes baseCoord, so the
            // coordinate screen opens with zeros if the user later switches to Repeat.
            modeRadioGroup.check(singleModeRadio.getId());
            singleModeRadio.setChecked(true);
            setClickableById(R.id.button1, false);
            setClickableById(R.id.button2, false);
            baseCoord.setDLatitude(0);
            baseCoord.setDLongitude(0);
            baseCoord.setDAltitude(0);
        } else {
            // Repeat mode keeps baseCoord as loaded in onCreate so it can be edited and saved
            // back.
            modeRadioGroup.check(repeatModeRadio.getId());
            repeatModeRadio.setChecked(true);
            setClickableById(R.id.button1, true);
            setClickableById(R.id.button2, true);
        }
    }

    // 选择数据格式输出项目
    private void selectFormatItem() {
        // A device-provided list is searched by name, while the fixed resource list uses
        // hard-coded positions.
        if (ReceiverProtocol.getInstance().settings.baseSettings.availableDiffTypes != null) {
            int index = findFormatIndex();
            formatSpinner.setSelection(index);
        } else {
            // Positions follow R.array.diff_pattern; formats not listed here, such as NONE, ROX or
            // CMRPlus, leave the spinner at its current selection.
            switch (config.roverSettings.protocol) {
                case RTCM3:
                    formatSpinner.setSelection(0);
                    break;

                case CMR:
                    formatSpinner.setSelection(1);
                    break;
                case RTCM_RTK:
                    formatSpinner.setSelection(2);
                    break;
                case RTCM_RTD:
                    formatSpinner.setSelection(3);
                    break;
                case RTCA:
                    formatSpinner.setSelection(4);
                    break;
                case NOVATELX:
                    formatSpinner.setSelection(5);
                    break;
                case RTCM32:
                    formatSpinner.setSelection(6);
                    break;
                case sCMRx:
                    formatSpinner.setSelection(7);

                default:
                    break;
            }
        }
    }

    // 在设备提供的格式列表中查找当前格式，找不到时返回0
    private int findFormatIndex() {
        // Declared outside the loop so that its value after the break is the index of the match.
        int i;

        for (i = 0; i < ReceiverProtocol.getInstance().settings.baseSettings.availableDiffTypes.length; ++i) {
            // Each entry is parsed to a DataFormat and compared with the saved protocol, e.g. list
            // {"CMR","RTCM3.0"} with protocol RTCM3 stops at i = 1; with duplicates the first
            // match wins.
            if (parseCorrectionFormat(ReceiverProtocol.getInstance().settings.baseSettings.availableDiffTypes[i]) == config.roverSettings.protocol) {
                break;
            }
        }

        // Without a match the loop ends at the list length and 0 is returned, which selects the
        // first entry.
        if (i < ReceiverProtocol.getInstance().settings.baseSettings.availableDiffTypes.length) {
            return i;
        }
        return 0;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The button text is taken from the same resource array as the spinner, so position must
        // be a valid index into R.array.data_link.
        setTextViewText(R.id.btn_set, getResources().getStringArray(R.array.data_link)[position]);

        switch (position) {
            case 0:
                // None has no settings page, so btn_set is disabled.
                setClickableById(R.id.btn_set, false);
                config.dataLink.type = NetworkKind.None;
                break;
            case 1:
                setClickableById(R.id.btn_set, true);
                config.dataLink.type = NetworkKind.Network;
                break;
            case 2:
                config.dataLink.type = NetworkKind.UHF;
                setClickableById(R.id.btn_set, true);
                break;
            case 3:
                config.dataLink.type = NetworkKind.ExtendSerialPort;
                setClickableById(R.id.btn_set, true);
                break;
            case 4:
                config.dataLink.type = NetworkKind.DUAL;
                setClickableById(R.id.btn_set, true);

                // For DUAL the label depends on whether the model string contains either of two
                // model codes: network plus radio, or network plus external port.
                if (ReceiverProtocol.getInstance().deviceInfo.model.contains("S6") || ReceiverProtocol.getInstance().deviceInfo.model.contains("G99"))
                    setTextViewText(R.id.btn_set, getString(R.string.button_datalink_network_and_radio));
                else
                    setTextViewText(R.id.btn_set, getString(R.string.button_datalink_network_and_external));
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Save_GPS_config:
                if (validateAndSaveSettings()) {
                    showSaveNameDialog();
                }

                break;
            case R.id.button_OK:
                // While the device is in BaseTransmit, OK (labelled stop) sends init commands
                // without validating the form; otherwise the form must pass validation before
                // base-mode commands are queued.
                if (ReceiverProtocol.getInstance().deviceInfo.workMode == ReceiverMode.BaseTransmit) {
                    saveAndTransmit();
                } else if (validateAndSaveSettings()) {
                    saveAndStart();
                }
                break;
            case R.id.button_Cannel:
                finish();
                break;
            case R.id.button1:
                // Passes baseCoord, with the pole height removed, as point_B, point_L and point_H;
                // onActivityResult reads the result for request code 2.
                Intent intent = new Intent();
                intent.setClass(this, BaseCoordinateSetActivity.class);
                intent.putExtra("point_B", baseCoord.getDLatitude());
                intent.putExtra("point_L", baseCoord.getDLongitude());
                intent.putExtra("point_H", baseCoord.getDAltitude());
                startActivityForResult(intent, 2);
                break;
            case R.id.button2:
                Intent intent2 = new Intent();
                intent2.setClass(this, SetBaseAntennaActivity.class);
                startActivity(intent2);
                break;
            case R.id.btn_set:
                openDataLinkSettings();
                break;
            default:
                break;
        }
    }

    private void openDataLinkSettings() {
        Intent intent = null;

        // The type was set by onItemSelected, so the page opened matches the spinner; None leaves
        // intent null and nothing opens.
        switch (config.dataLink.type) {
            case Network:
                intent = new Intent();
                intent.setClass(BaseSetActivity.this, BaseNetworkSetActivity.class);
                break;
            case UHF:
                intent = new Intent();
                intent.putExtra("WorkModeBase", true);
                intent.setClass(BaseSetActivity.this, RadioSetActivity.class);
                break;
            case ExtendSerialPort:
                intent = new Intent();
                setClickableById(R.id.btn_set, true);
                intent.setClass(BaseSetActivity.this, ExternalRadioSetActivity.class);
                break;
            case DUAL:
                intent = new Intent();

                // The same model check as in onItemSelected picks the dual-link screen, and only
                // that branch adds the WorkModeBase extra.
                if (ReceiverProtocol.getInstance().deviceInfo.model.contains("S6") || ReceiverProtocol.getInstance().deviceInfo.model.contains("G99")) {
                    intent.putExtra("WorkModeBase", true);
                    intent.setClass(BaseSetActivity.this, DualSetActivity_G99.class);
                } else {
                    intent.setClass(BaseSetActivity.this, DualSetActivity.class);
                }

                break;
            default:
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    private void showMessageDialog(String message) {
        // The dialog can't be cancelled; it closes only through its OK button.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setIcon(R.drawable.menu_icon_3_pressed)
                .setTitle(R.string.dialog_prompt)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    // 验证并保存配置
    private boolean validateAndSaveSettings() {
        // The PDOP threshold must be within 0 to 99.9 inclusive, e.g. 100 is rejected and nothing
        // is saved.
        double pdop = NumberUtils.parseDouble(getTextViewText(R.id.edittext2));
        boolean pdop_invalid = (pdop > 99.9) || (pdop < 0);

        if (pdop_invalid) {
            showMessageDialog(getString(R.string.prompt_podp_limit));
            return false;
        }

        final String baseId = getTextViewText(R.id.edittext1);
        // The ID is parsed to an int only for the range check below; the raw text is what gets
        // stored in siteId.
        int nBaseId = NumberUtils.parseInt(baseId, 1);
        // The format comes from the spinner's text, not its position, so this works for both the
        // device list and the resource list.
        DataFormat format = parseCorrectionFormat(formatSpinner.getSelectedItem().toString());

        boolean idOverlimit = false;

        // Allowed ID ranges are CMR 0 to 31, RTCM2 RTK and RTD 0 to 1023, and RTCM3 and RTCM3.2 0
        // to 4095, e.g. ID 40 fails with CMR but passes with RTCM3; other formats are not range
        // checked.
        if ((format == DataFormat.CMR) && ((nBaseId < 0) || (nBaseId > 31))) {
            idOverlimit = true;
        } else if ((format == DataFormat.RTCM_RTK) && ((nBaseId < 0) || (nBaseId > 1023))) {
            idOverlimit = true;
        } else if ((format == DataFormat.RTCM_RTD) && ((nBaseId < 0) || (nBaseId > 1023))) {
            idOverlimit = true;

        } else if ((format == DataFormat.RTCM3) && ((nBaseId < 0) || (nBaseId > 4095))) {
            idOverlimit = true;
        } else if ((format == DataFormat.RTCM32) && ((nBaseId < 0) || (nBaseId > 4095))) {
            idOverlimit = true;
        }

        if (idOverlimit) {
            showMessageDialog(AppHelper.getResString(R.string.string_base_id_over_limit) + "\r\n\r\n"
                    + AppHelper.getResString(R.string.string_base_id_range)
                    + "\r\n" + "    RTCM23: 0-1023"
                    + "\r\n" + "    RTCM3: 0-4095"
                    + "\r\n" + "    RTCM3.2: 0-4095"
                    + "\r\n" + "    CMR:0-31"
                    + "\r\n");

            // On failure config is left untouched, because all the writes below come after both
            // checks.
            return false;
        }

        // 存储
        config.options.gps = isToggleButtonChecked(R.id.mTogBtn_Gps);
        config.options.glonass = isToggleButtonChecked(R.id.mTogBtn_Glnass);
        config.options.beidou = isToggleButtonChecked(R.id.mTogBtn_BeiDou);
        config.options.sbas = isToggleButtonChecked(R.id.mTogBtn_SBAS);
        config.options.galileo = isToggleButtonChecked(R.id.mTogBtn_Galileo);
        config.dataLink.useLband = isToggleButtonChecked(R.id.mTogBtn_Lband);
        // The fixed-life flag is reset to false on every save.
        config.dataLink.useFixedLife = false;

        // Stored in the same roverSettings field that selectFormatItem reads on the next load.
        config.roverSettings.protocol = format;
        config.roverSettings.elevationMask = NumberUtils.parseInt(getTextViewText(R.id.edittext4), 10);
        config.roverSettings.recordRaw = isToggleButtonChecked(R.id.CheckBox_BaseRecordRaw);
        // 基站配置参数
        config.baseSettings.siteId = baseId;

        config.baseSettings.pdopThreshold = pdop;

        // 输出GPGGA语句
        config.dataLink.connection.ggaUploadInterval = NumberUtils.parseInt(getTextViewText(R.id.edittext_GGA), 20);

        config.baseSettings.autoStart = isToggleButtonChecked(R.id.boot);

        // Only Repeat mode writes the location, adding the pole height back, e.g. baseCoord
        // altitude 103.0 plus 2.0 gives 105.0; Single mode leaves the stored location as it was.
        if (singleModeRadio.isChecked()) {
            config.baseSettings.mode = NetworkMode.Single;
        } else if (repeatModeRadio.isChecked()) {
            config.baseSettings.mode = NetworkMode.Repeat;

            config.baseSettings.location.setDLongitude(baseCoord.getDLongitude());
            config.baseSettings.location.setDLatitude(baseCoord.getDLatitude());
            config.baseSettings.location.setDAltitude(baseCoord.getDAltitude() + GpsConfigManager.getInstance().getAntenna().calcPoleHeight());
        }

        // The data link type is derived again from the spinner position, with the same mapping as
        // onItemSelected.
        if (dataLinkSpinner.getSelectedItemPosition() == 0) {
            config.dataLink.type = NetworkKind.None;
        } else if (dataLinkSpinner.getSelectedItemPosition() == 1) {
            config.dataLink.type = NetworkKind.Network;
        } else if (dataLinkSpinner.getSelectedItemPosition() == 2) {
            config.dataLink.type = NetworkKind.UHF;
        } else if (dataLinkSpinner.getSelectedItemPosition() == 3) {
            config.dataLink.type = NetworkKind.ExtendSerialPort;
        } else if (dataLinkSpinner.getSelectedItemPosition() == 4) {
            config.dataLink.type = NetworkKind.DUAL;
        }

        return true;
    }

    // 转换输出格式
    private DataFormat parseCorrectionFormat(String patternString) {
        // Unrecognised strings give NONE; matches ignore case, e.g. "rtcm3.0" gives RTCM3.
        DataFormat format = DataFormat.NONE;

        if (patternString.equalsIgnoreCase("RTCM30")
                || patternString.equalsIgnoreCase("RTCM3")
                || patternString.equalsIgnoreCase("RTCM3.0")) {
            format = DataFormat.RTCM3;
        } else if (patternString.equalsIgnoreCase("CMR")) {
            format = DataFormat.CMR;
        } else if (patternString.equalsIgnoreCase("RTCA")) {
            format = DataFormat.RTCA;
        } else if (patternString.equalsIgnoreCase("RTCM(RTK)")
                || patternString.equalsIgnoreCase("RTCM2")
                || patternString.equalsIgnoreCase("RTCM2.1")
                || patternString.equalsIgnoreCase("RTCM2.3")) {
            format = DataFormat.RTCM_RTK;
        } else if (patternString.equalsIgnoreCase("RTCM(RTD)") || patternString.equalsIgnoreCase("DGPS")) {
            format = DataFormat.RTCM_RTD;
        } else if (patternString.equalsIgnoreCase("NOVATELX")) {
            format = DataFormat.NOVATELX;
        } else if (patternString.equalsIgnoreCase("RTCM32")
                || patternString.equalsIgnoreCase("RTCM3.2")
                || patternString.equalsIgnoreCase("sCMR")
                || patternString.equalsIgnoreCase("CMRx")) {
            // "sCMR" and "CMRx" also map to RTCM32, while exactly "sCMRx" gets its own value
            // below.
            format = DataFormat.RTCM32;
        } else if (patternString.equalsIgnoreCase("sCMRx")) {
            format = DataFormat.sCMRx;
        } else if (patternString.equalsIgnoreCase("ROX")) {
            format = DataFormat.ROX;
        } else if (patternString.equalsIgnoreCase("CMR+")
                || patternString.equalsIgnoreCase("CMRPLUS")) {
            format = DataFormat.CMRPlus;
        }

        return format;
    }

    private void showSaveNameDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.workmode_set_name,
                null);

        // The default name is "Base_" plus the receiver's GNSS year, month, day, hour and minute,
        // each after the year zero-padded to two digits.
        GnssDataTime dateTime = GnssLocationInfo.getInstance().getDatatime();

        String settingName = Formats.format(Locale.CHINESE, "Base_%d-%02d-%02d_%02d_%02d",
                dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(),
                dateTime.getHour(), dateTime.getMinute());

        final EditText nameEdit = (EditText) view.findViewById(R.id.editText1);
        nameEdit.setText(settingName);

        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_title_input_setting_name);
        builder.setView(view);
        builder.setPositiveButton(R.string.button_ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whatever the user typed, including empty text, is passed on as the file
                        // name.
                        String settingName = nameEdit.getText().toString();
                        saveConfigFile(settingName);
                    }
                });

        builder.setNegativeButton(R.string.button_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // 生成并显示对话框
        builder.create().show();
    }

    private void saveConfigFile(String fileName) {
        // The path is the project config path plus the name plus ".set", with no separator added
        // between them.
        GpsConfigManager.getInstance().saveConfigFile(
                ProjectManager.getInstance().getConfigPath() + fileName
                        + ".set");

        showToastByIdWithFlags(R.string.toast_save_config_success, false, false);
    }

    private void saveAndStart() {
        // Commands are built from the four sections of config; a null result leaves the command
        // queue as it was.
        ArrayList commands = CommandFactory.getInstance().buildBaseModeCommand(
                config.baseSettings,
                config.roverSettings,
                config.dataLink,
                config.options);

        if (commands != null) {
            CommandQueue.getInstance().setCommands(commands);
        }

        // config is handed back to the manager and reloaded before CommandSendActivity starts, and
        // finish closes this screen.
        GpsConfigManager.getInstance().setSettings(config);
        GpsConfigManager.getInstance().loadGpsConfig();

        Intent intent = new Intent();
        intent.setClass(BaseSetActivity.this, CommandSendActivity.class);
        startActivity(intent);
        finish();
    }

    private void saveAndTransmit() {
        // In the transmit path the screen stays open and waits for request code 5, whose result
        // relabels the OK button.
        ArrayList commands = CommandFactory.getInstance().buildInitCommands();

        if (commands != null) {
            CommandQueue.getInstance().setCommands(commands);
        }

        Intent intent = new Intent();
        intent.setClass(BaseSetActivity.this, CommandSendActivity.class);
        startActivityForResult(intent, 5);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The tags "tag1" and "tag2" come from the layout; this writes the mode to the protocol's
        // settings, while config.baseSettings.mode is set from the radio state on save.
        RadioButton radioButton = (RadioButton) this.findViewById(group.getCheckedRadioButtonId());
        String buttonTag = (String) radioButton.getTag();

        if (buttonTag.equals("tag1")) {
            // 单站动态基站
            ReceiverProtocol.getInstance().settings.baseSettings.mode = NetworkMode.Single;
            setClickableById(R.id.button1, false);
            setClickableById(R.id.button2, false);

            // Grey text marks the two Repeat-only buttons as unavailable, and black marks them as
            // usable.
            setButtonTextColor(R.id.button1, Color.GRAY);
            setButtonTextColor(R.id.button2, Color.GRAY);
        } else if (buttonTag.equals("tag2")) {
            // 多站动态基站
            ReceiverProtocol.getInstance().settings.baseSettings.mode = NetworkMode.Repeat;
            setClickableById(R.id.button1, true);
            setClickableById(R.id.button2, true);

            setButtonTextColor(R.id.button1, Color.BLACK);
            setButtonTextColor(R.id.button2, Color.BLACK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 10 means the child screen returned data; on request 2 any other code is
        // ignored, and on request 5 the button is relabelled only when the code is not 10.
        if (resultCode == 10) {
            if (data == null) {
                return;
            }

            // Missing extras default to 0.0, so a result without a coordinate moves the base to
            // zero.
            if (requestCode == 2) {
                // 当前坐标

                baseCoord.setDLatitude(data.getDoubleExtra("point_B", 0.0));
                baseCoord.setDLongitude(data.getDoubleExtra("point_L", 0.0));
                baseCoord.setDAltitude(data.getDoubleExtra("point_H", 0.0));
            }
        } else if (requestCode == 5) {
            // 改变开始/停止按钮状态
            updateOkButtonText();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateOkButtonText() {
        // The label tracks the device's reported mode, not anything this screen sent.
        if (ReceiverProtocol.getInstance().deviceInfo.workMode == ReceiverMode.BaseTransmit) {
            setTextViewText(R.id.button_OK, getString(R.string.button_stop));
        } else {
            setTextViewText(R.id.button_OK, getString(R.string.button_start));
        }
    }
}
