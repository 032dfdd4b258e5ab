/*
 * Edits one type 2 record of the shared TriangleStore: a datum point with north, east and height,
 * a second point with north and east only, and a grade. The fields are filled from the stored
 * record in edit mode, from the current GNSS fix, or from a point picked in PointLibraryActivity,
 * where request code 1 or 2 picks which point's fields get the result. Lengths pass through
 * NumberUtils display-unit conversion in both directions, while the grade is shown as a
 * percentage. OK writes the fields into the record and closes the screen, and Cancel only closes
 * it.
 */
package com.bratania.survey.triangle;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

public class ElevationControlTwoPointAreaActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * editMode and position come from the launching intent, and position is an index into
     * TriangleStore that is only read when editMode is true.
     */
    private boolean editMode = false;
    private int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elevation_control_twopoint_area_create);

        /* 读取参数 */
        Intent intent = getIntent();
        editMode = intent.getBooleanExtra("EditMode", false);
        position = intent.getIntExtra("Position", -1);

        bindViews();

        // In edit mode the form is prefilled from the stored record. The second point's north and
        // east are held in offset.getDx() and getDy(), and the stored slope fraction is multiplied
        // by 100, so 0.02 shows as 2.0.
        if (editMode) {
            TriangleRecord record = TriangleStore.getInstance().get(position);
            setTextViewText(R.id.editText_PointName, record.name);
            setTextViewText(R.id.editText_x, String.valueOf(NumberUtils.toDisplayUnit(record.datum.getDatumNorth())));
            setTextViewText(R.id.editText_y, String.valueOf(NumberUtils.toDisplayUnit(record.datum.getDatumEast())));
            setTextViewText(R.id.editText_h, String.valueOf(NumberUtils.toDisplayUnit(record.datum.getDatumHeight())));
            setTextViewText(R.id.editText_x2, String.valueOf(NumberUtils.toDisplayUnit(record.offset.getDx())));
            setTextViewText(R.id.editText_y2, String.valueOf(NumberUtils.toDisplayUnit(record.offset.getDy())));
            setTextViewText(R.id.editText_grade, String.valueOf(record.datum.getVerticalSlope() * 100.0));
        }
    }

    private void bindViews() {
        ((Button) findViewById(R.id.button_Cannel)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_OK)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.button_to_PointLibrary_one)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.button_to_PointLibrary_two)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.Record_Now_GPS_one)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.Record_Now_GPS_two)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_Cannel:
                finish();
                break;
            case R.id.button_OK:
                savePoint();
                break;
            // The point-library and GNSS buttons pass 1 for the datum point and 2 for the second
            // point, and openPointLibrary reuses that number as the request code.
            case R.id.button_to_PointLibrary_one:
                openPointLibrary(1);
                break;
            case R.id.button_to_PointLibrary_two:
                openPointLibrary(2);
                break;
            case R.id.Record_Now_GPS_one:
                recordGps(1);
                break;
            case R.id.Record_Now_GPS_two:
                recordGps(2);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the current GNSS grid coordinate into slot i with three decimals after display-unit
     * conversion. Slot 2 takes only north and east because the second point has no height field.
     * If the fix is not fresh, the fields stay unchanged and a centred toast is shown.
     */
    private void recordGps(int i) {
        if (GnssLocationInfo.getInstance().isFresh()) {
            switch (i) {
                case 1:
                    setTextViewText(R.id.editText_x, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDx())));
                    setTextViewText(R.id.editText_y, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDy())));
                    setTextViewText(R.id.editText_h, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDh())));
                    break;
                case 2:
                    setTextViewText(R.id.editText_x2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDx())));
                    setTextViewText(R.id.editText_y2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDy())));
                    break;
                default:
                    break;
            }
        } else {
            showToastWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER, false);
        }
    }

    /**
     * An empty or missing name stops the save with a toast and keeps the screen open. In edit mode
     * the stored record is changed in place, so only a new record is appended to the store, and
     * either way the type is forced to 2.
     */
    private void savePoint() {
        TriangleRecord record;
        String pointName = getTextViewText(R.id.editText_PointName);
        if (pointName == null || pointName.isEmpty()) {
            showToastById(R.string.name_null_info_Please_try_again, false);
            return;
        }

        if (editMode) {
            record = TriangleStore.getInstance().get(position);
        } else {
            record = new TriangleRecord();
        }

        record.type = 2;
        record.name = pointName;
        record.datum.setDatumNorth(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_x)));
        record.datum.setDatumEast(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_y)));
        record.datum.setDatumHeight(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_h)));
        record.offset.setDx(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_x2)));
        record.offset.setDy(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_y2)));
        // The grade is entered as a percentage and stored as a fraction, so entering 2 stores
        // 0.02. Unlike the lengths above, it is parsed without display-unit conversion.
        record.datum.setVerticalSlope(NumberUtils.parseDouble(getTextViewText(R.id.editText_grade)) / 100.0);

        if (!editMode) TriangleStore.getInstance().add(record);

        finish();
    }

    /**
     * Asks the point library for a point with flag 1. i becomes the request code that
     * onActivityResult uses to choose the target fields.
     */
    private void openPointLibrary(int i) {
        Intent intent = new Intent();
        intent.putExtra("PointLibraryFlag", 1);
        intent.setClass(this, PointLibraryActivity.class);
        startActivityForResult(intent, i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 fills the datum point, including the height from point_Z, and request
        // code 2 fills only the second point's north and east. A null data returns before any
        // field is touched, and a missing extra reads as 0.0.
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            setTextViewText(R.id.editText_x, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0.0))));
            setTextViewText(R.id.editText_y, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0.0))));
            setTextViewText(R.id.editText_h, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0.0))));
        } else if (requestCode == 2) {
            if (data == null) {
                return;
            }
            setTextViewText(R.id.editText_x2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0.0))));
            setTextViewText(R.id.editText_y2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0.0))));
        }
    }
}
