/*
 * Records a tilt-compensated point by averaging fixes that are accepted only while the pose data
 * reports the pole as stationary. onRecord refuses to start while another record is running or
 * while the GNSS data is not fresh, then opens RecordTiltPointActivity. onResume clears state and
 * sets CONTINUE_START. After that, each onReset call first waits out limits.fixedDelay calls, then
 * checks quality and stillness and appends the fixes it accepts. onPause averages the fixes once
 * the count is reached and posts success or failure.
 */
package com.bratania.survey.record;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bratania.base.AppHelper;
import com.bratania.format.Formats;
import com.bratania.cube.config.StoreConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.event.CoordEventPoster;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;

import java.util.Locale;

public class TiltRecord extends PointRecorder
{
    /**
     * Counts onReset calls since onResume; fixes are taken only once it reaches limits.fixedDelay.
     */
    private int waitCount = 0; // 等待计数

    public TiltRecord() {
        super();
        limits = StoreConfig.getInstance().getTiltCondition();
    }

    @Override
    public PointRecordMode getRecordMode() {
        return PointRecordMode.POINT_RECORD_MODE_TILT;
    }

    @Override
    protected void onRecord() {
        // A new record starts only from the idle NULL mode.
        if (StoreRecordMode.STORERECORD_MODE_NULL != workMode)
            return;

        if (!GnssLocationInfo.getInstance().isFresh()) {
            Context context = getContext();
            if (context != null)
                Toast.makeText(context, AppHelper.getResString(R.string.toast_no_gps_data), Toast.LENGTH_SHORT).show();
            return;
        }

        // The tilt conditions are reloaded at each start, so setting changes apply to the next
        // point.
        limits = StoreConfig.getInstance().getTiltCondition();
        loadNames();
        onCollected();
    }

    @Override
    public void onCollected() {
        try {
            currentRecord = null;
            records.clear();

            Context context = getContext();
            if (context != null) {
                Intent intent = new Intent();
                intent.setClass(context, RecordTiltPointActivity.class);
                if (forced) {
                    intent.putExtra("hideantennaheight", true);
                }
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReset() {
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START != workMode) {
            // Event 10 with no record tells listeners that nothing is being collected.
            CoordEventPoster.postRecord(10, "", null);
            return;
        }

        if (getRecordCount() >= getMaxCount() && currentRecord == null) {
            onPause();
            return;
        }

        // 等待时间未到
        waitCount++;
        // Counter is incremented before the test. With fixedDelay 3, the first call posts 2
        // remaining, the second posts 1 and the third goes on to sample.
        if (waitCount < limits.fixedDelay){
            String strNum = AppHelper.getResString(R.string.SYS_STATIC_PENDING_REC) + "";
            strNum = Formats.format(Locale.CHINESE, strNum, limits.fixedDelay - waitCount);
            CoordEventPoster.postRecord(11, strNum, null);
            return;
        }

        SurveyPointState point = GnssLocationInfo.getInstance().buildRecord();
        String tip = checkQuality(point);
        // A non-empty quality tip rejects only this fix. Collection continues on the next call.
        if (tip != null && !tip.isEmpty()) {
            CoordEventPoster.postRecord(1, "<" + getRecordCount() + "/" + getMaxCount() + "> " + tip, point);
            return;
        }

        // The incline angle is truncated to an integer for the status text, so 12.7 shows as 12.
        int angle = (int) point.getPoseData().getDInclineAngle();
        // A fix taken while the pose is not stationary is shown as event 1 but never added to
        // records.
        if (!point.getPoseData().getBIsStationary()) {
            CoordEventPoster.postRecord(1, "<" + getRecordCount() + "/" + getMaxCount() + "> " + point.getLabel() + "" + AppHelper.getResString(R.string.string_sports) + "" + angle + "", point);
            return;
        }

        records.add(point);
        CoordEventPoster.postRecord(0, "<" + getRecordCount() + "/" + getMaxCount() + "> " + point.getLabel() + "" + AppHelper.getResString(R.string.string_still) + "" + angle + "", point);
        if (getRecordCount() >= getMaxCount())
            onPause();
    }

    @Override
    public void onResume() {
        currentRecord = null;
        records.clear();
        // waitCount is reset so that every point goes through the full settling delay again.
        waitCount = 0;
        workMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
    }

    @Override
    public void onPause() {
        // Same guard as in StopAndGoRecord: clearing workMode first stops a second averaging of
        // the same point.
        if (workMode == StoreRecordMode.STORERECORD_MODE_NULL)
            return;

        workMode = StoreRecordMode.STORERECORD_MODE_NULL;
        if (computeAverage()) {
            CoordEventPoster.postRecord(2, "<" + getRecordCount() + "/" + getMaxCount() + "> " + AppHelper.getResString(R.string.string_collected), currentRecord);
        } else {
            CoordEventPoster.postRecord(3, AppHelper.getResString(R.string.dialog_message_collect_data_failed), currentRecord);
        }
    }

    @Override
    public void onStop() {
        workMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE;
    }

    @Override
    public void onStart() {
        // The tilt recorder sends no receiver commands; starting only stores the point through
        // save(false).
        save(false);
    }

}
