/*
 * Lets the user pick a GNSS receiver type and a link (Bluetooth, Wi-Fi, serial port, internal GPS
 * or demo), find a device, and start or stop the connection held by the DeviceConnector singleton.
 * The device type spinner fills the mode radio group in onItemSelect. The chosen mode rebuilds the
 * link panel inside Cors_Layout1 through refreshConnectionView. Bluetooth discovery, BLE scanning,
 * the Wi-Fi quick connect scan and the current Wi-Fi connection all refill the shared devices list
 * behind deviceAdapter, and connectSelectedDevice reads the selected row from it. The connector's
 * timer-running flag marks an active connection, and updateConnectionState locks the controls
 * while it is set; demo mode edits a simulated position that is kept in step with a Google or
 * osmdroid map.
 */
package com.bratania.device.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.bratania.DeviceModels;
import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.LoadingDialog;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.base.widget.GeoRadioGroup;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.DeviceType;
import com.bratania.device.data.BluetoothDeviceEntry;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.DeviceListAdapter;
import com.bratania.device.demo.DemoDevice;
import com.bratania.device.demo.DeviceListener;
import com.bratania.device.event.PoseEvents;
import com.bratania.format.Coord3;
import com.bratania.format.Formats;
import com.bratania.project.data.ProjectDataViewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * The activity itself serves as the click, list-item, map-ready, spinner and radio-group listener,
 * so each callback below is reached from views wired to `this` in setupButtons,
 * refreshConnectionView and initBluetoothList.
 */
public class DeviceConnectActivity
        extends GeoEventBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, OnMapReadyCallback, GeoDropDownSpinner.ItemSelectListener, GeoRadioGroup.OnSelectedListener {

    /**
     * Holds the panel most recently inflated into Cors_Layout1. connectSelectedDevice and
     * updateConnectionState look up the serial-port spinners inside it and get null when it holds
     * another link's panel. The NETWORK and INTERNALGPS cases do not reset it, so it can still
     * hold an earlier panel.
     */
    private LinearLayout contentLayout = null;
    private ListView wifiListView = null;
    /**
     * Replaced each time a list is rebuilt, always over the same devices list. Its selected
     * position (-1 for none) is the index connectSelectedDevice uses in devices. It stays null
     * until a Bluetooth panel is built or Wi-Fi is found connected.
     */
    private DeviceListAdapter deviceAdapter = null;
    /**
     * Registered on every onResume by registerWifiReceiver, which first drops the previous
     * instance so only one is registered at a time.
     */
    private BroadcastReceiver networkReceiver = null;
    /**
     * Non-null only while classic discovery has a registered receiver; stopBluetoothDiscovery and
     * onDestroy unregister it.
     */
    private BroadcastReceiver bluetoothReceiver = null;
    /**
     * Shared backing list for every device list on this screen; each scan kind clears it before
     * filling it, so only one source's entries are shown at a time.
     */
    private ArrayList<BluetoothDeviceEntry> devices = new ArrayList<>();
    /**
     * Title view of the Bluetooth panel; null until the first Bluetooth panel is built, which is
     * why most callers check it before use.
     */
    private TextView titleText = null;
    private LoadingDialog progressHelper = null;
    private boolean unusedFlag = false;
    /**
     * Created on the main thread, so the refresh task posted to it runs on the UI thread.
     */
    private Handler handler = new Handler();
    private Runnable refreshTask = null;
    private GoogleMap googleMap = null;
    private MapView osmMapView = null;
    /**
     * Doubles as the running flag for the BLE scan: non-null means a scan is active, and
     * toggleLeScan and finish stop the scan through it.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = null;
    @BindView(R.id.button_set)
    Button btnSet;
    @BindView(R.id.button_connect)
    Button btnConnect;
    @BindView(R.id.button_connect_q)
    Button btnQuickConnect;
    @BindView(R.id.button_debug)
    Button btnDebug;
    @BindView(R.id.button_exit)
    Button btnExit;
    /**
     * True while the user wants a quick connect search; Wi-Fi scan results are acted on only while
     * it is set, and the receiver flips it to decide whether toggleQuickConnect starts another
     * scan or ends the search.
     */
    private boolean quickConnectActive = false;
    /**
     * SSID, without quotes, that quick connect asked Wi-Fi to join; empty means no join is
     * pending. When the network later reports CONNECTED with a matching SSID, the receiver starts
     * the device connection.
     */
    private String pendingSsid = "";
    /**
     * Set when quick connect had to switch Wi-Fi on. The immediate scan is then skipped, and the
     * receiver schedules the scan once Wi-Fi reports enabled.
     */
    private boolean wifiEnabledByApp = false;

    private WifiManager wifiManager;
    /**
     * Main-thread handler for the two message codes the receiver posts: 887 runs
     * connectSelectedDevice after the pending network is joined, and 8898 starts a Wi-Fi scan
     * after the app switched Wi-Fi on.
     */
    private Handler wifiHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == 887) {
                connectSelectedDevice();
            } else if (msg.what == 8898) {
                wifiManager.startScan();
                wifiManager.getScanResults();
            }
        }
    };

    /**
     * Set when a Wi-Fi CONNECTING state is seen and cleared on CONNECTED or DISCONNECTED; the
     * automatic connect after a join fires only if a CONNECTING state came first.
     */
    private boolean connectingWifi = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fetched before super.onCreate so the handler and receiver always find it set.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.communication_set);
        ButterKnife.bind(this);
        // The connection-duration row stays hidden until refreshConnectionDuration sees a
        // successful connection.
        setVisibilityById(R.id.llconnectionduration, View.GONE);
        progressHelper = new LoadingDialog(this);
        setupButtons();
        // Matches the buttons to the connector's current state, so reopening the screen during a
        // connection shows Disconnect and locks the controls.
        updateConnectionState(DeviceConnector.getInstance().isTimerRunning());
    }

    @Override
    protected void onResume() {
        // The task reposts itself every 500 ms, so the duration text updates twice a second while
        // the screen is visible. The field is assigned before the first run because run() reposts
        // the field, and onPause removes the callback through the same field.
        handler.postDelayed(refreshTask = new Runnable() {
            @Override
            public void run() {
                refreshConnectionDuration();
                handler.postDelayed(refreshTask, 500);
            }
        }, 500);
        super.onResume();
        // The receiver is re-registered on every resume and unregistered only in onDestroy.
        registerWifiReceiver();
        // Rebuilds the link panel on each resume so it reflects the current link type and Wi-Fi
        // state.
        refreshConnectionView();
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    /**
     * Quick connect is offered only at auth level 4 or higher. The device type list depends on
     * auth level, app flags and device model. Each item id is a DeviceType code, which
     * onItemSelect converts back with fromCode.
     */
    private void setupButtons() {
        btnSet.setOnClickListener(this);
        btnConnect.setOnClickListener(this);
        btnDebug.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        // Below auth level 4 the quick connect button is hidden and never wired, so its click case
        // is never reached there.
        if (AppHelper.isAuthLevelAtLeast(4)) {
            btnQuickConnect.setOnClickListener(this);
        } else {
            btnQuickConnect.setVisibility(View.GONE);
        }

        GeoDropDownSpinner deviceTypeSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_device_connect_spinner_type);
        deviceTypeSpinner.setItemSelectListener(this);
        deviceTypeSpinner.clear();
        // Only these two types are always listed. The next three need auth level 4 plus the
        // matching app flag, and the internal GPS entry is left out on S5 models.
        deviceTypeSpinner.addItem(getString(R.string.device_connect_type_rtk), DeviceType.BrataniaGenericRTKGNSS.getCode());
        deviceTypeSpinner.addItem(getString(R.string.device_connect_type_m5), DeviceType.BrataniaS5RTK.getCode());
        if (AppHelper.isAuthLevelAtLeast(4)) {
            if (AppHelper.appId.isSouth()) {
                deviceTypeSpinner.addItem(getString(R.string.device_connect_type_south_Hex), DeviceType.BrataniaS9v1.getCode());
            }
            if (AppHelper.allowExport) {
                deviceTypeSpinner.addItem(getString(R.string.device_connect_type_bratania_sc2000), DeviceType.BrataniaSC2000.getCode());
            }
            if (AppHelper.allowImport) {
                deviceTypeSpinner.addItem(getString(R.string.device_connect_type_generic_nmea), DeviceType.GenericNMEA.getCode());
            }
        }
        if (!DeviceModels.isS5()) {
            deviceTypeSpinner.addItem(getString(R.string.device_connect_type_internal_gps), DeviceType.DeviceInternalGPS.getCode());
        }
        if (AppHelper.isAuthLevelAtLeast(4)) {
            if (DeviceModels.isS40() || DeviceModels.isUt10() || DeviceModels.isUt30()) {
                // U-Blox
                deviceTypeSpinner.addItem(getString(R.string.device_connect_type_internal_gps_rtk), DeviceType.DeviceInternalGPS_UBlox.getCode());
            }
            if (AppHelper.nightMode) {
                deviceTypeSpinner.addItem("ST BLE GPS Test", DeviceType.STGPS.getCode());
            }
        }

        // Preselects the stored type; the ids added above are the same DeviceType codes, so the
        // stored code matches one of them when that type was listed.
        deviceTypeSpinner.selectById(GpsConfig.getInstance().getRtkType().getCode());

        GeoRadioGroup modeRadioGroup = (GeoRadioGroup) findViewById(R.id.activity_device_connect_geo_radiogroup_mode);
        // Mode changes arrive in onSelected.
        modeRadioGroup.setOnCheckedChangeListener(this);
    }

    private void registerWifiReceiver() {
        IntentFilter mWiFiFilter = new IntentFilter();
        mWiFiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mWiFiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mWiFiFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mWiFiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // The old receiver may no longer be registered. The exception from unregisterReceiver is
        // only logged, and the finally block clears the field either way before the new receiver
        // is registered.
        if (networkReceiver != null) {
            synchronized (networkReceiver) {
                try {
                    unregisterReceiver(networkReceiver);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    networkReceiver = null;
                }
            }
        }
        networkReceiver = new NetworkConnectChangedReceiver();
        registerReceiver(networkReceiver, mWiFiFilter);
    }

    @Override
    public void onItemSelect(View view, String s, int i) {
        GeoRadioGroup modeRadioGroup = (GeoRadioGroup) findViewById(R.id.activity_device_connect_geo_radiogroup_mode);
        modeRadioGroup.setRowCount(2);
        modeRadioGroup.clearOptions();

        // The mode row is shown by default and hidden only for DeviceInternalGPS and STGPS, which
        // each offer a single fixed mode.
        setVisibilityById(R.id.Communication_mode_layout, View.VISIBLE);
        DeviceType rtkType = DeviceType.fromCode(i);

        switch (rtkType) {
            // Bratania GNSS RTK
            case BrataniaGenericRTKGNSS:
                modeRadioGroup.addOption(getString(R.string.device_connect_type_bluetooth), ConnectionType.BLUETOOTH.getValue());
                modeRadioGroup.addOption(getString(R.string.radiogroup_connect_type_wifi), ConnectionType.WIFI.getValue());
                if (DeviceModels.isS5()) {
                    modeRadioGroup.addOption(getString(R.string.device_connect_type_serial_port), ConnectionType.COM.getValue());
                }
                modeRadioGroup.addOption(getString(R.string.radiobutton_device_connect_type_demo), ConnectionType.DEMO.getValue());
                break;
            case BrataniaS5RTK:
                modeRadioGroup.addOption(getString(R.string.device_connect_type_bluetooth), ConnectionType.BLUETOOTH.getValue());
                modeRadioGroup.addOption(getString(R.string.radiogroup_connect_type_wifi), ConnectionType.WIFI.getValue());
                modeRadioGroup.addOption(getString(R.string.radiobutton_device_connect_type_demo), ConnectionType.DEMO.getValue());
                break;
            // SOUTH RTK
            case SouthRTK:
            case BrataniaS9v1:
            case SokkiaGCX3:
                modeRadioGroup.addOption(getString(R.string.device_connect_type_bluetooth), ConnectionType.BLUETOOTH.getValue());
                break;

            case DeviceInternalGPS:
                // Only internal GPS
                setVisibilityById(R.id.Communication_mode_layout, View.GONE);
                modeRadioGroup.addOption(getString(R.string.device_connect_type_internal_gps), ConnectionType.INTERNALGPS.getValue());
                break;

            case FOIFA30:
                modeRadioGroup.addOption(getString(R.string.device_connect_type_bluetooth), ConnectionType.BLUETOOTH.getValue());
                if (DeviceModels.isS5()) {
                    modeRadioGroup.addOption(getString(R.string.device_connect_type_serial_port), ConnectionType.COM.getValue());
                }
                break;
            case BrataniaSC2000:
                modeRadioGroup.addOption(getString(R.string.device_connect_type_bluetooth), ConnectionType.BLUETOOTH.getValue());
                modeRadioGroup.addOption(getString(R.string.radiogroup_connect_type_wifi), ConnectionType.WIFI.getValue());
                modeRadioGroup.addOption(getString(R.string.radiobutton_device_connect_type_demo), ConnectionType.DEMO.getValue());
                break;
            case GenericNMEA:
                modeRadioGroup.addOption(getString(R.string.device_connect_type_bluetooth), ConnectionType.BLUETOOTH.getValue());
                break;
            case DeviceInternalGPS_UBlox:
                // The u-blox type shows the internal GPS label but carries the COM value, so
                // choosing it opens the serial-port panel.
                modeRadioGroup.addOption(getString(R.string.device_connect_type_internal_gps), ConnectionType.COM.getValue());
                modeRadioGroup.addOption(getString(R.string.radiobutton_device_connect_type_demo), ConnectionType.DEMO.getValue());
                break;
            case STGPS:
                setVisibilityById(R.id.Communication_mode_layout, View.GONE);
                modeRadioGroup.addOption(getString(R.string.device_connect_type_bluetooth), ConnectionType.BLUETOOTH.getValue());
                break;
            default:
                break;
        }
        modeRadioGroup.requestLayout();

        // The type is stored and handed to the connector before the stored connection type is
        // reselected, so the restored mode applies to the option set just built.
        GpsConfig.getInstance().setRtkType(rtkType);
        DeviceConnector.getInstance().setDeviceType(rtkType);
        modeRadioGroup.selectById(GpsConfig.getInstance().getConnectionType().getValue());
    }

    private void refreshConnectionView() {
        // Map references are cleared so pushCoordinates reads zoom only from a map created for the
        // current panel; the demo case sets them again.
        googleMap = null;
        osmMapView = null;

        boolean isS40 = DeviceModels.isS40();
        boolean isUt10 = DeviceModels.isUt10();
        boolean isUt30 = DeviceModels.isUt30();

        // The search row and the quick connect button start hidden, and each case below shows them
        // again only where they apply.
        setVisibilityById(R.id.LinearLayout_search, View.GONE);
        btnQuickConnect.setVisibility(View.GONE);

        LinearLayout Cors_Layout1 = (LinearLayout) findViewById(R.id.Cors_Layout1);

        // Branches on the link type held by the connector, which onSelected keeps equal to the one
        // stored in GpsConfig.
        switch (DeviceConnector.getInstance().getLinkType()) {
            case BLUETOOTH: {
                LayoutInflater inflater = LayoutInflater.from(this);
                View rootView = inflater.inflate(R.layout.bluetooth_layout, null);
                contentLayout = (LinearLayout) rootView.findViewById(R.id.Rover_HuaCe_Cors);

                // Any running discovery is stopped before the list is rebuilt, because discovery
                // results are written into the same devices list.
                stopBluetoothDiscovery();
                initBluetoothList(contentLayout);

                if (AppHelper.isAuthLevelAtLeast(4)) {
                    // Quick connect is shown only with no active connection and a device type that
                    // supports it.
                    if (!DeviceConnector.getInstance().isTimerRunning() && isQuickConnectSupported()) {
                        btnQuickConnect.setVisibility(View.VISIBLE);
                    } else {
                        btnQuickConnect.setVisibility(View.GONE);
                    }
                }
                Cors_Layout1.removeAllViews();
                Cors_Layout1.addView(contentLayout);
                btnSet.setVisibility(View.VISIBLE);
                break;
            }
            //WIFI
            case WIFI: {
                // The Set button opens the system Wi-Fi settings for this link (see onClick).
                btnSet.setText(getString(R.string.button_setting));
                LayoutInflater inflater = LayoutInflater.from(this);
                View rootView = inflater.inflate(R.layout.wifi_connect, null);
                contentLayout = (LinearLayout) rootView.findViewById(R.id.Rover_HuaCe_Cors);

                wifiListView = (ListView) contentLayout.findViewById(R.id.mdevicelist);
                if (AppHelper.isAuthLevelAtLeast(4)) {
                    if (!DeviceConnector.getInstance().isTimerRunning() && isQuickConnectSupported()) {
                        btnQuickConnect.setVisibility(View.VISIBLE);
                    } else {
                        btnQuickConnect.setVisibility(View.GONE);
                    }
                }
                // wifiListView must be assigned before this call, since updateWifiDeviceList sets
                // its adapter.
                updateWifiDeviceList();

                Cors_Layout1.removeAllViews();
                Cors_Layout1.addView(contentLayout);
                btnSet.setVisibility(View.VISIBLE);
            }
            break;
            //NETWORK
            case NETWORK: {
                // The NETWORK and INTERNALGPS cases show no panel. For internal GPS the Set button
                // opens the location settings, while onClick has no action for NETWORK.
                btnSet.setText(getString(R.string.button_setting));
                Cors_Layout1.removeAllViews();
                btnSet.setVisibility(View.VISIBLE);
                break;
            }
            //INTERNAL GPS
            case INTERNALGPS: {
                btnSet.setText(getString(R.string.button_setting));

                Cors_Layout1.removeAllViews();
                btnSet.setVisibility(View.VISIBLE);
                break;
            }
            case COM: {
                LayoutInflater inflater = LayoutInflater.from(this);
                View rootView = inflater.inflate(R.layout.layout_com_info, null);
                contentLayout = (LinearLayout) rootView.findViewById(R.id.layout_com_info_layout);

                // Port names depend on the model. ttyHSL0 gets id 1 and is left out on UT10 and
                // UT30; ttyHSL1 gets id 2 and is offered only on S40, UT10 and UT30.
                GeoDropDownSpinner nameSpinner = (GeoDropDownSpinner) contentLayout.findViewById(R.id.layout_com_info_spinner_name);

                // ut10 ut30 不添加 hsl0
                if (!isUt10 && !isUt30) {
                    nameSpinner.addItem("ttyHSL0", 1);
                }

                // S40 UT10 UT30 添加 hsl1
                if (isS40 || isUt10 || isUt30) {
                    nameSpinner.addItem("ttyHSL1", 2);
                }

                // getIdByText gives a negative id when the stored name is not listed, and the
                // first item is then chosen. For example, a stored ttyHSL0 on a UT10 falls back to
                // ttyHSL1.
                int selectId = nameSpinner.getIdByText(GpsConfig.getInstance().getComName());
                nameSpinner.selectById(selectId < 0 ? nameSpinner.getIdByIndex(0) : selectId);

                GeoEditDropdownSpinner baudEditSpinner = (GeoEditDropdownSpinner) contentLayout.findViewById(R.id.layout_com_info_spinner_baud);
                // Each baud item's id equals its rate, so the stored rate can be selected by id
                // directly.
                baudEditSpinner.addItem("9600", 9600);
                baudEditSpinner.addItem("19200", 19200);
                baudEditSpinner.addItem("38400", 38400);
                baudEditSpinner.addItem("57600", 57600);
                baudEditSpinner.addItem("115200", 115200);

                baudEditSpinner.selectById(GpsConfig.getInstance().getComBaud());

                // Port and rate stay locked while a connection is active; updateConnectionState
                // toggles them later.
                nameSpinner.setEnabled(!DeviceConnector.getInstance().isTimerRunning());
                baudEditSpinner.setEnabled(!DeviceConnector.getInstance().isTimerRunning());

                Cors_Layout1.removeAllViews();
                Cors_Layout1.addView(contentLayout);
                // Set has no function on the serial link, so it is hidden.
                btnSet.setVisibility(View.GONE);
                break;
            }
            case DEMO:
                if (AppHelper.isAuthLevelAtLeast(4)) {
                    // The demo panel is inflated only when it is not already present, so typed
                    // coordinates survive a refresh that keeps the DEMO link.
                    if (Cors_Layout1.findViewById(R.id.text_gnssdemocoords) == null) {
                        LayoutInflater inflater = LayoutInflater.from(this);
                        View rootView = inflater.inflate(R.layout.demo_zonecoords, null);
                        contentLayout = (LinearLayout) rootView;
                        Cors_Layout1.removeAllViews();
                        Cors_Layout1.addView(contentLayout);
                        setSelfAsClickListenerOnChild(rootView, R.id.getcoordsfromptlist);
                    }

                    btnSet.setVisibility(View.GONE);
                    // The Apply button is wired only when a map provider is configured; without
                    // one it is hidden.
                    SystemConfig.MapProvider mapsProvider = SystemConfig.getInstance().getMapsProvider();
                    if (mapsProvider != SystemConfig.MapProvider.None) {
                        View _view = findViewById(R.id.btn_apply);
                        if (_view != null) {
                            _view.setOnClickListener(this);
                        }
                    } else {
                        setVisibilityById(R.id.btn_apply, View.GONE);
                    }

                    // The fields are filled from the stored demo position before the map is
                    // created.
                    fillCoordinatesFromDevice(); // Fill new received values

                    try {
                        switch (mapsProvider) {
                            case GoogleMaps: {
                                FragmentManager fm = getSupportFragmentManager();
                                SupportMapFragment mapFragment = SupportMapFragment.newInstance();
                                // A new map fragment replaces any earlier one. googleMap stays
                                // null until onMapReady runs, so zoom is not read from it before
                                // then.
                                fm.beginTransaction().replace(R.id.mapcontainer, mapFragment).commit();
                                mapFragment.getMapAsync(this);
                                break;
                            }

                            case OpenStreetMap:
                            case OpenStreetMapWithGoogle:
                            case OpenStreetMapWithBing: {
                                FrameLayout mapFrame = (FrameLayout) findViewById(R.id.mapcontainer);
                                // A fresh osmdroid view is added to the container on each refresh,
                                // and initOsmMap stores it in osmMapView.
                                osmMapView = new org.osmdroid.views.MapView(mapFrame.getContext());
                                mapFrame.addView(osmMapView);
                                initOsmMap(osmMapView);
                                break;
                            }
                            default:
                                ((FrameLayout) findViewById(R.id.maplayout)).setVisibility(View.GONE);
                                break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    // Below auth level 4 the demo link shows no panel at all.
                    Cors_Layout1.removeAllViews();
                    btnSet.setVisibility(View.GONE);
                }
                break;
            default:
                Cors_Layout1.removeAllViews();
                btnSet.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns true for any type not listed below, for example the generic Bratania RTK, S5 RTK and
     * internal u-blox types.
     */
    private boolean isQuickConnectSupported() {
        // The type is read from the spinner's selected id, not from GpsConfig, so the answer
        // follows the spinner.
        GeoDropDownSpinner deviceTypeSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_device_connect_spinner_type);
        DeviceType deviceType = DeviceType.fromCode(deviceTypeSpinner.getSelectedId());

        boolean isSupported = true;

        // quick search isn't supported by the following devices at the moment
        switch (deviceType) {
            case SouthRTK:
            case BrataniaS9v1:
            case SokkiaGCX3:
            case DeviceInternalGPS:
            case FOIFA30:               // Bluetooth available
            case BrataniaSC2000:          // Bluetooth available
            case GenericNMEA:
            case STGPS:
                isSupported = false;
                break;
        }

        return isSupported;
    }

    /**
     * When Wi-Fi is connected, the list holds one entry with the current SSID and MAC, and the
     * SSID is also stored in GpsConfig. Otherwise the list is only emptied, and wifiListView gets
     * whatever deviceAdapter holds: an adapter over the now empty devices list, or null.
     */
    private void updateWifiDeviceList() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        devices.clear();
        // Unlike the Bluetooth path, this always clears devices first, so at most one Wi-Fi entry
        // is ever shown.
        if (wifiNetInfo.isConnected()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            GpsConfig.getInstance().setWifiName(wifiInfo.getSSID());
            BluetoothDeviceEntry deviceEntry = new BluetoothDeviceEntry();
            deviceEntry.name = wifiInfo.getSSID();
            deviceEntry.address = wifiInfo.getMacAddress();
            devices.add(deviceEntry);
            deviceAdapter = new DeviceListAdapter(this, devices, R.layout.doublelistitem_centeredvalues,
                    new String[]{"Device Name", "Device Address"},
                    new int[]{R.id.l_text, R.id.r_text});
        }
        wifiListView.setAdapter(deviceAdapter);
    }

    @Override
    public void onSelected(View view, String s, int i) {
        DeviceConnector.getInstance().setLinkType(ConnectionType.fromValue(i));
        GpsConfig.getInstance().setConnectionType(ConnectionType.fromValue(i));
        refreshConnectionView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_set: {
                // The Set button's meaning depends on the link: search or stop for Bluetooth and
                // Demo, system Wi-Fi settings for Wi-Fi, location settings for internal GPS, and
                // nothing for other links.
                switch (DeviceConnector.getInstance().getLinkType()) {
                    case BLUETOOTH:
                    case DEMO:
                        toggleLeScan();
                        break;
                    case WIFI:

                        openWifiSettings();
                        break;
                    case INTERNALGPS:
                        openLocationSettings();
                        break;
                }
                break;
            }
            case R.id.button_connect: {
                // The same button connects or disconnects, depending on the connector's timer
                // flag.
                connectSelectedDevice();
            }
            break;
            case R.id.button_connect_q: {
                // quick connect available for authorized users only
                if (!AppHelper.isAuthLevelAtLeast(4)) {
                    break;
                }
                // Each press flips the search flag and drops any pending SSID; toggleQuickConnect
                // then starts or stops the search according to the new flag.
                quickConnectActive = !quickConnectActive;
                pendingSsid = "";
                toggleQuickConnect();
            }
            break;
            case R.id.button_exit: {
                finish();
                break;
            }
            case R.id.button_debug: {
                // The debug screen opens only while the connector reports SUCCESS; otherwise a
                // toast explains why.
                if (DeviceConnector.getInstance().getConnectState() == DeviceListener.ResultCode.SUCCESS) {
                    Intent intent = new Intent();
                    intent.setClass(this, DebugIoDataActivity.class);
                    startActivity(intent);
                } else {
                    showToastByIdWithGravityAndFlags(R.string.toast_not_allowed_debug, Gravity.CENTER, false, false);
                }
                break;
            }
            case R.id.getcoordsfromptlist:
                // Opens the point list with request code 1; the picked point comes back in
                // onActivityResult.
                ProjectDataViewActivity.start(this, 1);
                break;
            case R.id.btn_apply:
                // Apply first stores the typed position and current zoom, then
                // moveMapToCoordinates reloads and shows them.
                applyCoordinates();
                moveMapToCoordinates();
                break;

        }
    }


    /**
     * Closes the activity
     */
    @Override
    public void finish() {
        // Both classic discovery and the BLE scan are stopped before closing; without an adapter
        // there is nothing to stop.
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
                stopBluetoothDiscovery();
            }
            if (leScanCallback != null) {
                BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
                leScanCallback = null;
            }
        }
        super.finish();
    }

    /**
     * Toggles the connection. When idle, it builds the connect parameter for the stored link type:
     * name|address for Bluetooth, an empty string for Wi-Fi, port|baud for serial (for example
     * ttyHSL1|115200). It then saves GpsConfig, starts the connector and sets the timer flag. When
     * a connection is active, it stops the connector and clears the flag; either way the buttons
     * are refreshed from the flag.
     */
    private void connectSelectedDevice() {
        // A manual or automatic connect ends any quick connect search state.
        quickConnectActive = false;
        wifiEnabledByApp = false;

        if (!DeviceConnector.getInstance().isTimerRunning()) {
            if (GpsConfig.getInstance().getConnectionType() == ConnectionType.BLUETOOTH) {
                // deviceAdapter must already exist here; it is built by initBluetoothList or by a
                // scan.
                int position = deviceAdapter.getSelectedPosition();


                // On refusal the permission request is shown and nothing else happens; the user
                // must press Connect again after granting.
                if (!checkLocationPermission()) {
                    showToast(getString(R.string.toast_gps_permission_check), false);
                    return;
                }

                // With no selection (-1) or an index beyond the list, the call returns silently
                // and the connection state is unchanged.
                if (position < 0 || position >= devices.size()) {
                    return;
                }
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled())
                    BluetoothAdapter.getDefaultAdapter().enable();
                // The progress dialog stays up until a TextFlagEvent arrives in onEventMainThread.
                showConnecting(true);
                BluetoothDeviceEntry entry = devices.get(position);


                // With only %s conversions the locale does not change the text. For example, NAME
                // and AA:BB:CC:DD:EE:FF give NAME|AA:BB:CC:DD:EE:FF.
                String param = Formats.format(Locale.CHINESE, "%s|%s", entry.name, entry.address);
                DeviceConnector.getInstance().connect(param);
                GpsConfig.getInstance().setBluetoothName(entry.name);
                GpsConfig.getInstance().setBluetoothAddress(entry.address);
            } else if (GpsConfig.getInstance().getConnectionType() == ConnectionType.WIFI) {
                DeviceConnector.getInstance().connect("");
            } else if (GpsConfig.getInstance().getConnectionType() == ConnectionType.COM) {
                // The do/while(false) lets break skip the serial connect and saving when the panel
                // or its spinners are missing. Execution then still continues to the permission
                // check and startConnect below.
                do {
                    if (contentLayout == null) {
                        break;
                    }
                    GeoDropDownSpinner nameSpinner = (GeoDropDownSpinner) contentLayout.findViewById(R.id.layout_com_info_spinner_name);
                    GeoEditDropdownSpinner baudEditSpinner = (GeoEditDropdownSpinner) contentLayout.findViewById(R.id.layout_com_info_spinner_baud);

                    if (nameSpinner == null || baudEditSpinner == null) {
                        break;
                    }

                    String name = nameSpinner.getText();
                    int baud = NumberUtils.parseInt(baudEditSpinner.getText());

                    String param = Formats.format(Locale.CHINESE, "%s|%s", name, baud);
                    DeviceConnector.getInstance().connect(param);

                    GpsConfig.getInstance().setComName(name);
                    GpsConfig.getInstance().setComBaud(baud);
                } while (false);
            }

            // This check applies to every link. For Bluetooth it repeats the earlier check, and
            // for internal GPS it is the only one; a refusal returns before anything is saved or
            // started.
            if (!checkLocationPermission()) {
                showToast(getString(R.string.toast_gps_permission_check), false);
                return;
            }

            GpsConfig.getInstance().save();

            DeviceConnector.getInstance().startConnect();
            // The timer flag is what the whole screen treats as "connection active", so it is set
            // only after startConnect has been called.
            DeviceConnector.getInstance().setTimerRunning(true);

        } else {
            DeviceConnector.getInstance().stopConnect();
            DeviceConnector.getInstance().setTimerRunning(false);
        }
        updateConnectionState(DeviceConnector.getInstance().isTimerRunning());
    }


    /**
     * Clears the device list and selection, then either restores the idle controls (search off) or
     * starts a Wi-Fi scan and locks the controls (search on). Scan results are handled in
     * NetworkConnectChangedReceiver, which calls back here to continue or end the search.
     */
    private void toggleQuickConnect() {
        if (!AppHelper.isAuthLevelAtLeast(4)) {
            return;
        }

        devices.clear();
        if (deviceAdapter != null) {
            deviceAdapter.setSelectedPosition(-1);
        }
        if (titleText != null) {
            titleText.setText(R.string.textview_bluetooth_device_list_search);
        }

        boolean discoveryActive = false;
        wifiEnabledByApp = false;

        if (!quickConnectActive) {
            btnQuickConnect.setText(getString(R.string.label_quick_connect));
            setSpinnerEnabled(true);
            setModeGroupEnabled(true);
            btnConnect.setEnabled(true);
            btnSet.setEnabled(true);
        } else {
            btnQuickConnect.setText(getString(R.string.button_stop));

            if (!wifiManager.isWifiEnabled()) {
                // When Wi-Fi was off, the scan cannot run yet; the flag makes the receiver post a
                // scan 2 s after Wi-Fi reports enabled, and the direct startScan below is skipped.
                wifiManager.setWifiEnabled(true);
                wifiEnabledByApp = true;
            }

            // The scan needs fine location permission and an enabled location service. Without
            // permission, a request is shown; with location off, the settings screen opens. In
            // both cases discoveryActive stays false.
            if (checkFinePermission()) {
                if(isLocationEnabled(this)){
                    if(!wifiEnabledByApp) {
                        wifiManager.startScan();
                    }
                    discoveryActive = true;
                }else {
                    showToast(getString(R.string.toast_enable_location), false);
                    startActivity(new Intent (Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }

            setSpinnerEnabled(!discoveryActive);
            setModeGroupEnabled(!discoveryActive);
            btnConnect.setEnabled(!discoveryActive);
            btnSet.setEnabled(!discoveryActive);

            // If the search could not start, the flag is flipped back to false and the label
            // reset, so the next press starts a fresh attempt.
            if (!discoveryActive) {
                btnQuickConnect.setText(getString(R.string.label_quick_connect));
                quickConnectActive = !quickConnectActive;
                pendingSsid = "";
            }
        }
    }



    /**
     * Permission is required only for internal GPS, or for Bluetooth on API 23 and later. A
     * refusal returns false after requesting with code 101, which onRequestPermissionsResult
     * passes over, so the calling action must be repeated after granting.
     */
    private boolean checkLocationPermission(){
        ConnectionType link = GpsConfig.getInstance().getConnectionType();
        if (link == ConnectionType.INTERNALGPS
                || (link == ConnectionType.BLUETOOTH && Build.VERSION.SDK_INT >= 23)) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                return false;
            }
        }
        return true;
    }

    private boolean checkFinePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            return false;
        }
        return true;
    }

    /**
     * Before Android M this always reports enabled; from M on, only the network location provider
     * is checked.
     */
    private boolean isLocationEnabled (Context context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void openWifiSettings() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

    }

    private void openLocationSettings() {
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
    }

    /**
     * Switches the adapter on if needed, waiting 1 s on the calling thread and giving up if it is
     * still off. It also returns when discovery is already running. deviceAdapter and titleText
     * must have been set by initBluetoothList, since both are used without null checks.
     */
    private void startBluetoothScan() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            return;
        }

        if (!btAdapter.isEnabled()) {
            // Ask to enable
            btAdapter.enable();

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (!btAdapter.isEnabled()) {
                return;
            }
        }

        if (btAdapter.isDiscovering()) {
            return;
        }

        devices.clear();
        deviceAdapter.setSelectedPosition(-1);
        titleText.setText(R.string.textview_bluetooth_device_list_search);

        // From API 23 discovery needs fine location. The request uses code 1, and
        // onRequestPermissionsResult starts discovery when it is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(AppHelper.getActiveGeoActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startBluetoothDiscovery();
            } else {
                ActivityCompat.requestPermissions(AppHelper.getActiveGeoActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            startBluetoothDiscovery();
        }
    }

    private void startBluetoothDiscovery() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            return;
        }
        // ACTION_FOUND adds named devices only, replacing an entry with the same address or
        // appending a new one; ACTION_DISCOVERY_FINISHED restores the idle controls through
        // stopBluetoothDiscovery.
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // When discovery finds a device
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // Get the BluetoothDevice object from the Intent
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    BluetoothDeviceEntry item = new BluetoothDeviceEntry();
                    item.name = device.getName();
                    if (item.name == null || item.name.equals("")) {
                        // A device without a name is dropped: the return leaves onReceive before
                        // anything is added.
                        item.name = "Unknown Device";
                        return;
                    }
                    item.address = device.getAddress();
                   boolean found = false;
                    // The address match is exact and case-sensitive; a repeat sighting replaces
                    // the entry in place, so the list order does not change.
                    for (int i = devices.size() - 1; i >= 0; i--) {
                    	if (item.address.compareTo(devices.get(i).address) == 0) {
                    		devices.set(i, item);
                    		found = true;
                    		break;
                    	}
                    }
                    if(!found){
                        devices.add(item);
                    }
                        deviceAdapter.notifyDataSetChanged();
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    stopBluetoothDiscovery();
                }
            }
        };

        // Filter for the discovery events
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // These three actions are registered but the handler ignores them.
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // Register the BroadcastReceiver
        registerReceiver(bluetoothReceiver, filter);
        btAdapter.startDiscovery();

        // While discovery runs, Set reads Stop and the type, mode and Connect controls are locked
        // until stopBluetoothDiscovery restores them.
        btnSet.setText(getString(R.string.button_stop));
        setVisibilityById(R.id.LinearLayout_search, View.VISIBLE);
        btnQuickConnect.setVisibility(View.GONE);
        setSpinnerEnabled(false);
        setModeGroupEnabled(false);
        btnConnect.setEnabled(false);
    }

    /**
     * Called when Bluetooth permission is refused, to leave the search state.
     */
    private void stopDiscoveryAndRefresh() {
        stopBluetoothDiscovery();
    }

    private void setSpinnerEnabled(boolean enabled) {
        GeoDropDownSpinner deviceTypeSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_device_connect_spinner_type);
        deviceTypeSpinner.setEnabled(enabled);
    }

    private void setModeGroupEnabled(boolean enabled) {
        GeoRadioGroup modeRadioGroup = (GeoRadioGroup) findViewById(R.id.activity_device_connect_geo_radiogroup_mode);
        modeRadioGroup.setEnabled(enabled);
    }

    /**
     * Cancels discovery, restores the Search label and quick connect button, and hides the search
     * row. While a connection is active it returns early, so the controls stay locked and the
     * discovery receiver stays registered until onDestroy.
     */
    private void stopBluetoothDiscovery() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            return;
        }

        if (btAdapter.isDiscovering()) {
            btAdapter.cancelDiscovery();
        }

        btnSet.setText(getString(R.string.button_search));

        if (AppHelper.isAuthLevelAtLeast(4)) {
            if (isQuickConnectSupported()) {
                btnQuickConnect.setVisibility(View.VISIBLE);
            }
        }
        setVisibilityById(R.id.LinearLayout_search, View.GONE);

        if (DeviceConnector.getInstance().isTimerRunning()) {
            return;
        }

        setModeGroupEnabled(true);
        setSpinnerEnabled(true);
        btnConnect.setEnabled(true);

        // The receiver is unregistered and cleared only on the idle path.
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {

        // Both receivers that are still registered are released here before the activity is
        // destroyed.
        if (networkReceiver != null) {
            synchronized (networkReceiver) {
                unregisterReceiver(networkReceiver);
            }
        }

        if (bluetoothReceiver != null) {
            synchronized (bluetoothReceiver) {
                unregisterReceiver(bluetoothReceiver);
            }
        }
        super.onDestroy();
    }

    /**
     * Builds the Bluetooth list. The saved device goes first and is preselected at index 0, then
     * for plain types the bonded devices follow, skipping the saved address. For example, saved R1
     * at address A with bonded A and B gives [R1/A, B], selected 0. Types with a special setting
     * list only the saved device, and the BLE scan fills the rest. Returns false without an
     * adapter, leaving the list unbound; the saved address must be non-null since isEmpty is
     * called on it.
     */
    public boolean initBluetoothList(LinearLayout view) {
        // Search for title
        titleText = (TextView) view.findViewById(R.id.text_title);
        titleText.setText(R.string.textview_bluetooth_device_list_search);

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            return false;
        }

        String name = GpsConfig.getInstance().getBluetoothName();
        String address = GpsConfig.getInstance().getBluetoothAddress();


        GeoDropDownSpinner deviceTypeSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_device_connect_spinner_type);
        DeviceType deviceType = DeviceType.fromCode(deviceTypeSpinner.getSelectedId());

        int selectedDeviceIndex = -1;
        devices.clear();

        // hasSpecialSetting also decides in toggleLeScan whether classic discovery or a BLE scan
        // is used, so both places split the types the same way.
        if (!deviceType.hasSpecialSetting()) { // No special setting
            if (!address.isEmpty()) {
                BluetoothDeviceEntry currentRtkDevice = new BluetoothDeviceEntry();
                currentRtkDevice.name = name;
                currentRtkDevice.address = address;

                devices.add(currentRtkDevice);
                selectedDeviceIndex = 0;
            }

            // Add remaining devices saved by Bluetooth
            Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices) {
                BluetoothDeviceEntry entry = new BluetoothDeviceEntry();
                entry.name = device.getName();
                // Bonded devices without a name are kept under a placeholder name, unlike
                // discovery results, which drop them.
                if (entry.name == null || entry.name.isEmpty()) {
                    entry.name = "Unknown Device";
                }
                entry.address = device.getAddress();

                if (address.compareTo(entry.address) == 0) {
                    continue;
                }
                devices.add(entry);
            }
            deviceAdapter = new DeviceListAdapter(this, devices, R.layout.doublelistitem_centeredvalues,
                    new String[]{"Device Name", "Device Address"},
                    new int[]{R.id.l_text, R.id.r_text});
        } else {
            if (!address.isEmpty()) {
                BluetoothDeviceEntry currentRtkDevice = new BluetoothDeviceEntry();
                currentRtkDevice.name = name;
                currentRtkDevice.address = address;
                devices.add(currentRtkDevice);
                selectedDeviceIndex = 0;
            }
            deviceAdapter = new DeviceListAdapter(this, devices, R.layout.doublelistitem_centeredvalues,
                    new String[]{"Device Name", "Device Address"},
                    new int[]{R.id.l_text, R.id.r_text});
        }

        // Just one should be selected
        deviceAdapter.setSelectedPosition(selectedDeviceIndex);

        ListView list = (ListView) view.findViewById(R.id.btdevicelist);
        list.setAdapter(deviceAdapter);
        list.setOnItemClickListener(this);

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
            return;
        }

        if (deviceAdapter.getSelectedPosition() == i) {
            deviceAdapter.setSelectedPosition(-1);
        } else {
            deviceAdapter.setSelectedPosition(i);
        }
    }

    /**
     * Accepts two SSID shapes. The first is 12 or more characters starting with S, G, D or A, with
     * at least 8 digits anywhere; for example, S82000123456 has 10 digits and passes. The second
     * is exactly 8 characters starting with P, with a digit at index 3 and a letter A to L at
     * index 7; for example, P123456B passes.
     */
    private boolean isValidDeviceId(String ssid) {
        if (ssid.length() >= 12) {
            // SNxxxxxxx
            // G....
            if ((ssid.indexOf('S') == 0)
                    || (ssid.indexOf('G') == 0)
                    || (ssid.indexOf('D') == 0)
                    || (ssid.indexOf('A') == 0)) {

                int digits = 0;
                for (int i = 0; i < ssid.length(); i++) {
                    if (ssid.charAt(i) >= '0' && ssid.charAt(i) <= '9') {
                        digits++;
                    }
                }
                if (digits >= 8) {
                    return true;
                }
            }
        } else if (ssid.length() == 8) {
            if ((ssid.indexOf('P') == 0) && (ssid.charAt(3) >= '0' && ssid.charAt(3) <= '9') && (ssid.charAt(7) >= 'A' && ssid.charAt(7) <= 'L')) {
                return true;
            }

        }
        return false;
    }

    /**
     * Saved configurations store the SSID in double quotes, so the bare SSID is wrapped before
     * comparing.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration configuredNetwork : configuredNetworks) {
            if (configuredNetwork.SSID.equals("\"" + ssid + "\"")) {
                return configuredNetwork;
            }
        }
        return null;
    }

    /**
     * Shows or hides the connecting dialog; the hide call comes from the connection result event.
     */
    private void showConnecting(boolean showing) {
        if (showing) {
            progressHelper.show(R.string.prompt_bluetooth_connecting);
        } else {
            progressHelper.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PoseEvents.TextFlagEvent event) {
        showConnecting(false);
        if (event.getFlag()) {
            finish();
        } else {
            if (DeviceConnector.getInstance().getLinkType() == ConnectionType.INTERNALGPS) {
                showToastWithGravity(R.string.toast_internal_gps_not_enabled, Gravity.CENTER, false);
            } else {
                showToastWithGravity(R.string.toast_connection_failed, Gravity.CENTER, false);
            }
        }
    }

    /**
     * For types without a special setting, the Set button starts or stops classic discovery. For
     * the rest, it starts a BLE scan on the first press and stops it on the next, with
     * leScanCallback as the running flag.
     */
    private void toggleLeScan() {
        quickConnectActive = false;

        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return;
        }
        if (!checkLocationPermission()) {
            showToast(getString(R.string.toast_gps_permission_check), false);
            return;
        }

        GeoDropDownSpinner deviceTypeSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_device_connect_spinner_type);
        DeviceType deviceType = DeviceType.fromCode(deviceTypeSpinner.getSelectedId());

        if (!deviceType.hasSpecialSetting()) { // Default Bluetooth
            if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
                stopBluetoothDiscovery();
            } else {
                startBluetoothScan();
            }
        } else {
            // The BLE scan API needs API 18; older devices get a toast and no scan.
            if (Build.VERSION.SDK_INT >= 18) {
                if (leScanCallback == null) {
                    devices.clear();
                    deviceAdapter.setSelectedPosition(-1);
                    leScanCallback = new BluetoothAdapter.LeScanCallback() {
                        @Override
                        public void onLeScan(final BluetoothDevice bluetoothDevice, final int lastRssi, byte[] scanRecord) {
                            // Scan callbacks are moved to the UI thread because devices and the
                            // adapter are also changed there. Duplicates are matched by address
                            // ignoring case, and only the first sighting is added.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean bExisted = false;
                                    for(BluetoothDeviceEntry i :devices){
                                        if(i.address.equalsIgnoreCase(bluetoothDevice.getAddress())){
                                            bExisted=true;
                                            break;
                                        }
                                    }

                                    if (!bExisted) {
                                        BluetoothDeviceEntry btDevice = new BluetoothDeviceEntry();
                                        btDevice.name = bluetoothDevice.getName();
                                        if (btDevice.name == null || btDevice.name.isEmpty()) {
                                            btDevice.name = "Unknown device";
                                        }
                                        btDevice.address = bluetoothDevice.getAddress();
                                        btDevice.device = bluetoothDevice;
                                        // The RSSI of the first sighting is kept in the entry's
                                        // type field.
                                        btDevice.type = lastRssi;
                                        devices.add(btDevice);
                                        deviceAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    };
                    BluetoothAdapter.getDefaultAdapter().startLeScan(leScanCallback);

                    setSpinnerEnabled(false);
                    setModeGroupEnabled(false);
                    btnConnect.setEnabled(false);

                    btnSet.setText(getString(R.string.button_stop));
                } else {
                    BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
                    leScanCallback = null;

                    setSpinnerEnabled(true);
                    setModeGroupEnabled(true);
                    btnConnect.setEnabled(true);

                    btnSet.setText(getString(R.string.button_search));
                }
            } else {
                showToast("BLE is not supported by this device", false);
            }
        }
    }

    /**
     * Applies the active or idle look: while active, Set, the type spinner, the mode group, the
     * device list and the serial spinners are disabled, Debug is enabled and Connect reads
     * Disconnect; the reverse applies when idle.
     */
    private void updateConnectionState(boolean isConnectionActive) {
        btnSet.setEnabled(!isConnectionActive);
        btnDebug.setEnabled(isConnectionActive);
        setModeGroupEnabled(!isConnectionActive);

        if (isConnectionActive) {
            btnConnect.setText(getString(R.string.button_disconnect));
        } else {
            btnConnect.setText(getString(R.string.button_connect));
        }

        // quick connect allowed with some devices only
        boolean quickConnectAvailable = ((GpsConfig.getInstance().getConnectionType() == ConnectionType.BLUETOOTH) && isQuickConnectSupported()) ||
                (GpsConfig.getInstance().getConnectionType() == ConnectionType.WIFI);

        // quick connect available for authorized users only
        if (quickConnectAvailable) {
            if (AppHelper.isAuthLevelAtLeast(4)) {
                if (!isConnectionActive && isQuickConnectSupported()) {
                    btnQuickConnect.setVisibility(View.VISIBLE);
                } else {
                    btnQuickConnect.setVisibility(View.GONE);
                }
            }
        } else {
            btnQuickConnect.setVisibility(View.GONE);
        }

        setSpinnerEnabled(!isConnectionActive);

        // Locks the Bluetooth device list, if one is shown, so the selection cannot change during
        // a connection.
        setEnabledById(R.id.btdevicelist, !isConnectionActive);

        if (titleText != null) {
            if (isConnectionActive) {
                titleText.setText(R.string.textview_connect_device_current_bluetooth);
            } else {
                titleText.setText(R.string.textview_bluetooth_device_list_search);
            }
        }

        // The serial spinners exist only when the current panel is the serial-port panel;
        // otherwise both lookups return null and are skipped.
        if (contentLayout != null) {
            GeoDropDownSpinner nameSpinner = (GeoDropDownSpinner) contentLayout.findViewById(R.id.layout_com_info_spinner_name);
            GeoEditDropdownSpinner baudEditSpinner = (GeoEditDropdownSpinner) contentLayout.findViewById(R.id.layout_com_info_spinner_baud);

            if (nameSpinner != null) {
                nameSpinner.setEnabled(!isConnectionActive);
            }
            if (baudEditSpinner != null) {
                baudEditSpinner.setEnabled(!isConnectionActive);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startBluetoothDiscovery();
                } else {
                    showToastByIdWithFlags(R.string.bluetooth_permission_failure, true, false);
                    stopDiscoveryAndRefresh();
                }
                break;
            }
        }
    }


    /**
     * Serves three roles: it schedules the deferred scan after the app switched Wi-Fi on,
     * refreshes the Wi-Fi list and finishes a pending join by starting the connection, and turns
     * quick connect scan results into a join or a Bluetooth connect.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra gives -1, which matches no case and leaves the flag unchanged.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLING:
                        wifiEnabledByApp = false;
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        // The flag is cleared right after posting, so one app-initiated enable
                        // yields only one deferred scan.
                        if (wifiEnabledByApp) {
                            wifiHandler.sendEmptyMessageDelayed(8898, 2000);
                            wifiEnabledByApp = false;
                        }
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        wifiEnabledByApp = false;
                        break;
                }
            }

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    // Network changes matter only while the link is Wi-Fi, because the list view
                    // used by updateWifiDeviceList exists only on that panel.
                    if (ConnectionType.WIFI == DeviceConnector.getInstance().getLinkType()) {
                        NetworkInfo.State state = networkInfo.getState();
                        if (state == NetworkInfo.State.CONNECTED) {
                            updateWifiDeviceList();

                            String ssid = wifiManager.getConnectionInfo().getSSID();
                            // getSSID returns the name in quotes, hence contains instead of
                            // equals; for example, pending S82000123456 matches "S82000123456".
                            // The 887 message then runs connectSelectedDevice 100 ms later with
                            // the Wi-Fi link.
                            if (connectingWifi && !pendingSsid.isEmpty() && ssid.contains(pendingSsid)) {
                                connectingWifi = false;
                                pendingSsid = "";
                                wifiHandler.sendEmptyMessageDelayed(887, 100);
                            }
                        } else if (state == NetworkInfo.State.DISCONNECTED) {
                            updateWifiDeviceList();
                            connectingWifi = false;
                        } else if(state == NetworkInfo.State.CONNECTING) {
                            connectingWifi = true;
                        }
                    }
                }
            }

            final String intentAction = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intentAction)) {
                // Results are used only while idle, with the quick connect button visible and the
                // search active; scans started by other apps are otherwise ignored.
                if (!DeviceConnector.getInstance().isTimerRunning() && (btnQuickConnect.getVisibility() == View.VISIBLE) && quickConnectActive) {
                    List<ScanResult> list_net = wifiManager.getScanResults();
                    Collections.sort(list_net, new ScanResultLevelComparator());
                    // At most the first 19 results of the sorted list are examined.
                    for (int i = 0; i < list_net.size() && i < 19; i++) {
                        String scanResult_string = "";
                        ScanResult scanResult = list_net.get(i);
                        scanResult_string += Integer.toString(scanResult.level) + "   @" + scanResult.BSSID + "----" + scanResult.SSID + "\n";

                        // Only strong signals of -50 dBm or better count; for example, -45 is kept
                        // and -60 skipped.
                        if (scanResult.level >= -50) {
                            BluetoothDeviceEntry item = new BluetoothDeviceEntry();
                            item.name = scanResult.SSID;
                            if (item.name == null || item.name.equals("")) {
                                // Results without an SSID are skipped by the continue.
                                item.name = "Unknown Device";
                                continue;
                            }
                            // The BSSID is upper-cased before matching. A known address replaces
                            // its entry, and a new one is added only when the SSID passes
                            // isValidDeviceId.
                            item.address = scanResult.BSSID.toUpperCase();
                            boolean found = false;
                            for (int j = devices.size() - 1; j >= 0; j--) {
                                if (item.address.compareTo(devices.get(j).address) == 0) {
                                    devices.set(j, item);
                                    found = true;
                                    break;
                                }
                            }
                            if (!found && isValidDeviceId(item.name)) {
                                devices.add(item);
                            }
                        }
                    }

                    // The first entry is used. On Wi-Fi, an open network (no key management) is
                    // built for its SSID, quoted as the configuration API expects.
                    if (devices.size() > 0) {
                        if (DeviceConnector.getInstance().getLinkType() == ConnectionType.WIFI) { // WiFi
                            WifiConfiguration wc = new WifiConfiguration();
                            String ssid = devices.get(0).name;
                            wc.SSID = "\"" + ssid + "\"";
                            wc.hiddenSSID = true;
                            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

                            WifiConfiguration savedConf = findConfiguredNetwork(ssid);
                            if (null != savedConf) {
                                // If the device's network is already saved and currently joined,
                                // the device connects at once. The return skips
                                // toggleQuickConnect, so the Connect button and quick connect
                                // label are restored here and the rest in connectSelectedDevice.
                                if (wifiManager.getConnectionInfo().getSSID().equals(savedConf.SSID)) {
                                    connectSelectedDevice();
                                    btnConnect.setEnabled(true);
                                    btnQuickConnect.setText(getString(R.string.label_quick_connect));
                                    return;
                                }
                            }

                            // addNetwork returns a network id, and enableNetwork with true also
                            // disables the other networks. On success the SSID becomes pending,
                            // and the receiver finishes the connect when CONNECTED arrives; on
                            // failure nothing is pending.
                            int wcgID = wifiManager.addNetwork(wc);
                            if (wifiManager.enableNetwork(wcgID, true)) {
                                pendingSsid = ssid;
                            } else {
                                pendingSsid = "";
                            }
                        } else {    // Bluetooth
                            // On a non-Wi-Fi link the first matched entry is selected and
                            // connected directly, giving a name|BSSID parameter.
                            deviceAdapter.setSelectedPosition(0);
                            connectSelectedDevice();
                        }
                        // After a match the flag is false, so toggleQuickConnect below restores
                        // the idle controls. With no match it stays true, so toggleQuickConnect
                        // starts another scan, and the search repeats until a match or until the
                        // user stops it.
                        quickConnectActive = false;
                    } else {
                        quickConnectActive = true;
                    }

                    toggleQuickConnect();
                    if (deviceAdapter != null) {
                        deviceAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }



    /**
     * Loads the stored demo position into the fields: latitude and longitude through
     * AngleConverter, height with three decimals (225.0 gives 225.000), plus the static flag. It
     * returns quietly when the demo fields are absent, as on non-demo panels.
     */
    private void fillCoordinatesFromDevice() {
        try {
            final EditText_new et_latitude = (EditText_new) findViewById(R.id.et_Latitude);
            final EditText_new et_longitude = (EditText_new) findViewById(R.id.et_Longitude);
            final EditText_new et_altitude = (EditText_new) findViewById(R.id.et_Altitude);
            final CheckBox cb_static = (CheckBox) findViewById(R.id.cbStatic);
            if (et_latitude == null || et_longitude == null || cb_static == null)
                return;

            DemoDevice.loadPosition();

            Coord3 position = new Coord3();
            boolean[] bStatic = new boolean[1];
            // The one-element array lets the call return the static flag alongside the position.
            DemoDevice.getPositionWithMode(position, bStatic);

            String latStr = AngleConverter.format(position.x, 0, 4);
            String lngStr = AngleConverter.format(position.y, 0, 4);
            String heightStr = Formats.format("%.3f", position.z);

            et_latitude.setText(latStr);
            et_longitude.setText(lngStr);
            et_altitude.setText(heightStr);
            cb_static.setChecked(bStatic[0]);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }


    /**
     * Reads and parses the typed values, then stores them. A height that does not parse falls back
     * to 0, for example an empty field; any other failure is only logged.
     */
    private void applyCoordinates() {
        try {
            final EditText_new et_latitude = (EditText_new) findViewById(R.id.et_Latitude);
            final EditText_new et_longitude = (EditText_new) findViewById(R.id.et_Longitude);
            final EditText_new et_altitude = (EditText_new) findViewById(R.id.et_Altitude);
            final CheckBox cb_static = (CheckBox) findViewById(R.id.cbStatic);
            if (et_latitude == null || et_longitude == null || cb_static == null)
                return;
            String latStr = et_latitude.getText().toString().trim();
            String lngStr = et_longitude.getText().toString().trim();
            String heightStr = et_altitude.getText().toString().trim();
            boolean bStatic = cb_static.isChecked();

            double latitudeValue = AngleConverter.parse(latStr, 0);
            double longitudeValue = AngleConverter.parse(lngStr, 0);
            double heightValue = 0;
            try {
                heightValue = Double.valueOf(heightStr);
            } catch (Exception err) {
            }

            pushCoordinates(latitudeValue, longitudeValue, heightValue, bStatic);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Stores the position and static flag, then the zoom of whichever map exists; with no map, the
     * zoom already held by DemoDevice is saved unchanged.
     */
    private void pushCoordinates(final double latitudeValue, final double longitudeValue, final double heightValue, final boolean bStatic) {
        DemoDevice.setPositionWithMode(new Coord3(latitudeValue, longitudeValue, heightValue), bStatic);
        DemoDevice.savePosition();

        if (googleMap != null) {
            CameraPosition position = googleMap.getCameraPosition();
            float zoom = position.zoom;
            DemoDevice.setMapZoom(zoom);
        }

        if (osmMapView != null) {
            double zoom = osmMapView.getZoomLevelDouble();
            DemoDevice.setMapZoom((float) zoom);
        }

        DemoDevice.saveMapZoom();
    }

    /**
     * The static flag comes from the checkbox, or false when the demo panel is not shown.
     */
    private void pushCoordinatesWithStaticFlag(final double latitudeValue, final double longitudeValue, final double heightValue) {
        final CheckBox cb_static = (CheckBox) findViewById(R.id.cbStatic);
        boolean bStatic = false;
        if (cb_static != null) {
            bStatic = cb_static.isChecked();
        }
        pushCoordinates(latitudeValue, longitudeValue, heightValue, bStatic);
    }


    /**
     * Shown only while the connector reports SUCCESS; seconds are shown as minutes with one
     * decimal, for example 95 s gives 1.6.
     */
    private void refreshConnectionDuration() {
        try {
            if (DeviceConnector.getInstance().getConnectState() == DeviceListener.ResultCode.SUCCESS) {
                double tSeconds = DeviceConnector.getInstance().getConnectedSeconds();
                String tMinutesStr = Formats.format("%.1f", tSeconds / 60.0);
                setVisibilityById(R.id.llconnectionduration, View.VISIBLE);
                setTextViewText(R.id.tvconnectionduration, Formats.format(getString(R.string.connectiontime), tMinutesStr));
            } else {
                setVisibilityById(R.id.llconnectionduration, View.GONE);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Reloads the saved position and zoom and centers whichever map exists, facing north; the map
     * listeners write the new center back into the position.
     */
    private void moveMapToCoordinates() {
        try {
            if (googleMap != null) {
                DemoDevice.loadPosition();
                Coord3 position = new Coord3();
                boolean[] bStatic = new boolean[1];
                DemoDevice.getPositionWithMode(position, bStatic);
                float zoom = DemoDevice.getMapZoom();
                LatLng gPos = new LatLng(position.x, position.y);
                CameraPosition.Builder builder = new CameraPosition.Builder();
                builder.target(gPos);
                builder.zoom(zoom);
                builder.bearing(0);
                CameraUpdate cameraTarget = CameraUpdateFactory.newCameraPosition(builder.build());
                googleMap.moveCamera(cameraTarget);
            }

            if (osmMapView != null) {
                DemoDevice.loadPosition();
                Coord3 position = new Coord3();
                boolean[] bStatic = new boolean[1];
                DemoDevice.getPositionWithMode(position, bStatic);
                float zoom = DemoDevice.getMapZoom();

                final GeoPoint osmPosition = new GeoPoint(position.x, position.y);
                osmMapView.getController().setZoom(zoom);
                osmMapView.setMapOrientation(0);
                osmMapView.getController().setCenter(osmPosition);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        try {
            this.googleMap = googleMap;
            if (this.googleMap != null) {
                googleMap.getUiSettings().setMapToolbarEnabled(true);
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                moveMapToCoordinates();

                googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                    @Override
                    public void onCameraMove() {
                        try {
                            CameraPosition gCamera = googleMap.getCameraPosition();
                            Coord3 coord = new Coord3();
                            DemoDevice.getPosition(coord);
                            coord.x = gCamera.target.latitude;
                            coord.y = gCamera.target.longitude;
                            DemoDevice.setPosition(coord);
                            DemoDevice.setMapZoom(gCamera.zoom);
                            fillCoordinatesFromDevice();
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                final double tapBValue = data.getDoubleExtra("point_B", 45.0);
                final double tapLValue = data.getDoubleExtra("point_L", 9.00);
                final double tapHValue = data.getDoubleExtra("point_H", 225);
                pushCoordinatesWithStaticFlag(tapBValue, tapLValue, tapHValue);
                fillCoordinatesFromDevice();
            }
        }
    }

    /**
     * Sets up osmdroid with Mapnik tiles, scaled to screen density and with multi-touch off, and
     * centers it on the saved position. Each scroll then writes the map center and zoom into the
     * demo position and refreshes the fields; onZoom stores nothing, so a zoom change is recorded
     * on the next scroll or on Apply.
     */
    public void initOsmMap(final MapView mapView) {
        try {
            osmMapView = mapView;
            if (osmMapView != null) {
                osmMapView.setTileSource(TileSourceFactory.MAPNIK);
                osmMapView.setTilesScaledToDpi(true);
                osmMapView.setMultiTouchControls(false);
                moveMapToCoordinates();

                mapView.addMapListener(new MapListener() {
                    @Override
                    public boolean onScroll(ScrollEvent event) {
                        try {
                            Coord3 coord = new Coord3();
                            DemoDevice.getPosition(coord);
                            IGeoPoint osmPoint = mapView.getMapCenter();
                            coord.x = osmPoint.getLatitude();
                            coord.y = osmPoint.getLongitude();
                            DemoDevice.setPosition(coord);
                            DemoDevice.setMapZoom((float) mapView.getZoomLevelDouble());
                            fillCoordinatesFromDevice();
                            return true;
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public boolean onZoom(ZoomEvent event) {
                        return true;
                    }
                });
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

}
