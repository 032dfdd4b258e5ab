/*
 * Screen for editing FTP settings and starting or stopping one FtpServerController. A click on the
 * start/stop button checks the port, stores every field through saveSettings into the SystemConfig
 * singleton, and requires a connected Wi-Fi network. It then builds and starts a controller rooted
 * at the project's external root and shows the server IP. The controller field is the shared
 * state: non-null means a server is running, and the button label, the cancel and back handlers
 * and onDestroy all branch on it.
 */
package com.bratania.ftpserver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.project.ProjectManager;

import java.security.SecureRandom;

public class FTPManagerActivity extends GeoBaseActivity {

	@BindView(R.id.edittext_devicename)
	EditText_new etDeviceName;	
	@BindView(R.id.edittext_ftpUser)
	EditText_new etUser;	
	@BindView(R.id.edittext_ftpPassword)
	EditText_new etPassword;	
	@BindView(R.id.edittext_ftpPort)
	EditText_new etPort;	
	@BindView(R.id.serviceStatus)
	TextView tvStatus;
	@BindView(R.id.activity_button_startstopftp)
	Button btnStartStopFTP;
	@BindView(R.id.button_cancel)
	Button buCancel;

	/**
	 * Null whenever no server is running, and every handler uses it to choose start or stop
	 * behaviour. It must go back to null after any stop or failed start.
	 */
	private FtpServerController controller = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftpserver);
		//Linking the Java class to the XML file with ButterKnife 
		ButterKnife.bind(this);				
		// Runs after binding because it writes into the bound fields.
		loadSettings();
	}
	
	//********************************** View Events **********************************
	@OnClick(R.id.activity_button_startstopftp)
	void onBtnStartStopFTPClicked() {				
		if (controller == null) {
			// Stays -1 when parsing fails, for example on an empty field or "abc", so the range
			// check below rejects it.
			int port = -1;
			try {
				port = Integer.parseInt(String.valueOf(etPort.getText()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Ports up to 1024 are refused: 21 and 1024 fail, while 1025 and 2121 pass.
			if (port <= 1024 || port > 65535) {
				tvStatus.setText("Please use a port in the range: 1025-65535");
				return;
			}
			// Settings are saved before the Wi-Fi check, so they persist even if the start is then
			// refused. saveSettings also reloads the fields, so a blank user or password is
			// replaced by its default before they are read below.
			saveSettings();
			ConnectivityManager manager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Start is refused without Wi-Fi, because the IP shown after starting is read from the
			// Wi-Fi connection.
			if (!network.isConnected()) {
				tvStatus.setText("Please connect to a WiFi network first and then retry.");
				return;
			}
			try {
				ProjectManager.getInstance();
				String CheckPath = ProjectManager.getExternalRoot();
				// The constructor copies resource files, and start throws IllegalStateException
				// when the listener cannot start. Either failure ends in the catch, which clears
				// controller so the next click tries again.
				controller = new FtpServerController(this, CheckPath);
				controller.start(etUser.getText().toString(), etPassword.getText().toString(), port);
				String msg = controller.getIpAddress();
				String newMessage = getString(R.string.servicestarted) + "\nServer IP: " + msg;
				tvStatus.setText(newMessage);
			} catch (Exception e) {					
				e.printStackTrace();
				controller = null;
				showToast("Error: could not start the FTP server.", false);
			}
		} else {				
			try {
				controller.stop();
				controller = null;
				tvStatus.setText(R.string.servicestopped);
			} catch (Exception e) {					
				e.printStackTrace();
				// Cleared even when stop fails, so the button goes back to Start.
				controller = null;
				showToast("Error: could not stop the FTP server.", false);
			}
		}			
		// The early returns above skip this, but the label is already right there because
		// controller is still null.
		updateStartStopButton();
	}
	
	@OnClick(R.id.button_cancel)
	void onBtnCancelClicked() {
		// A running server needs confirmation before closing; otherwise the screen just finishes.
		if (controller != null) {
			showCloseConfirmDialog();
		} else {
			finish();
		}		
	}
	
	/**
	 * Fills the fields from the stored configuration and refreshes the button label. Called on
	 * create and after each save, so the fields show the stored values.
	 */
	private void loadSettings() {
		SystemConfig config = SystemConfig.getInstance();		
		etDeviceName.setText(config.getFtpDevName());
		etPort.setText(String.valueOf(config.getFtpPort()));
		etUser.setText(config.getFtpUser());
		etPassword.setText(config.getFtpPassword());
		updateStartStopButton();
	}
	
	private void saveSettings() {
		int port = -1;
		try {
			port = Integer.parseInt(String.valueOf(etPort.getText()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The click handler rejects out-of-range ports before calling this, so on that path the
		// parsed value is kept. The 2121 fallback only applies to other input.
		port = port <= 1024 || port > 65535 ? 2121: port;

		String devName = etDeviceName.getText().toString().trim();
		devName = devName.isEmpty() ? "MyDevice" : devName;
				
		String user = etUser.getText().toString().trim();
		user = user.isEmpty() ? "guest" : user;
				
		String password = etPassword.getText().toString().trim();
		// A blank password becomes a random number from 10000 to 19999. For example, nextInt
		// returning 4321 gives "14321".
		password = password.isEmpty() ? String.valueOf(10000 + new SecureRandom().nextInt(10000)) : password;
		
		SystemConfig config = SystemConfig.getInstance();
		config.setFtpDevName(devName);
		config.setFtpUser(user);
		config.setFtpPassword(password);
		config.setFtpPort(port);
		config.saveConfig();
		// Reloads so the screen shows exactly what was stored, including any defaults chosen
		// above.
		loadSettings();
	}
	
	private void updateStartStopButton() {
		int res = controller == null ? R.string.textview_startftp : R.string.textview_stopftp;
		btnStartStopFTP.setText(res);
	}
	
    @Override
    protected void onDestroy() {            
        super.onDestroy();
        // Stops the server when the activity is destroyed, so it does not outlive the screen.
        if (controller != null) {
        	controller.stop();
        	controller = null;
        }
    }
    
    @Override
    public void onBackPressed() {
	   	// Same rule as the cancel button.
	   	if (controller != null) {                    		
			showCloseConfirmDialog();			
		} else {
			super.onBackPressed();
		} 
    }	
    
    /**
     * OK finishes the activity, which leads to onDestroy stopping the server; Cancel only closes
     * the dialog.
     */
    private void showCloseConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(FTPManagerActivity.this);					
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.dialog_prompt);
		builder.setMessage(R.string.confirmcloseftpserver);
		
		//If click on "OK" button
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		//If click on "Cancel" button
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {		        	 
				dialog.dismiss();
			}
		});
		builder.create().show();
    }    
}
