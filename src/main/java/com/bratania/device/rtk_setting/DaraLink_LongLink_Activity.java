/*
 * Lets the user choose a Bluetooth device and a PIN, and stores them through
 * GpsConfigManager.setBluetoothCredentials. The list starts with the saved address (preselected)
 * followed by the bonded devices. A search replaces it with devices found by discovery, which a
 * receiver adds or updates one broadcast at a time. The devices list, the adapter's selected
 * position and the receiver field are shared by every handler. The receiver is registered only
 * while discovery runs, and stopDiscovery unregisters it and restores the buttons. Leaving through
 * finish cancels any running scan first.
 */
package com.bratania.device.rtk_setting;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.data.BluetoothDeviceEntry;
import com.bratania.device.data.DeviceListAdapter;

import java.util.ArrayList;
import java.util.Set;

public class DaraLink_LongLink_Activity extends GeoBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Backs the list adapter, so the adapter's selected position is an index into this list;
	 * populateDeviceList and the discovery receiver both rewrite it.
	 */
	private ArrayList<BluetoothDeviceEntry> devices = new ArrayList<BluetoothDeviceEntry>();
	private DeviceListAdapter adapter = null;
	private Dialog progressDialog;
	/**
	 * Non-null only while a discovery receiver is registered; stopDiscovery and onDestroy test it
	 * so the receiver is unregistered at most once.
	 */
	private BroadcastReceiver receiver = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sokkia_longlink_settings);

		initViews();
	}

	private void initViews() {
		Button button = (Button) findViewById(R.id.button_search);
		if (button != null)
			button.setOnClickListener(this);

		button = (Button) findViewById(R.id.button_OK);
		if (button != null)
			button.setOnClickListener(this);

		button = (Button) findViewById(R.id.button_Cannel);
		if (button != null)
			button.setOnClickListener(this);

		populateDeviceList();
		// Prefills the PIN; connectSelectedDevice falls back to the same "0000" if the field is
		// left empty.
		setTextViewText(R.id.editText_pin, "0000");
	}

	private void populateDeviceList() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (null == mBluetoothAdapter)
			return;

		// The saved address is listed first only if it is non-empty and contains ':'. An empty
		// string skips that step and leaves nothing selected.
		String address = GpsConfigManager.getInstance().getBluetoothAddress();

		int currentPostion = -1;

		devices.clear();
		if (!address.isEmpty() && address.contains(":")) {
			BluetoothDevice device = BluetoothAdapter.getDefaultAdapter()
					.getRemoteDevice(address);
			BluetoothDeviceEntry entry = new BluetoothDeviceEntry();
			entry.name = device.getName();
			entry.address = address;
			devices.add(entry);

			// Preselects the saved device, which always sits at index 0.
			currentPostion = 0;
		}

		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
				.getBondedDevices();
		for (BluetoothDevice device : pairedDevices) {
			BluetoothDeviceEntry entry = new BluetoothDeviceEntry();
			entry.name = device.getName();
			if (entry.name == null || entry.name.isEmpty())
				entry.name = "Unknow Device";
			entry.address = device.getAddress();

			// The bonded copy of the saved device is skipped, so that address appears only once,
			// at index 0.
			if (address.compareTo(entry.address) == 0)
				continue;

			devices.add(entry);
		}

		adapter = new DeviceListAdapter(this, devices,
				R.layout.doublelistitem_centeredvalues, new String[] {
						"Device Name", "Device Address" }, new int[] {
						R.id.l_text, R.id.r_text });

		final ListView listView = (ListView) findViewById(R.id.btdevicelist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Stays -1 (no selection) when no saved address was listed.
		adapter.setSelectedPosition(currentPostion);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Taps are ignored while a scan runs, because the receiver is rebuilding the list
		// underneath.
		if (BluetoothAdapter.getDefaultAdapter().isDiscovering())
			return;

		int cPosition = adapter.getSelectedPosition();
		// Tapping the selected row again clears the selection, for example selected 2, tap 2 gives
		// -1.
		if (cPosition == position) {
			adapter.setSelectedPosition(-1);
		} else {
			adapter.setSelectedPosition(position);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_search:
			toggleDiscovery();
			break;
		case R.id.button_OK:
			connectSelectedDevice();
			break;
		case R.id.button_Cannel:
			finish();
			break;
		default:
			break;
		}
	}

	private void connectSelectedDevice() {
		int cPosition = adapter.getSelectedPosition();

		// Catches both "nothing selected" (-1) and an index left over after the list shrank.
		if (cPosition < 0 || cPosition >= devices.size()) {

			showToastById(R.string.toast_no_data_select, false);
			return;
		}

		BluetoothDeviceEntry device = devices.get(cPosition);
		String pin = getTextViewText(R.id.editText_pin);
		if (pin.isEmpty())
			pin = "0000";

		// Only the address and PIN are stored. The finish that follows also cancels any scan.
		GpsConfigManager.getInstance().setBluetoothCredentials(device.address,
				pin);
		finish();
	}

	private void toggleDiscovery() {
		if (null == BluetoothAdapter.getDefaultAdapter())
			return;

		if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
			stopDiscovery();
		} else {
			startDiscovery();
		}
	}

	@Override
	public void finish() {
		// Stopping discovery here cancels the scan and unregisters the receiver before the
		// activity closes.
		if ((null != BluetoothAdapter.getDefaultAdapter())
				&& BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
			stopDiscovery();
		}
		super.finish();
	}

	private void startDiscovery() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (null == adapter)
			return;

		// Enabling the adapter is asynchronous, so this pauses one second and gives up if it is
		// still off.
		if (!adapter.isEnabled()) {
			adapter.enable();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (!adapter.isEnabled()) {
				return;
			}
		}

		// A scan already in progress is not restarted and the list is kept.
		if (adapter.isDiscovering())
			return;

		// The saved and bonded entries are dropped along with the list, and the selection is reset
		// so OK cannot point at a removed row.
		devices.clear();
		this.adapter.setSelectedPosition(-1);

		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// When discovery finds a device
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					// Get the BluetoothDevice object from the Intent
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					BluetoothDeviceEntry entry = new BluetoothDeviceEntry();
					entry.name = device.getName();
					// Devices without a name are not listed
					if (entry.name == null || entry.name.equals("")) {
						entry.name = "Unknow Device";
						return;
					}
					entry.address = device.getAddress();
					// Replace an entry with the same address, otherwise append
					boolean found = false;
					// A device reported again replaces its earlier entry in place, so its row
					// position does not change.
					for (int i = devices.size() - 1; i >= 0; i--) {
						if (entry.address.compareTo(devices.get(i).address) == 0) {
							devices.set(i, entry);
							found = true;
							break;
						}
					}
					if (!found) {
						devices.add(entry);
					}
					// Without this notify the ListView would not show the new or replaced row.
					DaraLink_LongLink_Activity.this.adapter.notifyDataSetChanged();
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) {
					// When the scan ends on its own, the same cleanup as pressing Stop runs,
					// including unregistering this receiver.
					stopDiscovery();
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// These three actions are received but onReceive ignores them; only FOUND and
		// DISCOVERY_FINISHED change anything.
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(receiver, filter);

		adapter.startDiscovery();
		// While scanning, the search button reads Stop and OK is disabled, so a row from a
		// half-built list cannot be confirmed.
		setTextViewText(R.id.button_search, getString(R.string.button_stop));
		showProgress(true);
		setEnabledById(R.id.button_OK, false);
	}

	@Override
	protected void onDestroy() {
		if (null != receiver) {
			// Covers the activity being destroyed mid-scan without going through stopDiscovery.
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	private void stopDiscovery() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (null == adapter)
			return;

		if (adapter.isDiscovering())
			adapter.cancelDiscovery();
		showProgress(false);
		setTextViewText(R.id.button_search, getString(R.string.button_search));
		setEnabledById(R.id.button_search, true);
		setEnabledById(R.id.button_OK, true);

		if (null != receiver) {
			unregisterReceiver(receiver);
			// Clearing the field stops a later onDestroy or stopDiscovery from unregistering the
			// same receiver again, which Android rejects with an exception.
			receiver = null;
		}
	}

	private void showProgress(boolean flag) {
		if (flag) {
			// A new dialog is built on each call. Touching outside dismisses only the dialog; the
			// scan keeps running.
			progressDialog = new Dialog(this, R.style.new_circle_progress);
			progressDialog.setCanceledOnTouchOutside(true);

			progressDialog.setContentView(R.layout.layout_progresspar);

			progressDialog.show();
			return;
		}
		// Dismisses the most recently created dialog, if any.
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
	}
}
