/*
 * Calculates tower points from one tower point passed in Intent extras. It shows the point's
 * values, lets the user edit height, length and width and choose four- or eight-point mode.
 * ElectricTower.computeTowerPoints produces the points, which are listed through
 * CommonListActivity's row callbacks. OK writes length, width and the tower to ElectricLibrary and
 * returns result 1. Distances are shown in display units and converted back with fromDisplayUnit
 * before any calculation or storage. The calculation field is shared state: it stays null until a
 * calculation succeeds, and the row count and the save path both depend on it.
 */
package com.bratania.survey.electric;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratania.base.NumberUtils;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.format.Formats;
import com.bratania.cube.export.FeatureInfo;
import com.bratania.cube.v4.R;

import java.util.ArrayList;
import java.util.Locale;

public class TowerCalculateActivity extends CommonListActivity implements
        View.OnClickListener {

    /**
     * Null when nothing has been calculated or the last calculation failed; in that case the list
     * is empty and OK does nothing.
     */
    private ElectricTower calculation = null;
    /**
     * Taken from the extras; missing coordinates default to 0.0 and a missing name or code is
     * null.
     */
    private FeatureInfo towerPoint = new FeatureInfo();
    /**
     * Not editable on screen; passed unchanged to every calculation.
     */
    private double towerAngle = 0;// 铁塔测量旋转角

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 列表头布局和界面布局
        itemLayoutId = R.layout.tower_list_head;
        layoutId = R.layout.activity_tower_calculate;

        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        Button btnBack = (Button) findViewById(R.id.button_back);
        if (btnBack != null)
            btnBack.setOnClickListener(this);

        Button btnCal = (Button) findViewById(R.id.btn_Calculate);
        if (btnCal != null)
            btnCal.setOnClickListener(this);

        Button btnOk = (Button) findViewById(R.id.button_OK);
        if (btnOk != null)
            btnOk.setOnClickListener(this);

        findViewById(R.id.button_help).setOnClickListener(this);

        // 取参数
        towerPoint.name = getIntent().getStringExtra("PointName");
        towerPoint.code = getIntent().getStringExtra("PointCode");
        towerPoint.position.north = getIntent()
                .getDoubleExtra("PointCoordN", 0.0);
        towerPoint.position.east = getIntent().getDoubleExtra("PointCoordE", 0.0);
        towerPoint.position.height = getIntent().getDoubleExtra("PointCoordH",
                0.0);

        // Length and width only seed the fields; calculate and saveResult read the fields back.
        double towerLength = getIntent().getDoubleExtra("TowerLength", 0.0);
        double towerWidth = getIntent().getDoubleExtra("TowerWidth", 0.0);
        towerAngle = getIntent().getDoubleExtra("TowerAngle", 0.0);

        // Mode id 0 is four-point and 1 is eight-point; a missing extra selects four-point.
        setupEightModeSpinner(getIntent().getIntExtra("EightMode", 0));


        // 填充界面数据显示
        setTextViewText(R.id.editText_name, towerPoint.name);
        setTextViewText(R.id.editText_Code, towerPoint.code);
        setTextViewText(
                R.id.editText_North,
                Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(towerPoint.position.north)));
        setTextViewText(
                R.id.editText_East,
                Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(towerPoint.position.east)));
        setTextViewText(
                R.id.editText_Height,
                Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(towerPoint.position.height)));
        setTextViewText(
                R.id.editText_Lenght,
                Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(towerLength)));
        setTextViewText(
                R.id.editText_Width,
                Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(towerWidth)));

    }

    private void setupEightModeSpinner(int mode) {
        GeoDropDownSpinner gds = (GeoDropDownSpinner) findViewById(R.id.Spinner_EightMode);
        // These ids are what calculate tests: id 1 means eight-point mode.
        gds.addItem(getString(R.string.activity_tower_caculate_mode_four), 0);
        gds.addItem(getString(R.string.activity_tower_caculate_mode_eight), 1);
        gds.selectById(mode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_OK:
                saveResult();
                break;
            case R.id.btn_Calculate:
                calculate();
                break;
            case R.id.button_back:
                finish();
                break;
            case R.id.button_help:
                Intent intent = new Intent(this, TowerCalculateHelpActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The number typed in a field, 0.0 when the field is empty or not a number.
     */
    private double getTextViewDoubleValue(int id) {
        return NumberUtils.parseDouble(getTextViewText(id).trim(), 0.0);
    }

    private void saveResult() {
        // With no successful calculation, OK neither saves nor closes.
        if (calculation == null)
            return;

        // Length and width are read from the fields again, so edits made after Calculate are
        // stored here even though the tower was computed from the earlier values.
        ElectricLibrary.getInstance().setTowerLength(NumberUtils.fromDisplayUnit(getTextViewDoubleValue(R.id.editText_Lenght)));
        ElectricLibrary.getInstance().setTowerWidth(NumberUtils.fromDisplayUnit(getTextViewDoubleValue(R.id.editText_Width)));
        ElectricLibrary.getInstance().saveTower(calculation);
        ElectricLibrary.getInstance().save();
        // Result code 1 signals the caller that a tower was saved; it is set only after save().
        setResult(1);

        finish();
    }

    private void calculate() {

        // 取界面参数计算
        GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.Spinner_EightMode);
        int nMultiple = spinner.getSelectedId();

        // A new ElectricTower is built on every press, so earlier results never mix with the new
        // ones.
        calculation = new ElectricTower();
        // Height comes from the edited field, not from the height in the extras. A return of 0 is
        // success: the list refreshes. Any other value clears the calculation, so OK saves
        // nothing.
        if (0 == calculation.computeTowerPoints(
                towerPoint,
                NumberUtils.fromDisplayUnit(getTextViewDoubleValue(R.id.editText_Height)),
                NumberUtils.fromDisplayUnit(getTextViewDoubleValue(R.id.editText_Lenght)),
                NumberUtils.fromDisplayUnit(getTextViewDoubleValue(R.id.editText_Width)),
                towerAngle,
                (nMultiple == 1),
                false)) {
            refreshAdapter();
        } else {
            calculation = null;
        }
    }

    /**
     * The column order must match getRowData: name, north, east, height, then the point code in
     * the mileage column.
     */
    @Override
    protected ArrayList<TextView> findTextViews(View row) {
        ArrayList<TextView> views = new ArrayList<TextView>();
        views.add((TextView) row.findViewById(R.id.textView_Name));
        views.add((TextView) row.findViewById(R.id.textView_North));
        views.add((TextView) row.findViewById(R.id.textView_East));
        views.add((TextView) row.findViewById(R.id.textView_Height));
        views.add((TextView) row.findViewById(R.id.textView_Mileage));
        return views;
    }

    @Override
    protected int getRowCount() {
        // Zero rows until a calculation succeeds.
        return (calculation == null) ? 0 : calculation.getPointCount();
    }

    @Override
    protected ArrayList<String> getRowData(int nRow) {
        ArrayList<String> data = new ArrayList<String>();
        // Out-of-range rows or no calculation give an empty list instead of throwing.
        if (calculation == null || nRow < 0 || nRow >= calculation.getPointCount())
            return data;
        FeatureInfo p = calculation.getPoint(nRow);
        data.add(p.name);
        data.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(p.position.north)));
        data.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(p.position.east)));
        data.add(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(p.position.height)));
        data.add(p.code);
        return data;
    }

    @Override
    protected void deleteRow(int position) {

    }

    @Override
    protected void deleteAllRows() {

    }
}
