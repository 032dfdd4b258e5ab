/*
 * Lets the user scan for Bluetooth LE devices, pick one, and open or close a link to it through
 * GnssDeviceLink. Altitude readings are listed as they arrive. The last chosen device comes from
 * GpsConfig at start-up and is written back before each open. The scan callback fills devices,
 * which deviceAdapter shows, and readings go into values, which dataAdapter shows. Connection
 * results come back as bus events that show a toast and call updateButtons. That keeps Search
 * enabled only while disconnected and Test only while connected.
 */
package com.bratania.device.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bratania.base.GeoEventBaseActivity;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.data.BluetoothDeviceEntry;
import com.bratania.device.data.DeviceListAdapter;
import com.bratania.device.data.GnssDeviceLink;
import com.bratania.device.event.FloatEvents;
import com.bratania.format.Formats;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LaicaBluetoothActivity extends GeoEventBaseActivity implements View.OnClickListener {

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter.LeScanCallback scanCallback;
    private ArrayAdapter<String> dataAdapter;

    ListView listView = null;
    GnssDeviceLink connector = null;

    private DeviceListAdapter deviceAdapter = null;
    /**
     * The device rows are shown by deviceAdapter. A row's index here is the selected position used
     * by toggleConnection.
     */
    private ArrayList<BluetoothDeviceEntry> devices = new ArrayList<BluetoothDeviceEntry>();
    private ArrayList<String> values = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_laica_bluetooth_connect);


        // finish only asks for the activity to close, so the rest of onCreate still runs after the
        // toast.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "Error: ble not supported!", Toast.LENGTH_SHORT).show();
            finish();
        }

        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        bluetoothAdapter = bluetoothManager.getAdapter();
        // When Bluetooth is off, the user is asked to turn it on with request code 1. A null
        // adapter stays null, and the search and connect handlers check for that.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }

        Button button = null;
        button = (Button) findViewById(R.id.button_exit);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.button_search);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.button_debug);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.button_clear);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.button_connect);
        button.setOnClickListener(this);

        // initViews must come first because it creates deviceAdapter, which the saved-device step
        // below uses.
        initViews();
        initScanCallback();

        connector = GnssDeviceLink.getInstance(this);
        String deviceName    = GpsConfig.getInstance().getLaicaDeviceName();
        String deviceAddress = GpsConfig.getInstance().getLaicaDeviceAddress();
        // A saved address is preloaded as row 0 and selected, so Connect works without a new scan.
        if (!deviceAddress.isEmpty()) {
            BluetoothDeviceEntry e = new BluetoothDeviceEntry();
            e.name = deviceName;
            e.address = deviceAddress;
            devices.add(e);
            deviceAdapter.notifyDataSetChanged();
            deviceAdapter.setSelectedPosition(0x00);
        }

        // The link from getInstance may already be open, so the buttons start from its current
        // state.
        boolean isConnected = connector.isReady();
        updateButtons(isConnected);
    }

    private void initViews() {

        // 设备表单
        ListView listView = (ListView) findViewById(R.id.bluetooth_device_list);
        deviceAdapter = new DeviceListAdapter(this, devices, R.layout.doublelistitem_centeredvalues,
                                              new String[]{"Device Name", "Device Address"},
                                              new int[]{R.id.l_text, R.id.r_text});
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only records the tapped row; connecting waits for the Connect button.
                deviceAdapter.setSelectedPosition(position);
            }
        });

        // 值表单
        listView = (ListView) findViewById(R.id.listView_data);
        // The adapter is backed by values itself, so adding to or clearing that list and then
        // notifying updates the screen.
        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, values);
        listView.setAdapter(dataAdapter);
    }

    private void initScanCallback() {

        scanCallback = new BluetoothAdapter.LeScanCallback() {

            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Devices are matched by address. A repeat advertisement only refreshes the name
                // of the existing row, and a new address adds a row. For example, ten adverts from
                // one device give one row. A null or empty name is shown as "Unknow Device".
                boolean isExist = false;
                for (BluetoothDeviceEntry d : devices) {
                    if (d.address.equals(device.getAddress())) {
                        isExist = true;
                        d.name = device.getName();
                        if (d.name == null || d.name.equals("")) {
                            d.name = "Unknow Device";
                        }
                        break;
                    }
                }

                if (!isExist) {
                    BluetoothDeviceEntry e = new BluetoothDeviceEntry();
                    e.name = device.getName();
                    if (e.name == null || e.name.equals("")) {
                        e.name = "Unknow Device";
                    }
                    e.address = device.getAddress();
                    devices.add(e);
                    deviceAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_exit:
                finish();
                break;

            case R.id.button_search:
                // The list, including a preloaded saved device, is emptied before each new scan.
                devices.clear();
                deviceAdapter.notifyDataSetChanged();
                if (bluetoothAdapter != null) {
                    bluetoothAdapter.startLeScan(scanCallback);
                }
                break;

            case R.id.button_connect:
                if (bluetoothAdapter != null) {
                    // Scanning is stopped before connecting or disconnecting.
                    bluetoothAdapter.stopLeScan(scanCallback);
                }
                toggleConnection();
                break;

            case R.id.button_debug:
                // Sends stop while a test is pending and test otherwise. The second isPending
                // check then labels the button by the state after the send.
                if (connector.isPending()) {
                    connector.sendStop();
                } else {
                    connector.sendTest();
                }

                if (connector.isPending()) {
                    setTextViewText(R.id.button_debug, getString(R.string.button_stop));
                } else {
                    setTextViewText(R.id.button_debug, getString(R.string.button_test));
                }
                break;

            case R.id.button_clear:
                values.clear();
                dataAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        // A pending test is stopped before the screen closes.
        if (connector != null && connector.isPending()) {
            connector.sendStop();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops any scan still delivering results to this activity's callback.
        if (bluetoothAdapter != null && scanCallback != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
        super.onDestroy();
    }

    private void toggleConnection() {
        if (connector.isReady()) {
            connector.close();
        } else {
            // Opening needs a selection inside the list. For example, position 0 with one row
            // connects. A position of -1, or any position after Search has emptied the list, does
            // nothing.
            int selectedPosition = deviceAdapter.getSelectedPosition();
            if (selectedPosition >= 0 && selectedPosition < devices.size()) {
                BluetoothDeviceEntry e = devices.get(selectedPosition);
                // Builds the "name|address" string handed to the link, and the same pair is saved
                // as the default for next time.
                String deviceInfo = Formats.format(Locale.CHINESE, "%s|%s", e.name, e.address);
                connector.setDeviceInfo(deviceInfo);
                GpsConfig.getInstance().setLaicaDeviceName(e.name);
                GpsConfig.getInstance().setLaicaDeviceAddress(e.address);
                GpsConfig.getInstance().save();
                connector.open();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FloatEvents.FlagEvent event) {
        if (event == null) {
            return;
        }
        // A true flag means the connection succeeded, and it also drives the button states.
        if (event.getFlag()) {
            Toast.makeText(LaicaBluetoothActivity.this, R.string.toast_connect_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(LaicaBluetoothActivity.this, R.string.toast_connection_failed, Toast.LENGTH_SHORT).show();
        }

        updateButtons(event.getFlag());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FloatEvents.ClearEvent event) {
        if (event == null) {
            return;
        }

        // A clear event is treated as a closed link, so the buttons return to the disconnected
        // layout.
        Toast.makeText(LaicaBluetoothActivity.this, R.string.toast_connect_close_succeed, Toast.LENGTH_SHORT).show();
        updateButtons(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FloatEvents.AltitudeEvent event) {
        if (event == null) {
            return;
        }

        // Each reading becomes one row written with three decimals, for example "value = 12.346".
        String text = Formats.format("value = %.3f", event.getAltitude());
        values.add(text);
        dataAdapter.notifyDataSetChanged();
    }

    private void updateButtons(boolean connected) {
        // Search is enabled only while disconnected and Test only while connected. The connect
        // button's text switches between connect and disconnect.
        setEnabledById(R.id.button_search, !connected);
        setEnabledById(R.id.button_debug, connected);

        if (connected) {
            setTextViewText(R.id.button_connect, getString(R.string.button_disconnect));
        } else {
            setTextViewText(R.id.button_connect, getString(R.string.button_connect));
        }
    }
}
