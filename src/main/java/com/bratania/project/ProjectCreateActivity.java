/*
 * Creates a new project under a root directory and then steers the user into coordinate-system
 * setup. onCreate fixes rootPath from the launching intent, or else from ProjectManager's current
 * project path, and initViews fills in default field values and the coordinate-type choices. On
 * OK, validateProjectName checks the name against rootPath's entries and createProject hands the
 * fields to ProjectManager. The coordinate type then decides whether the activity closes, opens
 * the coordinate-system editor, or first asks through showApplyCurrentSystemDialog whether to keep
 * the current parameters. rootPath is the state shared by validation and creation.
 */
package com.bratania.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.data.DeviceConnector;
import com.bratania.project.data.SurveyPointManager;
import com.bratania.setting.coordsystem.EditCoordinateSystemActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProjectCreateActivity extends GeoBaseActivity{
    @BindView(R.id.btn_back)
    Button btn_Finish;
    @BindView(R.id.btn_Ok)
    Button btn_OK;
    @BindView(R.id.spinner_CoordSystemType)
    GeoDropDownSpinner spinner_CoordSystemType;

    /**
     * Directory that new projects are created in. After onCreate it ends with '/', so validation
     * lists the same folder that createProject later passes to ProjectManager.
     */
    private String rootPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An explicit "RootPath" extra takes precedence, and the current project path is used
        // without it. A missing trailing slash is added, so "a/b" becomes "a/b/".
        rootPath = getIntent().getStringExtra("RootPath");
        if (rootPath == null)
            rootPath = ProjectManager.getInstance().getProjectPath();
        if (!rootPath.endsWith("/"))
            rootPath = rootPath + "/";

        setContentView(R.layout.create_project);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * 初始化界面
     */
    public void initViews() {
        // The default project name is the current date as eight digits (year, month, day). et5
        // gets the full creation time, which createProject later reads back from the view.
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyyMMdd");
        setTextViewText(R.id.et1, dateFormat1.format(Calendar.getInstance().getTime()));
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        setTextViewText(R.id.et5, dateFormat2.format(Calendar.getInstance().getTime()));

        // Each entry carries its SystemType value as its id. This lets selectById preselect the
        // current project's type and lets createProject pass the chosen id straight to
        // ProjectManager.
        spinner_CoordSystemType.addItem(getString(R.string.coordinate_sysytem_type_local), SystemType.SYSTEM_TYPE_LOCAL.getValue());//本地坐标系
        spinner_CoordSystemType.addItem(getString(R.string.coordinate_sysytem_type_rtcm1021_1027), SystemType.SYSTEM_TYPE_RTCM.getValue());//RTCM
        spinner_CoordSystemType.selectById(ProjectManager.getInstance().getCoordinateSystemType().getValue());
        setTextViewText(R.id.et6, NumberUtils.formatSpaceSize(null, null));
    }

    @OnClick(R.id.btn_back)
    void onBtnBackClick(){
        finish();
    }

    /**
     * 点击“确定”
     */
    @OnClick(R.id.btn_Ok)
    void onBtnOkClick(){
        //输入校验
        if (!validateProjectName())
            return;

        // Captured before createProject runs, so the local-system branch below uses the encryption
        // state from before the new project existed.
        boolean isParEncrypted = ProjectManager.getInstance().isCoordinateSystemParEncrypt();

        //创建项目
        if (!createProject()) {
            showToastById(R.string.error_couldnotcreatedtheproject, false);
            return;
        }

        //新建项目后的操作
        DeviceConnector.getInstance().setLocalCheckPending(false);
        // The type used here is the one ProjectManager holds after creation. For RTCM and any type
        // without its own case, the screen just closes. For the network type nothing happens and
        // this screen stays open.
        switch (ProjectManager.getInstance().getCoordinateSystemType()) {
            case SYSTEM_TYPE_LOCAL://本地坐标系
            {
                //如果本地坐标系参数没有加密过，提示是否以当前参数应用
                if (!isParEncrypted && !CoordSystemManager.getInstance().getStrName().isEmpty()) {
                    showApplyCurrentSystemDialog();
                } else {
                    // Reached when the parameters were encrypted or no named coordinate system is
                    // loaded. The system and base correction are reset before the editor starts,
                    // and this screen finishes after starting it.
                    CoordSystemManager.getInstance().Initialize();
                    BaseChangeConfig.getInstance().resetCorrection();
                    //打开编辑页面
                    Intent intent = new Intent();
                    intent.setClass(this, EditCoordinateSystemActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            case SYSTEM_TYPE_RTCM://RTCM校正
            {
                finish();
                break;
            }
            case SYSTEM_TYPE_NETWORD_ZHD://网络rtk的参数文件
            {
                break;
            }
            default:
            {
                finish();
                break;
            }
        }
    }

    //是否需要应用当前坐标系统参数文件
    private void showApplyCurrentSystemDialog()
    {
        // When the current parameter file is a localization, a warning is appended on a new line
        // so the user sees it before choosing.
        boolean isLocalized = CoordSystemManager.getInstance().getFileStore().isLocalization();

        String message = getResources().getString(R.string.dialog_message_apply_current_system);
        if (isLocalized) {
            message += "\r\n";
            message += getResources().getString(R.string.dialog_message_warncordsysisalocalization);
        }

        new AlertDialog.Builder(this)
                .setIcon(R.drawable.menu_icon_3_pressed)
                .setTitle(R.string.dialog_prompt)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK keeps the loaded coordinate system and base-change correction by
                        // saving them as they are, then opens the editor.
                        CoordSystemManager.getInstance().save();
                        BaseChangeConfig.getInstance().save();

                        Intent intent = new Intent();
                        intent.setClass(ProjectCreateActivity.this, EditCoordinateSystemActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(R.string.button_cancel,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel resets both, as the no-dialog path in onBtnOkClick does. Either
                        // button finishes this activity, so the screen stays open until a choice
                        // is made.
                        CoordSystemManager.getInstance().Initialize();
                        BaseChangeConfig.getInstance().resetCorrection();
                        Intent intent = new Intent();
                        intent.setClass(ProjectCreateActivity.this, EditCoordinateSystemActivity.class);
                        startActivity(intent);
                        finish();
                    }

                })
                .show();
    }

    /**
     * 验证项目名称
     */
    private boolean validateProjectName() {
        // Each failing check shows its own toast and returns at once, so only the first problem is
        // reported.
        String strName = getTextViewText(R.id.et1);//项目名称

        //项目名中不能有'/'（linux中以'/'来分级目录）
        if (strName.contains("/")) {
            showToastById(R.string.toast_project_name_error, false);
            return false;
        }
        //项目名不能为空
        if (strName.equals("")) {
            showToastById(R.string.toast_project_name_null, false);
            return false;
        }
        //验证文件夹是否存在
        File dir = new File(rootPath);
        // listFiles returns null when rootPath is not a readable directory, and that case is
        // reported rather than treated as an empty folder.
        File[] files = dir.listFiles();// 返回一个文件对象数组
        if (files == null)
        {
            showToastById(R.string.toast_project_Path_null, false);
            return false;
        }
        boolean isexist = false;
        // Compares against every entry, files and folders alike, with case-sensitive equals. With
        // "Job1" present, "Job1" is rejected but "job1" passes.
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().equals(strName)) {
                isexist = true;
            }
        }
        if (isexist) {
            showToastById(R.string.toast_project_exist, false);
            return false;
        }
        return true;
    }

    /**
     * 创建新项目
     */
    private boolean createProject(){
        //项目名称
        String strName = getTextViewText(R.id.et1);
        //操作员
        String strOperatot = getTextViewText(R.id.et2);
        //仪器
        String strInstrument = getTextViewText(R.id.et3);
        //备注
        String strRemark = getTextViewText(R.id.et4);
        //创建时间
        String strCreateDateTime = getTextViewText(R.id.et5);

        // The root is set first so that ProjectManager creates the project under the folder
        // validateProjectName just checked.
        ProjectManager.getInstance().setProjectPath(rootPath);
        // A false result makes onBtnOkClick show its failure toast and stop.
        if (ProjectManager.getInstance().createProject(strName, spinner_CoordSystemType.getSelectedId(), strOperatot, strInstrument, strRemark, strCreateDateTime)) {
            // as after opening a project, the points in memory are those of the new one
            SurveyPointManager.getInstance().reloadPoints();
            showToastById(R.string.toast_project_already_create, false);
            return true;
        }
        return false;
    }

}
