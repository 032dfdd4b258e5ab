/*
 * Holds one shared receiver connection setup: model, link type, Bluetooth and Wi-Fi names and
 * addresses, a TCP password, the laicaDevice name and address, and a serial port name and baud
 * rate. Getters and setters change only memory. save writes every field as XML under the project's
 * configuration path, and load reads them back into the same fields. load does not restore
 * defaults first, so a field missing from the file keeps its current value. Neither method reports
 * success or failure to the caller.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.device.DeviceType;
import com.bratania.device.data.ConnectionType;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**GPS配置文件实体类
 */
public class GpsConfig {
	/**实例对象*/
	private static GpsConfig instance = null;
	
	/**接收机型号*/
	private DeviceType rtkType = DeviceType.BrataniaGenericRTKGNSS;
	/**GPS的通信方式*/
	private ConnectionType connectionType = ConnectionType.BLUETOOTH;
	/**蓝牙名称*/
	private String bluetoothName = "";
	/**蓝牙地址*/
	private String bluetoothAddress = "";
	/**无线设备名称*/
	private String wifiName ="";
	/** Address of the receiver's Wi-Fi access point. */
	private String wifiHost = "192.168.10.1";
	/** TCP link password the receiver is sent on a Wi-Fi connection. */
	private String tcpPassword = "TCPLINK_PASSWORD";

	/**雷卡设备名称*/
	private String laicaDeviceName = "";
	/**雷卡设备地址*/
	private String laicaDeviceAddress = "";

	/**串口usb名称*/
	private String comName = "";
	/**串口波特率*/
	private int comBaud = 115200;

	/**获取实例对象*/
	public static GpsConfig getInstance() {
		// Created on the first call and shared afterwards, so every caller sees the same
		// connection fields.
		if (instance == null) {
			instance = new GpsConfig();
		}
		
		return instance;
	}

	/**接收机型号*/
	public DeviceType getRtkType() {
		return rtkType;
	}

	/**接收机型号*/
	public void setRtkType(DeviceType gpsType) {
		this.rtkType = gpsType;
	}

	/**GPS的通信方式*/
	public ConnectionType getConnectionType() {
		return connectionType;
	}

	/**GPS的通信方式*/
	public void setConnectionType(ConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	/**蓝牙名称*/
	public String getBluetoothName() {
		return bluetoothName;
	}
	
	/**蓝牙名称*/
	public void setBluetoothName(String bluetoothName) {
		this.bluetoothName = bluetoothName;
	}

	/**usb端口名称 */
	public void setComName(String comName){
		this.comName = comName;
	}

	/**usb波特率 */
	public void setComBaud(int comBaud){
		this.comBaud = comBaud;
	}

	/**usb端口名称*/
	public String getComName(){
		return comName;
	}

	/**usb波特率*/
	public int getComBaud(){
		return comBaud;
	}

	/**蓝牙地址*/
	public String getBluetoothAddress() {
		return bluetoothAddress;
	}

	/**蓝牙地址*/
	public void setBluetoothAddress(String bluetoothAddress) {
		this.bluetoothAddress = bluetoothAddress;
	}

	public String getWifiName() {
		return wifiName;
	}

	public String getWifiHost() {
		return wifiHost;
	}

	public void setWifiHost(String wifiHost) {
		this.wifiHost = wifiHost;
	}

	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}

	/**
	 * There is no setter; tcpPassword changes only when load reads a Tcp_password tag.
	 */
	public String getTcpPassword() {
		return tcpPassword;
	}

	/**雷卡设备名称*/
	public String getLaicaDeviceName() {
		return laicaDeviceName;
	}

	/**雷卡设备名称*/
	public void setLaicaDeviceName(String laicaDeviceName) {
		this.laicaDeviceName = laicaDeviceName;
	}

	/**雷卡设备地址*/
	public String getLaicaDeviceAddress() {
		return laicaDeviceAddress;
	}

	/**雷卡设备地址*/
	public void setLaicaDeviceAddress(String laicaDeviceAddress) {
		this.laicaDeviceAddress = laicaDeviceAddress;
	}

	//载入文件
	public void load() {
		// The file name is appended directly to getConfigPath, so that path must end with a
		// separator.
		File file = new File(ProjectManager.getInstance().getConfigPath() + "configure_GPS.cfg");
		// A missing file returns at once and leaves every field as it is.
		if (!file.exists()) {
			return;
		}
		
		XmlPullParser pullParser = Xml.newPullParser();
		FileInputStream ins;
		try {
			ins = new FileInputStream(file);
			pullParser.setInput(ins, "UTF-8");
			
			
			//second field parsing 		這里进行二级字段的解析
			int event = pullParser.getEventType();
			String text="";
			String typeName="";
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_TAG:
						typeName = pullParser.getName();
						break;
					case XmlPullParser.TEXT:
						// Text that is a single newline is not stored, so text keeps the previous
						// value. The tag matched is the most recent start tag, since END_TAG does
						// not clear typeName.
						if (!pullParser.getText().equals("\n")) {
							text = pullParser.getText();
						}
						//GPSflag 通信方式
						if (typeName.equals("flag")) {
							// The tag is named flag but holds the ConnectionType value that save
							// writes from getValue.
							connectionType = ConnectionType.fromValue(NumberUtils.parseInt(text));
						}
						//RTKflag 接收机型号
						else if (typeName.equals("RTKflag")) {
							rtkType = DeviceType.fromCode(NumberUtils.parseInt(text));
							// A file naming the obsolete model code gets the generic model
							// instead, which is also the field's initial value, so loading never
							// leaves that model in rtkType.
							if (rtkType.getCode() == DeviceType.obsoleteBrataniaS800S800ARTK.getCode()) {
								rtkType = DeviceType.BrataniaGenericRTKGNSS;
							}
						}
						//Bluetooth_name
						else if (typeName.equals("Bluetooth_name")) {
							bluetoothName = text;
						}
						//Bluetooth_address 蓝牙地址
						else if (typeName.equals("Bluetooth_address")) {
							bluetoothAddress = text;
						}
						else if (typeName.equals("Wifi_name")) {
							wifiName = text;
						}
						else if (typeName.equals("Wifi_host")) {
							wifiHost = text;
						}
						else if (typeName.equals("Tcp_password")) {
							tcpPassword = text;
						}
						
						//雷卡设备名称
						else if (typeName.equals("LaicaDeviceName")) {
							laicaDeviceName = text;
						}
						//雷卡设备地址
						else if (typeName.equals("LaicaDeviceAddress")) {
							laicaDeviceAddress = text;
						}
						//串口usb名称
						else if (typeName.equals("ComName")) {
							comName = text;
						}
						//串口usb波特率
						else if (typeName.equals("ComBaud")) {
							// ComBaud is parsed as an int; for example, the text 115200 gives
							// comBaud 115200, the same as the field's initial value.
							comBaud = NumberUtils.parseInt(text);
						}
						
						break;
					case XmlPullParser.END_TAG:
						break;
					default: break;
				}
				
				event = pullParser.next();
			}
			ins.close();
		} catch (XmlPullParserException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void save()
	{
		File file = new File(ProjectManager.getInstance().getConfigPath() + "configure_GPS.cfg");
		try {
			if (file.exists()) {
				// The old file is deleted and recreated, so it holds only what this call writes.
				file.delete();
			}
			file.getParentFile().mkdirs();
			file.createNewFile();
			XmlSerializer serializer = Xml.newSerializer();
			XmlWriter xml = new XmlWriter(serializer);
			FileWriter fileWriter = new FileWriter(file);
			serializer.setOutput(fileWriter);

			//写入报头
			xml.writeHeader("UTF-8");
			xml.openElement("HEAD");
			xml.openElement("View_Config");
			xml.writeElement("Ver", "1.0.1.1");
			xml.openElement("GPSParameter");
			// RTKflag and flag hold the numeric codes from getCode and getValue, which load turns
			// back with fromCode and fromValue.
			xml.writeElement("RTKflag", "" + rtkType.getCode());
			xml.writeElement("flag", "" + connectionType.getValue());
			xml.writeElement("Bluetooth_name", bluetoothName);
			xml.writeElement("Bluetooth_address", bluetoothAddress);
			xml.writeElement("Wifi_name", wifiName);
			xml.writeElement("Wifi_host", wifiHost);
			xml.writeElement("Tcp_password", tcpPassword);
			xml.closeElement("GPSParameter");
			xml.openElement("Diastimeter");
			xml.writeElement("LaicaDeviceName", laicaDeviceName);
			xml.writeElement("LaicaDeviceAddress", laicaDeviceAddress);
			xml.writeElement("ComName", comName);
			xml.writeElement("ComBaud", "" + comBaud);
			xml.closeElement("Diastimeter");
			xml.closeElement("View_Config");
			xml.closeElement("HEAD");

			serializer.endDocument();
			serializer.flush();
			fileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// These indexing calls follow the catch block, so they run even when writing threw.
		AppHelper.setFileIndexed(file.getParentFile().getAbsolutePath(), true);
		AppHelper.setFileIndexed(file.getAbsolutePath(), false);
	}
}
