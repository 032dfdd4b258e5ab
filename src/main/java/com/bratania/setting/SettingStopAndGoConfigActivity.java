/*
 * Edits stop-and-go recording: the number of samples to collect, the rover sample interval and
 * whether raw data is recorded. onCreate reads the survey condition from StoreConfig and the
 * receiver settings from GpsConfigManager and shows them. OnBtnSaveClicked writes the form back.
 * Only when the raw flag or the interval differs from the receiver's current state does it fill
 * the CommandQueue with receiver commands and start processing. Which command form is built
 * depends on whether the configured RTK type uses a command set, a flag read once in onCreate.
 */
package com.bratania.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.format.Formats;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.config.StoreConfig;
import com.bratania.cube.config.SurveySettings;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.ReceiverSettings;
import com.bratania.device.data.CommandMessage;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ConfigCommand;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.gnss.DynamicModel;
import com.bratania.gnss.FullConfig;
import com.bratania.gnss.FullConfigBatch;
import com.bratania.gnss.Message2;
import com.bratania.gnss.UpdateRate;

import java.util.ArrayList;
import java.util.Locale;

public class SettingStopAndGoConfigActivity extends GeoBaseActivity {

    //Views
    @BindView(R.id.CheckBox_RoverRecordRaw)
    ToggleButton ToggleButton_RawData;
    @BindView(R.id.spinner_Collection_interval)
    Spinner Spinner_StaticNSampleRate;

    /**
     * Labels of the interval spinner. Positions 0 to 3 stand for 1000, 500, 200 and 100 ms in both
     * initViews and OnBtnSaveClicked.
     */
    private static String[] sampleRateLabels = new String[]{"1HZ", "2HZ", "5HZ", "10HZ"};
    /**
     * When saving, false selects text SET/GET commands and true selects a FullConfigBatch of
     * messages.
     */
    private boolean useCommandSet = false;

    /**
     * Suggested sample counts for the smoothing dropdown. The stored count is shown as text even
     * when it is not in this list.
     */
    private String[] smoothNumberOptions = new String[]{"1", "5", "10", "20", "30", "60", "120", "180", "240", "300", "600", "1200", "1800", "2400", "3000", "3600"};

    //setting
    SurveySettings recordConfig = null;
    ReceiverSettings deviceConfig = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        useCommandSet = GpsConfig.getInstance().getRtkType().usesCommandSet();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.configure_recordset_stop_and_go);
        ButterKnife.bind(this);
        // recordConfig is changed in place on save and handed back through setStopAndGoCondition.
        // The rover interval in deviceConfig is also changed in place.
        recordConfig = StoreConfig.getInstance().getStopAndGoCondition();
        deviceConfig = GpsConfigManager.getInstance().getSettings();

        setupSampleRateAdapter();
        initViews();
    }

    private void initViews() {
        // Maps the interval in milliseconds to a spinner position, so 200 ms gives position 2
        // (5HZ). Any value other than 500, 200 or 100, such as 1000 or 2000, falls to position 0
        // (1HZ).
        int sampleRate = deviceConfig.roverSettings.sampleInterval;
        int selSample = 0;
        switch (sampleRate) {
            case 500:
                selSample = 1;
                break;
            case 200:
                selSample = 2;
                break;
            case 100:
                selSample = 3;
                break;
            default:
                selSample = 0;
                break;
        }

        Spinner_StaticNSampleRate.setSelection(selSample);

        final GeoEditDropdownSpinner spinner = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_SmoothNumber);
        for (int i = 0; i < smoothNumberOptions.length; i++) {
            spinner.addItem(String.valueOf(smoothNumberOptions[i]));
        }

        spinner.setText(String.valueOf(recordConfig.sampleCount));

        // The raw flag comes from ReceiverProtocol's settings, the same source the save handler
        // compares against to detect a change.
        boolean raw_record = ReceiverProtocol.getInstance().settings.roverSettings.recordRaw;
        // The listener is set before setChecked so that a change of state also shows or hides the
        // rate row.
        ToggleButton_RawData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
                if (isChecked) {
                    setVisibilityById(R.id.layoutrawrecordrate, View.VISIBLE);
                } else {
                    setVisibilityById(R.id.layoutrawrecordrate, View.GONE);
                }
            }
        });

        ToggleButton_RawData.setChecked(raw_record);

        // setChecked does not call the listener when the state is already the same, so the row
        // visibility is also set directly here.
        int viewState = raw_record ? View.VISIBLE : View.GONE;
        setVisibilityById(R.id.layoutrawrecordrate, viewState);
    }

    private void setupSampleRateAdapter() {
        ArrayAdapter<String> arrayAdapter_rate = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, sampleRateLabels) {
        };
        Spinner_StaticNSampleRate.setAdapter(arrayAdapter_rate);
    }

    @OnClick(R.id.btn_back)
    void OnBtnBackClicked() {
        finish();
    }

    @OnClick(R.id.btn_save)
    void OnBtnSaveClicked() {

        boolean raw = ToggleButton_RawData.isChecked();

        // The old interval is kept so that, once the spinner is read, the handler can tell whether
        // the rate changed.
        int oldRate = deviceConfig.roverSettings.sampleInterval;

        // This is the inverse of the mapping in initViews; an unexpected position is treated as
        // 1000 ms.
        switch (Spinner_StaticNSampleRate.getSelectedItemPosition()) {
            case 0:
                deviceConfig.roverSettings.sampleInterval = 1000;
                break;
            case 1:
                deviceConfig.roverSettings.sampleInterval = 500;
                break;
            case 2:
                deviceConfig.roverSettings.sampleInterval = 200;
                break;
            case 3:
                deviceConfig.roverSettings.sampleInterval = 100;
                break;
            default:
                deviceConfig.roverSettings.sampleInterval = 1000;
                break;
        }

        GeoEditDropdownSpinner smoothSpinner = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_SmoothNumber);
        // The dropdown's text is parsed as an integer and stored as the sample count.
        int smoothNumber = NumberUtils.parseInt(smoothSpinner.getText());
        recordConfig.sampleCount = smoothNumber;

        StoreConfig.getInstance().setStopAndGoCondition(recordConfig);

        // Commands are built only if raw recording or the interval differs from the receiver's
        // current state; otherwise the screen just closes.
        if (raw != ReceiverProtocol.getInstance().settings.roverSettings.recordRaw || oldRate != deviceConfig.roverSettings.sampleInterval) {
            ArrayList cmds = new ArrayList();

            if (!useCommandSet) {
                // Set the record interval and raw recording with text commands, then read the raw setting back
                if (raw && oldRate != deviceConfig.roverSettings.sampleInterval) {
                    String rate = "1Hz";
                    // Converts the interval in milliseconds to the receiver's rate text. 500 gives
                    // 1000/500 = "2Hz", 100 gives "10Hz", 1000 keeps "1Hz", and a value over 1000
                    // such as 2000 gives "2S".
                    if (deviceConfig.roverSettings.sampleInterval < 1000 && deviceConfig.roverSettings.sampleInterval > 10) {
                        rate = Formats.format(Locale.CHINESE, "%dHz", 1000 / deviceConfig.roverSettings.sampleInterval);
                    } else if (deviceConfig.roverSettings.sampleInterval > 1000) {
                        rate = Formats.format(Locale.CHINESE, "%dS", deviceConfig.roverSettings.sampleInterval / 1000);
                    }

                    ConfigCommand command = new ConfigCommand();
                    command.command = Formats.format(Locale.CHINESE, "SET,DEVICE.RECORD.INTERVAL,%s", rate);
                    // The expected reply wraps the command that is sent. For the raw command below
                    // it reads "@GNSS,SET,DEVICE.RTK.RECORD_RAW,YES,OK".
                    command.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", command.command);
                    command.retryCount = 3;
                    command.timeoutSeconds = 9;
                    cmds.add(command);
                }
                ConfigCommand c = new ConfigCommand();
                if (raw) {
                    c.command = "SET,DEVICE.RTK.RECORD_RAW,YES";
                } else {
                    c.command = "SET,DEVICE.RTK.RECORD_RAW,NO";
                }
                c.expectedReply = Formats.format(Locale.CHINESE, "@GNSS,%s,OK", c.command);
                c.retryCount = 3;
                c.timeoutSeconds = 9;
                cmds.add(c);

                ConfigCommand q = new ConfigCommand();
                q.command = "GET,DEVICE.RTK.RECORD_RAW";
                q.expectedReply = "@GNSS,GET,DEVICE.RTK.RECORD_RAW,OK";
                q.retryCount = 3;
                q.timeoutSeconds = 9;
                cmds.add(q);
            } else {
                // Build the full configuration as a batch of messages and send them
                FullConfig fullCfg = new FullConfig();
                // Only recording, rate and the dynamic model are configured, with the model fixed
                // to Pedestrian; the base and advanced parts are switched off.
                fullCfg.configureRecording = true;
                fullCfg.configureRate = true;
                fullCfg.recordRaw = raw;
                fullCfg.updateRate = UpdateRate.fromPeriodMs(deviceConfig.roverSettings.sampleInterval);
                fullCfg.configureBase = false;
                fullCfg.configureDynamicModel = true;
                fullCfg.dynamicModel = DynamicModel.Pedestrian;
                fullCfg.configureAdvanced = false;
                FullConfigBatch cmd = new FullConfigBatch(fullCfg);

                // The batch is split into its messages, and each is wrapped in a CommandMessage so
                // the queue holds them in batch order.
                int count = cmd.getCount();
                for (int i = 0; i < count; i++) {
                    Message2 msg = cmd.getMessage(i);
                    cmds.add(new CommandMessage(msg));
                }
                // Only this path opens CommandSendActivity; the text command path relies on the
                // queue alone.
                Intent intent = new Intent();
                intent.setClass(SettingStopAndGoConfigActivity.this, CommandSendActivity.class);
                startActivity(intent);
            }

            // The list replaces the queue's commands and then processHead is called. cmds holds
            // ConfigCommand objects on one path and CommandMessage objects on the other.
            CommandQueue.getInstance().setCommands(cmds);
            CommandQueue.getInstance().processHead();
        }
        // The screen closes whether or not commands were queued.
        finish();
    }

}
