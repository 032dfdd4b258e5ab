/*
 * Builds the grid menus for six top-level sections and turns a tap on a grid cell into a screen
 * launch, a dialog or a direct action. buildMenu picks one of six builders. Each builder records
 * its section in currentMenuType and wraps a list of ConfigHolder entries (icon, numeric MenuType
 * value, label) in a GridMenuAdapter stored in menuAdapter. When onThrottledAction receives a tap,
 * it looks up the position in that same adapter, converts the stored value back with
 * MenuType.fromValue, and uses currentMenuType to choose the create…Intent method that handles it.
 * That method either returns an Intent, which onThrottledAction starts with the cell title
 * attached, or acts by itself and returns null. Taps are resolved by position against the last
 * built adapter, so buildMenu must run for the visible section first, and entries or icons that
 * depend on state change only when the menu is rebuilt.
 */
package com.bratania.cube;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.webkit.MimeTypeMap;

import com.bratania.DeviceModels;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.InputCoordinateActivity;
import com.bratania.base.SelectTemplateDialog;
import com.bratania.base.custom.GridMenuAdapter;
import com.bratania.calibration.fragment.CalibrationActivity;
import com.bratania.calibration.fragment.EBubbleCalibrationActivity;
import com.bratania.cube.export.PointExporter;
import com.bratania.cube.v4.R;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.config.SystemConfig;
import com.bratania.device.DataLinkSelectDialog;
import com.bratania.device.DeviceType;
import com.bratania.device.activity.DeviceConnectActivity;
import com.bratania.device.activity.ExtAtennaTypeActivity;
import com.bratania.device.activity.GpsStateActivity;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.LevelType;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.demo.DeviceListener;
import com.bratania.device.rtk_setting.DaraLink_BlueTooth_Activity;
import com.bratania.device.rtk_setting.DataLinkStateSetActivity;
import com.bratania.device.rtk_setting.DataLink_Set_Activity;
import com.bratania.device.rtk_setting.DeviceInformationActivity;
import com.bratania.device.rtk_setting.InstrumentRegisterSetActivity;
import com.bratania.device.rtk_setting.RemoteBackSettingActivity;
import com.bratania.device.rtk_setting.SokkiaBaseActivity;
import com.bratania.device.rtk_setting.SokkiaRoverActivity;
import com.bratania.device.rtk_setting.South_DataLink_Set_Activity;
import com.bratania.device.rtk_setting.WiFiModeSettingActivity;
import com.bratania.device.rtk_setting.WorkPatternSetActivity;
import com.bratania.ftpserver.FTPManagerActivity;
import com.bratania.importExport.kml.KmlExporter;
import com.bratania.project.ProjectCodeActivity;
import com.bratania.project.ProjectDataFileManageActivity;
import com.bratania.project.ProjectImportRasterImageActivity;
import com.bratania.project.ProjectImportRtkFileActivity;
import com.bratania.project.ProjectInfoActivity;
import com.bratania.project.ProjectManageActivity;
import com.bratania.project.ProjectManager;
import com.bratania.project.SystemType;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.ProjectDataViewActivity;
import com.bratania.project.dataexport.TransectDataExportActivity;
import com.bratania.project.dataexport.mcProjectFileExportActivity;
import com.bratania.project.dataimport.mcProjectDataImportActivity;
import com.bratania.setting.SettingLayersConfigActivity;
import com.bratania.setting.SettingRecordConfigActivity;
import com.bratania.setting.SettingShowConfigActivity;
import com.bratania.setting.SettingSystemConfigActivity;
import com.bratania.setting.SurveyAreaSettingActivity;
import com.bratania.setting.coordsystem.EditCoordinateSystemActivity;
import com.bratania.setting.correct.CorrectParameterCalculateActivity;
import com.bratania.setting.correct.TransformParameterActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.activity_road.RoadLibraryActivity;
import com.bratania.survey.activity_road.RoadStakeoutActivity;
import com.bratania.survey.curve.CurveStakeoutListActivity;
import com.bratania.survey.curve.CurveStakeoutManager;
import com.bratania.survey.electric.TowerStakeoutLibraryActivity;
import com.bratania.survey.leicadisto.DistoManager;
import com.bratania.survey.stakeout.StakeNodeBuilder;
import com.bratania.survey.stakeout.StakeoutController;
import com.bratania.survey.stakeout.StakeoutLineLibraryActivity;
import com.bratania.survey.stakeout.StakeoutManager;
import com.bratania.survey.triangle.ElevationControlActivity;
import com.bratania.survey.triangle.TriangleStakeoutManager;
import com.bratania.tools.ToolsAreaCalculateActivity;
import com.bratania.tools.ToolsInputManageActivity;
import com.bratania.tools.ToolsSurveyCalculateActivity;
import com.bratania.tools.ToolsTransformCoordinateActivity;
import com.bratania.tools.radio.RadioStationSettingActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the adapter and section of the most recently built menu, and the builders always replace
 * the two together. The activity used for every intent, dialog and toast here is the activity
 * field inherited from ClickThrottle.
 */
public class MainMenuController extends ClickThrottle {
    /**
     * Adapter of the last built menu. It is null before the first build, after buildMenu receives
     * a value that is not one of the six sections, or when the adapter constructor throws. While
     * it is null, onThrottledAction ignores every tap.
     */
    GridMenuAdapter menuAdapter = null;
    /**
     * Section the current adapter was built for. Each builder sets it before creating the adapter,
     * and buildMenu's default case leaves it untouched, so whenever menuAdapter is non-null this
     * names the section that adapter belongs to.
     */
    private MenuType currentMenuType = null;

    /**
     * The hosting activity is passed to ClickThrottle; nothing else is set up here.
     */
    MainMenuController(GeoBaseActivity context) {
        super(context);
    }

    /**
     * Clears the previous adapter first, so a failed or unsupported build never leaves an old grid
     * for taps to be decoded against. Only the six top-level sections build anything. Any other
     * MenuType, such as an item value like MENU_TYPE_PROJECT_MANAGE, falls to default and returns
     * null. The returned object is the one kept in menuAdapter, so the caller shows exactly the
     * adapter that taps are checked against.
     */
    public GridMenuAdapter buildMenu(MenuType event) {
        menuAdapter = null;
        switch (event) {
            case MENU_TYPE_PROJECT:
                buildProjectMenu();
                break;
            case MENU_TYPE_DEVICE:
                buildDeviceMenu();
                break;
            case MENU_TYPE_SURVEY:
                buildSurveyMenu();
                break;
            case MENU_TYPE_SETTING:
                buildSettingMenu();
                break;
            case MENU_TYPE_ADJUST:
                buildAdjustMenu();
                break;
            case MENU_TYPE_TOOLS:
                buildToolsMenu();
                break;
            default:
                menuAdapter = null;
                break;
        }
        return menuAdapter;
    }

    /**
     * Builds the project section. The order of the entries is the order of grid positions. Import,
     * raster import, code library and FTP need authorisation level 4 or higher, FTP also needs
     * AppHelper.gpsEnabled, and transect export appears only when AppHelper.isDefaultLanguage() is
     * true.
     */
    private void buildProjectMenu() {
        currentMenuType = MenuType.MENU_TYPE_PROJECT;

        // A fresh list is made on every build, so entries never carry over from an earlier menu.
        ArrayList<ConfigHolder> configHolders = new ArrayList<>();
        ConfigHolder configHolder;
        configHolders.clear();

        // 工程管理
        configHolder = new ConfigHolder();
        // This entry must stay first. onThrottledAction lets position 0 of the project section
        // through without an open project, and any other entry moved into slot 0 would gain that
        // exemption.
        configHolder.iconId = R.drawable.project_manage_bratania;
        // menuType holds the MenuType value of the entry. onThrottledAction reads it back through
        // getItemType and MenuType.fromValue, so it must be a value fromValue accepts.
        configHolder.menuType = MenuType.MENU_TYPE_PROJECT_MANAGE.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_project_manage);
        configHolders.add(configHolder);
        // 工程数据查看
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.project_view_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_PROJECT_DATA_VIEW.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_project_data_view);
        configHolders.add(configHolder);
        // 工程数据文件管理
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.datafile_manage_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_PROJECT_FILE.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_project_file);
        configHolders.add(configHolder);
        // Below level 4 these two entries are left out, and every later entry moves two positions
        // to the left. Only slot 0 is tested by position anywhere, so nothing else depends on
        // where these entries land.
        if (AppHelper.isAuthLevelAtLeast(4)) {
            // 工程数据导入
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.data_import_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_PROJECT_IMPORT.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_project_import);
            configHolders.add(configHolder);
            // 工程栅格图像导入
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.raster_input_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_PROJECT_IMPORT_RASTER.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_project_import_raster);
            configHolders.add(configHolder);
        }
        // 导入离线数据
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.rtkfile_input_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_PROJECT_IMPORTRTKBACKUP.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_project_input);
        configHolders.add(configHolder);
        // 傻瓜式导出
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.project_export_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_PROJECT_EXPORT.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_project_export);
        configHolders.add(configHolder);
        // 断面导出
        if (AppHelper.isDefaultLanguage()) {
            // Added only for the default language. When it is absent, project properties and the
            // entries after it move up one position.
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.x_export_transect;
            configHolder.menuType = MenuType.MENU_TYPE_PROJECT_TRANSECT_EXPORT.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_project_transect_export);
            configHolders.add(configHolder);
        }
        // 工程属性
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.project_attr_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_PROJECT_INFO.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_project_info);
        configHolders.add(configHolder);
        // The code library, and the FTP entry inside it, are the last entries of the project menu,
        // so leaving them out does not shift any earlier cell.
        if (AppHelper.isAuthLevelAtLeast(4)) {
            // 编码库
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.x_code_library;
            configHolder.menuType = MenuType.MENU_TYPE_PROJECT_CODE.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_project_feature_code);
            configHolders.add(configHolder);

            // FTP传输
            if (AppHelper.gpsEnabled) {
                // FTP needs both level 4 and AppHelper.gpsEnabled. If either is false, the menu
                // ends at the code library or at project properties.
                configHolder = new ConfigHolder();
                configHolder.iconId = R.drawable.wifitransfer;
                configHolder.menuType = MenuType.MENU_TYPE_PROJECT_FTPSERVER.getValue();
                configHolder.label = AppHelper.getResString(R.string.main_menu_ftp);
                configHolders.add(configHolder);
            }
        }

        // If the adapter cannot be built, menuAdapter stays null and onThrottledAction
        // ignores every tap.
        try {
            menuAdapter = new GridMenuAdapter(activity, configHolders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the device section from the receiver type GpsConfig reports at build time. The
     * if/else chain is tested in order and the first matching predicate wins, so a type that
     * satisfied two predicates would get only the earlier branch's entries. GPS state is always
     * the first cell, and every branch, including the final fallback, adds the connection entry,
     * so a connection can be opened whatever type is configured.
     */
    private void buildDeviceMenu() {
        // Read once per build. If the configured receiver type changes later, the grid keeps the
        // old entries until buildMenu runs again.
        DeviceType rtkType = GpsConfig.getInstance().getRtkType();
        currentMenuType = MenuType.MENU_TYPE_DEVICE;

        ArrayList<ConfigHolder> configHolders = new ArrayList<>();
        ConfigHolder configHolder;
        configHolders.clear();

        // GPS状态
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.gps_state_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_DEVICE_GPS_STATE.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_device_gps_state);
        configHolders.add(configHolder);
        if (rtkType.isSokkia()) {
            // 设置基准站
            configHolder = new ConfigHolder();
            // The two role icons come from the receiver's working mode at build time, and the role
            // in force gets the "used" icon. The icon does not follow later mode changes; it
            // changes only when the menu is rebuilt.
            boolean isBaseMode = ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Base;
            configHolder.iconId = isBaseMode ? R.drawable.x_used_base_mode : R.drawable.x_base_mode;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE_SOKKIA.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_working_mode_base);
            configHolders.add(configHolder);
            // 设置流动站
            configHolder = new ConfigHolder();
            boolean isMoveMode = ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover;
            configHolder.iconId = isMoveMode ? R.drawable.x_used_move_mode : R.drawable.x_move_mode;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER_SOKKIA.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_working_mode_rover);
            configHolders.add(configHolder);
            // 建立连接
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.com_set_bratania;
            // On this branch the connection entry comes third, after the base and rover role
            // entries, unlike the other branches where it follows the first link entry.
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_COMMUNICATION.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_communication);
            configHolders.add(configHolder);
        } else if (rtkType.isSouthOrS9()) {
            // 数据链设置
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.datalink_set_bratania;
            // Uses the shared datalink-setting value. createDeviceIntent sends it to the
            // South-style settings screen because isSouthOrS9() holds for this receiver.
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_DATALINK_SETTING.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_datalink_setting);
            configHolders.add(configHolder);
            // 建立连接
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.com_set_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_COMMUNICATION.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_communication);
            configHolders.add(configHolder);
            // 工作模式
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.work_mode_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_WORKING_MODE.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_working_mode);
            configHolders.add(configHolder);
            // 设备信息
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.x_device_info;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_INFO.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_information);
            configHolders.add(configHolder);
        } else if (rtkType.isBrataniaS5()) {
            // 差分数据链
            configHolder = new ConfigHolder();
            // The link-state entry is opened through createDeviceIntent, which chooses the screen
            // from the configured data-link type, or shows only a toast in static working mode.
            configHolder.iconId = R.drawable.datalink_state_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_DATALINK.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_datalink);
            configHolders.add(configHolder);
            // 建立连接
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.com_set_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_COMMUNICATION.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_communication);
            configHolders.add(configHolder);
            // 数据链设置
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.datalink_set_bratania;
            // MENU_TYPE_DEVICE_DATALINK_SETTING_M5 is added only in this branch.
            // createDeviceIntent handles it by storing the receiver's data link in
            // GpsConfigManager and starting the link-selection screen, and it returns no intent.
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_DATALINK_SETTING_M5.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_datalink_setting);
            configHolders.add(configHolder);
            // 设备信息
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.device_info_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_INFO.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_information);
            configHolders.add(configHolder);
            // WiFi设置
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.wifi_mode_set_bratania;
            // The WiFi and remote-upload entries appear only on this branch, so their screens can
            // be reached only when the receiver type is isBrataniaS5.
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_WIFI_SETTING.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_wifi_setting);
            configHolders.add(configHolder);
            // 远程回传
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.remote_upload_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_REMOTER_UPLOAD.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_remote_upload);
            configHolders.add(configHolder);
        } else if (rtkType.isGenericOrS800()) {
            // 差分数据链
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.datalink_state_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_DATALINK.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_datalink);
            configHolders.add(configHolder);
            // 建立连接
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.com_set_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_COMMUNICATION.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_communication);
            configHolders.add(configHolder);
            // 工作模式
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.work_mode_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_WORKING_MODE.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_working_mode);
            configHolders.add(configHolder);
            // 数据链设置
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.datalink_set_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_DATALINK_SETTING.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_datalink_setting);
            configHolders.add(configHolder);
            // 设备信息
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.device_info_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_INFO.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_information);
            configHolders.add(configHolder);
            // 重置RTK接收机
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.rtkreset_bratania;
            // The reset entry does not open a screen. createDeviceIntent shows a confirmation
            // dialog, and the reset command is sent only after confirmation.
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_RESET.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_reset);
            configHolders.add(configHolder);
            // 设备注册
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.device_register_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_REGISTER.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_register);
            configHolders.add(configHolder);
            // The rangefinder entry is exempt from the connection check. createDeviceIntent
            // returns null for it, so onThrottledAction starts the setup directly, and only at
            // authorisation level 4 or higher. Below that level the cell is still listed, but a
            // tap does nothing.
            if (AppHelper.useNewApi) {
                // 设置测距仪 (不区分等级)
                configHolder = new ConfigHolder();
                configHolder.iconId = R.drawable.device_leica_bratania;
                configHolder.menuType = MenuType.MENU_TYPE_DISTO_SETUP.getValue();
                configHolder.label = AppHelper.getResString(R.string.main_menu_device_diastimeter);
                configHolders.add(configHolder);
            }
        } else if (rtkType.isInternalGps()) {
            // 差分数据链
            configHolder = new ConfigHolder();
            // Internal GPS gets just GPS state, link state and connection, three cells in all,
            // with a different icon for the link entry than other branches.
            configHolder.iconId = R.drawable.datalink_set_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_DATALINK.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_datalink);
            configHolders.add(configHolder);
            // 建立连接
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.com_set_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_COMMUNICATION.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_communication);
            configHolders.add(configHolder);
        } else if (rtkType.isFoifA30()) {
            // 数据链设置
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.x_datalink_set;
            // Shares the datalink-setting value with other branches, but createDeviceIntent sends
            // isFoifA30 receivers to the same screen as isSouthOrS9 ones.
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_DATALINK_SETTING.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_datalink_setting);
            configHolders.add(configHolder);
            // 已设置完成或未连接
            boolean isConnected = DeviceListener.ResultCode.SUCCESS == DeviceConnector.getInstance().getConnectState();
            configHolder = new ConfigHolder();
            configHolder.iconId = isConnected ? R.drawable.x_com_setted : R.drawable.x_com_set;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_COMMUNICATION.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_communication);
            configHolders.add(configHolder);
            // 工作模式
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.x_work_mode;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_WORKING_MODE.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_working_mode);
            configHolders.add(configHolder);
            // 设备信息
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.x_device_info;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_INFO.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_information);
            configHolders.add(configHolder);
            // 注册设置
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.x_device_register;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_REGISTER.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_register);
            configHolders.add(configHolder);
        } else if (rtkType.isSC2000() || rtkType.isGenericNmea()) {
            // 建立连接
            configHolder = new ConfigHolder();
            // This branch serves two receiver types. Both get connection and antenna-model
            // entries, but only SC2000 may get the rangefinder below.
            configHolder.iconId = R.drawable.com_set_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_COMMUNICATION.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_communication);
            configHolders.add(configHolder);
            // 碎部测量模型
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.x_extantennatype;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_EXTANTENNATYPE.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_extantennatype);
            configHolders.add(configHolder);
            // A generic NMEA receiver never gets the rangefinder here. An SC2000 gets it only when
            // AppHelper.useNewApi is set, giving four cells with GPS state.
            if (rtkType.isSC2000() && AppHelper.useNewApi) {
                // 设置测距仪 (不区分等级)
                configHolder = new ConfigHolder();
                configHolder.iconId = R.drawable.device_leica_bratania;
                configHolder.menuType = MenuType.MENU_TYPE_DISTO_SETUP.getValue();
                configHolder.label = AppHelper.getResString(R.string.main_menu_device_diastimeter);
                configHolders.add(configHolder);
            }
        }
        else if (rtkType.isUBlox()) {
            // 差分数据链
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.datalink_state_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_DATALINK.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_datalink);
            configHolders.add(configHolder);
            // 建立连接
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.com_set_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_COMMUNICATION.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_communication);
            configHolders.add(configHolder);
            // 工作模式
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.work_mode_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_WORKING_MODE.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_working_mode);
            configHolders.add(configHolder);
            // 数据链设置
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.datalink_set_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_DATALINK_SETTING.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_datalink_setting);
            configHolders.add(configHolder);
            // 设备信息
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.device_info_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_INFO.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_information);
            configHolders.add(configHolder);
            // 碎部测量模型，仅UT10/UT30设备可用
            if (Build.DEVICE.equalsIgnoreCase("UT10") || Build.DEVICE.equalsIgnoreCase("UT30")) {
                // Build.DEVICE is compared without regard to case, so "ut10" or "Ut30" also
                // qualify. On any other device this branch has six cells, or seven with the
                // rangefinder.
                configHolder = new ConfigHolder();
                configHolder.iconId = R.drawable.x_extantennatype;
                configHolder.menuType = MenuType.MENU_TYPE_DEVICE_EXTANTENNATYPE.getValue();
                configHolder.label = AppHelper.getResString(R.string.main_menu_device_extantennatype);
                configHolders.add(configHolder);
            }
            if (AppHelper.useNewApi) {
                // 设置测距仪 (不区分等级)
                configHolder = new ConfigHolder();
                configHolder.iconId = R.drawable.device_leica_bratania;
                configHolder.menuType = MenuType.MENU_TYPE_DISTO_SETUP.getValue();
                configHolder.label = AppHelper.getResString(R.string.main_menu_device_diastimeter);
                configHolders.add(configHolder);
            }
        } else {
            // 建立连接
            configHolder = new ConfigHolder();
            // Any receiver type not matched above gets only GPS state and connection, two cells in
            // all.
            configHolder.iconId = R.drawable.com_set_bratania;
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_COMMUNICATION.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_communication);
            configHolders.add(configHolder);
        }

        try {
            menuAdapter = new GridMenuAdapter(activity, configHolders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the survey section. Point survey, point stakeout and line stakeout are always
     * present, and elevation control and geology stakeout are added at authorisation level 4 or
     * higher. ScanAndGo also needs AppHelper.debugLogging, and the KML preview is left out when
     * DeviceModels.isS40() is true. createSurveyIntent later either opens the survey screen in a
     * work mode or first opens a library to choose a source.
     */
    private void buildSurveyMenu() {
        currentMenuType = MenuType.MENU_TYPE_SURVEY;

        ArrayList<ConfigHolder> configHolders = new ArrayList<>();
        ConfigHolder configHolder;
        configHolders.clear();

        // 地形测量
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.point_measure_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_SURVEY_POINT_SURVEY.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_survey_point_survey);
        configHolders.add(configHolder);
        // 点位放样
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.point_stakeout_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_SURVEY_POINT_STATEOUT.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_survey_point_stakeout);
        configHolders.add(configHolder);
        // 线位放样
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.line_stakeout_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_SURVEY_LINE_STATEOUT.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_survey_line_stakeout);
        configHolders.add(configHolder);
        if (AppHelper.isAuthLevelAtLeast(4)) {
            // 高程控制
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.x_hight_control;
            configHolder.menuType = MenuType.MENU_TYPE_SURVEY_ELEVATION_STATEOUT.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_survey_elevation_stakeout);
            configHolders.add(configHolder);
        }
        // 物探放线
        if (AppHelper.isAuthLevelAtLeast(4)) {
            // Geology stakeout has its own level check, separate from the elevation entry's, but
            // both use level 4, so the two always appear or vanish together.
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.x_geophysical_fany;
            configHolder.menuType = MenuType.MENU_TYPE_SURVEY_GEOLOGY_STATEOUT.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_survey_geology_stakeout);
            configHolders.add(configHolder);
        }

        if (AppHelper.isAuthLevelAtLeast(4) && AppHelper.debugLogging) {
            // ScanAndGo
            configHolder = new ConfigHolder();
            // ScanAndGo needs level 4 and AppHelper.debugLogging at the same time; with either
            // missing, the preview entry, if present, moves up one cell.
            configHolder.iconId = R.drawable.surveymode_scanandgo;
            configHolder.menuType = MenuType.MENU_TYPE_SURVEY_SCANANDGO.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_survey_scanandgo);
            configHolders.add(configHolder);
        }

        // 预览在谷歌地球中的选区
        if (AppHelper.isAuthLevelAtLeast(4) && !DeviceModels.isS40()) {
            // The preview entry does not open a screen of its own. createSurveyIntent calls
            // openInGoogleEarth, which exports the open project to a KML file and hands it to a
            // viewer app.
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.x_viewingoogleearth;
            configHolder.menuType = MenuType.MENU_TYPE_SURVEY_VIEWINGOOGLEEARTH.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_project_viewingoogleearth);
            configHolders.add(configHolder);
        }

        try {
            menuAdapter = new GridMenuAdapter(activity, configHolders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the settings section from six fixed entries, plus an admin entry at authorisation
     * level 4 or higher. The admin entry comes last, so adding it never shifts the other cells.
     */
    private void buildSettingMenu() {
        currentMenuType = MenuType.MENU_TYPE_SETTING;

        ArrayList<ConfigHolder> configHolders = new ArrayList<>();
        ConfigHolder configHolder;
        configHolders.clear();

        // 坐标系统
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.cor_set_bratania;
        // When tapped, the coordinate-system entry first resets project modules, then either opens
        // the editor or shows the locked-parameters prompt.
        configHolder.menuType = MenuType.MENU_TYPE_SETTING_COORD_SYSTEM.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_setting_coord_system);
        configHolders.add(configHolder);
        // 记录参数设置
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.record_set_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_SETTING_RECORD.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_setting_record);
        configHolders.add(configHolder);
        // 显示设置
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.display_set_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_SETTING_DISPLAY.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_setting_display);
        configHolders.add(configHolder);
        // 系统设置
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.sys_set_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_SETTING_SYSTEM.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_setting_system);
        configHolders.add(configHolder);
        // 测区范围设置
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.surveyrange_set_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_SETTING_SURVEY_RCET.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_setting_survey_rect);
        configHolders.add(configHolder);
        // 图层设置
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.layer_setting_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_SETTING_LAYERS.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_setting_layers);
        configHolders.add(configHolder);

        // 管理员
        if (AppHelper.isAuthLevelAtLeast(4)) {
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.config_admin;
            configHolder.menuType = MenuType.MENU_TYPE_SETTING_ADMIN.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_setting_admin);
            configHolders.add(configHolder);
        }

        try {
            menuAdapter = new GridMenuAdapter(activity, configHolders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the calibration section from three fixed entries in a fixed order: parameter
     * conversion, station correction and sensor calibration. Nothing here depends on the receiver;
     * the connection and level-sensor checks happen in createAdjustIntent when the sensor entry is
     * tapped.
     */
    private void buildAdjustMenu() {
        currentMenuType = MenuType.MENU_TYPE_ADJUST;

        ArrayList<ConfigHolder> configHolders = new ArrayList<>();
        ConfigHolder configHolder;
        configHolders.clear();

        // 参数转换
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.param_trans_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_ADJUST_CONVERT.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_adjust_convert);
        configHolders.add(configHolder);

        // 测站校正
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.test_station_verify_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_ADJUST_STATION.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_adjust_station);
        configHolders.add(configHolder);

        // 传感器校正
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.adjust_sensor_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_ADJUST_SENSOR.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_adjust_sensor);
        configHolders.add(configHolder);

        try {
            menuAdapter = new GridMenuAdapter(activity, configHolders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tools section. The CAD entity list needs authorisation level 4 or higher, the
     * radio-station entry appears only when DeviceModels.isModelP9OrF58G() is true, and the
     * version entry always comes last.
     */
    private void buildToolsMenu() {
        currentMenuType = MenuType.MENU_TYPE_TOOLS;

        ArrayList<ConfigHolder> configHolders = new ArrayList<>();
        ConfigHolder configHolder;
        configHolders.clear();

        // 输入点库
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.data_input_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_TOOLS_INPUT_POINT_LIBRARY.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_tools_input_point_library);
        configHolders.add(configHolder);
        // 图形对象列表
        if (AppHelper.isAuthLevelAtLeast(4)) {
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.cad_entity_list;
            configHolder.menuType = MenuType.MENU_TYPE_TOOLS_CAD_ENTITYLIST.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_tools_cad_entitylist);
            configHolders.add(configHolder);
        }
        // 坐标转换
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.cor_transform_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_TOOLS_COORD_CONVERSION.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_tools_coord_conversion);
        configHolders.add(configHolder);
        // 角度转换
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.angle_transform_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_TOOLS_ANGLE_CONVERSION.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_tools_angle_conversion);
        configHolders.add(configHolder);
        // 面积计算
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.area_calculation_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_TOOLS_AREA.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_tools_area);
        configHolders.add(configHolder);
        // 测量计算
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.survey_calculate_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_TOOLS_SURVEY_CALCULATE.getValue();
        configHolder.label = AppHelper.getResString(R.string.string_tools_survey_calculate);
        configHolders.add(configHolder);
        // 电台设置
        if (DeviceModels.isModelP9OrF58G()) {
            configHolder = new ConfigHolder();
            configHolder.iconId = R.drawable.default_radio_bratania;
            // This entry carries a device-section value. Because it is listed in the tools menu,
            // currentMenuType is TOOLS when it is tapped, so createToolsIntent, which has a case
            // for this value, handles it.
            configHolder.menuType = MenuType.MENU_TYPE_DEVICE_RADIO_STATION_SETTING.getValue();
            configHolder.label = AppHelper.getResString(R.string.main_menu_device_radio_station_setting);
            configHolders.add(configHolder);
        }
        // 计算器
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.tools_calculator_bratania;
        // The calculator may resolve to an external app or to nothing at all. createToolsIntent
        // shows a toast and returns null when no calculator can be found.
        configHolder.menuType = MenuType.MENU_TYPE_TOOLS_CALCULATOR.getValue();
        configHolder.label = AppHelper.getResString(R.string.string_tools_calculator);
        configHolders.add(configHolder);
        // 程序版本
        configHolder = new ConfigHolder();
        configHolder.iconId = R.drawable.project_version_bratania;
        configHolder.menuType = MenuType.MENU_TYPE_PROJECT_VERSION.getValue();
        configHolder.label = AppHelper.getResString(R.string.main_menu_project_version);
        configHolders.add(configHolder);

        try {
            menuAdapter = new GridMenuAdapter(activity, configHolders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a tap at a grid position into an action for the section in currentMenuType. Three
     * guards run in order: a missing activity or adapter, a position outside the adapter, then the
     * open-project check. Only when all three pass is the cell's stored value decoded and given to
     * the factory for that section.
     */
    @Override
    public void onThrottledAction(int position, boolean docked) {
        if (activity == null || menuAdapter == null) {
            return;
        }

        // Range check against the current adapter. With 8 cells, positions 0 to 7 pass, and -1 or
        // 8 are dropped with no message.
        if (position < 0 || position >= menuAdapter.getCount()) {
            return;
        }
        // 打开工程管理界面时工程未加载成功，当前没有工程
        if (currentMenuType == MenuType.MENU_TYPE_PROJECT && position == 0) {
            // 允许操作
        } else {
            // 检测工程是否已加载成功
            if (!checkProjectLoaded()) {
                // Every tap except the first cell of the project section stops here, with a toast,
                // while no project is open. This keeps project management reachable when no
                // project is loaded.
                return;
            }
        }

        // The cell's stored int is mapped back through MenuType.fromValue; tapping the third cell
        // of the project menu, for example, gives MENU_TYPE_PROJECT_FILE. Dispatch then goes by
        // currentMenuType, not by the item value, so each value is read by the factory of the
        // section it was listed in.
        Intent intent = null;
        // 传递一个参数，传递事件过去
        MenuType event = MenuType.fromValue(menuAdapter.getItemType(position));
        switch (currentMenuType) {
            case MENU_TYPE_PROJECT:
                intent = createProjectIntent(event);
                break;
            case MENU_TYPE_DEVICE:
                intent = createDeviceIntent(event);
                // 有些设备需要直接在业务中启动
                if (intent == null) {
                    // A null intent from the device factory can mean a toast was shown, a dialog
                    // or screen was already started, or the rangefinder was tapped. Only the
                    // rangefinder gets more handling here, and in every case the method returns
                    // without reaching startActivity.
                    switch (event) {
                        case MENU_TYPE_DISTO_SETUP:
                            // The level check is made at tap time, not when the menu is built, so
                            // lower levels see the cell but nothing happens on tap.
                            if (AppHelper.isAuthLevelAtLeast(4)) {
                                DistoManager.getInstance().startSetupActivity();
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case MENU_TYPE_SURVEY:
                intent = createSurveyIntent(event);
                break;
            case MENU_TYPE_SETTING:
                intent = createSettingIntent(event);
                break;
            case MENU_TYPE_ADJUST:
                intent = createAdjustIntent(event);
                break;
            case MENU_TYPE_TOOLS:
                intent = createToolsIntent(event);
                break;
        }
        // Other factories can also return null after acting themselves, for example by showing a
        // dialog or toast, and nothing more happens then.
        if (intent != null) {
            try {
                // The target screen receives the cell's label under the "Name" extra. Any
                // exception from startActivity, such as an ActivityNotFoundException, is
                // swallowed, so a failed launch leaves the user on the menu with no message.
                intent.putExtra("Name", menuAdapter.getItemTitle(position));
                activity.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    // 工程菜单
    // ////////////////////////////////////////////////////////////////////////////////////////

    private Intent createProjectIntent(MenuType event) {
        // Maps each project item to its screen. Every case only builds an explicit Intent, so no
        // project state changes here. Values not listed, including values from other sections,
        // return null.
        Intent intent = null;
        switch (event) {
            // 工程管理
            case MENU_TYPE_PROJECT_MANAGE:
                intent = new Intent(activity, ProjectManageActivity.class);
                break;
            //工程数据查看
            case MENU_TYPE_PROJECT_DATA_VIEW:
                intent = new Intent(activity, ProjectDataViewActivity.class);
                break;
            //工程数据管理
            case MENU_TYPE_PROJECT_FILE:
                intent = new Intent(activity, ProjectDataFileManageActivity.class);
                break;
            //导入离线数据
            case MENU_TYPE_PROJECT_IMPORTRTKBACKUP:
                intent = new Intent(activity, ProjectImportRtkFileActivity.class);
                break;
            //工程数据导入
            case MENU_TYPE_PROJECT_IMPORT:
                intent = new Intent(activity, mcProjectDataImportActivity.class);
                break;
            // 工程栅格图像导入
            case MENU_TYPE_PROJECT_IMPORT_RASTER:
                intent = new Intent(activity, ProjectImportRasterImageActivity.class);
                break;
            // 简单导出
            case MENU_TYPE_PROJECT_EXPORT:
                intent = new Intent(activity, mcProjectFileExportActivity.class);
                break;
            // 断面数据导出
            case MENU_TYPE_PROJECT_TRANSECT_EXPORT:
                intent = new Intent(activity, TransectDataExportActivity.class);
                break;
            //工程属性
            case MENU_TYPE_PROJECT_INFO:
                intent = new Intent(activity, ProjectInfoActivity.class);
                break;
            // 编码库
            case MENU_TYPE_PROJECT_CODE:
                intent = new Intent(activity, ProjectCodeActivity.class);
                break;
            // FTP传输
            case MENU_TYPE_PROJECT_FTPSERVER:
                intent = new Intent(activity, FTPManagerActivity.class);
                break;
        }
        return intent;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    // 联机菜单
    // ////////////////////////////////////////////////////////////////////////////////////////

    private Intent createDeviceIntent(MenuType event) {
        // Connection and rangefinder events are allowed without a connected receiver. Every other
        // event needs a successful connection state, and checkDeviceConnected shows a toast when
        // it fails.
        Intent intent = null;
        // 需要接收机连接成功才能使用以下的功能菜单
         if (event == MenuType.MENU_TYPE_DEVICE_COMMUNICATION
                 || event == MenuType.MENU_TYPE_DISTO_SETUP
                 || checkDeviceConnected()) {
             // Events that reach this switch either passed the connection check or are one of the
             // two exempt ones. When checkDeviceConnected fails, the method returns null after its
             // toast. The rangefinder value has no case, so it always returns null and is handled
             // by onThrottledAction.
             switch (event) {
                // GPS状态
                case MENU_TYPE_DEVICE_GPS_STATE:
                    intent = new Intent(activity, GpsStateActivity.class);
                    break;
                //差分数据链状态
                case MENU_TYPE_DEVICE_DATALINK:
                    //静态不允许设置数据链
                    if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Static) {
                        // In static working mode no data-link screen opens. The toast is shown and
                        // the break leaves intent null.
                        showToast(R.string.toast_static_not_allowed_to_set_datalink);
                        break;
                    }
                    // The screen depends on the configured link type. Network, UHF,
                    // ExtendSerialPort and DUAL share the state screen, ExtendSource opens the
                    // Bluetooth-style screen, and any other type shows only a toast and returns
                    // null.
                    NetworkKind networkKind = ReceiverProtocol.getInstance().settings.dataLink.type;
                    switch (networkKind) {
                        case Network:
                        case UHF:
                        case ExtendSerialPort:
                        case DUAL:
                            intent = new Intent(activity, DataLinkStateSetActivity.class);
                            break;
                        case ExtendSource:
                            intent = new Intent(activity, DaraLink_BlueTooth_Activity.class);
                            break;
                        default:
                            showToast(R.string.toast_communication_not_datalink);
                            break;
                    }
                    break;
                // 建立连接
                case MENU_TYPE_DEVICE_COMMUNICATION:
                    intent = new Intent(activity, DeviceConnectActivity.class);
                    break;
                //工作模式
                case MENU_TYPE_DEVICE_WORKING_MODE:
                    intent = new Intent(activity, WorkPatternSetActivity.class);
                    break;
                //数据链设置
                case MENU_TYPE_DEVICE_DATALINK_SETTING:
                    //静态不允许设置数据链
                    if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Static) {
                        // The same static-mode rule as the link-state item: with the receiver in
                        // ReceiverRole.Static, neither settings screen opens.
                        showToast(R.string.toast_static_not_allowed_to_set_datalink);
                        break;
                    }
                    // isSouthOrS9 and isFoifA30 receivers use the South-style data-link screen.
                    // Every other type that lists this item, such as isGenericOrS800 or isUBlox,
                    // gets the common screen.
                    if (GpsConfig.getInstance().getRtkType().isSouthOrS9()
                            || GpsConfig.getInstance().getRtkType().isFoifA30()) {
                        intent = new Intent(activity, South_DataLink_Set_Activity.class);
                    } else {
                        intent = new Intent(activity, DataLink_Set_Activity.class);
                    }
                    break;
                //数据链设置
                case MENU_TYPE_DEVICE_DATALINK_SETTING_M5:
                    // Wraps the receiver's current data link in a new DeviceConfig and stores it
                    // as GpsConfigManager's data link before the selection screen starts. No
                    // intent is returned; startDataLinkSelect starts the screen itself.
                    DeviceConfig config = new DeviceConfig(ReceiverProtocol.getInstance().settings.dataLink);
                    GpsConfigManager.getInstance().getSettings().dataLink = config;
                    startDataLinkSelect();
                    break;
                // WIFI模块配置
                case MENU_TYPE_DEVICE_WIFI_SETTING:
                    intent = new Intent(activity, WiFiModeSettingActivity.class);
                    break;
                //设备信息
                case MENU_TYPE_DEVICE_INFO:
                    intent = new Intent(activity, DeviceInformationActivity.class);
                    break;
                //重置RTK接收机
                case MENU_TYPE_DEVICE_RESET:
                    // Reset goes through a confirmation dialog, not a screen, so intent stays
                    // null. The command is sent only if the user confirms.
                    showResetDialog();
                    break;
                //注册设置
                case MENU_TYPE_DEVICE_REGISTER:
                    intent = new Intent(activity, InstrumentRegisterSetActivity.class);
                    break;
                //远程回传
                case MENU_TYPE_DEVICE_REMOTER_UPLOAD:
                    intent = new Intent(activity, RemoteBackSettingActivity.class);
                    break;
                // 基准站
                case MENU_TYPE_DEVICE_WORKING_MODE_BASE_SOKKIA:
                    // The role screens open whatever role is currently in force; the role only
                    // changes the icon in the menu.
                    intent = new Intent(activity, SokkiaBaseActivity.class);
                    break;
                // 流动站
                case MENU_TYPE_DEVICE_WORKING_MODE_ROVER_SOKKIA:
                    intent = new Intent(activity, SokkiaRoverActivity.class);
                    break;
                // 碎部测量模型
                case MENU_TYPE_DEVICE_EXTANTENNATYPE:
                    intent = new Intent(activity, ExtAtennaTypeActivity.class);
                    break;
            }
        }
        return intent;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    // 测量菜单
    // ////////////////////////////////////////////////////////////////////////////////////////

    private Intent createSurveyIntent(MenuType event) {
        // Chooses between opening the survey screen in a work mode and opening a library first.
        // Each stakeout kind asks its own holder for a current selection. With one,
        // MainSurveyActivity starts with the matching SurveyWorkModeId; without one, the library
        // or selection screen opens instead. Electric survey and the KML preview act directly and
        // return null.
        Intent intent = null;
        switch (event) {
            case MENU_TYPE_SURVEY_POINT_SURVEY:
                intent = new Intent(activity, MainSurveyActivity.class);
                // 测量界面
                intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_SURVEY.getValue());
                break;
            case MENU_TYPE_SURVEY_POINT_STATEOUT:
                if (StakeoutController.getInstance().hasCurrentNode()) {
                    // 测量界面
                    intent = new Intent(activity, MainSurveyActivity.class);
                    intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_POINT.getValue());
                } else {
                    intent = new Intent(activity, PointLibraryActivity.class);
                    // The point library opens with PointLibraryFlag 0 from here. The tools menu
                    // opens the same activity without this extra.
                    intent.putExtra("PointLibraryFlag", 0);
                }
                break;
            case MENU_TYPE_SURVEY_LINE_STATEOUT:
                if (StakeoutManager.getInstance().hasCurrentPolyline()) {
                    // 测量界面
                    intent = new Intent(activity, MainSurveyActivity.class);
                    intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_LINE.getValue());
                } else {
                    intent = new Intent(activity, StakeoutLineLibraryActivity.class);
                    // The line library is shared. Line stakeout passes LineLibraryFlag 0, and the
                    // geology branch below opens the same activity with 1.
                    intent.putExtra("LineLibraryFlag", 0);
                }
                break;
            case MENU_TYPE_SURVEY_ROAD_STATEOUT:
                // Here the current-selection test is asked of RoadStakeoutActivity.getInstance(),
                // not of a manager object as in the other branches.
                if (RoadStakeoutActivity.getInstance().hasCurrentRoad()) {
                    // 测量界面
                    intent = new Intent(activity, MainSurveyActivity.class);
                    intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue());
                } else {
                    intent = new Intent(activity, RoadLibraryActivity.class);
                    intent.putExtra("RoadLibraryFlag", 0);
                }
                break;
            case MENU_TYPE_SURVEY_ELEVATION_STATEOUT:
                // Elevation control passes no flag. Without a selection in TriangleStakeoutManager
                // the control screen opens, and with one the triangle work mode starts.
                if (TriangleStakeoutManager.getInstance().hasSelection()) {
                    // 测量界面
                    intent = new Intent(activity, MainSurveyActivity.class);
                    intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_TRIANGLE.getValue());
                } else {
                    intent = new Intent(activity, ElevationControlActivity.class);
                }
                break;
            case MENU_TYPE_SURVEY_GEOLOGY_STATEOUT:
                if (StakeNodeBuilder.getInstance().hasCurrentNode()) {
                    // 测量界面
                    intent = new Intent(activity, MainSurveyActivity.class);
                    intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_GEOLOGYLINE.getValue());
                } else {
                    intent = new Intent(activity, StakeoutLineLibraryActivity.class);
                    // Same line library as line stakeout, but with flag 1, so the two stakeout
                    // kinds share one activity.
                    intent.putExtra("LineLibraryFlag", 1);
                }
                break;
            case MENU_TYPE_SURVEY_CURVE_STATEOUT:
                if (CurveStakeoutManager.getInstance().hasCurrentNode()) {
                    // 测量界面
                    intent = new Intent(activity, MainSurveyActivity.class);
                    intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_CURVE.getValue());
                } else {
                    // Curve stakeout opens its list screen with no extra when CurveStakeoutManager
                    // has no current node.
                    intent = new Intent(activity, CurveStakeoutListActivity.class);
                }
                break;
            case MENU_TYPE_SURVEY_EXISTING_LINE_STATEOUT:
                // 测量界面
                intent = new Intent(activity, MainSurveyActivity.class);
                intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE.getValue());
                break;
            case MENU_TYPE_SURVEY_ELECTRIC:
                // Electric work picks its target in a two-option dialog. Nothing is returned here;
                // the dialog starts the screen itself.
                showElectricSurveyDialog();
                break;
            case MENU_TYPE_SURVEY_SCANANDGO:
                // 测量界面
                intent = new Intent(activity, MainSurveyActivity.class);
                intent.putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_SCANSURVEY.getValue());
                break;
            case MENU_TYPE_SURVEY_VIEWINGOOGLEEARTH:
                // The export and hand-off run inside this call. Failures end with no message or
                // with a toast, and intent stays null either way.
                openInGoogleEarth();
                break;
            default:
                break;
        }
        return intent;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    // 设置菜单
    // ////////////////////////////////////////////////////////////////////////////////////////

    private Intent createSettingIntent(MenuType event) {
        // Maps settings items to screens. The coordinate-system and admin items can end without an
        // intent, because they show a prompt or pass handling to AdminActivity.
        Intent intent = null;
        switch (event) {
            case MENU_TYPE_SETTING_COORD_SYSTEM:
                // resetModules runs on every tap of this item, before the lock test, whether or
                // not the editor then opens.
                ProjectManager.getInstance().resetModules();
                SystemType systemType = SystemType.SYSTEM_TYPE_NETWORD_ZHD;
                // 坐标系统参数受密码保护时先弹出提示
                if (ProjectManager.getInstance().isCoordSystemLocked()) {
                    // 弹出提示框
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The locked case shows only a prompt, and the editor is not opened from it.
                    builder.setIcon(R.drawable.menu_icon_3_pressed);
                    builder.setTitle(R.string.dialog_prompt);
                    builder.setMessage(R.string.string_password_coordsystem_par);
                    // Neither button opens the editor. Yes saves the project with the argument
                    // false and closes the prompt, and No only closes it.
                    builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ProjectManager.getInstance().saveProject(false);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    // 启动坐标系设置界面
                    intent = new Intent(activity, EditCoordinateSystemActivity.class);
                }
                break;
            case MENU_TYPE_SETTING_RECORD:
                // 记录参数设置
                intent = new Intent(activity, SettingRecordConfigActivity.class);
                break;
            case MENU_TYPE_SETTING_DISPLAY:
                //显示设置
                intent = new Intent(activity, SettingShowConfigActivity.class);
                break;
            case MENU_TYPE_SETTING_SYSTEM:
                // 系统设置
                intent = new Intent(activity, SettingSystemConfigActivity.class);
                break;
            case MENU_TYPE_SETTING_SURVEY_RCET:
                // 测区范围设置
                intent = new Intent(activity, SurveyAreaSettingActivity.class);
                break;
            case MENU_TYPE_SETTING_LAYERS:
                // 图层设置
                intent = new Intent(activity, SettingLayersConfigActivity.class);
                break;
            // The admin item returns no intent. All handling is passed to
            // AdminActivity.checkAdminAccess with the activity.
            case MENU_TYPE_SETTING_ADMIN:
                // 管理员权限校验
                AdminActivity.checkAdminAccess(activity);
                break;
            default:
                break;
        }

        return intent;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    // 校正菜单
    // ////////////////////////////////////////////////////////////////////////////////////////

    private Intent createAdjustIntent(MenuType event) {
        // Maps calibration items to screens. Conversion and station correction always open; sensor
        // calibration depends on the receiver's connection and its reported level sensor.
        Intent intent = null;
        switch (event) {
            case MENU_TYPE_ADJUST_CONVERT:
                // 参数转换
                intent = new Intent(activity, TransformParameterActivity.class);
                break;
            case MENU_TYPE_ADJUST_STATION:
                // 测站校正
                intent = new Intent(activity, CorrectParameterCalculateActivity.class);
                break;
            case MENU_TYPE_ADJUST_SENSOR:
                // 传感器校正必须有传感器， 简单判断一下
                if (!checkDeviceConnected()) {
                    // Without a connected receiver, the toast from checkDeviceConnected is the
                    // only feedback and null is returned.
                    break;
                }
                // None as the level type, or encryption mode smDisabled, gives a toast. Otherwise
                // Incline opens CalibrationActivity and E_Bubble opens EBubbleCalibrationActivity.
                // Any other level type fails all three tests and returns null with no toast.
                // Example: levelType E_Bubble with any mode except smDisabled opens the e-bubble
                // screen.
                if (ReceiverProtocol.getInstance().deviceInfo.levelType == LevelType.None ||
                        SystemConfig.getInstance().getParEncrypt() == SystemConfig.EncryptMode.smDisabled) {
                    showToast(R.string.toast_sensor_measurements_not_exist);
                } else if (ReceiverProtocol.getInstance().deviceInfo.levelType == LevelType.Incline &&
                        SystemConfig.getInstance().getParEncrypt() != SystemConfig.EncryptMode.smDisabled) {
                    intent = new Intent(activity, CalibrationActivity.class);
                } else if (ReceiverProtocol.getInstance().deviceInfo.levelType == LevelType.E_Bubble &&
                        SystemConfig.getInstance().getParEncrypt() != SystemConfig.EncryptMode.smDisabled) {
                    intent = new Intent(activity, EBubbleCalibrationActivity.class);
                }
                break;
        }
        return intent;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    // 工具菜单
    // ////////////////////////////////////////////////////////////////////////////////////////

    private Intent createToolsIntent(MenuType event) {
        // Maps tool items to screens. The calculator is the only item that may go to another app
        // and the only one that can fail here with a toast.
        Intent intent = null;
        switch (event) {
            // 输入点库
            case MENU_TYPE_TOOLS_INPUT_POINT_LIBRARY:
                intent = new Intent(activity, PointLibraryActivity.class);
                break;
            // 图形实体列表
            case MENU_TYPE_TOOLS_CAD_ENTITYLIST:
                intent = new Intent(activity, CADEntityListActivity.class);
                break;
            //坐标转换
            case MENU_TYPE_TOOLS_COORD_CONVERSION:
                intent = new Intent(activity, ToolsTransformCoordinateActivity.class);
                break;
            //角度转换
            case MENU_TYPE_TOOLS_ANGLE_CONVERSION:
                intent = new Intent(activity, InputCoordinateActivity.class);
                // AngleTransformMode true opens the coordinate-input screen in its
                // angle-conversion mode rather than plain coordinate entry.
                intent.putExtra("AngleTransformMode", true);
                break;
            //面积计算
            case MENU_TYPE_TOOLS_AREA:
                intent = new Intent(activity, ToolsAreaCalculateActivity.class);
                break;
            // 测量计算
            case MENU_TYPE_TOOLS_SURVEY_CALCULATE:
                intent = new Intent(activity, ToolsSurveyCalculateActivity.class);
                break;
            case MENU_TYPE_DEVICE_RADIO_STATION_SETTING:
                // 进入设置界面
                intent = new Intent(activity, RadioStationSettingActivity.class);
                break;
            //数据输入管理
            case MENU_TYPE_TOOLS_INPUT:
                intent = new Intent(activity, ToolsInputManageActivity.class);
                break;
            // 计算器
            case MENU_TYPE_TOOLS_CALCULATOR:
                PackageManager pm = activity.getPackageManager();
                // The first choice is any app that answers the platform's calculator category,
                // found through a main-selector intent and started in a new task.
                Intent calIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR);
                calIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The two fixed calculator components are probed by explicit class name only when
                // no app answers that selector.
                if (calIntent.resolveActivity(pm) == null) {
                    Intent intent1 = null;
                    ComponentName samsungCalculator = null;
                    ComponentName androidCalculator = null;
                    intent1 = new Intent();
                    intent1.setAction(Intent.ACTION_MAIN);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.setClassName("com.sec.android.app.popupcalculator",
                            "com.sec.android.app.popupcalculator.Calculator");
                    // resolveActivity returns the component or null, so after these lines each
                    // variable shows whether that calculator is installed. intent1 is left
                    // pointing at the second component.
                    samsungCalculator = intent1.resolveActivity(pm);
                    intent1.setClassName("com.android.calculator2", "com.android.calculator2.Calculator");
                    androidCalculator = intent1.resolveActivity(pm);
                    // When both exist, the manufacturer string decides; it is lowercased first, so
                    // a capitalised value still matches the checked text. Because intent1 still
                    // targets the second component after probing, each branch sets the class name
                    // again before it is used.
                    if (androidCalculator != null && samsungCalculator != null) {
                        if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                            intent1.setClassName("com.sec.android.app.popupcalculator",
                                    "com.sec.android.app.popupcalculator.Calculator");
                        } else {
                            intent1.setClassName("com.android.calculator2",
                                    "com.android.calculator2.Calculator");
                        }
                        intent = intent1;
                    } else if (androidCalculator != null) {
                        intent1.setClassName("com.android.calculator2",
                                "com.android.calculator2.Calculator");
                        intent = intent1;
                    } else if (samsungCalculator != null) {
                        intent1.setClassName("com.sec.android.app.popupcalculator",
                                "com.sec.android.app.popupcalculator.Calculator");
                        intent = intent1;
                    }
                } else {
                    intent = calIntent;
                }
                // A null intent here means neither the selector nor either fixed component
                // resolved. The toast text is a literal, not a string resource.
                if (intent == null) {
                    activity.showToast("Could not start the Calculator", false);
                }
                break;
            case MENU_TYPE_PROJECT_VERSION:
                // The version screen is always the last tools cell and opens with no extra except
                // the title that onThrottledAction adds.
                intent = new Intent(activity, AboutProgramActivity.class);
                break;
        }
        return intent;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    // 私有方法
    // ////////////////////////////////////////////////////////////////////////////////////////

    private void startDataLinkSelect() {
        //显示
        Intent intent = new Intent(activity, DataLinkSelectDialog.class);
        // The link-selection screen is started as an activity, not shown as a fragment dialog. It
        // is called only from the M5 data-link item, after the link settings are stored.
        activity.startActivity(intent);
    }

    // 输电测量
    private void showElectricSurveyDialog() {
        // The one-element array lets the anonymous listener assign the Intent, since captured
        // locals must be effectively final. Each choice builds and starts its own Intent at once.
        final Intent[] intent = new Intent[1];
        ArrayList<String> titles = new ArrayList<>();
        // Titles are added in the order the listener's cases use: index 0 for electric survey,
        // index 1 for tower stakeout.
        titles.add(AppHelper.getResString(R.string.string_function_electric_survey));
        titles.add(AppHelper.getResString(R.string.string_function_electric_tower));
        SelectTemplateDialog dialog = SelectTemplateDialog.newInstance(AppHelper.getResString(R.string.string_data_type), titles, 2);
        dialog.setOnTemplateSelectListener(new SelectTemplateDialog.OnSingleTemplateSelectListener() {
            @Override
            public void onTemplateSelected(int fragmentType, int checkedIndex, ArrayList<String> titles) {
                // Any index other than 0 or 1 starts nothing.
                switch (checkedIndex) {
                    case 0:
                        // 测量
                        intent[0] = new Intent(activity, MainSurveyActivity.class);
                        intent[0].putExtra("SurveyWorkModeId", WorkMode.WORK_MODE_ELECTRIC_SURVEY.getValue());
                        activity.startActivity(intent[0]);
                        break;
                    case 1:
                        // 放样
                        intent[0] = new Intent(activity, TowerStakeoutLibraryActivity.class);
                        activity.startActivity(intent[0]);
                        break;
                    default:
                        break;
                }
            }
        });
        // Shown through the activity's support fragment manager with the tag "Dialog". This method
        // returns before any choice is made.
        dialog.show(activity.getSupportFragmentManager(), "Dialog");
    }

    /**
     * Confirmation before resetting the receiver. OK sends the reset command through
     * DeviceConnector, ended with CR LF, and Cancel has no listener, so it only closes the dialog.
     * No connection check is made here; the only caller reaches it after createDeviceIntent's
     * connection test.
     */
    private void showResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_prompt).setMessage(R.string.dialog_message_receiver_to_reposition);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The command is sent as it stands, and no result is checked or reported here.
                DeviceConnector.getInstance().sendCommand("SET,GPS.RTKRESET\r\n");
            }
        });
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    /**
     * Returns false with a toast when ProjectManager reports no open project. onThrottledAction
     * calls it for every tap except slot 0 of the project section.
     */
    private boolean checkProjectLoaded() {
        // 检测当前工程是否加载成功
        if (!ProjectManager.getInstance().isProjectOpen()) {
            showToast(R.string.toast_reload_project);
            return false;
        }
        return true;
    }

    /**
     * True only when DeviceConnector's state equals SUCCESS; any other state gives a toast and
     * false. The device factory calls it for items that are not exempt, and the sensor calibration
     * item calls it too.
     */
    private boolean checkDeviceConnected() {
        // 检测当前设备是否连接成功
        if (DeviceListener.ResultCode.SUCCESS != DeviceConnector.getInstance().getConnectState()) {
            showToast(R.string.toast_communication_not_connected);
            return false;
        }

        return true;
    }

    // 选区导出为KML并在谷歌地球中打开
    private void openInGoogleEarth() {
        // Exports the open project to a KML file in the export directory and asks the system to
        // show it. The steps stop with no message on failure: an empty data file name,
        // PointExporter failing to open the project, an old file that cannot be deleted, or export
        // returning false. Only a missing viewer app produces a toast.
        String projectPath = ProjectManager.getInstance().getDataFileName();
        // An empty data file name means there is nothing to export, so the method returns before
        // any file work.
        if (projectPath.isEmpty()) {
            return;
        }

        File pPtr = new File(projectPath);
        if (!pPtr.exists() && pPtr.canRead()) {
            return;
        }

        // 打开工程数据
        PointExporter pointExporter = new PointExporter(AppHelper.getAppContext());
        // PointExporter opens the project file itself, on the application context, and is passed
        // to KmlExporter below as its point source.
        if (!pointExporter.openProject(projectPath)) {
            return;
        }
        // 执行KML导出
        String kmlPath = ProjectManager.getInstance().getExportDir() + "SendToGoogleEarth.kml";
        // The file name is fixed, so each preview replaces the last one. getExportDir() must end
        // with a separator, since the name is appended directly. A leftover file is deleted first,
        // and the method stops if that fails.
        File file = new File(kmlPath);
        if (file.exists()) {
            boolean result = file.delete();
            if (!result) {
                return;
            }
        }

        // Starts from the standard KML MIME type and switches to whatever MimeTypeMap reports for
        // the kml extension, when the device knows one.
        String type = "application/vnd.google-earth.kml+xml";
        String extension = "kml";
        String typeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (typeFromExtension != null) {
            type = typeFromExtension;
        }

        // Writes the KML from the opened points and ProjectDataManager's data. A false result ends
        // the method before any viewer is looked up.
        KmlExporter kmlExport = new KmlExporter(activity.getApplicationContext(), pointExporter, ProjectDataManager.getInstance());
        if (!kmlExport.export(kmlPath)) {
            return;
        }

        try {
            Uri dataURI;
            // Below API 24 a plain file Uri is passed. From API 24, apps targeting that level get
            // a FileUriExposedException when sharing file Uris, so a content Uri is built from
            // FileProvider with this package's authority, which must match the provider declared
            // in the manifest.
            if (Build.VERSION.SDK_INT < 24) {
                dataURI = Uri.fromFile(file);
            } else {
                dataURI = FileProvider.getUriForFile(activity, "com.bratania.cube.v4.provider", file);
            }

            Intent shareIntent = new Intent(Intent.ACTION_VIEW);
            shareIntent.setDataAndType(dataURI, type);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Grants the receiving app read access to the content Uri; without it the viewer could
            // not open the FileProvider Uri.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Checks for an installed viewer before launching, so a toast can be shown instead of
            // a failed start.
            if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(shareIntent);
            } else {
                activity.showToastById(R.string.error_googleearthnotinstalled,false);
            }
        } catch (Exception e) {
            // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
            // outside the provider's configured paths. That failure, and any other failure here,
            // is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Every toast in this controller goes through here and is shown centred; the two false flags
     * are passed on unchanged to the activity's method.
     */
    private void showToast(int stringId) {
        activity.showToastByIdWithGravityAndFlags(stringId, Gravity.CENTER, false, false);
    }

}
