/*
 * Shows and edits the current project's details, using the same layout as project creation.
 * initViews fills the fields from ProjectManager and disables the name, creation time and et6,
 * leaving operator, instrument, remark and coordinate type editable. OK runs saveProjectInfo,
 * which writes those values back, saves the project file and may open the coordinate-system
 * editor, and then the screen closes.
 */
package com.bratania.project;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.v4.R;
import com.bratania.setting.coordsystem.EditCoordinateSystemActivity;

import java.util.List;

public class ProjectInfoActivity extends GeoBaseActivity{
    @BindView(R.id.textview_title)
    TextView tv_title;
    @BindView(R.id.spinner_CoordSystemType)
    GeoDropDownSpinner spinner_CoordSystemType;

    /**
     * Order matters: index 0 is et1, the name, through index 5, which is et6; initViews relies on
     * these indexes.
     */
    @BindViews({R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6})
    List<EditText> etList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_project);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        tv_title.setText(getString(R.string.title_project_details));

        spinner_CoordSystemType.addItem(getString(R.string.coordinate_sysytem_type_local), SystemType.SYSTEM_TYPE_LOCAL.getValue());//本地坐标系
        spinner_CoordSystemType.addItem(getString(R.string.coordinate_sysytem_type_rtcm1021_1027), SystemType.SYSTEM_TYPE_RTCM.getValue());//RTCM
        // Spinner ids are SystemType values, so the project's current type is preselected and can
        // be converted back with SystemType.fromValue.
        spinner_CoordSystemType.selectById(ProjectManager.getInstance().getCoordinateSystemType().getValue());

        etList.get(0).setText(ProjectManager.getInstance().getName());
        etList.get(0).setEnabled(false);
        etList.get(1).setText(ProjectManager.getInstance().getOperator());
        etList.get(2).setText(ProjectManager.getInstance().getInstrument());
        etList.get(3).setText(ProjectManager.getInstance().getRemark());
        etList.get(4).setText(ProjectManager.getInstance().getCreateDateTime());
        etList.get(4).setEnabled(false);
        etList.get(5).setText(NumberUtils.formatSpaceSize(null, null));
        etList.get(5).setEnabled(false);
    }

    /**
     * 点击“确定”
     */
    @OnClick
    void onBtnOkClick(){
        saveProjectInfo();
        finish();
    }

    @OnClick
    void onBtnBackClick(){
        finish();
    }

    private void saveProjectInfo() {
        // Captured before it is overwritten, so a switch of type can be detected below.
        SystemType oldType = ProjectManager.getInstance().getCoordinateSystemType();
        // Only these four values are written; the name and creation time are shown but not saved
        // from here.
        ProjectManager.getInstance().setCoordinateSystemType(SystemType.fromValue(spinner_CoordSystemType.getSelectedId()));
        ProjectManager.getInstance().setOperator(getTextViewText(R.id.et2));
        ProjectManager.getInstance().setInstrument(getTextViewText(R.id.et3));
        ProjectManager.getInstance().setRemark(getTextViewText(R.id.et4));
        ProjectManager.getInstance().saveProjectFile();

        // The editor opens only when the type changed to local from a non-local type and the
        // coordinate parameters are not encrypted. Otherwise saving just returns and onBtnOkClick
        // finishes.
        GeoBaseActivity activity = AppHelper.getActiveGeoActivity();
        //切换为本地坐标系且参数未加密时，打开坐标系编辑页面
        if ((oldType == SystemType.SYSTEM_TYPE_NETWORD_ZHD || ProjectManager.getInstance().getCoordinateSystemType() != SystemType.SYSTEM_TYPE_NETWORD_ZHD)
                && oldType != SystemType.SYSTEM_TYPE_LOCAL
                && ProjectManager.getInstance().getCoordinateSystemType() == SystemType.SYSTEM_TYPE_LOCAL
                && !ProjectManager.getInstance().isCoordinateSystemParEncrypt()) {
            Intent intent = new Intent();
            intent.setClass(activity, EditCoordinateSystemActivity.class);
            startActivity(intent);
        }
    }
}
