/*
 * Records a stop-and-go point by averaging a run of GNSS fixes. When the receiver is not in an RTK
 * mode, it also drives the receiver's own data logging through text commands sent with
 * DeviceConnector. onRecord checks that a fix exists, opens RecordPointActivity through
 * onCollected and, outside RTK, asks the receiver for its record status. The workMode field steers
 * the repeated onReset calls. In CONTINUE_PAUSE it waits for receiver status 502 and then calls
 * onResume. In CONTINUE_START each call appends one fix until getMaxCount is reached, and then
 * onPause averages the fixes and posts the result.
 */
package com.bratania.survey.record;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bratania.base.AppHelper;
import com.bratania.format.Formats;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.StoreConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.event.CoordEventPoster;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;
import com.bratania.survey.SurveyController;

import java.util.Locale;

public class StopAndGoRecord extends PointRecorder
{
    /**
     * Counts onReset calls made while paused and not yet at status 502. Starting from 0, the
     * fourth such call pushes it past 3, resends the status query and sets it back to 0, so the
     * query goes out on every fourth call.
     */
    int pollCount = 0; //防止对接收机过度查询

    public StopAndGoRecord() {
        super();
        // limits holds the stop-and-go acceptance conditions from StoreConfig. onRecord reloads
        // it, so a changed setting applies from the next point on.
        limits = StoreConfig.getInstance().getStopAndGoCondition();
    }

    @Override
    public PointRecordMode getRecordMode() {
        return PointRecordMode.POINT_RECORD_MODE_STOP_AND_GO;
    }

    @Override
    protected void onRecord() {
        limits = StoreConfig.getInstance().getStopAndGoCondition();
        loadNames();
        // Drops the previous result and fixes so the next average starts from an empty list.
        currentRecord = null;
        records.clear();

        // A null record means no usable fix: checkQuality(null) supplies the tip shown to the
        // user, and collection never starts.
        SurveyPointState point = GnssLocationInfo.getInstance().buildRecord();
        if(point == null) {
            Context context = getContext();
            if (context != null) {
                String tip = checkQuality(null);
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        onCollected();
        // Outside RTK, recordStatusText is emptied before the status query is sent, so the text
        // that onReset later posts comes from the new reply.
        if(!GpsConfig.getInstance().getRtkType().isRtk()) {
            // 重置查询标记
            ReceiverProtocol.getInstance().settings.staticSettings.recordStatusText = "";
            // 启动记录状态查询
            DeviceConnector.getInstance().sendCommand("GET,DEVICE.RECORD.STATUS\r\n");
        }
    }

    @Override
    public void onCollected() {

        try {
            Context context = getContext();
            if (context != null) {
                Intent intent = new Intent();
                intent.setClass(context, RecordPointActivity.class);
                // A forced record hides the point name/code and antenna height inputs in the
                // opened activity.
                if (forced) {
                    intent.putExtra("hideptnameandcode", true);
                    intent.putExtra("hideantennaheight", true);
                }
                context.startActivity(intent);
                // Outside RTK the recorder parks in CONTINUE_PAUSE until the receiver reports
                // status 502. In RTK, onResume starts collecting at once.
                if(!GpsConfig.getInstance().getRtkType().isRtk()) {
                    onStop();
                }else{
                    onResume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        if(!GpsConfig.getInstance().getRtkType().isRtk()) {
            // 重新设置天线参数，测量模式和标记名
            double height = AntennaConfig.getInstance().getAntennaHeight();
            // Heights go to the receiver as integer millimetres: 1.5 m becomes 1500, and any
            // fraction of a millimetre is cut off by the cast.
            String cmd = Formats.format(Locale.ENGLISH, "SET,DEVICE.ANT_HEIGHT,%d\r\n", (int) (height * 1000.));
            DeviceConnector.getInstance().sendCommand(cmd);

            double slant = AntennaConfig.getInstance().getAntennaHeight();
            cmd = Formats.format(Locale.ENGLISH, "SET,DEVICE.ANT_MEASURE,4|%d\r\n", (int) (slant * 1000.));
            DeviceConnector.getInstance().sendCommand(cmd);

            // Name and code are sent as one value separated by '|'.
            cmd = Formats.format(Locale.ENGLISH, "SET,DEVICE.RECORD.MARKER_INFO,%s|%s\r\n", getPointName(), getPointCode());
            DeviceConnector.getInstance().sendCommand(cmd);
        }
        // The receiver settings above are sent before the point is stored by save(false).
        save(false);
    }

    @Override
    public void onStop() {
        // Only changes the mode: the next onReset calls poll the receiver instead of adding fixes.
        workMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE;
    }

    @Override
    public void onResume() {
        workMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
        if(!GpsConfig.getInstance().getRtkType().isRtk()) {
            // Outside RTK, the measure type is sent as 4 and the height in millimetres before
            // MARKER_START begins receiver logging for this point.
            String cmd = Formats.format(Locale.ENGLISH, "SET,DEVICE.ANT_MEASURE,%d\r\n", 4);
            DeviceConnector.getInstance().sendCommand(cmd);

            double plumb = AntennaConfig.getInstance().getAntennaHeight();
            cmd = Formats.format(Locale.ENGLISH, "SET,DEVICE.ANT_HEIGHT,%d\r\n", (int) (plumb * 1000.));
            DeviceConnector.getInstance().sendCommand(cmd);
            // 开始记录定位数据
            cmd = "SET,DEVICE.RECORD.MARKER_START\r\n";
            DeviceConnector.getInstance().sendCommand(cmd);
        }
    }

    @Override
    public void onPause() {
        // workMode is set to NULL before averaging, so a second call for the same point returns
        // here and cannot post twice.
        if (workMode == StoreRecordMode.STORERECORD_MODE_NULL)
            return;

        boolean isRtk = GpsConfig.getInstance().getRtkType().isRtk();
        workMode = StoreRecordMode.STORERECORD_MODE_NULL;
        // If averaging succeeds, the receiver log is closed with MARKER_STOP and event 2 is
        // posted. If it fails, the log is discarded with MARKER_CANCEL and event 3 is posted.
        if (computeAverage()) {
            if (!isRtk) {
                // 结束定位记录
                DeviceConnector.getInstance().sendCommand("SET,DEVICE.RECORD.MARKER_STOP\r\n");
            }
            CoordEventPoster.postRecord(2, "<" + getRecordCount() + "/" + getMaxCount() + "> " + AppHelper.getResString(R.string.string_collected), currentRecord);
            SurveyController.getInstance().hintIfEnabled(12);
        } else {
            if (!isRtk) {
                // 取消定位记录
                DeviceConnector.getInstance().sendCommand("SET,DEVICE.RECORD.MARKER_CANCEL\r\n");
            }
            CoordEventPoster.postRecord(3, AppHelper.getResString(R.string.dialog_message_collect_data_failed), currentRecord);
        }
    }

    @Override
    public void onReset() {
        // Paused branch: no fix is added here. It only waits for the receiver to report status
        // 502, and it re-queries on every fourth call.
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE == workMode) {
            SurveyPointState point = GnssLocationInfo.getInstance().buildRecord();
            if (point == null)
                return;

            int status = ReceiverProtocol.getInstance().settings.staticSettings.recordStatus;
            if(status == 502){ // 接收机记录状态为502时开始自动记录
                onResume();
            }else{
                pollCount++;
                if(pollCount > 3){
                    pollCount = 0;
                    // 查询记录状态
                    if(!GpsConfig.getInstance().getRtkType().isRtk()) {
                        String cmd = "GET,DEVICE.RECORD.STATUS\r\n";
                        DeviceConnector.getInstance().sendCommand(cmd);
                    }
                }
                // Receiver status text is posted as event 1 only when the status is positive.
                if(status > 0)
                    CoordEventPoster.postRecord(1, ReceiverProtocol.getInstance().settings.staticSettings.recordStatusText, point);
            }
            return;
        }
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START != workMode)
            return;

        // The count is already full and no result has been computed yet, so the point is finished
        // without adding another fix.
        if (getRecordCount() >= getMaxCount() && currentRecord == null) {
            onPause();
            return;
        }

        SurveyPointState point = GnssLocationInfo.getInstance().buildRecord();
        if(point == null)
            return;
        // The progress hint is played only when more than one fix is collected.
        if (getMaxCount() > 1)
            SurveyController.getInstance().hintIfEnabled(11);

        records.add(point);
        CoordEventPoster.postRecord(0, "<" + getRecordCount() + "/" + getMaxCount() + "> " + AppHelper.getResString(R.string.string_collecting), point);

        // When the fix just added reaches getMaxCount, the point is averaged in the same call.
        if (getRecordCount() >= getMaxCount())
            onPause();
    }

}
