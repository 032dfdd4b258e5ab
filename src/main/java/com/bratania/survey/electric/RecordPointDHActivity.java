/*
 * Records one power-line section point and closes. OK first checks the shared PointRecorder's mode
 * and whether it holds a current record, then copies the typed fields into an ElectricDhRecord and
 * hands it over. The saved flag carries state between clicks, and the point name and record must
 * reach PointRecorder before onStart begins recording.
 */
package com.bratania.survey.electric;

import android.os.Bundle;
import android.view.View;

import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;
import com.bratania.survey.StoreRecordMode;
import com.bratania.survey.record.PointRecorder;
import com.bratania.survey.record.RecordPointActivity;

/**
 * Power line section point record screen (electric survey type 0). On OK it passes an
 * ElectricDhRecord built from the typed fields to PointRecorder and starts recording, like the
 * tower and line survey screens beside it.
 */
public class RecordPointDHActivity extends RecordPointActivity {

    /**
     * Never reset, so each screen instance stores at most one point, however often OK is pressed.
     */
    boolean saved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutResId = R.layout.activity_recordpoint_electric_dh;
        super.onCreate(savedInstanceState);
        setTextViewText(R.id.header_text_view, getString(R.string.string_function_electric_survey));
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the screen without touching PointRecorder.
        if (R.id.button_OK == v.getId()) {
            saveRecord();
        } else if (R.id.button_Cancel == v.getId()) {
            finish();
        }
    }

    /**
     * Same flow as the tower screen: continuous mode only pauses, saved blocks a second store,
     * and with no current record the screen just closes.
     */
    private void saveRecord() {
        // In continuous recording, OK pauses recording, stores nothing and leaves saved unset, so
        // a later OK can still store.
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == PointRecorder.getInstance().getWorkMode()) {
            PointRecorder.getInstance().onPause();
            return;
        }
        if (saved)
            return;
        if (!PointRecorder.getInstance().hasCurrentRecord()) {
            finish();
            return;
        }
        // Set before the fields are read, so a second OK returns early at the check above.
        saved = true;

        applyAntennaHeight();

        ElectricDhRecord record = new ElectricDhRecord();
        record.name = getTextViewText(R.id.editText_name);
        record.type = NumberUtils.parseInt(getTextViewText(R.id.editText_Type));
        record.typeNote = getTextViewText(R.id.editText_TypeNote);
        record.index = NumberUtils.parseInt(getTextViewText(R.id.editText_Index));
        record.linkCode = NumberUtils.parseInt(getTextViewText(R.id.editText_LinkCode));
        record.linkCodeNote = getTextViewText(R.id.editText_LinkCodeNote);
        record.poleType = NumberUtils.parseInt(getTextViewText(R.id.editText_PoleType));
        record.poleTypeNote = getTextViewText(R.id.editText_PoleTypeNote);
        record.addHeight = NumberUtils.parseDouble(getTextViewText(R.id.editText_AddHeight));
        // The guy angle or length and the guy width go in as the raw text, unparsed.
        record.glAngleOrLength = getTextViewText(R.id.editText_GuyAngle);
        record.glWidth = getTextViewText(R.id.editText_GuyWidth);
        record.gouType = NumberUtils.parseInt(getTextViewText(R.id.editText_GouType));
        record.gouTypeNote = getTextViewText(R.id.editText_GouTypeNote);
        record.startJ = getTextViewText(R.id.editText_StartJ);
        record.endJ = getTextViewText(R.id.editText_EndJ);
        record.ptAfterSel = getTextViewText(R.id.editText_PointAfter);
        record.ptBeforSel = getTextViewText(R.id.editText_PointBefore);

        // Both values go in before onStart so the recording it starts uses this name and record.
        PointRecorder.getInstance().setPointName(record.name);
        PointRecorder.getInstance().setElectricLine(record);
        PointRecorder.getInstance().onStart();
        finish();
    }
}
