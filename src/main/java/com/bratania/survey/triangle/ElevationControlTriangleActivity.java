/*
 * Edits a type 1 record, a triangle given by three points, each with north, east and height.
 * ElevationControlActivity launches it with EditMode and Position extras. In edit mode it loads
 * the stored record at Position, and on OK it writes all nine values back, adding a new record to
 * TriangleStore only in create mode. Each point can be filled on its own from the current GNSS fix
 * or from PointLibraryActivity. The point number 1 to 3 is the argument to fillFromGps and the
 * request code for the point library, which is how onActivityResult knows which group of fields to
 * fill.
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
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.format.Formats;
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

public class ElevationControlTriangleActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Set from the launching Intent; Position is the store index of the edited record and stays -1
     * when creating.
     */
    private boolean editMode = false;
    private int position = -1;
    /**
     * In edit mode each stored value goes through toDisplayUnit and String.valueOf, so it keeps
     * full precision, whereas values from GNSS or the point library are shown rounded to three
     * decimals.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elevation_control_triangle_create);
        Intent intent = getIntent();
        editMode = intent.getBooleanExtra("EditMode", false);
        position = intent.getIntExtra("Position", -1);
        bindButtons();
        if (editMode) {
            TriangleRecord item = TriangleStore.getInstance().get(position);
            setTextViewText(R.id.editText_PointName, item.name);
            setTextViewText(R.id.editText_x, String.valueOf(NumberUtils.toDisplayUnit(item.triangleItem.getPt1North())));
            setTextViewText(R.id.editText_y, String.valueOf(NumberUtils.toDisplayUnit(item.triangleItem.getPt1East())));
            setTextViewText(R.id.editText_h, String.valueOf(NumberUtils.toDisplayUnit(item.triangleItem.getPt1Height())));
            setTextViewText(R.id.editText_x2, String.valueOf(NumberUtils.toDisplayUnit(item.triangleItem.getPt2North())));
            setTextViewText(R.id.editText_y2, String.valueOf(NumberUtils.toDisplayUnit(item.triangleItem.getPt2East())));
            setTextViewText(R.id.editText_h2, String.valueOf(NumberUtils.toDisplayUnit(item.triangleItem.getPt2Height())));
            setTextViewText(R.id.editText_x3, String.valueOf(NumberUtils.toDisplayUnit(item.triangleItem.getPt3North())));
            setTextViewText(R.id.editText_y3, String.valueOf(NumberUtils.toDisplayUnit(item.triangleItem.getPt3East())));
            setTextViewText(R.id.editText_h3, String.valueOf(NumberUtils.toDisplayUnit(item.triangleItem.getPt3Height())));
        }
    }

    /**
     * Eight buttons are wired: cancel, OK, and a point-library and a GPS button for each of the
     * three points; onClick turns each of the last six into a point number.
     */
    private void bindButtons() {
        ((Button)findViewById(R.id.button_Cannel)).setOnClickListener(this);
        ((Button)findViewById(R.id.button_OK)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.button_to_PointLibrary_one)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.button_to_PointLibrary_two)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.button_to_PointLibrary_three)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.Record_Now_GPS_one)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.Record_Now_GPS_two)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.Record_Now_GPS_three)).setOnClickListener(this);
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
            case R.id.button_to_PointLibrary_one:
                openPointLibrary(1);
                break;
            case R.id.button_to_PointLibrary_two:
                openPointLibrary(2);
                break;
            case R.id.button_to_PointLibrary_three:
                openPointLibrary(3);
                break;
            case R.id.Record_Now_GPS_one:
                fillFromGps(1);
                break;
            case R.id.Record_Now_GPS_two:
                fillFromGps(2);
                break;
            case R.id.Record_Now_GPS_three:
                fillFromGps(3);
                break;
        }
    }

    /**
     * Fills the fields of point 1, 2 or 3 from the same current fix, so pressing two GPS buttons
     * without moving gives both points identical coordinates. A stale fix leaves every field
     * unchanged and shows a centered toast, and a number other than 1 to 3 changes nothing.
     */
    private void fillFromGps(int type) {
        if (GnssLocationInfo.getInstance().isFresh()) {
            switch (type) {
                // Point 1 uses the field ids without a suffix; points 2 and 3 use the ids ending
                // in 2 and 3.
                case 1:
                    setTextViewText(R.id.editText_x, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDx())));
                    setTextViewText(R.id.editText_y, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDy())));
                    setTextViewText(R.id.editText_h, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDh())));
                    break;
                case 2:
                    setTextViewText(R.id.editText_x2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDx())));
                    setTextViewText(R.id.editText_y2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDy())));
                    setTextViewText(R.id.editText_h2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDh())));
                    break;
                case 3:
                    setTextViewText(R.id.editText_x3, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDx())));
                    setTextViewText(R.id.editText_y3, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDy())));
                    setTextViewText(R.id.editText_h3, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDh())));
                    break;
            }
        } else {
            showToastWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER, false);
        }
    }

    /**
     * An empty name stops the save with a toast before anything is written. The type is forced to
     * 1, so saving in edit mode keeps the record a triangle.
     */
    private void saveItem() {
        String name = getTextViewText(R.id.editText_PointName);
        if (name == null || name.isEmpty()) {
            showToastById(R.string.name_null_info_Please_try_again, false);
            return;
        }
        TriangleRecord item;
        // In edit mode the record fetched at Position is changed directly and not added again; in
        // create mode a new record is added after all its fields are set.
        if (editMode) {
            item  = TriangleStore.getInstance().get(position);
        } else {
            item = new TriangleRecord();
        }
        item.type = 1;
        item.name = name;
        // The nine fields map in order to pt1, pt2 and pt3 north, east and height. The x fields go
        // to north and the y fields to east, matching how onCreate filled them.
        item.triangleItem.setPt1North(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_x)));
        item.triangleItem.setPt1East(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_y)));
        item.triangleItem.setPt1Height(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_h)));
        item.triangleItem.setPt2North(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_x2)));
        item.triangleItem.setPt2East(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_y2)));
        item.triangleItem.setPt2Height(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_h2)));
        item.triangleItem.setPt3North(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_x3)));
        item.triangleItem.setPt3East(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_y3)));
        item.triangleItem.setPt3Height(NumberUtils.parseDisplayValue(getTextViewText(R.id.editText_h3))); 
        if (!editMode) {
            TriangleStore.getInstance().add(item);
        }
        finish();
    }

    /**
     * The point number 1 to 3 doubles as the request code, so the chosen library point returns to
     * the same group of fields it was requested for.
     */
    private void openPointLibrary(int pointIndex) {
        Intent intent = new Intent();
        intent.putExtra("PointLibraryFlag", 1);
        intent.setClass(this, PointLibraryActivity.class);
        startActivityForResult(intent, pointIndex);
    }

    /**
     * Maps the request code to a point: 1 fills x, y and h, 2 fills x2, y2 and h2, and 3 fills x3,
     * y3 and h3. Missing extras default to 0, a null Intent leaves the fields unchanged, and
     * resultCode is not checked. For example, a library point with point_N 100.5 picked from the
     * second button sets editText_x2 to toDisplayUnit(100.5) with three decimals.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data == null) return;
            setTextViewText(R.id.editText_x, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
            setTextViewText(R.id.editText_y, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
            setTextViewText(R.id.editText_h, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0))));
        } else if (requestCode == 2) {
            if (data == null) return;
            setTextViewText(R.id.editText_x2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
            setTextViewText(R.id.editText_y2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
            setTextViewText(R.id.editText_h2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0))));
        } else if (requestCode == 3) {
            if (data == null) return;
            setTextViewText(R.id.editText_x3, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
            setTextViewText(R.id.editText_y3, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
            setTextViewText(R.id.editText_h3, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0))));
        }
    }
}
