/*
 * Edits the receiver's network connection settings and radio-link settings on one screen, and
 * writes them back to the shared GpsConfigManager settings when OK is pressed. onCreate binds the
 * views and builds ConnectionConfig and DisplaySettings objects from the current data link
 * settings. It then fills the radio controls in initSerialSettings, and the provider, APN and
 * server controls in applyProviderState. The APN and server fields are locked while they match a
 * saved entry of ApnConfigManager or CorsConfigManager, and unlocked when the custom entry (id -2)
 * is chosen; which server list applies comes from getConnectionType, which reads the NTRIP radio
 * button. saveSettings moves the field values into both objects, assigns them into
 * GpsConfigManager and finishes, while Cancel finishes without writing anything.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.AdminActivity;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.config.AccuracyLevel;
import com.bratania.device.config.ConnectionConfig;
import com.bratania.device.config.DisplaySettings;
import com.bratania.device.config.NtripType;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.format.Formats;

import java.util.List;

/**
 * Implements View.OnClickListener for the OK, Cancel and two manage buttons, and
 * GeoDropDownSpinner.ItemSelectListener for the operator and server-name spinners, so this
 * activity handles both kinds of event itself.
 */
public class DualSetActivity_G99 extends GeoBaseActivity implements View.OnClickListener,
		GeoDropDownSpinner.ItemSelectListener {

	// 运营商下拉选择框
	private GeoDropDownSpinner operatorSpinner;

	// 服务器名下拉选择框
	private GeoDropDownSpinner nameSpinner;

	// 通道下拉选择框
	private Spinner passSpinner;

    // 数据通道Edit框
    private EditText_new channelText;

	// 协议下拉选择框
	private Spinner protocolSpinner;

	// 通道项选中监听
	private AdapterView.OnItemSelectedListener itemSelectedListener;

	/**
	 * Power choice; it is enabled only when the starting intent carries WorkModeBase true,
	 * otherwise it shows the stored level without letting the user change it.
	 */
	private RadioGroup radioGroup;
	private RadioButton highButton, lowButton;

	/**
	 * Adapter behind protocolSpinner; saveSettings maps the selected entry's text back to a
	 * protocol number, so an entry whose text matches none of those names leaves the stored
	 * protocol unchanged.
	 */
	private ArrayAdapter<?> protocolAdapter;

	/**
	 * Objects edited by this screen; nothing writes to them before OK is pressed, and they are
	 * assigned into GpsConfigManager only in saveSettings, so Cancel or Back leaves the shared
	 * settings as they were.
	 */
	ConnectionConfig connectionConfig = null;
	DisplaySettings receiverConfig = null;

    //流动站APN
    private EditText_new apnNameText;
    private EditText_new apnUserText;
    private EditText_new apnPasswordText;
    //自动重拨时间间隔
    private EditText_new intervalText;
    //基准站
    private EditText_new baseMountPointText;
    private EditText_new basePasswordText;

    //流动站 IP地址和端口
    private EditText ipText;
    private EditText portText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.daul_set_g99);

		// bindViews must run first: it binds the provider radio buttons that populateNameSpinner
		// reads through getConnectionType, and the fields that the later steps fill.
		bindViews();
		// Both settings objects must exist before initSerialSettings and applyProviderState, which
		// read them to fill the controls.
		connectionConfig = new ConnectionConfig(GpsConfigManager.getInstance().getSettings().dataLink.connection);
		receiverConfig = new DisplaySettings(GpsConfigManager.getInstance().getSettings().dataLink.radio);

		initSerialSettings();

		// Checking the stored provider button here fires checkedListener, which refills the server
		// list from the fields' current text before applyProviderState sets the stored server.
		applyProviderState();

		//高/低选项仅在基准站模式下可用
		if (getIntent().getBooleanExtra("WorkModeBase", false))
		{
			radioGroup.setEnabled(true);
			lowButton.setEnabled(true);
			highButton.setEnabled(true);
		}
		else
		{
			// Any other mode, including a missing extra, disables the group; saveSettings still
			// writes whichever level is shown, which initSerialSettings took from the stored
			// power.
			radioGroup.setEnabled(false);
			lowButton.setEnabled(false);
			highButton.setEnabled(false);
		}
	}

	/**
	 * Runs when the activity comes back after being stopped, for example on return from
	 * OperatorManageActivity or ServerIPManageActivity, so both lists are rebuilt from their
	 * managers and the selections matched again.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		populateNameSpinner();
		// Matches the host and port currently in the fields, not the stored ones, so an unsaved
		// server entry survives the return.
		setStation(ipText.getText().toString(), NumberUtils.parseInt(portText.getText().toString()));
        // Unlike the server fields, the APN fields are reset from connectionConfig here, so APN
        // values typed before leaving are replaced by the stored ones.
        loadOperatorState();
	}

	/**
	 * Fills the provider, reconnect, interval, APN and server controls from connectionConfig; the
	 * label pair names the two base fields mount point and password, or group and sub-group number
	 * for ZHD.
	 */
	private void applyProviderState() {
		NtripType type = connectionConfig.type;
		if (type == NtripType.Ntrip) {
			ntripButton.setChecked(true);
            mountpointLabel.setText(R.string.textview_base_mountpoint);
            passwordLabel.setText(R.string.textview_password);
		} else if (type == NtripType.Custom) {
			customButton.setChecked(true);
            mountpointLabel.setText(R.string.textview_base_mountpoint);
            passwordLabel.setText(R.string.textview_password);
		} else if (type == NtripType.ZHD) {
			zhdButton.setChecked(true);
            mountpointLabel.setText(R.string.textview_group_number);
            passwordLabel.setText(R.string.textview_sub_group_number);
		} else if (type == NtripType.Huace) {
			huaceButton.setChecked(true);
            mountpointLabel.setText(R.string.textview_base_mountpoint);
            passwordLabel.setText(R.string.textview_password);
		}
		else {
			// Any other stored type, including null, is shown as NTRIP, the same fallback
			// saveSettings uses when no button is checked.
			ntripButton.setChecked(true);
            mountpointLabel.setText(R.string.textview_base_mountpoint);
            passwordLabel.setText(R.string.textview_password);
		}
        // Hands basePasswordText and the show-password checkbox id to
        // AdminActivity.applyPasswordVisibility; onClick makes the same call when that checkbox is
        // clicked.
        AdminActivity.applyPasswordVisibility(DualSetActivity_G99.this, basePasswordText, R.id.checkBox_showBasePassword);

		if (connectionConfig.autoReconnect) {
			autoToggle.setChecked(true);
		} else {
			autoToggle.setChecked(false);
		}

		// The interval is shown as plain digits, e.g. 5 becomes "5"; saveSettings parses it back
		// with Integer.parseInt.
		String second = String.valueOf(connectionConfig.ggaUploadInterval);
		intervalText.setText(second);

        loadOperatorState();

		// Must run after the provider radio is checked, because populateNameSpinner and setStation
		// look the servers up by getConnectionType(), which reads ntripButton.
		populateNameSpinner();
		// Puts the stored host and port into the fields, replacing whatever checkedListener
		// matched while the provider button was being checked above.
		setStation(connectionConfig.network.address.host, connectionConfig.network.address.port);

		// ZHD reuses the two base fields: the first holds network.mountPoint as group number and
		// the second account.user as sub-group number in plain text, and saveSettings writes them
		// back the same way.
		if(connectionConfig.type == NtripType.ZHD)
        {
        	baseMountPointText.setText(connectionConfig.network.mountPoint);
            basePasswordText.setText(connectionConfig.network.account.user);
			basePasswordText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
		else
        {
            // For the other providers the first field starts with the receiver's serial number,
            // not the stored mount point, and the second holds the stored account password,
            // masked.
            String serialNum = ReceiverProtocol.getInstance().deviceInfo.serialNumber;
			baseMountPointText.setText(serialNum);
            basePasswordText.setText(connectionConfig.network.account.password);
			basePasswordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
	}

	/**
	 * Rebuilds the operator list and shows the stored APN values, locking the fields when the
	 * three values match a saved operator and selecting the custom entry otherwise.
	 */
	private void loadOperatorState() {
		populateOperatorSpinner();

		String apn = connectionConfig.apn.apnName;
		String user = connectionConfig.apn.username;
		String password = connectionConfig.apn.password;

		apnNameText.setText(apn);
		apnUserText.setText(user);
		apnPasswordText.setText(password);

		// A result of -1 means no saved operator matches all three values and selects the custom
		// item, id -2; any other result is selected by id and the fields are locked.
		int index = ApnConfigManager.getInstance().indexOf(apn, user, password);
		if (index != -1) {
			operatorSpinner.selectById(index);
			setApnEditable(false);
		}
		else {
			operatorSpinner.selectById(-2);
			setApnEditable(true);
		}
	}

	/**
	 * Locks or unlocks the three APN fields through focus; an unfocusable field cannot take text
	 * input, which keeps values taken from a saved operator as they are.
	 */
	private void setApnEditable(boolean editable) {
		apnUserText.setFocusable(editable);
		apnUserText.setFocusableInTouchMode(editable);
		apnNameText.setFocusable(editable);
		apnNameText.setFocusableInTouchMode(editable);
		apnPasswordText.setFocusable(editable);
		apnPasswordText.setFocusableInTouchMode(editable);
	}

	/**
	 * Re-finds the spinner and refills it: each saved operator gets its list position as id and a
	 * "state: name" label, and the custom item comes last with id -2, the value onItemSelect
	 * treats as custom. Clearing first stops repeated calls from onRestart from duplicating items.
	 */
	private void populateOperatorSpinner() {
		operatorSpinner = (GeoDropDownSpinner)findViewById(R.id.activity_dual_set_g99_geo_spinner_operator);
        if (operatorSpinner != null)
        {
            operatorSpinner.clear();
            List<ApnConfigManager.ApnConfig> configs = ApnConfigManager.getInstance().getConfigs();
            for (int i = 0; i < configs.size(); i++)
            {
                ApnConfigManager.ApnConfig config = configs.get(i);
                operatorSpinner.addItem(Formats.format("%s: %s", config.state, config.name), i);
            }
            operatorSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);

            operatorSpinner.setItemSelectListener(this);
        }
	}

	/**
	 * Same scheme as populateOperatorSpinner for the server list, read from CorsConfigManager for
	 * the current type, "NTRIP" or "TCPIP"; it runs from bindViews, applyProviderState, onRestart
	 * and checkedListener, so it must keep clearing first.
	 */
	private void populateNameSpinner() {
		nameSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_name);
        if (nameSpinner != null)
        {
            nameSpinner.clear();

			String type = getConnectionType();
            List<CorsConfigManager.CorsConfig> configs = CorsConfigManager.getInstance().getConfigs(type);
            for (int i = 0; i < configs.size(); ++i) {
                CorsConfigManager.CorsConfig config = configs.get(i);
                nameSpinner.addItem(Formats.format("%s: %s", config.state, config.name), i);
            }
            nameSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
            nameSpinner.setItemSelectListener(this);
        }
	}

	/**
	 * Shows the given host and port, then selects the matching saved server for the current type
	 * and locks the fields, or selects custom and unlocks them. Example: port 2101 is shown as
	 * "2101"; if indexOf finds no entry for that type, host and port, the custom item is selected.
	 */
	private void setStation(String ip, int port) {

        ipText.setText(ip);
        portText.setText(port + "");

		String type = getConnectionType();
        int index = CorsConfigManager.getInstance().indexOf(type, ip, port);

        if (index != -1) {
			// nameSpinner stays null if the layout lacks the spinner; the selection is then
			// skipped, but the fields are still locked or unlocked.
			if (nameSpinner != null) {
				nameSpinner.selectById(index);
			}
			setStationEditable(false);
        } else {
			if (nameSpinner != null) {
				nameSpinner.selectById(-2);
			}
			setStationEditable(true);
        }
	}

	/**
	 * Same focus-based locking as setApnEditable, applied to the host and port fields.
	 */
	private void setStationEditable(boolean editable) {
		ipText.setFocusable(editable);
		ipText.setFocusableInTouchMode(editable);
		portText.setFocusable(editable);
		portText.setFocusableInTouchMode(editable);
	}

	/**
	 * Button handled by the most recent checkedListener call.
	 */
	private RadioButton selectedRadio;
	private ToggleButton autoToggle;

    private TextView mountpointLabel;
    private TextView passwordLabel;

	private RadioButton ntripButton;
	private RadioButton zhdButton;
	private RadioButton customButton;
	private RadioButton huaceButton;
	/**
	 * Single listener shared by the four provider buttons; it tells them apart by their label
	 * text.
	 */
	CompoundButton.OnCheckedChangeListener checkedListener;

	/**
	 * Binds buttons and fields and registers listeners; the provider buttons must be bound before
	 * populateNameSpinner, whose getConnectionType reads ntripButton.
	 */
	private void bindViews() {
		Button okButton = (Button) findViewById(R.id.button_OK);
        if (okButton != null) {
			okButton.setOnClickListener(this);
		}

		Button cancelButton = (Button) findViewById(R.id.button_Cannel);
        if (cancelButton != null) {
			cancelButton.setOnClickListener(this);
		}

		// This and the ip manage button are used without a null check, so the layout must contain
		// both image buttons.
		findViewById(R.id.image_button_operator_manage).setOnClickListener(this);

		ntripButton = (RadioButton) findViewById(R.id.radioButton_Ntrip);
		customButton = (RadioButton) findViewById(R.id.radioButton_Custom);
		zhdButton = (RadioButton) findViewById(R.id.radioButton_ZHD);
		huaceButton = (RadioButton) findViewById(R.id.radioButton_HuaCe);

		findViewById(R.id.image_button_ip_manage).setOnClickListener(this);

		// This first fill uses whichever provider the layout has checked; applyProviderState
		// refills the list after checking the stored one.
		populateNameSpinner();

        mountpointLabel = (TextView) findViewById(R.id.Base_Mountpoint);
        passwordLabel = (TextView) findViewById(R.id.Base_Password);

		autoToggle = (ToggleButton) findViewById(R.id.mTogBtn_Aoto);

        intervalText = (EditText_new) findViewById(R.id.edittext3);

        apnNameText = (EditText_new) findViewById(R.id.edittext_APN_Name);

        apnUserText = (EditText_new) findViewById(R.id.edittext_APN_User);
        apnPasswordText = (EditText_new) findViewById(R.id.edittext_APN_Password);

		baseMountPointText = (EditText_new) findViewById(R.id.edittext_BaseMountPoint);
        basePasswordText = (EditText_new) findViewById(R.id.edittext_BasePassword);

		ipText = (EditText) findViewById(R.id.edittext_IP);
		portText = (EditText) findViewById(R.id.edittext_Port);

		// Keeps the four buttons mutually exclusive by hand and sets the base field labels and
		// password masking for the provider named by the button's text; the match ignores case, so
		// the texts must read NTRIP, Custom, ZHD or HUACE in any letter case.
		checkedListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				selectedRadio = (RadioButton) findViewById(buttonView.getId());
				String text = (String) selectedRadio.getText();
				if (text.equalsIgnoreCase("NTRIP")) {
					// Unchecking the other buttons calls this listener again for each of them;
					// because the labels are set after those calls, the checked provider's labels
					// are the ones that remain.
					if (ntripButton.isChecked()) {
						ntripButton.setChecked(true);
						customButton.setChecked(false);
						zhdButton.setChecked(false);
						huaceButton.setChecked(false);
					} else {
						ntripButton.setChecked(false);
					}
                    mountpointLabel.setText(R.string.textview_base_mountpoint);
                    passwordLabel.setText(R.string.textview_password);
					basePasswordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else if (text.equalsIgnoreCase("Custom")) {
					if (customButton.isChecked()) {
						ntripButton.setChecked(false);
						customButton.setChecked(true);
						zhdButton.setChecked(false);
						huaceButton.setChecked(false);
					} else {
						customButton.setChecked(false);
					}
                    mountpointLabel.setText(R.string.textview_base_mountpoint);
                    passwordLabel.setText(R.string.textview_password);
					basePasswordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else if (text.equalsIgnoreCase("ZHD")) {
					if (zhdButton.isChecked()) {
						ntripButton.setChecked(false);
						customButton.setChecked(false);
						zhdButton.setChecked(true);
						huaceButton.setChecked(false);
					} else {
						zhdButton.setChecked(false);
					}
                    mountpointLabel.setText(R.string.textview_group_number);
                    passwordLabel.setText(R.string.textview_sub_group_number);
					// ZHD's second field holds the sub-group number, so it is left unmasked, as in
					// applyProviderState.
					basePasswordText.setInputType(InputType.TYPE_CLASS_TEXT);
				} else if (text.equalsIgnoreCase("HUACE")) {
					if (huaceButton.isChecked()) {
						ntripButton.setChecked(false);
						customButton.setChecked(false);
						zhdButton.setChecked(false);
						huaceButton.setChecked(true);
					} else {
						huaceButton.setChecked(false);
					}
                    mountpointLabel.setText(R.string.textview_base_mountpoint);
                    passwordLabel.setText(R.string.textview_password);
					basePasswordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Only the call for a newly checked button refreshes the server list, since
				// getConnectionType may now give a different list; the typed host and port are
				// kept and matched against it.
				if (isChecked) {
					populateNameSpinner();
					setStation(ipText.getText().toString(), NumberUtils.parseInt(portText.getText().toString()));
				}
			}
		};

		ntripButton.setOnCheckedChangeListener(checkedListener);
		customButton.setOnCheckedChangeListener(checkedListener);
		zhdButton.setOnCheckedChangeListener(checkedListener);
		huaceButton.setOnCheckedChangeListener(checkedListener);
	}

	/**
	 * Sets up the channel spinner and its frequency field, the protocol spinner for the radio
	 * model, and the power group, all from receiverConfig.
	 */
	private boolean initSerialSettings() {

		// 获取通道选择框对象
		passSpinner = (Spinner) findViewById(R.id.spinner_pass);

        channelText = (EditText_new) findViewById(R.id.edittext_Channel);

		// 获取协议选择框对象
		protocolSpinner = (Spinner) findViewById(R.id.spinner_type);

		// 通道内容适配
		ArrayAdapter<CharSequence> passAdapter = ArrayAdapter
				.createFromResource(this, R.array.radio_channel,
						android.R.layout.simple_spinner_item);
		passAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		passSpinner.setAdapter(passAdapter);

        // channel is 1-based; out-of-range values fall back to the first channel. Example:
        // channel 3 selects position 2 and shows frequencies[2].
        int index = receiverConfig.channel - 1;
        if (index < 0 || index >= receiverConfig.frequencies.length) { index = 0; }
		passSpinner.setSelection(index);
        channelText.setText(String.valueOf(receiverConfig.frequencies[index]));

		// Shows the chosen channel's stored frequency; only position 7 leaves the field editable
		// and focused, and every other position makes it unfocusable, so only that entry's
		// frequency can be typed.
		itemSelectedListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Positions outside the frequencies array leave the field as it was.
				if (position >= 0 && position < receiverConfig.frequencies.length) {
                    channelText.setText(String.valueOf(receiverConfig.frequencies[position]));

                    if (position == 7) {
                        // setFocusableInTouchMode(true) also makes the view focusable, and
                        // setFocusable(false) also clears touch-mode focus, so the two branches
                        // switch editing fully on or off.
                        channelText.setFocusableInTouchMode(true);
                        channelText.requestFocus();
                    } else {
                        channelText.setFocusable(false);
                    }
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};

		passSpinner.setOnItemSelectedListener(itemSelectedListener);

		// 判断是否支持动态改变协议
		if (receiverConfig.hasAvailableModes) {
			// availableModes is a '|'-separated list of protocol ids. Unknown ids are shown as "TrimTalk
			// 450S(T)". The selection is the last entry whose id equals protocol, or 0 if none does.
			// Example: availableModes "0|3|9" with protocol 9 gives SATEL, TrimTalk 450S(T), TrimMark III
			// with position 2 selected.
			String ids = receiverConfig.availableModes;
			String[] idArray = ids.split("\\|");

			int selectedId = 0;
			String[] names = new String[idArray.length];
			for (int i = 0; i < idArray.length; ++i) {
                // Each known id maps to the name that saveSettings turns back into the same
                // number; unknown ids show as TrimTalk 450S(T) and are therefore saved as 3.
                int id = NumberUtils.parseInt(idArray[i]);
				switch (id) {
				case 0:
					names[i] = "SATEL";
					break;
				case 1:
					names[i] = "PCC-EOT(4FSK)";
					break;
				case 2:
					names[i] = "PCC-EOT";
					break;
				case 3:
					names[i] = "TrimTalk 450S(T)";
					break;
				case 4:
					names[i] = "South 9600";
					break;
				case 5:
					names[i] = "TrimTalk 450S(P)";
					break;
				case 6:
					names[i] = "HiTarget 9600";
					break;
				case 7:
					names[i] = "HiTarget 19200";
					break;
				case 8:
					names[i] = "TrimMark II";
					break;
				case 9:
					names[i] = "TrimMark III";
					break;
				case 10:
					names[i] = "SOUTH 19200";
					break;
				default:
					names[i] = "TrimTalk 450S(T)";
					break;
				}
				if (id == receiverConfig.protocol)
					selectedId = i;
			}

			protocolAdapter = new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, names);
			protocolAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			protocolSpinner.setAdapter(protocolAdapter);
			protocolSpinner.setSelection(selectedId);
			protocolSpinner.setEnabled(true);
		} else {
			// 判断类型是XDL
			if (ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("XDL")) {
				// 协议内容适配
				protocolAdapter = ArrayAdapter.createFromResource(
						this, R.array.XDL_protocal,
						android.R.layout.simple_spinner_item);
				// Model names are tested by substring in the order of these branches, so the first
				// marker found decides both the list and the mapping.
				protocolAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				protocolSpinner.setAdapter(protocolAdapter);

				// 按当前协议选中对应项
				switch (receiverConfig.protocol) {
				// XDL maps protocol 8 to position 5 and protocols 0 to 4 to the same positions;
				// any other value falls back to position 3.
				case 8:
					protocolSpinner.setSelection(5);
					break;
				case 0:
					protocolSpinner.setSelection(0);
					break;
				case 1:
					protocolSpinner.setSelection(1);
					break;
				case 2:
					protocolSpinner.setSelection(2);
					break;
				case 3:
					protocolSpinner.setSelection(3);
					break;
				case 4:
					protocolSpinner.setSelection(4);
					break;
				default:
					protocolSpinner.setSelection(3);
					break;
				}
				// 让协议可以动态改变
				protocolSpinner.setEnabled(true);
			} else if (ReceiverProtocol.getInstance().deviceInfo.radio.model
					.contains("SATEL")) {
				protocolAdapter = ArrayAdapter.createFromResource(
						this, R.array.SATEL_protocal,
						android.R.layout.simple_spinner_item);
				protocolAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				protocolSpinner.setAdapter(protocolAdapter);

				// 按当前协议选中对应项
				switch (receiverConfig.protocol) {
				// SATEL shows protocols 0 to 3 at the same positions; other values select position
				// 3.
				case 0:
					protocolSpinner.setSelection(0);
					break;
				case 1:
					protocolSpinner.setSelection(1);
					break;
				case 2:
					protocolSpinner.setSelection(2);
					break;
				case 3:
					protocolSpinner.setSelection(3);
					break;
				default:
					protocolSpinner.setSelection(3);
					break;
				}
				// 让协议可以动态改变
				protocolSpinner.setEnabled(true);
			} else if (ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("U1002")) {
				// 协议内容适配
				protocolAdapter = ArrayAdapter.createFromResource(
						this, R.array.U1002_protocal,
						android.R.layout.simple_spinner_item);
				protocolAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				protocolSpinner.setAdapter(protocolAdapter);

				// 按当前协议选中对应项
				switch (receiverConfig.protocol) {
				// U1002 offers two entries: protocol 6 at position 0 and 7 at position 1; anything
				// else selects position 0.
				case 6:
					protocolSpinner.setSelection(0);
					break;
				case 7:
					protocolSpinner.setSelection(1);
					break;
				default:
					protocolSpinner.setSelection(0);
					break;
				}
				// 让协议可以动态改变
				protocolSpinner.setEnabled(true);
			} else if (ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("DU1003D")) {
				// 协议内容适配
				protocolAdapter = ArrayAdapter.createFromResource(
						this, R.array.DU1003D_protocal,
						android.R.layout.simple_spinner_item);
				protocolAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				protocolSpinner.setAdapter(protocolAdapter);

				// 按当前协议选中对应项
				switch (receiverConfig.protocol) {
				// DU1003D: protocol 3 at position 0 and 4 at position 1; other values select
				// position 0.
				case 3:
					protocolSpinner.setSelection(0);
					break;
				case 4:
					protocolSpinner.setSelection(1);
					break;
				default:
					protocolSpinner.setSelection(0);
					break;
				}
				// 让协议可以动态改变
				protocolSpinner.setEnabled(true);
			} else if (ReceiverProtocol.getInstance().deviceInfo.radio.model
					.contains("DU1006D")
					|| ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("DU5001D")) {
				// 协议内容适配
				protocolAdapter = ArrayAdapter.createFromResource(
						this, R.array.DU1006D_protocal,
						android.R.layout.simple_spinner_item);
				protocolAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				protocolSpinner.setAdapter(protocolAdapter);

				// 按当前协议选中对应项
				switch (receiverConfig.protocol) {
				// DU1006D and DU5001D: protocols 2, 3, 4, 9 and 10 go to positions 0 to 4; with no
				// default case, any other protocol leaves the selection the spinner had after
				// setAdapter.
				case 2:
					protocolSpinner.setSelection(0);
					break;
				case 3:
					protocolSpinner.setSelection(1);
					break;
				case 4:
					protocolSpinner.setSelection(2);
					break;
				case 9:
					protocolSpinner.setSelection(3);
					break;
				case 10:
					protocolSpinner.setSelection(4);
					break;
				}
				// 让协议可以动态改变
				protocolSpinner.setEnabled(true);
			} else if (ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("U101")
					|| ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("U113")) {
				// 协议内容适配
				protocolAdapter = ArrayAdapter.createFromResource(
						this, R.array.U101_protocal,
						android.R.layout.simple_spinner_item);
				protocolAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				protocolSpinner.setAdapter(protocolAdapter);

				// 按当前协议选中对应项
				switch (receiverConfig.protocol) {
				// U101 and U113: protocol 3 at position 0 and 9 at position 1; other values also
				// keep the selection from setAdapter.
				case 3:
					protocolSpinner.setSelection(0);
					break;
				case 9:
					protocolSpinner.setSelection(1);
					break;
				}
				// 让协议可以动态改变
				protocolSpinner.setEnabled(true);
			} else {
				// An unrecognised or unread radio model leaves the protocol spinner disabled and
				// empty, so saveSettings keeps the stored protocol.
				protocolSpinner.setEnabled(false);
			}
		}

		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		lowButton = (RadioButton) findViewById(R.id.low);
		highButton = (RadioButton) findViewById(R.id.high);

		// Any stored level other than High is shown as Low, and saveSettings then stores Low.
		if (receiverConfig.power == AccuracyLevel.High) {
			radioGroup.check(highButton.getId());
		} else {
			radioGroup.check(lowButton.getId());
		}

		return true;
	}

	/**
	 * Dispatches by view id; Cancel finishes without touching the settings objects, while OK saves
	 * and finishes inside saveSettings.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_Cannel:
			this.finish();
			break;
		case R.id.button_OK:
			saveSettings();
			break;
		case R.id.image_button_operator_manage: {
				// onRestart rebuilds the operator list from ApnConfigManager when this screen
				// comes back.
				Intent intent = new Intent(this, OperatorManageActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.image_button_ip_manage: {
				String type = getConnectionType();
			Intent intent = new Intent(this, ServerIPManageActivity.class);
				// ELEMENTTYPE carries "NTRIP" or "TCPIP" from getConnectionType, the same value
				// used here to choose the server list.
				intent.putExtra("ELEMENTTYPE", type);
				startActivity(intent);
			}
			break;
		case R.id.checkBox_showBasePassword:
			AdminActivity.applyPasswordVisibility(DualSetActivity_G99.this, basePasswordText, R.id.checkBox_showBasePassword);
			break;
		default:
			break;
		}
	}

	/**
	 * Moves every control into connectionConfig and receiverConfig, assigns both into
	 * GpsConfigManager's data link settings and finishes the activity.
	 */
	private void saveSettings() {
		connectionConfig.apn.apnName = apnNameText.getText().toString();
		connectionConfig.apn.username = apnUserText.getText().toString();
		connectionConfig.apn.password = apnPasswordText.getText().toString();

		// 重拨设置
		if (autoToggle.isChecked()) {
			connectionConfig.autoReconnect = true;
		} else {
			connectionConfig.autoReconnect = false;
		}

		String second = intervalText.getText().toString();
		try {
			connectionConfig.ggaUploadInterval = Integer.parseInt(second);
		} catch (NumberFormatException e) {
			// An empty or non-numeric entry keeps the stored interval.
		}

		// 服务器类型设置
		// Ntrip
		if (ntripButton.isChecked()) {
			// NTRIP and Custom store the first base field as both mountPoint and account user, and
			// the second as account password.
			connectionConfig.type = NtripType.Ntrip;
			connectionConfig.network.address.host = ipText.getText().toString();
			connectionConfig.network.address.port = NumberUtils.parseInt(portText.getText().toString());
			connectionConfig.network.mountPoint = baseMountPointText.getText().toString();

			connectionConfig.network.account.user = baseMountPointText.getText().toString();
			connectionConfig.network.account.password = basePasswordText.getText().toString();
		}
		// Custom
		else if (customButton.isChecked()) {
			connectionConfig.type = NtripType.Custom;
			connectionConfig.network.address.host = ipText.getText().toString();
			connectionConfig.network.address.port = NumberUtils.parseInt(portText.getText().toString());
			connectionConfig.network.mountPoint = baseMountPointText.getText().toString();

			connectionConfig.network.account.user = baseMountPointText.getText().toString();
			connectionConfig.network.account.password = basePasswordText.getText().toString();
		}
		// ZHD
		else if (zhdButton.isChecked()) {
			// ZHD stores the group number as mountPoint and the sub-group number as account user;
			// the stored password is left as it was, matching what applyProviderState reads back.
			connectionConfig.type = NtripType.ZHD;
			connectionConfig.network.address.host = ipText.getText().toString();
			connectionConfig.network.address.port = NumberUtils.parseInt(portText.getText().toString());
			connectionConfig.network.mountPoint = baseMountPointText.getText().toString();

			connectionConfig.network.account.user = basePasswordText.getText()
					.toString();
		}
		// Huace
		else if (huaceButton.isChecked()) {
			// Huace stores only host, port and mountPoint; its account user and password keep
			// their stored values.
			connectionConfig.type = NtripType.Huace;
			connectionConfig.network.address.host = ipText.getText().toString();
			connectionConfig.network.address.port = NumberUtils.parseInt(portText.getText().toString());
			connectionConfig.network.mountPoint = baseMountPointText.getText().toString();
		}
		//默认为Ntrip类型
		else {
			// With no provider checked, the values are stored as NTRIP with the same fields as the
			// NTRIP branch.
			connectionConfig.type = NtripType.Ntrip;
			connectionConfig.type = NtripType.Ntrip;
			connectionConfig.network.address.host = ipText.getText().toString();
			connectionConfig.network.address.port = NumberUtils.parseInt(portText.getText().toString());
			connectionConfig.network.mountPoint = baseMountPointText.getText().toString();
			connectionConfig.network.account.user = baseMountPointText.getText().toString();
			connectionConfig.network.account.password = basePasswordText.getText().toString();
		}

		if (highButton.isChecked()) {
			receiverConfig.power = AccuracyLevel.High;
		} else {
			receiverConfig.power = AccuracyLevel.Low;
		}

		// 存储协议
		String type = "";
		// A disabled or empty protocol spinner has no selected item, so type stays "" and matches
		// none of the names below.
		if (protocolSpinner.getSelectedItem() != null)
			type = protocolSpinner.getSelectedItem().toString();
		// Names map back to the numbers used in initSerialSettings; a name matching none of them
		// leaves receiverConfig.protocol unchanged.
		if (type.equalsIgnoreCase("SATEL")) {
			receiverConfig.protocol = 0;
		} else if (type.equalsIgnoreCase("PCC-EOT(4FSK)")) {
			receiverConfig.protocol = 1;
		} else if (type.equalsIgnoreCase("PCC-EOT")) {
			receiverConfig.protocol = 2;
		} else if (type.equalsIgnoreCase("TrimTalk 450S(T)")) {
			receiverConfig.protocol = 3;
		} else if (type.equalsIgnoreCase("South 9600")) {
			receiverConfig.protocol = 4;
		} else if (type.equalsIgnoreCase("TrimTalk 450S(P)")) {
			receiverConfig.protocol = 5;
		} else if (type.equalsIgnoreCase("HiTarget 9600")) {
			receiverConfig.protocol = 6;
		} else if (type.equalsIgnoreCase("HiTarget 19200")) {
			receiverConfig.protocol = 7;
		} else if (type.equalsIgnoreCase("TrimMark II")) {
			receiverConfig.protocol = 8;
		} else if (type.equalsIgnoreCase("TrimMark III")) {
			receiverConfig.protocol = 9;
		} else if (type.equalsIgnoreCase("SOUTH 19200")) {
			receiverConfig.protocol = 10;
		}

		// 存储通道设置
        int precision = passSpinner.getSelectedItemPosition() + 1;
		// Spinner position is 0-based and channel 1-based: position 2 stores channel 3 and writes
		// the field's value into frequencies[2], the inverse of the mapping in initSerialSettings.
		receiverConfig.channel = precision;
        int index = precision - 1;

		// 存储通道
		receiverConfig.frequencies[index] = NumberUtils.parseDouble(channelText.getText().toString());

		// 写回设置
		GpsConfigManager.getInstance().getSettings().dataLink.connection = connectionConfig;
		// Both edited objects replace the data link's connection and radio entries before the
		// activity finishes.
		GpsConfigManager.getInstance().getSettings().dataLink.radio = receiverConfig;

		finish();
	}

    /**
     * Handles both drop-down spinners by view id; index -2 is the custom entry added last to each
     * list.
     */
    @Override
    public void onItemSelect(View spinner, String selected, int index) {
        if (spinner.getId() == R.id.activity_dual_set_g99_geo_spinner_operator)   //运营商
        {
            if (index != -2) //如果不是自定义
            {
                // A saved operator fills the three APN fields and locks them; the custom entry
                // unlocks them and keeps their current text.
                ApnConfigManager.ApnConfig config = ApnConfigManager.getInstance().getConfig(index);
                apnNameText.setText(config.apn);
                apnUserText.setText(config.userName);
                apnPasswordText.setText(config.password);

                setApnEditable(false);
            }
            else
            {
                setApnEditable(true);
            }


        }
        if (spinner.getId() == R.id.geo_spinner_name) //服务器名称
        {
            if (index == -2) //如果为自定义
            {
                setStationEditable(true);
            }
            else
            {
                // A saved server fills host and port and locks them, e.g. port 2101 is shown as
                // "2101"; the custom entry unlocks the fields and keeps their text.
                CorsConfigManager.CorsConfig config = CorsConfigManager.getInstance().getConfig(index);
                ipText.setText(config.ip);
                portText.setText(config.port + "");
                setStationEditable(false);
            }
        }
    }

	/**
	 * 获取当前连接类型：NTRIP 或 TCPIP
     */
	private String getConnectionType()
	{
		// Only a checked NTRIP button gives "NTRIP"; Custom, ZHD, Huace and no selection all give
		// "TCPIP", so those share one server list.
		return !ntripButton.isChecked() ? "TCPIP" : "NTRIP";
	}
}
