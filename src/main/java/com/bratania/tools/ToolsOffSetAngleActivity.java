/*
 * Takes three plane points, each typed in, picked from the point library or copied from the
 * current GNSS position, and shows distances and an offset angle computed from them in a dialog.
 * Slot numbers 1 to 3 tie together the buttons, the request codes passed to the library and the
 * N/E/Z field groups, so fillPointFromGps and onActivityResult write into the same fields.
 * calculate reads only the N and E fields, passes them in slot order to
 * NumberUtils.pointToLineDistances and pointToLineAngle, and formats the outputs into one message.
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

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

public class ToolsOffSetAngleActivity extends GeoBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_offset_angle);
        bindButtons();
    }

    /**
     * Each lookup is null-checked, so a layout without one of these buttons simply leaves it
     * unbound.
     */
    private void bindButtons() {
        ImageButton btn;

        btn = (ImageButton) findViewById(R.id.btn_tab1_from_lib);
        if (btn != null)
            btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.btn_tab2_from_lib);
        if (btn != null)
            btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.btn_tab3_from_lib);
        if (btn != null)
            btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.btn_tab1_from_gps);
        if (btn != null)
            btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.btn_tab2_from_gps);
        if (btn != null)
            btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.btn_tab3_from_gps);
        if (btn != null)
            btn.setOnClickListener(this);

        Button button = (Button) findViewById(R.id.button_jisuan);
        if (button != null)
            button.setOnClickListener(this);

        button = (Button) findViewById(R.id.button_exit);
        if (button != null)
            button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Library and GPS buttons pass their slot number; for the library buttons that number also
        // becomes the request code seen in onActivityResult.
        switch (v.getId()) {
            case R.id.button_jisuan:
                calculate();
                break;

            case R.id.button_exit:
                this.finish();
                break;

            case R.id.btn_tab1_from_lib:
                openPointLibrary(1);
                break;

            case R.id.btn_tab2_from_lib:
                openPointLibrary(2);
                break;

            case R.id.btn_tab3_from_lib:
                openPointLibrary(3);
                break;

            case R.id.btn_tab1_from_gps:
                fillPointFromGps(1);
                break;

            case R.id.btn_tab2_from_gps:
                fillPointFromGps(2);
                break;

            case R.id.btn_tab3_from_gps:
                fillPointFromGps(3);
                break;

            default:
                break;
        }
    }

    /**
     * Copies the current N, E and H only when GnssLocationInfo reports a fresh fix, converting
     * each to the display unit with three decimals; otherwise it shows a not-connected toast. An
     * index outside 1 to 3 writes nothing.
     */
    private void fillPointFromGps(int index) {
        if (GnssLocationInfo.getInstance().isFresh()) {

            String itemA = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDx()));
            String itemB = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDy()));
            String itemC = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(GnssLocationInfo.getInstance().getXyhCoord().getDh()));

            if (index == 1) {
                setTextViewText(R.id.editText_N1, itemA);
                setTextViewText(R.id.editText_E1, itemB);
                setTextViewText(R.id.editText_Z1, itemC);
            } else if (index == 2) {
                setTextViewText(R.id.editText_N2, itemA);
                setTextViewText(R.id.editText_E2, itemB);
                setTextViewText(R.id.editText_Z2, itemC);
            } else if (index == 3) {
                setTextViewText(R.id.editText_N3, itemA);
                setTextViewText(R.id.editText_E3, itemB);
                setTextViewText(R.id.editText_Z3, itemC);
            }
        } else {
            showToastWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER, false);
        }
    }

    private void calculate() {
        // The texts are taken as shown and turned into numbers later by parseDouble, so the blank
        // check below is the only input check.
        String itemAx = getTextViewText(R.id.editText_N1);
        String itemBx = getTextViewText(R.id.editText_N2);
        String itemCx = getTextViewText(R.id.editText_N3);
        String itemAy = getTextViewText(R.id.editText_E1);
        String itemBy = getTextViewText(R.id.editText_E2);
        String itemCy = getTextViewText(R.id.editText_E3);

        // All six N and E fields must be filled; the Z fields are not needed for this calculation.
        if (itemAx.isEmpty() || itemAy.isEmpty() || itemBx.isEmpty() || itemBy.isEmpty() || itemCx.isEmpty() || itemCy.isEmpty()) {
            showToastById(R.string.toast_point_not_setting, false);
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.button_result);
        // A one-element array serves as the output slot for pointToLineAngle; DistanceResult is
        // likewise filled in place by pointToLineDistances.
        double[] resultOffSetAngle = new double[1];
        DistanceResult resultPoint = new DistanceResult();
        // Points go in as slot 1, slot 2 and slot 3, each as (N, E), and both calls use the same
        // order, so reordering the arguments changes the results.
        NumberUtils.pointToLineDistances(NumberUtils.parseDouble(itemAx), NumberUtils.parseDouble(itemAy), NumberUtils.parseDouble(itemBx), NumberUtils.parseDouble(itemBy),
                NumberUtils.parseDouble(itemCx), NumberUtils.parseDouble(itemCy), resultPoint);

        NumberUtils.pointToLineAngle(NumberUtils.parseDouble(itemAx), NumberUtils.parseDouble(itemAy), NumberUtils.parseDouble(itemBx), NumberUtils.parseDouble(itemBy),
                NumberUtils.parseDouble(itemCx), NumberUtils.parseDouble(itemCy), resultOffSetAngle);

        StringBuilder appendStringBuilder = new StringBuilder();
        // The five distances are converted with toDisplayUnit and printed with three decimals, one
        // per CRLF-separated line; the angle is printed with three decimals and no unit
        // conversion.
        appendStringBuilder.append(getResources().getString(R.string.textview_start_distance)).append(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(resultPoint.startDistance))).append("\r\n");
        appendStringBuilder.append(getResources().getString(R.string.textview_end_distance)).append(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(resultPoint.endDistance))).append("\r\n");
        appendStringBuilder.append(getResources().getString(R.string.textview_start_vertical_distance)).append(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(resultPoint.startVerticalDistance))).append("\r\n");
        appendStringBuilder.append(getResources().getString(R.string.textview_end_vertical_distance)).append(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(resultPoint.endVerticalDistance))).append("\r\n");
        appendStringBuilder.append(getResources().getString(R.string.textview_offset_distance)).append(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(resultPoint.offsetDistance))).append("\r\n");
        appendStringBuilder.append(getResources().getString(R.string.textview_offset_angle)).append(Formats.format(Locale.CHINESE, "%.3f", resultOffSetAngle[0]));

        dialog.setMessage(appendStringBuilder.toString());
        // OK only dismisses the dialog; nothing is stored.
        dialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * PointLibraryFlag 1 is passed in a bundle, and the slot number doubles as the request code so
     * the returned point lands in the matching fields.
     */
    private void openPointLibrary(int requesCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("PointLibraryFlag", 1);
        intent.putExtras(bundle);
        intent.setClass(ToolsOffSetAngleActivity.this, PointLibraryActivity.class);
        startActivityForResult(intent, requesCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that carry no data are ignored.
        if (data == null)
            return;
        // 10 is the result code this screen accepts from the point library, with the coordinates
        // in the extras point_N, point_E and point_Z.
        if (resultCode == 10) {
            // Missing coordinate extras default to 0 before conversion to the display unit.
            String itemA = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0)));
            String itemB = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0)));
            String itemC = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0)));

            // Only request codes 1 to 3 map to a field group; any other code leaves the fields
            // unchanged.
            if (requestCode == 1) {
                setTextViewText(R.id.editText_N1, itemA);
                setTextViewText(R.id.editText_E1, itemB);
                setTextViewText(R.id.editText_Z1, itemC);
            }

            if (requestCode == 2) {
                setTextViewText(R.id.editText_N2, itemA);
                setTextViewText(R.id.editText_E2, itemB);
                setTextViewText(R.id.editText_Z2, itemC);
            }

            if (requestCode == 3) {
                setTextViewText(R.id.editText_N3, itemA);
                setTextViewText(R.id.editText_E3, itemB);
                setTextViewText(R.id.editText_Z3, itemC);
            }
        }
    }
}
