/*
 * Edits the rover's network data link settings held in networkConfig, and writes them back to the
 * global settings from saveSettings. onCreate registers with EventBus, binds the fixed views,
 * builds networkConfig from the stored connection, loads the saved mount point table, and calls
 * loadSettings. loadSettings checks one CORS radio and one network radio. Their radioListener
 * callbacks inflate the matching CORS sub-layout into corsLayout and rebind the shared field
 * references (ipEdit, portEdit, userEdit and the rest) to it. Mount point fetch results and Wi-Fi
 * scan results come back as EventBus events handled on the main thread. saveSettings reads
 * whichever widgets are bound at that moment, stores networkConfig, and may also store the relay
 * radio settings and queue receiver commands.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.format.Formats;
import com.bratania.cube.AdminActivity;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.AccuracyLevel;
import com.bratania.device.config.ConnectionConfig;
import com.bratania.device.config.DisplaySettings;
import com.bratania.device.config.NetworkConfig;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.NtripType;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.event.PoseEventPoster;
import com.bratania.device.event.PoseEvents;
import com.bratania.device.net.CorsConnectMode;
import com.bratania.device.net.NtripClient;
import com.bratania.device.net.SourceTable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for the rover's network data link. It covers the CORS type and server, the GPRS APN or
 * Wi-Fi link, and, when supportsNetworkRelay() is true, the relay radio settings. Changes are written to
 * the global settings only when OK is pressed.
 */
public class RoverNetworkSetActivity extends GeoBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, GeoDropDownSpinner.ItemSelectListener {
	/**
	 * Holds one CORS sub-layout at a time. Every setup*Cors method empties it with removeAllViews
	 * before adding its own layout, and the EnabledEvent handler searches it for the mount point
	 * picker of the layout now shown.
	 */
	private LinearLayout corsLayout = null;
	/**
	 * Read from the SettingDeviceM5 intent extra, default false. When true, the CORS type is
	 * forced to Ntrip, three layouts are hidden, and loadSettings keeps the network mode row
	 * hidden.
	 */
	boolean isDeviceSetting = false;
	/**
	 * Built in onCreate by passing the global dataLink.connection to the ConnectionConfig
	 * constructor. The UI reads from and writes to this object, and saveSettings assigns it to
	 * dataLink.connection.
	 */
	ConnectionConfig networkConfig = null;
	/**
	 * Null unless loadSettings found supportsNetworkRelay() true. The channel listener,
	 * setupRadioSpinners, setPowerLevel and setupRadioSettings all dereference it.
	 */
	DisplaySettings relayConfig = null;
	/**
	 * The five CORS-type radios are kept exclusive by code: when one of them becomes checked, its
	 * setup method unchecks the other four.
	 */
	private RadioButton tcpRadio;
	private RadioButton ntripRadio;
	private RadioButton customRadio;
	private RadioButton zhdRadio;
	private RadioButton huaceRadio;
	/**
	 * gprsRadio and wifiRadio are kept exclusive by selectGprs and selectWifi. saveSettings treats
	 * any state other than a checked wifiRadio as GPRS.
	 */
	private RadioButton gprsRadio;
	private RadioButton wifiRadio;
	private ToggleButton autoToggle;
	private EditText_new apnNameEdit;
	private EditText_new apnUserEdit;
	private EditText_new apnPasswordEdit;
	/**
	 * Shows ggaUploadInterval as text; saveSettings parses it back with NumberUtils.parseInt.
	 */
	private EditText_new intervalEdit;
	
	/**
	 * The relay widgets are bound only by initChannelViews, under the supportsNetworkRelay()
	 * check. They stay null otherwise.
	 */
	private Spinner channelSpinner;
	private Spinner protocolSpinner;
	private Spinner powerSpinner;
	/**
	 * Shows the frequency of the selected channel, frequencies[position]. setupRadioSettings
	 * parses it and writes it back into that same slot.
	 */
	private EditText_new channelEdit;
	private ArrayAdapter<?> protocolAdapter;
	/**
	 * Names from SourceTable. They are loaded in onCreate and reloaded after a successful fetch.
	 * showMountPointDialog shows a toast instead of a list when this is null or empty.
	 */
	private String[] mountPoints;
	private GeoEditDropdownSpinner wifiSsidSpinner = null;
	/**
	 * Progress dialog created by scanWifi. The ItemsEvent handler dismisses it and sets this field
	 * back to null.
	 */
	private Dialog wifiScanDialog = null;

	/**
	 * Order matters. networkConfig must exist before loadSettings, because loadSettings checks
	 * radios whose listeners (attached in bindViews) read networkConfig while inflating the first
	 * CORS sub-layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enables the ItemsEvent and EnabledEvent handlers below; onDestroy unregisters.
		EventBus.getDefault().register(this);
		setContentView(R.layout.rover_network_set);
		isDeviceSetting = getIntent().getBooleanExtra("SettingDeviceM5", false);
		bindViews();
		networkConfig = new ConnectionConfig(GpsConfigManager.getInstance().getSettings().dataLink.connection);
			// Overwriting the type before loadSettings makes it check the Ntrip radio whatever
			// type was stored.
			if (isDeviceSetting) {
				networkConfig.type = NtripType.Ntrip;
				setVisibilityById(R.id.LinearLayout1, View.GONE);
				setVisibilityById(R.id.LinearLayout2, View.GONE);
				setVisibilityById(R.id.LinearLayout3, View.GONE);
			}
		// Loads the saved source table, so the mount point picker can offer names before any new
		// fetch.
		SourceTable.getInstance().load();
		mountPoints = SourceTable.getInstance().getNames();
		loadSettings();
	}

	/**
	 * Attaches this activity's click handler to each show-password checkbox found in the current
	 * view tree. The null checks let it run when a checkbox is absent. radioListener calls it
	 * after every radio change, so a checkbox in a freshly inflated sub-layout also gets a
	 * listener.
	 */
	private void bindPasswordToggles() {
		View ntripToggle = findViewById(R.id.checkBox_showNTRIPPassword);
		if (ntripToggle != null) {
			ntripToggle.setOnClickListener(this);
		}
		View apnToggle = findViewById(R.id.checkBox_showAPNPassword);
		if (apnToggle != null) {
			apnToggle.setOnClickListener(this);
		}
		View wifiToggle = findViewById(R.id.checkBox_showWiFiPassword);
		if (wifiToggle != null) {
			wifiToggle.setOnClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Fills the screen from networkConfig. Checking a CORS radio fires radioListener, which
	 * inflates the matching sub-layout and reads networkConfig.network into it, so the first
	 * branch both selects the type and fills its fields. Any type other than the five handled
	 * falls back to the Ntrip radio.
	 */
	private void loadSettings() {
		if(networkConfig.type == NtripType.PPP){
    		tcpRadio.setChecked(true);
		}else if(networkConfig.type == NtripType.Ntrip){
			ntripRadio.setChecked(true);
		}else if(networkConfig.type == NtripType.Custom){
			customRadio.setChecked(true);
		}else if(networkConfig.type == NtripType.ZHD){
			zhdRadio.setChecked(true);
		}else if(networkConfig.type == NtripType.Huace){
			huaceRadio.setChecked(true);
		}else{
			ntripRadio.setChecked(true);
		}
		
		autoToggle.setChecked(networkConfig.autoReconnect);
		String infoString = String.valueOf(networkConfig.ggaUploadInterval);
		this.intervalEdit.setText(infoString);
		loadApnSettings();
		// The relay controls appear only when the receiver supports network relay. Only then are
		// relayConfig and the channel, power and protocol spinners set up.
		if(ReceiverProtocol.getInstance().supportsNetworkRelay()) 
		{
			this.setVisibilityById(R.id.Relay_Layout, View.VISIBLE);
			// If this call changes the toggle to checked, onCheckedChanged also shows Radio_Layout
			// and the relay toast.
			this.setToggleButtonChecked(R.id.mTogBtn_Relay, networkConfig.networkRelay);
			// initChannelViews and setupRadioSpinners both read relayConfig, so it must be
			// assigned first.
			this.relayConfig = new DisplaySettings(GpsConfigManager.getInstance().getSettings().dataLink.radio);
			initChannelViews();
			setupRadioSpinners();
		} else {
			this.setVisibilityById(R.id.Relay_Layout,
					View.GONE);
			// Keeps the toggle off, so nothing relay-related is read on save; saveSettings also
			// checks support again on its own.
			this.setToggleButtonChecked(R.id.mTogBtn_Relay, false);
		}
		// The 2G row follows the same pattern: it is shown and loaded from gsmBand only when
		// supported, otherwise hidden and unchecked.
		if (ReceiverProtocol.getInstance().supportsGsmBand()) {
			setVisibilityById(R.id.layout_Used_2G, View.VISIBLE);
			setToggleButtonChecked(R.id.mTogBtn_2G, networkConfig.gsmBand);
		} else {
			setVisibilityById(R.id.layout_Used_2G, View.GONE);
			setToggleButtonChecked(R.id.mTogBtn_2G, false);
		}
		
	    // The comparison is exact and case-sensitive. Any other value, such as "wifi" in lower
	    // case, selects GPRS.
	    if(networkConfig.currentNetwork.equals("WIFI")){
	    	wifiRadio.setChecked(true);
	      }else if(networkConfig.currentNetwork.equals("GPRS")){
	    	gprsRadio.setChecked(true);
	      }else{
	    	gprsRadio.setChecked(true);
	      }

		loadWifiSettings();

		// availableNetModes is upper-cased and tested with contains, so separators and case do not
		// matter. For example, "gprs|wifi" shows the mode row and enables both radios, while
		// "GPRS" alone hides the row but still enables gprsRadio.
		String mp =networkConfig.availableNetModes;
		mp = mp.toUpperCase();
		// Device-setting mode or an empty list hides the mode row, and the radios keep the enabled
		// state the layout gave them.
		if(isDeviceSetting || mp.equals("")){
			setVisibilityById(R.id.linearLayout_Network_Mode, View.GONE);
		}else{
			if (mp.contains("GPRS") && mp.contains("WIFI")) {
				setVisibilityById(R.id.linearLayout_Network_Mode, View.VISIBLE);
			} else {
				setVisibilityById(R.id.linearLayout_Network_Mode, View.GONE);
			}

			if(mp.contains("GPRS"))
				gprsRadio.setEnabled(true);
			if(mp.contains("WIFI"))
				wifiRadio.setEnabled(true);
		}
		// Runs last, after the radio checks above have inflated a sub-layout, so that sub-layout's
		// password checkbox is also bound.
		bindPasswordToggles();
	}
	/**
	 * Binds views of the main layout that never change; CORS field widgets are bound later, per
	 * sub-layout. The three buttons are optional. image_button_operator_manage and mTogBtn_Relay
	 * are dereferenced without checks, so they must be present in rover_network_set.
	 */
	private void bindViews(){
		Button okButton = (Button) findViewById(R.id.button_OK);
        if(okButton!=null)
        {
        	okButton.setOnClickListener(this);
        }
        // okButton is reused as a temporary variable for each optional button.
        okButton = (Button) findViewById(R.id.button_Cannel);   
        if(okButton!=null)
        {
        	okButton.setOnClickListener(this);
        }
        okButton = (Button) findViewById(R.id.button_getwifiList);
        if(okButton!=null)
        {
        	okButton.setOnClickListener(this);
        }
		
		findViewById(R.id.image_button_operator_manage).setOnClickListener(this);
		
		corsLayout = (LinearLayout)findViewById(R.id.Cors_Layout1);		
		tcpRadio = (RadioButton) findViewById(R.id.radioButton_Tcp);
		ntripRadio = (RadioButton) findViewById(R.id.radioButton_Ntrip);
		customRadio = (RadioButton) findViewById(R.id.radioButton_Custom);
		zhdRadio = (RadioButton) findViewById(R.id.radioButton_ZHD);
		huaceRadio = (RadioButton) findViewById(R.id.radioButton_HuaCe);
		autoToggle = (ToggleButton) findViewById(R.id.mTogBtn_Aoto);
		ToggleButton togBtn_Relay = (ToggleButton)findViewById(R.id.mTogBtn_Relay); 
		// The relay toggle goes to this activity's onCheckedChanged, which shows or hides
		// Radio_Layout.
		togBtn_Relay.setOnCheckedChangeListener(this);
		intervalEdit = (EditText_new)findViewById(R.id.edittext3);
		apnNameEdit = (EditText_new)findViewById(R.id.edittext_APN_Name);
		apnUserEdit = (EditText_new)findViewById(R.id.edittext_APN_User);
		apnPasswordEdit= (EditText_new)findViewById(R.id.edittext_APN_Password);

		// radioListener fires on both check and uncheck. Each setup method does its work only in
		// the checked case.
		tcpRadio.setOnCheckedChangeListener(radioListener); 
		ntripRadio.setOnCheckedChangeListener(radioListener); 
		customRadio.setOnCheckedChangeListener(radioListener);
		zhdRadio.setOnCheckedChangeListener(radioListener);
		huaceRadio.setOnCheckedChangeListener(radioListener);

	    gprsRadio = (RadioButton)findViewById(R.id.radioButton_GPRS);
		wifiRadio = (RadioButton)findViewById(R.id.radioButton_WIFI);
        gprsRadio.setOnCheckedChangeListener(radioListener); 
        wifiRadio.setOnCheckedChangeListener(radioListener);
		wifiSsidSpinner = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_wifi_ssid);
	}
	/**
	 * Rebuilds the operator spinner and fills the three APN fields from networkConfig.apn. It then
	 * selects the stored operator with the same values and locks the fields, or selects the custom
	 * entry and unlocks them. onRestart calls it again, so the operator list is rebuilt when the
	 * activity comes back.
	 */
	private void loadApnSettings() {
		loadOperatorSpinner();

		String apnName = networkConfig.apn.apnName;
		String apnUser = networkConfig.apn.username;
		String apnPass = networkConfig.apn.password;

		apnNameEdit.setText(apnName);
		apnUserEdit.setText(apnUser);
		apnPasswordEdit.setText(apnPass);
		AdminActivity.applyPasswordVisibility(this, apnPasswordEdit, R.id.checkBox_showAPNPassword);

		// Returns -1 when no stored operator matches name, user and password exactly. Otherwise it
		// returns the list position, which loadOperatorSpinner used as the item id.
		int index = ApnConfigManager.getInstance().indexOf(apnName,apnUser, apnPass);
		if (index != -1) {
			operatorSpinner.selectById(index);
			setApnEditable(false);
		}
		else {
			operatorSpinner.selectById(CustomItem);
			setApnEditable(true);
		}
	}

	/**
	 * ssidList is '|'-separated, and empty pieces are skipped. For example, "a||b" gives a and b.
	 * The stored ssid is then set as the spinner text, whether or not it appears in the list.
	 */
	private void loadWifiSettings() {
		wifiSsidSpinner.clear();
		String ssidArray =networkConfig.wifi.ssidList;
		String []ssids = ssidArray.split("\\|");
		if( ssids == null)
			return;
		
		String tempSsid = networkConfig.wifi.ssid;
		for(int i = 0; i < ssids.length; i++){
			if(ssids[i].length() > 0)
				wifiSsidSpinner.addItem(ssids[i]);
		}
		wifiSsidSpinner.setText(tempSsid);
		setTextViewText(R.id.editText_WIFI_Password, networkConfig.wifi.password);
		// Applies the show-password checkbox state to the Wi-Fi password field just filled.
		AdminActivity.applyPasswordVisibility(this, (EditText_new) findViewById(R.id.editText_WIFI_Password), R.id.checkBox_showWiFiPassword);
	}
	private GeoDropDownSpinner operatorSpinner; 
	/**
	 * Clears and refills the operator spinner. Item ids are list positions 0..n-1, so onItemSelect
	 * can fetch a config by position, and one trailing custom entry gets id CustomItem. Labels are
	 * "state: name".
	 */
	private void loadOperatorSpinner() {
		operatorSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_rover_network_set_geo_spinner_operator); 
		if (operatorSpinner != null) {
			operatorSpinner.clear();
			List<ApnConfigManager.ApnConfig> configs = ApnConfigManager.getInstance().getConfigs();
			for (int i = 0; i < configs.size(); i++) {
				ApnConfigManager.ApnConfig config = configs.get(i);
				operatorSpinner.addItem(Formats.format("%s: %s", config.state, config.name), i);
			}			
			operatorSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), CustomItem);
			operatorSpinner.setItemSelectListener(this);
		}
	}
	
	/**
	 * Item id of the trailing custom entry in both the operator and CORS spinners. -2 cannot be a
	 * list position and differs from the -1 that indexOf returns for no match.
	 */
	private static final int CustomItem = -2;
	/**
	 * Locks or unlocks the APN fields through focusability. A locked field still shows its text
	 * but cannot take focus for typing.
	 */
	private void setApnEditable(boolean enable) {
		apnUserEdit.setFocusable(enable);
		apnUserEdit.setFocusableInTouchMode(enable);
		apnNameEdit.setFocusable(enable);
		apnNameEdit.setFocusableInTouchMode(enable);
		apnPasswordEdit.setFocusable(enable);
		apnPasswordEdit.setFocusableInTouchMode(enable);
	}
	

	
	/**
	 * Bound only by the Ntrip and Custom setups; setMountPointButtonText checks it for null.
	 */
	private Button mountPointButton;

	/**
	 * Handles the phone-network toggle and the relay toggle; the CORS and network radios use
	 * radioListener instead.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id =buttonView.getId();
		switch (id) {
		case R.id.CheckBox_RoverUsePhoneNetwork:
			setMountPointButtonText(isChecked);
			break;
        case R.id.mTogBtn_Relay:
        	// Radio_Layout holds the channel, power and protocol controls.
        	if(isChecked){
        		setVisibilityById(R.id.Radio_Layout, View.VISIBLE);
        		showToastWithGravity(R.string.string_network_relay_toast, Gravity.CENTER, false);
        	}else{
        		setVisibilityById(R.id.Radio_Layout, View.GONE);
        	}
			break;
		} 
	}
	
	
	/**
	 * Changes only the button title. The actual route for the fetch is chosen in connectCors from
	 * the same toggle.
	 */
	private void setMountPointButtonText(boolean isChecked) {
		String title = getString(isChecked ? R.string.string_get_mountpoint : R.string.button_get_mount_point);// 根据复选框的状态设置按钮的标题
		if (mountPointButton != null && title != null) {
			mountPointButton.setText(title);
		}
	}
	
	/**
	 * Shared by the five CORS radios and the two network radios and dispatched by view id. It
	 * rebinds the password checkboxes afterwards because a CORS setup may have swapped in a new
	 * sub-layout.
	 */
	CompoundButton.OnCheckedChangeListener radioListener=new CompoundButton.OnCheckedChangeListener() { 
		@Override 
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
		       final int id = buttonView.getId();
		       if (id == R.id.radioButton_Tcp) {
		    	   setupTcpCors();
		       } else if (id == R.id.radioButton_Ntrip) {
		    	   setupNtripCors();
		       } else if (id == R.id.radioButton_Custom) {
		    	   setupCustomCors();
		       } else if (id == R.id.radioButton_ZHD) {
		    	   setupZhdCors();
		       } else if (id == R.id.radioButton_HuaCe) {
		    	   setupHuaceCors();
		       } else if (id == R.id.radioButton_GPRS) {
		    	   selectGprs();
		       } else if (id == R.id.radioButton_WIFI) {
		    	   selectWifi();
		       }
		       bindPasswordToggles();
		 } 
	};
	
	/**
	 * The mount point, picker and ip-manage buttons live in inflated sub-layouts; each setup
	 * method binds them to this handler.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_OK:
				saveSettings();
				break;
			case R.id.button_Cannel:
				finish();
				break;
			case R.id.button_getwifiList:
				scanWifi();
				break;
			case R.id.checkBox_showNTRIPPassword:
				// passwordEdit is the field bound by the current sub-layout's setup method.
				AdminActivity.applyPasswordVisibility(this, passwordEdit, R.id.checkBox_showNTRIPPassword);
				break;
			case R.id.checkBox_showWiFiPassword:
				AdminActivity.applyPasswordVisibility(this, (EditText_new) findViewById(R.id.editText_WIFI_Password), R.id.checkBox_showWiFiPassword);
				break;
			case R.id.checkBox_showAPNPassword:
				AdminActivity.applyPasswordVisibility(this, apnPasswordEdit, R.id.checkBox_showAPNPassword);
				break;
			case R.id.btn_GetMountPoint:
				// Fetches with the values currently typed, which may differ from what is saved.
				connectCors(); 
				break;
			case R.id.btn_select_MountPoint:
				showMountPointDialog();
				break;
			// Coming back from this screen runs onRestart, which rebuilds the operator list.
			case R.id.image_button_operator_manage:
				startActivity(new Intent(this, OperatorManageActivity.class));
				break;
			case R.id.image_button_ip_manage:
				// The type string tells ServerIPManageActivity which server list to show; see
				// currentCorsType.
				String type = currentCorsType();
		    	Intent intent = new Intent(this, ServerIPManageActivity.class);
		    	intent.putExtra("ELEMENTTYPE", type);
		    	startActivity(intent);
				break;
		}

	}
	/**
	 * Replaces the command queue with the scan commands and starts sending the head. It then shows
	 * a progress dialog that a touch outside does not close; the ItemsEvent handler dismisses it.
	 * A null Wi-Fi mode falls back to CLIENT. If the factory returns null, nothing is queued and
	 * no dialog appears.
	 */
	private void scanWifi() {
		ArrayList cmds = null;
		if(networkConfig.wifi.mode !=null)
			cmds = CommandFactory.getInstance().buildWifiScanCommand(true, networkConfig.wifi.mode);
		else 
		    cmds = CommandFactory.getInstance().buildWifiScanCommand(true, "CLIENT");
		if(cmds == null)
			return;
		CommandQueue.getInstance().setCommands(cmds);
		CommandQueue.getInstance().processHead();
	    wifiScanDialog = new Dialog(this, R.style.new_circle_progress);
		wifiScanDialog.setCanceledOnTouchOutside(false);
	    wifiScanDialog.setContentView(R.layout.loyout_wifiscearch);
	    wifiScanDialog.show();
	}
	
	
	/**
	 * Widgets of the current CORS sub-layout. Each setup*Cors method rebinds only the fields its
	 * layout has, and for each checked type saveSettings reads only the fields that type's setup
	 * binds.
	 */
	private EditText ipEdit;
	private GeoDropDownSpinner corsNameSpinner;
	private EditText portEdit;
	private ToggleButton baseToggle;
	private EditText_new userEdit;
	private EditText_new passwordEdit;
	private EditText mountPointEdit;
	/**
	 * Looked up through the activity rather than through the sub-layout. It is bound by the Ntrip
	 * and Custom setups, and connectCors reads it.
	 */
	private ToggleButton phoneNetworkToggle;
	/**
	 * Locks or unlocks host and port only; the account and mount point fields stay editable.
	 */
	private void setCorsEditable(boolean enable) {
		ipEdit.setFocusable(enable);
		ipEdit.setFocusableInTouchMode(enable);
		portEdit.setFocusable(enable);
		portEdit.setFocusableInTouchMode(enable);
	}
	/**
	 * Ticks of the fetch timer, one per second. connectCors resets it to 0, and the EnabledEvent
	 * handler forces it to 61.
	 */
	int timeoutCounter = 0;
	/**
	 * Created during activity construction with the no-argument constructor, so it posts to the
	 * looper of the thread that builds the activity.
	 */
	public Handler handler = new Handler();
	// Gives up waiting for the mount point list after 60 seconds; a counter past 60 stops the timer.
	Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			timeoutCounter ++;
			// At exactly 60 the timeout is reported through PoseEventPoster.postEnabled(false).
			// Above 60 the runnable stops without reporting; that happens when a result event has
			// already set the counter to 61.
			if( timeoutCounter == 60)
			{
				PoseEventPoster.postEnabled(false);
			}else if (timeoutCounter < 60) {
				handler.postDelayed(this, 1000);
			}
		}
	};
	/**
	 * Builds a NetworkConfig from the visible fields and does not store it anywhere. With the
	 * phone-network toggle on, NtripClient asks host and port for the source table directly.
	 * Otherwise the request goes to the receiver as queued commands.
	 */
	private void connectCors() {
		NetworkConfig conn = new NetworkConfig();
		conn.address.host = ipEdit.getText().toString();
		conn.address.port = NumberUtils.parseInt(portEdit.getText().toString());
		conn.account.user = userEdit.getText().toString();
		conn.account.password = passwordEdit.getText().toString();
		conn.mountPoint = mountPointEdit.getText().toString();
		timeoutCounter = 0;
		// The timer starts before sending. If the result arrives before the first tick, the
		// counter is already 61, the tick makes it 62, and no repost happens.
		handler.postDelayed(timeoutRunnable, 1000);
			if (phoneNetworkToggle.isChecked()) {
				NtripClient.getInstance().configure(CorsConnectMode.CORS_CONNECT_MODE_NTRIP, conn.address.host, conn.address.port);
				NtripClient.getInstance().requestSourceTableConnect();
			} else {
				sendCorsRequest(conn);
			}
	}
	/**
	 * Replaces the command queue with the NTRIP commands when the factory returns any, then opens
	 * CommandSendActivity to send them.
	 */
	private void sendCorsRequest(NetworkConfig conn) {
		ArrayList cmds = CommandFactory.getInstance().buildNtripCommand(conn);
		if (cmds != null) {
			CommandQueue.getInstance().setCommands(cmds);
		}	
		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);
		this.startActivity(intent);
	}
	/**
	 * Copies widget values into networkConfig in this order: network link (Wi-Fi or APN),
	 * reconnect and GGA interval, CORS fields for the checked type, relay radio, and GSM band. It
	 * then stores networkConfig globally and closes. Only the selected link branch is written; the
	 * other link keeps its loaded values.
	 */
	private void saveSettings() {
		if (wifiRadio.isChecked()) {
			networkConfig.currentNetwork = "WIFI";
			// Any Wi-Fi mode other than CLIENT or CLIENTAP, null included, is saved as CLIENT.
			if (!"CLIENT".equals(networkConfig.wifi.mode) && !"CLIENTAP".equals(networkConfig.wifi.mode))
				networkConfig.wifi.mode = "CLIENT";
			networkConfig.wifi.ssid = wifiSsidSpinner.getText();
			
			// A null spinner text is stored as an empty string instead.
			if(networkConfig.wifi.ssid == null)
				networkConfig.wifi.ssid = "";
			networkConfig.wifi.password = this.getTextViewText(R.id.editText_WIFI_Password);
		} else {
			networkConfig.currentNetwork = "GPRS";
			networkConfig.apn.apnName = apnNameEdit.getText().toString();
			networkConfig.apn.username = apnUserEdit.getText().toString();
			networkConfig.apn.password = apnPasswordEdit.getText().toString();
		}
		
		if(autoToggle.isChecked())
			networkConfig.autoReconnect = true;
		else
			networkConfig.autoReconnect = false;
		// The GGA interval is whatever NumberUtils.parseInt returns for the field text.
		networkConfig.ggaUploadInterval = NumberUtils.parseInt(intervalEdit.getText().toString());
		// Each branch writes only the fields its sub-layout has. For example, the Huace branch
		// leaves account.user and account.password as loaded, and the TCP branch also leaves
		// mountPoint untouched.
		if (ntripRadio.isChecked()) {
			networkConfig.type = NtripType.Ntrip;
			networkConfig.network.address.host = ipEdit.getText().toString();
			networkConfig.network.address.port = NumberUtils.parseInt(portEdit.getText().toString());
			networkConfig.network.mountPoint = mountPointEdit.getText().toString();
			networkConfig.network.account.user = userEdit.getText().toString();
			networkConfig.network.account.password = passwordEdit.getText().toString();
		} else if (customRadio.isChecked()) {
			networkConfig.type = NtripType.Custom;
			networkConfig.network.address.host = ipEdit.getText().toString();
			networkConfig.network.address.port = NumberUtils.parseInt(portEdit.getText().toString());
			networkConfig.network.mountPoint = mountPointEdit.getText().toString();
			networkConfig.network.account.user = userEdit.getText().toString();
			networkConfig.network.account.password = passwordEdit.getText().toString();
		} else if (zhdRadio.isChecked()) {
			networkConfig.type = NtripType.ZHD;
			networkConfig.network.address.host = ipEdit.getText().toString();
			networkConfig.network.address.port = NumberUtils.parseInt(portEdit.getText().toString());
			// In the ZHD layout userEdit is bound to the mount-point field and passwordEdit to the
			// password field (see setupZhdCors). So network.mountPoint and account.user are read here in that
			// crossed order, which must stay in step with how setupZhdCors fills them.
			networkConfig.network.mountPoint = userEdit.getText().toString();
			networkConfig.network.account.user = passwordEdit.getText().toString();
		} else if (huaceRadio.isChecked()) {
			networkConfig.type = NtripType.Huace;
			networkConfig.network.address.host = ipEdit.getText().toString();
			networkConfig.network.address.port = NumberUtils.parseInt(portEdit.getText().toString());
			networkConfig.network.mountPoint = mountPointEdit.getText().toString();
		} else if (tcpRadio.isChecked()) {
			networkConfig.type = NtripType.PPP;
			networkConfig.network.address.host = ipEdit.getText().toString();
			networkConfig.network.address.port = NumberUtils.parseInt(portEdit.getText().toString());
		} else {
			networkConfig.type = NtripType.Ntrip;
			networkConfig.network.address.host = ipEdit.getText().toString();
			networkConfig.network.address.port = NumberUtils.parseInt(portEdit.getText().toString());
			networkConfig.network.mountPoint = mountPointEdit.getText().toString();
			networkConfig.network.account.user = userEdit.getText().toString();
			networkConfig.network.account.password = passwordEdit.getText().toString();
		}

	    // relayConfig and the channel, power and protocol spinners are only created in
	    // loadSettings when supportsNetworkRelay() was true. This same check keeps setupRadioSettings from
	    // running without them.
	    if(ReceiverProtocol.getInstance().supportsNetworkRelay()) {
	    	networkConfig.networkRelay = isToggleButtonChecked(R.id.mTogBtn_Relay);
	    	if(networkConfig.networkRelay) {
	    		setupRadioSettings();
	    	}
	    } else {
	    	networkConfig.networkRelay = false;
	    }
	    // Read even when the 2G row is hidden. loadSettings unchecked the toggle in that case, so
	    // false is saved.
	    networkConfig.gsmBand = isToggleButtonChecked(R.id.mTogBtn_2G);
		// The base toggle of the current sub-layout goes straight to DeviceConnector rather than
		// into networkConfig.
		DeviceConnector.getInstance().setLocationEnabled(baseToggle.isChecked());
		// After this assignment, the global settings and this activity refer to the same
		// networkConfig object.
		GpsConfigManager.getInstance().getSettings().dataLink.connection = networkConfig;
		// Only for this device type is the new setting sent to the receiver right away. For other
		// types, saving only updates the stored settings.
		if(GpsConfig.getInstance().getRtkType() == DeviceType.BrataniaS5RTK){
			sendNetworkCommand();
		}

		// Runs right after any startActivity in sendNetworkCommand, so CommandSendActivity opens
		// while this screen closes.
		finish();
	}
	/**
	 * Marks the receiver's data link as network before building commands from networkConfig. It
	 * replaces the queue when commands are returned, then opens CommandSendActivity to send them.
	 */
	private void sendNetworkCommand(){
		ReceiverProtocol.getInstance().settings.dataLink.type = NetworkKind.Network;
		ArrayList cmds = CommandFactory.getInstance().buildNetworkCommand(networkConfig,true, false);
		if (cmds != null) {
			CommandQueue.getInstance().setCommands(cmds);
		}
		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);
		this.startActivity(intent);
	}
	
	
	/**
	 * Runs on both check and uncheck of tcpRadio. On check it unchecks the other four radios,
	 * whose listeners then take their own else branches. It then inflates rover_tcp_cors, binds
	 * host, port and the name spinner, loads them from networkConfig and swaps the layout into
	 * corsLayout. On uncheck it only repeats the unchecked state.
	 */
	private void setupTcpCors() {
		if (tcpRadio.isChecked()) {
		tcpRadio.setChecked(true);
		ntripRadio.setChecked(false);
		customRadio.setChecked(false);
		zhdRadio.setChecked(false);
		huaceRadio.setChecked(false);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.rover_tcp_cors, null);
		LinearLayout layout = ((LinearLayout) view.findViewById(R.id.Rover_TCP_Cors));
		ipEdit = (EditText) layout.findViewById(R.id.edittext_IP);
		portEdit = (EditText) layout.findViewById(R.id.edittext_Port);
		corsNameSpinner = (GeoDropDownSpinner) layout.findViewById(R.id.geo_spinner_name);
		// The spinner must be filled before setCorsHostAndPort, so that the matching item id
		// exists to be selected.
		populateCorsSpinner();
		bindIpManageButton(layout);
		// Shows the saved host and port, not whatever the previous sub-layout held.
		setCorsHostAndPort(networkConfig.network.address.host,networkConfig.network.address.port);
		baseToggle = (ToggleButton) layout.findViewById(R.id.mTogBtn_base);
		baseToggle.setChecked(DeviceConnector.getInstance().isLocationEnabled());
		corsLayout.removeAllViews();
		corsLayout.addView(layout);
		} else {
		tcpRadio.setChecked(false);
		}
	}
	/**
	 * Follows the setupTcpCors pattern with rover_ntrip_cors. It also binds the account fields,
	 * mount point field, mount point picker, fetch button and phone-network toggle, and fills them
	 * from networkConfig.network.
	 */
	private void setupNtripCors() {
		if (ntripRadio.isChecked()) {
			tcpRadio.setChecked(false);
			ntripRadio.setChecked(true);
			customRadio.setChecked(false);
			zhdRadio.setChecked(false);
			huaceRadio.setChecked(false);
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View view = layoutInflater.inflate(R.layout.rover_ntrip_cors, null);
			// Attached before the lookups below. phoneNetworkToggle is found through the activity,
			// so only views already in the window can match it.
			LinearLayout layout =  (LinearLayout) view.findViewById(R.id.Rover_Ntrip_Cors);
			corsLayout.removeAllViews();
			corsLayout.addView(layout);
			ipEdit = (EditText) layout.findViewById(R.id.edittext_IP);
			portEdit = (EditText) layout.findViewById(R.id.edittext_Port);
			corsNameSpinner = (GeoDropDownSpinner) layout.findViewById(R.id.geo_spinner_name);
			populateCorsSpinner();
			bindIpManageButton(layout);

			userEdit = (EditText_new) layout.findViewById(R.id.edittext_User);
			passwordEdit = (EditText_new)layout.findViewById(R.id.edittext_Password);
			mountPointEdit = (EditText) layout.findViewById(R.id.edittext_MountPoint);
			ImageView mountPointSelectionImageButton = (ImageView) layout.findViewById(R.id.btn_select_MountPoint);
			if(mountPointSelectionImageButton != null)
			{
				mountPointSelectionImageButton.setOnClickListener(this);
			}
			
			phoneNetworkToggle = (ToggleButton) findViewById(R.id.CheckBox_RoverUsePhoneNetwork);
			mountPointButton = (Button) layout.findViewById(R.id.btn_GetMountPoint);
			mountPointButton.setOnClickListener(this); 
			// The button title is set from the toggle's current state before the listener is
			// attached; from then on onCheckedChanged keeps it in step.
			setMountPointButtonText(phoneNetworkToggle.isChecked());
			phoneNetworkToggle.setOnCheckedChangeListener(this);
			
			setCorsHostAndPort(networkConfig.network.address.host, networkConfig.network.address.port);
			baseToggle = (ToggleButton) layout.findViewById(R.id.mTogBtn_base);
			baseToggle.setChecked(DeviceConnector.getInstance().isLocationEnabled());
			userEdit.setText(networkConfig.network.account.user);
			passwordEdit.setText(networkConfig.network.account.password);
			mountPointEdit.setText(networkConfig.network.mountPoint);
		} else {
			ntripRadio.setChecked(false);
		}
	}
	/**
	 * Same steps as setupNtripCors on the same rover_ntrip_cors layout. Only the checked radio
	 * differs: with customRadio checked, currentCorsType returns TCPIP, so the server spinner
	 * lists TCPIP entries and saveSettings stores type Custom.
	 */
	private void setupCustomCors() {
		if (customRadio.isChecked()) {
		tcpRadio.setChecked(false);
		ntripRadio.setChecked(false);
		customRadio.setChecked(true);
		zhdRadio.setChecked(false);
		huaceRadio.setChecked(false);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.rover_ntrip_cors, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.Rover_Ntrip_Cors);
		corsLayout.removeAllViews();
		corsLayout.addView(layout);
		ipEdit = (EditText) layout.findViewById(R.id.edittext_IP);
		portEdit = (EditText) layout.findViewById(R.id.edittext_Port);
		corsNameSpinner = (GeoDropDownSpinner) layout.findViewById(R.id.geo_spinner_name);
		populateCorsSpinner();
		bindIpManageButton(layout);
		userEdit = (EditText_new) layout.findViewById(R.id.edittext_User);
		passwordEdit = (EditText_new)layout.findViewById(R.id.edittext_Password);
		mountPointEdit = (EditText) layout.findViewById(R.id.edittext_MountPoint);
		ImageView mountPointSelectionImageButton = (ImageView) layout.findViewById(R.id.btn_select_MountPoint);
		if(mountPointSelectionImageButton != null)
		{
			mountPointSelectionImageButton.setOnClickListener(this);
		}
		phoneNetworkToggle = (ToggleButton) findViewById(R.id.CheckBox_RoverUsePhoneNetwork);
		setMountPointButtonText(phoneNetworkToggle.isChecked());
		phoneNetworkToggle.setOnCheckedChangeListener(this);
		mountPointButton = (Button) layout.findViewById(R.id.btn_GetMountPoint);
		mountPointButton.setOnClickListener(this); 
		setCorsHostAndPort(networkConfig.network.address.host, networkConfig.network.address.port);
		baseToggle = (ToggleButton) layout.findViewById(R.id.mTogBtn_base);
		baseToggle.setChecked(DeviceConnector.getInstance().isLocationEnabled());
		userEdit.setText(networkConfig.network.account.user);
		passwordEdit.setText(networkConfig.network.account.password);
		mountPointEdit.setText(networkConfig.network.mountPoint);
		} else {
		customRadio.setChecked(false);
		}
	}
	/**
	 * Inflates rover_zhd_cors and binds host, port, name spinner and two text fields only.
	 * mountPointEdit, phoneNetworkToggle and mountPointButton are not rebound here.
	 */
	private void setupZhdCors() {
		if (zhdRadio.isChecked()) {			
		tcpRadio.setChecked(false);
		ntripRadio.setChecked(false);
		customRadio.setChecked(false);
		zhdRadio.setChecked(true);
		huaceRadio.setChecked(false);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.rover_zhd_cors, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.Rover_ZHD_Cors);
		ipEdit = (EditText) layout.findViewById(R.id.edittext_IP);
		portEdit = (EditText) layout.findViewById(R.id.edittext_Port);
		corsNameSpinner = (GeoDropDownSpinner) layout.findViewById(R.id.geo_spinner_name);
		populateCorsSpinner();
		bindIpManageButton(layout);
		userEdit = (EditText_new) layout.findViewById(R.id.edittext_MountPoint);
		passwordEdit = (EditText_new) layout.findViewById(R.id.edittext_Password);
		setCorsHostAndPort(networkConfig.network.address.host,networkConfig.network.address.port);
		baseToggle = (ToggleButton) layout.findViewById(R.id.mTogBtn_base);
		baseToggle.setChecked(DeviceConnector.getInstance().isLocationEnabled());
		// These mirror the saveSettings ZHD branch: network.mountPoint is shown in the field held by userEdit,
		// and account.user in the field held by passwordEdit.
		userEdit.setText(networkConfig.network.mountPoint);
		passwordEdit.setText(networkConfig.network.account.user);
		corsLayout.removeAllViews();
		corsLayout.addView(layout);
		} else {
		zhdRadio.setChecked(false);
		}
	}
	/**
	 * Binds host, port, name spinner and mountPointEdit but no account fields, which matches the
	 * Huace branch of saveSettings.
	 */
	private void setupHuaceCors() {
		if (huaceRadio.isChecked()) {
		tcpRadio.setChecked(false);
		ntripRadio.setChecked(false);
		customRadio.setChecked(false);
		zhdRadio.setChecked(false);
		huaceRadio.setChecked(true);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.rover_huace_cors, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.Rover_HuaCe_Cors);
		
		ipEdit = (EditText) layout.findViewById(R.id.edittext_IP);
		portEdit = (EditText) layout.findViewById(R.id.edittext_Port);
		corsNameSpinner = (GeoDropDownSpinner) layout.findViewById(R.id.geo_spinner_name);
		populateCorsSpinner();
		mountPointEdit = (EditText) layout.findViewById(R.id.edittext_MountPoint);
		bindIpManageButton(layout);
		setCorsHostAndPort(networkConfig.network.address.host,networkConfig.network.address.port);
		baseToggle = (ToggleButton) layout.findViewById(R.id.mTogBtn_base);
		baseToggle.setChecked(DeviceConnector.getInstance().isLocationEnabled());
		mountPointEdit.setText(networkConfig.network.mountPoint);
		corsLayout.removeAllViews();
		corsLayout.addView(layout);
		} else {
		huaceRadio.setChecked(false);
		}
	}
	
	/**
	 * On check, unchecks wifiRadio and shows the APN panel in place of the Wi-Fi panel. The
	 * uncheck branch only repeats the unchecked state.
	 */
	private void selectGprs() {
		if(gprsRadio.isChecked()){
			wifiRadio.setChecked(false);
			setVisibilityById(R.id.linearLayout_Network_APN, View.VISIBLE);
			setVisibilityById(R.id.linearLayout_Network_WIFI, View.GONE);
		}else{
			gprsRadio.setChecked(false);
		}
	}
	/**
	 * Mirror of selectGprs: shows the Wi-Fi panel, hides the APN panel and unchecks gprsRadio.
	 */
	private void selectWifi() {
		if(wifiRadio.isChecked()){
			setVisibilityById(R.id.linearLayout_Network_APN, View.GONE);
			setVisibilityById(R.id.linearLayout_Network_WIFI, View.VISIBLE);
			gprsRadio.setChecked(false);
		}else{
			wifiRadio.setChecked(false);
		}
	}
 
	/**
	 * Runs when the activity comes back after being stopped, for example from a screen it started.
	 * Both server and operator lists are rebuilt. Host and port come from the current fields, so
	 * typed values survive, while the APN fields are reloaded from networkConfig.apn.
	 */
	@Override
    protected void onRestart() {
		super.onRestart();
		populateCorsSpinner();
		// Depends on a CORS setup having already bound ipEdit and portEdit.
		setCorsHostAndPort(ipEdit.getText().toString(), NumberUtils.parseInt(portEdit.getText().toString()));
		loadApnSettings();
	}
	/**
	 * Lists the saved servers for the current type string, with item ids equal to list positions,
	 * followed by the custom entry. The type comes from the checked radio, so this must run after
	 * a radio is checked, as each setup method's checked branch does.
	 */
	private void populateCorsSpinner() {
		if (corsNameSpinner != null) {
			corsNameSpinner.clear();
			String type = currentCorsType();
			List<CorsConfigManager.CorsConfig> configs = CorsConfigManager.getInstance().getConfigs(type);
			for (int i = 0; i < configs.size(); i++) {
				CorsConfigManager.CorsConfig corsConfig = configs.get(i);
				corsNameSpinner.addItem(Formats.format("%s: %s", corsConfig.state, corsConfig.name), i);
			}			
			corsNameSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), CustomItem);
			corsNameSpinner.setItemSelectListener(this);
		}
	}
	
	/**
	 * Both spinners report here, and the parent id tells them apart. A saved entry copies its
	 * values into the fields and locks them. The custom entry unlocks the fields and keeps their
	 * current text.
	 */
	@Override
	public void onItemSelect(View parent, String item, int position) {
		if (parent.getId() == R.id.geo_spinner_name) {
			if (position == CustomItem) {
				setCorsEditable(true);
			} else {
				// position is the item id, which populateCorsSpinner set to the list index.
				CorsConfigManager.CorsConfig corsConfig = CorsConfigManager.getInstance().getConfig(position);
				this.ipEdit.setText(corsConfig.ip);
				this.portEdit.setText(""+corsConfig.port);
				setCorsEditable(false);
			}			
		}
		
		if (parent.getId() == R.id.activity_rover_network_set_geo_spinner_operator) {
			if (position == CustomItem) {
				setApnEditable(true);
			} else {
				// Same position-as-id rule as above, from loadOperatorSpinner.
				ApnConfigManager.ApnConfig config = ApnConfigManager.getInstance().getConfig(position);
				this.apnNameEdit.setText(config.apn);
				this.apnUserEdit.setText(config.userName);
				this.apnPasswordEdit.setText(config.password);
				setApnEditable(false);
			}
		}
	}
	/**
	 * Writes host and port into the fields, then looks them up among the saved servers of the
	 * current type. A match selects that entry and locks the fields; otherwise the custom entry is
	 * selected and the fields stay editable. For example, if host and port equal the third saved
	 * entry, indexOf gives 2 and item id 2 is selected.
	 */
	private void setCorsHostAndPort(String host, int port) {

		ipEdit.setText(host);
		portEdit.setText(""+port); 

		String type = currentCorsType();
		int index = CorsConfigManager.getInstance().indexOf(type, host, port);
		if (index != -1) {
			if (corsNameSpinner != null) {
				corsNameSpinner.selectById(index);
			}
			setCorsEditable(false);
		} else {
			if (corsNameSpinner != null) {
				corsNameSpinner.selectById(CustomItem);
			}
			setCorsEditable(true);
		}
	}
	/**
	 * Not every sub-layout need contain the ip-manage button; the null check covers that.
	 */
	private void bindIpManageButton(LinearLayout layout) {
		ImageButton ipManageButton = (ImageButton) layout.findViewById(R.id.image_button_ip_manage);
		if (ipManageButton != null) {
			ipManageButton.setOnClickListener(this);
		}
	}
	
	/**
	 * 获取当前选中的网络类型.
	 */
	private String currentCorsType(){
		// Only a checked Ntrip radio yields NTRIP. The TCP, Custom, ZHD and Huace radios all yield
		// TCPIP and share one server list.
		return !ntripRadio.isChecked() ? "TCPIP" : "NTRIP";
	}
	
    /**
     * Shows mountPoints as a single-choice list with nothing preselected. A tap copies the chosen
     * name into mountPointEdit and closes the dialog. The window is sized to the display's width
     * and height after it is shown.
     */
    private void showMountPointDialog() {
		if (mountPoints == null || mountPoints.length == 0) {
			showToastWithGravity(R.string.toast_not_mount_point, Gravity.CENTER, false);
			return;
		}
		
		AlertDialog alertDialog =new AlertDialog.Builder(this).setSingleChoiceItems(mountPoints, 
				-1, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mountPointEdit.setText(mountPoints[which]);
							dialog.dismiss();
						}
			     }).create();
			     alertDialog.setCanceledOnTouchOutside(true);
			     alertDialog.getWindow().setGravity(Gravity.CENTER);
			     
			     Display d = getWindowManager().getDefaultDisplay();
			     alertDialog.show();
			     alertDialog.getWindow().setLayout(d.getWidth(), d.getHeight()); 
    }


	/**
	 * Handles the result of a mount point fetch. Success saves the new source table, reloads
	 * mountPoints and rebinds the picker of the current sub-layout; failure only shows a toast. In
	 * both cases the counter is set past 60, so the next timer tick stops without reporting a
	 * timeout.
	 */
	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PoseEvents.EnabledEvent event) {
		if (event == null) {
		  return;
		}
		
		if(event.getEnabled()) {
			SourceTable.getInstance().save();
			showToastWithGravity(R.string.toast_get_mount_point_list_succeeded, Gravity.CENTER, false);
			mountPoints = SourceTable.getInstance().getNames();
			// Searched in corsLayout, so it finds the picker of the sub-layout now shown, if that
			// layout has one.
			ImageView mountPointSelectionImageButton = (ImageView) corsLayout.findViewById(R.id.btn_select_MountPoint);
			if(mountPointSelectionImageButton != null)
			{
				mountPointSelectionImageButton.setOnClickListener(this);
			} 
		} else {
			showToastWithGravity(R.string.toast_mountpoint_get_failed, Gravity.CENTER, false);
		}
		timeoutCounter = 61;
	}
	
    /**
     * Fills the channel spinner from a resource array. The protocol spinner comes from the
     * receiver's availableModes list or, failing that, from a fixed array chosen by a substring of
     * the radio model. The first matching model check wins, and an unmatched model disables the
     * spinner. initChannelViews must have run first.
     */
    private void setupRadioSpinners() {
		ArrayAdapter<CharSequence> channelAdapter = ArrayAdapter
				.createFromResource(this, R.array.radio_channel, android.R.layout.simple_spinner_item);
		channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		channelSpinner.setAdapter(channelAdapter);	
		// channel is 1-based, and an out-of-range value falls back to the first entry. For
		// example, channel 3 selects position 2 and shows frequencies[2], while channel 0 gives -1
		// and falls back to position 0.
		int idx = relayConfig.channel - 1;
		if (idx < 0 || idx >= relayConfig.frequencies.length) {
			idx = 0;
		}
		channelSpinner.setSelection(idx);
		channelEdit.setText(String.valueOf(relayConfig.frequencies[idx]));
		if(relayConfig.hasAvailableModes){
			String tempString = relayConfig.availableModes; 
			String [] remarkList;
			remarkList = tempString.split("\\|");
			String [] tempList = new String[remarkList.length];
			int selectId = 0;
			// availableModes holds '|'-separated numeric protocol ids. Each id becomes a display name, and
			// the entry whose id equals protocol is preselected. An id outside 0..12 shows as an empty
			// entry.
			for(int i = 0; i < remarkList.length; i++){
				int tempId = NumberUtils.parseInt(remarkList[i]);
				switch(tempId) {
				case 0:
					tempList[i] ="SATEL";
					break;
				case 1:
					tempList[i] ="PCC-EOT(4FSK)";
					break;
				case 2:
					tempList[i] ="PCC-EOT";
					break;
				case 3:
					tempList[i] ="TrimTalk 450S(T)";
					break;
				case 4:
					tempList[i] ="South 9600";
					break;
				case 5:
					tempList[i] ="TrimTalk 450S(P)";
					break;
				case 6:
					tempList[i] ="HiTarget 9600";
					break;
				case 7:
					tempList[i] ="HiTarget 19200";
					break;
				case 8:
					tempList[i] ="TrimMark II";
					break;
				case 9:
					tempList[i] ="TrimMark III";
					break;
				case 10:
					tempList[i] ="SOUTH 19200";
					break;
				case 11:
					tempList[i] ="TrimTalk1";
					break;
				case 12:
					tempList[i] ="PC5";
					break;
				default:
					tempList[i] ="";
					break;
				}
				// If no id matches protocol, position 0 stays selected; if ids repeat, the last
				// match wins.
				if(tempId == relayConfig.protocol) 
					selectId = i;
			}
			// Built from display names, so setupRadioSettings has to map the chosen name back to
			// an id.
			protocolAdapter =new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, tempList);
			protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			protocolSpinner.setAdapter(protocolAdapter);
			protocolSpinner.setSelection(selectId);
			protocolSpinner.setEnabled(true);
		} else if (ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("XDL")) {
			protocolAdapter = ArrayAdapter.createFromResource(this,
					R.array.XDL_protocal,
					android.R.layout.simple_spinner_item);
			protocolAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			protocolSpinner.setAdapter(protocolAdapter);
			// Each value of protocol maps to a position in the loaded array, not to the same number.
			// For example, protocol 8 selects position 5, and unknown values select position 3.
			switch(relayConfig.protocol) {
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
			case 8:
				protocolSpinner.setSelection(5);
				break;
			default:
				protocolSpinner.setSelection(3);
				break;
			}
			protocolSpinner.setEnabled(true);
		} else if (ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("SATEL")) {

			protocolAdapter = ArrayAdapter.createFromResource(this,
					R.array.SATEL_protocal,
					android.R.layout.simple_spinner_item);
			protocolAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			protocolSpinner.setAdapter(protocolAdapter);
			switch(relayConfig.protocol) {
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
			protocolSpinner.setEnabled(true);
		} else if (ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("U1002")) {
			protocolAdapter = ArrayAdapter.createFromResource(this,
					R.array.U1002_protocal,
					android.R.layout.simple_spinner_item);
			protocolAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			protocolSpinner.setAdapter(protocolAdapter);
			// Only two protocol values map to entries here: 6 to position 0 and 7 to position 1.
			// Anything else shows position 0.
			switch(relayConfig.protocol) {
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
			protocolSpinner.setEnabled(true);
		} else if (ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("DU1003D")) {
			protocolAdapter = ArrayAdapter.createFromResource(this,
					R.array.DU1003D_protocal,
					android.R.layout.simple_spinner_item);
			protocolAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			protocolSpinner.setAdapter(protocolAdapter);
			// 3 maps to position 0 and 4 to position 1. Anything else shows position 0.
			switch(relayConfig.protocol) {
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
			protocolSpinner.setEnabled(true);
		} else if (ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("DU1006D") ||
				ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("DU5001D")) {
			protocolAdapter = ArrayAdapter.createFromResource(this,
					R.array.DU1006D_protocal,
					android.R.layout.simple_spinner_item);
			protocolAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			protocolSpinner.setAdapter(protocolAdapter);
			// Five values map to positions 0 to 4. The default branch leaves the selection as it
			// was after setAdapter.
			switch(relayConfig.protocol) {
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
			default:
				break;
			}
			protocolSpinner.setEnabled(true);
		} else if (ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("U101")
				|| ReceiverProtocol.getInstance().deviceInfo.radio.model.contains("U113")) {
			protocolAdapter = ArrayAdapter.createFromResource(this,
					R.array.U101_protocal,
					android.R.layout.simple_spinner_item);
			protocolAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			protocolSpinner.setAdapter(protocolAdapter);
			// 3 maps to position 0 and 9 to position 1. Other values leave the selection
			// unchanged.
			switch(relayConfig.protocol) {
			case 3:
				protocolSpinner.setSelection(0);
				break;
			case 9:
				protocolSpinner.setSelection(1);
				break;
			default:
				
				break;
			}
			protocolSpinner.setEnabled(true);
		} else {
			// With no known model, the protocol spinner is disabled so the user cannot change it.
			protocolSpinner.setEnabled(false);
		}
	}
    
    
    /**
     * Binds the relay widgets from the main layout and attaches the channel listener. It fills the
     * power spinner with four hemisphere levels when isHemisphereRadio, otherwise with two levels.
     * A stored power matching no listed level leaves the default selection.
     */
    private void initChannelViews() {
		channelSpinner = (Spinner) findViewById(R.id.spinner_Channel);
		channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Each channel change shows that channel's stored frequency. Position 7 alone
				// makes the field editable and focused. For example, choosing position 7 shows
				// frequencies[7] and lets the user type a new value, which setupRadioSettings
				// saves into that slot.
				if (pos >= 0 && pos < relayConfig.frequencies.length) {
					channelEdit.setText(String.valueOf(relayConfig.frequencies[pos]));
					if (pos == 7) {
						channelEdit.setFocusableInTouchMode(true);
						channelEdit.requestFocus();
					} else {
						// setFocusable(false) also clears focusable-in-touch-mode, which undoes
						// the editing that position 7 enables.
						channelEdit.setFocusable(false);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		channelEdit = (EditText_new) findViewById(R.id.edittext_Channel);
		protocolSpinner = (Spinner) findViewById(R.id.spinner3);

		powerSpinner = (Spinner) findViewById(R.id.spinner_power);
		if (ReceiverProtocol.getInstance().isHemisphereRadio()) {
			ArrayAdapter<CharSequence> powerAdapter1 = ArrayAdapter
					.createFromResource(this, R.array.radio_power_hemisphere,
							android.R.layout.simple_spinner_item);
			powerAdapter1
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			powerSpinner.setAdapter(powerAdapter1);
			if (relayConfig.power == AccuracyLevel.Hemisphere_100) {
				powerSpinner.setSelection(0);
			} else if (relayConfig.power == AccuracyLevel.Hemisphere_200) {
				powerSpinner.setSelection(1);
			} else if (relayConfig.power == AccuracyLevel.Hemisphere_500) {
				powerSpinner.setSelection(2);
			} else if (relayConfig.power == AccuracyLevel.Hemisphere_1000) {
				powerSpinner.setSelection(3);
			}
		} else {
			ArrayAdapter<CharSequence> powerAdapter1 = ArrayAdapter
					.createFromResource(this, R.array.radio_power,
							android.R.layout.simple_spinner_item);
			powerAdapter1
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			powerSpinner.setAdapter(powerAdapter1);
			if (relayConfig.power == AccuracyLevel.Low) {
				powerSpinner.setSelection(0);
			} else if (relayConfig.power == AccuracyLevel.High) {
				powerSpinner.setSelection(1);
			}
		}
	}
    /**
     * Maps the power spinner position back to a level, the inverse of initChannelViews: 0 and 1
     * give Low and High, or the first two hemisphere levels. Any position outside 0 to 3,
     * including -1 when nothing is selected, keeps the current level.
     */
    private void setPowerLevel(int sel) {
		switch (sel) {
		case 0:
			relayConfig.power = AccuracyLevel.Low;
			if (ReceiverProtocol.getInstance().isHemisphereRadio()) {
				relayConfig.power = AccuracyLevel.Hemisphere_100;
			}
			break;
		case 1:
			relayConfig.power = AccuracyLevel.High;
			if (ReceiverProtocol.getInstance().isHemisphereRadio()) {
				relayConfig.power = AccuracyLevel.Hemisphere_200;
			}
			break;
		case 2:
			// Positions 2 and 3 exist only in the isHemisphereRadio power list. Without it, level is left
			// unchanged.
			if (ReceiverProtocol.getInstance().isHemisphereRadio()) {
				relayConfig.power = AccuracyLevel.Hemisphere_500;
			}
			break;
		case 3:
			if (ReceiverProtocol.getInstance().isHemisphereRadio()) {
				relayConfig.power = AccuracyLevel.Hemisphere_1000;
			}
			break;
		}
	}
    /**
     * Reads power, protocol, channel and frequency from the relay widgets into relayConfig, then
     * stores relayConfig as the global radio settings. saveSettings calls it only when relay is
     * supported and switched on.
     */
    private void setupRadioSettings() {
		int sel = powerSpinner.getSelectedItemPosition();
		setPowerLevel(sel);

		// This name table must match the id table in setupRadioSpinners: "SATEL" is 0 there and
		// here, "PC5" is 12. Any other name saves as 3. With no item (a model without a protocol
		// list) or the empty entry of an unknown id, protocol is kept.
		String protocolName = "";
		if (protocolSpinner.getSelectedItem() != null)
			protocolName = protocolSpinner.getSelectedItem().toString();
		if (protocolName.equalsIgnoreCase("SATEL")) {
			relayConfig.protocol = 0;
		} else if (protocolName.equalsIgnoreCase("PCC-EOT(4FSK)")) {
			relayConfig.protocol = 1;
		} else if (protocolName.equalsIgnoreCase("PCC-EOT")) {
			relayConfig.protocol = 2;
		} else if (protocolName.equalsIgnoreCase("TrimTalk 450S(T)")) {
			relayConfig.protocol = 3;
		} else if (protocolName.equalsIgnoreCase("South 9600")) {
			relayConfig.protocol = 4;
		} else if (protocolName.equalsIgnoreCase("TrimTalk 450S(P)")) {
			relayConfig.protocol = 5;
		} else if (protocolName.equalsIgnoreCase("HiTarget 9600")) {
			relayConfig.protocol = 6;
		} else if (protocolName.equalsIgnoreCase("HiTarget 19200")) {
			relayConfig.protocol = 7;
		} else if (protocolName.equalsIgnoreCase("TrimMark II")) {
			relayConfig.protocol = 8;
		} else if (protocolName.equalsIgnoreCase("TrimMark III")) {
			relayConfig.protocol = 9;
		} else if (protocolName.equalsIgnoreCase("SOUTH 19200")) {
			relayConfig.protocol = 10;
		} else if (protocolName.equalsIgnoreCase("TrimTalk1")) {
			relayConfig.protocol = 11;
		} else if (protocolName.equalsIgnoreCase("PC5")) {
			relayConfig.protocol = 12;
		} else if (!protocolName.isEmpty()) {
			relayConfig.protocol = 3;
		}
	

		
		// The channel is saved 1-based, and only the selected channel's frequency is replaced. For
		// example, position 7 with text 438.125 gives channel 8 and frequencies[7] = 438.125. A
		// channel must be selected, since position -1 would index outside frequencies.
		sel = channelSpinner.getSelectedItemPosition();
		relayConfig.channel = sel + 1;
		relayConfig.frequencies[sel] = NumberUtils.parseDouble(channelEdit.getText().toString());

		GpsConfigManager.getInstance().getSettings().dataLink.radio = relayConfig;
    }
	
    /**
     * Handles a Wi-Fi scan result. It replaces the SSID list with the non-empty names and closes
     * the scan dialog.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN) 
    public void onEventMainThread(PoseEvents.ItemsEvent event) 
    {
		if (event == null || event.getItems() == null) {
			return;
		}
		wifiSsidSpinner.clear();
		String tempSsid = networkConfig.wifi.ssid; 
		String [] ssids = event.getItems();
		for(int i = 0; i < ssids.length; i++)
		{
			if(ssids[i].length() > 0)
				wifiSsidSpinner.addItem(ssids[i]);
		}
		// The null check covers a result that arrives when no scan dialog is open. Clearing the
		// field lets the next scan create a new dialog.
		if(wifiScanDialog != null)
			wifiScanDialog.dismiss();
		wifiScanDialog = null;
    }
	
	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBusEvent(RoverNetworkEvent event) {

	}

	public static class RoverNetworkEvent {

	}
}
