/*
 * Edits a type 3 record, which holds one datum point (north, east and height) and two slopes.
 * ElevationControlActivity starts it with EditMode and Position extras. In edit mode it loads the
 * stored record at Position into the fields, and on OK it writes the fields back, adding a new
 * record to TriangleStore only in create mode. The coordinates can also be filled from the current
 * GNSS fix or from a point chosen in PointLibraryActivity.
 */
package com.bratania.survey.triangle;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pellatec.parse.GnssDataTime;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.format.Formats;
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

public class ElevationControlOnePointAreaActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Both are read from the launching Intent; Position is the store index of the record being
     * edited and stays -1 when creating.
     */
    private boolean editMode = false;
    private int position = -1;
    /**
     * Coordinates are shown through toDisplayUnit and slopes as percentages, so a stored slope of
     * 0.5 appears as 50.0; saveItem reverses both conversions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elevation_control_onepoint_area_create);
        Intent intent = getIntent();
        editMode = intent.getBooleanExtra("EditMode", false);
        position = intent.getIntExtra("Position", -1);
        bindButtons();
        if (editMode) {
            TriangleRecord item = TriangleStore.getInstance().get(position);
            setTextViewText(R.id.editText_PointName, item.name);
            setTextViewText(R.id.editText_x, String.valueOf(NumberUtils.toDisplayUnit(item.datum.getDatumNorth())));
            setTextViewText(R.id.editText_y, String.valueOf(NumberUtils.toDisplayUnit(item.datum.getDatumEast())));
            setTextViewText(R.id.editText_h, String.valueOf(NumberUtils.toDisplayUnit(item.datum.getDatumHeight())));
            setTextViewText(R.id.editText_grade_x, String.valueOf(item.datum.getSlope() * 100.0));
            setTextViewText(R.id.editText_grade_y, String.valueOf(item.datum.getVerticalSlope() * 100.0));
        }
    }

    private void bindButtons() {
        ((Button)findViewById(R.id.button_Cannel)).setOnClickListener(this);
        ((Button)findViewById(R.id.button_OK)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.button_to_PointLibrary)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.Record_Now_GPS)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id) {
            case R.id.button_Cannel:
                finish();
                break;
            case R.id.button_OK:
                saveItem();
                break;
            case R.id.button_to_PointLibrary:
                openPointLibrary();
                break;
            case R.id.Record_Now_GPS:
                fillFromGps();
        }
    }

    /**
     * Only a fresh GNSS fix is used. The name becomes GPS_ followed by the year, two-digit month
     * and day, an underscore, then two-digit hour, minute and second of the fix's local time. The
     * coordinates are shown to three decimals in display units, and the slope fields are left
     * unchanged.
     */
    private void fillFromGps() {
        if (GnssLocationInfo.getInstance().isFresh()) {
            GnssDataTime localtime = GnssLocationInfo.getInstance().getLocalTime();
            setTextViewText(R.id.editText_PointName, Formats.format(Locale.CHINESE, "GPS_%d%02d%02d_%02d%02d%02d", localtime.getYear(), localtime.getMonth(), localtime.getDay(), localtime.getHour(), localtime.getMinute(), localtime.getSecond()));
            setTextViewText(R.id.editText_x, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDx())));
            setTextViewText(R.id.editText_y, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDy())));
            setTextViewText(R.id.editText_h, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDh())));
        } else {
            showToastWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER, false);
        }
    }

    /**
     * An empty name stops the save with a toast. In edit mode the record fetched from the store at
     * Position is changed and not added again. The type is set to 3 either way, and slope
     * percentages are divided by 100, so 50 is stored as 0.5.
     */
    private void saveItem() {
        String name = getTextViewText(R.id.editText_PointName);
        if (name == null || name.isEmpty()) {
            showToastById(R.string.name_null_info_Please_try_again, false);
            return;
        }
        TriangleRecord item;
        if (editMode) {
            item  = TriangleStore.getInstance().get(position);
        } else {
            item = new TriangleRecord();
        }
        item.type = 3;
        item.name = name;
        item.datum.setDatumNorth(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_x)));
        item.datum.setDatumEast(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_y)));
        item.datum.setDatumHeight(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_h)));
        item.datum.setSlope(NumberUtils.parseDouble(getTextViewText(R.id.editText_grade_x)) / 100.0);
        item.datum.setVerticalSlope(NumberUtils.parseDouble(getTextViewText(R.id.editText_grade_y)) / 100.0);
        if (!editMode) {
            TriangleStore.getInstance().add(item);
        }
        finish();
    }

    /**
     * Request code 1 is the only one this screen uses, so onActivityResult has a single branch.
     */
    private void openPointLibrary() {
        Intent intent = new Intent();
        intent.putExtra("PointLibraryFlag", 1);
        intent.setClass(this, PointLibraryActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Fills only the coordinate fields from point_N, point_E and point_Z, each defaulting to 0
     * when missing; the name and slopes are not touched, and resultCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data == null) return;
            setTextViewText(R.id.editText_x, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
            setTextViewText(R.id.editText_y, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
            setTextViewText(R.id.editText_h, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0))));
        }
    }
}
