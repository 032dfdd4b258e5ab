/*
 * Runs an embedded Apache FtpServer for one user inside a given home directory and announces it on
 * the local network. The constructor copies two raw resources into the external cache. start sends
 * a UDP announcement on a background task, saves the user through a properties user manager backed
 * by the copied file, and starts a listener on the requested port. The server field is the only
 * running state: start sets it and stop clears it, and a second start replaces the reference to
 * the first server.
 */
package com.bratania.ftpserver;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Log;

import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.software.version.VersionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Wraps one Apache FtpServer. start creates and starts it, and stop stops it.
 */
public class FtpServerController {	    
	private FtpServer server;
	private final Context context;
	/**
	 * Holds the default until start sets it; sendBroadcast reads it, so the announcement carries
	 * the port passed to start.
	 */
	private int port = 2121;
	private String version;
	private String serial;
	private final String homeDirectory;

	public FtpServerController(Context localContext, String homeDirectory) {		
		this.context = localContext;
		this.homeDirectory = homeDirectory;
		serial = VersionUtils.loadVersion(this.context).serialNumber;
		version = "4.2.0.20190130";
        // Overwrites both files in the external cache on every construction. start reads
        // users.properties from there.
        copyRawResource(localContext, R.raw.users, this.context.getExternalCacheDir().getAbsolutePath() + "/users.properties");        
        copyRawResource(localContext, R.raw.ftpserver, this.context.getExternalCacheDir().getAbsolutePath() + "/ftpserver.jks");        
	}
	
    public String getIpAddress() {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());	
		return ip;
	}

	/**
	 * Streams the resource to destPath in 1 KB chunks, replacing any existing file. I/O errors are
	 * only printed, so the caller carries on even with a partial or missing file.
	 */
	private void copyRawResource(Context context, int resid, String destPath) {
		InputStream inputStream = context.getResources().openRawResource(resid);
		int size = 0;
		byte[] buffer = new byte[1024];
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(destPath);
			while ((size = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, size);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}	

	private InetAddress getBroadcastAddress() throws UnknownHostException {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifi.getDhcpInfo();

		int bcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;

		byte[] quads = new byte[4];
		// DhcpInfo keeps the first octet in the low byte, so shifting by k*8 yields the octets in
		// address order.
		for (int k = 0; k < 4; k++)
			quads[k] = (byte) ((bcast >> k * 8) & 0xFF);
		return InetAddress.getByAddress(quads);
	}

	private void sendBroadcast(DatagramSocket socket) throws IOException {
		SystemConfig config = SystemConfig.getInstance();
		String devName = config.getFtpDevName();
		String device = "CUBEASTX-FT";
		String productKey = "02303983749847298";		
		// Joins device code, product key, serial, version, port and the stored device name with
		// '|'.
		String output = String.format("%s|%s|%s|%s|%s|%s", device, productKey, serial, version, String.valueOf(port), devName);
		Log.d(logTag, "Sending data " + output);
		// Sent to the subnet broadcast address on 11001, the same port the socket binds to.
		DatagramPacket answer = new DatagramPacket(output.getBytes(), output.length(),
				getBroadcastAddress(), 11001);
		// Sent five times back to back; over UDP a receiver may get any number of the copies.
		for (int i = 0; i < 5; i++) {
			socket.send(answer);
		}
	}

	public void start(String user, String password, int port) {
		this.port = port;        
		// The network I/O runs on a background thread and start does not wait for it. The
		// broadcast may therefore go out before or after the server starts listening.
		new AsyncTask<Void, Void, Void>() {
			String message = "";
			@Override
			protected Void doInBackground(Void... params) {					
				try {
					// Binding to 11001 fails if the port is taken. The failure is only logged and
					// the FTP server still starts.
					DatagramSocket socket = new DatagramSocket(11001);
					socket.setBroadcast(true);
					socket.setSoTimeout(500);
					sendBroadcast(socket);
					socket.close();
				} catch (IOException e) {					
					Log.e(logTag, "Could not send broadcast data", e);
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);				
			}
		}.execute();			
		
		// Points at the users.properties copied by the constructor.
		PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
		String userPropertiesPath = context.getExternalCacheDir().getAbsolutePath() + "/users.properties"; 
		userManagerFactory.setFile(new File(userPropertiesPath));
		
		UserManager userManager = userManagerFactory.createUserManager();
		BaseUser guestUser = new BaseUser();
		guestUser.setName(user); 
		guestUser.setPassword(password);
        List<Authority> auths = new ArrayList<Authority>();
        // Grants the user write access within homeDirectory.
        auths.add(new WritePermission());
        guestUser.setAuthorities(auths);
        guestUser.setHomeDirectory(homeDirectory);
        
        try {
			// A save failure is only printed, so the server can still start without this user
			// stored.
			userManager.save(guestUser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		FtpServerFactory serverFactory = new FtpServerFactory();
        serverFactory.setUserManager(userManager);
        
        ListenerFactory factory = new ListenerFactory();
        factory.setPort(port);
        Listener listener = null;
		try {
			listener = factory.createListener();
	        serverFactory.addListener("default", listener);
	        // On failure server stays null and the error is rethrown unchecked, which the activity
	        // catches to reset its state.
	        server = serverFactory.createServer();
			server.start();        
		} catch (FtpException e) {
			server = null;
			throw new IllegalStateException("Could not start FTP server on port " + this.port, e);
		}          
		Log.d(logTag,"onCreate: FTP server started. IP address: " + getIpAddress() + " and Port:" + this.port);
	}

	public void stop() {
		if (server != null) {
			// Later calls do nothing until start runs again.
			server.stop();
			server = null;
		}
	}

    private final static String logTag = "a";
}
