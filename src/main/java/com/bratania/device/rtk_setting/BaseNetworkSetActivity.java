/*
 * Edits the base station's data link settings: GPRS (APN) or WIFI network, correction type (Ntrip,
 * Custom, ZHD, Huace), server IP and port, mount point and password, auto reconnect, GGA interval
 * and the 2G band. onCreate builds a ConnectionConfig from the settings' connection and fills the
 * widgets from it; saveConfig writes the widgets back into that object and assigns it to the
 * settings. The operator and server spinners list saved entries from ApnConfigManager and
 * CorsConfigManager, each with a custom item of id -2; picking a saved entry fills its fields and
 * makes them non-focusable. A WIFI scan queues receiver commands and waits for an ItemsEvent on
 * the event bus to fill the SSID list.
 */
package com.bratania.device.rtk_setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.AdminActivity;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.config.ConnectionConfig;
import com.bratania.device.config.NtripType;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.event.PoseEvents;
import com.bratania.format.Formats;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * Title: BaseNetworkSetActivity
 * </p>
 * <p>
 * Description:基站-基站数据链管理
 * </p>
 */
public class BaseNetworkSetActivity extends GeoEventBaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, GeoDropDownSpinner.ItemSelectListener {

	// 控件信息
	private ToggleButton autoToggle;// 自动连接
	private EditText_new intervalEdit;// 间隔

	private EditText_new apnNameEdit;// 名称
	private EditText_new apnUserEdit;// 用户名
	private EditText_new apnPasswordEdit;// 密码
	private RadioButton radioGprs;
	private RadioButton radioWifi;
    private GeoDropDownSpinner baseSpinner;//IP地址
	private GeoDropDownSpinner operatorSpinner; // 运营商

    private RadioButton radioNtrip;
	private RadioButton radioCustom;
	private RadioButton radioZhd;
	private RadioButton radioHuace;
	private RadioButton selectedRadio;

    private EditText ipEdit;
	private EditText portEdit;
	private EditText_new mountPointEdit;
	private EditText_new passwordEdit;

	private TextView mountPointLabel;
	private TextView passwordLabel;


	/**
	 * Holds every edit made on this screen; the settings see them only when saveConfig assigns
	 * this object back.
	 */
	ConnectionConfig config = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_network_set);
		bindViews();
		// The steps below depend on their order. Views must be bound first. The correction radio
		// is checked before loadBaseSpinner, because currentElementType reads it to choose the
		// server list. Both spinners are filled before loadConfig, which selects items in them.
		config = new ConnectionConfig(GpsConfigManager.getInstance().getSettings().dataLink.connection);
        operatorSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_base_network_set_geo_spinner_operator);
        baseSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_name);

        loadOperatorSpinner();
        selectCorrectionType();

		loadBaseSpinner();

		loadConfig();
		applyNetworkMode();

		findViewById(R.id.checkBox_showAPNPassword).setOnClickListener(this);
		findViewById(R.id.checkBox_showWiFiPassword).setOnClickListener(this);
		findViewById(R.id.checkBox_showBasePassword).setOnClickListener(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
        loadOperatorSpinner();
        loadBaseSpinner();
		// The manage screens are started without a result, so returning from them reloads both
		// lists. The typed IP and port are matched again, while APN fields are reread from config,
		// replacing any unsaved APN edits.
		loadIpFields(ipEdit.getText().toString(), NumberUtils.parseInt(portEdit.getText().toString()));
        loadApnFields();
	}

	/**
	 * An unknown currentNetwork value falls back to GPRS. The mode selector is shown only when
	 * availableNetModes lists both modes, case-insensitively: "gprs|wifi" shows it, while "" or
	 * "GPRS" alone hides it.
	 */
	private void applyNetworkMode() {
		if (config.currentNetwork.equals("WIFI")) {
			radioWifi.setChecked(true);
		} else if (config.currentNetwork.equals("GPRS")) {
			radioGprs.setChecked(true);
		} else {
			radioGprs.setChecked(true);
		}
		loadWifiFields();
        String networkMode = config.availableNetModes;
		networkMode = networkMode.toUpperCase();
		if (networkMode.equals("")) {
			setVisibilityById(R.id.linearLayout_Network_Mode, View.GONE);
		} else if (networkMode.contains("GPRS") && networkMode.contains("WIFI")) {
			setVisibilityById(R.id.linearLayout_Network_Mode, View.VISIBLE);
		}
		else{
			setVisibilityById(R.id.linearLayout_Network_Mode, View.GONE);
		}
		// Each radio is enabled only for a mode found in the list.
		if (networkMode.contains("GPRS")) {
			radioGprs.setEnabled(true);
		}
		if (networkMode.contains("WIFI")) {
			radioWifi.setEnabled(true);
		}
	}

	private void selectCorrectionType() {
		// ZHD relabels the two fields as group number and sub-group number; every other type,
		// including an unrecognised one, uses mount point and password, and the unrecognised case
		// checks the Ntrip radio.
		if (config.type == NtripType.Ntrip) {
			radioNtrip.setChecked(true);
			mountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
		} else if (config.type == NtripType.Custom) {
			radioCustom.setChecked(true);
			mountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
		} else if(config.type == NtripType.ZHD) {
			radioZhd.setChecked(true);
			mountPointLabel.setText(R.string.textview_group_number);
			passwordLabel.setText(R.string.textview_sub_group_number);
		} else if(config.type == NtripType.Huace) {
			radioHuace.setChecked(true);
			mountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
		} else {
			radioNtrip.setChecked(true);
			mountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);			
		}
	}
	private void loadConfig() {
		// When the receiver has no GSM band support the row is hidden and its toggle is forced
		// off, so saveConfig stores false.
		if (ReceiverProtocol.getInstance().supportsGsmBand()) {
			setVisibilityById(R.id.layout_Used_2G, View.VISIBLE);
			setToggleButtonChecked(R.id.mTogBtn_2G, config.gsmBand);
		} else {
			setVisibilityById(R.id.layout_Used_2G, View.GONE);
			setToggleButtonChecked(R.id.mTogBtn_2G, false);
		}
		autoToggle.setChecked(config.autoReconnect);
		String value = String.valueOf(config.ggaUploadInterval);
		intervalEdit.setText(value);
        loadApnFields();

		loadIpFields(config.network.address.host, config.network.address.port);

		// Only ZHD shows the stored mount point, as plain text. The other types put the receiver's
		// device name into the mount point field, and the password field is masked.
		if (config.type == NtripType.ZHD) {
			mountPointEdit.setText(config.network.mountPoint);
			passwordEdit.setText(config.network.account.password);
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			String pointHolder = ReceiverProtocol.getInstance().deviceInfo.deviceName;
			mountPointEdit.setText(pointHolder);
			passwordEdit.setText(config.network.account.password);
			passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}
		AdminActivity.applyPasswordVisibility(this, passwordEdit, R.id.checkBox_showBasePassword);
	}

	private void loadApnFields() {
	    String name = config.apn.apnName;
        String user = config.apn.username;
        String password = config.apn.password;
        apnNameEdit.setText(name);
        apnUserEdit.setText(user);
        apnPasswordEdit.setText(password);

        // indexOf finds a saved operator entry whose name, user and password all match; if one
        // exists it is selected and the fields are locked, otherwise the custom item (-2) is
        // selected and the fields stay editable.
        int position = ApnConfigManager.getInstance().indexOf(name, user, password);
        if (position != AdapterView.INVALID_POSITION) {
            operatorSpinner.selectById(position);
            // 设备中有缓存的APN账号、密码, 则不允许修改
            setApnEditable(false);
        } else {
            operatorSpinner.selectById(-2);
            // 自定义apn, 可允许修改
            setApnEditable(true);
        }
        AdminActivity.applyPasswordVisibility(this, apnPasswordEdit, R.id.checkBox_showAPNPassword);
    }

	/**
	 * Matches the host and port against the server list for the current element type, so the same
	 * address can count as saved under NTRIP and as custom under TCPIP.
	 */
	private void loadIpFields(String ip, int port) {
		ipEdit.setText(ip);
		portEdit.setText(port + "");

		String type = currentElementType();

		int index = CorsConfigManager.getInstance().indexOf(type, ip, port);
		if (index != AdapterView.INVALID_POSITION) {
		    if (baseSpinner != null) {
                baseSpinner.selectById(index);
            }
			setIpEditable(false);
		} else {
		    if (baseSpinner != null) {
                baseSpinner.selectById(-2);
            }
			setIpEditable(true);
		}
	}

	private void loadWifiFields() {
		wifiSsidSpinner.clear();
		// The stored SSID list is separated by '|'; empty pieces, as in "a||b", are skipped.
		String[] wifiList = config.wifi.ssidList.split("\\|");
		if (wifiList == null) {
			return;
		}
		String ssid = config.wifi.ssid;
		for (int k = 0; k < wifiList.length; k++) {
			if (wifiList[k].length() > 0) {
				wifiSsidSpinner.addItem(wifiList[k]);
			}
		}
		EditText_new wifiPasswordEdit = (EditText_new) findViewById(R.id.editText_WIFI_Password);

		// The stored SSID is shown as text even when it is not in the list.
		wifiSsidSpinner.setText(ssid);
        wifiPasswordEdit.setText(config.wifi.password);
        wifiPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        AdminActivity.applyPasswordVisibility(this, wifiPasswordEdit, R.id.checkBox_showWiFiPassword);
	}

	/**
	 * Each saved entry is added with its list index as id, so onItemSelect can pass the id
	 * straight to getConfig; the custom item always comes last with id -2.
	 */
	private void loadOperatorSpinner() {
        if (operatorSpinner != null) {
            operatorSpinner.clear();
            List<ApnConfigManager.ApnConfig> configs = ApnConfigManager.getInstance().getConfigs();

            for (int i = 0; i < configs.size(); i++) {
                ApnConfigManager.ApnConfig apnConfig = configs.get(i);
                operatorSpinner.addItem(Formats.format("%s: %s", apnConfig.state, apnConfig.name), i);
            }

            operatorSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
            operatorSpinner.setItemSelectListener(this);
        }
    }

	/**
	 * Only focusability changes, so locked fields can still be filled by the code; a user just
	 * can't type into them.
	 */
	private void setApnEditable(boolean editable) {
        apnUserEdit.setFocusable(editable);
        apnUserEdit.setFocusableInTouchMode(editable);
        apnNameEdit.setFocusable(editable);
        apnNameEdit.setFocusableInTouchMode(editable);
        apnPasswordEdit.setFocusable(editable);
        apnPasswordEdit.setFocusableInTouchMode(editable);
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        Button bt = (Button) findViewById(R.id.button_OK);
        if (bt != null) {
            bt.setOnClickListener(this);
        }
        bt = (Button) findViewById(R.id.button_Cannel);
        if (bt != null) {
            bt.setOnClickListener(this);
        }
        bt = (Button) findViewById(R.id.button_getwifiList);
        if (bt != null) {
            bt.setOnClickListener(this);
        }

        // 网络配置

        radioNtrip = (RadioButton) findViewById(R.id.radioButton_Ntrip);
        radioCustom = (RadioButton) findViewById(R.id.radioButton_Custom);
        radioZhd = (RadioButton) findViewById(R.id.radioButton_ZHD);
        radioHuace = (RadioButton) findViewById(R.id.radioButton_HuaCe);

        this.findViewById(R.id.image_button_operator_manage).setOnClickListener(this);
        this.findViewById(R.id.image_button_ip_manage).setOnClickListener(this);

        mountPointLabel = (TextView) findViewById(R.id.Base_Mountpoint);
        passwordLabel = (TextView) findViewById(R.id.Base_Password);
        autoToggle = (ToggleButton) findViewById(R.id.mTogBtn_Aoto);
        intervalEdit = (EditText_new) findViewById(R.id.edittext3);

        mountPointEdit = (EditText_new) findViewById(R.id.edittext_BaseMountPoint);
        passwordEdit = (EditText_new) findViewById(R.id.edittext_BasePassword);

        ipEdit = (EditText) findViewById(R.id.edittext_IP);
        portEdit = (EditText) findViewById(R.id.edittext_Port);
		
		// The four correction radios share this activity's listener, while the two network radios
		// use radioCheckListener.
		radioNtrip.setOnCheckedChangeListener(this);
		radioCustom.setOnCheckedChangeListener(this);
		radioZhd.setOnCheckedChangeListener(this);
		radioHuace.setOnCheckedChangeListener(this);

		apnNameEdit = (EditText_new)findViewById(R.id.edittext_APN_Name);
		apnUserEdit = (EditText_new)findViewById(R.id.edittext_APN_User);
		apnPasswordEdit = (EditText_new)findViewById(R.id.edittext_APN_Password);

		radioGprs = (RadioButton) findViewById(R.id.radioButton_GPRS);
		radioWifi = (RadioButton) findViewById(R.id.radioButton_WIFI);
		radioGprs.setOnCheckedChangeListener(radioCheckListener);
		radioWifi.setOnCheckedChangeListener(radioCheckListener);

		wifiSsidSpinner = (GeoEditDropdownSpinner)findViewById(R.id.geo_spinner_wifi_ssid);
	}

	private void loadBaseSpinner() {
        if (baseSpinner != null) {
            baseSpinner.clear();
            String type = currentElementType();
            List<CorsConfigManager.CorsConfig> configs = CorsConfigManager.getInstance().getConfigs(type);
            for (int i = 0; i < configs.size(); i++) {
                CorsConfigManager.CorsConfig cors = configs.get(i);
                baseSpinner.addItem(Formats.format("%s: %s", cors.state, cors.name), i);
            }
            baseSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
            baseSpinner.setItemSelectListener(this);
        }
    }

	/**
	 * The radio is identified by its label, compared case-insensitively. When one is checked, the
	 * handler unchecks the other three, which re-enters this method for each one that changes, and
	 * their branches set their own labels. Labels are set after the unchecking, so the newly
	 * checked type decides them: checking Ntrip while ZHD was on first runs the ZHD branch, which
	 * sets the group labels and plain text, and then the Ntrip branch restores the mount point
	 * labels and the masked password.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		selectedRadio = (RadioButton) findViewById(buttonView.getId());
		String msg = (String) selectedRadio.getText();
		if (msg.equalsIgnoreCase("NTRIP")) {
			if (radioNtrip.isChecked()) {
				radioNtrip.setChecked(true);
				radioCustom.setChecked(false);
				radioZhd.setChecked(false);
				radioHuace.setChecked(false);
			} else {
				radioNtrip.setChecked(false);
			}
			mountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
			passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		} else if (msg.equalsIgnoreCase("Custom")) {
			if (radioCustom.isChecked()) {
				radioNtrip.setChecked(false);
				radioCustom.setChecked(true);
				radioZhd.setChecked(false);
				radioHuace.setChecked(false);
			} else {
				radioCustom.setChecked(false);
			}
			mountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
			passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}  else if (msg.equalsIgnoreCase("ZHD")) {
			if (radioZhd.isChecked()) {
				radioNtrip.setChecked(false);
				radioCustom.setChecked(false);
				radioZhd.setChecked(true);
				radioHuace.setChecked(false);
			} else {
				radioZhd.setChecked(false);
			}
			mountPointLabel.setText(R.string.textview_group_number);
			passwordLabel.setText(R.string.textview_sub_group_number);
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (msg.equalsIgnoreCase("HUACE")) {
			if (radioHuace.isChecked()) {
				radioNtrip.setChecked(false);
				radioCustom.setChecked(false);
				radioZhd.setChecked(false);
				radioHuace.setChecked(true);
			} else {
				radioHuace.setChecked(false);
			}
			mountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
			passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}
	}
	
	/**
	 * Handles the GPRS and WIFI radios on their own, and makes them exclusive by hand, since each
	 * handler unchecks the other.
	 */
	CompoundButton.OnCheckedChangeListener radioCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.radioButton_GPRS) {// GPRS
                onGprsChecked();
			} else if (buttonView.getId() == R.id.radioButton_WIFI) {// WIFI
				onWifiChecked();
			}
		}
	};

    /**
     * GPRS shows the APN section and hides the WIFI section.
     */
    private void onGprsChecked() {
        if (radioGprs.isChecked()) {
            radioWifi.setChecked(false);
            setVisibilityById(R.id.linearLayout_Network_APN, View.VISIBLE);
            setVisibilityById(R.id.linearLayout_Network_WIFI, View.GONE);
        } else {
            radioGprs.setChecked(false);
        }
    }

    /**
     * WIFI shows the WIFI section and hides the APN section.
     */
    private void onWifiChecked() {
        if (radioWifi.isChecked()) {
            setVisibilityById(R.id.linearLayout_Network_APN, View.GONE);
            setVisibilityById(R.id.linearLayout_Network_WIFI, View.VISIBLE);
            radioGprs.setChecked(false);
        } else {
            radioWifi.setChecked(false);
        }
    }

    /**
     * Bound in bindViews; loadWifiFields and the scan event both replace its items.
     */
    private GeoEditDropdownSpinner wifiSsidSpinner = null;
	/**
	 * Non-null while a WIFI scan is waiting for its result.
	 */
	private Dialog wifiDialog = null;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.button_OK:// 保存
            saveConfig();
			break;
		case R.id.button_getwifiList:// 搜索Wifi
			scanWifi();
			break;
		case R.id.button_Cannel:// 取消
			finish();
			break;
        case R.id.checkBox_showAPNPassword:
            AdminActivity.applyPasswordVisibility(this, apnPasswordEdit, R.id.checkBox_showAPNPassword);
            break;
        case R.id.checkBox_showWiFiPassword:
            EditText_new wifiPasswordEdit = (EditText_new) findViewById(R.id.editText_WIFI_Password);
            AdminActivity.applyPasswordVisibility(this, wifiPasswordEdit, R.id.checkBox_showWiFiPassword);
            break;
        case R.id.checkBox_showBasePassword:
            AdminActivity.applyPasswordVisibility(this, passwordEdit, R.id.checkBox_showBasePassword);
            break;
		case R.id.image_button_operator_manage:
			// Launched without a result; onRestart reloads the operator list when this screen
			// comes back.
			intent = new Intent(this, OperatorManageActivity.class);
			startActivity(intent);
			break;
		case R.id.image_button_ip_manage:
		    // The element type is passed on so the manage screen edits the same server list this
		    // spinner shows.
		    String type = currentElementType();
			intent = new Intent(this, ServerIPManageActivity.class);
			intent.putExtra("ELEMENTTYPE", type);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

    private void saveConfig() {
        // Only the chosen network's fields are written; saving in GPRS mode leaves the stored WIFI
        // settings as they were, and saving in WIFI mode leaves the APN as it was.
        if (radioWifi.isChecked()) {// via WIFI
            config.currentNetwork = "WIFI";
            // A WIFI mode other than CLIENT or CLIENTAP, null included, is replaced by CLIENT.
            if(!("CLIENT".equals(config.wifi.mode)||"CLIENTAP".equals(config.wifi.mode)))
            {
            	config.wifi.mode = "CLIENT";
            }
            
            config.wifi.ssid = wifiSsidSpinner.getText();
            if(config.wifi.ssid == null){
            	config.wifi.ssid = "";
            }
            config.wifi.password = getTextViewText(R.id.editText_WIFI_Password);
        } else {// via APN
            config.currentNetwork = "GPRS";
            config.apn.apnName = apnNameEdit.getText().toString();
            config.apn.username = apnUserEdit.getText().toString();
            config.apn.password = apnPasswordEdit.getText().toString();
        }

        config.autoReconnect = autoToggle.isChecked();

        config.ggaUploadInterval = NumberUtils.parseInt(intervalEdit.getText().toString(), 5);

        // Each branch stores the same four server fields; only the type differs, and when no
        // correction radio is checked the type becomes Ntrip.
        if (radioNtrip.isChecked()) {
            config.type = NtripType.Ntrip;
            config.network.address.host = ipEdit.getText().toString();
            config.network.address.port = NumberUtils.parseInt(portEdit.getText().toString());
            config.network.mountPoint = mountPointEdit.getText().toString();
            config.network.account.password = passwordEdit.getText().toString();
        } else if (radioCustom.isChecked()) {
            config.type = NtripType.Custom;
            config.network.address.host = ipEdit.getText().toString();
            config.network.address.port = NumberUtils.parseInt(portEdit.getText().toString());
            config.network.mountPoint = mountPointEdit.getText().toString();
            config.network.account.password = passwordEdit.getText().toString();
        }  else if (radioZhd.isChecked()) {
            config.type = NtripType.ZHD;
            config.network.address.host = ipEdit.getText().toString();
            config.network.address.port = NumberUtils.parseInt(portEdit.getText().toString());
            config.network.mountPoint = mountPointEdit.getText().toString();
            config.network.account.password = passwordEdit.getText().toString();
        } else if (radioHuace.isChecked())
        {
        	config.type = NtripType.Huace;
        	config.network.address.host = ipEdit.getText().toString();
        	config.network.address.port = NumberUtils.parseInt(portEdit.getText().toString());
        	config.network.mountPoint = mountPointEdit.getText().toString();
        	config.network.account.password = passwordEdit.getText().toString();
        }
        else             {
        	config.type = NtripType.Ntrip;
        	config.type = NtripType.Ntrip;
            config.network.address.host = ipEdit.getText().toString();
            config.network.address.port = NumberUtils.parseInt(portEdit.getText().toString());
            config.network.mountPoint = mountPointEdit.getText().toString();
            config.network.account.password = passwordEdit.getText().toString();
        }
        config.gsmBand = isToggleButtonChecked(R.id.mTogBtn_2G);
        // Assigning the object back is the step that publishes every change made above; Cancel
        // finishes without it.
        GpsConfigManager.getInstance().getSettings().dataLink.connection = config;
        finish();
    }

	@Override
	public void onItemSelect(View spinner, String text, int id) {

        if (spinner.getId() == R.id.activity_base_network_set_geo_spinner_operator) {
            // A saved operator fills and locks the APN fields; the custom item unlocks them and
            // keeps whatever text is there.
            if (id != -2) {
                ApnConfigManager.ApnConfig apn = ApnConfigManager.getInstance().getConfig(id);
                apnNameEdit.setText(apn.apn);
                apnUserEdit.setText(apn.userName);
                apnPasswordEdit.setText(apn.password);
                setApnEditable(false);
            } else {
                setApnEditable(true);
            }
        }

		// base spinner
		if (spinner.getId() == R.id.geo_spinner_name) {
			// The custom server item unlocks IP and port without clearing them; a saved entry
			// fills both from the server list and locks them.
			if (id == -2) {
				setIpEditable(true);
			} else {
				CorsConfigManager.CorsConfig cors = CorsConfigManager.getInstance().getConfig(id);
				ipEdit.setText(cors.ip);
				portEdit.setText(cors.port + "");
				setIpEditable(false);
			}
		}
	}

	private void setIpEditable(boolean editable) {
		ipEdit.setFocusable(editable);
		ipEdit.setFocusableInTouchMode(editable);
		portEdit.setFocusable(editable);
		portEdit.setFocusableInTouchMode(editable);
	}

	private void scanWifi() {
		ArrayList<String> serialCommands = null;
		// A missing WIFI mode scans as CLIENT. If no command list is built, the scan is abandoned
		// and no dialog appears.
		if (config.wifi.mode != null) {
			serialCommands = CommandFactory.getInstance().buildWifiScanCommand(true, config.wifi.mode);
		} else {
			serialCommands = CommandFactory.getInstance().buildWifiScanCommand(true, "CLIENT");
		}
		if (null == serialCommands) {
			return;
		}
		// The commands are queued first and then processHead is called to start sending them; the
		// progress dialog stays open until onEventMainThread dismisses it.
		CommandQueue.getInstance().setCommands(serialCommands);
		CommandQueue.getInstance().processHead();
		wifiDialog = new Dialog(this, R.style.new_circle_progress);
		// Touching outside does not close the dialog, so only the scan result ends the wait.
		wifiDialog.setCanceledOnTouchOutside(false);// 触摸屏幕时不取消对话框
		wifiDialog.setContentView(R.layout.loyout_wifiscearch);
		wifiDialog.show();
	}

	/**
	 * Runs on the main thread through EventBus. An event with no items leaves the list and the
	 * open dialog as they are.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PoseEvents.ItemsEvent event) {
		if (null != event && null != event.getItems()) {
			wifiSsidSpinner.clear();
			String oldSsid = config.wifi.ssid;
			String[] wifiList = event.getItems();
			// Empty SSIDs are skipped, as in loadWifiFields.
			for (int k = 0; k < wifiList.length; k++) {
				if (wifiList[k].length() > 0) {
					wifiSsidSpinner.addItem(wifiList[k]);
				}
			}
			if (wifiDialog != null) {
				wifiDialog.dismiss();
			}
			wifiDialog = null;
		}
	}

	/**
	 * Ntrip uses the NTRIP server list, and Custom, ZHD and Huace all use the TCPIP list.
	 */
	private String currentElementType() {
		return radioNtrip.isChecked() ? "NTRIP" : "TCPIP";
	}
}
