/*
 * Configures the receiver's Wi-Fi link. It copies the protocol's Wi-Fi options into wifiConfig,
 * lets the user pick a mode and an SSID, and on OK queues the Wi-Fi command and opens
 * CommandSendActivity. The scan button queues a scan command, starts it and shows a progress
 * dialog. The EventBus handler closes that dialog when a list of network names arrives and refills
 * the SSID dropdown with it. wifiMode carries the chosen mode string between the selection
 * listener, the scan and the save.
 */
package com.bratania.device.rtk_setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.NtripOptions;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.event.PoseEvents;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WiFiModeSettingActivity extends GeoEventBaseActivity implements View.OnClickListener {
	/**
	 * Set by startWifiScan and cleared by the next ItemsEvent.
	 */
	private Dialog progressDialog;
	private GeoDropDownSpinner modeSpinner = null;
	private GeoEditDropdownSpinner ssidSpinner = null;
	private LinearLayout clientLayout = null;
	private NtripOptions wifiConfig = null;
	/**
	 * Starts empty; initViews sets it from the stored mode, and the mode listener overwrites it on
	 * each selection.
	 */
	private String wifiMode = "";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_mode_set);
		wifiConfig = new NtripOptions(ReceiverProtocol.getInstance().settings.dataLink.connection.wifi);
		initViews();
	}

	private void initViews() {
		clientLayout = (LinearLayout)findViewById(R.id.linearLayout_Client);
		modeSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_wifi_mode);
		// modes is a list separated by "|". Each known name adds an item, so "MASTER|CLIENT" gives
		// the master and client entries with ids 0 and 1, and unknown names are skipped.
		String[] wifiModes = wifiConfig.modes.split("\\|");
		if(wifiModes != null && wifiModes.length > 0) {
			for(int i=0; i<wifiModes.length; i++) {
				if(wifiModes[i].equals("MASTER")) 
					modeSpinner.addItem(getString(R.string.spinner_item_wifi_master), 0);
				else if(wifiModes[i].equals("CLIENT"))
					modeSpinner.addItem(getString(R.string.spinner_item_wifi_client), 1);
				else if(wifiModes[i].equals("CLIENTAP"))
					modeSpinner.addItem(getString(R.string.spinner_item_wifi_master_client), 2);
			}
		}
		else {
			modeSpinner.addItem(getString(R.string.spinner_item_wifi_master), 0);
			modeSpinner.addItem(getString(R.string.spinner_item_wifi_client), 1);
		}
		modeSpinner.setItemSelectListener(new GeoDropDownSpinner.ItemSelectListener() {
			@Override
			public void onItemSelect(View view, String item, int pos) {
				// The mode follows the position: 0 is MASTER, 1 is CLIENT and 2 is CLIENTAP. The
				// client fields are hidden only for MASTER.
				switch(pos) {
				case 0:
					wifiMode = "MASTER";
					clientLayout.setVisibility(View.GONE);
					break;
				case 1:
					wifiMode = "CLIENT";
					clientLayout.setVisibility(View.VISIBLE);
					break;
				case 2:
					wifiMode = "CLIENTAP";
					clientLayout.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		// The stored mode chooses the first selection: CLIENT selects 1, CLIENTAP selects 2, and
		// anything else selects 0.
		if(wifiConfig.mode != null) wifiMode = wifiConfig.mode;
		if(wifiMode.equals("CLIENT")) {
			modeSpinner.selectByIndex(1);
		} 
		else if(wifiMode.equals("CLIENTAP")) {
			modeSpinner.selectByIndex(2);
		}
		else {
			modeSpinner.selectByIndex(0);
		}
		ssidSpinner =(GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_wifi_ssid);

		loadWifiConfig();

		setOnClickListenerById(R.id.button_Back, this);
		setOnClickListenerById(R.id.button_OK, this);
		setOnClickListenerById(R.id.button_getwifiList, this);
	}

	/**
	 * Rebuilds the SSID dropdown from the ssidList separated by "|", skipping empty pieces so that
	 * "a||b" gives two entries. It then shows the stored SSID and password.
	 */
	public void loadWifiConfig() {
		ssidSpinner.clear();
		String[] wifiList = wifiConfig.ssidList.split("\\|");
		if(wifiList == null) return;
		final String ssid = wifiConfig.ssid;
		for(int i=0; i<wifiList.length; i++) {
			if(wifiList[i].length() > 0) {
				ssidSpinner.addItem(wifiList[i]);
			}
		}
		ssidSpinner.setText(ssid);
		setTextViewText(R.id.editText_WIFI_Password, wifiConfig.password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_Back:
			finish();
			break;
		case R.id.button_OK:
			saveWifiSettings();
			break;
		case R.id.button_getwifiList:
			startWifiScan();
			break;
		}
	}

	private void startWifiScan() {
		ArrayList commandList = null;
		// A stored mode takes priority over the one picked on screen; only when it is null is the
		// current wifiMode sent.
		if(wifiConfig.mode != null) {
			commandList = CommandFactory.getInstance().buildWifiScanCommand(true, wifiConfig.mode);
		} 
		else {
			commandList = CommandFactory.getInstance().buildWifiScanCommand(true, wifiMode);
		}
		if(commandList == null) return;
		CommandQueue.getInstance().setCommands(commandList);
		// processHead starts sending the queued commands. The dialog cannot be closed by touching
		// outside it and stays up until onEventMainThread dismisses it.
		CommandQueue.getInstance().processHead();
		progressDialog = new Dialog(this, R.style.new_circle_progress);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setContentView(R.layout.loyout_wifiscearch);
		progressDialog.show();
	}

	private void saveWifiSettings() {
		String SSID = ssidSpinner.getText();
		// Every mode other than MASTER needs a non-empty SSID. Without one the click does nothing
		// and the screen stays open.
		if(!wifiMode.equals("MASTER") && (SSID == null || SSID.length() <= 0)) return;
		String password = getTextViewText(R.id.editText_WIFI_Password);
		ArrayList commandList = CommandFactory.getInstance().buildWifiCommand(true, SSID, password, wifiMode);
		// Even with a null command list, the send screen opens and this screen closes.
		if(commandList != null)
			CommandQueue.getInstance().setCommands(commandList);
		Intent intent = new Intent();
		intent.setClass(WiFiModeSettingActivity.this, CommandSendActivity.class);
		startActivity(intent);
		finish();
	}


	/**
	 * Runs on the main thread, so it can change the dropdown and the dialog directly. A null event
	 * or item list returns early and leaves the dialog showing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final PoseEvents.ItemsEvent event) {
		if(event == null || event.getItems() == null) return;
		// The scan result replaces the whole list, and empty names are skipped as in
		// loadWifiConfig.
		ssidSpinner.clear();
		final String ssid = wifiConfig.ssid;
		String[] wifis = event.getItems();
		for(int i=0; i<wifis.length; i++) {
			if(wifis[i].length() > 0) {
				ssidSpinner.addItem(wifis[i]);
			}
		}
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
		// Clearing the field means a later event that arrives with no scan running skips the
		// dismiss.
		progressDialog = null;
	}

}
