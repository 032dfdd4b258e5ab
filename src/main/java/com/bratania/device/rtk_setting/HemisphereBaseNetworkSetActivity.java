/*
 * Lets the user edit the base receiver's data-link connection (link type, server host and port,
 * APN login, auto-reconnect, GGA upload interval) and stores it in the shared GPS settings on OK.
 * onCreate binds the views, builds a ConnectionConfig from the stored connection and fills the
 * form from it. The radio buttons then decide which rows show and which preset list backs the
 * server spinner. Both spinners list presets under their list positions plus a custom entry with
 * id -2; matching the shown text against the presets selects an entry and locks or unlocks the
 * fields, and saveSettings writes the form back before finishing.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bratania.base.NumberUtils;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.format.Formats;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.config.ConnectionConfig;
import com.bratania.device.config.NtripType;
import com.bratania.device.data.ReceiverProtocol;

import java.util.List;

public class HemisphereBaseNetworkSetActivity extends GeoBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, GeoDropDownSpinner.ItemSelectListener
{

    /**
     * Checked state of the three radios picks the link type in saveSettings and the preset
     * protocol in getSelectedProtocol.
     */
    private RadioButton ntripRadio;
    private RadioButton pppRadio;
    private RadioButton tcpServerRadio;
    /**
     * Re-fetched and refilled by setupNetworkSpinner each time the protocol may have changed.
     */
    private GeoDropDownSpinner networkSpinner;
    private GeoDropDownSpinner operatorSpinner;
    private EditText ipEdit, portEdit;
    private EditText_new apnNameEdit, apnUserEdit, apnPasswordEdit;

    private ToggleButton autoToggle;

    /**
     * Working config that the form is loaded from and saved into; it only becomes the stored
     * connection in saveSettings.
     */
    private ConnectionConfig settings = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hemisphere_base_network_set);
        bindViews();
        // bindViews must run first because loadSettings writes straight into the bound views, and
        // settings must be set before loadSettings reads it.
        settings = new ConnectionConfig(GpsConfigManager.getInstance().getSettings().dataLink.connection);
        loadSettings();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        setupNetworkSpinner();
        setNetworkEntry(ipEdit.getText().toString(), NumberUtils.parseInt(portEdit.getText().toString()));
        loadApnFields();
    }

    private void bindViews()
    {
        Button button = (Button) findViewById(R.id.button_OK);
        if (button != null)
        {
            button.setOnClickListener(this);
        }
        button = (Button) findViewById(R.id.button_Cannel);
        if (button != null)
        {
            button.setOnClickListener(this);
        }
        // The layout's Tcp button stands for the PPP link type and its Custom button for TCP
        // server; onCheckedChanged, loadSettings and saveSettings all use this pairing.
        pppRadio = (RadioButton) findViewById(R.id.radioButton_Tcp);
        if (pppRadio != null)
        {
            pppRadio.setOnCheckedChangeListener(this);
        }
        ntripRadio = (RadioButton) findViewById(R.id.radioButton_Ntrip);
        if (ntripRadio != null)
        {
            ntripRadio.setOnCheckedChangeListener(this);
        }
        tcpServerRadio = (RadioButton) findViewById(R.id.radioButton_Custom);
        if (tcpServerRadio != null)
        {
            tcpServerRadio.setOnCheckedChangeListener(this);
        }
        findViewById(R.id.image_button_operator_manage).setOnClickListener(this);
        findViewById(R.id.image_button_ip_manage).setOnClickListener(this);

        // The radios are bound before this call because getSelectedProtocol reads ntripRadio to
        // choose which preset list to load.
        setupNetworkSpinner();

        ipEdit = (EditText) findViewById(R.id.edittext_IP);
        portEdit = (EditText) findViewById(R.id.edittext_Port);

        apnNameEdit = (EditText_new) findViewById(R.id.edittext_APN_Name);
        apnUserEdit = (EditText_new) findViewById(R.id.edittext_APN_User);
        apnPasswordEdit = (EditText_new) findViewById(R.id.edittext_APN_Password);
        autoToggle = (ToggleButton) findViewById(R.id.mTogBtn_Aoto);
    }

    private void setupNetworkSpinner()
    {
        // Refills the spinner from scratch: each preset for the current protocol gets its list
        // position as id and a "state: name" label, and the custom entry goes last. clear() keeps
        // repeated calls from radio changes and onRestart from stacking duplicate items.
        networkSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_name);
        if (networkSpinner != null)
        {
            networkSpinner.clear();
            String protocol = getSelectedProtocol();
            List<CorsConfigManager.CorsConfig> list = CorsConfigManager.getInstance().getConfigs(protocol);
            for (int i = 0; i < list.size(); ++i)
            {
                CorsConfigManager.CorsConfig config = list.get(i);
                networkSpinner.addItem(Formats.format("%s: %s", config.state, config.name), i);
            }
            // The id -2 marks the custom entry; setNetworkEntry and onItemSelect test for this
            // same value.
            networkSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
            networkSpinner.setItemSelectListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Unchecked notifications return early so that only the button that became checked drives
        // the layout.
        if (!isChecked)
        {
            return;
        }

        final int id = buttonView.getId();
        switch (id)
        {
            case R.id.radioButton_Ntrip:
                setVisibilityById(R.id.linearlayout_server_name, View.VISIBLE);
                setVisibilityById(R.id.linearlayout_server_name_divider, View.VISIBLE);
                setVisibilityById(R.id.linearlayout_server_ip, View.VISIBLE);
                setVisibilityById(R.id.linearlayout_server_ip_divider, View.VISIBLE);
                setVisibilityById(R.id.LinearLayout_Port_Line, View.VISIBLE);
                setVisibilityById(R.id.LinearLayout_Mountpoint, View.VISIBLE);
                setVisibilityById(R.id.LinearLayout_Mountpoint_Line, View.VISIBLE);
                setVisibilityById(R.id.LinearLayout_Password, View.VISIBLE);
                setVisibilityById(R.id.LinearLayout_Password_Line, View.VISIBLE);
                // NTRIP and PPP use different preset lists, so the spinner is rebuilt and the
                // current host and port are matched again.
                applyNetworkFields();
                break;

            case R.id.radioButton_Tcp:
                setVisibilityById(R.id.linearlayout_server_name, View.VISIBLE);
                setVisibilityById(R.id.linearlayout_server_name_divider, View.VISIBLE);
                setVisibilityById(R.id.linearlayout_server_ip, View.VISIBLE);
                setVisibilityById(R.id.linearlayout_server_ip_divider, View.VISIBLE);
                setVisibilityById(R.id.LinearLayout_Port_Line, View.VISIBLE);
                setVisibilityById(R.id.LinearLayout_Mountpoint, View.GONE);
                setVisibilityById(R.id.LinearLayout_Mountpoint_Line, View.GONE);
                setVisibilityById(R.id.LinearLayout_Password, View.GONE);
                setVisibilityById(R.id.LinearLayout_Password_Line, View.GONE);
                applyNetworkFields();
                break;

            // TCP server hides the server name and IP rows and does not rebuild the spinner; the
            // port is made editable even if a preset match had locked it.
            case R.id.radioButton_Custom:
                setVisibilityById(R.id.linearlayout_server_name, View.GONE);
                setVisibilityById(R.id.linearlayout_server_name_divider, View.GONE);
                setVisibilityById(R.id.linearlayout_server_ip, View.GONE);
                setVisibilityById(R.id.linearlayout_server_ip_divider, View.GONE);
                portEdit.setFocusable(true);
                portEdit.setFocusableInTouchMode(true);
                setVisibilityById(R.id.LinearLayout_Port_Line, View.VISIBLE);
                setVisibilityById(R.id.LinearLayout_Mountpoint, View.GONE);
                setVisibilityById(R.id.LinearLayout_Mountpoint_Line, View.GONE);
                setVisibilityById(R.id.LinearLayout_Password, View.GONE);
                setVisibilityById(R.id.LinearLayout_Password_Line, View.GONE);
                break;
        }
    }

    /**
     * Reloads the preset list for the protocol now selected and re-matches the host and port on
     * screen. A host that matched a preset under NTRIP therefore shows as custom and becomes
     * editable under TCPIP if that list lacks it.
     */
    private void applyNetworkFields()
    {
        setupNetworkSpinner();
        setNetworkEntry(ipEdit.getText().toString(), NumberUtils.parseInt(portEdit.getText().toString()));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_OK:
                saveSettings();
                break;

            case R.id.button_Cannel:
                finish();
                break;

            case R.id.image_button_operator_manage:
                Intent intent = new Intent(this, OperatorManageActivity.class);
                startActivity(intent);
                break;

            case R.id.image_button_ip_manage:
                // The manage screen is told which preset list is in use, "NTRIP" or "TCPIP",
                // through the ELEMENTTYPE extra.
                String elementType = getSelectedProtocol();
                Intent intent2 = new Intent(this, ServerIPManageActivity.class);
                intent2.putExtra("ELEMENTTYPE", elementType);
                startActivity(intent2);
                break;

            default:
                break;
        }
    }

    private void loadSettings()
    {
        // The host and port are shown and matched first, against the protocol of whichever radio
        // is checked at this point. Checking the radio below fires onCheckedChanged when its state
        // changes, which rebuilds the spinner for the stored type and matches again. The
        // visibility calls here repeat that layout so it is right even when no event fires, and an
        // unknown type falls back to the NTRIP layout.
        setNetworkEntry(settings.network.address.host, settings.network.address.port);
        if (settings.type == NtripType.Ntrip)
        {
            ntripRadio.setChecked(true);
            setVisibilityById(R.id.linearlayout_server_name, View.VISIBLE);
            setVisibilityById(R.id.linearlayout_server_name_divider, View.VISIBLE);
            setVisibilityById(R.id.linearlayout_server_ip, View.VISIBLE);
            setVisibilityById(R.id.linearlayout_server_ip_divider, View.VISIBLE);
            setVisibilityById(R.id.LinearLayout_Port_Line, View.VISIBLE);
            setVisibilityById(R.id.LinearLayout_Mountpoint, View.VISIBLE);
            setVisibilityById(R.id.LinearLayout_Mountpoint_Line, View.VISIBLE);
            setVisibilityById(R.id.LinearLayout_Password, View.VISIBLE);
            setVisibilityById(R.id.LinearLayout_Password_Line, View.VISIBLE);
            // Only the NTRIP layouts set the mountpoint and password labels, since the other types
            // hide those rows.
            setTextViewText(R.id.Base_Mountpoint, getString(R.string.textview_base_mountpoint));
            setTextViewText(R.id.Base_Password, getString(R.string.textview_password));
        }
        else if (settings.type == NtripType.PPP)
        {
            pppRadio.setChecked(true);
            setVisibilityById(R.id.linearlayout_server_name, View.VISIBLE);
            setVisibilityById(R.id.linearlayout_server_name_divider, View.VISIBLE);
            setVisibilityById(R.id.linearlayout_server_ip, View.VISIBLE);
            setVisibilityById(R.id.linearlayout_server_ip_divider, View.VISIBLE);
            setVisibilityById(R.id.LinearLayout_Port_Line, View.VISIBLE);
            setVisibilityById(R.id.LinearLayout_Mountpoint, View.GONE);
            setVisibilityById(R.id.LinearLayout_Mountpoint_Line, View.GONE);
            setVisibilityById(R.id.LinearLayout_Password, View.GONE);
            setVisibilityById(R.id.LinearLayout_Password_Line, View.GONE);
        }
        else if (settings.type == NtripType.TCPServer)
        {
            tcpServerRadio.setChecked(true);
            setVisibilityById(R.id.linearlayout_server_name, View.GONE);
            setVisibilityById(R.id.linearlayout_server_name_divider, View.GONE);
            setVisibilityById(R.id.linearlayout_server_ip, View.GONE);
            setVisibilityById(R.id.linearlayout_server_ip_divider, View.GONE);
            portEdit.setFocusable(true);
            portEdit.setFocusableInTouchMode(true);
            setVisibilityById(R.id.LinearLayout_Port_Line, View.VISIBLE);
            setVisibilityById(R.id.LinearLayout_Mountpoint, View.GONE);
            setVisibilityById(R.id.LinearLayout_Mountpoint_Line, View.GONE);
            setVisibilityById(R.id.LinearLayout_Password, View.GONE);
            setVisibilityById(R.id.LinearLayout_Password_Line, View.GONE);
        }
        else
        {
            ntripRadio.setChecked(true);
            setVisibilityById(R.id.linearlayout_server_name, View.VISIBLE);
            setVisibilityById(R.id.linearlayout_server_name_divider, View.VISIBLE);
            setVisibilityById(R.id.linearlayout_server_ip, View.VISIBLE);
            setVisibilityById(R.id.linearlayout_server_ip_divider, View.VISIBLE);
            setVisibilityById(R.id.LinearLayout_Port_Line, View.VISIBLE);
            setVisibilityById(R.id.LinearLayout_Mountpoint, View.VISIBLE);
            setVisibilityById(R.id.LinearLayout_Mountpoint_Line, View.VISIBLE);
            setVisibilityById(R.id.LinearLayout_Password, View.VISIBLE);
            setVisibilityById(R.id.LinearLayout_Password_Line, View.VISIBLE);
            setTextViewText(R.id.Base_Mountpoint, getString(R.string.textview_base_mountpoint));
            setTextViewText(R.id.Base_Password, getString(R.string.textview_password));
        }
        autoToggle.setChecked(settings.autoReconnect);
        setTextViewText(R.id.edittext3, String.valueOf(settings.ggaUploadInterval));

        loadApnFields();

        // The mountpoint field is filled with the receiver's device name instead of
        // settings.network.mountPoint, and saveSettings stores whatever this field holds as the
        // mount point.
        setTextViewText(R.id.edittext_BaseMountPoint, ReceiverProtocol.getInstance().deviceInfo.deviceName);
        TextView passwordView = (TextView) findViewById(R.id.edittext_BasePassword);
        passwordView.setText(settings.network.account.password);
        // Password input type masks the NTRIP password on screen.
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * Shows the host and port, then asks CorsConfigManager for a matching preset under the current
     * protocol. For example, if they equal the third preset the result is 2, that entry is
     * selected and both fields are locked; a result of -1 selects the custom entry (-2) and
     * unlocks them.
     */
    private void setNetworkEntry(String ip, int port)
    {
        ipEdit.setText(ip);
        portEdit.setText(port + "");
        String protocol = getSelectedProtocol();
        final int ipPortIndex = CorsConfigManager.getInstance().indexOf(protocol, ip, port);
        if (ipPortIndex != -1)
        {
            if (networkSpinner != null)
            {
                networkSpinner.selectById(ipPortIndex);
            }
            setNetworkEditable(false);
        }
        else
        {
            if (networkSpinner != null)
            {
                networkSpinner.selectById(-2);
            }
            setNetworkEditable(true);
        }
    }

    /**
     * Rebuilds the operator spinner, shows the saved APN name, user and password, and looks that
     * triple up among the APN presets. A hit selects that operator and locks the fields, while -1
     * selects the custom entry and leaves them editable.
     */
    private void loadApnFields()
    {
        setupOperatorSpinner();
        String apnName = settings.apn.apnName;
        String userName = settings.apn.username;
        String apnPassword = settings.apn.password;
        apnNameEdit.setText(apnName);
        apnUserEdit.setText(userName);
        apnPasswordEdit.setText(apnPassword);
        final int operatorIndex = ApnConfigManager.getInstance().indexOf(apnName, userName, apnPassword);
        if (operatorIndex != -1)
        {
            operatorSpinner.selectById(operatorIndex);
            setApnEditable(false);
        }
        else
        {
            operatorSpinner.selectById(-2);
            setApnEditable(true);
        }
    }

    private void setupOperatorSpinner()
    {
        operatorSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_hemisphere_base_network_set_geo_spinner_operator);
        if (operatorSpinner != null)
        {
            operatorSpinner.clear();
            List<ApnConfigManager.ApnConfig> list = ApnConfigManager.getInstance().getConfigs();
            for (int i = 0; i < list.size(); ++i)
            {
                ApnConfigManager.ApnConfig config = list.get(i);
                operatorSpinner.addItem(Formats.format("%s: %s", config.state, config.name), i);
            }
            operatorSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
            operatorSpinner.setItemSelectListener(this);
        }
    }

    /**
     * Copies every form field into settings. The link type comes from the first checked radio in
     * NTRIP, PPP, TCP server order, and NTRIP is used when none is checked.
     */
    private void saveSettings()
    {
        settings.apn.apnName = getTextViewText(R.id.edittext_APN_Name);
        settings.apn.username = getTextViewText(R.id.edittext_APN_User);
        settings.apn.password = getTextViewText(R.id.edittext_APN_Password);
        settings.autoReconnect = autoToggle.isChecked();
        settings.ggaUploadInterval = NumberUtils.parseInt(getTextViewText(R.id.edittext3));
        if (ntripRadio.isChecked())
        {
            settings.type = NtripType.Ntrip;
        }
        else if (pppRadio.isChecked())
        {
            settings.type = NtripType.PPP;
        }
        else if (tcpServerRadio.isChecked())
        {
            settings.type = NtripType.TCPServer;
        }
        else
        {
            // default value.
            settings.type = NtripType.Ntrip;
        }

        settings.network.address.host = getTextViewText(R.id.edittext_IP);
        // Port and interval text are converted with NumberUtils.parseInt.
        settings.network.address.port = NumberUtils.parseInt(getTextViewText(R.id.edittext_Port));
        settings.network.mountPoint = getTextViewText(R.id.edittext_BaseMountPoint);
        settings.network.account.password = getTextViewText(R.id.edittext_BasePassword);

        // Replaces the stored connection with this working object. The cancel button never reaches
        // this line, so it leaves the stored reference untouched.
        GpsConfigManager.getInstance().getSettings().dataLink.connection = settings;

        finish();
    }

    @Override
    public void onItemSelect(View view, String itemTag, final int itemId)
    {
        if (view.getId() == R.id.activity_hemisphere_base_network_set_geo_spinner_operator)
        {
            if (itemId != -2)
            {
                ApnConfigManager.ApnConfig config = ApnConfigManager.getInstance().getConfig(itemId);
                apnNameEdit.setText(config.apn);
                apnUserEdit.setText(config.userName);
                apnPasswordEdit.setText(config.password);
                setApnEditable(false);
            }
            else
            {
                setApnEditable(true);
            }
        }
        if (view.getId() == R.id.geo_spinner_name)
        {
            if (itemId == -2)
            {
                // Setup editable
                setNetworkEditable(true);
            }
            else
            {
                // itemId is the list position given to addItem when the spinner was filled.
                CorsConfigManager.CorsConfig config = CorsConfigManager.getInstance().getConfig(itemId);
                ipEdit.setText(config.ip);
                portEdit.setText(config.port + "");
                setNetworkEditable(false);
            }
        }
    }

    /**
     * Non-focusable fields cannot be typed into, though code can still set their text; this is how
     * a chosen preset is kept from being edited.
     */
    private void setApnEditable(boolean editable)
    {
        apnUserEdit.setFocusable(editable);
        apnUserEdit.setFocusableInTouchMode(editable);
        apnNameEdit.setFocusable(editable);
        apnNameEdit.setFocusableInTouchMode(editable);
        apnPasswordEdit.setFocusable(editable);
        apnPasswordEdit.setFocusableInTouchMode(editable);
    }

    private void setNetworkEditable(boolean editable)
    {
        ipEdit.setFocusable(editable);
        ipEdit.setFocusableInTouchMode(editable);
        portEdit.setFocusable(editable);
        portEdit.setFocusableInTouchMode(editable);
    }

    private String getSelectedProtocol()
    {
        // PPP and TCP server both use the "TCPIP" preset list; only the NTRIP radio selects
        // "NTRIP".
        return !ntripRadio.isChecked() ? "TCPIP" : "NTRIP";
    }
}
