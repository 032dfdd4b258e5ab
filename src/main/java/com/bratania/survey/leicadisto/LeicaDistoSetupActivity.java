/*
 * Lets the user scan for DISTO devices, pick one from a list and connect to or disconnect from it,
 * returning RESULT_OK with the incoming extras once a connection is made. The DistoManager
 * singleton supplies the DeviceManager and the current device, and this activity registers itself
 * for found-device, connection-state and error callbacks. A scan fills the shared devices list, a
 * row click sets currentDevice, and the connect button calls connectDevice, which hands the device
 * to the manager. State callbacks then either finish the activity or refresh the list and buttons.
 * Bluetooth LE attempts are guarded by a 16 s timer, and deviceStates marks cancelled attempts so
 * that a late connection is undone.
 */
package com.bratania.survey.leicadisto;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import disto.protocol.DistoProtocol;
import disto.protocol.DistoProtocol.ConnectionType;
import app.connection.BaseConnection;
import app.connection.BaseConnection.State;
import disto.sdk.core.connection.DeviceManager;
import app.error.Message2;
import app.error.ParameterException;
import disto.sdk.core.log.Logger;
import disto.sdk.core.util.SurveyPoint;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;


/**
 * Sets up the connection to a DISTO device
 */


public class LeicaDistoSetupActivity extends GeoBaseActivity implements View.OnClickListener, DistoManager.ConnectionStateListener, DistoManager.ErrorListener, DistoManager.DeviceFoundListener
	{
	/**
	 * Prefix for log output.
	 */
	private final String tag = LeicaDistoSetupActivity.class.getSimpleName();
	/**
	 * Singleton that holds the selected device and forwards device callbacks to this activity.
	 */
	DistoManager manager;

	/**
	 * Device manager taken from the manager; it lists devices, runs scans and is released in
	 * onStop and onDestroy.
	 */
	DeviceManager connection;

	ListView deviceList;
	LinearLayout searchLayout;
	Button searchButton;
	Button connectButton;
	/**
	 * After refreshDeviceList the adapter points at the same list object as devices, so row
	 * positions and devices indexes match.
	 */
	LeicaDistoSetupActivity.DeviceListAdapter adapter;
	/**
	 * Replaced wholesale by startSearch, onResume and the timeout dialog with
	 * connection.getDevices(), and appended to by onAvailableDeviceFound.
	 */
	List<BaseConnection> devices;
	/**
	 * Read by updateButtons to choose the Search/Stop label and whether Connect is shown.
	 */
	boolean searching = false;
	/**
	 * False marks a live connection attempt and true marks a cancelled one; a device mapped to
	 * true that later reports connected is disconnected again.
	 */
	Map<BaseConnection, Boolean> deviceStates = new HashMap<>();

	/**
	 * currentDevice is the row the user selected; connectingDevice is the device of the pending
	 * attempt and is cleared on cancel or timeout.
	 */
	BaseConnection currentDevice, connectingDevice = null;
	/**
	 * Holds the last connecting or timeout dialog so that errors, connections, cancels and
	 * onDestroy can dismiss it.
	 */
	AlertDialog dialog = null;
	/**
	 * One Timer serves every connection timeout task for this activity.
	 */
	Timer timer;
	TimerTask timeoutTask;

	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leica_disto_setup);

		// Listeners are set before the views so that callbacks reach this activity during its
		// whole life.
		manager = DistoManager.getInstance();
		connection = manager.getDeviceManager();
		manager.setConnectionStateListener(this);
		manager.setErrorListener(this);
		manager.setDeviceFoundListener(this);

		deviceList = (ListView) findViewById(R.id.disto_list);
		searchLayout = (LinearLayout) findViewById(R.id.LinearLayout_search);
		searchLayout.setVisibility(View.INVISIBLE);

		Button exit = (Button) findViewById(R.id.button_exit);
		exit.setOnClickListener(this);

		searchButton = (Button) findViewById(R.id.button_search);
		searchButton.setOnClickListener(this);

		connectButton = (Button) findViewById(R.id.button_connect);
		connectButton.setOnClickListener(this);

		exit = (Button) findViewById(R.id.button_exit);
		exit.setOnClickListener(this);

		// Starts empty; refreshDeviceList swaps in the real list.
		adapter = new DeviceListAdapter(getApplicationContext(), new ArrayList<BaseConnection>());
		deviceList.setAdapter(adapter);
		deviceList.setOnItemClickListener(new DeviceClickListener());

		devices = new ArrayList<>();
		// A device already held by the manager is listed at once, so it can be reconnected or
		// disconnected without a scan.
		currentDevice = manager.getDevice();
		if (currentDevice != null)
			devices.add(currentDevice);

		// Created before any connect path runs, because the reconnect below can start a timeout.
		timer = new Timer();
		updateButtons();
		refreshDeviceList();

		Bundle extra = getIntent().getExtras();
		// When the caller sets ReconnectToCurrentDev and a device is held, the connect button's
		// own onClick path is run, posted to the UI thread.
		if (extra != null && currentDevice != null && extra.getBoolean("ReconnectToCurrentDev") == true)
			runOnUiThread(new Runnable()
				{
				@Override
				public void run()
					{
					onClick(connectButton);
					}
				});
		}

	/**
	 * Posted to the UI thread because scan, timer and state callbacks call it from other threads;
	 * re-setting the adapter forces the ListView to rebuild its rows.
	 */
	void refreshDeviceList()
		{
		runOnUiThread(new Runnable()
			{
			@Override
			public void run()
				{
				adapter.setDevices(devices);
				adapter.notifyDataSetChanged();
				deviceList.setAdapter(adapter);
				}
			});
		}

	/**
	 * Clears the selection and shows the manager's known devices before scanning, so scan results
	 * add to that list.
	 */
	void startSearch()
		{
		Log.d(tag, ".findAvailableDevices: called");
		searching = true;
		currentDevice = null;

		devices = connection.getDevices();

		refreshDeviceList();

		boolean[] enabled = checkPermissions();
		// A scan starts only when both flags are true. For example, Wi-Fi permissions granted but
		// no BLE hardware gives {true, false}, so no scan runs and searching drops back to false.
		if (enabled[0] && enabled[1])
			try
				{
				connection.startScan(enabled, getApplicationContext());
				} catch (ParameterException e)
				{
				// A ParameterException from startScan leaves no scan running, so the flag is reset
				// before updateButtons runs.
				searching = false;
				Log.e(tag, ".findAvailableDevices: missing permission: " + e.getMessage());
				}
		else
			searching = false;

		updateButtons();
		}

	/**
	 * Called from onStop, onDestroy, connect and row clicks; it resets the progress layout and
	 * Search label whether or not a scan is running.
	 */
	void stopSearch()
		{
		searchLayout.setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.button_search)).setText(R.string.button_search);
		DistoManager.getInstance().getDeviceManager().stopScan();
		searching = false;
		updateButtons();
		}

	@Override
	public void onAvailableDeviceFound(final BaseConnection device)
		{
		// Found devices are deduplicated by name, ignoring case. The callback can come from the
		// scan rather than the UI thread, so the list is changed on the UI thread.
		runOnUiThread(new Runnable()
			{
			@Override
			public void run()
				{
				synchronized (devices)
					{
					// The return leaves the Runnable, so a name already in the list skips both the
					// add and the refresh.
					for (BaseConnection aDevice : devices)
						if (aDevice.getName().equalsIgnoreCase(device.getName()))
							return;

					devices.add(device);
					}
				refreshDeviceList();
				}
			});
		}

	/**
	 * @return Returns an array: [0] -> WIFI enabled [1] -> BT enabled
	 */
	boolean[] checkPermissions()
		{
		// On API 23 and above, missing permissions are requested first; requestPermissions is
		// asynchronous, so the checks further down read the state from before the user answers.
		String here = tag + ".verifyPermissions";

		ArrayList<String> mPrmList = new ArrayList<>();
		boolean[] enabled = {false, false};

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
			if (checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED)
				mPrmList.add(Manifest.permission.INTERNET);
			if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED)
				mPrmList.add(Manifest.permission.ACCESS_NETWORK_STATE);
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)
				mPrmList.add(Manifest.permission.ACCESS_FINE_LOCATION);
			// Bluetooth and WIFI permissions
			if (checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_DENIED)
				mPrmList.add(Manifest.permission.ACCESS_WIFI_STATE);
			if (checkSelfPermission(Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_DENIED)
				mPrmList.add(Manifest.permission.CHANGE_WIFI_STATE);
			if (checkSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_DENIED)
				mPrmList.add(Manifest.permission.BLUETOOTH);
			if (checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_DENIED)
				mPrmList.add(Manifest.permission.BLUETOOTH_ADMIN);

			// The list is copied into an array because requestPermissions takes a String array;
			// request code 1 is passed with it.
			String[] mPrm = new String[mPrmList.size()];
			int index = 0;
			for (String s : mPrmList)
				mPrm[index++] = s;

			try
				{
				// Nothing is requested when every permission is already granted.
				if (mPrm.length > 0)
					requestPermissions(mPrm, 1);
				} catch (Exception e)
				{
				Logger.log(DistoProtocol.LogLevel.exception, here, "Permissions error: ", e);
				}

			// The Wi-Fi flag needs both ACCESS_WIFI_STATE and CHANGE_WIFI_STATE.
			if (checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED)
				enabled[0] = true;

			// The BLE flag needs BLUETOOTH, BLUETOOTH_ADMIN and the device's Bluetooth LE hardware
			// feature.
			if ((checkSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED) && getPackageManager().hasSystemFeature
					(PackageManager.FEATURE_BLUETOOTH_LE))
				enabled[1] = true;

			// The location check only shows a prompt and never changes the returned flags; an
			// exception from isProviderEnabled leaves the value false, so the prompt is shown.
			boolean gps_enabled = false;
			LocationManager lm = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			try
				{
				// Only the network location provider is queried here.
				gps_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				} catch (Exception ex)
				{
				}

			if (! gps_enabled)
				{
				runOnUiThread(new Runnable()
					{
					@Override
					public void run()
						{
						AlertDialog.Builder builder = new AlertDialog.Builder(LeicaDistoSetupActivity.this);
						builder.setMessage(getString(R.string.please_enable_location_services_for_bt));
						builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener()
							{
							@Override
							public void onClick(DialogInterface dialog, int id)
								{
								// Opens the system location settings so the user can turn location
								// on.
								Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(intent);
								}
							});
						builder.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener()
							{
							@Override
							public void onClick(DialogInterface dialog, int id)
								{
								// User cancelled the dialog
								}
							});

						builder.create().show();
						}
					});
				}
			} else
			{
			// Below API 23 permissions are granted at install time, so Wi-Fi is reported as
			// available and BLE depends only on the hardware feature.
			enabled[0] = true;
			enabled[1] = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
			}

		Log.i(tag, here + ": Permissions: WIFI: " + enabled[0] + ", BLE: " + enabled[1]);
		return enabled;
		}

	/**
	 * Reloads the device list and registers the listener again when this activity is resumed
	 */
	@Override
	protected void onResume()
		{
		super.onResume();
		// Reloads the list and registers the manager as discovery listener again when the activity
		// returns to the foreground.
		DeviceManager mgr = DistoManager.getInstance().getDeviceManager();

		devices = mgr.getDevices();
		refreshDeviceList();
		updateButtons();
		mgr.setDiscoveryListener(manager);
		}

	/**
	 * Cancel pending operations as much as possible
	 */
	@Override
	protected void onStop()
		{
		// The timeout is cancelled first so its task cannot post dialogs after the activity has
		// stopped; the device manager is then released and the scan stopped.
		cancelTimeout();
		super.onStop();
		connection.release();
		stopSearch();
		}

	/**
	 * Cancel pending operations as much as possible
	 */
	@Override
	protected void onDestroy()
		{
		super.onDestroy();
		// A scan is stopped again here as well as in onStop.
		stopSearch();
		if (dialog != null)
			dialog.dismiss();
		// Checked for null here, unlike in onStop.
		if (connection != null)
			connection.release();
		}

	/**
	 * Handles the exit, connect and search buttons
	 */
	@Override
	public void onClick(View view)
		{
		switch (view.getId())
			{
			case R.id.button_exit:
				// Any pending attempt is marked cancelled so a connection that arrives after exit
				// is undone; the caller's extras are returned with RESULT_CANCELED.
				cancelConnection();

				Intent intent = new Intent();
				Bundle bundle = this.getIntent().getExtras();
				if (bundle != null)
					intent.putExtras(bundle);

				setResult(RESULT_CANCELED, intent);
				finish();
				break;

			case R.id.button_connect:
				// The label set by updateButtons decides the action: Disconnect when currentDevice
				// is connected, Connect otherwise.
				boolean disconnect = connectButton.getText().toString().equalsIgnoreCase(getString(R.string.button_disconnect));
				if (currentDevice == null)
					{
					Log.i(".OnClick", "device not found");
					break;
					}

				if (disconnect)
					{
					currentDevice.disconnect();
					refreshDeviceList();
					updateButtons();
					} else
					{
					stopSearch();
					// The manager's device is cleared here and set again in connectDevice.
					manager.setDevice(null);

					if (currentDevice != null)
						{
						// An already connected device skips the waiting dialog, Wi-Fi check and
						// timeout and goes straight to connectDevice.
						if (! (currentDevice.getState() == State.connected))
							{
							runOnUiThread(new Runnable()
								{
								@Override
								public void run()
									{
									AlertDialog.Builder builder = new AlertDialog.Builder(LeicaDistoSetupActivity.this);
									builder.setMessage(R.string.distosetup_connectingtodev).setTitle(R.string.distosetup_wait);
									builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
										{
										@Override
										public void onClick(DialogInterface dialogInterface, int i)
											{
											cancelConnection();
											}
										});

									dialog = builder.create();
									dialog.setCancelable(false);
									dialog.show();
									}
								});

							// For a hotspot device the phone must already be on a network whose
							// SSID equals the device address, ignoring case; otherwise the hotspot
							// instructions are shown and no connect is made.
							if (currentDevice.getConnectionType().equals(DistoProtocol.ConnectionType.wifiHotspot))
								{
								String currentSSID = SurveyPoint.getCurrentSsid(getApplicationContext());
								if (currentSSID == null)
									{
									showWifiHotspotDialog();
									break;
									}
								if (! currentSSID.equalsIgnoreCase(currentDevice.getAddress()))
									{
									showWifiHotspotDialog();
									break;
									}
								}

							// Only Bluetooth LE attempts get the 16 s timeout.
							if (currentDevice.getConnectionType() == ConnectionType.ble)
								startConnectionTimeout();
							}
						connectDevice(currentDevice);
						}
					}
				break;

			case R.id.button_search:
				if (! searching)
					startSearch();
				else
					stopSearch();
				break;
			}
		}

	/**
	 * Handles error that occur during device connection
	 */
	@Override
	public void onDistoError(Message2 msg)
		{
		// Errors only close the waiting dialog; the message itself is not shown.
		runOnUiThread(new Runnable()
			{
			@Override
			public void run()
				{
				if (dialog != null)
					dialog.dismiss();
				}
			});
		}

	/**
	 * Updates the UI when the connection state of a device changes
	 */
	@Override
	public void onConnectionStateChanged(final BaseConnection device, State state)
		{
		switch (state)
			{
			case connected:

				// The dismiss runs under the activity lock, the same monitor cancelConnection
				// uses.
				runOnUiThread(new Runnable()
					{
					@Override
					public void run()
						{
						synchronized (LeicaDistoSetupActivity.this)
							{
							if (dialog != null)
								dialog.dismiss();
							}
						}
					});

				// a device that connects after its attempt was cancelled is disconnected again
				Boolean timedout = deviceStates.get(device);
				if (timedout != null && timedout == true)
					{
					device.disconnect();
					// The entry is removed so a later connection of the same device is handled
					// normally.
					deviceStates.remove(device);
					refreshDeviceList();
					updateButtons();
					break;
					}

				// A normal connection closes the activity with RESULT_OK and the caller's original
				// extras.
				Intent intent = new Intent();
				Bundle bundle = this.getIntent().getExtras();
				if (bundle != null)
					intent.putExtras(bundle);

				setResult(RESULT_OK, intent);
				finish();
				break;

			case disconnected:
				// A dropped device is cleared from the manager; states other than connected and
				// disconnected are ignored.
				manager.setDevice(null);

				refreshDeviceList();
				updateButtons();
				break;
			}
		}

	/**
	 * Shows to user instructions to connect to wifi HotSpot
	 */
	void showWifiHotspotDialog()
		{
		runOnUiThread(new Runnable()
			{
			@Override
			public void run()
				{
				AlertDialog.Builder builder = new AlertDialog.Builder(LeicaDistoSetupActivity.this);
				builder.setMessage("Please connect to the WIFI HOTSPOT from the device.");
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
						{
						dialog.dismiss();
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
						Log.d(tag, ".launchWifiPanel: Wifi Panel launched");
						}
					});
				builder.setCancelable(false);
				builder.create().show();
				}
			});
		}

	/**
	 * Connects to the specified device
	 * 
	 * @param device
	 *            device to connect to
	 */
	void connectDevice(BaseConnection device)
		{
		// Recorded first so cancelConnection or the timeout can find and disconnect this device;
		// the false entry is flipped to true on cancel.
		connectingDevice = device;
		deviceStates.put(device, false);

		manager.setDevice(device);
		device.connect();
		updateButtons();
		}

	/**
	 * Starts a timer to check for connection timeout
	 */
	void startConnectionTimeout()
		{
		long time = System.currentTimeMillis();
		Log.d(tag, "startConnectionTimeOutTimer: Connection timeout timer started at: " + time);

		// On expiry the task cancels the attempt, which marks, disconnects and clears
		// connectingDevice, and then shows the timeout dialog.
		timeoutTask = new TimerTask()
			{
			@Override
			public void run()
				{
				runOnUiThread(new Runnable()
					{
					@Override
					public void run()
						{
						cancelConnection();
						showConnectionTimeoutDialog();
						synchronized (this)
							{
							if (connectingDevice != null)
								{
								connectingDevice.disconnect();
								connectingDevice = null;
								}

							}
						}
					});
				}
			};
		// Fires after 16000 ms, which is 16 s. It runs on the Timer's background thread, so
		// its work is posted through runOnUiThread before touching dialogs or views.
		timer.schedule(timeoutTask, 16000);
		}

	/**
	 * Returns early when no timeout was ever started; cancel stops a pending run and purge drops
	 * cancelled tasks from the timer queue.
	 */
	void cancelTimeout()
		{
		if (timeoutTask == null)
			return;
		timeoutTask.cancel();
		timer.purge();
		}

	/**
	 * Cancels the pending connection attempt
	 */
	synchronized void cancelConnection()
		{
		// The cancel mark is set before disconnecting so a connected callback that arrives later
		// is undone in onConnectionStateChanged.
		if (connectingDevice != null)
			deviceStates.put(connectingDevice, true);
		cancelTimeout();
		if (dialog != null)
			dialog.dismiss();
		if (connectingDevice != null)
			{
			connectingDevice.disconnect();
			connectingDevice = null;
			}
		// Button states are redrawn even when no attempt was pending.
		updateButtons();
		}

	/**
	 * Notifies the user of a timeout
	 */
	void showConnectionTimeoutDialog()
		{
		runOnUiThread(new Runnable()
			{
			@Override
			public void run()
				{
				// The timeout text puts the selected device's name into the message, followed by
				// the retry hint.
				String text = String.format(getString(R.string.distosetup_couldnotconnecttodev), currentDevice.getName()) + "\n";
				text += getString(R.string.distosetup_pleaseretrytoconnect);
				AlertDialog.Builder builder = new AlertDialog.Builder(LeicaDistoSetupActivity.this);
				builder.setMessage(text).setTitle(getString(R.string.distosetup_connectiontimeout));
				builder.setNegativeButton(getString(R.string.button_ok), null);

				dialog = builder.create();
				dialog.setCancelable(true);
				dialog.show();

				// The list is reloaded from the device manager so icons show the state after the
				// cancelled attempt.
				devices = connection.getDevices();
				refreshDeviceList();
				updateButtons();
				}
			});
		}

	/**
	 * Updates the buttons depending on the current connection state
	 */
	private void updateButtons()
		{
		// Connection state comes only from the selected device; with no selection it counts as not
		// connected.
		boolean connected = currentDevice != null ? currentDevice.getState() == State.connected : false;
		if (! connected)
			{
			searchButton.setVisibility(View.VISIBLE);
			if (! searching)
				{
				searchButton.setText(R.string.button_search);
				// Example: not searching with two listed devices shows Search and Connect; with
				// none, Connect is hidden. While searching, Search reads Stop, Connect is hidden
				// and the progress layout shows. When connected, Search is hidden and Connect
				// reads Disconnect.
				boolean visible = devices.size() > 0;
				connectButton.setVisibility(visible ? View.VISIBLE : View.GONE);
				connectButton.setText(R.string.button_connect);
				searchLayout.setVisibility(View.INVISIBLE);
				} else
				{
				searchButton.setText(R.string.button_stop);
				connectButton.setVisibility(View.GONE);
				connectButton.setText(R.string.button_connect);
				searchLayout.setVisibility(View.VISIBLE);
				}
			connectButton.setText(R.string.button_connect);
			} else
			{
			searchLayout.setVisibility(View.INVISIBLE);
			searchButton.setText(R.string.button_search);
			searchButton.setVisibility(View.GONE);
			connectButton.setText(R.string.button_disconnect);
			connectButton.setVisibility(View.VISIBLE);
			}
		}

	/**
	 * Represents a list entry for the device's connections
	 */
	public class DeviceListAdapter extends BaseAdapter
		{
		/**
		 * After setDevices this is the same list object as the activity's devices field.
		 */
		private List<BaseConnection> devices;
		LayoutInflater inflater;

		public DeviceListAdapter(Context context, List<BaseConnection> devices)
			{
			this.devices = devices;
			inflater = LayoutInflater.from(context);
			}

		/**
		 * Update the items.
		 * 
		 * @param items
		 */
		public void setDevices(List<BaseConnection> items)
			{
			devices = items;
			}

		@Override
		public int getCount()
			{
			return devices.size();
			}

		@Override
		public Object getItem(int position)
			{
			return null;
			}

		@Override
		public long getItemId(int position)
			{
			return 0;
			}

		@Override
		public View getView(int position, View view, ViewGroup parent)
			{
			// A new row is inflated on every call; the passed-in view is not reused.
			View row = inflater.inflate(R.layout.disto_listview_connectiontype, null);

			ImageView iView;
			TextView tView;

			if (devices == null || devices.size() <= 0)
				{
				tView = (TextView) row.findViewById(R.id.distoDeviceID);
				tView.setText("#no matches#");
				return row;
				}

			final BaseConnection device = devices.get(position);

			// Compared by identity, so only the selected device's row is highlighted.
			if (device == currentDevice)
				row.setBackgroundColor(getResources().getColor(R.color.colorBrataniaBlueSelection));
			else
				row.setBackgroundColor(Color.TRANSPARENT);

			tView = (TextView) row.findViewById(R.id.distoDeviceID);
			iView = (ImageView) row.findViewById(R.id.icon);
			// Rows show the device address, which for hotspot devices is the SSID checked before
			// connecting.
			tView.setText(device.getAddress());

			// The icon is picked from connection type and state; other types keep the layout's
			// default icon.
			if (device.getConnectionType() == ConnectionType.ble)
				if (device.getState() == State.connected)
					iView.setImageResource(R.drawable.btle_connected);
				else
					iView.setImageResource(R.drawable.btle_not_connected);
			else if (device.getConnectionType() == ConnectionType.wifiAP)

				if (device.getState() == State.connected)
					iView.setImageResource(R.drawable.wifi_connected);
				else
					iView.setImageResource(R.drawable.wifi_not_connected);
			else if (device.getConnectionType() == ConnectionType.wifiHotspot)

				if (device.getState() == State.connected)
					iView.setImageResource(R.drawable.hs_connected);
				else
					iView.setImageResource(R.drawable.hs_not_connected);
			return row;
			}
		}

	/**
	 * Selects the device at the clicked position
	 *
	 */
	private class DeviceClickListener implements AdapterView.OnItemClickListener
		{
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
			{
			// The position indexes the activity's list, which the adapter shares after
			// refreshDeviceList.
			BaseConnection device = devices.get(position);

			// The scan is stopped before selecting, so the buttons are redrawn in the
			// non-searching layout with Connect shown.
			stopSearch();
			currentDevice = device;

			refreshDeviceList();
			updateButtons();
			}
		}
	}
