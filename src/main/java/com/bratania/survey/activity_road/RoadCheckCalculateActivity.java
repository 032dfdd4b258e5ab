/*
 * Road calculator screen that works in both directions over the road held by RoadDataManager. In
 * mileage mode it turns a mileage and an offset into north, east and design height, first asking
 * which side of a broken chain is meant when the mileage occurs twice. In coordinate mode it turns
 * N, E and Z into mileage, offset, heights, widths and distances to the slope. The coordinates can
 * be filled from the point library or from a GNSS record, and both return through onActivityResult
 * with request 1 and result 10. A radio group switches between the two modes and their layouts.
 */
package com.bratania.survey.activity_road;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;

import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.base.SelectTemplateDialog;
import com.bratania.format.Formats;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.survey.record.LandformRecord;
import com.bratania.survey.record.PointRecorder;
import com.bratania.survey.record.RecordPointActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 计算器
 */
public class RoadCheckCalculateActivity extends GeoBaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        SelectTemplateDialog.OnSingleTemplateSelectListener {

    /**
     * Shared manager instance. onCreate sets its offset to 0 and runs calculate before initViews
     * reads the start and end mileage from it.
     */
    private RoadDataManager roadManager = null;// 道路数据管理器

    /**
     * These two constants are only compared against selectedMethod.
     */
    private final int methodMileage = 0;// 计算方法：由里程计算
    private final int methodCoordinate = 1;// 计算方法：由坐标计算
    /**
     * Starts at methodMileage to match initViews, which shows layout_method_0 and hides
     * layout_method_1.
     */
    private int selectedMethod = methodMileage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_calculate);
        roadManager = RoadDataManager.getInstance();
        roadManager.SetOffset(0);// 设置默认值
        roadManager.calculate();// 设置默认值
        initViews();
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_calculate).setOnClickListener(this);
        findViewById(R.id.btn_get_library).setOnClickListener(this);
        findViewById(R.id.btn_get_gps).setOnClickListener(this);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup_method);
        radioGroup.setOnCheckedChangeListener(this);

        // The range prompt uses display units and the configured mileage format. The mileage field
        // starts at the start mileage and the offset at 0.
        double mStart = NumberUtils.toDisplayUnit(roadManager.GetStartMileage());
        double mEnd = NumberUtils.toDisplayUnit(roadManager.getEndMileage());
        MileageType mt = SystemConfig.getInstance().getMileageType();
        setTextViewText(
                R.id.textView_MileagePrompt,
                Formats.format(
                        getString(R.string.prompt_now_stakeout_peg_range2),
                        mt.formatMileage(mStart), mt.formatMileage(mEnd)));
        setTextViewText(R.id.edit_mileage, String.valueOf(mStart));
        setTextViewText(R.id.edit_offset, String.valueOf(0));
        setVisibilityById(R.id.layout_method_0, View.VISIBLE);
        setVisibilityById(R.id.layout_method_1, View.GONE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // A missing result intent, such as after backing out, changes nothing.
        if (data == null) {
            return;
        }
        // Only result 10 for request 1 fills the three coordinate fields, each converted to
        // display units with three decimals. A missing extra shows as 0.000.
        if (resultCode == 10) {
            switch (requestCode) {
                case 1:// 获取当前点数据成功
                    String n = Formats.format(Locale.CHINESE, "%.3f",
                            NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0)));
                    String e = Formats.format(Locale.CHINESE, "%.3f",
                            NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0)));
                    String z = Formats.format(Locale.CHINESE, "%.3f",
                            NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0)));
                    setTextViewText(R.id.edit_north, n);
                    setTextViewText(R.id.edit_east, e);
                    setTextViewText(R.id.edit_height, z);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_calculate:
                onCalculateClick();
                break;
            // The library and GPS paths both use request 1, so either one fills the same
            // coordinate fields.
            case R.id.btn_get_library:// 从点库获取
                intent = new Intent();
                Bundle extras = new Bundle();
                extras.putInt("PointLibraryFlag", 1);
                intent.putExtras(extras);
                intent.setClass(this, PointLibraryActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_get_gps:// 从GPS获取
                // A GPS point needs a fresh location. Otherwise a toast is shown and nothing is
                // started.
                if (!GnssLocationInfo.getInstance().isFresh()) {
                    showToastWithGravity(R.string.toast_check_connection,
                            Gravity.CENTER, false);
                    break;
                }
                // Installs a LandformRecord as the current PointRecorder and resumes it before
                // RecordPointActivity starts with the "GetGpsPoint" flag.
                PointRecorder.setInstance(new LandformRecord());
                PointRecorder.getInstance().onResume();
                intent = new Intent();
                intent.putExtra("GetGpsPoint", true);
                intent.setClass(this, RecordPointActivity.class);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Keeps selectedMethod in step with the visible layout. Other ids leave both unchanged.
        switch (checkedId) {
            case R.id.radio_0:
                setVisibilityById(R.id.layout_method_0, View.VISIBLE);
                setVisibilityById(R.id.layout_method_1, View.GONE);
                selectedMethod = methodMileage;
                break;
            case R.id.radio_1:
                setVisibilityById(R.id.layout_method_0, View.GONE);
                setVisibilityById(R.id.layout_method_1, View.VISIBLE);
                selectedMethod = methodCoordinate;
                break;
            default:
                break;
        }
    }

    @Override
    public void onTemplateSelected(int requestCode, int which,
                                   ArrayList<String> selected) {
        // Choice 0 is the first listed option, the front mileage, and uses
        // setUseBrokenChainAfterMileage(false). Choice 1, the back mileage, uses true. Other
        // values do nothing, and requestCode is not checked.
        switch (which) {
            case 0:
                roadManager.setUseBrokenChainAfterMileage(false);
                calculateFromMileage();
                break;
            case 1:
                roadManager.setUseBrokenChainAfterMileage(true);
                calculateFromMileage();
                break;
        }

    }

    private void onCalculateClick() {
        if (selectedMethod == methodMileage) {// 里程、横距计算
            double mileage = NumberUtils
                    .parseDisplayValue(getTextViewText(R.id.edit_mileage));
            // Range check with a tolerance of 0.000001 on each end. With a start of 100, a mileage
            // of 99.9999995 passes because the gap of 0.0000005 is under the tolerance. An
            // out-of-range mileage clears the result and shows a toast.
            if (roadManager.GetStartMileage() - mileage > 0.000001
                    || mileage - roadManager.getEndMileage() > 0.000001) {// 超范围
                setTextViewText(R.id.textview_result, "");
                showToastWithGravity(
                        R.string.toast_not_within_range_please_try_again,
                        Gravity.CENTER, false);
                return;
            }
            // For a broken-chain mileage the calculation waits for onTemplateSelected. Any other
            // mileage is calculated at once as the front mileage.
            if (roadManager.isDoubleMileage(mileage)) {// 当前放样桩号为断链桩号
                ArrayList<String> selected = new ArrayList<String>();
                selected.add(getString(R.string.string_stake_mileage_front));
                selected.add(getString(R.string.string_stake_mileage_back));
                SelectTemplateDialog dialog = SelectTemplateDialog.newInstance(
                        AppHelper.getResString(R.string.title_stake_mileage_is_double),
                        selected, 2);
                dialog.setOnTemplateSelectListener(this);
                dialog.show(getSupportFragmentManager(), "Dialog");
            } else {
                roadManager.setUseBrokenChainAfterMileage(false);
                calculateFromMileage();
            }
        } else if (selectedMethod == methodCoordinate) {// 坐标反算
            String stN = getTextViewText(R.id.edit_north);
            String stE = getTextViewText(R.id.edit_east);
            String stZ = getTextViewText(R.id.edit_height);
            // Coordinates are parsed from display units. Empty or invalid fields give whatever
            // parseDisplayValue returns.
            double tempN = NumberUtils.parseDisplayValue(stN);
            double tempE = NumberUtils.parseDisplayValue(stE);
            double tempZ = NumberUtils.parseDisplayValue(stZ);
            tagStakeResult result = new tagStakeResult();
            // Results are shown only on SUCCEED. Any other error type clears the result text.
            if (eStakeErrorType.SUCCEED == roadManager.StakeCalculate(tempN,
                    tempE, tempZ, result)) {
                String beforeAfter = "";
                if (roadManager.isDoubleMileage(result.getMileage())) {// 断链
                    // At a broken-chain mileage the label follows getAfterMileage: true shows back
                    // and false shows front.
                    beforeAfter = Formats.format("(%s)", result.getAfterMileage() ? getString(R.string.string_stake_mileage_back) : getString(R.string.string_stake_mileage_front));
                }
                String strResult = Formats.format(Locale.CHINESE, "%s:%s%.3f\r\n", getString(R.string.string_display_bar_road_mileage), beforeAfter, result.getMileage());
                strResult += Formats.format(Locale.CHINESE, "%s:%.3f\r\n", getString(R.string.string_display_bar_road_offset), result.getOffset());
                // calculateDesignHeight fills this array. The sign of element 0 picks the in or
                // out label and the sign of element 1 picks the top or bottom label.
                double[] dis_2_slope = new double[2];
                double designHeight = roadManager.calculateDesignHeight(result.getMileage(), tempZ,
                        result.getOffset(), dis_2_slope);
                strResult += Formats.format(Locale.CHINESE, "%s:%.3f\r\n",
                        getString(R.string.string_display_bar_design_height),
                        designHeight);
                strResult += Formats.format(
                        Locale.CHINESE,
                        "%s:%.3f\r\n",
                        getString(R.string.string_display_bar_road_design_height),
                        roadManager.getVtcSectionDesignHeight(result
                                .getMileage()));
                // Design height minus the measured Z. A design height of 12.500 against a measured
                // 12.200 gives 0.300.
                strResult += Formats.format(Locale.CHINESE, "%s:%.3f\r\n",
                        getString(R.string.string_display_bar_height_diff),
                        designHeight - tempZ);
                // A left or right width is listed only when that side has at least one
                // cross-section entry.
                if (roadManager.getLeftCount() > 0) {
                    strResult += Formats.format(Locale.CHINESE, "%s(%s):%.3f\r\n",
                            getString(R.string.title_road_cross_section_width),
                            getString(R.string.title_road_cross_section_left),
                            roadManager.getLeftWidth(result
                                    .getMileage()));
                }
                if (roadManager.getRightCount() > 0) {
                    strResult += Formats.format(Locale.CHINESE, "%s(%s):%.3f\r\n",
                            getString(R.string.title_road_cross_section_width),
                            getString(R.string.title_road_cross_section_right),
                            roadManager.getRightWidth(result
                                    .getMileage()));
                }
                // The slope distances are shown only when both values are below 1e9.
                if (dis_2_slope[0] < 1e9
                        && dis_2_slope[1] < 1e9) {
                    strResult += Formats.format(Locale.CHINESE, "%s:(%s)%.3f\r\n",
                            getString(R.string.string_display_bar_to_slope_distance),
                            dis_2_slope[0] < 0 ? getString(R.string.string_display_bar_slope_in) : getString(R.string.string_display_bar_slope_out),
                            NumberUtils.toDisplayUnit(Math
                                    .abs(dis_2_slope[0])));
                    strResult += Formats.format(Locale.CHINESE, "%s:%.3f\r\n",
                            dis_2_slope[1] < 0 ? getString(R.string.string_display_bar_slope_top) : getString(R.string.string_display_bar_slope_bottom),
                            NumberUtils.toDisplayUnit(Math
                                    .abs(dis_2_slope[1])));
                }
                setTextViewText(R.id.textview_result, strResult);
            } else {
                setTextViewText(R.id.textview_result, "");
            }
        }
    }

    private void calculateFromMileage() {
        // Reads the mileage and offset again from the fields, so it uses the values present when
        // it runs, including after the broken-chain dialog.
        double mileage = NumberUtils
                .parseDisplayValue(getTextViewText(R.id.edit_mileage));
        double offset = NumberUtils
                .parseDisplayValue(getTextViewText(R.id.edit_offset));
        tagStakeNode node = new tagStakeNode();
        // Fills node with the plane position for this mileage and offset, passing a fixed 90.
        roadManager.GetNodeformMileage(mileage, offset, 90, node);
        double[] dis_2_slope = new double[2];
        // Passes 0 as the height here, while coordinate mode passes the measured Z. The node's
        // height is then replaced by the returned design height.
        double designHeight = roadManager.calculateDesignHeight(mileage, 0, offset,
                dis_2_slope);
        node.setHeight(designHeight);
        // The computed coordinates are written into the coordinate-mode fields, so switching to
        // coordinate mode starts from this point.
        setTextViewText(R.id.edit_north,
                Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(node.getNorth())));
        setTextViewText(R.id.edit_east,
                Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(node.getEast())));
        setTextViewText(R.id.edit_height,
                Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(node.getHeight())));

        String strResult = "";
        strResult += Formats.format(Locale.CHINESE, "%s:%3f\r\n", getString(R.string.project_file_export_define_north), NumberUtils.toDisplayUnit(node.getNorth()));
        strResult += Formats.format(Locale.CHINESE, "%s:%3f\r\n", getString(R.string.project_file_export_define_east), NumberUtils.toDisplayUnit(node.getEast()));
        strResult += Formats.format(Locale.CHINESE, "%s:%.3f\r\n", getString(R.string.string_display_bar_design_height), NumberUtils.toDisplayUnit(node.getHeight()));
        strResult += Formats.format(Locale.CHINESE, "%s:%.3f\r\n", getString(R.string.string_display_bar_road_design_height), NumberUtils.toDisplayUnit(roadManager.getVtcSectionDesignHeight(mileage)));
        // As in coordinate mode, a left or right width is listed only when that side has
        // cross-section entries.
        if (roadManager.getLeftCount() > 0) {
            strResult += Formats.format(Locale.CHINESE, "%s(%s):%.3f\r\n",
                    getString(R.string.title_road_cross_section_width),
                    getString(R.string.title_road_cross_section_left),
                    roadManager.getLeftWidth(mileage));
        }
        if (roadManager.getRightCount() > 0) {
            strResult += Formats.format(Locale.CHINESE, "%s(%s):%.3f\r\n",
                    getString(R.string.title_road_cross_section_width),
                    getString(R.string.title_road_cross_section_right),
                    roadManager.getRightWidth(mileage));
        }
        setTextViewText(R.id.textview_result, strResult);
    }
}
