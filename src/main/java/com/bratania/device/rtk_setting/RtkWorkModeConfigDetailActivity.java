/*
 * Shows either one receiver setting file or the receiver's current settings as a read-only list of
 * title and value rows. populateDetails chooses the source, then calls the add*Info helpers in a
 * fixed order: role, the role-specific blocks, data link, satellite systems, and the optional
 * L-band and ARTK rows. Each helper only appends rows to detailItems through addItem, so the order
 * of the calls is the order on screen. The list is bound to a SimpleAdapter once, after every row
 * is added. Both buttons simply close the screen.
 */
package com.bratania.device.rtk_setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.config.NtripConfig;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.config.AccuracyLevel;
import com.bratania.device.config.BaseSettings;
import com.bratania.device.config.ConnectionArgs;
import com.bratania.device.config.DataFormat;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.NetworkMode;
import com.bratania.device.config.NtripType;
import com.bratania.device.config.ReceiverConfig;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.config.ReceiverSettings;
import com.bratania.device.config.SurveySettings;
import com.bratania.device.net.CorsConnectMode;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.format.Formats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RtkWorkModeConfigDetailActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * Full path of the file to show. When it is null or empty, populateDetails shows the
	 * receiver's live settings instead of a file.
	 */
	private String filePath = "";
	/**
	 * One map per row, with keys "title" and "content" that match the adapter's from-keys. Rows
	 * stay in insertion order.
	 */
	private ArrayList<Map<String, String>> detailItems = new ArrayList<Map<String, String>>();//详细信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.workmode_set_detail);
		// getStringExtra returns null when the intent carries no "filepath" extra, which sends
		// populateDetails to the live-settings branch.
		filePath = this.getIntent().getStringExtra("filepath");
		initViews();
		populateDetails();
	}
	
	private void populateDetails() {
		ReceiverSettings settings;
		NtripConfig net = null;
		// With no file, the role settings come from the ReceiverProtocol singleton and the network
		// settings from the NtripConfig singleton, so the screen reflects what the app currently
		// holds.
		if (filePath == null || filePath.isEmpty()) {
			settings = ReceiverProtocol.getInstance().settings;
			net = NtripConfig.getInstance();
		} else {
			// Both the settings and the Bluetooth NtripConfig are read from the same loaded file,
			// so the ExtendSource rows belong to that file.
			GpsConfigManager configManager = new GpsConfigManager();
	        configManager.loadConfigFile(filePath);
	        settings = configManager.getSettings();
	        net = configManager.getBluetoothSettings();
		}
		
        // Unlike the apply screen, any role that is neither Static nor Base is shown as rover
        // here. Base takes its base block from baseSettings, and Static lists its collection block from
        // staticSettings.
        if (settings.workingMode == ReceiverRole.Static) {
        	// Static lists only the collection block and has no differential rows.
        	addItem(getString(R.string.title_rtk_work_mode), getString(R.string.string_work_mode_static));
            addCollectionInfo(settings.staticSettings);
        } else if(settings.workingMode == ReceiverRole.Base){
        	addItem(getString(R.string.title_rtk_work_mode), getString(R.string.string_work_mode_base));
            // Base lists its own block first, then the differential rows read from roverSettings.
            addBaseInfo(settings.baseSettings);
            addDiffInfo(settings.roverSettings);
        } else {
        	addItem(getString(R.string.title_rtk_work_mode), getString(R.string.string_work_mode_rover));
            addDiffInfo(settings.roverSettings);
        }
        // These two blocks are added for every role. net is read only when the data link type is
        // ExtendSource.
        addDatalinkInfo(settings.dataLink, net);
        addSatelliteInfo(settings.options);
        // The L-band and ARTK rows exist only when the receiver reports supportsLband(). L-band reads
        // dataLink.useLband. ARTK reads dataLink.useFixedLife and is shown for rovers only.
        if (ReceiverProtocol.getInstance().supportsLband()) {
        	if (settings.dataLink.useLband) {
        		addItem(getString(R.string.check_satellite_system_enable_Lband), getString(R.string.button_yes));
        	} else {
        		addItem(getString(R.string.check_satellite_system_enable_Lband), getString(R.string.button_no));
        	}
        	if (settings.workingMode == ReceiverRole.Rover) {
        		if (settings.dataLink.useFixedLife) {
        			addItem(getString(R.string.string_prompt_start_artk), getString(R.string.button_yes));
        		} else {
        			addItem(getString(R.string.string_prompt_start_artk), getString(R.string.button_no));
        		}
        	}
        }
        // The adapter is built after all rows exist. "title" fills coor_parm_name and "content"
        // fills coor_parm_type.
        SimpleAdapter adapter = new SimpleAdapter(this, detailItems,
                R.layout.workmode_set_detail_twolist_include, new String[] { "title", "content" }, new int[] {
                R.id.coor_parm_name, R.id.coor_parm_type });
        ListView listView = (ListView) findViewById(R.id.listView_GPS_config_detail);
        listView.setAdapter(adapter);
	}

	private void initViews() {
		Button button = (Button) findViewById(R.id.button_ok);
	    if (button != null) button.setOnClickListener(this);
	    
	    button = (Button) findViewById(R.id.button_exit);
	    if (button != null) button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both the OK and exit buttons just close the screen, and nothing is written back.
		finish();
	}
	
	/**
	 * Every row on screen comes through here, in the order of the calls.
	 */
	public void addItem(String title, String content) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("content", content);
		detailItems.add(map);
	}
	
	/**
	 * Branches on datalink.type, and a type matching none of them adds no data link row. ntripConfig is
	 * read only for ExtendSource and must be non-null then.
	 */
	public void addDatalinkInfo(DeviceConfig datalink, NtripConfig ntripConfig) {
		// With no data link, this single row is all that is added.
		if (datalink.type == NetworkKind.None) {
			addItem(getString(R.string.title_datalink), getString(R.string.value_none));
		} else if (datalink.type == NetworkKind.Network) {
        	addItem(getString(R.string.title_datalink), getString(R.string.string_network));
        	// Under Network each connection type adds its own rows. GSM shows only the base
        	// number, while the IP-based types add APN name and user but no password. A type that
        	// matches none of these adds no connection rows but still gets the GGA row below.
        	if (datalink.connection.type == NtripType.GSM) {
        		addItem(getString(R.string.string_connect_mode), "GSM");
        		addItem(getString(R.string.string_gsm_base_number_show), datalink.connection.gsmBaseNumber);
        	} else if (datalink.connection.type == NtripType.PPP) {
        		addItem(getString(R.string.string_connect_mode), "PPP");
        		addItem(getString(R.string.string_apn_name_show), datalink.connection.apn.apnName);
        		addItem(getString(R.string.String_apn_user_show), datalink.connection.apn.username);
        		// Host and port are joined as host:port; for example, host h with port 2101 gives
        		// "h:2101".
        		String address = Formats.format(Locale.CHINESE, "%s:%d", datalink.connection.network.address.host, 
        				datalink.connection.network.address.port);
        		addItem(getString(R.string.string_ppp_address_show), address);
        	} else if (datalink.connection.type == NtripType.TCPServer) {
        		addItem(getString(R.string.string_connect_mode), "TCP Server");
        		addItem(getString(R.string.string_apn_name_show), datalink.connection.apn.apnName);
        		addItem(getString(R.string.String_apn_user_show), datalink.connection.apn.username);
        		// TCP Server lists only the port, with no host.
        		String address = Formats.format(Locale.CHINESE, "%d", datalink.connection.network.address.port);
        		addItem(getString(R.string.textview_server_port), address);
        	} else if (datalink.connection.type == NtripType.Ntrip) {
        		addItem(getString(R.string.string_connect_mode), "CORS");
        		addItem(getString(R.string.string_apn_name_show), datalink.connection.apn.apnName);
        		addItem(getString(R.string.String_apn_user_show), datalink.connection.apn.username);
        		String address = Formats.format(Locale.CHINESE, "%s:%d", datalink.connection.network.address.host, 
        				datalink.connection.network.address.port);
        		addItem(getString(R.string.string_cors_server_show), address);
        		addItem(getString(R.string.string_cors_mountpoint_show), datalink.connection.network.mountPoint);
        		addItem(getString(R.string.string_cors_user_show), datalink.connection.network.account.user);
        	} else if (datalink.connection.type == NtripType.Custom) {
        		addItem(getString(R.string.string_connect_mode), "Custom");
        		addItem(getString(R.string.string_apn_name_show), datalink.connection.apn.apnName);
        		addItem(getString(R.string.String_apn_user_show), datalink.connection.apn.username);
        		String address = Formats.format(Locale.CHINESE, "%s:%d", datalink.connection.network.address.host, 
        				datalink.connection.network.address.port);
        		addItem(getString(R.string.string_custom_address_show), address);
        		addItem(getString(R.string.string_custom_base_id_show), datalink.connection.network.mountPoint);
        		addItem(getString(R.string.string_custom_user_show), datalink.connection.network.account.user);
        	}
        	String info = "";
        	// Zero means GGA is not uploaded. Any other value is shown in seconds, so 5 gives
        	// "5s".
        	if (datalink.connection.ggaUploadInterval == 0) {
        		info = getString(R.string.string_not_upload);
        	} else {
        		info = Formats.format(Locale.CHINESE, "%ds", datalink.connection.ggaUploadInterval);
        	}
        	addItem(getString(R.string.string_gga_up_interval_show), info);
		} else if (datalink.type == NetworkKind.UHF) {
			addItem(getString(R.string.title_datalink), "UHF");
			// The radio name is listed under the fixed title "UHF_ID" rather than a string
			// resource.
			addItem("UHF_ID", datalink.radio.name);
			String info = Formats.format(Locale.CHINESE, "%d", datalink.radio.channel);
			addItem(getString(R.string.string_uhf_channel_number_show), info);
			// Only AccuracyLevel.High reads as high; every other level is shown as low.
			if (datalink.radio.power == AccuracyLevel.High) {
				info = getString(R.string.string_high);
			} else {
				info = getString(R.string.string_low);
			}
			addItem(getString(R.string.string_power_mode), info);
		} else if (datalink.type == NetworkKind.ExtendSerialPort) {
			addItem(getString(R.string.title_datalink), getString(R.string.string_extend_serialport));
			// The external serial port lists only its baud rate, so 115200 gives "115200".
			String info = Formats.format(Locale.CHINESE, "%d", datalink.baud.baudRate);
			addItem(getString(R.string.string_extend_serialport_baud), info);
		} else if (datalink.type == NetworkKind.ExtendSource) {
			// This branch reads everything from ntripConfig rather than from datalink, so the
			// caller must pass the NtripConfig that belongs to these settings.
			addItem(getString(R.string.title_datalink), getString(R.string.title_bluetooth_datalink));
			// The connect-mode row appears only for TCP or NTRIP. Any other mode skips it, yet the
			// server address and mount point are still listed.
			if (ntripConfig.getConnectMode() == CorsConnectMode.CORS_CONNECT_MODE_TCP) {
        		addItem(getString(R.string.string_connect_mode), "TCP Client");
        	} else if (ntripConfig.getConnectMode() == CorsConnectMode.CORS_CONNECT_MODE_NTRIP) {
        		addItem(getString(R.string.string_connect_mode), "NTRIP");
        	}
        	String address = Formats.format(Locale.CHINESE, "%s:%d", ntripConfig.getIp(), ntripConfig.getPort());
    		addItem(getString(R.string.string_cors_server_show), address);
    		addItem(getString(R.string.string_cors_mountpoint_show), ntripConfig.getMountPoint());
    		// The user name and password rows appear only in NTRIP mode.
    		if (ntripConfig.getConnectMode() == CorsConnectMode.CORS_CONNECT_MODE_NTRIP) {
				addItem(getString(R.string.string_cors_user_show), ntripConfig.getUserName());
				addItem(getString(R.string.string_cors_password_show), ntripConfig.getPassword());
			}
		} else if (datalink.type == NetworkKind.DUAL) {
			// Dual lists the network block and then the serial block. The rows with empty content
			// serve as section headers.
			addItem(getString(R.string.title_datalink), getString(R.string.string_dual));
			addItem("Network", "");
        	if (datalink.connection.type == NtripType.GSM) {
        		addItem(getString(R.string.string_connect_mode), "GSM");
        		addItem(getString(R.string.string_gsm_base_number_show), datalink.connection.gsmBaseNumber);
        	} else if (datalink.connection.type == NtripType.PPP) {
        		addItem(getString(R.string.string_connect_mode), "PPP");
        		addItem(getString(R.string.string_apn_name_show), datalink.connection.apn.apnName);
        		addItem(getString(R.string.String_apn_user_show), datalink.connection.apn.username);
        		// Unlike the Network branch, the dual PPP, Ntrip and Custom cases also list the
        		// APN password.
        		addItem(getString(R.string.string_apn_password_show), datalink.connection.apn.password);
        		String address = Formats.format(Locale.CHINESE, "%s:%d", datalink.connection.network.address.host, 
        				datalink.connection.network.address.port);
        		addItem(getString(R.string.string_ppp_address_show), address);
        	} else if (datalink.connection.type == NtripType.TCPServer) {
        		addItem(getString(R.string.string_connect_mode), "TCP Server");
        		addItem(getString(R.string.string_apn_name_show), datalink.connection.apn.apnName);
        		addItem(getString(R.string.String_apn_user_show), datalink.connection.apn.username);
        		String address = Formats.format(Locale.CHINESE, "%d", datalink.connection.network.address.port);
        		addItem(getString(R.string.textview_server_port), address);
        	} else if (datalink.connection.type == NtripType.Ntrip) {
        		addItem(getString(R.string.string_connect_mode), "CORS");
        		addItem(getString(R.string.string_apn_name_show), datalink.connection.apn.apnName);
        		addItem(getString(R.string.String_apn_user_show), datalink.connection.apn.username);
        		addItem(getString(R.string.string_apn_password_show), datalink.connection.apn.password);
        		String address = Formats.format(Locale.CHINESE, "%s:%d", datalink.connection.network.address.host, 
        				datalink.connection.network.address.port);
        		// Dual Ntrip uses the ntrip_* titles and adds the account password, where the
        		// Network branch uses cors_* titles and shows no password.
        		addItem(getString(R.string.string_ntrip_address_show), address);
        		addItem(getString(R.string.string_ntrip_mountpoint_show), datalink.connection.network.mountPoint);
        		addItem(getString(R.string.string_ntrip_user_show), datalink.connection.network.account.user);
        		addItem(getString(R.string.string_ntrip_password_show), datalink.connection.network.account.password);
        	} else if (datalink.connection.type == NtripType.Custom) {
        		// Dual Custom reuses the ntrip_* titles instead of the custom_* titles used under
        		// Network, and it lists both passwords.
        		addItem(getString(R.string.string_connect_mode), "Custom");
        		addItem(getString(R.string.string_apn_name_show), datalink.connection.apn.apnName);
        		addItem(getString(R.string.String_apn_user_show), datalink.connection.apn.username);
        		addItem(getString(R.string.string_apn_password_show), datalink.connection.apn.password);
        		String address = Formats.format(Locale.CHINESE, "%s:%d", datalink.connection.network.address.host, 
        				datalink.connection.network.address.port);
        		addItem(getString(R.string.string_ntrip_address_show), address);
        		addItem(getString(R.string.string_ntrip_mountpoint_show), datalink.connection.network.mountPoint);
        		addItem(getString(R.string.string_ntrip_user_show), datalink.connection.network.account.user);
        		addItem(getString(R.string.string_ntrip_password_show), datalink.connection.network.account.password);
        	}

        	// The GGA rule here matches the Network branch: 0 shows as not uploaded, and 10 shows
        	// as "10s".
        	String info = "";
        	if (datalink.connection.ggaUploadInterval == 0) {
        		info = getString(R.string.string_not_upload);
        	} else {
        		info = Formats.format(Locale.CHINESE, "%ds", datalink.connection.ggaUploadInterval);
        	}
        	addItem(getString(R.string.string_gga_up_interval_show), info);
			
			addItem(getString(R.string.string_extend_serialport), "");
			// The serial section of dual shows only the baud rate from datalink.baud.
			info = Formats.format(Locale.CHINESE, "%d", datalink.baud.baudRate);
			addItem(getString(R.string.string_extend_serialport_baud), info);
		}
	}
	
	/**
	 * Apart from the length unit taken from SystemConfig, these rows come only from the
	 * SurveySettings passed in. PDOP is printed to two decimals, so 2.5 gives "2.50".
	 */
	public void addCollectionInfo(SurveySettings collection) {
		//用户标识码
        addItem(getString(R.string.project_file_export_define_name), collection.pointName);
		//PDOP限制
	    String info = Formats.format(Locale.CHINESE, "%.2f", collection.pdopThreshold);
	    addItem(getString(R.string.string_pdop_limit), info);
	    //卫星截止高度角
	    info = Formats.format(Locale.CHINESE, "%d", collection.cutAngle);
	    addItem(getString(R.string.string_cut_angle), info);
	    //采样间隔
	    if (collection.sampleInterval > 1000) {
	    	info = Formats.format(Locale.CHINESE, "%ds", collection.sampleInterval / 1000);
	    } else if(collection.sampleInterval >= 50) {
	    	info = Formats.format(Locale.CHINESE, "%dHz", 1000 / collection.sampleInterval);
	    } else if (collection.sampleInterval == 0) {
	    	info = "NO";
	    }
	    addItem(getString(R.string.string_collection_interval), info);
        //自动采集
        if (collection.autoRecord) {
        	addItem(getString(R.string.string_auto_record), getString(R.string.button_yes));
        } else {
        	addItem(getString(R.string.string_auto_record), getString(R.string.button_no));
        }
        //默认天线高
        if (SystemConfig.getInstance().getLengthUnit() == 0) {
    		info = Formats.format(Locale.CHINESE, "%.2f", collection.heightSettings.getHeight()) + "m";
    	} else {
    		double d = NumberUtils.toDisplayUnit(collection.heightSettings.getHeight());
    		info = Formats.format(Locale.CHINESE, "%.2f", d) + "ft";
    	}
    	info = Formats.format(Locale.CHINESE, "%.2fm", collection.heightSettings.getHeight());
    	addItem(getString(R.string.title_antenna_height), info);
	}
	
	public void addBaseInfo(BaseSettings base) {
		//起始模式
	    if (base.mode == NetworkMode.Single) {
	    	addItem(getString(R.string.title_base_start_mode), getString(R.string.string_single_auto_show));
	    } else {
	    	addItem(getString(R.string.title_base_start_mode), getString(R.string.string_repeat_auto_show)); 
	    	// AngleConverter.format renders the stored latitude and longitude. The height goes
	    	// through NumberUtils.toDisplayUnit and is printed to two decimals with no unit
	    	// suffix.
	    	String info = AngleConverter.format(base.location.getDLatitude(), 0, 6);
		    addItem(getString(R.string.string_base_b), info);
	        info = AngleConverter.format(base.location.getDLongitude(), 0, 6);
		    addItem(getString(R.string.string_base_l), info);
		    double d = NumberUtils.toDisplayUnit(base.location.getDAltitude());
			info = Formats.format(Locale.CHINESE, "%.2f", d);
		    addItem(getString(R.string.string_base_h), info);
	    }
	    //ID号码
	    addItem(getString(R.string.string_base_id_show), base.siteId);
	    //PDOP限制
	    String info = Formats.format(Locale.CHINESE, "%.2f", base.pdopThreshold);
	    addItem(getString(R.string.string_pdop_limit), info);
	    //延迟启动时间
	    info = Formats.format(Locale.CHINESE, "%ds", base.delayStart);
	    addItem(getString(R.string.string_base_delayed), info);
        //自动启动
        if (base.autoStart) {
        	addItem(getString(R.string.string_auto_start), getString(R.string.button_yes));
        } else {
        	addItem(getString(R.string.string_auto_start), getString(R.string.button_no));
        }
	}
	
	/**
	 * These are the differential rows for both Base and Rover. populateDetails passes
	 * roverSettings in both cases, so Base shows the rover block's values.
	 */
	public void addDiffInfo(ReceiverConfig diff) {
		String dataflag = "";
		if (diff.protocol == DataFormat.RTCM3) {
			dataflag = "RTCM3";
		} else if (diff.protocol == DataFormat.CMR) {
			dataflag = "CMR";
		} else if (diff.protocol == DataFormat.RTCM_RTK) {
			dataflag = "RTCM(RTK)";
		} else if (diff.protocol == DataFormat.RTCM_RTD) {
			dataflag = "RTCM(RTD)";
		} else if (diff.protocol == DataFormat.RTCA) {
			dataflag = "RTCA";
		} else if (diff.protocol == DataFormat.NOVATELX) {
			dataflag = "NOVATELX";
		} else if (diff.protocol == DataFormat.RTCM32) {
			dataflag = "RTCM32";
		} else if (diff.protocol == DataFormat.SBAS) {
			dataflag = "SBAS";
		} else if (diff.protocol == DataFormat.NONE) {
			dataflag = "NONE";
		} else if (diff.protocol == DataFormat.ROX) {
			dataflag = "ROX";
		} else if (diff.protocol == DataFormat.CMRPlus) {
			dataflag = "CMR+";
		} else if (diff.protocol == DataFormat.sCMRx) {
			dataflag = "sCMRx";
		}
		// A protocol that matches none of the branches leaves the value as an empty string, but
		// the row is still added.
		addItem(getString(R.string.string_diff_type), dataflag);
		//卫星截止高度角
	    String info = Formats.format(Locale.CHINESE, "%d", diff.elevationMask);
	    addItem(getString(R.string.string_cut_angle), info);
	    //记录原始数据
        if (diff.recordRaw) {
        	addItem(getString(R.string.check_record_original_data), getString(R.string.button_yes));
        } else {
        	addItem(getString(R.string.check_record_original_data), getString(R.string.button_no));
        }
	}
	
    /**
     * The Galileo row appears only when the receiver reports supportsGalileo(). The other four
     * systems are always listed.
     */
    public void addSatelliteInfo(ConnectionArgs satellite) {
    	// GPS, GLONASS, BeiDou and SBAS each get a yes/no row from their boolean flag, in that
    	// order.
    	if (satellite.gps) {
        	addItem(getString(R.string.check_satellite_system_enable_gps), getString(R.string.button_yes));
        } else {
        	addItem(getString(R.string.check_satellite_system_enable_gps), getString(R.string.button_no));
        }
        if (satellite.glonass) {
        	addItem(getString(R.string.check_satellite_system_enable_glonass), getString(R.string.button_yes));
        } else {
        	addItem(getString(R.string.check_satellite_system_enable_glonass), getString(R.string.button_no));
        }
        if (satellite.beidou) {
        	addItem(getString(R.string.check_satellite_system_enable_beidou), getString(R.string.button_yes));
        } else {
        	addItem(getString(R.string.check_satellite_system_enable_beidou), getString(R.string.button_no));
        }
        if (satellite.sbas) {
        	addItem(getString(R.string.check_satellite_system_enable_sbas), getString(R.string.button_yes));
        } else {
        	addItem(getString(R.string.check_satellite_system_enable_sbas), getString(R.string.button_no));
        }
        if (ReceiverProtocol.getInstance().supportsGalileo()) {
        	if (satellite.galileo) {
        		addItem(getString(R.string.check_satellite_system_enable_galileo), getString(R.string.button_yes));
        	} else {
        		addItem(getString(R.string.check_satellite_system_enable_galileo), getString(R.string.button_no));
        	}
        }
    }
}
