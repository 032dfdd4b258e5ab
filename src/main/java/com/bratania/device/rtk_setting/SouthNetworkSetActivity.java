/*
 * Edits the NTRIP caster and APN settings of the receiver's data link, working on a copy of the
 * stored connection that OK writes back. onCreate builds the views, copies the stored connection,
 * adapts the type radio buttons to the RTK type and fills the fields through applyConfig. Picking
 * an entry in either GeoDropDownSpinner list fills and locks its text fields, and the custom entry
 * (-2) unlocks them. A mount-point request goes through NtripClient or through queued receiver
 * commands, guarded by a one-second Handler tick that gives up after 60 ticks; the answer arrives
 * as a PoseEvents.EnabledEvent on the EventBus.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.format.Formats;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.ConnectionConfig;
import com.bratania.device.config.NetworkConfig;
import com.bratania.device.config.NtripAccount;
import com.bratania.device.config.NtripType;
import com.bratania.device.data.CommandFactory;
import com.bratania.device.data.CommandQueue;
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

public class SouthNetworkSetActivity extends GeoBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, GeoDropDownSpinner.ItemSelectListener{

    /**
     * Carries no data, and its subscriber onEventBusEvent has an empty body, so receiving one has
     * no effect here.
     */
    static public class NetworkSetEvent {

    }

    /**
     * Working copy of the stored connection. The views are filled from it, and only saveSettings
     * reads the edited views back into it.
     */
    private  ConnectionConfig connectionConfig = null;

    /**
     * Mount-point names from SourceTable, loaded in onCreate and replaced after a successful
     * fetch. When this is null or empty, showMountPointDialog shows a toast instead of a dialog.
     */
    private String []  mountPoints;

    /**
     * Looked up again by fillNtripSpinner and fillOperatorSpinner each time the list is rebuilt.
     */
    private GeoDropDownSpinner ntripSpinner;
    private GeoDropDownSpinner operatorSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request can start, so the EnabledEvent from a mount-point fetch
        // reaches onEventMainThread. onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.south_network_set);

        // Must run before applyConfig, because it assigns ipEditText and portEditText, which
        // fillServerFields writes to.
        initViews();

        // saveSettings later assigns this object back to dataLink.connection. Until then, edits
        // are held only in this field.
        connectionConfig = new ConnectionConfig(GpsConfigManager.getInstance().getSettings().dataLink.connection);
        // South or S9 receivers always use NTRIP, so the type is forced here and again in
        // saveSettings. For FOIF A30 the type comes from the three radio buttons enabled below,
        // with the custom one relabelled. Other receiver types keep the stored type.
        if (GpsConfig.getInstance().getRtkType().isSouthOrS9()) {
        	connectionConfig.type = NtripType.Ntrip;
        } else if (GpsConfig.getInstance().getRtkType().isFoifA30()) { 
        	setVisibilityById(R.id.LinearLayout3, View.GONE); 
        	setEnabledById(R.id.radioButton_Custom, true);
        	setEnabledById(R.id.radioButton_Ntrip, true); 
        	setEnabledById(R.id.radioButton_Tcp, true); 
        	setTextViewText(R.id.radioButton_Custom, "FOIFNet");
        }
        
        // Loads the source table that onEventMainThread saves after a successful fetch, so the
        // mount-point dialog has names before any new request.
        SourceTable.getInstance().load();
        mountPoints = SourceTable.getInstance().getNames();

        // Runs last because it reads connectionConfig and needs the spinners and EditText fields
        // set up by initViews.
        applyConfig();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // On return from another screen, such as the server or operator manager started in
        // onClick, both lists are rebuilt from their managers. The server fields keep the typed
        // host and port and are matched against the new list, while the APN fields are refilled
        // from connectionConfig.apn.
        fillNtripSpinner();
        fillServerFields(ipEditText.getText().toString(),
                NumberUtils.parseInt(portEditText.getText().toString()));
        updateApnFields();
    }

    /**
     * Wires the click listeners, builds the server list and caches the IP and port fields.
     */
    private void initViews(){
        Button btn = (Button) findViewById(R.id.button_OK);
        if (btn != null) {
            btn.setOnClickListener(this);
        }
        btn = (Button) findViewById(R.id.button_Cannel);
        if (btn != null) {
            btn.setOnClickListener(this);
        }
        btn = (Button) findViewById(R.id.btn_GetMountPoint);
        if (btn != null) {
            btn.setOnClickListener(this);
        }
        ImageView v = (ImageView) findViewById(R.id.btn_select_MountPoint);
        if (v != null) {
            v.setOnClickListener(this);
        }
        findViewById(R.id.image_button_operator_manage).setOnClickListener(this);
        findViewById(R.id.image_button_ip_manage).setOnClickListener(this);
        
        fillNtripSpinner();

        ipEditText = (EditText) findViewById(R.id.edittext_IP);
        portEditText = (EditText) findViewById(R.id.edittext_Port);
        
        ToggleButton toggleButton = (ToggleButton)findViewById(R.id.CheckBox_RoverUsePhoneNetwork);
        toggleButton.setOnCheckedChangeListener(this);
        // onCheckedChanged fires only on later changes, so the button label is set once here from
        // the toggle's initial state.
        updateMountPointButton(toggleButton.isChecked());
    }
    
    /**
     * Rebuilds the server list for the service type. Each CorsConfig gets its list position as id
     * and is shown as "state: name", and the custom entry comes last. With three stored servers
     * the ids are 0, 1, 2 and -2, and fillServerFields selects by the index that
     * CorsConfigManager.indexOf returns.
     */
    private void fillNtripSpinner() {
    	ntripSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_name);
    	if (ntripSpinner != null) {
    		ntripSpinner.clear();
    		String serviceType = getServiceType();
	        List<CorsConfigManager.CorsConfig> configs = CorsConfigManager.getInstance().getConfigs(serviceType);
	        for (int i=0; i < configs.size(); i++){
	        	CorsConfigManager.CorsConfig config = configs.get(i);
	        	ntripSpinner.addItem(Formats.format("%s: %s",config.state, config.name), i);
	        }
	        // -2 is the id of the custom entry
	        ntripSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
	        ntripSpinner.setItemSelectListener(this);
    	}
    }
    
    private void applyConfig(){
        // Maps the stored type to a radio button. Custom and PPP have their own buttons, PPP using
        // the Tcp one to match saveSettings, and every other type checks the Ntrip button.
        if (connectionConfig.type == NtripType.Custom) {
        	setRadioButtonChecked(R.id.radioButton_Custom, true);
        } else if (connectionConfig.type == NtripType.PPP) {
        	setRadioButtonChecked(R.id.radioButton_Tcp, true);
        } else {
        	setRadioButtonChecked(R.id.radioButton_Ntrip, true);
        }
        updateApnFields();

        // Also selects the matching server entry or the custom one and locks or unlocks the
        // fields; see fillServerFields.
        fillServerFields(connectionConfig.network.address.host,
                connectionConfig.network.address.port);

        // This view-to-field pairing must match saveSettings and requestMountPoints. edittext_User
        // holds account.mountPoint, edittext_Password holds account.username and
        // edittext_MountPoint holds network.mountPoint.
        setTextViewText(R.id.edittext_User, connectionConfig.network.account.user);
        setTextViewText(R.id.edittext_Password, connectionConfig.network.account.password);
        setTextViewText(R.id.edittext_MountPoint, connectionConfig.network.mountPoint);
    }
    
    /**
     * Refills the APN views from connectionConfig.apn and locks them when the name, user and
     * password match a stored operator, selecting that entry. Otherwise the custom entry (-2) is
     * selected and the views stay editable. The operator list is rebuilt first so that the
     * selected id exists in it.
     */
    private void updateApnFields(){
    	fillOperatorSpinner();
    	String name = connectionConfig.apn.apnName;
    	String user = connectionConfig.apn.username;
    	String password = connectionConfig.apn.password;
        setTextViewText(R.id.edittext_APN_Name, name);
        setTextViewText(R.id.edittext_APN_User, user);
        setTextViewText(R.id.edittext_APN_Password, password);
        
        int index = ApnConfigManager.getInstance().indexOf(name, user, password);
        if (index != -1) {
            operatorSpinner.selectById(index);
        	setApnFieldsEnabled(false);
        }else {
        	operatorSpinner.selectById(-2);
	        setApnFieldsEnabled(true);
        }
    }
    
    /**
     * Built like the server list: stored APN configs keyed by list position, then the custom entry
     * with id -2.
     */
    private void fillOperatorSpinner() {
    	operatorSpinner = (GeoDropDownSpinner)findViewById(R.id.activity_south_network_set_geo_spinner_operator);
    	if (operatorSpinner != null) {
    		operatorSpinner.clear();
    		
	        List<ApnConfigManager.ApnConfig> configs = ApnConfigManager.getInstance().getConfigs();
	        for (int i=0; i < configs.size(); i++){
	        	ApnConfigManager.ApnConfig config = configs.get(i);
	        	operatorSpinner.addItem(Formats.format("%s: %s",config.state, config.name), i);
	        }
	        operatorSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
	        operatorSpinner.setItemSelectListener(this);
    	}
    }

    private EditText ipEditText;
    private EditText portEditText;
    
    /**
     * Shows a host and port and decides whether they can be edited. A pair that CorsConfigManager
     * finds in the NTRIP list selects that entry and locks both fields. A pair it does not find
     * (index -1), such as a host typed by hand, selects the custom entry and leaves both fields
     * editable.
     */
    private void fillServerFields(String ip, int port){
        ipEditText.setText(ip);
        portEditText.setText(port + "");
        
        String typeKey = getServiceType();
        int index = CorsConfigManager.getInstance().indexOf(typeKey, ip, port);
        if (index != -1) {
        	if (ntripSpinner != null) {
        		ntripSpinner.selectById(index);
        	}
            setServerFieldsEditable(false);
        }else {
        	if (ntripSpinner != null) {
        		ntripSpinner.selectById(-2);
        	}
	        setServerFieldsEditable(true);
        }

    }


    /**
     * Constant key for the CorsConfigManager lookups and for the ELEMENTTYPE extra passed to
     * ServerIPManageActivity, so both work on the same list.
     */
    private String getServiceType() {
    	return "NTRIP";
    }
    
    /**
     * Only the button label follows the toggle; requestMountPoints reads the toggle itself when
     * the button is clicked.
     */
    private void updateMountPointButton(boolean toPhoneNetwork){
        setTextViewText(R.id.btn_GetMountPoint, getString(toPhoneNetwork ?
                R.string.string_get_mountpoint :
                R.string.button_get_mount_point));
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isInternetMountPoint){
        if (compoundButton.getId() == R.id.CheckBox_RoverUsePhoneNetwork){
            updateMountPointButton(isInternetMountPoint);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // OK stores the settings and closes. Cancel closes without touching the stored
            // settings, since edits live only in connectionConfig.
            case R.id.button_OK: {
                saveSettings();
            }
            break;
            case R.id.button_Cannel: {
                finish();
            }
            break;
            case R.id.btn_GetMountPoint: {
                requestMountPoints();
            }
            break;
            case R.id.btn_select_MountPoint: {
                showMountPointDialog();
            }
            break;
            case R.id.image_button_operator_manage:{
                Intent intent = new Intent(SouthNetworkSetActivity.this, OperatorManageActivity.class);
                startActivity(intent);
			}
            break;
            // The manager screens edit the lists this activity shows, and onRestart rebuilds them
            // on return.
            case R.id.image_button_ip_manage:
                String type = getServiceType();
                Intent intent = new Intent(SouthNetworkSetActivity.this, ServerIPManageActivity.class);
                intent.putExtra("ELEMENTTYPE", type);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Copies every view back into connectionConfig and only then assigns it to
     * dataLink.connection, so the stored settings are replaced in one assignment.
     */
    private void saveSettings(){
    	connectionConfig.apn.apnName = getTextViewText(R.id.edittext_APN_Name);
    	connectionConfig.apn.username = getTextViewText(R.id.edittext_APN_User);
    	connectionConfig.apn.password = getTextViewText(R.id.edittext_APN_Password);
    	
        if (GpsConfig.getInstance().getRtkType().isSouthOrS9()) {
        	connectionConfig.type = NtripType.Ntrip;
        } else if (GpsConfig.getInstance().getRtkType().isFoifA30()) { 
            // The Tcp check comes after the Custom/Ntrip chain, so when it is checked the type
            // ends as PPP. With no button checked, the type stays as copied from the stored
            // settings.
            if (isRadioButtonChecked(R.id.radioButton_Custom)) {
            	connectionConfig.type = NtripType.Custom;
            } else if (isRadioButtonChecked(R.id.radioButton_Ntrip)) {
            	connectionConfig.type = NtripType.Ntrip;
            }
            if (isRadioButtonChecked(R.id.radioButton_Tcp)) {
            	connectionConfig.type = NtripType.PPP;
            }
        }
        
        connectionConfig.network.address.host = getTextViewText(R.id.edittext_IP);
        // The host, port, mount point and login are taken from the views whether or not a spinner
        // entry locked them.
        connectionConfig.network.address.port = (NumberUtils.parseInt(getTextViewText(R.id.edittext_Port)));
        connectionConfig.network.mountPoint = getTextViewText(R.id.edittext_MountPoint);
        connectionConfig.network.account.user = getTextViewText(R.id.edittext_User);
        connectionConfig.network.account.password = getTextViewText(R.id.edittext_Password);

        GpsConfigManager.getInstance().getSettings().dataLink.connection = connectionConfig;

        finish();
    }

    /**
     * Lists the cached names with nothing preselected (-1). Picking one writes it into the
     * mount-point field and closes the dialog; tapping outside cancels and leaves the field
     * unchanged.
     */
    private void showMountPointDialog() {
        if (mountPoints == null || mountPoints.length == 0) {
            showToastWithGravity(R.string.toast_not_mount_point, Gravity.CENTER, false);
            return;
        }

    	AlertDialog alert = new AlertDialog.Builder(this)
				.setSingleChoiceItems(mountPoints, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setTextViewText(R.id.edittext_MountPoint, mountPoints[which]);
						dialog.dismiss();
					}
				})
				.create();

        alert.setCanceledOnTouchOutside(true);

        // setLayout is called after show() because the dialog sets up its window size when it is
        // shown, which would override an earlier call. The window is stretched to the full display
        // width and height.
        alert.getWindow().setGravity(Gravity.CENTER);
        Display display = getWindowManager().getDefaultDisplay();
        alert.show();
        alert.getWindow().setLayout(display.getWidth(), display.getHeight());
    }

    /**
     * Builds the request from the current view values, not from connectionConfig, so unsaved edits
     * are used. The toggle chooses the route: when checked, only host and port go to NtripClient;
     * when unchecked, host, port, login, mount point and the APN views go to CommandFactory as
     * receiver commands.
     */
    private void requestMountPoints() {
       NetworkConfig configs = new NetworkConfig();
       configs.address.host = getTextViewText(R.id.edittext_IP);
	   configs.address.port = NumberUtils.parseInt(getTextViewText(R.id.edittext_Port));
       configs.account.user = getTextViewText(R.id.edittext_User);
       configs.account.password = getTextViewText(R.id.edittext_Password);
       configs.mountPoint = getTextViewText(R.id.edittext_MountPoint);
       
       elapsedSeconds = 0;
       // The counter is reset and the first tick is posted before the request starts, so a failure
       // is reported even if no answer ever arrives.
       handler.postDelayed(timeoutTask, 1000);

       boolean usephonenetwork = isToggleButtonChecked(R.id.CheckBox_RoverUsePhoneNetwork);
       if (usephonenetwork) {
    	   NtripClient.getInstance().configure(CorsConnectMode.CORS_CONNECT_MODE_NTRIP, configs.address.host, configs.address.port);
           NtripClient.getInstance().requestSourceTableConnect();
       }else {
    	   NtripAccount account = new NtripAccount();
    	   account.apnName = getTextViewText(R.id.edittext_APN_Name);
    	   account.username = getTextViewText(R.id.edittext_APN_User);
    	   account.password = getTextViewText(R.id.edittext_APN_Password);
    	   startCommandSession(configs, account);
       }
    }
    
    /**
     * A null command list leaves the queue as it was, but CommandSendActivity is still opened.
     */
    private void startCommandSession(NetworkConfig configs, NtripAccount apn){
        ArrayList list = CommandFactory.getInstance().buildNtripCommandWithOptions(configs, apn);
        if (list != null) {
            CommandQueue.getInstance().setCommands(list);
        }
        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);
    }
    
	/**
	 * Ticks counted by timeoutTask: 0 when a request starts, 60 triggers the failure report, and
	 * any larger value stops the chain.
	 */
	int  elapsedSeconds = 0;
    /**
     * Created with the activity on the main thread, so timeoutTask runs on the same thread as the
     * MAIN-mode subscriber, and both can change elapsedSeconds.
     */
    public Handler handler = new Handler();
    // Reports a failed request after 60 seconds unless a result arrived first
    Runnable timeoutTask = new Runnable() {

		@Override
		public void run() {
			// Ticks 1 to 59 post the next tick after one second. Tick 60 calls
			// PoseEventPoster.postEnabled(false) and posts no further tick. After
			// onEventMainThread sets 61, the next tick makes it 62 and the chain stops without a
			// report.
			elapsedSeconds ++;
			if(elapsedSeconds == 60){
				PoseEventPoster.postEnabled(false);
			}else if(elapsedSeconds < 60){
				handler.postDelayed(this, 1000);
			}
		}};
    
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PoseEvents.EnabledEvent event){
        if (event == null){
            return;
        }

        if (event.getEnabled()) {
            SourceTable.getInstance().save();
            showToastWithGravity(R.string.toast_get_mount_point_list_succeeded, Gravity.CENTER, false);
            mountPoints = SourceTable.getInstance().getNames();
        }else {
        	showToastWithGravity(R.string.toast_mountpoint_get_failed, Gravity.CENTER, false);
        }
        // past the timeout, so the timer stops without reporting a failure
        elapsedSeconds = 61;
    }


    
    
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(NetworkSetEvent event){

    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so the bus keeps no reference to the finished
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

	@Override
	public void onItemSelect(View spinner, String value, int index) {
    	if (spinner.getId() == R.id.activity_south_network_set_geo_spinner_operator) {
    		if (index == -2) {
    			setApnFieldsEnabled(true);
    		}else {
    			ApnConfigManager.ApnConfig config = ApnConfigManager.getInstance().getConfig(index);
    			setTextViewText(R.id.edittext_APN_Name, config.apn);
    			setTextViewText(R.id.edittext_APN_User, config.userName);
    			setTextViewText(R.id.edittext_APN_Password, config.password);
    			setApnFieldsEnabled(false);
    		}
    	}
    	if (spinner.getId() == R.id.geo_spinner_name) {
    		if (index == -2) {
    			setServerFieldsEditable(true);
    		}else {
    			CorsConfigManager.CorsConfig config = CorsConfigManager.getInstance().getConfig(index);
    			ipEditText.setText(config.ip);
    			portEditText.setText("" + config.port);
    			setServerFieldsEditable(false);
    		}
    	}
	}
	
	/**
	 * Locks the fields through focusability rather than setEnabled, so they keep their normal look
	 * but cannot take focus for typing. setFocusableInTouchMode is set as well, because
	 * setFocusable(true) alone leaves a view unfocusable by touch.
	 */
	private void setApnFieldsEnabled(boolean enabled){
        setFocusableById(R.id.edittext_APN_Name, enabled);
        setFocusableInTouchModeById(R.id.edittext_APN_Name, enabled);
        setFocusableById(R.id.edittext_APN_User, enabled);
        setFocusableInTouchModeById(R.id.edittext_APN_User, enabled);
        setFocusableById(R.id.edittext_APN_Password, enabled);
        setFocusableInTouchModeById(R.id.edittext_APN_Password, enabled);
	}
	
	/**
	 * Same locking scheme for the host and port fields.
	 */
	private void setServerFieldsEditable(boolean enabled){
        ipEditText.setFocusable(enabled);
        ipEditText.setFocusableInTouchMode(enabled);
        portEditText.setFocusable(enabled);
        portEditText.setFocusableInTouchMode(enabled);
	}
}
