/*
 * Edits a base receiver's network data link: the mobile APN and the NTRIP server host, port, mount
 * point and password. It works on a copy of the shared connection settings and assigns the copy
 * back only when OK is pressed. Two drop-down lists offer presets: operators from ApnConfigManager
 * and servers from CorsConfigManager. Each item's id is its list index, and -2 marks a last
 * "custom" entry. Picking a preset fills its fields and makes them unfocusable, while custom makes
 * them editable again. The list-management buttons open other screens, and onRestart rebuilds the
 * lists when the user returns from them.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.format.Formats;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.config.ConnectionConfig;
import com.bratania.device.config.NtripType;

import java.util.List;

public class SouthBaseNetworkSetActivity extends GeoBaseActivity
        implements android.view.View.OnClickListener,
        GeoDropDownSpinner.ItemSelectListener {

    /**
     * Edited copy of the connection settings. It is assigned back to the shared
     * dataLink.connection only in saveSettings, so Cancel leaves the shared settings unchanged.
     */
    private ConnectionConfig config = null;
    private EditText_new apnNameEdit;
    private EditText_new apnUserEdit;
    private EditText_new apnPasswordEdit;
    /**
     * Server list for the current protocol; ids are indices into CorsConfigManager's list, and -2
     * means custom.
     */
    private GeoDropDownSpinner nameSpinner;
    /**
     * Operator list; ids are indices into ApnConfigManager's list, and -2 means custom.
     */
    private GeoDropDownSpinner operatorSpinner;
    private EditText ipEdit;
    private EditText portEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.south_base_network_set);

        findViews();

        config = new ConnectionConfig(GpsConfigManager.getInstance().getSettings().dataLink.connection);
        // South or S9 receivers force the Ntrip type. FoifA30 hides LinearLayout3, enables only
        // the Custom radio and relabels it. Other receivers keep the saved type.
        if (GpsConfig.getInstance().getRtkType().isSouthOrS9()) {
            config.type = NtripType.Ntrip;
        } else if (GpsConfig.getInstance().getRtkType().isFoifA30()) {
            setVisibilityById(R.id.LinearLayout3, View.GONE);
            setEnabledById(R.id.radioButton_Custom, true);
            setEnabledById(R.id.radioButton_Ntrip, false);
            setEnabledById(R.id.radioButton_Tcp, false);
            config.type = NtripType.Custom;
            setTextViewText(R.id.radioButton_Custom, "ExampleLink");
        }
        // Must run after findViews, since it writes into the edit fields assigned there.
        applyNetworkType();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The server list is rebuilt because presets may have changed on the manage screen.
        // fillServer re-matches the IP and port currently typed, so those survive, whereas
        // loadFields resets the APN fields from config, which changes only in saveSettings.
        loadServerNames();
        fillServer(ipEdit.getText().toString(), NumberUtils.parseInt(portEdit.getText().toString()));
        loadFields();
    }

    private void applyNetworkType() {
        // PPP is shown on the Tcp radio; any type other than Custom or PPP checks the Ntrip radio.
        if (config.type == NtripType.Custom) {
            setRadioButtonChecked(R.id.radioButton_Custom, true);
        } else if (config.type == NtripType.PPP) {
            setRadioButtonChecked(R.id.radioButton_Tcp, true);
        } else {
            setRadioButtonChecked(R.id.radioButton_Ntrip, true);
        }

        loadFields();
        fillServer(config.network.address.host, config.network.address.port);

        setTextViewText(R.id.edittext_BaseMountPoint, config.network.mountPoint);
        setTextViewText(R.id.edittext_BasePassword, config.network.account.password);
    }

    /**
     * Rebuilds the operator list, then fills the APN fields. If name, user and password match a
     * preset, that preset is selected and the fields are locked; otherwise custom (-2) is selected
     * and the fields stay editable.
     */
    private void loadFields() {
        loadOperators();
        String apnName = config.apn.apnName;
        String User = config.apn.username;
        String password = config.apn.password;

        apnNameEdit.setText(apnName);
        apnUserEdit.setText(User);
        apnPasswordEdit.setText(password);

        // check if current apn is preset
        int op = ApnConfigManager.getInstance().indexOf(apnName, User, password);
        if (op != -1) {
            operatorSpinner.selectById(op);
            setApnEditable(false);
        } else {
            operatorSpinner.selectById(-2);
            setApnEditable(true);
        }
    }

    private void loadOperators() {
        // The spinner is looked up again on every call, and its items are cleared first, so
        // repeated calls do not duplicate entries.
        operatorSpinner = findViewById(R.id.activity_south_base_network_set_geo_spinner_operator);
        if (operatorSpinner != null) {
            operatorSpinner.clear();

            List<ApnConfigManager.ApnConfig> operators = ApnConfigManager.getInstance().getConfigs();
            for (int i = 0; i < operators.size(); i++) {
                ApnConfigManager.ApnConfig item = operators.get(i);
                operatorSpinner.addItem(Formats.format("%s: %s", item.state, item.name), i);
            }
            // Custom is added last with id -2, matching the -2 checks in loadFields and
            // onItemSelect.
            operatorSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
            operatorSpinner.setItemSelectListener(this);
        }
    }

    /**
     * Writes the IP and port into the fields, then looks the pair up among the presets for the
     * protocol; a match selects that preset and locks both fields, and no match selects custom.
     */
    private void fillServer(String centerIp, int centerPort) {
        ipEdit.setText(centerIp);
        portEdit.setText("" + centerPort);
        String protocol = getProtocol();
        int pos = CorsConfigManager.getInstance().indexOf(protocol, centerIp, centerPort);
        if (pos != -1) {
            if (nameSpinner != null) {
                nameSpinner.selectById(pos);
            }
            setIpEditable(false);
        } else {
            if (nameSpinner != null) {
                nameSpinner.selectById(-2);
            }
            setIpEditable(true);
        }
    }

    /**
     * Registers the button listeners and caches the edit fields. loadServerNames is called before
     * the edit fields are assigned, which works because it does not touch them.
     */
    private void findViews() {
        Button bt;

        // buttons
        bt = findViewById(R.id.button_OK);
        if (bt != null) {
            bt.setOnClickListener(this);
        }

        bt = findViewById(R.id.button_Cannel);
        if (bt != null) {
            bt.setOnClickListener(this);
        }

        bt = findViewById(R.id.button_import);
        if (bt != null) {
            bt.setOnClickListener(this);
        }

        bt = findViewById(R.id.button_export);
        if (bt != null) {
            bt.setOnClickListener(this);
        }

        // manage
        findViewById(R.id.image_button_operator_manage).setOnClickListener(this);
        findViewById(R.id.image_button_ip_manage).setOnClickListener(this);


        // names
        loadServerNames();
        apnNameEdit = findViewById(R.id.edittext_APN_Name);
        apnUserEdit = findViewById(R.id.edittext_APN_User);
        apnPasswordEdit = findViewById(R.id.edittext_APN_Password);

        ipEdit = findViewById(R.id.edittext_IP);
        portEdit = findViewById(R.id.edittext_Port);
    }

    private void loadServerNames() {
        nameSpinner = findViewById(R.id.geo_spinner_name);
        if (nameSpinner != null) {
            nameSpinner.clear();

            String protocol = getProtocol();
            List<CorsConfigManager.CorsConfig> items = CorsConfigManager.getInstance().getConfigs(protocol);
            for (int i = 0; i < items.size(); i++) {
                CorsConfigManager.CorsConfig item = items.get(i);
                nameSpinner.addItem(Formats.format("%s: %s", item.state, item.name), i);
            }

            nameSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
            nameSpinner.setItemSelectListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // button_import and button_export are registered in findViews but have no case here, so
        // clicks on them reach default and do nothing.
        switch (v.getId()) {
            case R.id.button_Cannel:
                finish();
                break;
            case R.id.button_OK:
                saveSettings();
                break;
            case R.id.image_button_operator_manage: {
                Intent intent = new Intent(this, OperatorManageActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.image_button_ip_manage: {
                String protocol = getProtocol();
                Intent intent = new Intent(this, ServerIPManageActivity.class);
                // The server manager receives the protocol under the key ELEMENTTYPE.
                intent.putExtra("ELEMENTTYPE", protocol);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Maps the checked radio to a type; if none is checked, it falls back to Ntrip. Every field is
     * read back from the views, the port is parsed from text, and the copy replaces the shared
     * connection before the screen closes.
     */
    private void saveSettings() {
        if (isRadioButtonChecked(R.id.radioButton_Ntrip)) {
            config.type = NtripType.Ntrip;
        } else if (isRadioButtonChecked(R.id.radioButton_Custom)) {
            config.type = NtripType.Custom;
        } else if (isRadioButtonChecked(R.id.radioButton_Tcp)) {
            config.type = NtripType.PPP;
        } else {
            config.type = NtripType.Ntrip;
        }

        config.network.address.host = getTextViewText(R.id.edittext_IP);
        config.network.address.port = NumberUtils.parseInt(getTextViewText(R.id.edittext_Port));
        config.apn.apnName = getTextViewText(R.id.edittext_APN_Name);
        config.apn.username = getTextViewText(R.id.edittext_APN_User);
        config.apn.password = getTextViewText(R.id.edittext_APN_Password);
        config.network.mountPoint = getTextViewText(R.id.edittext_BaseMountPoint);
        config.network.account.password = getTextViewText(R.id.edittext_BasePassword);
        GpsConfigManager.getInstance().getSettings().dataLink.connection = config;
        finish();
    }

    @Override
    public void onItemSelect(View view, String item, int position) {
        if (view.getId() == R.id.activity_south_base_network_set_geo_spinner_operator) {
            if (position != -2) {
                ApnConfigManager.ApnConfig conf = ApnConfigManager.getInstance().getConfig(position);
                apnNameEdit.setText(conf.apn);
                apnUserEdit.setText(conf.userName);
                apnPasswordEdit.setText(conf.password);
                setApnEditable(false);
            } else {
                setApnEditable(true);
            }
        }

        if (view.getId() == R.id.geo_spinner_name) {
            if (position == -2) {
                setIpEditable(true);
            } else {
                CorsConfigManager.CorsConfig conf = CorsConfigManager.getInstance().getConfig(position);
                ipEdit.setText(conf.ip);
                portEdit.setText("" + conf.port);
                setIpEditable(false);
            }
        }
    }

    /**
     * Locks the fields only by removing focus; setText calls from this class still change them.
     */
    private void setApnEditable(boolean editable) {
        apnUserEdit.setFocusable(editable);
        apnUserEdit.setFocusableInTouchMode(editable);

        apnNameEdit.setFocusable(editable);
        apnNameEdit.setFocusableInTouchMode(editable);

        apnPasswordEdit.setFocusable(editable);
        apnPasswordEdit.setFocusableInTouchMode(editable);
    }

    private void setIpEditable(boolean editable) {
        ipEdit.setFocusable(editable);
        ipEdit.setFocusableInTouchMode(editable);
        portEdit.setFocusable(editable);
        portEdit.setFocusableInTouchMode(editable);
    }

    /**
     * A fixed protocol used for both the preset lookup and the manage-screen extra.
     */
    private String getProtocol() {
        return "NTRIP";
    }
}
