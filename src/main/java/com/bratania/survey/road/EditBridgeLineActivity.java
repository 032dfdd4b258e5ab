/*
 * Creates or edits one bridge line record in PegRecordStore. Mileage and angle come either from
 * the user or, once both a start and an end point are set, from
 * RoadStakeoutActivity.CalculateMileageAndAngle, which also locks those fields. The points are
 * picked in EditLinePointActivity, which returns result 10 for request 1 (start) or request 2
 * (end). saveLine builds a PegRecord from the inputs, derives its node position from the mileage,
 * adds or replaces the record, and returns result 20 so the list screen refreshes.
 */
package com.bratania.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.survey.activity_road.RoadStakeoutActivity;
import com.bratania.survey.stakeout.EditLinePointActivity;

import java.util.Locale;

public class EditBridgeLineActivity extends GeoBaseActivity implements View.OnClickListener {

    // 是否是编辑模式
    private boolean editMode = false;
    // 起点和终点
    private boolean hasStartPoint = false;
    private boolean hasEndPoint = false;
    // 起点和终点坐标
    private String startLineName = "";
    private String endLineName = "";
    /**
     * Dx holds the northing, Dy the easting and Dh the height, matching the
     * point_N/point_E/point_Z extras used when picking points.
     */
    private xyhCoord startPoint = new xyhCoord();
    private xyhCoord endPoint = new xyhCoord();
    // 记录编辑的桥梁线库行号，-1是新增
    private int position = -1;

    /**
     * 是否计算出桩距和角度
     *    0, 未计算 1,  已计算
     */
    private int calcState= 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bridge_line);
        Intent intent = getIntent();
        editMode = intent.getBooleanExtra("EditMode", false);
        // Position is the record index sent by the list screen in edit mode; it stays -1 when
        // adding.
        position = intent.getIntExtra("Position", -1);

        // 编辑模式才显示详细信息
        if (editMode) {
            this.setTextViewText(R.id.header_title, getString(R.string.title_edit_bridge_line));
            PegRecord peg = PegRecordStore.getInstance().get(position);

            // flags 1 marks a record whose mileage and angle were calculated from two points. Only
            // then are the start/end names and coordinates restored, copied field by field into
            // this screen's own points.
            if(peg.flags == 1) {
                this.startLineName = peg.pegName;
                startPoint.setDx(peg.startCoord.getDx());
                startPoint.setDy(peg.startCoord.getDy());
                startPoint.setDh(peg.startCoord.getDh());

                this.endLineName = peg.designation;
                endPoint.setDx(peg.pegCoord.getDx());
                endPoint.setDy(peg.pegCoord.getDy());
                endPoint.setDh(peg.pegCoord.getDh());

                hasStartPoint = true;
                hasEndPoint = true;
                updateViews();
            }

            // These lines run after updateViews, so the stored mileage and azimuth replace the
            // freshly calculated values on screen.
            this.setTextViewText(R.id.editText_Mieagle, Formats.format(Locale.CHINESE, "%.3f", peg.mileage));
            this.setTextViewText(R.id.editText_Angle, AngleConverter.format(peg.azimuth, 0, 4));
            this.setTextViewText(R.id.editText_Describe, peg.note);
            this.setTextViewText(R.id.editText_Length, Formats.format(Locale.CHINESE, "%.3f", peg.height));
        }
        else {
            // Defaults for a new line: mileage 0, angle 90 and length 1000.
            this.setTextViewText(R.id.editText_Mieagle, "0");
            this.setTextViewText(R.id.editText_Angle, "90");
            this.setTextViewText(R.id.editText_Length, "1000");
        }

        this.setOnClickListenerById(R.id.button_getMileage, this);
        this.setOnClickListenerById(R.id.button_SettingA, this);
        this.setOnClickListenerById(R.id.button_SettingB, this);
        this.setOnClickListenerById(R.id.button_OK, this);
        this.setOnClickListenerById(R.id.button_Cancel, this);
        this.setOnClickListenerById(R.id.btn_back, this);
    }

    private void updateViews() {
        // 更新起点和终点的坐标坐标显示
        if (hasStartPoint && hasEndPoint) {
            // Single-element arrays act as output parameters for the calculation.
            double[] mileage = new double[1];
            double[] azimuth = new double[1];
            if ((RoadStakeoutActivity.getInstance().CalculateMileageAndAngle(startPoint.getDx(), startPoint.getDy(), endPoint.getDx(), endPoint.getDy(), mileage, azimuth))) {
                this.calcState = 1;
                this.setTextViewText(R.id.editText_Mieagle, Formats.format(Locale.CHINESE, "%.3f", mileage[0]));
                this.setTextViewText(R.id.editText_Angle, AngleConverter.format(azimuth[0], 0, 4));
            }
            else {
                this.calcState = 0;
                this.showToastById(R.string.toast_bridge_line_calculate_failed, false);
            }
            // 计算时，无论计算结果怎样都不允许修改里程和角度
            this.setEnabledById(R.id.editText_Mieagle, false);
            this.setEnabledById(R.id.editText_Angle, false);
            this.setEnabledById(R.id.button_getMileage,false);

        } else {
            this.setEnabledById(R.id.editText_Mieagle, true);
            this.setEnabledById(R.id.editText_Angle, true);
            this.setEnabledById(R.id.button_getMileage,true);
            // Clearing calcState whenever a point is missing makes saveLine keep the typed mileage
            // and angle and skip the point data.
            this.calcState = 0;
        }
        if (hasStartPoint) {
            // The button label resource is used as a format string that receives the start
            // northing and easting.
            this.setTextViewText(R.id.button_SettingA,
                    Formats.format(Locale.CHINESE, getString(R.string.string_edit_bridge_line_setting_a) + "", startPoint.getDx(),startPoint.getDy()));
        } else
            this.setTextViewText(R.id.button_SettingA, getString(R.string.string_edit_bridge_line_setting_a));

        if (hasEndPoint) {
            this.setTextViewText(R.id.button_SettingB,
                    Formats.format(Locale.CHINESE, getString(R.string.string_edit_bridge_line_setting_b) + "", endPoint.getDx(), endPoint.getDy()));
        } else
            this.setTextViewText(R.id.button_SettingB, getString(R.string.string_edit_bridge_line_setting_b));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker closed without data leaves both points unchanged.
        if (data == null) return;
        if (resultCode == 10) {
            if (requestCode == 1) {
                this.startLineName = data.getStringExtra("linename");
                // Missing coordinate extras default to 0.
                startPoint.setDx(data.getDoubleExtra("point_N", 0));
                startPoint.setDy(data.getDoubleExtra("point_E", 0));
                startPoint.setDh(data.getDoubleExtra("point_Z", 0));
                hasStartPoint = true;
                updateViews();
                return;
            }

            if (requestCode == 2) {
                this.endLineName = data.getStringExtra("linename");
                endPoint.setDx(data.getDoubleExtra("point_N", 0));
                endPoint.setDy(data.getDoubleExtra("point_E", 0));
                endPoint.setDh(data.getDoubleExtra("point_Z", 0));
                hasEndPoint = true;
                updateViews();
                return;
            }
            return;
        }
    }

    @Override
    public void onClick(View view) {

        if (R.id.button_OK == view.getId()) {
            saveLine();
        } else if (R.id.button_getMileage == view.getId()) {
            // Fills the mileage from the stakeout screen's current result; nothing changes when
            // there is none.
            tagStakeResult stakeresult = RoadStakeoutActivity.getInstance().getStakeResult();
            if (stakeresult != null)
                setTextViewText(R.id.editText_Mieagle, Formats.format(Locale.CHINESE, "%.3f", stakeresult.getMileage()));
        } else if (R.id.button_SettingA == view.getId()) {
            Intent intent = new Intent();
            intent.setClass(this, EditLinePointActivity.class);
            intent.putExtra("HeadTitle", this.getString(R.string.title_set_start_point));
            intent.putExtra("ExistFlag", this.hasStartPoint);
            // The current point is sent only when it exists, so the picker can show it for
            // editing.
            if (hasStartPoint) {
                intent.putExtra("LineName", startLineName);
                intent.putExtra("point_N", startPoint.getDx());
                intent.putExtra("point_E", startPoint.getDy());
                intent.putExtra("point_Z", startPoint.getDh());
            }
            startActivityForResult(intent, 1);
        } else if (R.id.button_SettingB == view.getId()) {
            Intent intent = new Intent();
            intent.setClass(this, EditLinePointActivity.class);
            intent.putExtra("HeadTitle", this.getString(R.string.title_set_start_point));
            intent.putExtra("ExistFlag", this.hasEndPoint);
            if (hasEndPoint) {
                intent.putExtra("LineName", endLineName);
                intent.putExtra("point_N", endPoint.getDx());
                intent.putExtra("point_E", endPoint.getDy());
                intent.putExtra("point_Z", endPoint.getDh());
            }
            startActivityForResult(intent, 2);
        } else if (R.id.button_Cancel == view.getId()) {
            finish();
        } else if (R.id.btn_back == view.getId()) {
            finish();
        }
    }

    /**
     * 保存当前输入的线元数据
     */
    private void saveLine() {
        // 起点和终点都已设置但未计算成功
        if (this.hasStartPoint && this.hasEndPoint && 1 != this.calcState) {
            this.showToastById(R.string.toast_bridge_line_calculate_failed, false);
            return;
        }

        // 读取用户录入的数据
        PegRecord peg = new PegRecord();
        // With calcState 1, a record reopened in edit mode restores its two points and locks
        // mileage and angle again.
        peg.flags = this.calcState;  //用flags值保存计算状态
        peg.mileage = NumberUtils.parseDouble( getTextViewText(R.id.editText_Mieagle));
        peg.azimuth = AngleConverter.parse(getTextViewText(R.id.editText_Angle), 0);
        if(this.calcState == 1) {
            peg.pegName = this.startLineName;
            peg.designation = this.endLineName;

            // The record keeps references to this screen's point objects rather than copies.
            peg.startCoord = this.startPoint;
            peg.pegCoord = this.endPoint;
        }

        // 根据里程计算节点
        tagStakeNode result = new tagStakeNode();
        // If no node exists at this mileage, the user is told it is out of range and nothing is
        // saved.
        if(! RoadStakeoutActivity.getInstance().GetNodeformMileage(peg.mileage, 0,90, result)) {
            showToastById(R.string.toast_mileage_out_of_range, false);
            return;
        }

        // The node's azimuth goes into offset and its north/east/height into endCoord, so every
        // saved record carries the alignment position of its mileage.
        peg.offset = result.getAzimuth();
        peg.endCoord.setDx(result.getNorth());
        peg.endCoord.setDy(result.getEast());
        peg.endCoord.setDh(result.getHeight());

        peg.note = getTextViewText(R.id.editText_Describe);
        // The Length input is stored in the record's height field, which the list screen shows as
        // its length column.
        peg.height = NumberUtils.parseDouble(getTextViewText(R.id.editText_Length));

        // Edit mode replaces the record at the index it was opened with; otherwise the record is
        // appended.
        if (editMode) {
            PegRecordStore.getInstance().replace(position, peg);
        } else {
            PegRecordStore.getInstance().add(peg);
        }

        // Result 20 is the code the list screen checks before redrawing.
        setResult(20, new Intent());
        finish();
    }
}
