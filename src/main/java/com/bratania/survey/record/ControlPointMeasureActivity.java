/*
 * Shows the live progress of a control-point recording run by PointRecorder. The EventBus handler
 * for record events redraws the DrawControlPointView, moves the progress bar by
 * recordCount/maxCount, and fills satellite counts, precision, solution state and the point's
 * north/east/height from the event's SurveyPointState. Status buttons show the receiver's work
 * mode, data link and connection, and onResume refreshes them. Clicks open device connection,
 * satellite and RTK settings screens. Leaving through finish always pauses PointRecorder first;
 * the stop button pauses it and closes the screen only when no current record remains.
 */
package com.bratania.survey.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bratania.base.GeoBaseFragmentActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.RtkConfig;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.activity.DeviceConnectActivity;
import com.bratania.device.activity.GpsStateActivity;
import com.bratania.device.config.LevelType;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.demo.DeviceListener;
import com.bratania.device.event.CoordEvents;
import com.bratania.device.rtk_setting.BaseSetActivity;
import com.bratania.device.rtk_setting.DataLink_Set_Activity;
import com.bratania.device.rtk_setting.RoverSetActivity;
import com.bratania.device.rtk_setting.StaticSetActivity;
import com.bratania.project.data.SurveyPoint;
import com.bratania.project.data.SurveyPointManager;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControlPointMeasureActivity extends GeoBaseFragmentActivity implements View.OnClickListener  {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_point_measure);
        // Every button registered here is handled in onClick. The connect, data link, work mode
        // and satellite buttons also take their icons and enabled state from the update methods
        // below.
        findViewById(R.id.imageButton_DataLink).setOnClickListener(this);
        findViewById(R.id.imageButton_Connected).setOnClickListener(this);
        findViewById(R.id.imageButton_WorkMode).setOnClickListener(this);
        findViewById(R.id.imageButton_Sat).setOnClickListener(this);
        findViewById(R.id.activity_control_point_button_stop).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Icons are rebuilt on every resume, so mode or link changes made in the settings screens
        // launched from onClick appear once the user comes back.
        updateModeIcons();
        updateConnectionIcon();
    }

    /**
     * Fills the measurement panel from one recorded state and returns at once on null. It finishes
     * by refreshing the battery, connection and fixed-life indicators, so they change at the rate
     * record events arrive.
     */
    private void updateMeasureInfo(SurveyPointState record) {
        if(record == null){
            return;
        }
        
        int lockNum = record.getLockedSatellites();
        int trackNum = record.getTrackedSatellites();
        setTextViewText(R.id.textView_LockNum, "" + lockNum);
        setTextViewText(R.id.textView_TrackNum, "" + trackNum);

        String hrmsText;
        String vrmsText;
        // With the internal GPS as the link, precision is shown as NA instead of formatted metres.
        // Otherwise HRMS and VRMS go through NumberUtils.toDisplayUnit and are shown to four
        // decimals.
        if (DeviceConnector.getInstance().getLinkType() == ConnectionType.INTERNALGPS) {
            hrmsText = "H: NA";
            vrmsText = "V: NA";
        } else {
            hrmsText = Formats.format(Locale.CHINESE, "H:%1$.4f", NumberUtils.toDisplayUnit(record.getHrms()));
            vrmsText = Formats.format(Locale.CHINESE, "V:%1$.4f", NumberUtils.toDisplayUnit(record.getVrms()));
        }
        setTextViewText(R.id.textView_H, hrmsText);
        setTextViewText(R.id.textView_V, vrmsText);
        // Only when encryption is not smDisabled and the device level type is Incline is the
        // differential age appended to the state label, for example "Fixed [2]". In every other
        // case the age goes in its own text view.
        if (SystemConfig.getInstance().getParEncrypt()
                != SystemConfig.EncryptMode.smDisabled && ReceiverProtocol.getInstance().deviceInfo.levelType== LevelType.Incline) {
            setTextViewText(R.id.textView_State, record.getLabel() + " [" + record.getDiffAge() + "]");

        } else {
            setTextViewText(R.id.textView_Diff_Age, getString(R.string.main_survey_title_age) + record.getDiffAge());
            setTextViewText(R.id.textView_State, record.getLabel());
        }
        // When the recorder has no point name yet, the name of the last point in
        // SurveyPointManager's list is shown. If that list is empty too, the name stays empty.
        String projectName = PointRecorder.getInstance().getPointName();
        if (projectName.isEmpty()) {
            ArrayList<SurveyPoint> points = SurveyPointManager.getInstance().getPoints();
            if (points.size() > 0) {
                projectName = points.get(points.size() - 1).getName();
            }
        }
        setTextViewText(R.id.activity_control_point_text_info_1, Formats.format(Locale.CHINESE, "%s:%s", getString(R.string.string_display_bar_name), projectName));
        // North, east and height come from the record's xyh position (Dx, Dy, Dh) and are shown to
        // three decimals.
        setTextViewText(R.id.activity_control_point_text_info_2, Formats.format(Locale.CHINESE, "%s:%.3f", getString(R.string.project_file_export_define_north), record.getXyhPosition().getDx()));
        setTextViewText(R.id.activity_control_point_text_info_3, Formats.format(Locale.CHINESE, "%s:%.3f", getString(R.string.project_file_export_define_east), record.getXyhPosition().getDy()));
        setTextViewText(R.id.activity_control_point_text_info_4, Formats.format(Locale.CHINESE, "%s:%.3f", getString(R.string.string_display_bar_height), record.getXyhPosition().getDh()));

        updateBatteryBar();
        updateConnectionIcon();
        updateFixedLifeIcon();
    }

    /**
     * Leaves the bar untouched when the receiver reports no battery string, null or empty.
     */
    private void updateBatteryBar() {
        ProgressBar barSmall = (ProgressBar) findViewById(R.id.progressBar_dianliang);
        if (ReceiverProtocol.getInstance().deviceInfo.battery != null && !ReceiverProtocol.getInstance().deviceInfo.battery.isEmpty()) {
            // two batteries are reported as "a|b"; show their average
            if(ReceiverProtocol.getInstance().deviceInfo.battery.contains("|")) {
                String[] bat = ReceiverProtocol.getInstance().deviceInfo.battery.split("\\|");
                int bat0 = 0;
                if (bat != null && bat.length > 0) {
                    bat0 = NumberUtils.parseInt(bat[0]);
                }
                int bat1 = 0;
                if (bat != null && bat.length > 1) {
                    bat1 = NumberUtils.parseInt(bat[1]);
                }
                // Integer average, for example "80|75" gives (80+75)/2 = 77. A part missing from
                // the split counts as 0.
                barSmall.setProgress(((bat0+bat1)/2));
            }
            else {
                // A single reading may carry a percent sign, for example "85%" becomes 85 before
                // parsing.
                barSmall.setProgress(NumberUtils.parseInt(ReceiverProtocol.getInstance().deviceInfo.battery.replace("%", "")));
            }
        }
    }

    /**
     * Roles other than Static, Base and Rover leave the work-mode icon as it was.
     */
    private void updateModeIcons() {
        ImageButton workModeBtn = (ImageButton) findViewById(R.id.imageButton_WorkMode);
        if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Static) {
            workModeBtn.setBackgroundResource(R.drawable.image_btn_workmode_static_press);
        } else if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Base) {
            workModeBtn.setBackgroundResource(R.drawable.image_btn_workmode_base_press);
        } else if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover) {
            workModeBtn.setBackgroundResource(R.drawable.image_btn_workmode_rover_press);
        }

        final ImageButton dataLinkBtn = (ImageButton) findViewById(R.id.imageButton_DataLink);
        // The channel text is cleared first, so only the UHF case shows a radio channel number.
        setTextViewText(R.id.textView_Channel, "");
        switch (ReceiverProtocol.getInstance().settings.dataLink.type) {
            case None:
                dataLinkBtn.setBackgroundResource(R.drawable.image_btn_datalink_none_press);
                break;
            case UHF:
                setTextViewText(R.id.textView_Channel, String.valueOf(ReceiverProtocol.getInstance().settings.dataLink.radio.channel));
                dataLinkBtn.setBackgroundResource(R.drawable.image_btn_datalink_uhf_press);
                break;
            case DUAL:
                dataLinkBtn.setBackgroundResource(R.drawable.image_btn_datalink_dual_press);
                break;
            case L_Band:
                dataLinkBtn.setBackgroundResource(R.drawable.image_btn_datalink_artk_press);
                break;
            case Network:
                dataLinkBtn.setBackgroundResource(R.drawable.image_btn_datalink_network_press);
                break;
            case ExtendSource:
                dataLinkBtn.setBackgroundResource(R.drawable.image_btn_datalink_bluetooth_press);
                break;
            case ExtendSerialPort:
                dataLinkBtn.setBackgroundResource(R.drawable.image_btn_datalink_serialport_press);
                break;
        }
    }

    /**
     * Until the connector reports SUCCESS, the connect button shows the not-connected icon and the
     * data link, work mode and satellite buttons are disabled.
     */
    private void updateConnectionIcon() {
        ImageButton connectBtn = (ImageButton) findViewById(R.id.imageButton_Connected);
        if(DeviceListener.ResultCode.SUCCESS!= DeviceConnector.getInstance().getConnectState()) {
            setVisibilityById(R.id.imageButton_Connected, View.VISIBLE);
            connectBtn.setBackgroundResource(R.drawable.image_btn_not_connected_press);

            setEnabledById(R.id.imageButton_DataLink, false);
            setEnabledById(R.id.imageButton_WorkMode, false);
            setEnabledById(R.id.imageButton_Sat, false);
        }
        else{
            setVisibilityById(R.id.imageButton_Connected, View.VISIBLE);
            connectBtn.setBackgroundResource(R.drawable.image_btn_connected_press);

            setEnabledById(R.id.imageButton_DataLink, true);
            setEnabledById(R.id.imageButton_WorkMode, true);
            setEnabledById(R.id.imageButton_Sat, true);
        }
    }

    /**
     * Replaces the data link icon with the fixed-life icon only when all five conditions hold:
     * Rover role, a base id equal to 4715, a receiver RTK timeout equal to the configured one,
     * fixed life enabled on the data link, and a differential age of at least 30. Otherwise the
     * icon set by updateModeIcons stays, and this method is the only one that switches to the
     * fixed-life icon.
     */
    private void updateFixedLifeIcon() {
        ImageButton button = (ImageButton) findViewById(R.id.imageButton_DataLink);
        if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover
                && GnssLocationInfo.getInstance().getNBaseId() == 4715
                && ReceiverProtocol.getInstance().deviceInfo.rtkTimeout == RtkConfig.getInstance().getTimeout() 
                && ReceiverProtocol.getInstance().settings.dataLink.useFixedLife
                && GnssLocationInfo.getInstance().getAgeOfDiff() >= 30) {
            button.setBackgroundResource(R.drawable.image_btn_fixedlife_press);
        }
    }

    /**
     * Runs on the main thread for each RecordEvent that EventBus delivers. Id 3 shows only a toast
     * with the event name and returns. Id 2 updates the panel, then opens RecordPointActivity and
     * closes this screen. Any other id only updates the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CoordEvents.RecordEvent record) {
        if (record == null)
            return;
        // A toast-only event. It skips the redraw, the progress update and the panel refresh
        // below.
        if(record.getId() == 3) {
            Toast.makeText(this, record.getName(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Invalidating is enough to refresh the plot, because DrawControlPointView reads
        // PointRecorder's records itself in onDraw.
        DrawControlPointView view = (DrawControlPointView)findViewById(R.id.view3d);
        view.invalidate();

        // Fraction of the planned epochs recorded so far, for example 6 of 10 gives 0.6, which
        // updateProgress shows as 60.
        double pos = (double)PointRecorder.getInstance().getRecordCount() / (double)PointRecorder.getInstance().getMaxCount();
        updateProgress(pos);
        setTextViewText(R.id.activity_control_point_text_state, record.getName());

        updateMeasureInfo(record.getRecord());
        // Id 2 ends the measurement: the result screen opens and finish, overridden below, pauses
        // the recorder.
        if (record.getId() == 2) {
            Intent intent = new Intent();
            intent.setClass(this, RecordPointActivity.class);
            startActivity(intent);

            finish();
        } else if (record.getId() == 3) {
            finish();
        }
    }

    /**
     * Expects a fraction from 0 to 1. The cast truncates, so 0.999 shows 99, not 100.
     */
    private void updateProgress(double pos){
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.activity_control_point_measure_progress);
        progressBar.setProgress((int)(pos * 100));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_control_point_button_stop:
                // Stop pauses recording first. The screen stays open while the recorder still
                // holds a current record, and closes otherwise.
                PointRecorder.getInstance().onPause();
                if(!PointRecorder.getInstance().hasCurrentRecord()) {
                    // Calls the base finish directly, because the override below would call
                    // onPause a second time.
                    super.finish();
                    return;
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.imageButton_Connected:
                Intent intent = new Intent();
                intent.setClass(this, DeviceConnectActivity.class);
                startActivity(intent);
                break;
            case R.id.imageButton_DataLink:
                openDataLinkSettings();
                break;
            case R.id.imageButton_Sat:
                Intent intent3 = new Intent();
                intent3.setClass(this, GpsStateActivity.class);
                startActivity(intent3);
                break;
            case R.id.imageButton_WorkMode:
                openWorkModeSettings();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish(){
        PointRecorder.getInstance().onPause();
        super.finish();
    }

    /**
     * Generic and S800 types open the data link settings unless the receiver is in Static mode.
     * BrataniaS5RTK does nothing and shows no toast. Every other type gets a not-supported toast.
     */
    private void openDataLinkSettings() {
            Intent intent = new Intent();
            if (GpsConfig.getInstance().getRtkType().isGenericOrS800()) {
                if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Static) {
                    showToastById(R.string.toast_static_not_allowed_to_set_datalink, false);
                    return;
                }
                intent.setClass(this, DataLink_Set_Activity.class);
                startActivity(intent);
            } else if (GpsConfig.getInstance().getRtkType() != DeviceType.BrataniaS5RTK) {
                showToastById(R.string.toast_notsupportedbycurrentdevice, false);
            }

    }

    private void openWorkModeSettings() {
        // Only device types that report isRtk or isSouthOrS9 may open work-mode settings. Any
        // other type gets a centred not-supported toast.
        if (!GpsConfig.getInstance().getRtkType().isRtk() && !GpsConfig.getInstance().getRtkType().isSouthOrS9()) {
            showToastWithGravity(R.string.toast_notsupportedbycurrentdevice, Gravity.CENTER, false);
            return;
        }
        Intent intent = new Intent();
        // The settings screen follows the current receiver role: Static, Base or Rover each open
        // their own screen.
        if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Static) {
            intent = new Intent(this, StaticSetActivity.class);
        } else if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Base) {
            intent = new Intent(this, BaseSetActivity.class);
        } else if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover) {
            intent = new Intent(this, RoverSetActivity.class);
        }
        startActivity(intent);
    }

}
