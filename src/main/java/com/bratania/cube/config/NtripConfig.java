/*
 * Holds the settings for one network connection: mode, address, port, credentials, mount point, a
 * few flags and a forced latitude and longitude. It stores them as XML under the project config
 * path. A shared object comes from getInstance, and copy and copyFrom move values between
 * instances. loadFile and saveFile take any path, and load and save point them at the project
 * file. Booleans are stored as 1 or 0, the mode as its numeric code, and the forced position with
 * nine decimals.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.device.net.CorsConnectMode;
import com.bratania.format.Formats;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class NtripConfig {

    private static NtripConfig instance;
    /**
     * Stored in the file as the mode's numeric code and restored through CorsConnectMode.fromCode.
     */
    private CorsConnectMode connectMode;
    private String ip;
    private int port;
    private String userName;
    private String password;
    private String mountPoint;
    private boolean autoConnect;  // 是否自动连接
    private boolean recDiffData;
    /**
     * Saved as 1 or 0, and load treats any value other than 1 as false.
     */
    private boolean forcedGGACoords;
    /**
     * Saved with nine decimals, so digits beyond the ninth are rounded in the file.
     */
    private double forcedGGALat;
    private double forcedGGALon;

    private String baseAntenna;  // 基准站天线

    public static NtripConfig getInstance() {
        if (instance == null)
            instance = new NtripConfig();
        return instance;
    }

    /**
     * Defaults are a loopback address, port 2101, placeholder credentials and mount point,
     * auto-connect on, the other flags off, a zero forced position and base antenna NONE.
     */
    public NtripConfig() {
        connectMode = CorsConnectMode.CORS_CONNECT_MODE_NTRIP;
        ip = "127.0.0.1";
        port = 2101;
        userName = "username";
        password = "password";
        mountPoint = "mountpoint";
        autoConnect = true;
        recDiffData = false;
        forcedGGACoords = false;
        forcedGGALat = 0.0;
        forcedGGALon = 0.0;
        baseAntenna = "NONE";
    }

    /**
     * Starts from a new instance, so any field this method does not assign keeps its constructor
     * default in the copy rather than this object's value.
     */
    public NtripConfig copy() {
        NtripConfig copyConfig = new NtripConfig();
        copyConfig.autoConnect = autoConnect;
        copyConfig.connectMode = connectMode;
        copyConfig.ip = ip;
        copyConfig.port = port;
        copyConfig.userName = userName;
        copyConfig.password = password;
        copyConfig.mountPoint = mountPoint;
        copyConfig.recDiffData = recDiffData;
        copyConfig.forcedGGACoords = forcedGGACoords;
        copyConfig.forcedGGALat = forcedGGALat;
        copyConfig.forcedGGALon = forcedGGALon;
        return copyConfig;
    }

    /**
     * Overwrites this object's fields from config one by one. Fields not assigned here keep their
     * current values, and nothing is saved.
     */
    public void copyFrom(NtripConfig config) {
        this.autoConnect = config.autoConnect;
        this.connectMode = config.connectMode;
        this.ip = config.ip;
        this.port = config.port;
        this.userName = config.userName;
        this.password = config.password;
        this.mountPoint = config.mountPoint;
        this.forcedGGACoords = config.forcedGGACoords;
        this.forcedGGALat = config.forcedGGALat;
        this.forcedGGALon = config.forcedGGALon;
    }

    public CorsConnectMode getConnectMode() {
        return connectMode;
    }

    public void setConnectMode(CorsConnectMode mode) {
        this.connectMode = mode;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed into
     * the primitive field. The same holds for the other Boolean setters.
     */
    public void setAutoConnect(Boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public boolean isRecDiffData() {
        return recDiffData;
    }

    public void setRecDiffData(Boolean recDiffData) {
        this.recDiffData = recDiffData;
    }

    public boolean isForcedGGACoords() {
        return forcedGGACoords;
    }

    public void setForcedGGACoords(Boolean forcedGGACoords) {
        this.forcedGGACoords = forcedGGACoords;
    }

    public double getForcedGGALat() {
        return forcedGGALat;
    }

    public void setForcedGGALat(double forcedGGALat) {
        this.forcedGGALat = forcedGGALat;
    }

    public double getForcedGGALon() {
        return forcedGGALon;
    }

    public void setForcedGGALon(double forcedGGALon) {
        this.forcedGGALon = forcedGGALon;
    }

    public boolean load() {
        // The file name is appended to getConfigPath with no separator added, the same way save
        // builds its path.
        return loadFile(ProjectManager.getInstance().getConfigPath() + "NtripParameter.cfg");
    }

    /**
     * Returns false only when the file does not exist. An open failure is an IOException caught
     * below, so it returns true, as do parse errors, with the fields set up to that point. Tags
     * absent from the file keep their current values.
     */
    public boolean loadFile(String fileName) {
        File xmlfile = new File(fileName);
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        try {
            if (!xmlfile.exists())
                return false;
            FileInputStream inStream = new FileInputStream(xmlfile);
            String value = "";
            String tagName = "";

            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        value = "";
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        // A lone newline is skipped so value keeps the current element's text, or
                        // stays empty if it had none; tagName still names the last start tag.
                        if (!parser.getText().equals("\n"))
                            value = parser.getText();
                        if (tagName.equals("Connect_Mode")) {
                            // Reverses the getCode call used by saveFile.
                            connectMode = CorsConnectMode.fromCode(NumberUtils.parseInt(value));
                        } else if (tagName.equals("Ntrip_IP")) {
                            ip = value;
                        } else if (tagName.equals("Ntrip_MountPoint")) {
                            mountPoint = value;
                        } else if (tagName.equals("Ntrip_Password")) {
                            password = value;
                        } else if (tagName.equals("Ntrip_Port")) {
                            port = NumberUtils.parseInt(value);
                        } else if (tagName.equals("Ntrip_UserName")) {
                            userName = value;
                        } else if (tagName.equals("Ntrip_AutoConnect")) {
                            // Only a parsed value of 1 gives true. "0" or any other number gives
                            // false, and the same rule applies to the other two flags below.
                            autoConnect = NumberUtils.parseInt(value) == 1;
                        } else if (tagName.equals("BaseAntenna")) {
                            baseAntenna = value;
                        } else if (tagName.equals("Ntrip_RecDiffData")) {
                            recDiffData = NumberUtils.parseInt(value) == 1;
                        } else if (tagName.equals("Ntrip_ForcedGGACoords")) {
                            forcedGGACoords = NumberUtils.parseInt(value) == 1;
                        } else if (tagName.equals("Ntrip_ForcedGGALat")) {
                            forcedGGALat = NumberUtils.parseDouble(value);
                        } else if (tagName.equals("Ntrip_ForcedGGALon")) {
                            forcedGGALon = NumberUtils.parseDouble(value);
                        }
                        break;
                }
                // 启动下一步
                eventType = parser.next();
            }
            inStream.close();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Same path as load, with the file name appended directly to getConfigPath.
     */
    public boolean save() {
        return saveFile(ProjectManager.getInstance().getConfigPath() + "NtripParameter.cfg");
    }

    /**
     * Deletes and rewrites the file. Any exception is printed and false is returned.
     */
    public boolean saveFile(String file) {
        File netparaFile = new File(file);
        if (netparaFile.exists()) {
            netparaFile.delete();
        }

        // mkdirs and createNewFile sit inside the try, and the catch takes any Exception, so a
        // failure there also returns false.
        try {
            // ParenetFile
            netparaFile.getParentFile().mkdirs();
            netparaFile.createNewFile();

            XmlSerializer mXmlSerializer = Xml.newSerializer();
            XmlWriter mXmlWriter = new XmlWriter(mXmlSerializer);
            FileWriter writer = new FileWriter(netparaFile);
            mXmlSerializer.setOutput(writer);
            mXmlWriter.writeHeader("UTF-8");
            mXmlWriter.openElement("HEAD");
            mXmlWriter.openElement("View_Config");
            // Version
            mXmlWriter.writeElement("Ver", "1.0.1.1");
            mXmlWriter.openElement("NtripParameter");
            // Connect_Mode
            mXmlWriter.writeElement("Connect_Mode", String.valueOf(connectMode.getCode()));
            // ntrip_IP
            mXmlWriter.writeElement("Ntrip_IP", ip);
            // ntrip_Port
            mXmlWriter.writeElement("Ntrip_Port", String.valueOf(port));
            // ntrip_UserName
            mXmlWriter.writeElement("Ntrip_UserName", userName);
            // ntrip_Password
            mXmlWriter.writeElement("Ntrip_Password", password);
            // ntrip_MountPoint
            mXmlWriter.writeElement("Ntrip_MountPoint", mountPoint);

            // Flags go out as "1" or "0", matching the == 1 checks in loadFile.
            mXmlWriter.writeElement("Ntrip_AutoConnect", autoConnect ? "1" : "0");
            mXmlWriter.writeElement("BaseAntenna", baseAntenna);
            mXmlWriter.writeElement("Ntrip_RecDiffData", recDiffData ? "1" : "0");
            mXmlWriter.writeElement(
                    "Ntrip_ForcedGGACoords", forcedGGACoords ? "1" : "0");
            // Nine decimals in an English locale, e.g. 31.25 is written as "31.250000000" with a
            // dot separator, which parseDouble in loadFile reads back.
            mXmlWriter.writeElement("Ntrip_ForcedGGALat", Formats.format(Locale.ENGLISH, "%.9f", forcedGGALat));
            mXmlWriter.writeElement("Ntrip_ForcedGGALon", Formats.format(Locale.ENGLISH, "%.9f", forcedGGALon));
            mXmlWriter.closeElement("NtripParameter");
            mXmlWriter.closeElement("View_Config");
            mXmlWriter.closeElement("HEAD");
            mXmlSerializer.endDocument();
            // endDocument and flush must run before writer.close so the buffered XML reaches the
            // file.
            mXmlSerializer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips the indexing calls below, so they run only after a successful
            // write.
            return false;
        }
        // The directory is passed with true, the file with false.
        AppHelper.setFileIndexed(netparaFile.getParentFile().getAbsolutePath(), true);
        AppHelper.setFileIndexed(netparaFile.getAbsolutePath(), false);
        return true;
    }
}
