/*
 * Edits the network correction-data link settings and starts or stops the NtripClient connection.
 * The settings cover the server address, the connect mode (TCP or NTRIP), the account, the mount
 * point, GGA sending and a fixed reference position. onCreate binds the views, loads the source
 * table, restores the running state and then fills the form from NtripConfig; saveSettings writes
 * the form back and is called by both OK and Start. The server spinner is rebuilt from
 * CorsConfigManager for the selected connect mode, and applyServer and onItemSelect keep it in
 * step with the IP and port fields. Results of network work arrive as EventBus events on the main
 * thread, which refresh the mount point list, the running state and the progress bar.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.bratania.base.AngleConverter;
import com.bratania.base.NumberUtils;
import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoRadioGroup;
import com.bratania.cube.AdminActivity;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.NtripConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.demo.DeviceListener;
import com.bratania.device.event.PoseEvents.CountEvent;
import com.bratania.device.event.PoseEvents.EnabledEvent;
import com.bratania.device.event.PoseEvents.NameEvent;
import com.bratania.device.net.CorsConnectMode;
import com.bratania.device.net.NtripClient;
import com.bratania.device.net.SourceTable;
import com.bratania.format.Formats;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click and spinner listener; onClick and onItemSelect dispatch on the id of the
 * view that fired.
 */
public class DaraLink_BlueTooth_Activity extends GeoEventBaseActivity implements View.OnClickListener, GeoDropDownSpinner.ItemSelectListener {

    private EditText ipEditText;
    private EditText portEditText;
    private EditText userEditText;
    private EditText_new passwordEditText;
    private EditText mountEditText;
    private EditText ggaLatEditText;
    private EditText ggaLonEditText;

    ProgressBar progressBar;
    private ToggleButton autoToggle = null;

    /**
     * Mount point names from SourceTable, filled in onCreate and refreshed after a successful
     * table download. When it is null or empty, showMountPointDialog shows a toast instead of a
     * list.
     */
    private String[] mountPoints = null;

    private ToggleButton recDiffToggle = null;
    private ToggleButton forceGgaToggle = null;

    /**
     * Running count shown by progressBar, kept in 0..4999 after each CountEvent by the modulo
     * there.
     */
    int progressValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_datalink);

        // Paired with setExtendAllowed(false) in onDestroy, so the flag is set only while this
        // screen exists.
        DeviceConnector.getInstance().setExtendAllowed(true);

        // Must run before setRunningState and loadSettings, which both use the field references
        // assigned in bindViews.
        bindViews();

        // For the RTK type picked out by this check, the OK button and its separator line are
        // hidden, and the Start button saves and closes the screen itself (see toggleConnection).
        if (GpsConfig.getInstance().getRtkType().isSokkia()) {
            setVisibilityById(R.id.Layout_Line, View.GONE);
            setVisibilityById(R.id.button_OK, View.GONE);
        }

        SourceTable.getInstance().load();//启动时加载

        mountPoints = SourceTable.getInstance().getNames();//用于选择数据源的列表

        // Restores the Start/Stop state from the reconnect flag, e.g. when the screen reopens
        // while running. It runs before the toggles are loaded, so loadSettings recomputes the GGA
        // field enable state afterwards.
        setRunningState(NtripClient.getInstance().getReconnectEnabled());

        loadSettings();

        findViewById(R.id.checkBox_showCORSPassword).setOnClickListener(this);
    }

    /**
     * 从媒体层读取参数
     */
    private void loadSettings() {
        NtripConfig config = NtripConfig.getInstance();

        // applyServer also selects the matching spinner entry or the custom entry, and locks or
        // unlocks the IP and port fields to match.
        applyServer(config.getIp(), config.getPort());

        userEditText.setText(config.getUserName());
        passwordEditText.setText(config.getPassword());
        mountEditText.setText(config.getMountPoint());

        if (config.isAutoConnect()) {
            autoToggle.setChecked(true);
        } else {
            autoToggle.setChecked(false);
        }

        this.setToggleButtonChecked(R.id.mTogBtn_base, DeviceConnector.getInstance().isLocationEnabled());

        if (config.isRecDiffData()) {
            recDiffToggle.setChecked(true);
        } else {
            recDiffToggle.setChecked(false);
        }

        if (config.isForcedGGACoords()) {         //读取是否使用固定GGA参考坐标
            forceGgaToggle.setChecked(true);
        } else {
            forceGgaToggle.setChecked(false);
        }

        // The coordinate fields are editable only when the toggle is both checked and enabled;
        // setRunningState disables the toggle while a connection runs.
        ggaLatEditText.setEnabled(forceGgaToggle.isChecked() && forceGgaToggle.isEnabled());
        ggaLonEditText.setEnabled(forceGgaToggle.isChecked() && forceGgaToggle.isEnabled());

        // Stored coordinates are shown even when forced GGA is off, but they are only read back
        // from the fields while it is on.
        ggaLatEditText.setText(AngleConverter.format(config.getForcedGGALat(), 0, 6));
        ggaLonEditText.setText(AngleConverter.format(config.getForcedGGALon(), 0, 6));
    }

    /**
     * Wires the click listeners and the connect-mode group, then binds the field references. The
     * four buttons are null-checked, so the layout may leave any of them out.
     */
    private void bindViews() {
        {
            Button btn = (Button) findViewById(R.id.button_start);
            if (null != btn) {
                btn.setOnClickListener(this);
            }
        }
        {
            Button btn = (Button) findViewById(R.id.button_getpointlist);
            if (null != btn) {
                btn.setOnClickListener(this);
            }
        }
        {
            Button btn = (Button) findViewById(R.id.button_OK);
            if (null != btn) {
                btn.setOnClickListener(this);
            }
        }
        {
            Button btn = (Button) findViewById(R.id.button_Cannel);
            if (null != btn) {
                btn.setOnClickListener(this);
            }
        }

        findViewById(R.id.activity_daralink_bluetooth_image_button_ip_manage).setOnClickListener(this);

        // Option ids are the CorsConnectMode codes, which the later fromCode calls turn back into
        // modes.
        GeoRadioGroup cgr = (GeoRadioGroup) findViewById(R.id.geo_radiogroup_connect_mode);
        cgr.setRowCount(2);
        cgr.clearOptions();
        cgr.addOption(getString(R.string.network_connect_type_tcp), CorsConnectMode.CORS_CONNECT_MODE_TCP.getCode());
        cgr.addOption(getString(R.string.network_connect_type_ntrip), CorsConnectMode.CORS_CONNECT_MODE_NTRIP.getCode());
        // Each mode change shows or hides the account and mount point sections and rebuilds the
        // server list, because stored servers are kept per mode name.
        cgr.setOnCheckedChangeListener(new GeoRadioGroup.OnSelectedListener() {
            @Override
            public void onSelected(View radioButton, String label, int id) {
                switch (CorsConnectMode.fromCode(id)) {
                    case CORS_CONNECT_MODE_TCP:
                        setVisibilityById(R.id.linearLayout_CorsAccount, View.GONE);
                        setVisibilityById(R.id.linearLayout_AccessPoint, View.GONE);
                        loadServerList();
                        break;
                    case CORS_CONNECT_MODE_NTRIP:
                        setVisibilityById(R.id.linearLayout_CorsAccount, View.VISIBLE);
                        setVisibilityById(R.id.linearLayout_AccessPoint, View.VISIBLE);
                        loadServerList();
                        break;
                    default:
                        setVisibilityById(R.id.linearLayout_CorsAccount, View.GONE);
                        setVisibilityById(R.id.linearLayout_AccessPoint, View.GONE);
                        loadServerList();
                        break;
                }
            }
        });
        // Selecting the saved mode may fire the listener above before the edit fields are
        // assigned; that listener only uses views it finds by id.
        cgr.selectById(NtripConfig.getInstance().getConnectMode().getCode());

        ipEditText = (EditText) findViewById(R.id.edittext_IP);
        portEditText = (EditText) findViewById(R.id.edittext_Port);
        userEditText = (EditText) findViewById(R.id.edittext_User);
        passwordEditText = (EditText_new) findViewById(R.id.edittext_Password);
        mountEditText = (EditText) findViewById(R.id.edittext_mount);
        // Built again so the list matches the selected mode even if selecting did not fire the
        // listener.
        loadServerList();

        ImageView btn_select_mount = (ImageView) findViewById(R.id.btn_select_mount);
        btn_select_mount.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar_ReceiverData);
        // A max of 5000 matches the modulo in the CountEvent handler, so the bar wraps back to
        // empty instead of staying full.
        progressBar.setMax(5000);
        progressBar.setProgress(0);

        autoToggle = (ToggleButton) findViewById(R.id.mTogBtn_Aoto);

        recDiffToggle = (ToggleButton) findViewById(R.id.mTogBtn_RecDiffData);
        recDiffToggle.setOnClickListener(this);
        forceGgaToggle = (ToggleButton) findViewById(R.id.mTogBtn_ForceGGACoords);
        forceGgaToggle.setOnClickListener(this);

        ggaLatEditText = (EditText) findViewById(R.id.edittext_ggalat);
        ggaLonEditText = (EditText) findViewById(R.id.edittext_ggalon);

        // Sets the initial password visibility from the show-password checkbox; the same call runs
        // again on each checkbox click.
        AdminActivity.applyPasswordVisibility(this, passwordEditText, R.id.checkBox_showCORSPassword);
    }

    /**
     * Spinner ids 0..n-1 are positions in the list CorsConfigManager returns for the current mode
     * name, and onItemSelect passes that id on to getConfig.
     */
    private void loadServerList() {
        GeoDropDownSpinner cgds = (GeoDropDownSpinner) findViewById(R.id.activity_daralink_bluetooth_spinner_server);
        if (null != cgds) {
            cgds.clear();

            String connectMode = getConnectModeName();
            List<CorsConfigManager.CorsConfig> configs = CorsConfigManager.getInstance().getConfigs(connectMode);
            for (int i = 0; i < configs.size(); i++) {
                CorsConfigManager.CorsConfig cc = configs.get(i);
                String s = Formats.format("%s: %s", cc.state, cc.name);
                cgds.addItem(s, i);//设置server列表下拉对话框
            }
            // -2 marks the custom (manually entered) server entry
            cgds.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
            cgds.setItemSelectListener(this);
        }
    }

    /**
     * For example, if the IP and port equal the stored entry at position 2, indexOf returns 2, the
     * spinner selects id 2 and the fields become read-only. Any other pair selects the custom
     * entry and leaves the fields editable.
     */
    private void applyServer(String ip, int port) {
        ipEditText.setText(ip);
        portEditText.setText("" + port);

        String connectMode = getConnectModeName();
        int id = CorsConfigManager.getInstance().indexOf(connectMode, ip, port);//查找是否有匹配的配置，如果没有则返回-1
        GeoDropDownSpinner cgds = (GeoDropDownSpinner) findViewById(R.id.activity_daralink_bluetooth_spinner_server);
        if (id != -1) {
            if (null != cgds) {
                cgds.selectById(id);//如果匹配则选中该条目
            }
            setEndpointEditable(false);
        } else {
            if (null != cgds) {
                cgds.selectById(-2);
            }
            setEndpointEditable(true);
        }
    }

    /**
     * Runs when returning from another activity such as ServerIPManageActivity, where stored
     * servers may have changed. The list is rebuilt and the current IP and port are matched again,
     * since positions may have shifted.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        loadServerList();

        String ip = ipEditText.getText().toString();
        int    port = NumberUtils.parseInt(portEditText.getText().toString());
        applyServer(ip, port);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_daralink_bluetooth_image_button_ip_manage: {
                String connectMode = getConnectModeName();
                Intent intent = new Intent(DaraLink_BlueTooth_Activity.this, ServerIPManageActivity.class);
                // ELEMENTTYPE carries the mode name ("TCPIP" or "NTRIP"), so the manage screen
                // works on the same per-mode list this spinner shows.
                intent.putExtra("ELEMENTTYPE", connectMode);
                startActivity(intent);
                break;
            }
            case R.id.btn_select_mount:
                showMountPointDialog();
                break;
            case R.id.button_getpointlist:
                requestPointList();
                break;
            case R.id.button_start:
                toggleConnection();
                break;
            case R.id.button_OK:
                // Settings are saved before the device sync, and the screen closes in every case.
                saveSettings();
                // Only for this one device type does OK also switch the receiver's data link and
                // queue the commands.
                if (GpsConfig.getInstance().getRtkType() == DeviceType.BrataniaS5RTK) {
                    syncPointsToDevice();
                }
                finish();
                break;
            case R.id.button_Cannel:
                finish();
                break;
            case R.id.checkBox_showCORSPassword:
                AdminActivity.applyPasswordVisibility(this, passwordEditText, R.id.checkBox_showCORSPassword);
                break;
            // Also invoked by setRunningState with the toggle itself, to re-check the coordinate
            // fields after the toggle's enabled state changes.
            case R.id.mTogBtn_ForceGGACoords: {
                boolean enabled = forceGgaToggle.isEnabled() && forceGgaToggle.isChecked();
                ggaLatEditText.setEnabled(enabled);
                ggaLonEditText.setEnabled(enabled);
                break;
            }
        }
    }

    /**
     * Switches the receiver to the extended source and queues the switch commands for the device.
     */
    private void syncPointsToDevice() {
        ReceiverProtocol.getInstance().settings.dataLink.type = NetworkKind.ExtendSource;
        ArrayList cmds = CommandFactory.getInstance().buildBluetoothDataLinkCommand(true);
        // A null command list leaves the queue untouched; otherwise the list goes to the queue and
        // processHead starts on its first entry.
        if (cmds != null) {
            CommandQueue.getInstance().setCommands(cmds);
            CommandQueue.getInstance().processHead();
        }
    }

    /**
     * Start/Stop handler. The state it toggles on is NtripClient's reconnect flag, not the live
     * connection, and without a successful device connection the screen just closes.
     */
    private void toggleConnection() {
        if (DeviceListener.ResultCode.SUCCESS != DeviceConnector.getInstance().getConnectState()) {
            finish();
            return;
        }

        // Stopping: disconnect and clear the reconnect flag, which both setRunningState and the
        // NameEvent handler read afterwards.
        if (NtripClient.getInstance().getReconnectEnabled()) {
            NtripClient.getInstance().disconnect();
            NtripClient.getInstance().setReconnectEnabled(false);
            setRunningState(false);

            // The RTK type flagged by this check also gets setChannelMode on the device connector
            // when stopping.
            if (GpsConfig.getInstance().getRtkType().isSokkia()) {
                DeviceConnector.getInstance().setChannelMode();
            }

        } else {
            // Starting: the flag is set and the inputs are locked before the form is read.
            // Disabling views does not clear their text, so the values below are still read.
            NtripClient.getInstance().setReconnectEnabled(true);
            setRunningState(true);

            String ip = ipEditText.getText().toString();
            int port = NumberUtils.parseInt(portEditText.getText().toString());
            String userName = userEditText.getText().toString();
            String passWord = passwordEditText.getText().toString();
            String mountPoint = mountEditText.getText().toString();
            boolean recDiffData = recDiffToggle.isChecked();
            boolean forcedGga = forceGgaToggle.isChecked();
            // Latitude and longitude are read only with forced GGA on; otherwise they stay 0 and
            // the fixed position is switched off.
            double lat = 0;
            if (forcedGga) {
                lat = AngleConverter.parse(ggaLatEditText.getText().toString(), 0);
            }
            double lon = 0;
            if (forcedGga) {
                lon = AngleConverter.parse(ggaLonEditText.getText().toString(), 0);
            }
            GeoRadioGroup cgr = (GeoRadioGroup) findViewById(R.id.geo_radiogroup_connect_mode);
            // GGA sending follows the receive-diff-data toggle.
            NtripClient.getInstance().setGgaEnabled(recDiffData);

            // For example, with forced GGA off this becomes setFixedPosition(false, 0, 0),
            // whatever the coordinate fields hold.
            if (forcedGga) {
                NtripClient.getInstance().setFixedPosition(true, lat, lon);
            } else {
                NtripClient.getInstance().setFixedPosition(false, lat, lon);
            }

            // Saved before connecting, so NtripConfig matches the values used for this start,
            // including the mode read from the group.
            saveSettings();

            // For this RTK type the data link is switched to the extended source and location is
            // set from the base toggle; no NtripClient connect call is made here, and the screen
            // closes.
            if (GpsConfig.getInstance().getRtkType().isSokkia()) {
                ReceiverProtocol.getInstance().settings.dataLink.type = NetworkKind.ExtendSource;
                DeviceConnector.getInstance().setLocationEnabled(this.isToggleButtonChecked(R.id.mTogBtn_base));
                finish();
            } else {
                // The client is configured with mode, server and credentials before
                // connectMountPoint is called.
                NtripClient.getInstance().configureWithCredentials(CorsConnectMode.fromCode(cgr.getSelectedId()), ip, port, userName, passWord, mountPoint);
                NtripClient.getInstance().connectMountPoint();
            }
        }
    }

    /**
     * 获取数据源列表
     */
    private void requestPointList() {
        // Only mode, IP and port are configured, without account or mount point; the EnabledEvent
        // handler shows success or failure of getting the list.
        String ip = ipEditText.getText().toString();
        int port = NumberUtils.parseInt(portEditText.getText().toString());

        GeoRadioGroup cgr = (GeoRadioGroup) findViewById(R.id.geo_radiogroup_connect_mode);
        NtripClient.getInstance().configure(CorsConnectMode.fromCode(cgr.getSelectedId()), ip, port);
        NtripClient.getInstance().requestSourceTableConnect();
    }

    /**
     * 将参数存入媒体层
     */
    private void saveSettings() {
        String ip = ipEditText.getText().toString();
        int port = NumberUtils.parseInt(portEditText.getText().toString());
        String userName = userEditText.getText().toString();
        String passWord = passwordEditText.getText().toString();
        String mountPoint = mountEditText.getText().toString();

        GeoRadioGroup cgr = (GeoRadioGroup) findViewById(R.id.geo_radiogroup_connect_mode);
        boolean recDiffData = recDiffToggle.isChecked();//是否启用差分数据
        boolean forcedGga = forceGgaToggle.isChecked();
        // The coordinates are parsed only when forced GGA is on; otherwise they stay 0.
        double lat = 0;
        if (forcedGga) {
            lat = AngleConverter.parse(ggaLatEditText.getText().toString(), 0);
        }
        double lon = 0;
        if (forcedGga) {
            lon = AngleConverter.parse(ggaLonEditText.getText().toString(), 0);
        }
        NtripConfig config = NtripConfig.getInstance();
        config.setAutoConnect(autoToggle.isChecked());
        config.setConnectMode(CorsConnectMode.fromCode(cgr.getSelectedId()));
        config.setIp(ip);
        config.setPort(port);
        config.setUserName(userName);
        config.setPassword(passWord);
        config.setMountPoint(mountPoint);
        config.setRecDiffData(recDiffData);
        config.setForcedGGACoords(forcedGga);
        // Coordinates are stored only when forced GGA is on, so turning it off keeps the values
        // saved earlier.
        if (forcedGga) {
            config.setForcedGGALat(lat);
            config.setForcedGGALon(lon);
        }
        config.save();
        // Location enable follows the base toggle and is applied at once on the device connector,
        // not through NtripConfig.
        DeviceConnector.getInstance().setLocationEnabled(isToggleButtonChecked(R.id.mTogBtn_base));
    }

    /**
     * 显示挂载点列表
     */
    private void showMountPointDialog() {
        // The list is null or empty before any source table names exist, so a toast is shown
        // instead of an empty dialog.
        if (null == mountPoints || 0 == mountPoints.length) {
            showToastWithGravity(R.string.toast_not_mount_point, Gravity.CENTER, false);
        } else {
            // The -1 selects no item in advance; a tap copies that name into the mount field and
            // closes the dialog.
            AlertDialog alertDialog = new AlertDialog.Builder(DaraLink_BlueTooth_Activity.this)
                    .setSingleChoiceItems(mountPoints, -1, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mountEditText.setText(mountPoints[which]);
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.getWindow().setGravity(Gravity.CENTER);
            Display display = getWindowManager().getDefaultDisplay();

            alertDialog.show();
            // The window is sized to the whole display after show() has been called.
            alertDialog.getWindow().setLayout(display.getWidth(), display.getHeight());
        }
    }

    /**
     * Locks the inputs while running (enabled true) and unlocks them when stopped, and switches
     * the Start button text between stop and start.
     */
    private void setRunningState(boolean enabled) {
        if (enabled) {
            setTextViewText(R.id.button_start, getString(R.string.button_stop));

            // Entering the running state also queues the data link commands for this one device
            // type, including when onCreate restores the running state.
            if (GpsConfig.getInstance().getRtkType() == DeviceType.BrataniaS5RTK) {
                syncPointsToDevice();
            }
        } else {
            setTextViewText(R.id.button_start, getString(R.string.button_start));
        }

        ((GeoRadioGroup) findViewById(R.id.geo_radiogroup_connect_mode)).setEnabled(!enabled);
        ((GeoDropDownSpinner) findViewById(R.id.activity_daralink_bluetooth_spinner_server)).setEnabled(!enabled);
        setEnabledById(R.id.edittext_IP, !enabled);
        setEnabledById(R.id.edittext_Port, !enabled);
        setEnabledById(R.id.edittext_User, !enabled);
        setEnabledById(R.id.edittext_Password, !enabled);
        setEnabledById(R.id.edittext_mount, !enabled);
        setEnabledById(R.id.btn_select_mount, !enabled);
        setEnabledById(R.id.btn_select_IP, !enabled);
        setEnabledById(R.id.btn_select_Port, !enabled);
        setEnabledById(R.id.button_getpointlist, !enabled);

        setEnabledById(R.id.mTogBtn_Aoto, !enabled);
        setEnabledById(R.id.mTogBtn_RecDiffData, !enabled);
        setEnabledById(R.id.mTogBtn_ForceGGACoords, !enabled);

        // Re-checks the GGA coordinate fields: while running the toggle is disabled, so both
        // fields are disabled even if it is checked.
        this.onClick(forceGgaToggle);
    }

    /**
     * EnabledEvent reports the source table download: true refreshes mountPoints from the table,
     * false only shows a failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnabledEvent e) {
        if (null == e) {
            return;
        }
        // The downloaded table is saved first, so later screens load the new list as well.
        if (e.getEnabled()) {
            SourceTable.getInstance().save();
            showToastWithGravity(R.string.toast_get_mount_point_list_succeeded, Gravity.CENTER, false);
            mountPoints = SourceTable.getInstance().getNames();
        } else {
            showToastWithGravity(R.string.toast_mountpoint_get_failed, Gravity.CENTER, false);
        }
    }

    /**
     * The event text is shown as a toast. With auto-connect off and no live connection,
     * reconnecting is turned off, and the UI returns to the stopped state whenever the reconnect
     * flag is off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NameEvent e) {
        if (null == e) {
            return;
        }
        showToastWithFlags(e.getName(), false, false);

        if (!NtripConfig.getInstance().isAutoConnect() && !NtripClient.getInstance().isConnected()) {
            NtripClient.getInstance().setReconnectEnabled(false);
        }

        if (!NtripClient.getInstance().getReconnectEnabled()) {
            setRunningState(false);
        }
    }

    /**
     * Example: a progressValue of 4800 plus a count of 300 gives 5100, which the modulo wraps to
     * 100.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountEvent e) {
        if (null == e) {
            return;
        }
        progressValue += e.getCount();
        progressValue %= 5000;
        progressBar.setProgress(progressValue);
    }

    /**
     * Id -2 is the custom entry: the fields unlock and keep their text. Any other id fills IP and
     * port from the stored config at that position and locks them.
     */
    @Override
    public void onItemSelect(View view, String label, int id) {
        switch (view.getId()) {
            case R.id.activity_daralink_bluetooth_spinner_server:
                if (id == -2) {
                    setEndpointEditable(true);
                } else {
                    CorsConfigManager.CorsConfig config = CorsConfigManager.getInstance().getConfig(id);
                    ipEditText.setText(config.ip);
                    portEditText.setText("" + config.port);
                    setEndpointEditable(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only focusability changes, not the enabled state, so this works alongside setRunningState's
     * enabling and disabling of the same fields; locked fields still show their text.
     */
    private void setEndpointEditable(boolean editable) {
        ipEditText.setFocusable(editable);
        ipEditText.setFocusableInTouchMode(editable);

        portEditText.setFocusable(editable);
        portEditText.setFocusableInTouchMode(editable);
    }

    @Override
    public void onDestroy() {
        // undo setExtendAllowed(true) from onCreate
        DeviceConnector.getInstance().setExtendAllowed(false);
        super.onDestroy();
    }

    /**
     * Any mode other than NTRIP, including TCP, maps to "TCPIP", and a missing group gives
     * "NTRIP". The name is the key for the per-mode server lists and the extra passed to the
     * manage screen.
     */
    private String getConnectModeName() {
        GeoRadioGroup cgr = (GeoRadioGroup) findViewById(R.id.geo_radiogroup_connect_mode);
        if (null != cgr) {
            return CorsConnectMode.fromCode(cgr.getSelectedId()) != CorsConnectMode.CORS_CONNECT_MODE_NTRIP ? "TCPIP" : "NTRIP";
        }

        return "NTRIP";
    }
}
