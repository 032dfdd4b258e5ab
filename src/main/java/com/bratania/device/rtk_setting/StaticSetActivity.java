/*
 * Edits static-survey settings and satellite-system switches, then either sends them to the
 * receiver or saves them to a named configuration file. onCreate builds a new SurveySettings and a
 * new ConnectionArgs from ReceiverProtocol's current settings, shows the Galileo row only when the
 * receiver supports it and fills the form. collectAndValidateInput copies the form back into those
 * two objects after a PDOP range check. OK then queues static-mode commands and opens
 * CommandSendActivity, while Save asks for a name and writes the settings to a ".set" file through
 * GpsConfigManager. The height field and the measure-method spinner keep the corrected height up
 * to date as either changes.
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
import android.widget.Button;
import android.widget.Spinner;

import com.pellatec.parse.GnssDataTime;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.format.Formats;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.ConnectionArgs;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.config.SurveySettings;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;
import java.util.Locale;

public class StaticSetActivity extends GeoBaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Spinner entries in display order; "s" entries are seconds between samples and "HZ" entries
     * are rates, and both are converted to a millisecond interval.
     */
    private static String[] collectionIntervals = new String[] {
            "60s", "30s", "15s", "10s", "5s", "2s", "1HZ", "2HZ", "5HZ", "10HZ", "20HZ", "50HZ" };
    private EditText_new measuringHeightEdit;
    private Spinner methodSpinner, intervalSpinner;
    private EditText_new fileNameEdit;
    /**
     * Stays null until onCreate, but the text watcher and spinner listener read it, so it must be
     * set before loadSettingsToViews fills the form.
     */
    SurveySettings staticConfig = null;
    ConnectionArgs gnssConfig = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staticset);

        initViews();
        initSpinners();
        // The edits work on these two objects, not on ReceiverProtocol's settings; OK sends them
        // as commands and Save copies them into GpsConfigManager.
        staticConfig = new SurveySettings(ReceiverProtocol.getInstance().settings.staticSettings);
        gnssConfig = new ConnectionArgs(ReceiverProtocol.getInstance().settings.options);
        // Without Galileo support the row keeps its layout visibility, but collectAndValidateInput
        // still reads the Galileo toggle.
        if (ReceiverProtocol.getInstance().supportsGalileo()) {
            setVisibilityById(R.id.Layout_Galileo, View.VISIBLE);
        }
        loadSettingsToViews();
    }

    private void initSpinners() {
        intervalSpinner = (Spinner) findViewById(R.id.spinner_Collection_interval); // 静态采集时间间隔
        methodSpinner = (Spinner) findViewById(R.id.spinner_2); // 测量方法

        String[] method_list = getResources().getStringArray(R.array.meassure_method);
        ArrayAdapter<String> adapter_measuring_method = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_dropdown_item,
                method_list) {
        };
        ArrayAdapter<String> adapter_collection_interval = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_dropdown_item,
                collectionIntervals) {
        };
        methodSpinner.setAdapter(adapter_measuring_method);
        intervalSpinner.setAdapter(adapter_collection_interval);
        methodSpinner.setOnItemSelectedListener(this);
    }
    
    private void initViews() {
        Button btn_ok = (Button) findViewById(R.id.button_OK);// 确定
        if (btn_ok != null) {
            btn_ok.setOnClickListener(this);
        }
        Button btn_cannel = (Button) findViewById(R.id.button_Cannel);// 取消
        if (btn_cannel != null) {
            btn_cannel.setOnClickListener(this);
        }
        Button btn_save = (Button) findViewById(R.id.btn_Save_GPS_config); // 保存
        if (btn_save != null) {
            btn_save.setOnClickListener(this);
        }
        
        measuringHeightEdit = (EditText_new) findViewById(R.id.editText_Measuringheight);
        measuringHeightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
             
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
             
            @Override
            public void afterTextChanged(Editable s) {
                // Converts the typed display-unit value to the internal unit before storing it,
                // then shows the corrected height back in display units with 11 decimals under a
                // fixed locale.
                double AntennaHeight = NumberUtils.fromDisplayUnit(NumberUtils.parseDouble(measuringHeightEdit.getText().toString()));
                staticConfig.heightSettings.setHeight(AntennaHeight);
                double slopeHeight = NumberUtils.toDisplayUnit(staticConfig.heightSettings.getCorrectedHeight());
                setTextViewText(R.id.edittext7,
                        Formats.format(Locale.CHINESE, "%.11f", slopeHeight));
            }
        });
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_OK:
                if (collectAndValidateInput())
                    saveAndStartCommand();
                break;
            case R.id.button_Cannel:
                finish();
                break;
            case R.id.btn_Save_GPS_config:
                // Save validates first, so a rejected PDOP stops the save and the file always
                // holds the values now on the form.
                if (collectAndValidateInput())
                    showSaveNameDialog();
                break;
        }
    }

    private boolean collectAndValidateInput() {
        double pdop = NumberUtils.parseDouble(getTextViewText(R.id.editText_PDOP));
        // The accepted range is 0 to 99.9 inclusive; for example, 100 shows the prompt and leaves
        // staticConfig and gnssConfig unchanged.
        if (pdop > 99.9 || pdop < 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false).setIcon(R.drawable.menu_icon_3_pressed)
                    .setTitle(R.string.dialog_prompt)
                    .setMessage(getString(R.string.prompt_podp_limit))
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            return false;
        }
        staticConfig.pointName = getTextViewText(R.id.editText_PointName);
        staticConfig.pdopThreshold = pdop;
        staticConfig.cutAngle = NumberUtils.parseInt(getTextViewText(R.id.editText_Static_Angle));

        // Collection interval is stored in milliseconds
        if (intervalSpinner.getSelectedItem().toString().toUpperCase().indexOf("HZ") != -1) {
            // The number before "HZ" becomes an interval; for example "10HZ" gives 1000 / 10 = 100
            // ms.
            int i = NumberUtils.parseInt(intervalSpinner.getSelectedItem().toString().substring(
                    0,
                    intervalSpinner.getSelectedItem().toString().toUpperCase()
                            .indexOf("HZ")));
            staticConfig.sampleInterval = 1000 / i;
        } else {
            // The number before "S" becomes milliseconds; for example "15s" gives 15 * 1000 =
            // 15000 ms.
            int i = NumberUtils.parseInt(intervalSpinner.getSelectedItem().toString().substring(
                    0,
                    intervalSpinner.getSelectedItem().toString().toUpperCase()
                            .indexOf("S")));
            staticConfig.sampleInterval = i * 1000;
        }
        // Auto-record and each satellite-system toggle are copied here, so every OK or Save sends
        // or stores the toggle states shown.
        staticConfig.autoRecord = isToggleButtonChecked(R.id.StaticRecordAutoRec);
        gnssConfig.gps = isToggleButtonChecked(R.id.mTogBtn_Gps);
        gnssConfig.glonass = isToggleButtonChecked(R.id.mTogBtn_Glnass);
        gnssConfig.beidou = isToggleButtonChecked(R.id.mTogBtn_BeiDou);
        gnssConfig.sbas = isToggleButtonChecked(R.id.mTogBtn_SBAS);
        gnssConfig.galileo = isToggleButtonChecked(R.id.mTogBtn_Galileo);
        return true;
    }

    private void showSaveNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.workmode_set_name, null);
        GnssDataTime time = GnssLocationInfo.getInstance().getDatatime();
        // Proposes a default name from the receiver's GNSS time: year, then zero-padded month,
        // day, hour and minute.
        String strTemp = Formats.format(Locale.CHINESE, "Static_%d-%02d-%02d_%02d_%02d", time.getYear(),
                time.getMonth(), time.getDay(), time.getHour(), time.getMinute());
        fileNameEdit = (EditText_new) v.findViewById(R.id.editText1);
        fileNameEdit.setText(strTemp);
        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_title_input_setting_name);
        builder.setView(v);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {    
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String fileName = fileNameEdit.getText().toString();
                // The typed name is used as entered; saveConfigFile adds the config path in front
                // and ".set" after it.
                saveConfigFile(fileName);
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void saveConfigFile(String fileName) {
        // Writes Static mode and new objects built from the edited settings into
        // GpsConfigManager's settings before saving, so the file reflects this form.
        GpsConfigManager.getInstance().getSettings().workingMode = ReceiverRole.Static;
        GpsConfigManager.getInstance().getSettings().staticSettings = 
                new SurveySettings(staticConfig);
        GpsConfigManager.getInstance().getSettings().options = 
                new ConnectionArgs(gnssConfig);
        GpsConfigManager.getInstance().saveConfigFile(
                ProjectManager.getInstance().getConfigPath() + fileName + ".set");
        showToastByIdWithFlags(R.string.toast_save_config_success, false, false);
    }

    private void saveAndStartCommand() {
        ArrayList cmds = CommandFactory.getInstance().buildStaticModeCommand
                (staticConfig, gnssConfig);
        if (cmds != null) {
            CommandQueue.getInstance().setCommands(cmds);
        }
        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);
        finish();
    }

    private void loadSettingsToViews() {
        setTextViewText(R.id.editText_PointName, staticConfig.pointName);
        setTextViewText(R.id.editText_PDOP, String.valueOf(staticConfig.pdopThreshold));
        setTextViewText(R.id.editText_Static_Angle, String.valueOf(staticConfig.cutAngle));
        String strTemp = "";
        // Reverses the conversion: 100 ms gives "10HZ", 1000 ms gives "1HZ" and 60000 ms gives
        // "60s"; a string with no matching entry leaves the spinner where it is.
        if (staticConfig.sampleInterval <= 1000)
            strTemp = String.valueOf(1000 / staticConfig.sampleInterval) + "HZ";
        else
            strTemp = String.valueOf(staticConfig.sampleInterval / 1000) + "s";
        int i = 0;
        for (; i < collectionIntervals.length
                && !collectionIntervals[i].equalsIgnoreCase(strTemp); i++);
        if (i < collectionIntervals.length)
            intervalSpinner.setSelection(i);
        setToggleButtonChecked(R.id.StaticRecordAutoRec, staticConfig.autoRecord);
        setToggleButtonChecked(R.id.mTogBtn_Gps, gnssConfig.gps);
        setToggleButtonChecked(R.id.mTogBtn_Glnass, gnssConfig.glonass);
        setToggleButtonChecked(R.id.mTogBtn_BeiDou, gnssConfig.beidou);
        setToggleButtonChecked(R.id.mTogBtn_SBAS, gnssConfig.sbas);
        setToggleButtonChecked(R.id.mTogBtn_Galileo, gnssConfig.galileo);

        // The measure-method index is used directly as the spinner position, matching what
        // onItemSelected stores.
        methodSpinner.setSelection(staticConfig.heightSettings.getMeasureMethod());
        setTextViewText(R.id.editText_Measuringheight, 
                    String.valueOf(NumberUtils.toDisplayUnit(staticConfig.heightSettings.getHeight())));
        double slopeHeight = NumberUtils.toDisplayUnit(staticConfig.heightSettings.getCorrectedHeight());
        setTextViewText(R.id.edittext7, 
                String.valueOf(Formats.format(Locale.CHINESE, "%.11f", slopeHeight)));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Also runs after the setSelection in loadSettingsToViews, so the corrected height is
        // recomputed for the loaded method.
        staticConfig.heightSettings.setMeasureMethod(position);
        double slopeHeight = NumberUtils.toDisplayUnit(staticConfig.heightSettings.getCorrectedHeight());
        setTextViewText(R.id.edittext7,
                Formats.format(Locale.CHINESE, "%.11f", slopeHeight));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
