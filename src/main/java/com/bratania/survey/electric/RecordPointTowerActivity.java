/*
 * Records a tower point. Pressing OK stores the typed name and remark in an ElectricPoint, hands
 * it to the PointRecorder singleton and starts recording. It uses the same continuous-mode,
 * already-saved and no-current-record checks as the line-point form.
 */
package com.bratania.survey.electric;

import android.os.Bundle;
import android.view.View;

import com.bratania.cube.v4.R;
import com.bratania.survey.StoreRecordMode;
import com.bratania.survey.record.PointRecorder;
import com.bratania.survey.record.RecordPointActivity;

public class RecordPointTowerActivity extends RecordPointActivity {

    /**
     * Set on the first accepted OK so repeat presses do nothing.
     */
    boolean saved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutResId = R.layout.activity_recordpoint_electric_tower;
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, once the layout chosen above is in place.
        setTextViewText(R.id.header_text_view, getString(R.string.string_tower_point));
        setupViews();
    }

    @Override
    public void onClick(View v) {
        if (R.id.button_OK == v.getId()) {
            setupCodeSpinner();
        } else if (R.id.button_Cancel == v.getId()) {
            finish();
        }
    }

    /**
     * Despite its name, this saves the point. In continuous-start mode OK only pauses the recorder
     * and leaves the screen open.
     */
    private void setupCodeSpinner() {
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == PointRecorder
                .getInstance().getWorkMode()) {
            // stop record auto start
            PointRecorder.getInstance().onPause();
            return;
        }

        if (saved)
            return;
        if (!PointRecorder.getInstance().hasCurrentRecord()) {
            finish();
            return;
        }
        saved = true;

        // 获取天线高
        applyAntennaHeight();

        ElectricPoint point = new ElectricPoint();
        point.name = getTextViewText(R.id.editText_name);
        // The remark field serves as the point code, both on the point and on the recorder.
        point.code = getTextViewText(R.id.editText_Remark);

        PointRecorder.getInstance().setPointName(getTextViewText(R.id.editText_name));
        PointRecorder.getInstance().setPointCode(getTextViewText(R.id.editText_Remark), true);

        PointRecorder.getInstance().setElectricStakeout(point);
        PointRecorder.getInstance().onStart();

        finish();
    }

    /**
     * Has no body.
     */
    private void setupViews() {

    }

}
