/*
 * Edits the receiver's data-link connection: network mode (GPRS with an APN, or WiFi), correction
 * server type, address, mount point and password, auto-reconnect, GGA upload interval, and the
 * output baud rate. onCreate binds the views, builds a working ConnectionConfig from the current
 * global connection settings and fills the form from it. Edits stay in the widgets until OK runs
 * saveSettings, which writes them into the working copy and installs it in GpsConfigManager;
 * Cancel finishes without writing. Server and APN presets fill two drop-down spinners, where id -2
 * marks the custom entry that unlocks manual editing. A WiFi scan queues a receiver command and
 * shows a progress dialog that the ItemsEvent handler closes after refilling the SSID list.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bratania.format.Formats;
import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.AdminActivity;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.event.PoseEvents;
import com.bratania.device.config.ConnectionConfig;
import com.bratania.device.config.NtripType;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ReceiverProtocol;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One object serves as the listener for the buttons (onClick), the four server-type radios
 * (onCheckedChanged) and both preset spinners (onItemSelect).
 */
public class DualSetActivity extends GeoEventBaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        GeoDropDownSpinner.ItemSelectListener {
    /**
     * Holds the output baud rate as text, filled in onCreate and by the baud dialog, and parsed
     * into dataLink.baud.baudRate by saveSettings.
     */
    private EditText outputPortEdit;
    /**
     * Loaded in bindViews from a resource array; the baud dialog indexes it directly with the
     * chosen position.
     */
    private String[] baudRates;

    private RadioButton ntripRadio;
    private RadioButton customRadio;
    private RadioButton zhdRadio;
    private RadioButton huaceRadio;
    private RadioButton gprsRadio;
    private RadioButton wifiRadio;
    /**
     * Set by onCheckedChanged to the radio whose state just changed, whether it gained or lost its
     * check.
     */
    private RadioButton checkedRadio;

    /**
     * Reads "group number" and "sub-group number" for ZHD, and "mount point" and "password" for
     * every other server type.
     */
    private TextView mountPointLabel;
    private TextView passwordLabel;

    private ToggleButton autoToggle;
    private EditText_new intervalEdit;

    private EditText_new apnNameEdit;
    private EditText_new apnUserEdit;
    private EditText_new apnPasswordEdit;

    private EditText_new baseMountPointEdit;
    private EditText_new basePasswordEdit;

    private EditText ipEdit;
    private EditText portEdit;

    /**
     * Working copy edited by this screen; it only reaches the global settings in saveSettings.
     */
    ConnectionConfig settings = null;

    private GeoDropDownSpinner nameSpinner;
    private GeoDropDownSpinner operatorSpinner;

    /**
     * Editable drop-down, so an SSID can be picked from the scanned list or typed by hand;
     * saveSettings reads whatever text it shows.
     */
    private GeoEditDropdownSpinner wifiSsidSpinner = null;
    /**
     * Handles only the GPRS and WiFi radios. It runs both for the radio being checked and for the
     * one being unchecked, and each show method acts only when its own radio is the checked one.
     */
    RadioButton.OnCheckedChangeListener radioCheckListener =
            new RadioButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.getId() == R.id.radioButton_GPRS) {
                        showApnLayout();
                    } else if (buttonView.getId() == R.id.radioButton_WIFI) {
                        showWifiLayout();
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because every findViewById below depends on it.
        this.setContentView(R.layout.daul_set);
        // Runs first because every later step in onCreate uses the fields it assigns.
        bindViews();

        // settings must exist before initServerType and initNetworkState, which both read it.
        settings = new ConnectionConfig(GpsConfigManager.getInstance().getSettings().dataLink.connection);

        // Both spinners are assigned before initServerType, since loadOperatorSpinner and
        // loadIpSpinner do nothing while they are null.
        operatorSpinner =
                (GeoDropDownSpinner) findViewById(R.id.activity_dual_set_geo_spinner_operator);
        nameSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_name);
        // getServerType reads ntripRadio, so initServerType loads this list after checking the
        // type radio.
        this.initServerType();
        this.setupBaudSelector();
        // The stored baud rate is shown as plain decimal text, e.g. 115200 becomes "115200".
        int outputPort = GpsConfigManager.getInstance().getSettings().dataLink.baud.baudRate;
        outputPortEdit.setText(String.valueOf(outputPort));
        // Checking a network radio here fires radioCheckListener, which shows either the APN panel
        // or the WiFi panel.
        initNetworkState();


        // The same local variable is reused for all three checkboxes; each click goes to onClick,
        // which re-applies masking to its own password field.
        View showPasswordCheck = findViewById(R.id.checkBox_showAPNPassword);
        showPasswordCheck.setOnClickListener(this);

        showPasswordCheck = findViewById(R.id.checkBox_showWiFiPassword);
        showPasswordCheck.setOnClickListener(this);

        showPasswordCheck = findViewById(R.id.checkBox_showBasePassword);
        showPasswordCheck.setOnClickListener(this);

    }

    /**
     * Runs on return from ServerIPManageActivity or OperatorManageActivity, where presets may have
     * changed. The server list is rebuilt and matched against the IP and port currently typed, so
     * those edits survive. The APN fields, by contrast, are reloaded from the working copy.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        this.loadIpSpinner();
        String ip = ipEdit.getText().toString();
        int port = NumberUtils.parseInt(portEdit.getText().toString());
        setIpAndPort(ip, port);
        this.loadApnSettings();
    }

    private void initNetworkState() {
        // 网络模式
        if (settings.currentNetwork.equals("WIFI")) {
            wifiRadio.setChecked(true);
        } else if (settings.currentNetwork.equals("GPRS")) {
            gprsRadio.setChecked(true);
        } else {
            gprsRadio.setChecked(true);
        }

        // The SSID list is filled in either network mode, so switching to WiFi later shows it at
        // once.
        this.loadWifiSsids();

        // settings.availableNetModes acts as a list of allowed network modes here. Empty disables WiFi
        // only. Otherwise each radio stays enabled only if its name appears as a substring, e.g.
        // "GPRS" alone disables WiFi. Disabling does not uncheck, so a disabled radio can still be
        // the checked one.
        if (settings.availableNetModes.equals("")) {
            wifiRadio.setEnabled(false);
        } else {
            if (settings.availableNetModes.indexOf("GPRS") < 0) gprsRadio.setEnabled(false);
            if (settings.availableNetModes.indexOf("WIFI") < 0) wifiRadio.setEnabled(false);
        }
    }

    /**
     * ssidList is pipe-separated; split takes a regex, hence the escaped bar. For example
     * "Home|Office||Lab" splits into four parts, the empty one is skipped, and three items are
     * added.
     */
    private void loadWifiSsids() {
        wifiSsidSpinner.clear();
        String[] values = this.settings.wifi.ssidList.split("\\|");
        if (values == null) return;
        String wifiSsid = this.settings.wifi.ssid;

        for (int i = 0; i < values.length; i++) {
            if (values[i].length() > 0) wifiSsidSpinner.addItem(values[i]);
        }
        // The saved SSID is set after the list is filled, so it shows even when it is not one of
        // the listed items.
        wifiSsidSpinner.setText(wifiSsid);
        setTextViewText(R.id.editText_WIFI_Password, this.settings.wifi.password);
    }

    /**
     * Checks the radio for the stored type, with any unknown type falling back to NTRIP, and then
     * fills the rest of the form. The radio must be checked first, because loadIpSpinner and
     * setIpAndPort call getServerType. setChecked also fires onCheckedChanged, which sets the same
     * labels.
     */
    private void initServerType() {
        if (this.settings.type == NtripType.Ntrip) {
            ntripRadio.setChecked(true);
            this.mountPointLabel.setText(R.string.textview_base_mountpoint);
            this.passwordLabel.setText(R.string.textview_password);

        } else if (this.settings.type == NtripType.Custom) {
            customRadio.setChecked(true);
            this.mountPointLabel.setText(R.string.textview_base_mountpoint);
            this.passwordLabel.setText(R.string.textview_password);
        } else if (this.settings.type == NtripType.ZHD) {
            zhdRadio.setChecked(true);
            this.mountPointLabel.setText(R.string.textview_group_number);
            this.passwordLabel.setText(R.string.textview_sub_group_number);
        } else if (this.settings.type == NtripType.Huace) {
            huaceRadio.setChecked(true);
            this.mountPointLabel.setText(R.string.textview_base_mountpoint);
            this.passwordLabel.setText(R.string.textview_password);
        } else {
            ntripRadio.setChecked(true);
            this.mountPointLabel.setText(R.string.textview_base_mountpoint);
            this.passwordLabel.setText(R.string.textview_password);
        }

        AdminActivity.applyPasswordVisibility(this, basePasswordEdit,
                R.id.checkBox_showBasePassword);

        this.autoToggle.setChecked(this.settings.autoReconnect);
        // The interval is shown as decimal text, e.g. 5 becomes "5", and saveSettings parses it
        // back.
        String timeout = String.valueOf(this.settings.ggaUploadInterval);
        this.intervalEdit.setText(timeout);

        this.loadApnSettings();

        // The list must be filled before setIpAndPort, because setIpAndPort selects the matching
        // entry in it.
        this.loadIpSpinner();
        this.setIpAndPort(this.settings.network.address.host, this.settings.network.address.port);

        // ZHD shows the stored group number and leaves the sub-group field as plain text. Every
        // other type shows the mount point reported in the receiver protocol's device info rather
        // than the stored one, and masks the password.
        if (this.settings.type == NtripType.ZHD) {
            baseMountPointEdit.setText(this.settings.network.mountPoint);
            basePasswordEdit.setText(this.settings.network.account.password);
            basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            String mountPointFromProtocol =
                    ReceiverProtocol.getInstance().deviceInfo.mountPoint;
            baseMountPointEdit.setText(mountPointFromProtocol);
            basePasswordEdit.setText(this.settings.network.account.password);
            basePasswordEdit
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * Writes both fields, then looks for a preset of the current server type with the same host
     * and port. A match selects that preset and locks the fields. No match selects the custom
     * entry (-2) and unlocks them; for example, a port with no listed preset ends up editable
     * under "custom".
     */
    private void setIpAndPort(String ip, int port) {
        ipEdit.setText(ip);
        // Concatenating with "" turns the number into text, e.g. 2101 becomes "2101".
        portEdit.setText(port + "");
        String type = this.getServerType();
        int found = CorsConfigManager.getInstance().indexOf(type, ip, port);
        if (found != -1) {
            if (nameSpinner != null) nameSpinner.selectById(found);
            this.setIpEditable(false);
        } else {
            if (nameSpinner != null) nameSpinner.selectById(-2); // custom
            this.setIpEditable(true);
        }
    }

    /**
     * Locks the fields by turning off focus, not by disabling them, so a preset's host and port
     * stay readable but cannot be typed into.
     */
    private void setIpEditable(boolean enabled) {
        ipEdit.setFocusable(enabled);
        ipEdit.setFocusableInTouchMode(enabled);
        portEdit.setFocusable(enabled);
        portEdit.setFocusableInTouchMode(enabled);
    }

    /**
     * Rebuilds the operator list, then fills the APN fields from the working copy. A preset counts
     * as a match only when the APN name, user and password all three agree; otherwise the custom
     * entry is selected and the fields are unlocked.
     */
    private void loadApnSettings() {
        this.loadOperatorSpinner();

        String apn = settings.apn.apnName;
        String user = settings.apn.username;
        String password = settings.apn.password;
        apnNameEdit.setText(apn);
        apnUserEdit.setText(user);
        apnPasswordEdit.setText(password);

        // The returned index matches the spinner ids, because loadOperatorSpinner uses each
        // config's list index as its id.
        int found = ApnConfigManager.getInstance().indexOf(apn, user, password);
        if (found != -1) {
            operatorSpinner.selectById(found);
            this.setApnEditable(false);
        } else {
            operatorSpinner.selectById(-2); // custom
            this.setApnEditable(true);
        }
        AdminActivity.applyPasswordVisibility(this, apnPasswordEdit,
                R.id.checkBox_showAPNPassword);
    }

    /**
     * Uses focus, as setIpEditable does, so locked APN values remain visible.
     */
    private void setApnEditable(boolean enabled) {
        apnUserEdit.setFocusable(enabled);
        apnUserEdit.setFocusableInTouchMode(enabled);
        apnNameEdit.setFocusable(enabled);
        apnNameEdit.setFocusableInTouchMode(enabled);
        apnPasswordEdit.setFocusable(enabled);
        apnPasswordEdit.setFocusableInTouchMode(enabled);
    }

    /**
     * Each preset's id is its index in getConfigs(), which lets onItemSelect fetch it again with
     * getConfig(id). The custom entry is appended last with id -2.
     */
    private void loadOperatorSpinner() {
        if (operatorSpinner == null) return;
        operatorSpinner.clear();
        List<ApnConfigManager.ApnConfig> configs = ApnConfigManager.getInstance().getConfigs();
        for (int i = 0; i < configs.size(); ++i) {
            ApnConfigManager.ApnConfig config = configs.get(i);
            // Each item is labelled "state: name".
            operatorSpinner.addItem(Formats.format("%s: %s", config.state, config.name), i);
        }
        operatorSpinner
                .addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
        operatorSpinner.setItemSelectListener(this);
    }

    /**
     * Opens a single-choice list of baudRates. Entry 0 is always preselected, whatever the field
     * currently holds. Choosing an entry copies its text into the field and closes the dialog.
     */
    private void setupBaudSelector() {
        final ImageView selectBaudsButton = (ImageView) findViewById(R.id.btn_select3);
        selectBaudsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder ad =
                        new AlertDialog.Builder(DualSetActivity.this)
                                .setSingleChoiceItems(baudRates, 0,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                outputPortEdit.setText(baudRates[which]);
                                                dialog.dismiss();
                                            }
                                        });

                AlertDialog dialog = ad.create();
                dialog.setCanceledOnTouchOutside(true);
                // The dialog is centred and, after show, sized to the full display width and a
                // fixed height of 800 pixels.
                dialog.getWindow().setGravity(Gravity.CENTER);
                Display d = getWindowManager().getDefaultDisplay();
                dialog.show();
                dialog.getWindow().setLayout(d.getWidth(), 800);
            }
        });
    }

    /**
     * Caches views and wires their listeners. Only OK, Cancel and WiFi search are null-checked;
     * every other view is assumed present in the layout.
     */
    private void bindViews() {
        baudRates = getResources().getStringArray(R.array.OutRadio_Baud);

        Button btn = (Button) this.findViewById(R.id.button_OK);
        if (btn != null) btn.setOnClickListener(this);

        btn = (Button) this.findViewById(R.id.button_Cannel);
        if (btn != null) btn.setOnClickListener(this);

        Button wifiSearchBtn = (Button) this.findViewById(R.id.button_getwifiList);
        if (wifiSearchBtn != null) wifiSearchBtn.setOnClickListener(this);


        findViewById(R.id.image_button_operator_manage).setOnClickListener(this);

        ntripRadio = (RadioButton) this.findViewById(R.id.radioButton_Ntrip);
        customRadio = (RadioButton) this.findViewById(R.id.radioButton_Custom);
        zhdRadio = (RadioButton) this.findViewById(R.id.radioButton_ZHD);
        huaceRadio = (RadioButton) this.findViewById(R.id.radioButton_HuaCe);


        findViewById(R.id.image_button_ip_manage).setOnClickListener(this);

        mountPointLabel = (TextView) this.findViewById(R.id.Base_Mountpoint);
        passwordLabel = (TextView) this.findViewById(R.id.Base_Password);

        autoToggle = (ToggleButton) this.findViewById(R.id.mTogBtn_Aoto);
        intervalEdit = (EditText_new) this.findViewById(R.id.edittext3);

        apnNameEdit = (EditText_new) this.findViewById(R.id.edittext_APN_Name);
        apnUserEdit = (EditText_new) this.findViewById(R.id.edittext_APN_User);
        apnPasswordEdit = (EditText_new) this.findViewById(R.id.edittext_APN_Password);

        baseMountPointEdit = (EditText_new) this.findViewById(R.id.edittext_BaseMountPoint);
        basePasswordEdit = (EditText_new) this.findViewById(R.id.edittext_BasePassword);

        ipEdit = (EditText) this.findViewById(R.id.edittext_IP);
        portEdit = (EditText) this.findViewById(R.id.edittext_Port);


        // The server-type radios report to this activity's onCheckedChanged, and the network
        // radios report to radioCheckListener below.
        ntripRadio.setOnCheckedChangeListener(this);
        customRadio.setOnCheckedChangeListener(this);
        zhdRadio.setOnCheckedChangeListener(this);
        huaceRadio.setOnCheckedChangeListener(this);

        this.outputPortEdit = (EditText) this.findViewById(R.id.edittext_OutPutPort);

        this.gprsRadio = (RadioButton) this.findViewById(R.id.radioButton_GPRS);
        this.wifiRadio = (RadioButton) this.findViewById(R.id.radioButton_WIFI);
        this.gprsRadio.setOnCheckedChangeListener(this.radioCheckListener);
        this.wifiRadio.setOnCheckedChangeListener(this.radioCheckListener);

        wifiSsidSpinner =
                (GeoEditDropdownSpinner) this.findViewById(R.id.geo_spinner_wifi_ssid);

    }

    /**
     * Presets are filtered by server type ("NTRIP" or "TCPIP"), and each id is the index within
     * that filtered list. The custom entry with id -2 is always added last.
     */
    private void loadIpSpinner() {
        if (nameSpinner == null) return;
        nameSpinner.clear();
        String type = this.getServerType();
        List<CorsConfigManager.CorsConfig> configs = CorsConfigManager.getInstance().getConfigs(type);
        for (int i = 0; i < configs.size(); ++i) {
            CorsConfigManager.CorsConfig config = configs.get(i);
            nameSpinner.addItem(Formats.format("%s: %s", config.state, config.name), i);
        }
        nameSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
        nameSpinner.setItemSelectListener(this);
    }

    /**
     * Runs for the radio gaining the check and for the one losing it. The branch is chosen by the
     * radio's visible text, compared case-insensitively, so the layout's radio text must read
     * NTRIP, Custom, ZHD or HUACE; any other text changes nothing. Labels are set after the other
     * radios are unchecked, so the nested callbacks those unchecks trigger cannot leave the wrong
     * labels behind. setChecked on a radio already in that state fires no callback, so re-checking
     * the current radio does not recurse.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The lookup by id returns the same view as buttonView.
        checkedRadio = (RadioButton) this.findViewById(buttonView.getId());
        String checked = (String) checkedRadio.getText();
        if (checked.equalsIgnoreCase("NTRIP")) {
            if (ntripRadio.isChecked()) {
                ntripRadio.setChecked(true);
                customRadio.setChecked(false);
                zhdRadio.setChecked(false);
                huaceRadio.setChecked(false);
            } else {
                ntripRadio.setChecked(false);
            }
            mountPointLabel.setText(R.string.textview_base_mountpoint);
            passwordLabel.setText(R.string.textview_password);
            basePasswordEdit
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (checked.equalsIgnoreCase("Custom")) {
            if (customRadio.isChecked()) {
                ntripRadio.setChecked(false);
                customRadio.setChecked(true);
                zhdRadio.setChecked(false);
                huaceRadio.setChecked(false);
            } else {
                customRadio.setChecked(false);
            }
            mountPointLabel.setText(R.string.textview_base_mountpoint);
            passwordLabel.setText(R.string.textview_password);
            basePasswordEdit
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (checked.equalsIgnoreCase("ZHD")) {
            if (zhdRadio.isChecked()) {
                ntripRadio.setChecked(false);
                customRadio.setChecked(false);
                zhdRadio.setChecked(true);
                huaceRadio.setChecked(false);
            } else {
                zhdRadio.setChecked(false);
            }
            mountPointLabel.setText(R.string.textview_group_number);
            passwordLabel.setText(R.string.textview_sub_group_number);
            // ZHD's sub-group number is shown unmasked; the other three types mask this field.
            basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (checked.equalsIgnoreCase("HUACE")) {
            if (huaceRadio.isChecked()) {
                ntripRadio.setChecked(false);
                customRadio.setChecked(false);
                zhdRadio.setChecked(false);
                huaceRadio.setChecked(true);
            } else {
                huaceRadio.setChecked(false);
            }
            mountPointLabel.setText(R.string.textview_base_mountpoint);
            passwordLabel.setText(R.string.textview_password);
            basePasswordEdit
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * Unchecking WiFi here fires showWifiLayout, whose else branch finds WiFi already unchecked,
     * so the chain stops. When GPRS has just lost its check, neither panel changes; showWifiLayout
     * does the switching.
     */
    private void showApnLayout() {
        if (gprsRadio.isChecked()) {
            wifiRadio.setChecked(false);
            setVisibilityById(R.id.linearLayout_Network_APN, View.VISIBLE);
            setVisibilityById(R.id.linearLayout_Network_WIFI, View.GONE);
        } else {
            gprsRadio.setChecked(false);
        }
    }

    private void showWifiLayout() {
        if (wifiRadio.isChecked()) {
            setVisibilityById(R.id.linearLayout_Network_APN, View.GONE);
            setVisibilityById(R.id.linearLayout_Network_WIFI, View.VISIBLE);
            gprsRadio.setChecked(false);
        } else {
            wifiRadio.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_OK: {
                this.saveSettings();
                break;
            }
            case R.id.button_Cannel: {
                this.finish();
                break;
            }
            case R.id.checkBox_showAPNPassword: {
                AdminActivity.applyPasswordVisibility(this, apnPasswordEdit,
                        R.id.checkBox_showAPNPassword);
                break;
            }
            case R.id.checkBox_showWiFiPassword: {
                EditText_new password = (EditText_new) this.findViewById(R.id.editText_WIFI_Password);
                AdminActivity.applyPasswordVisibility(this, password,
                        R.id.checkBox_showWiFiPassword);
                break;
            }
            case R.id.checkBox_showBasePassword: {
                AdminActivity.applyPasswordVisibility(this, basePasswordEdit,
                        R.id.checkBox_showBasePassword);
                break;
            }
            // ELEMENTTYPE carries the current list key, "NTRIP" or "TCPIP", so the manager edits
            // the matching presets; onRestart reloads them on return.
            case R.id.image_button_ip_manage: {
                String type = this.getServerType();
                Intent intent = new Intent(this, ServerIPManageActivity.class);
                intent.putExtra("ELEMENTTYPE", type);
                startActivity(intent);
                break;
            }
            case R.id.image_button_operator_manage: {
                Intent intent = new Intent(this, OperatorManageActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.button_getwifiList: {
                this.searchWifi();
                break;
            }
        }
    }

    /**
     * Only the fields of the selected network mode are written; the stored values for the other
     * mode stay as they were.
     */
    private void saveSettings() {
        if (wifiRadio.isChecked()) {
            settings.currentNetwork = "WIFI";
            // A WiFi mode of CLIENT or CLIENTAP is kept; any other value, null included, becomes
            // CLIENT.
            if ("CLIENT".equals(settings.wifi.mode)
                    || "CLIENTAP".equals(settings.wifi.mode)) {
            } else
                settings.wifi.mode = "CLIENT";
            settings.wifi.ssid = wifiSsidSpinner.getText();
            // A null SSID from the spinner is stored as an empty string.
            if (settings.wifi.ssid == null) settings.wifi.ssid = "";
            settings.wifi.password = this.getTextViewText(R.id.editText_WIFI_Password);
        } else {
            settings.currentNetwork = "GPRS";
            settings.apn.apnName = apnNameEdit.getText().toString();
            settings.apn.username = apnUserEdit.getText().toString();
            settings.apn.password = apnPasswordEdit.getText().toString();
        }
        settings.autoReconnect = autoToggle.isChecked();
        settings.ggaUploadInterval = NumberUtils.parseInt(intervalEdit.getText().toString());
        // The server type comes from the checked radio; if no radio is checked it is saved as
        // Ntrip.
        if (ntripRadio.isChecked()) {
            settings.type = NtripType.Ntrip;
            settings.network.address.host = ipEdit.getText().toString();
            settings.network.address.port = NumberUtils.parseInt(portEdit.getText().toString());
            settings.network.mountPoint = baseMountPointEdit.getText().toString();
            settings.network.account.password = basePasswordEdit.getText().toString();
        } else if (customRadio.isChecked()) {
            settings.type = NtripType.Custom;
            settings.network.address.host = ipEdit.getText().toString();
            settings.network.address.port = NumberUtils.parseInt(portEdit.getText().toString());
            settings.network.mountPoint = baseMountPointEdit.getText().toString();
            settings.network.account.password = basePasswordEdit.getText().toString();
        } else if (zhdRadio.isChecked()) {
            settings.type = NtripType.ZHD;
            settings.network.address.host = ipEdit.getText().toString();
            settings.network.address.port = NumberUtils.parseInt(portEdit.getText().toString());
            settings.network.mountPoint = baseMountPointEdit.getText().toString();
            settings.network.account.password = basePasswordEdit.getText().toString();
        } else if (huaceRadio.isChecked()) {
            settings.type = NtripType.Huace;
            settings.network.address.host = ipEdit.getText().toString();
            settings.network.address.port = NumberUtils.parseInt(portEdit.getText().toString());
            settings.network.mountPoint = baseMountPointEdit.getText().toString();
        } else {
            settings.type = NtripType.Ntrip;

            settings.type = NtripType.Ntrip;
            settings.network.address.host = ipEdit.getText().toString();
            settings.network.address.port = NumberUtils.parseInt(portEdit.getText().toString());
            settings.network.mountPoint = baseMountPointEdit.getText().toString();
            settings.network.account.password = basePasswordEdit.getText().toString();
        }
        // Installs the working copy in the global settings. This method sends nothing to the
        // receiver itself.
        GpsConfigManager.getInstance().getSettings().dataLink.connection = settings;

        // The baud text is parsed back to a number, e.g. "115200" becomes 115200.
        int outputPort = NumberUtils.parseInt(outputPortEdit.getText().toString());
        GpsConfigManager.getInstance().getSettings().dataLink.baud.baudRate = outputPort;
        this.finish();
    }

    /**
     * Both spinners share this handler and are told apart by view id. Id -2 (custom) only unlocks
     * the fields and keeps their current text. Any other id is a list index used to fetch a
     * preset, copy its values into the fields and lock them.
     */
    @Override
    public void onItemSelect(View spinner, String text, int id) {
        if (spinner.getId() == R.id.activity_dual_set_geo_spinner_operator) {
            if (id != -2) {
                ApnConfigManager.ApnConfig config = ApnConfigManager.getInstance().getConfig(id);
                apnNameEdit.setText(config.apn);
                apnUserEdit.setText(config.userName);
                apnPasswordEdit.setText(config.password);
                this.setApnEditable(false);
            } else {
                this.setApnEditable(true);
            }
        }
        if (spinner.getId() == R.id.geo_spinner_name) {
            if (id == -2) {
                this.setIpEditable(true);
            } else {
                CorsConfigManager.CorsConfig config = CorsConfigManager.getInstance().getConfig(id);
                ipEdit.setText(config.ip);
                portEdit.setText(config.port + "");
                this.setIpEditable(false);
            }
        }
    }

    /**
     * Builds a scan command for the stored WiFi mode, or CLIENT when there is none. If no command
     * is built, the method returns without showing the dialog. Otherwise the command replaces the
     * queue contents, the head is processed, and a progress dialog is shown; touching outside it
     * does not close it.
     */
    private void searchWifi() {
        ArrayList<String> args = null;
        if (this.settings.wifi.mode != null)
            args =
                    CommandFactory.getInstance().buildWifiScanCommand(true,
                            this.settings.wifi.mode);
        else
            args =
                    CommandFactory.getInstance().buildWifiScanCommand(true,
                            "CLIENT");
        if (args == null) {
            return;
        }
        CommandQueue.getInstance().setCommands(args);
        CommandQueue.getInstance().processHead();

        wifiSearchDialog = new Dialog(DualSetActivity.this, R.style.new_circle_progress);
        wifiSearchDialog.setCanceledOnTouchOutside(false);
        wifiSearchDialog.setContentView(R.layout.loyout_wifiscearch);
        wifiSearchDialog.show();

    }

    /**
     * Non-null only while a scan started by searchWifi is waiting for its result.
     */
    private Dialog wifiSearchDialog = null;

    /**
     * Delivered on the main thread, so the spinner and the dialog can be updated directly. A null
     * event or null item array is ignored and leaves the dialog open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PoseEvents.ItemsEvent event) {
        if (event == null) return;
        if (event.getItems() == null) return;

        // The scan results replace the whole list, with empty names skipped; the text already in
        // the spinner is left as it is.
        wifiSsidSpinner.clear();
        String wifiSsid = this.settings.wifi.ssid;
        String[] items = event.getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].length() > 0) wifiSsidSpinner.addItem(items[i]);
        }

        // The field is cleared so that a later result with no open dialog skips the dismiss call.
        if (wifiSearchDialog != null) wifiSearchDialog.dismiss();
        wifiSearchDialog = null;
    }

    /**
     * Only the NTRIP radio maps to "NTRIP". Custom, ZHD, Huace, and no radio checked at all, all
     * map to "TCPIP". The result is the key for the preset list, for preset matching and for the
     * ELEMENTTYPE extra.
     */
    private String getServerType() {
        if (ntripRadio.isChecked()) {
            return "NTRIP";
        } else {
            return "TCPIP";
        }
    }
}
