/*
 * Shows the receiver's data-link settings and live link status on one screen, and sends network
 * and radio commands from a row of buttons. On creation, the settings held by the ReceiverProtocol
 * singleton fill a static info list, chosen by link type and connection type, and a first status
 * query is sent through DeviceConnector. Replies come back as PoseEvents.ValueEvent on the main
 * thread. handleResponse matches each reply by substring and appends one row to the state list,
 * then scrolls to it. For a UHF link, the reconnect button instead opens a channel-detection
 * dialog that queues one CCA command per frequency in CommandQueue.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.widget.ColoredSimpleAdapter;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.data.CommandQueue;
import com.bratania.device.data.ConfigCommand;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.event.PoseEvents;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The same object is the click listener for every button and the item-selected listener for the
 * channel dialog's spinner, so all of those callbacks come back here.
 */
public class DataLinkStateSetActivity extends GeoBaseActivity implements View.OnClickListener ,AdapterView.OnItemSelectedListener{
	/**
	 * The upper list, filled once in onCreate from the stored settings and not rebuilt afterwards.
	 */
	private ListView infoListView;
	/**
	 * The lower list, which grows by one row for each device reply that handleResponse recognises.
	 */
	private ListView stateListView;
	private  SimpleAdapter infoAdapter = null;;
	/**
	 * Built in setupLists, but handleResponse also creates it if it is still null when a reply
	 * arrives.
	 */
	private  ColoredSimpleAdapter stateAdapter = null;;
	/**
	 * Each map is one row: "Title" and "Content" are bound to l_text and r_text by the adapters,
	 * and state rows may also carry a "color" entry.
	 */
	private ArrayList<HashMap<String,String>> infoItems = new ArrayList<HashMap<String,String>>();
	private ArrayList<HashMap<String,String>> stateItems = new ArrayList<HashMap<String,String>>();
	/**
	 * Registers on the default EventBus before the lists are built, so replies to the status query
	 * sent from setupLists reach onEventMainThread. onDestroy undoes the registration.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datalink_state);
		EventBus.getDefault().register(this);
		
		// Buttons come first, because setupLists, through setDatalinkState and addUhfInfo,
		// relabels, hides or disables some of the same buttons depending on the link type.
		this.setupButtons();
		setupLists();
	}
	
	/**
	 * Routes every action button to onClick. The help button is shown only for a UHF link, because
	 * its dialog explains radio channel detection.
	 */
	private void setupButtons() {
		Button btn = (Button) this.findViewById(R.id.btn_back);
		btn.setOnClickListener(this);
		btn = (Button) this.findViewById(R.id.button1);
		btn.setOnClickListener(this);
		btn = (Button) this.findViewById(R.id.button2);
		btn.setOnClickListener(this);
		btn = (Button) this.findViewById(R.id.button3);
		btn.setOnClickListener(this);
		btn = (Button) this.findViewById(R.id.button4);
		btn.setOnClickListener(this);
		btn = (Button) this.findViewById(R.id.btn_help);
		btn.setOnClickListener(this);
		// INVISIBLE rather than GONE, so the help button's slot still takes its space in the
		// layout.
		if(ReceiverProtocol.getInstance().settings.dataLink.type !=NetworkKind.UHF){
			btn.setVisibility(View.INVISIBLE);
		}else{
			btn.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Order matters here: setDatalinkState fills infoItems before the SimpleAdapter wraps that
	 * list, so the first draw already has every row.
	 */
	private void setupLists(){
		infoListView = (ListView)  this.findViewById(R.id.listview_Info);
		stateListView = (ListView)  this.findViewById(R.id.listview_State);
		setDatalinkState();
		infoAdapter= new SimpleAdapter(this, infoItems, R.layout.datalink_state_item,
                new String[] {"Title", "Content"}, new int[] {R.id.l_text, R.id.r_text});
		infoListView.setAdapter(infoAdapter);
		// Jumps to the last info row. With an empty list this passes -1.
		infoListView.setSelection(infoListView.getCount() - 1);
		
		// Sends the first status query before stateAdapter exists. Replies are delivered on the
		// main thread only after this method returns, and handleResponse also covers a null
		// adapter.
		queryStatus();
		
        stateAdapter = new ColoredSimpleAdapter(this,stateItems,R.layout.datalink_state_item,
        		new String[] {"Title", "Content"}, new int[] {R.id.l_text, R.id.r_text});
        stateListView.setAdapter(stateAdapter);
        
        
        stateListView.setSelection(infoListView.getCount() - 1);
	}
	
	/**
	 * Picks the info rows for the stored link type. Network adds a module row, the rows for its
	 * connection type and a GGA upload row. UHF, DUAL and ExtendSerialPort each delegate to their
	 * own helper. Any other type adds nothing and leaves the buttons as the layout defines them.
	 */
	private void setDatalinkState() {
		switch (ReceiverProtocol.getInstance().settings.dataLink.type) {
		case Network:// 网络模块1
			this.setEnabledById(R.id.button1, true);
			this.setEnabledById(R.id.button2, true);
			
			HashMap<String,String> KV = new HashMap<String,String>();
            KV.put("Title",getString(R.string.title_datalink_state_module) );
            KV.put("Content","NetWork");
            infoItems.add(KV);
            
			// Each connection type adds its own block of rows. A type not listed here adds no
			// connection rows, but the GGA row below is still added.
			switch (ReceiverProtocol.getInstance().settings.dataLink.connection.type) {
			case PPP:
				this.addPppInfo();
				break;
			case GSM:
				this.addGsmInfo();
				break;
			case Ntrip:
				this.addCorsInfo();
				break;
			case Custom:
				this.addCustomInfo();
				break;				
			case TCPServer:
				this.addTcpServerInfo();
				break;
			}
			
			 // An interval of 0 is shown as the "not upload" text. Any other value is shown as the
			 // bare number, so 5 displays as "5".
			 if(ReceiverProtocol.getInstance().settings.dataLink.connection.ggaUploadInterval == 0){
	            	HashMap<String,String> UP = new HashMap<String,String>();
		            UP.put("Title",getString(R.string.textview_gga_up_interval));
		            UP.put("Content",getString(R.string.string_not_upload));
		            infoItems.add(UP);
		        }else{
		        	HashMap<String,String> UP = new HashMap<String,String>();
		            UP.put("Title",getString(R.string.textview_gga_up_interval));
		            UP.put("Content",String.valueOf(ReceiverProtocol.getInstance().settings.dataLink.connection.ggaUploadInterval));
		            infoItems.add(UP);
		        }
			
			break;
		case UHF: //电台模块
			this.addUhfInfo();
			break;
		case DUAL://电台+网络模块
			this.addDualInfo();
			break;
		case ExtendSerialPort: //外接串口
			this.addExtendSerialInfo();
			break;
		default:
			break;
		}
		
	}
	/**
	 * An external serial port has no network or radio to control. All four action buttons are
	 * disabled and their top icons are replaced with the disabled versions.
	 */
	private void addExtendSerialInfo(){
    	this.setEnabledById(R.id.button1, false);
		this.setEnabledById(R.id.button2, false);
		this.setEnabledById(R.id.button3, false);
		this.setEnabledById(R.id.button4, false);
		
		Button btn = (Button) this.findViewById(R.id.button1);
		Drawable icon = this.getResources().getDrawable(R.drawable.x_connect_unenable_selected);
		// setCompoundDrawables uses the drawable's bounds as they are, so the bounds must be set
		// to the drawable's minimum size first or the icon would not be drawn at a usable size.
		icon.setBounds(0, 0, icon.getMinimumWidth(),icon.getMinimumHeight());
		btn.setCompoundDrawables(null, icon, null, null);
		btn = (Button) this.findViewById(R.id.button2);
		 icon = this.getResources().getDrawable(R.drawable.x_disconnect_unenable_selected);
		 icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		 btn.setCompoundDrawables(null, icon, null, null);
		btn = (Button) this.findViewById(R.id.button3);
		 icon = this.getResources().getDrawable(R.drawable.x_restart_unenable_selected);
		 icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		 btn.setCompoundDrawables(null, icon, null, null);
		 btn = (Button) this.findViewById(R.id.button4);
		 icon = this.getResources().getDrawable(R.drawable.x_state_unenable_selected);
		 icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		 btn.setCompoundDrawables(null, icon, null, null);
		
		
		HashMap<String,String> KV = new HashMap<String,String>();
        KV.put("Title",getString(R.string.title_datalink_state_module) );
        KV.put("Content",getString(R.string.string_extend_serialport));
        infoItems.add(KV);
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_external_port_baud_rate));
        // The baud rate is turned into text by concatenating it with an empty string.
        KV.put("Content",""+ReceiverProtocol.getInstance().settings.dataLink.baud.baudRate);
        infoItems.add(KV);
    }
	/**
	 * On a UHF link, button1 becomes the channel-detection trigger (see reconnect) and button2 is
	 * removed from the layout. The rows show the channel, its frequency, the radio protocol name
	 * and the power mode.
	 */
	private void addUhfInfo() {
		this.setEnabledById(R.id.button1, true);
		this.setTextViewText(R.id.button1, getString(R.string.string_data_link_state_channel_detection));
		this.setVisibilityById(R.id.button2, View.GONE);
		
		HashMap<String,String> KV = new HashMap<String,String>();
        KV.put("Title",getString(R.string.title_datalink_state_module) );
        KV.put("Content","");
        infoItems.add(KV);
        
        
		 KV = new HashMap<String,String>();
		 double freq = 0;
		 // Channel numbers start at 1, while the frequencies array starts at 0.
		 int channel = ReceiverProtocol.getInstance().settings.dataLink.radio.channel;
	        KV.put("Title",getString(R.string.textview_uhf_channel_number));
	        KV.put("Content",String.valueOf(channel));
	        infoItems.add(KV);
	        
	        // Index channel-1 is used when it falls inside the array, otherwise index 0. Channel 3
	        // reads frequencies[2], and channel 0 or any channel past the end reads
	        // frequencies[0].
	        freq = ReceiverProtocol.getInstance().settings.dataLink.radio.frequencies[(channel-1) < 0 || (channel-1) >= ReceiverProtocol.getInstance().settings.dataLink.radio.frequencies.length ? 0:(channel-1)];
	        
	        KV=new HashMap<String,String>();
	        KV.put("Title",getString(R.string.textview_radio_frequency));
	        KV.put("Content",String.valueOf(freq));
	        infoItems.add(KV);
	        
	        KV=new HashMap<String,String>();
	        KV.put("Title",getString(R.string.textview_radio_protocol));
	        KV.put("Content",getRadioProtocolName(ReceiverProtocol.getInstance().settings.dataLink.radio.protocol));
	        infoItems.add(KV);
	        
	        KV=new HashMap<String,String>();
	        // High and Low show their localized labels. The Hemisphere power levels show an empty
	        // value, and any unlisted level is shown as Low.
	        switch (ReceiverProtocol.getInstance().settings.dataLink.radio.power) {
			case High:
		        KV.put("Title",getString(R.string.textview_power_mode));
		        KV.put("Content",getString(R.string.string_high));
				break;
			case Low:
		        KV.put("Title",getString(R.string.textview_power_mode));
		        KV.put("Content",getString(R.string.string_low));
				break;
			case Hemisphere_100:
		        KV.put("Title",getString(R.string.textview_power_mode));
		        KV.put("Content","");
				break;
			case Hemisphere_200:
		        KV.put("Title",getString(R.string.textview_power_mode));
		        KV.put("Content","");
				break;
			case Hemisphere_500:
		        KV.put("Title",getString(R.string.textview_power_mode));
		        KV.put("Content","");
				break;
			case Hemisphere_1000:
		        KV.put("Title",getString(R.string.textview_power_mode));
		        KV.put("Content","");
				break;
			default:
		        KV.put("Title",getString(R.string.textview_power_mode));
		        KV.put("Content",getString(R.string.string_low));
				break;
			}
	        infoItems.add(KV);
	}
	
	
	/**
	 * DUAL combines the network rows (connection block plus GGA upload interval) with the
	 * external-port rows, and enables the same reconnect and disconnect buttons as Network.
	 */
	private void addDualInfo() {
		this.setEnabledById(R.id.button1, true);
		this.setEnabledById(R.id.button2, true);
		
		HashMap<String,String> KV; 
		KV = new HashMap<String,String>();
        KV.put("Title",getString(R.string.title_datalink_state_module) );
        KV.put("Content","DUAL");
        infoItems.add(KV);
        
			// Same dispatch as the Network case in setDatalinkState, so a new connection type has
			// to be added in both places.
			switch (ReceiverProtocol.getInstance().settings.dataLink.connection.type) {
			case PPP:
				this.addPppInfo();
				break;
			case GSM:
				this.addGsmInfo();
				break;
			case Ntrip:
				this.addCorsInfo();
				break;
			case Custom:
				this.addCustomInfo();
				break;				
			case TCPServer:
				this.addTcpServerInfo();
				break;
			}
			
			if(ReceiverProtocol.getInstance().settings.dataLink.connection.ggaUploadInterval == 0){
            	HashMap<String,String> UP = new HashMap<String,String>();
	            UP.put("Title",getString(R.string.textview_gga_up_interval));
	            UP.put("Content",getString(R.string.string_not_upload));
	            infoItems.add(UP);
	        }else{
	        	HashMap<String,String> UP = new HashMap<String,String>();
	            UP.put("Title",getString(R.string.textview_gga_up_interval));
	            UP.put("Content",String.valueOf(ReceiverProtocol.getInstance().settings.dataLink.connection.ggaUploadInterval));
	            infoItems.add(UP);
	        }
	     
			// A header row with no value, placed just before the baud-rate row.
			KV=new HashMap<String,String>();
	    	KV.put("Title", getString(R.string.textview_external_port));
	        KV.put("Content","");
	        infoItems.add(KV);
	        
	        KV=new HashMap<String,String>();
	        KV.put("Title",getString(R.string.textview_external_port_baud_rate));
	        KV.put("Content",""+ReceiverProtocol.getInstance().settings.dataLink.baud.baudRate);
	        infoItems.add(KV);

	}
	
	/**
	 * GSM shows only the link-mode row and the base phone number taken from the connection
	 * settings.
	 */
	private void addGsmInfo(){
        HashMap<String,String> KV;
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.title_datalink_state_link_mode));
        KV.put("Content","");
        infoItems.add(KV);
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_gsm_base_number));
        KV.put("Content",ReceiverProtocol.getInstance().settings.dataLink.connection.gsmBaseNumber);
        infoItems.add(KV);
    }
	//PPP拨号
	private void addPppInfo(){
        // PPP shows the APN name and account, then the target as host and port joined by a colon.
        HashMap<String,String> KV;
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.title_datalink_state_link_mode) );
        KV.put("Content","PPP");
        infoItems.add(KV);
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_apn_name));
        KV.put("Content",ReceiverProtocol.getInstance().settings.dataLink.connection.apn.apnName);
        infoItems.add(KV);
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_apn_accounts));
        KV.put("Content",ReceiverProtocol.getInstance().settings.dataLink.connection.apn.username);
        infoItems.add(KV);
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_ppp_address));
        // Host and port come from the connection's network address. Port is formatted with %d, so
        // it has to be an integer type.
        KV.put("Content",Formats.format(Locale.CHINESE,"%s:%d",ReceiverProtocol.getInstance().settings.dataLink.connection.network.address.host,ReceiverProtocol.getInstance().settings.dataLink.connection.network.address.port));
        infoItems.add(KV);
    }
	
	/**
	 * Custom adds the same APN and address rows as PPP, plus the mount point, shown as a base ID,
	 * and the account user. The password is not shown.
	 */
	private void addCustomInfo(){
        HashMap<String,String> KV;
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.title_datalink_state_link_mode));
        KV.put("Content","Custom");
        infoItems.add(KV);
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_apn_name));
        KV.put("Content",ReceiverProtocol.getInstance().settings.dataLink.connection.apn.apnName);
        infoItems.add(KV);
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_apn_accounts));
        KV.put("Content",ReceiverProtocol.getInstance().settings.dataLink.connection.apn.username);
        infoItems.add(KV);
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_custom_address));
        KV.put("Content",Formats.format(Locale.CHINESE,"%s:%d",ReceiverProtocol.getInstance().settings.dataLink.connection.network.address.host, ReceiverProtocol.getInstance().settings.dataLink.connection.network.address.port));
        infoItems.add(KV);
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_custom_base_id));
        KV.put("Content",ReceiverProtocol.getInstance().settings.dataLink.connection.network.mountPoint);
        infoItems.add(KV);
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_custom_user));
        KV.put("Content",ReceiverProtocol.getInstance().settings.dataLink.connection.network.account.user);
        infoItems.add(KV);
	}
	/**
	 * CORS has the same row layout as Custom, with caster, mount-point and user labels.
	 */
	private void addCorsInfo(){
        HashMap<String,String> KV;
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.title_datalink_state_link_mode));
        KV.put("Content","CORS");
        infoItems.add(KV);
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_apn_name));
        KV.put("Content",ReceiverProtocol.getInstance().settings.dataLink.connection.apn.apnName);
        infoItems.add(KV);
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_apn_accounts));
        KV.put("Content",ReceiverProtocol.getInstance().settings.dataLink.connection.apn.username);
        infoItems.add(KV);
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_cors_caster));
        KV.put("Content",Formats.format(Locale.CHINESE,"%s:%d",ReceiverProtocol.getInstance().settings.dataLink.connection.network.address.host, ReceiverProtocol.getInstance().settings.dataLink.connection.network.address.port));
        infoItems.add(KV);
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_cors_mount_point));
        KV.put("Content",ReceiverProtocol.getInstance().settings.dataLink.connection.network.mountPoint);
        infoItems.add(KV);
       
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_cors_user));
        KV.put("Content",ReceiverProtocol.getInstance().settings.dataLink.connection.network.account.user);
        infoItems.add(KV);
    }
	
	/**
	 * TCP Server shows the receiver's local IP and only the listening port from the network
	 * address. The host is not displayed.
	 */
	private void addTcpServerInfo() {
		HashMap<String,String> KV = new HashMap<String,String>();
        KV.put("Title",getString(R.string.title_datalink_state_link_mode));
        KV.put("Content","TCP Server");
        infoItems.add(KV);
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_apn_name));
        KV.put("Content",ReceiverProtocol.getInstance().settings.dataLink.connection.apn.apnName);
        infoItems.add(KV);
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_apn_accounts));
        KV.put("Content",ReceiverProtocol.getInstance().settings.dataLink.connection.apn.username);
        infoItems.add(KV);
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_tcp_local_ip));
        KV.put("Content",ReceiverProtocol.getInstance().settings.dataLink.connection.localIp);
        infoItems.add(KV);
        
        KV=new HashMap<String,String>();
        KV.put("Title",getString(R.string.textview_server_port));
        // Only the port is formatted here. The host half of the address is not used in this mode.
        KV.put("Content",Formats.format(Locale.CHINESE, "%d", ReceiverProtocol.getInstance().settings.dataLink.connection.network.address.port));
        infoItems.add(KV);
		
	}
	
	/**
	 * Button1's action. Network and DUAL send a network reconnect command. UHF opens the
	 * channel-detection dialog instead, matching the relabel made in addUhfInfo. Other link types
	 * do nothing.
	 */
	public  void reconnect(){
		if ((ReceiverProtocol.getInstance().settings.dataLink.type == NetworkKind.Network) || (ReceiverProtocol.getInstance().settings.dataLink.type == NetworkKind.DUAL)){
	        	DeviceConnector.getInstance().sendCommand("SET,NETWORK.RECONNECT\r\n");
		}else if(ReceiverProtocol.getInstance().settings.dataLink.type == NetworkKind.UHF){
			this.setupUhfChannelDialog();
		}
	}
	
	/**
	 * Sends a network disconnect only for Network and DUAL. For UHF, button2 has been hidden, so
	 * this is not reached from the UI in that case.
	 */
	public  void disconnect(){
		if ((ReceiverProtocol.getInstance().settings.dataLink.type == NetworkKind.Network) || (ReceiverProtocol.getInstance().settings.dataLink.type == NetworkKind.DUAL)){
        	DeviceConnector.getInstance().sendCommand("SET,NETWORK.DISCONNECT\r\n");
        }
	}
	
	/**
	 * Network and DUAL reset the network module, while UHF resets the radio. The radio's OK reply
	 * is shown as a row by handleResponse.
	 */
	public  void reset(){
		if ((ReceiverProtocol.getInstance().settings.dataLink.type == NetworkKind.Network) || (ReceiverProtocol.getInstance().settings.dataLink.type == NetworkKind.DUAL)){
        	DeviceConnector.getInstance().sendCommand("SET,NETWORK.RESET\r\n");
        }else if(ReceiverProtocol.getInstance().settings.dataLink.type == NetworkKind.UHF){
        	DeviceConnector.getInstance().sendCommand("SET,RADIO.RESET\r\n");
        }
	}
	
	/**
	 * Sends the requests whose replies handleResponse turns into state rows. Network and DUAL ask
	 * for signal level and then status, UHF asks for radio status, and other link types send
	 * nothing.
	 */
	public  void queryStatus(){
		if ((ReceiverProtocol.getInstance().settings.dataLink.type == NetworkKind.Network) || (ReceiverProtocol.getInstance().settings.dataLink.type == NetworkKind.DUAL)){
	        	DeviceConnector.getInstance().sendCommand("GET,NETWORK.SIGNAL_LEVEL\r\n");
	        	// Blocks the calling thread for 200 ms between the two requests. This runs on the
	        	// UI thread when called from onCreate or onClick. An interrupt only prints the
	        	// stack trace, and the second request is still sent.
	        	try {
	        		Thread.sleep(200);
	        		} catch (InterruptedException e) {
	        		e.printStackTrace();
	        	}
	        	DeviceConnector.getInstance().sendCommand("GET,NETWORK.STATUS\r\n");
	        }else if(ReceiverProtocol.getInstance().settings.dataLink.type == NetworkKind.UHF){
	        	DeviceConnector.getInstance().sendCommand("GET,RADIO.STATUS\r\n");
	        }
	}
	
	public static String splitField(String data,int index,String reg)
    {
        // A null input gives null instead of throwing, so callers can pass replies straight
        // through.
        if(data==null)
        {
            return null;
        }
        // Trimming first means trailing CR/LF never ends up inside the last field.
        data=data.trim();
        String[] fields=data.split(reg);
        // Asking for a field past the end gives null, never an index exception.
        if(fields.length<=index)
        {
            return null;
        }
        return fields[index];
    }
	
	/**
	 * Checks the trimmed reply against the markers in order, and only the first match adds a row.
	 * Any reply longer than two characters then refreshes the state list, scrolls to its end and
	 * returns true. The number of characters in a reply is what counts here, not whether any
	 * marker matched.
	 */
	public boolean handleResponse(String response) {
		response=response.trim();
		// Replies of two characters or fewer, for example a bare line ending once trimmed, are
		// dropped with false before any adapter refresh.
		if(response.length()<=2){
			return false;
		}
		
		if(response.indexOf("@GNSS,SET,RADIO.RESET,OK")!=-1){
			HashMap<String,String> KV = new HashMap<String,String>();
            KV.put("Title",getString(R.string.title_datalink_radio_reset_success));
            KV.put("color", "0");
            KV.put("Content","");
            stateItems.add(KV);
		}else if(response.indexOf("@GNSS,GET,RADIO.STATUS,OK")!=-1){
			// Field 4 is the value after "OK". Text from the first '*' on is cut away, so
			// "…,OK,3*1F" becomes "3".
			String temp = splitField(response, 4, ",");
    	    // A reply with too few fields leaves temp null. That null is caught by the check
    	    // below, which then adds a radio-state row with an empty value.
    	    if(temp!=null)
    	    	temp = temp.split("\\*")[0];
    	    if(temp==null || temp.isEmpty() || temp.equals(""))
    	    {
    	    	HashMap<String,String> KV = new HashMap<String,String>();
                KV.put("Title",getString(R.string.textview_radio_state));
                KV.put("Content","");
                KV.put("color", "0");
                stateItems.add(KV);
    	    }else{
    	    	// The numeric status is turned into text by ReceiverProtocol.getStatusText.
    	    	String nowPrintInfo = ReceiverProtocol.getInstance().getStatusText(NumberUtils.parseInt(temp));
    	    	HashMap<String,String> KV = new HashMap<String,String>();
                KV.put("Title",getString(R.string.textview_radio_state));
                KV.put("Content",nowPrintInfo);
                KV.put("color", "0");
                stateItems.add(KV);
            }
        }else if(response.indexOf("")!=-1){
        	HashMap<String,String> KV = new HashMap<String,String>();
            KV.put("Title",getString(R.string.title_initialize_gps));
            KV.put("Content","");
            KV.put("color", "0");
			stateItems.add(KV);
        }else if(response.indexOf("")!=-1){
        	HashMap<String,String> KV = new HashMap<String,String>();
            KV.put("Title",getString(R.string.title_initialize_gps_succeed));
            KV.put("Content","");
            KV.put("color", "0");
			stateItems.add(KV);
		}else if(response.indexOf("-GPRS- Connect OK")!=-1){
			HashMap<String,String> KV = new HashMap<String,String>();
            KV.put("Title",getString(R.string.connect_gps_succeed));
            KV.put("Content","");
            KV.put("color", "0");
			stateItems.add(KV);
		}else if(response.indexOf("Receive diff data signal from datalink:")!=-1 ){
			 String key = "";
			 // Keeps everything from character 40 onward as the row's value. A reply of 40
			 // characters or fewer gives an empty value.
			 if(response.length() > 40){
				 key = response.substring(40);
			 }
			 HashMap<String,String> KV = new HashMap<String,String>();
	         KV.put("Title",getString(R.string.textview_record_data));
	         KV.put("Content", key);
	         KV.put("color", "0");
	 		 stateItems.add(KV);
		}else if(response.indexOf("")!=-1){
			String temp="";
			// The value is whatever follows the first 12 characters. A shorter reply leaves it
			// empty, and the row then reads "0%".
			if(response.length() > 12){
				temp = response.substring(12);
			}
    	    if(temp==null || temp.isEmpty() ||temp.equalsIgnoreCase("")){
    	    	HashMap<String,String> KV = new HashMap<String,String>();
                KV.put("Title",getString(R.string.textview_signal_strength) );
                KV.put("Content","0%");
                stateItems.add(KV);
            }else{
            	// scale the 0..31 level to a percentage
            	int level=(int) (NumberUtils.parseInt(temp) *100.0/31.0+0.5);
            	// Rounded to the nearest whole percent: a level of 31 gives 100, and 15 gives
            	// (int)(48.39 + 0.5) = 48. The number is stored without a percent sign, unlike the
            	// "0%" used for an empty value.
            	String nowPrintInfo = String.valueOf(level);
            	
            	HashMap<String,String> KV = new HashMap<String,String>();
                KV.put("Title",getString(R.string.textview_signal_strength) );
                KV.put("Content",nowPrintInfo);
                KV.put("color", "0");
                stateItems.add(KV);
            }
        }else if(response.indexOf("@GNSS,SET,NETWORK.DISCONNECT,OK")!=-1){
			//断开
			HashMap<String,String> KV = new HashMap<String,String>();
            KV.put("Title",getString(R.string.toast_connect_close_succeed));
            KV.put("Content","");
            KV.put("color", "0");
			stateItems.add(KV);
		}else if(response.indexOf("@GNSS,GET,NETWORK.SIGNAL_LEVEL,OK,")!=-1){
    	    // Unlike the radio branch, the signal-level value from field 4 is shown as received
    	    // (only the part before '*'), not scaled.
    	    String temp = splitField(response, 4, ",");
			temp = temp.split("\\*")[0];
    	    if(temp==null || temp.isEmpty() ||temp.equalsIgnoreCase(""))
    	    {
    	    	HashMap<String,String> KV = new HashMap<String,String>();
                KV.put("Title",getString(R.string.textview_signal_strength) );
                KV.put("Content","0%");
                KV.put("color", "0");
                stateItems.add(KV);
            }else{
            	HashMap<String,String> KV = new HashMap<String,String>();
                KV.put("Title",getString(R.string.textview_signal_strength) );
                KV.put("Content",temp);
                KV.put("color", "0");
                stateItems.add(KV);
            }
        }else if(response.indexOf("-GPRS- Command 5 Error: SIM not inserted")!=-1){
        	//无卡
        	HashMap<String,String> KV = new HashMap<String,String>();
            KV.put("Title",getString(R.string.title_no_sim_card));
            KV.put("Content","");
            KV.put("color", "0");
			stateItems.add(KV);
			
		}else if(response.indexOf("")!=-1){
			HashMap<String,String> KV = new HashMap<String,String>();
            KV.put("Title",getString(R.string.title_gprs_reset));
            KV.put("Content","");
            KV.put("color", "0");
			stateItems.add(KV);
		}else if(response.indexOf("")!=-1){
			HashMap<String,String> KV = new HashMap<String,String>();
            KV.put("Title",getString(R.string.title_gprs_connect_failed));
            KV.put("Content","");
            KV.put("color", "0");
			stateItems.add(KV);
			
		}else if(response.indexOf("-GPRS- Connect Failed: 11 GPRS_CONNECT_TIMEOUT")!=-1){
			HashMap<String,String> KV = new HashMap<String,String>();
            KV.put("Title",getString(R.string.title_caster_connect_overtime));
            KV.put("Content","");
            KV.put("color", "0");
			stateItems.add(KV);
			
		}else if(response.indexOf("@GNSS,SET,NETWORK.RECONNECT,ERROR")!=-1){
			// On a failed reconnect, field 4 holds an error code that getStatusText turns into
			// text for the row.
			String temp = splitField(response, 4, ",");
    	    temp = temp.split("\\*")[0];
			HashMap<String,String> KV = new HashMap<String,String>();
            KV.put("Title",getString(R.string.title_caster_reconnect_failed));
            KV.put("Content",ReceiverProtocol.getInstance().getStatusText(NumberUtils.parseInt((temp))));
            KV.put("color", "0");
			stateItems.add(KV);
			
			
		}else if(response.indexOf("@GNSS,GET,NETWORK.STATUS,OK")!=-1){
			// Network status also goes through getStatusText. A code with no text is shown as its
			// bare number: code 7 with no text displays "7".
			String temp = splitField(response, 4, ",");
			temp = temp.split("\\*")[0];
			String nowPrintInfo = ReceiverProtocol.getInstance().getStatusText(NumberUtils.parseInt((temp)));
			if(nowPrintInfo.isEmpty())
				{
					nowPrintInfo=Formats.format(Locale.CHINESE,"%d", NumberUtils.parseInt((temp)));
				}
			HashMap<String,String> KV = new HashMap<String,String>();
            KV.put("Title",getString(R.string.title_network_state));
            KV.put("Content",nowPrintInfo);
            KV.put("color", "0");
			stateItems.add(KV);
		}else if(response.indexOf("@GNSS,GET,NETWORK.ERRORCODE,OK")!=-1){
			 // Same field 4 handling as the reconnect error, shown under the network-error title.
			 String temp = splitField(response, 4, ",");
    	     temp = temp.split("\\*")[0];
    	     HashMap<String,String> KV = new HashMap<String,String>();
             KV.put("Title",getString(R.string.title_network_connect_error) );
             KV.put("Content",ReceiverProtocol.getInstance().getStatusText(NumberUtils.parseInt((temp))));
             KV.put("color", "0");
 			 stateItems.add(KV);
		}else if(response.contains("")){
			HashMap<String,String> KV = new HashMap<String,String>();
			 // This branch builds a title from field 3 with "]" appended, and reads fields 4 and
			 // 5. The value in field 5 has everything from '*' on removed.
			 String temp = splitField(response, 3, ",");
			 temp=""+temp+"]";
			 String temp2 = splitField(response, 4, ",");
	    	 String temp3 = splitField(response, 5, ",");
	    	 String[] ss=temp3.split("\\*");
	    	 if(temp2.equalsIgnoreCase("")){
	    		 String radio_state = ss[0];
	    		 if(radio_state.equalsIgnoreCase("ERROR")){
	    			 KV.put("color", "0");
	    		 }else{
	    			 // The value is read as a signal level in dBm and given a color key and note.
	    			 double dbm=NumberUtils.parseDouble(ss[0]);
	    			 String radio_channel_note="";
	    			 // At or above -95 the level counts as high (color 1). Below -105 it counts as
	    			 // low (color 3). Anything in between, such as -100, counts as middle (color
	    			 // 2).
	    			 if(dbm>=-95){
	    					 KV.put("color", "1");
	    					 radio_channel_note=getString(R.string.radio_channel_note_high);
	    				}	
	    			 else if(dbm<-105){
	    				 KV.put("color", "3");
	    				 radio_channel_note=getString(R.string.radio_channel_note_low);
	    			 }
	    			 else{
	    				 KV.put("color", "2");
	    				 radio_channel_note=getString(R.string.radio_channel_note_middle);
	    				}
	    			 radio_state=Formats.format("",ss[0],radio_channel_note);
	    		 }
	    		 KV.put("Title", temp);
	    		 KV.put("Content",radio_state);
	    	 }else{
	    		 KV.put("color", "0");
	    		 // When field 4 does not match, field 5 is taken as a numeric error code and
	    		 // turned into text by getErrorMessage.
	    		 String radio_state = getErrorMessage(NumberUtils.parseInt(ss[0]));
	    		 temp = splitField(response, 3, ",");
				 temp=""+temp+"]";
	    		 KV.put("Title", temp);
	    		 KV.put("Content",radio_state);
	    	 }
			 stateItems.add(KV);
		}
		
		// Covers a reply arriving while the adapter is still null. Otherwise the existing adapter
		// is told the list changed.
		if(stateAdapter==null){
			stateAdapter = new ColoredSimpleAdapter(this,stateItems,R.layout.datalink_state_item,
	        		new String[] {"Title", "Content"}, new int[] {R.id.l_text, R.id.r_text});
	        stateListView.setAdapter(stateAdapter);
		}else{
			// notifyDataSetChanged must come before setSelection, so the new last index is already
			// known to the list.
			stateAdapter.notifyDataSetChanged();
			stateListView.setSelection(stateAdapter.getCount() - 1);
		}
		return true;
	}
	
	/**
	 * Maps error codes 1 through 8 to localized system messages. Any other code, including 0 and
	 * negative values, gives an empty string.
	 */
	public String getErrorMessage(int num) {
		String rst = "";
		if (num == 1) {
			rst = getString(R.string.SYS_INCORRECT_COMMAND);
		} else if (num == 2) {
			rst = getString(R.string.SYS_INCORRECT_PATH);
		} else if (num == 3) {
			rst = getString(R.string.SYS_UNSUPPORT_COMMAND);
		} else if (num == 4) {
			rst = AppHelper
					.getResString(R.string.SYS_UNSUPPORTED_COMMAND_IN_CURRENT_MODE);
		} else if (num == 5) {
			rst = getString(R.string.SYS_INCORRECT_PARAM);
		} else if (num == 6) {
			rst = getString(R.string.SYS_COMMAND_FAILED);
		} else if (num == 7) {
			rst = getString(R.string.SYS_PRE_COMMMAND_PROCESSING);
		} else if (num == 8) {
			rst = getString(R.string.SYS_UNSUPPORTED_COMMAND_IN_THIS_MODEL);
		}
		return rst;
	}

	@Override
	public void onClick(View v) {
		// btn_back closes the screen. button1 through button4 map to reconnect, disconnect, reset
		// and query, and btn_help opens the help dialog. What each action does depends on the
		// stored link type.
		switch(v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
			
		case R.id.button1:
			reconnect();
			break;
		case R.id.button2:
			disconnect();
			break;
		case R.id.button3:
			reset();
			break;
		case R.id.button4:
			queryStatus();
			break;
			
		case R.id.btn_help:
			showHelpDialog();
			break;
		}
	}
	
	/**
	 * Shows the help text for radio channel detection. The dialog cannot be cancelled, so it
	 * closes only through its OK button.
	 */
	private void showHelpDialog(){
		((new AlertDialog.Builder(this))
		.setCancelable(false)
		.setIcon(R.drawable.menu_icon_3_pressed)
		.setTitle(R.string.dialog_prompt)
		.setMessage(R.string.Prompt_help_radio_channel_detection)
		.setPositiveButton(R.string.button_ok,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {		
				dialog.dismiss();	
			}
		})).show();
	}
	
	public static class StateEvent{}
		
	
	@Subscribe(threadMode=ThreadMode.MAIN)
	public void onEventBusEvent(StateEvent event){
		
	}
	
	
	/**
	 * EventBus calls this on the main thread for every ValueEvent while the activity is
	 * registered, so handleResponse and its list updates always run on the UI thread.
	 */
	@Subscribe(threadMode=ThreadMode.MAIN)
    public void onEventMainThread(PoseEvents.ValueEvent event){
		// A null event is ignored. A null value inside a non-null event is passed on to
		// handleResponse.
		if(event==null) return;
		handleResponse(event.getValue());
    }
	
	
	/**
	 * Unregisters before the base class tears down, so no reply is delivered to a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Kept as fields because the OK-button callback and onItemSelected read them after
	 * setupUhfChannelDialog returns. Each time the dialog is built, they are replaced with the new
	 * dialog's views.
	 */
	private Spinner channelSpinner;
	private View channelDialogView;
	//私有方法###########自定义对话框#############
	private void setupUhfChannelDialog(){
		// Builds the channel-detection dialog. Spinner item 0 scans every configured frequency,
		// and item 1 scans one frequency typed by the user. OK queues CCA commands and clears the
		// state list, so the results start on an empty list.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		channelDialogView = LayoutInflater.from(this).inflate(R.layout.layout_uhf_channel_detection, null);
		channelSpinner = (Spinner) channelDialogView.findViewById(R.id.spinner_type);  
		
		String [] list = new String []{ 
				getString(R.string.string_data_link_state_channel_detection_default),
				getString(R.string.string_data_link_state_channel_detection_custom) 
		};  
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,list){};
		channelSpinner.setAdapter(adapter);  
		// Starting at item 0 triggers onItemSelected with position 0, which hides the
		// custom-frequency input.
		channelSpinner.setSelection(0);
		channelSpinner.setOnItemSelectedListener(this);
		
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.string_data_link_state_channel_detection);
		builder.setView(channelDialogView);
		builder.setCancelable(false);
		// Collects one command per frequency to scan, hands them to CommandQueue and starts the
		// first one. It then clears the state rows and closes the dialog.
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ArrayList<ConfigCommand> runCommands = new ArrayList<ConfigCommand>();
				int select = channelSpinner.getSelectedItemPosition();
				// Default scan: one command for each entry in the configured frequency table, in
				// table order. An empty table queues an empty list.
				if(select == 0){
					double[] freList = ReceiverProtocol.getInstance().settings.dataLink.radio.frequencies;
					for (int i = 0; i < freList.length; i++) {					
						runCommands.add(createChannelItem(freList[i]));
					}
				}else{
					// The typed text is read from the inflated dialog view, which is why
					// channelDialogView has to be a field.
					EditText c_text = (EditText) channelDialogView.findViewById(R.id.editText1);
					String value = c_text.getText().toString();
					// An empty field returns early, so no command is queued and the state list is
					// left unchanged.
					if(value.isEmpty()) {
						// keep the dialog open until a frequency is entered
						setDialogShowing(false,dialog);
						
						return;
					}else{
						double freq = NumberUtils.parseDouble(value);
						runCommands.add(createChannelItem(freq));
					}
				}
				
				// setCommands replaces the queue's contents with the new list, and processHead
				// starts the first command in it.
				CommandQueue.getInstance().setCommands(runCommands);
				CommandQueue.getInstance().processHead();
				
				// The adapter is refreshed right after the clear, so the cleared rows disappear at
				// once.
				stateItems.clear();
	        	stateAdapter.notifyDataSetChanged();
				
				// Sets the flag back to true, so the dialog's dismiss runs normally. An earlier
				// empty-input click may have set it to false.
				setDialogShowing(true,dialog);
			}
		});
		// Cancel also resets the flag. Otherwise a dialog kept open by an empty OK click could not
		// be closed.
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
            	setDialogShowing(true,dialog);         	
            }
        });  
		
		builder.create().show();
		
		
	}
	public  ConfigCommand createChannelItem(double freq) {
    	ConfigCommand myItem=new ConfigCommand();
    	myItem.command=Formats.format("GET,RADIO.CCA,%f", freq);
    	// The expected reply is derived from the command text itself, so both use exactly the same
    	// formatting of the frequency.
    	myItem.expectedReply=Formats.format(Locale.CHINESE, "@GNSS,%s", myItem.command);
    	myItem.retryCount = 3;
    	myItem.timeoutSeconds = 9;
    	myItem.title = "";
        return myItem;
	}
	// sets the dialog's private mShowing flag; false keeps it open after a button click
	protected void setDialogShowing(boolean b,DialogInterface dialog) {
		try {
			// Looks the field up on the direct superclass of the dialog's runtime class, so this
			// depends on that class hierarchy.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");  
			field.setAccessible(true);  
			field.set(dialog, b); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}
	/**
	 * Position 1 (custom) shows the frequency input and its notice line. Position 0 and any other
	 * position hide both.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		LinearLayout freq_line = (LinearLayout) channelDialogView.findViewById(R.id.Layout_channel_frequency);
        LinearLayout notice_line = (LinearLayout) channelDialogView.findViewById(R.id.notice_line);
        switch(position){  
		        case 0:  
		        	freq_line.setVisibility(View.GONE);
		        	notice_line.setVisibility(View.GONE);
		            break;  
		        case 1:   
		        	freq_line.setVisibility(View.VISIBLE);
		        	notice_line.setVisibility(View.VISIBLE);
		            break;  
		        default:  
		        	freq_line.setVisibility(View.GONE);
		        	notice_line.setVisibility(View.GONE);
		            break;   
        	}  	
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	//get radio protocol name
		private String getRadioProtocolName(int protocol) {
			// Maps a protocol code to a display name using a fixed table: codes 0 to 14, then 21
			// and 22. Any other code gives an empty string.
			String result = "";
			switch (protocol) {
			case 0:
				result = "SATEL";
				break;
			case 1:
				result = "PCC-EOT(4FSK)";
				break;
			case 2:
				result = "PCC-EOT";
				break;
			case 3:
				result = "TrimTalk 450S(T)";
				break;
			case 4:
				result = "South 9600";
				break;
			case 5:
				result = "TrimTalk 450S(P)";
				break;
			case 6:
				result = "HiTarget 9600";
				break;
			case 7:
				result = "HiTarget 19200";
				break;
			case 8:
				result = "TrimMark II";
				break;
			case 9:
				result = "TrimMark III";
				break;
			case 10:
				result = "SOUTH 19200";
				break;
			case 11:
				result = "TrimTalk1";
				break;
			case 12:
				result = "PC5";
				break;
			case 13:
				result = "GETALK";
				break;
			case 14:
				result = "GEMARK";
				break;
			//扩展值
			case 21:
				// Codes 15 to 20 are not in the table, so they show as an empty name.
				result = "SATEL-8FSK";
				break;
			case 22:
				result = "SATEL-16FSK";
				break;
			}
			return result;
		}
	
	
}
