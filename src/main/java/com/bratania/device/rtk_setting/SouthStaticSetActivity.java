/*
 * Edits the receiver's static-survey settings and sends them to the receiver as commands. onCreate
 * takes the settings object returned by GpsConfigManager, forces its working mode to Static and
 * fills the form from it. The height field and the measure-method spinner recompute the corrected
 * height whenever either changes. On OK, collectAndValidateInput copies the form into the settings
 * and rejects an out-of-range PDOP; saveAndStartCommand then queues the static-mode commands,
 * stores the settings and opens CommandSendActivity. Cancel closes the screen without writing
 * anything.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.format.Formats;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.config.ReceiverSettings;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ReceiverProtocol;

import java.util.ArrayList;
import java.util.Locale;

public class SouthStaticSetActivity extends GeoBaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Spinner entries in display order; those ending in "s" are seconds between samples and those
     * ending in "HZ" are sample rates, and both are converted to a millisecond interval when read
     * and back to one of these strings when loaded.
     */
    private static String[] collectionIntervals = new String[] {
            "60s", "30s", "15s", "10s", "5s", "2s", "1HZ", "2HZ", "5HZ", "10HZ", "20HZ", "50HZ" };
    private EditText_new measuringHeightInput;
    private Spinner methodSpinner, intervalSpinner;
    ReceiverSettings staticSetting = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.south_static_set);
        initViews();
        initSpinners();
        // This must run before loadSettingsToViews, because filling the height field fires the
        // text watcher, which writes into staticSetting.
        staticSetting = GpsConfigManager.getInstance().getSettings();
        // Sets the mode before any command is built, so both the queued commands and the stored
        // settings carry Static.
        staticSetting.workingMode = ReceiverRole.Static;
        loadSettingsToViews();
    }

    private void initViews() {
        Button btnOk = (Button) findViewById(R.id.button_OK);
        if (btnOk != null)
            btnOk.setOnClickListener(this);
        Button btnCancel = (Button) findViewById(R.id.button_Cannel);
        if (btnCancel != null)
            btnCancel.setOnClickListener(this);
        measuringHeightInput = (EditText_new) findViewById(R.id.editText_Measuringheight);
        measuringHeightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
             
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
             
            @Override
            public void afterTextChanged(Editable s) {
                // Reads the typed value in display units and converts it to the internal unit
                // before storing it, then converts the corrected height back for display; a fixed
                // locale keeps the decimal format from varying with the device locale.
                double AntennaHeight = NumberUtils.fromDisplayUnit(NumberUtils.parseDouble(measuringHeightInput.getText().toString()));
                staticSetting.staticSettings.heightSettings.setHeight(AntennaHeight);
                double slopeHeight = NumberUtils.toDisplayUnit(staticSetting.staticSettings.heightSettings.getCorrectedHeight());
                setTextViewText(R.id.edittext7,
                        Formats.format(Locale.CHINESE, "%.11f", slopeHeight));
            }
        });
    }
    
    private void initSpinners() {
        intervalSpinner = (Spinner) findViewById(R.id.spinner_Collection_interval);
        methodSpinner = (Spinner) findViewById(R.id.spinner_2);

        String[] methodList = getResources().getStringArray(R.array.meassure_method);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, methodList) {
        };
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, collectionIntervals) {
        };
        methodSpinner.setAdapter(adapter2);
        intervalSpinner.setAdapter(adapter1);
        methodSpinner.setOnItemSelectedListener(this);
    }

    private void showPdopLimitDialog() {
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
    }

    private boolean collectAndValidateInput() {
        double pdop = NumberUtils.parseDouble(getTextViewText(R.id.editText_PDOP));
        // The accepted range is 0 to 99.9 inclusive, so 99.9 passes and 100 or -1 opens the
        // prompt; nothing is copied into the settings when this check fails.
        if (pdop > 99.9 || pdop < 0) {
            showPdopLimitDialog();
            return false;
        }
        
        staticSetting.staticSettings.pointName = getTextViewText(R.id.editText_PointName);
        staticSetting.staticSettings.pdopThreshold = pdop;
        staticSetting.staticSettings.cutAngle = NumberUtils.parseInt(getTextViewText(R.id.editText_Static_Angle));

        // Collection interval is stored in milliseconds
        if (intervalSpinner.getSelectedItem().toString().toUpperCase().indexOf("HZ") != -1) {
            int i;
            // Takes the number before "HZ" and turns the rate into an interval; for example "5HZ"
            // gives 5, so 1000 / 5 = 200 ms, and "50HZ" gives 20 ms.
            i = NumberUtils.parseInt(intervalSpinner.getSelectedItem().toString().substring(
                    0,
                    intervalSpinner.getSelectedItem().toString().toUpperCase()
                            .indexOf("HZ")));
            staticSetting.staticSettings.sampleInterval = 1000 / i;
        } else {
            int i;
            // Takes the number before "S" in the upper-cased text and turns it into milliseconds;
            // for example "60s" gives 60 * 1000 = 60000 ms.
            i = NumberUtils.parseInt(intervalSpinner.getSelectedItem().toString().substring(
                    0,
                    intervalSpinner.getSelectedItem().toString().toUpperCase()
                            .indexOf("S")));
            staticSetting.staticSettings.sampleInterval = i * 1000;
        }
        return true;
    }

    private void loadSettingsToViews() {
        setTextViewText(R.id.editText_PointName, staticSetting.staticSettings.pointName);
        setTextViewText(R.id.editText_PDOP, String.valueOf(staticSetting.staticSettings.pdopThreshold));
        setTextViewText(R.id.editText_Static_Angle, String.valueOf(staticSetting.staticSettings.cutAngle));
        String strTemp = "";
        // Reverses the conversion: 200 ms gives 1000 / 200 = "5HZ", 1000 ms gives "1HZ" and 2000
        // ms gives "2s".
        if (staticSetting.staticSettings.sampleInterval <= 1000)
            strTemp = String.valueOf(1000 / staticSetting.staticSettings.sampleInterval) + "HZ";
        else
            strTemp = String.valueOf(staticSetting.staticSettings.sampleInterval / 1000) + "s";
        int i;
        // A case-insensitive search for the rebuilt string; an interval with no matching entry,
        // such as 300 ms giving "3HZ", leaves the spinner on its current item.
        for (i = 0; i < collectionIntervals.length
                && !collectionIntervals[i].equalsIgnoreCase(strTemp);)
            i++;
        if (i < collectionIntervals.length)
            intervalSpinner.setSelection(i);
        // The spinner position is used directly as the measure-method index, the same mapping
        // onItemSelected writes back.
        methodSpinner.setSelection(staticSetting.staticSettings.heightSettings.getMeasureMethod());
        setTextViewText(R.id.editText_Measuringheight,
                String.valueOf(NumberUtils.toDisplayUnit(staticSetting.staticSettings.heightSettings.getHeight())));
        double slopeHeight = NumberUtils.toDisplayUnit(staticSetting.staticSettings.heightSettings.getCorrectedHeight());
        setTextViewText(R.id.edittext7,
                String.valueOf(Formats.format(Locale.CHINESE, "%.11f", slopeHeight)));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Also runs after setSelection in loadSettingsToViews, so the corrected height is
        // refreshed for the loaded method as well as for user choices.
        staticSetting.staticSettings.heightSettings.setMeasureMethod(position);
        double slopeHeight = NumberUtils.toDisplayUnit(staticSetting.staticSettings.heightSettings.getCorrectedHeight());
        setTextViewText(R.id.edittext7,
                Formats.format(Locale.CHINESE, "%.11f", slopeHeight));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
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
        }
    }

    private void saveAndStartCommand() {
        // When the factory returns null, nothing is queued, but the settings are still stored and
        // CommandSendActivity is still opened.
        ArrayList cmds = CommandFactory.getInstance().buildStaticModeCommand
                (staticSetting.staticSettings, staticSetting.options);
        if (cmds != null) {
            CommandQueue.getInstance().setCommands(cmds);
        }
        GpsConfigManager.getInstance().setSettings(staticSetting);
        GpsConfigManager.getInstance().loadGpsConfig();
        // The protocol's settings are replaced with a ReceiverSettings built from the edited
        // settings, so later screens that read ReceiverProtocol see this static configuration.
        ReceiverProtocol.getInstance().settings = new ReceiverSettings(staticSetting);
        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);
        finish();
    }
}
