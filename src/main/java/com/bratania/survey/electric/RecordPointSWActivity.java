/*
 * Records a surveyed point along an electric line. One spinner picks the point type, and that
 * choice shows or hides the width, height and angle fields. A second spinner picks the geology.
 * Pressing OK packs the entries into an ElectricSwRecord, hands it to the PointRecorder singleton
 * and starts recording. The offset and mileage come from staking out the last recorded point while
 * the views are set up; both go into the record, and the offset also goes into the description for
 * some types. The point type position indexes the label list, the code list and the index sets in
 * updateFieldVisibility and buildPointDescription, so all four must stay aligned.
 */
package com.bratania.survey.electric;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pellatec.roadlib.tagStakeResult;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.survey.StoreRecordMode;
import com.bratania.survey.record.PointRecorder;
import com.bratania.survey.record.RecordPointActivity;
import com.bratania.survey.record.SurveyPointState;

import java.util.ArrayList;

public class RecordPointSWActivity extends RecordPointActivity {
    /**
     * Perpendicular offset returned by calculateStake; stays 0 when there is no last point, no
     * result, or the result is rejected.
     */
    private double offset = 0;
    private double mileage = 0;
    /**
     * Spinner position of the point type, preset to 6, which is the label "转角" with code "J"; the
     * same number indexes both parallel lists.
     */
    private int pointTypeIndex = 6;

    /**
     * Set on the first accepted OK so that later presses return early instead of storing the point
     * again.
     */
    boolean saved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        layoutResId = R.layout.activity_recordpoint_electric_sw;
        super.onCreate(savedInstanceState);

        setupViews();
    }

    private void setupViews() {
        Spinner spinnerCode = (Spinner) findViewById(R.id.spinner_PointType);

        // Despite its name, stopRecording only builds the 32 point-type labels; it does not touch
        // the recorder.
        ArrayList<String> strings = stopRecording();

        final ArrayAdapter<String> adapterCode = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, strings);

        adapterCode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerCode.setAdapter(adapterCode);

        spinnerCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Keeps the field in step with the user's choice; setupCodeSpinner still re-reads
                // the spinner position when saving.
                pointTypeIndex = position;
                updateFieldVisibility(pointTypeIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Presets the spinner to the default type, index 6, which has no dimension fields.
        spinnerCode.setSelection(pointTypeIndex);

        Spinner spinnerGeology = (Spinner) findViewById(R.id.spinner_Geology);

        // Despite its name, finishWithResult only returns the six geology labels.
        ArrayList<String> stringsGeology = finishWithResult();

        final ArrayAdapter<String> adapterGeology = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, stringsGeology);

        adapterGeology.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerGeology.setAdapter(adapterGeology);

        // The angle field starts at 90, which buildPointDescription uses for the angle-bearing
        // types unless it is edited.
        setTextViewText(R.id.editText_Angle, "90");

        // 计算电力线垂直偏距和里程
        SurveyPointState lastPoint = PointRecorder.getInstance().getLastRecord();
        // With no earlier record, offset and mileage keep their initial value 0.
        if (lastPoint != null) {
            tagStakeResult result = ElectricLineStakeout.getInstance().calculateStake(
                    lastPoint.getXyhPosition().getDx(),
                    lastPoint.getXyhPosition().getDy(),
                    lastPoint.getXyhPosition().getDh());
            if (result != null) {
                // A magnitude of 1E8 or more is treated as no usable stake result, so an offset of
                // 1E9 leaves both fields at 0.
                if (Math.abs(result.getOffset()) < 1E8) {
                    offset = result.getOffset();
                    mileage = result.getMileage();
                }
            }

        }

    }

    /**
     * Relabels the height field "Depth:" for the water, ditch and pond types (19–21, 26–28). It
     * always hides the point-code row, then shows only the dimension rows that
     * buildPointDescription will read for this index.
     */
    private void updateFieldVisibility(int index) {
        if (index == 19 || index == 20 || index == 21
                || index == 26 || index == 27 || index == 28) {
            setTextViewText(R.id.textView_Height, "Depth:");
        } else {
            setTextViewText(R.id.textView_Height, "Height");
        }
        setVisibilityById(R.id.linearLayout_Point_Code, View.GONE);
        setVisibilityById(R.id.segmentation_Point_Code, View.GONE);
        // Types 0–6, 23 and 29 take no typed dimensions; 23 and 29 are described by the stake
        // offset instead.
        if (index < 7 || index == 23 || index == 29) {
            setVisibilityById(R.id.linearLayout_Width_Height, View.GONE);
            setVisibilityById(R.id.segmentation_Width_Height, View.GONE);
            setVisibilityById(R.id.linearLayout_Width, View.GONE);
            setVisibilityById(R.id.linearLayout_Height,View.GONE);
            setVisibilityById(R.id.linearLayout_Angle, View.GONE);
        } else if ((index < 7 || index > 14) && index != 32 && index != 33) {
            if (index == 15 || index == 19 || index == 20 || index == 21
                    || index == 25 || index == 26 || index == 27 || index == 28
                    || index == 30) {
                setVisibilityById(R.id.linearLayout_Width_Height, View.VISIBLE);
                setVisibilityById(R.id.segmentation_Width_Height, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Width, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Height,View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Angle, View.VISIBLE);
            } else if (index == 16 || index == 17 || index == 24 || index == 31) {
                setVisibilityById(R.id.linearLayout_Width_Height, View.VISIBLE);
                setVisibilityById(R.id.segmentation_Width_Height, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Width, View.VISIBLE);
                setVisibilityById(R.id.linearLayout_Height,View.GONE);
                setVisibilityById(R.id.linearLayout_Angle, View.VISIBLE);
            } else if (index == 18 || index == 22) {
                setVisibilityById(R.id.linearLayout_Width_Height, View.GONE);
                setVisibilityById(R.id.segmentation_Width_Height, View.GONE);
                setVisibilityById(R.id.linearLayout_Width, View.GONE);
                setVisibilityById(R.id.linearLayout_Height,View.GONE);
                setVisibilityById(R.id.linearLayout_Angle, View.VISIBLE);
            }
        } else {
            // Indices 7–14, 32 and 33 (the line crossings) show height and angle but hide width,
            // matching their "height-angle" description.
            setVisibilityById(R.id.linearLayout_Width_Height, View.VISIBLE);
            setVisibilityById(R.id.segmentation_Width_Height, View.VISIBLE);
            setVisibilityById(R.id.linearLayout_Width, View.GONE);
            setVisibilityById(R.id.linearLayout_Height,View.VISIBLE);
            setVisibilityById(R.id.linearLayout_Angle, View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The OK path saves the point; Cancel closes without recording anything.
        if (R.id.button_OK == v.getId()) {
            setupCodeSpinner();
        } else if (R.id.button_Cancel == v.getId()) {
            finish();
        }
    }

    /**
     * Despite its name, this saves the point. In continuous-start mode OK only pauses the recorder
     * and returns, so nothing is saved and the screen stays open. Otherwise a repeat press is
     * ignored, and with no current record the screen closes without saving.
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

        // Marked before any recorder call, so a second press cannot reach the code below.
        saved = true;

        // Applied before the record is handed over and recording starts.
        applyAntennaHeight();

        Spinner spinnerCode = (Spinner) findViewById(R.id.spinner_PointType);
        // Read from the spinner rather than trusting the listener, so the saved type matches what
        // is on screen.
        pointTypeIndex = spinnerCode.getSelectedItemPosition();
        Spinner spinnerGeology = (Spinner) findViewById(R.id.spinner_Geology);

        ElectricSwRecord record = new ElectricSwRecord();
        record.name = getTextViewText(R.id.editText_name);
        // Holds the type code followed by the dimensions, e.g. "SL-3.00-2.50-90.00".
        record.objectNote = buildPointDescription(pointTypeIndex);
        record.code = pointTypeCode(pointTypeIndex);
        record.object = toText(spinnerCode.getSelectedItem().toString());
        record.note = toText(getTextViewText(R.id.editText_Remark));
        record.form = toText(spinnerGeology.getSelectedItem().toString());
        record.mileage = mileage;

        PointRecorder.getInstance().setPointName(record.name);
        // The remark text is used as the point code as well as the note.
        PointRecorder.getInstance().setPointCode(record.note, true);
        PointRecorder.getInstance().setElectricTower(record);
        // Called only after name, code and record are set on the recorder.
        PointRecorder.getInstance().onStart();
        finish();
    }

    /**
     * Returns the type code joined to the dimensions for that type. Types below 7 give "" with no
     * code at all. Example: type 16 with width 4 and angle 90 gives "GL-" + "4.00-90.00" =
     * "GL-4.00-90.00".
     */
    private String buildPointDescription(int nType) {
        if (nType < 7)
            return "";

        String descriptionCode = pointTypeCode(nType);

        String description = "";

        // Line crossings: height then angle, e.g. type 8 with height 12.5 and angle 90 gives
        // "35KV-12.50-90.00".
        if ((nType >= 7 && nType <= 14) || nType == 32 || nType == 33) {
            description = Formats.format(
                    "%.2f-%.2f",
                    getTextViewDoubleValue(R.id.editText_Height),
                    getTextViewDoubleValue(R.id.editText_Angle));
        } else if (nType == 15 || nType == 19 || nType == 20 || nType == 21
                || nType == 25 || nType == 26 || nType == 27 || nType == 28
                || nType == 30) {
            description = Formats.format(
                    "%.2f-%.2f-%.2f",
                    getTextViewDoubleValue(R.id.editText_Width),
                    getTextViewDoubleValue(R.id.editText_Height),
                    getTextViewDoubleValue(R.id.editText_Angle));
        } else if (nType == 16 || nType == 17 || nType == 24 || nType == 31) {
            description = Formats.format(
                    "%.2f-%.2f",
                    getTextViewDoubleValue(R.id.editText_Width),
                    getTextViewDoubleValue(R.id.editText_Angle));
        } else if (nType == 18 || nType == 22) {
            description = Formats.format("%.2f",
                    getTextViewDoubleValue(R.id.editText_Angle));
        } else if (nType == 23 || nType == 29) {
            // Types 23 and 29 use the stake offset, e.g. an offset of 1.234 on type 23 gives
            // "DLF-1.23"; it is "0.00" when no stake was found.
            description = Formats.format("%.2f", offset);
        } else {
            description = "";
        }

        description = descriptionCode + description;

        return description;
    }

    /**
     * Spinner positions 0–31; the order must match pointTypeCode and the index checks above.
     */
    private ArrayList<String> stopRecording() {
        ArrayList<String> strings = new ArrayList<String>();
        strings.add("龙门架");
        strings.add("直线桩");
        strings.add("加桩");
        strings.add("方向桩");
        strings.add("风偏点");
        strings.add("地形点");
        strings.add("转角");
        strings.add("10KV");
        strings.add("35KV");
        strings.add("110KV");
        strings.add("220KV");
        strings.add("500KV");
        strings.add("通讯线");
        strings.add("光缆");
        strings.add("低压线");
        strings.add("树林");
        strings.add("公路");
        strings.add("大车路");
        strings.add("小路");
        strings.add("小河");
        strings.add("渠");
        strings.add("干沟");
        strings.add("田埂");
        strings.add("独立坟");
        strings.add("铁路");
        strings.add("经济林");
        strings.add("池塘");
        strings.add("河流");
        strings.add("大河");
        strings.add("群坟");
        strings.add("房屋");
        strings.add("高速公路");
        return strings;
    }

    /**
     * Parallel to the label list. Positions 1 and 2 share "Z", and codes from position 7 on end in
     * "-" so the description joins with a dash. Any index outside 0–31 returns "".
     */
    private String pointTypeCode(int nType) {
        ArrayList<String> strings = new ArrayList<String>();
        strings.add("JGJ");
        strings.add("Z");
        strings.add("Z");
        strings.add("F");
        strings.add("FP");
        strings.add("D");
        strings.add("J");
        strings.add("10KV-");
        strings.add("35KV-");
        strings.add("110KV-");
        strings.add("220KV-");
        strings.add("500KV-");
        strings.add("TXX-");
        strings.add("GLX-");
        strings.add("220V-");
        strings.add("SL-");
        strings.add("GL-");
        strings.add("DCL-");
        strings.add("XL-");
        strings.add("XH-");
        strings.add("Q-");
        strings.add("GG-");
        strings.add("TG-");
        strings.add("DLF-");
        strings.add("TL-");
        strings.add("JJL-");
        strings.add("CT-");
        strings.add("HL-");
        strings.add("DH-");
        strings.add("QF-");
        strings.add("FW-");
        strings.add("GSL-");
        String code = "";
        if (nType >= 0 && nType < strings.size()) {
            code = strings.get(nType);
        }
        return code;
    }

    /**
     * Six geology labels; the selected text itself is stored in record.form.
     */
    private ArrayList<String> finishWithResult() {
        ArrayList<String> strings = new ArrayList<String>();
        strings.add("粉土");
        strings.add("粘土");
        strings.add("沙土");
        strings.add("松土");
        strings.add("岩石");
        strings.add("土加石");
        return strings;
    }

    /**
     * Returns its input unchanged.
     */
    private String toText(String text) {
        return text;
    }

}
