/*
 * Computes a new point from a start point, a distance and an azimuth, shows it in a dialog and, on
 * OK, stores it in the project point table before closing. The start point is typed in, copied
 * from the current GNSS fix, or picked from the point library under request code 1. calculate
 * stores the result in resultNorth, resultEast and resultHeight, which saveResult reads later when
 * the dialog's OK is pressed. Cancel leaves the screen open with the inputs intact.
 */
package com.bratania.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.format.SqlDatabase;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.record.PointRecord;

import java.util.Locale;

public class ToolsOnePointLineAngleCalculateActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Result coordinates in internal units, produced by parseDisplayValue; they are converted back
     * with toDisplayUnit only for the dialog text.
     */
    private double resultNorth = 0;
    private double resultEast = 0;
    private double resultHeight = 0;
    /**
     * Set in saveResult to the record handed to the point table.
     */
    private PointRecord pointRecord = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_onepoint_angle_line_calculate);
        bindButtons();
    }

    private void bindButtons() {
        Button btn = (Button) findViewById(R.id.btn_back);
        if (btn != null)
            btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.btn_OK);
        if (btn != null)
            btn.setOnClickListener(this);

        ImageButton imgBtn = (ImageButton) findViewById(R.id.btn_from_lib1);
        imgBtn.setOnClickListener(this);

        imgBtn = (ImageButton) findViewById(R.id.btn_from_gps);
        imgBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_OK:
                calculate();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_from_lib1:
                openPointLibrary();
                break;
            case R.id.btn_from_gps:
                fillPointFromGps();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the start point only when GnssLocationInfo reports a fresh fix. Values are shown in
     * display units with three decimals, which calculate parses back with parseDisplayValue.
     */
    private void fillPointFromGps() {
        if (GnssLocationInfo.getInstance().isFresh()) {
            String strN = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDx()));
            String strE = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDy()));
            String strH = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDh()));
            setTextViewText(R.id.editText_North1, strN);
            setTextViewText(R.id.editText_East1, strE);
            setTextViewText(R.id.editText_Height1, strH);
        } else {
            showToastWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER, false);
        }
    }

    private void calculate() {
        String n1 = getTextViewText(R.id.editText_North1);
        String e1 = getTextViewText(R.id.editText_East1);
        String h1 = getTextViewText(R.id.editText_Height1);
        String dist = getTextViewText(R.id.editText_L1);
        String azi = getTextViewText(R.id.editText_L2);

        // Checks run in a fixed order, so only the first missing input is reported; the height
        // field is not checked.
        if (n1.isEmpty() || e1.isEmpty()) {
            showToastById(R.string.toast_not_set_the_coordinate_points_a, false);
            return;
        }
        if (dist.isEmpty()) {
            showToastById(R.string.toast_input_length, false);
            return;
        }
        if (azi.isEmpty()) {
            showToastById(R.string.toast_input_offset_angle, false);
            return;
        }

        // The parsed angle is treated as degrees and measured from north toward east: north adds
        // dist*cos and east adds dist*sin. Example: start N 100, E 200, distance 10 and azimuth 90
        // give N 100.000, E 210.000; azimuth 0 gives N 110.000, E 200.000. The height is carried
        // over from the start point.
        double rd_azi = AngleConverter.parse(azi, 0) * Math.PI / 180.0;
        double rd_dist = NumberUtils.parseDisplayValue(dist);
        resultNorth = NumberUtils.parseDisplayValue(n1) + rd_dist * Math.cos(rd_azi);
        resultEast = NumberUtils.parseDisplayValue(e1) + rd_dist * Math.sin(rd_azi);
        resultHeight = NumberUtils.parseDisplayValue(h1);

        // The resource is used as a format string and receives north, east and height in that
        // order, in display units.
        String promat = getString(R.string.dialog_message_prompt_cal4pt);
        String message = Formats.format(Locale.CHINESE, promat,
                NumberUtils.toDisplayUnit(resultNorth), NumberUtils.toDisplayUnit(resultEast), NumberUtils.toDisplayUnit(resultHeight));
        showResultDialog(message);
    }

    private void showResultDialog(String strResult) {
        // OK runs saveResult, which closes the screen; Cancel only closes the dialog, so calculate
        // can be run again with the same inputs.
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.menu_icon_3_pressed)
                .setTitle(R.string.dialog_prompt)
                .setMessage(strResult)
                .setPositiveButton(R.string.button_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                saveResult();
                            }

                        })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Builds a PointRecord from the stored results with a fixed name and code, derives its
     * geodetic position through the current coordinate system, and hands it to
     * PointTable.buildInsertSql. The screen closes in both outcomes; a null result only adds a
     * failure toast first.
     */
    private void saveResult() {
        SqlDatabase db = ProjectDataManager.getInstance().getDatabase();
        this.pointRecord = new PointRecord();
        this.pointRecord.xyhPosition.setDx(resultNorth);
        this.pointRecord.xyhPosition.setDy(resultEast);
        this.pointRecord.xyhPosition.setDh(resultHeight);
        this.pointRecord.coordinateType = 0;
        this.pointRecord.pointType = 4;
        this.pointRecord.deleteFlag = false;
        this.pointRecord.name = "Cal_1PtDirectionDistance";
        this.pointRecord.code = "1PtDirectionDistance";
        this.pointRecord.codeMode = -1;
        KeyValueStore properties = new KeyValueStore();
        this.pointRecord.blhPosition = CoordSystemManager.getInstance().xyhToBlh(this.pointRecord.xyhPosition.getDx(), this.pointRecord.xyhPosition.getDy(), this.pointRecord.xyhPosition.getDh(), properties);

        String sql_insert = PointTable.buildInsertSql(db, this.pointRecord);
        if (sql_insert != null) {
            finish();
        } else {
            showToastWithGravity(R.string.toast_failed_save_to_library, Gravity.CENTER, false);
            finish();
        }
    }

    /**
     * Request code 1 is the only one onActivityResult fills fields for.
     */
    private void openPointLibrary() {
        Intent intent = new Intent();
        intent.putExtra("PointLibraryFlag", 1);
        intent.setClass(ToolsOnePointLineAngleCalculateActivity.this, PointLibraryActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 10 with data updates the start point; missing extras default to 0
        // before conversion to the display unit.
        if (data == null)
            return;
        if (resultCode == 10) {
            String itemA = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0)));
            String itemB = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0)));
            String itemC = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0)));
            if (requestCode == 1) {
                setTextViewText(R.id.editText_North1, itemA);
                setTextViewText(R.id.editText_East1, itemB);
                setTextViewText(R.id.editText_Height1, itemC);
            }
        }
    }
}
