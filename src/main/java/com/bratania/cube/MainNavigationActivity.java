/*
 * Hosts the main menu screen. On creation it sets up app-wide helpers, starts the device connector
 * and connection monitor, shows the project menu, runs a license check and opens the last project.
 * If that open fails, it sends the user to project creation instead. After a successful open,
 * survey points reload on a worker thread behind a modal loading dialog; the handler's message 1
 * closes the dialog and, through setLoadingVisible(false), starts the device connection from the
 * saved GPS settings. The six radio buttons, horizontal flings on the grid and event-bus messages
 * all switch or rebuild the menu through setCurrentMenu and MainMenuController, and the back key
 * leads to an exit dialog that can power off the receiver before the process ends.
 */
package com.bratania.cube;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratania.base.AppHelper;
import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.custom.GridMenuAdapter;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ConnectionMonitor;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.demo.DeviceListener;
import com.bratania.device.event.PoseEvents;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectCreateActivity;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.SurveyPointManager;
import com.bratania.project.holder.NameHolder;
import com.bratania.software.license.LicenseDialog;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainNavigationActivity extends GeoEventBaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Filled in by ButterKnife.bind in onCreate through MainNavigationActivity_ViewBinding, so it
     * is null until then and initViews must run after the bind.
     */
    @BindView(R.id.grid)
    GridView mGridView;

    /**
     * Adapter of the menu now on screen; replaced on each rebuild by MainMenuController.buildMenu
     * and read again by the item-click listener to refresh after every action.
     */
    private GridMenuAdapter gridAdapter = null;

    /**
     * Builds an adapter per menu and runs item actions; created in initViews, which onCreate calls
     * before its first setCurrentMenu, so no menu can be built before it exists.
     */
    private MainMenuController menuPageManager = null;

    /**
     * Menu whose radio button is checked; null until the first setCurrentMenu in onCreate, after
     * which onResume and onFling read its value.
     */
    private MenuType currentMenu = null;

    /**
     * Non-null only while the point reload runs; cleared when dismissed so a later hide does
     * nothing.
     */
    private Dialog  progressDialog;

    private GestureDetector gestureDetector = null;

    /**
     * Created with the thread that builds the activity, the main thread, so message 1 sent from
     * the point-reload worker is handled where dialogs may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is acted on: it marks the end of the point reload, and hiding the
            // loading dialog also starts the device connection.
            if (msg.what == 1){
                setLoadingVisible(false);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Last prompt shown for device text events; kept so each new event dismisses the old dialog
     * rather than stacking another.
     */
    private AlertDialog deviceAlertDialog = null;
    /**
     * Same role as deviceAlertDialog, for NameHolder.NameEntry events.
     */
    private AlertDialog projectAlertDialog = null;

    /**
     *  重写 onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // 应用上下文
        AppHelper.init(this);
        AppHelper.setMainActivity(this);
        // AppHelper is initialised and handed this activity before the base class's onCreate runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigationbar);

        // Must come before initViews, which uses mGridView.
        ButterKnife.bind(this);

        SplashActivity.configureLibrary(this);

        // 设备连接管理
        DeviceConnector.getInstance().init(getApplicationContext());

        // 连接监控
        ConnectionMonitor.getInstance().start(getApplicationContext());

        // 初始化
        initViews();

        // 当前菜单：项目
        setCurrentMenu(MenuType.MENU_TYPE_PROJECT);

        new LicenseDialog(this, AppHelper.appId.getProductName(), true).check(false);

        // 打开项目
        SqlDatabase.DbStatus dbStatus = ProjectManager.getInstance().openLastProject();
        // None means the last project opened. Any other status sends the user to
        // ProjectCreateActivity, and only statuses other than FileNotFound are reported first, so
        // a missing file goes straight to creation with no error shown.
        if (dbStatus != SqlDatabase.DbStatus.None){

            if (dbStatus != SqlDatabase.DbStatus.FileNotFound) {
                AppHelper.showProjectError(dbStatus);
            }

            // 找不到项目, 则新建项目
            Intent intent = new Intent();
            // On this path neither the point reload nor connectDevice runs; both follow only a
            // successful open.
            intent.setClass(getApplicationContext(), ProjectCreateActivity.class);
            startActivity(intent);

        }else{

            // 检查当前坐标系数据限
            if (ProjectManager.getInstance().isCoordSystemLocked()) {
                // A locked coordinate system asks for its password, while the point reload below
                // still starts.
                showPasswordDialog();
            }

            // Points reload off the main thread; the handler message then hides the loading dialog
            // and starts the device connection back on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SurveyPointManager.getInstance().reloadPoints();
                    handler.sendEmptyMessage(1);
                }
            }).start();

            // Shown after the thread starts, but message 1 cannot be handled until onCreate
            // returns on the main thread, so the dialog always exists before it is dismissed, even
            // if the reload finishes first.
            setLoadingVisible(true);
        }
        CommandQueue.getInstance();
    }

    /**
     * 坐标系密码输入
     */
    private void showPasswordDialog() {
        // removeData with the typed text decides the outcome: success shows the coordinate
        // system's limit date, failure only shows a toast, and nothing shows this dialog again
        // afterwards.
        View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_password_input, null);
        final EditText editPassword = dialogView.findViewById(R.id.edit_coordinate_password);
        new AlertDialog.Builder(this)
                .setTitle(R.string.string_input_password)
                .setView(dialogView)
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String password = editPassword.getText().toString();
                        if (ProjectManager.getInstance().removeData(password)){
                            showLimitDateDialog(CoordSystemManager.getInstance().getLimitDateString());

                        }else{
                            showToast(getString(R.string.string_password_error), true);
                        }

                    }
                })
                .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Shows title and date joined by a colon, so title T and date D give the message "T:D".
     */
    private void showLimitDateDialog(String limitDate){
        String dialogTitle = getString(R.string.string_coordsystem_par_limit_date);
        String message     = Formats.format("%s:%s", dialogTitle, limitDate);

        AlertDialog.Builder ckBox = new AlertDialog.Builder(this);
        ckBox.setIcon(R.drawable.menu_icon_3_pressed);
        ckBox.setTitle(R.string.dialog_prompt);
        ckBox.setMessage(message);

        ckBox.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        ckBox.create().show();
    }

    /**
     * 数据加载
     */
    private void setLoadingVisible(boolean visible) {
        // True builds a non-cancelable dialog that a touch outside cannot close. False first
        // starts the device connection, then dismisses any dialog.
        if (visible){
            progressDialog = new Dialog(this, R.style.new_circle_progress);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.layout_loadingdata);
            progressDialog.show();
        }else{
            // Runs whenever loading is hidden, which in this class happens once per completed
            // point reload.
            connectDevice();
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Decides whether to auto-connect. Internal GPS always proceeds. Another type proceeds only if
     * it supports power-off or is an external receiver or controller, and then, for Bluetooth or
     * Wi-Fi, only when a saved address or network name is present; other links skip that check.
     */
    private void connectDevice(){
        // Loaded before any of the getters below are read.
        GpsConfig.getInstance().load();

        DeviceType deviceType = GpsConfig.getInstance().getRtkType();
        if (deviceType != DeviceType.DeviceInternalGPS){
            ConnectionType connectionType = GpsConfig.getInstance().getConnectionType();
            // Types without any of these three traits return here without starting the timer or
            // connecting.
            if (deviceType.supportsPowerOff() || deviceType.isExternalReceiver() || deviceType.isExternalController()){
                if (connectionType == ConnectionType.BLUETOOTH){
                    String bluetoothAddress = GpsConfig.getInstance().getBluetoothAddress();
                    if (bluetoothAddress.isEmpty()){
                        return;
                    }
                }else if (connectionType == ConnectionType.WIFI){
                    String wifiAddress = GpsConfig.getInstance().getWifiName();
                    if (wifiAddress.isEmpty()){
                        return;
                    }
                }
            }else{
                return;
            }
        }
        // 自动连接
        DeviceConnector.getInstance().setTimerRunning(true);

        // The connection timer is switched on before the link is set up and started.
        configureDeviceConnection();
    }

    private void configureDeviceConnection() {

        // Selects protocols for the RTK type, fits the saved link type to what that type allows,
        // builds a device-name string for that link and starts connecting.
        GpsConfig gpsConfig = GpsConfig.getInstance();

        // Both command building and receiver parsing are switched to the same RTK type before any
        // connection starts.
        CommandFactory.getInstance().selectProtocol(gpsConfig.getRtkType());
        ReceiverProtocol.getInstance().selectProtocol(gpsConfig.getRtkType());

        ConnectionType connType = gpsConfig.getConnectionType();

        // Each listed type has a set of allowed links, and a saved link outside it falls back to
        // that type's default; for example, SouthRTK saved with WIFI becomes BLUETOOTH, and a type
        // with no case keeps its saved link.
        switch (gpsConfig.getRtkType()) {
            case BrataniaGenericRTKGNSS:
                if (connType!=ConnectionType.BLUETOOTH && connType!=ConnectionType.WIFI &&
                        connType!=ConnectionType.COM && connType!=ConnectionType.DEMO)
                {
                    connType = ConnectionType.BLUETOOTH;
                }
                break;
            case BrataniaS5RTK:
                if (connType!=ConnectionType.BLUETOOTH && connType!=ConnectionType.WIFI
                        && connType!=ConnectionType.DEMO) {
                    connType = ConnectionType.BLUETOOTH;
                }
                break;
            case SouthRTK:
                if (connType!=ConnectionType.BLUETOOTH) {
                    connType = ConnectionType.BLUETOOTH;
                }
                break;
            case DeviceInternalGPS:
                if (connType!=ConnectionType.INTERNALGPS) {
                    connType = ConnectionType.INTERNALGPS;
                }
                break;
            case BrataniaSC2000:
                if (connType!=ConnectionType.BLUETOOTH && connType!=ConnectionType.WIFI
                        && connType!=ConnectionType.DEMO) {
                    connType = ConnectionType.BLUETOOTH;
                }
                break;
            case DeviceInternalGPS_UBlox:
                if (connType!=ConnectionType.COM) {
                    connType = ConnectionType.COM;
                }
                break;
            default:
                break;
        }
        // The link type is set on the connector before connect receives the name.
        DeviceConnector.getInstance().setLinkType(connType);

        // Stays empty for links with no case below, such as INTERNALGPS, so connect receives an
        // empty string.
        String deviceName = "";
        switch (connType){
            case BLUETOOTH:
                int bluetoothNameLen = gpsConfig.getBluetoothName().length();
                // A Bluetooth link with no saved name returns without connecting, though the link
                // type has already been set above.
                if (bluetoothNameLen<=0){
                    return;
                }
                // Name and address joined by a bar: name N and address A give "N|A".
                deviceName = Formats.format("%s|%s", gpsConfig.getBluetoothName(), gpsConfig.getBluetoothAddress());
                break;
            case DEMO:
                // The demo link reuses the saved Bluetooth name and address in the same
                // "name|address" form.
                deviceName = Formats.format(Locale.CHINESE, "%s|%s", gpsConfig.getBluetoothName(), gpsConfig.getBluetoothAddress());
                break;
            case WIFI:
                deviceName = gpsConfig.getWifiName();
                break;
            case COM:
                // Port name and baud rate joined by a bar, e.g. port P at baud B gives "P|B".
                deviceName = Formats.format(Locale.CHINESE, "%s|%s", gpsConfig.getComName(), gpsConfig.getComBaud());
                break;
            default:
                break;
        }

        // connect receives the name first; startConnect then starts the attempt.
        DeviceConnector.getInstance().connect(deviceName);
        DeviceConnector.getInstance().startConnect();
    }

    private void setCurrentMenu(MenuType menu){

        // Null leaves the current menu and grid unchanged, which covers buttons onCheckedChanged
        // does not map.
        if (menu == null) return;

        // The old button is unchecked before currentMenu changes; on the first call currentMenu is
        // null, so only the new button is touched.
        setMenuChecked(currentMenu, false);
        currentMenu = menu;
        setMenuChecked(currentMenu, true);

        // A null adapter returns early and leaves the grid showing the previous adapter and
        // listener.
        gridAdapter = menuPageManager.buildMenu(currentMenu);
        if (gridAdapter == null) return;

        gridAdapter.notifyDataSetChanged();

        mGridView.setAdapter(gridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps that come too soon after the previous one are dropped before any highlight
                // or action.
                if (menuPageManager.isRapidRepeat()) {
                    return;
                }

                view.setBackgroundColor(getResources().getColor(R.color.highlight));

                // Passes the grid position with true, whereas the single-page grid passes the
                // item's menuType with false.
                menuPageManager.onThrottledAction(position, true);

                gridAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 初始化
     */
    private void initViews() {
        // Grid touches go to onTouch and on to the gesture detector, which is how flings switch
        // menus.
        mGridView.setOnTouchListener(this);
        menuPageManager = new MainMenuController(this);

        // 手势
        gestureDetector = new GestureDetector(this, this);

        ((RadioButton) findViewById(R.id.project)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.yiqi)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.measure)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.config)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.correct)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.tools)).setOnCheckedChangeListener(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the current menu when returning from other screens; on the first resume this
        // repeats the build done in onCreate.
        setCurrentMenu(currentMenu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        try{
            // Asks pending finalizers to run before the activity stops; any exception is only
            // printed.
            System.runFinalization();
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never goes to the base class; it always opens the exit dialog and reports the key
        // as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // 退出
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {
        // The power-off checkbox is offered only when the receiver reports a successful connection
        // and its type supports power-off; otherwise the plain exit dialog is used.
        if (DeviceListener.ResultCode.SUCCESS == DeviceConnector.getInstance().getConnectState()
                && GpsConfig.getInstance().getRtkType().supportsPowerOff()) {

            LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.lyout, null);
            final CheckBox checkBox = ll.findViewById(R.id.checkBox1);
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.menu_icon_3_pressed)
                    .setTitle(R.string.dialog_title_exit_program)
                    .setView(ll)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (checkBox.isChecked()) {
                                // Sent only if the box is ticked, before the project state is
                                // reset.
                                DeviceConnector.getInstance().sendCommand("SET,DEVICE.POWEROFF\r\n");
                            }
                            ProjectManager.getInstance().resetProjectState();
                            // System.exit runs on a worker thread 100 ms after the click, so this
                            // callback returns first.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    System.exit(0);
                                }
                            }).start();
                        }
                    }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    }).show();

        } else {

            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.menu_icon_3_pressed)
                    .setTitle(R.string.dialog_title_exit_program)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same exit path as above, without the power-off option.
                            ProjectManager.getInstance().resetProjectState();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    System.exit(0);
                                }
                            }).start();
                        }
                    }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false leaves the touch to the grid, so item taps and scrolling still work
        // beside fling detection.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * A horizontal move over 80 pixels switches menus, and both formulas wrap within 1 to 6. For
     * value 1, a rightward fling gives (1+4)%6+1 = 6 and a leftward one 1%6+1 = 2; for value 6,
     * the leftward one gives 6%6+1 = 1.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e2 != null && e1 != null) {
            float x = (e2.getX() - e1.getX());
            if (x > 80) {
                setCurrentMenu(MenuType.fromValue(((currentMenu.getValue() + 4) % 6 + 1)));
            } else if (x < -80) {
                setCurrentMenu(MenuType.fromValue((currentMenu.getValue() % 6 + 1)));
            }

        }
        // Always false, even after a switch, so the grid still sees the event.
        return false;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Feeds every grid touch to the detector and returns whether it consumed it.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 设置菜单项被选中
     */
    private void setMenuChecked(MenuType menu, Boolean chk) {
        // Maps a menu to its radio button; a menu with no case leaves every button untouched.
        if (menu == null) return;

        RadioButton radioButton = null;
        switch (menu) {
            case MENU_TYPE_PROJECT:
                radioButton = findViewById(R.id.project);
                break;
            case MENU_TYPE_DEVICE:
                radioButton = findViewById(R.id.yiqi);
                break;
            case MENU_TYPE_SURVEY:
                radioButton = findViewById(R.id.measure);
                break;
            case MENU_TYPE_SETTING:
                radioButton = findViewById(R.id.config);
                break;
            case MENU_TYPE_ADJUST:
                radioButton = findViewById(R.id.correct);
                break;
            case MENU_TYPE_TOOLS:
                radioButton = findViewById(R.id.tools);
                break;
            default:
                break;
        }
        if (radioButton != null) {
            radioButton.setChecked(chk);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking events are ignored, so only the newly checked button selects a menu.
        if (!isChecked) {
            return;
        }
        MenuType menu = null;
        // An unmapped id leaves menu null, which setCurrentMenu ignores.
        switch (buttonView.getId()) {
            case R.id.project:
                menu = MenuType.MENU_TYPE_PROJECT;
                break;
            case R.id.yiqi:
                menu = MenuType.MENU_TYPE_DEVICE;
                break;
            case R.id.config:
                menu = MenuType.MENU_TYPE_SETTING;
                break;
            case R.id.measure:
                menu = MenuType.MENU_TYPE_SURVEY;
                break;
            case R.id.tools:
                menu = MenuType.MENU_TYPE_TOOLS;
                break;
            case R.id.correct:
                menu = MenuType.MENU_TYPE_ADJUST;
                break;
            default:
                break;
        }

        setCurrentMenu(menu);
    }


    /**
     * Rebuilds the current menu's grid on a flag event without touching the radio buttons or the
     * click listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PoseEvents.TextFlagEvent evt){
        gridAdapter = menuPageManager.buildMenu(currentMenu);
        if (gridAdapter == null) return;
        gridAdapter.notifyDataSetChanged();
        mGridView.setAdapter(gridAdapter);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PoseEvents.PoseFlagEvent evt){
        if (evt == null) return;
        gridAdapter = menuPageManager.buildMenu(currentMenu);
        if (gridAdapter == null) return;
        gridAdapter.notifyDataSetChanged();
        mGridView.setAdapter(gridAdapter);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PoseEvents.TextEvent evt) {
        // Device text events open a non-cancelable prompt with the event's text.
        if(evt == null) {
            return;
        }
        if(deviceAlertDialog!=null){
            deviceAlertDialog.dismiss();
        }
        // Built on AppHelper.lastActivity, not on this activity.
        deviceAlertDialog = new AlertDialog.Builder(AppHelper.lastActivity)
                .setCancelable(false)
                .setIcon(R.drawable.menu_icon_3_pressed)
                .setTitle(R.string.dialog_prompt)
                .setMessage(evt.getText())
                .setPositiveButton(R.string.button_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NameHolder.NameEntry evt) {
        if(evt == null) {
            return;
        }
        if(projectAlertDialog!=null){
            projectAlertDialog.dismiss();
        }
        // Shows the entry's name in a non-cancelable prompt on AppHelper.lastActivity, replacing
        // any earlier project prompt.
        projectAlertDialog = new AlertDialog.Builder(AppHelper.lastActivity)
                .setCancelable(false)
                .setIcon(R.drawable.menu_icon_3_pressed)
                .setTitle(R.string.dialog_prompt)
                .setMessage(evt.getName())
                .setPositiveButton(R.string.button_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
