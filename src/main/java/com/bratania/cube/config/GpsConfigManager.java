/*
 * Keeps the receiver settings, the antenna height setup and a separate NTRIP configuration in one
 * process-wide instance, and stores them as an XML file in the project's config directory.
 * saveConfigFile writes a fixed element tree rooted at HEAD and GPSConfig. loadConfigFile reads it
 * back with a pull parser: it tracks the dotted path of open elements and applies each leaf's text
 * when that leaf's end tag arrives, choosing the field by parent path and element name. Enum and
 * boolean values are stored as numeric or text codes, and the two methods translate them through
 * matching tables. The antenna and settings setters write the file at once through save(), which
 * picks one of two file names from the current RTK type. loadGpsConfig resets all state before
 * parsing and afterward rewrites the data link to an extended NTRIP source.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.device.config.AccuracyLevel;
import com.bratania.device.config.ConnectionKind;
import com.bratania.device.config.DataFormat;
import com.bratania.device.config.DataSourceKind;
import com.bratania.device.config.MeasureHeightCalc;
import com.bratania.device.config.MeasureType;
import com.bratania.device.config.NetworkKind;
import com.bratania.device.config.NetworkMode;
import com.bratania.device.config.NtripType;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.config.ReceiverSettings;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.net.CorsConnectMode;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds one shared set of GPS settings. Every getter hands out the live object, so changes made
 * through it reach disk only when save() or a saving setter runs afterward.
 */
public class GpsConfigManager {
    /**
     * Created lazily by getInstance() on the first call and reused after that; nothing in this
     * class clears it.
     */
    private static GpsConfigManager instance;
    /**
     * Antenna measurement setup, written under Antenna_Base. reset() replaces it with a fresh
     * instance set to the pole measure type.
     */
    private MeasureHeightCalc antenna = new MeasureHeightCalc();
    /**
     * NTRIP settings stored under DataLink/Bluetooth in the file, kept apart from the connection
     * data inside settings.dataLink.
     */
    private NtripConfig bluetoothSettings = new NtripConfig();
    /**
     * The main receiver settings; nearly every element in the file maps to a field reachable from
     * here.
     */
    private ReceiverSettings settings = new ReceiverSettings();
    /**
     * Written as-is as the Ver element. No method in this class assigns it, and the loader's Ver
     * branch stores nothing.
     */
    private String version = "";

    /**
     * Returns the shared instance and creates it on the first call. Every later call returns that
     * same object, so state set by one caller is seen by all.
     */
    public static GpsConfigManager getInstance() {
        GpsConfigManager gpsConfigManager = instance;
        GpsConfigManager gpsConfigManager2 = gpsConfigManager;
        if (gpsConfigManager == null) {
            GpsConfigManager gpsConfigManager3 = new GpsConfigManager();
            instance = gpsConfigManager3;
            gpsConfigManager2 = gpsConfigManager3;
        }
        return gpsConfigManager2;
    }

    /**
     * Replaces all three state objects with new ones rather than clearing them. References
     * obtained earlier from getAntenna(), getSettings() or getBluetoothSettings() keep the old
     * values and are no longer what gets saved. Nothing is written to disk here.
     */
    public void reset() {
        this.antenna = new MeasureHeightCalc();
        // Sets the measure type to Pole explicitly after the reset, whatever the MeasureHeightCalc
        // constructor chose.
        this.antenna.setMeasureType(MeasureType.Pole);
        this.settings = new ReceiverSettings();
        this.bluetoothSettings = new NtripConfig();
    }

    /**
     * Returns the held object itself, so edits to it are persisted only by a later save().
     */
    public MeasureHeightCalc getAntenna() {
        return this.antenna;
    }

    /**
     * Stores the given object and writes the file straight away. The result is save()'s, false
     * when the write hit an IOException; the field is replaced either way.
     */
    public boolean setAntenna(MeasureHeightCalc antenna) {
        this.antenna = antenna;
        return save();
    }

    /**
     * Returns the live settings object. loadConfigFile fills this same instance in place, so a
     * caller holding it sees loaded values unless reset() replaced it in between.
     */
    public ReceiverSettings getSettings() {
        return this.settings;
    }

    /**
     * Replaces the settings and saves at once. The boolean from save() is not passed on, unlike in
     * setAntenna.
     */
    public void setSettings(ReceiverSettings settings) {
        this.settings = settings;
        save();
    }

    /**
     * Returns the NTRIP object that is written to and read from DataLink/Bluetooth.
     */
    public NtripConfig getBluetoothSettings() {
        return this.bluetoothSettings;
    }

    /**
     * Replaces the NTRIP object without writing the file. It reaches disk on the next save(), for
     * example through setSettings or setAntenna.
     */
    public void setBluetoothSettings(NtripConfig settings) {
        this.bluetoothSettings = settings;
    }

    /**
     * Writes to SokkiaGPS.cfg when the current RTK type reports isSokkia, and to GPS.cfg
     * otherwise; each name is appended directly to getConfigDir(). The choice is made on every
     * call, so changing the RTK type between saves sends later saves to the other file.
     */
    public boolean save() {
        return saveConfigFile(GpsConfig.getInstance().getRtkType().isSokkia() ? ProjectManager.getInstance().getConfigDir() + "SokkiaGPS.cfg" : ProjectManager.getInstance().getConfigDir() + "GPS.cfg");
    }

    /**
     * Loads SokkiaGPS.cfg over the current state. Unlike loadGpsConfig, it does not reset first
     * and does not rewrite the data link afterward, so any element missing from the file leaves
     * the value already in memory.
     */
    public boolean loadSokkiaConfig() {
        return loadConfigFile(ProjectManager.getInstance().getConfigDir() + "SokkiaGPS.cfg");
    }

    /**
     * Loads GPS.cfg into freshly reset state, then rewrites the data link on success. A missing
     * file returns false and leaves the reset defaults in place.
     */
    public boolean loadGpsConfig() {
        boolean result;
        // reset() must run before the parse. loadConfigFile assigns only the fields whose elements
        // it meets, so without the reset, values from an earlier load or edit would survive for
        // every element the file lacks.
        reset();
        String path = ProjectManager.getInstance().getConfigDir() + "GPS.cfg";
        boolean loaded = loadConfigFile(path);
        if (loaded) {
            boolean lBand;
            // The L-Band choice survives only as the useLband flag, because the link type is
            // overwritten just below. Example: DataLink Type 6 parses to L_Band, so useLband
            // becomes true and type then becomes ExtendSource. Any other Type leaves useLband
            // false, overriding whatever UseLband the SatelliteSystem block set.
            if (settings.dataLink.type == NetworkKind.L_Band) {
                lBand = true;
            } else {
                lBand = false;
            }
            settings.dataLink.useLband = lBand;
            // Every successful load of GPS.cfg ends with an extended source of kind Ntrip,
            // whatever DataLink Type and ExtendSource Type the file held. saveConfigFile
            // recomputes useLband from type, so a save right after this writes UseLband 0 and
            // DataLink Type 4.
            settings.dataLink.type = NetworkKind.ExtendSource;
            settings.dataLink.extra.mode = DataSourceKind.Ntrip;
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    // Returns false only when the file is missing; parse errors are logged and still report true.
    public boolean loadConfigFile(String configFileFullPath) {
        File file = new File(configFileFullPath);
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            if (!file.exists()) {
                return false;
            }
            FileInputStream fileInputStream = new FileInputStream(file);
            // Read as UTF-8, the encoding named in the header that saveConfigFile writes.
            xmlPullParser.setInput(fileInputStream, "UTF-8");
            // The event codes are XmlPullParser's: END_DOCUMENT is 1, START_TAG 2, END_TAG 3 and
            // TEXT 4. Every other event falls to default.
            int eventType = xmlPullParser.getEventType();
            xmlPullParser.getName();
            // text holds the latest text node and path the dotted chain of open elements; both
            // carry over between iterations. path starts empty because the root HEAD is appended
            // without a leading dot.
            String text = "";
            String path = "";
            // Events are read one at a time until the document ends. Fields are assigned only at
            // end tags, once the element's text has been collected.
            for (; eventType != 1; eventType = xmlPullParser.next()) {
                switch (eventType) {
                    // Each start tag extends the path: the root HEAD is added as is, every other
                    // name with a leading dot. Example: opening HEAD, GPSConfig, Static and
                    // CutAngle in turn gives "HEAD.GPSConfig.Static.CutAngle".
                    case 2: {
                        String startName = xmlPullParser.getName();
                        if (!startName.equals("HEAD")) {
                            startName = "." + startName;
                        }
                        path = path + startName;
                        text = "";
                        break;
                    }
                    case 4:
                        // text is cleared at each start tag. An element with no text node of its
                        // own is therefore applied with an empty string. For the flags that only
                        // test for "0", such an element reads as true.
                        text = xmlPullParser.getText();
                        break;
                    // At an end tag, removing ".name" yields the parent's path, and the pair of
                    // parent path and element name picks the field that receives text. Example:
                    // closing CutAngle turns "HEAD.GPSConfig.Static.CutAngle" into
                    // "HEAD.GPSConfig.Static", which selects the Static branch, and text is parsed
                    // into cutAngle. Closing a container such as Static lands in its parent's
                    // branch, where its name matches nothing and no field changes.
                    case 3: {
                        String name = xmlPullParser.getName();
                        String segment;
                        if (!name.equals("HEAD")) {
                            segment = "." + name;
                        } else {
                            segment = name;
                        }
                        // String.replace removes every occurrence of the segment, not just the
                        // last. The result is the parent path only while no ancestor part of the
                        // path also contains ".name".
                        path = path.replace(segment, "");
                        // Each branch compares the whole parent path, so an element is applied
                        // only at its expected depth. Unknown names or paths reach a break and
                        // change nothing.
                        if (path.equals("HEAD.GPSConfig")) {
                            if (!name.equals("Ver")) {
                                if (name.equals("WorkingMode")) {
                                    // Example: "0" gives Static and "1" gives Base. "2" or any
                                    // other text, the empty string included, gives Rover.
                                    if (text.equals("0")) {
                                        settings.workingMode = ReceiverRole.
                                                Static;
                                        break;
                                    } else {
                                        if (text.equals("1")) {
                                            settings.workingMode = ReceiverRole.
                                                    Base;
                                            break;
                                        }
                                        settings.workingMode = ReceiverRole.
                                                Rover;
                                        break;
                                    }
                                }
                                break;
                            }
                            break;
                        } else if (path.equals("HEAD.GPSConfig.Antenna_Base")) {
                            if (!name.equals("Type")) {
                                if (name.equals("MeasureHeight")) {
                                    antenna.setAntennaHeight(NumberUtils.parseDouble(text));
                                    break;
                                }
                                break;
                            }
                            // Type holds the numeric value the saver got from
                            // getMeasureType().getValue(); fromValue maps it back.
                            antenna.setMeasureType(MeasureType.fromValue(NumberUtils.parseInt(text)));
                            break;
                        } else if (path.equals("HEAD.GPSConfig.Static")) {
                            // Antenna_AntennaHeight, which the saver fills from
                            // getCorrectedHeight(), is skipped, as is Antenna_Type. Only the
                            // measured height and the measure method are restored. The Type
                            // element the saver also writes in this block matches no branch.
                            if (!name.equals("Antenna_AntennaHeight")) {
                                if (name.equals("Antenna_MeasureHeight")) {
                                    // Stored through the height settings' setters; the corrected
                                    // height written beside it is not read back.
                                    settings.staticSettings.heightSettings.setHeight(NumberUtils.parseDouble(text));
                                    break;
                                } else if (name.equals("Antenna_MeasureMode")) {
                                    settings.staticSettings.heightSettings.setMeasureMethod(NumberUtils.parseInt(text));
                                    break;
                                } else if (name.equals("Antenna_Type")) {
                                    break;
                                } else if (name.equals("CutAngle")) {
                                    // CutAngle is parsed as an integer and PDOPThreshold as a
                                    // double, both through NumberUtils.
                                    settings.staticSettings.cutAngle = NumberUtils.parseInt(text);
                                    break;
                                } else if (name.equals("PDOPThreshold")) {
                                    settings.staticSettings.pdopThreshold = NumberUtils.parseDouble(text);
                                    break;
                                } else if (name.equals("PointName")) {
                                    // PointName and SampleRate are routed by workingMode, so
                                    // WorkingMode must already have been read when these arrive.
                                    // If no WorkingMode came first, the workingMode held before the
                                    // load decides which of the two settings objects receives the
                                    // value.
                                    if (settings.workingMode == ReceiverRole.
                                            Rover) {
                                        settings.roverSettings.pointName = text;
                                        break;
                                    } else {
                                        settings.staticSettings.pointName = text;
                                        break;
                                    }
                                } else if (name.equals("SampleRate")) {
                                    if (settings.workingMode == ReceiverRole.
                                            Rover) {
                                        settings.roverSettings.sampleInterval = NumberUtils.parseInt(text);
                                        break;
                                    } else {
                                        settings.staticSettings.sampleInterval = NumberUtils.parseInt(text);
                                        break;
                                    }
                                } else if (name.equals("AutoRecord")) {
                                    // Any text other than "0" turns autoRecord on, including "1"
                                    // and an empty element.
                                    if (text.equals("0")) {
                                        settings.staticSettings.autoRecord = false;
                                        break;
                                    } else {
                                        settings.staticSettings.autoRecord = true;
                                        break;
                                    }
                                } else if (name.equals("Status")) {
                                    // Status (text) and Model (number) fill recordStatusText and
                                    // recordStatus. Under Option the same name Status goes to
                                    // roverSettings.gpsStatus, which is why the parent path, not
                                    // the name alone, selects the field.
                                    settings.staticSettings.recordStatusText = text;
                                    break;
                                } else if (name.equals("Model")) {
                                    settings.staticSettings.recordStatus = NumberUtils.parseInt(text);
                                    break;
                                } else {
                                    break;
                                }
                            } else {
                                break;
                            }
                        } else if (path.equals("HEAD.GPSConfig.Option")) {
                            // Option carries rover-side values: elevation mask, differential
                            // format, raw-recording flag, RTK quality level and status text.
                            if (name.equals("ElevationMask")) {
                                settings.roverSettings.elevationMask = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("DifferentialType")) {
                                if (text.equals("0")) {
                                    settings.roverSettings.protocol = DataFormat.RTCM3;
                                    break;
                                } else if (text.equals("1")) {
                                    settings.roverSettings.protocol = DataFormat.CMR;
                                    break;
                                } else if (text.equals("2")) {
                                    settings.roverSettings.protocol = DataFormat.RTCM_RTK;
                                    break;
                                } else if (text.equals("3")) {
                                    settings.roverSettings.protocol = DataFormat.RTCM_RTD;
                                    break;
                                } else if (text.equals("4")) {
                                    settings.roverSettings.protocol = DataFormat.RTCA;
                                    break;
                                } else if (text.equals("5")) {
                                    settings.roverSettings.protocol = DataFormat.NOVATELX;
                                    break;
                                } else if (text.equals("6")) {
                                    settings.roverSettings.protocol = DataFormat.RTCM32;
                                    break;
                                } else if (text.equals("7")) {
                                    settings.roverSettings.protocol = DataFormat.SBAS;
                                    break;
                                } else if (text.equals("8")) {
                                    settings.roverSettings.protocol = DataFormat.ROX;
                                    break;
                                } else if (text.equals("9")) {
                                    settings.roverSettings.protocol = DataFormat.CMRPlus;
                                    break;
                                } else {
                                    settings.roverSettings.protocol = DataFormat.NONE;
                                    break;
                                }
                            } else if (name.equals("RecordRaw")) {
                                // Raw recording is off only for the exact text "0".
                                if (text.equals("0")) {
                                    settings.roverSettings.recordRaw = false;
                                    break;
                                } else {
                                    settings.roverSettings.recordRaw = true;
                                    break;
                                }
                            } else if (name.equals("RtkQualityLevel")) {
                                // Kept as text, unparsed, as is the Status that follows.
                                settings.roverSettings.rtkQualityLevel = text;
                                break;
                            } else if (name.equals("Status")) {
                                settings.roverSettings.gpsStatus = text;
                                break;
                            } else {
                                break;
                            }
                        } else if (path.equals("HEAD.GPSConfig.SatelliteSystem")) {
                            // Each satellite-system flag is off only for the exact text "0"; the
                            // saver always writes "1" or "0".
                            if (name.equals("UseGPS")) {
                                if (text.equals("0")) {
                                    settings.options.gps = false;
                                    break;
                                } else {
                                    settings.options.gps = true;
                                    break;
                                }
                            } else if (name.equals("UseGlonass")) {
                                if (text.equals("0")) {
                                    settings.options.glonass = false;
                                    break;
                                } else {
                                    settings.options.glonass = true;
                                    break;
                                }
                            } else if (name.equals("UseSBAS")) {
                                if (text.equals("0")) {
                                    settings.options.sbas = false;
                                    break;
                                } else {
                                    settings.options.sbas = true;
                                    break;
                                }
                            } else if (name.equals("UseBeiDou")) {
                                if (text.equals("0")) {
                                    settings.options.beidou = false;
                                    break;
                                } else {
                                    settings.options.beidou = true;
                                    break;
                                }
                            } else if (name.equals("UseGalileo")) {
                                if (text.equals("0")) {
                                    settings.options.galileo = false;
                                    break;
                                } else {
                                    settings.options.galileo = true;
                                    break;
                                }
                            } else if (name.equals("UseLband")) {
                                if (text.equals("0")) {
                                    settings.dataLink.useLband = false;
                                    break;
                                } else {
                                    settings.dataLink.useLband = true;
                                    break;
                                }
                            } else if (name.equals("UseFixedLife")) {
                                if (text.equals("0")) {
                                    settings.dataLink.useFixedLife = false;
                                    break;
                                } else {
                                    settings.dataLink.useFixedLife = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        } else if (path.equals("HEAD.GPSConfig.Base")) {
                            // "0" gives Single and any other text Repeat. This matches the saver,
                            // which writes "1" for every mode other than Single.
                            if (name.equals("StartupType")) {
                                if (text.equals("0")) {
                                    settings.baseSettings.mode = NetworkMode.Single;
                                    break;
                                } else {
                                    settings.baseSettings.mode = NetworkMode.Repeat;
                                    break;
                                }
                            } else if (name.equals("PDOPThreshold")) {
                                // The base PDOP threshold and startup delay are separate from the
                                // static values read under Static.
                                settings.baseSettings.pdopThreshold = NumberUtils.parseDouble(text);
                                break;
                            } else if (name.equals("DelayStartup")) {
                                settings.baseSettings.delayStart = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("AutoStartup")) {
                                if (text.equals("0")) {
                                    settings.baseSettings.autoStart = false;
                                    break;
                                } else {
                                    settings.baseSettings.autoStart = true;
                                    break;
                                }
                            } else if (name.equals("BLHCor_Lon")) {
                                // The base position is restored one component at a time into the
                                // existing location object, so the three elements may come in any
                                // order.
                                settings.baseSettings.location.setDLongitude(NumberUtils.parseDouble(text));
                                break;
                            } else if (name.equals("BLHCor_Lat")) {
                                settings.baseSettings.location.setDLatitude(NumberUtils.parseDouble(text));
                                break;
                            } else if (name.equals("BLHCor_Hgt")) {
                                settings.baseSettings.location.setDAltitude(NumberUtils.parseDouble(text));
                                break;
                            } else if (name.equals("BaseSiteID")) {
                                // Site ID is kept as text.
                                settings.baseSettings.siteId = text;
                                break;
                            } else {
                                break;
                            }
                        } else if (path.equals("HEAD.GPSConfig.DataLink")) {
                            // Codes 0 to 7 follow the saver's order, and unrecognized text leaves
                            // type unchanged. A kind outside these eight is saved with no Type
                            // element, so on reload type keeps what it held before the parse: the
                            // reset default under loadGpsConfig, the in-memory value under
                            // loadSokkiaConfig.
                            if (name.equals("Type")) {
                                if (text.equals("0")) {
                                    settings.dataLink.type = NetworkKind.None;
                                    break;
                                } else if (text.equals("1")) {
                                    settings.dataLink.type = NetworkKind.Network;
                                    break;
                                } else if (text.equals("2")) {
                                    settings.dataLink.type = NetworkKind.UHF;
                                    break;
                                } else if (text.equals("3")) {
                                    settings.dataLink.type = NetworkKind.ExtendSerialPort;
                                    break;
                                } else if (text.equals("4")) {
                                    settings.dataLink.type = NetworkKind.ExtendSource;
                                    break;
                                } else if (text.equals("5")) {
                                    settings.dataLink.type = NetworkKind.DUAL;
                                    break;
                                } else if (text.equals("6")) {
                                    settings.dataLink.type = NetworkKind.L_Band;
                                    break;
                                } else if (text.equals("7")) {
                                    settings.dataLink.type = NetworkKind.LONGLINK;
                                    break;
                                } else {
                                    break;
                                }
                            } else if (name.equals("UseFixedLife")) {
                                if (text.equals("0")) {
                                    settings.dataLink.useFixedLife = false;
                                    break;
                                } else {
                                    settings.dataLink.useFixedLife = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        } else if (path.equals("HEAD.GPSConfig.DataLink.External")) {
                            // Port fills baud.index and Baud fills baud.baudRate of the data
                            // link's own serial settings, not the ones under ExtendSource.
                            if (name.equals("Port")) {
                                settings.dataLink.baud.index = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("Baud")) {
                                settings.dataLink.baud.baudRate = NumberUtils.parseInt(text);
                                break;
                            } else {
                                break;
                            }
                        } else if (path.equals("HEAD.GPSConfig.DataLink.LongLink")) {
                            // Restores the values set by setBluetoothCredentials, which the saver
                            // writes under LongLink.
                            if (name.equals("BlueAddress")) {
                                settings.dataLink.bluetoothAddress = text;
                                break;
                            } else if (name.equals("BlueToothPin")) {
                                settings.dataLink.bluetoothPin = text;
                                break;
                            } else {
                                break;
                            }
                        } else if (path.equals("HEAD.GPSConfig.DataLink.Network")) {
                            if (name.equals("ConnectionMode")) {
                                // Codes run from 1 to 7. "0" and unknown text leave the connection
                                // type unchanged, and the saver writes no ConnectionMode for a
                                // type outside these seven.
                                if (text.equals("1")) {
                                    settings.dataLink.connection.type = NtripType.GSM;
                                    break;
                                } else if (text.equals("2")) {
                                    settings.dataLink.connection.type = NtripType.PPP;
                                    break;
                                } else if (text.equals("3")) {
                                    settings.dataLink.connection.type = NtripType.Ntrip;
                                    break;
                                } else if (text.equals("4")) {
                                    settings.dataLink.connection.type = NtripType.Custom;
                                    break;
                                } else if (text.equals("5")) {
                                    settings.dataLink.connection.type = NtripType.ZHD;
                                    break;
                                } else if (text.equals("6")) {
                                    settings.dataLink.connection.type = NtripType.Huace;
                                    break;
                                } else if (text.equals("7")) {
                                    settings.dataLink.connection.type = NtripType.TCPServer;
                                    break;
                                } else {
                                    break;
                                }
                            } else if (name.equals("APN_Name")) {
                                // APN name, user and password are held as text in settings and
                                // written back the same way.
                                settings.dataLink.connection.apn.apnName = text;
                                break;
                            } else if (name.equals("APN_User")) {
                                settings.dataLink.connection.apn.username = text;
                                break;
                            } else if (name.equals("APN_Password")) {
                                settings.dataLink.connection.apn.password = text;
                                break;
                            } else if (name.equals("Ntrip_Host_IP")) {
                                // The caster's host and port go into connection.network.address;
                                // mount point and account follow in the next elements.
                                settings.dataLink.connection.network.address.host = text;
                                break;
                            } else if (name.equals("Ntrip_Host_Port")) {
                                settings.dataLink.connection.network.address.port = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("Ntrip_MountPoint")) {
                                settings.dataLink.connection.network.mountPoint = text;
                                break;
                            } else if (name.equals("Ntrip_User")) {
                                settings.dataLink.connection.network.account.user = text;
                                break;
                            } else if (name.equals("Ntrip_Password")) {
                                settings.dataLink.connection.network.account.password = text;
                                break;
                            } else if (name.equals("GSM_BaseNumber")) {
                                settings.dataLink.connection.gsmBaseNumber = text;
                                break;
                            } else if (name.equals("UploadGGAInterval")) {
                                // The GGA upload interval is parsed as an integer.
                                settings.dataLink.connection.ggaUploadInterval = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("AutoConnect")) {
                                // These three flags are saved with String.valueOf(boolean) as
                                // "true" or "false", so they are read with Boolean.parseBoolean.
                                // That yields false for anything but a case-insensitive "true", an
                                // empty element included, while the "0"/"1" flags elsewhere treat
                                // empty text as true.
                                settings.dataLink.connection.autoReconnect = Boolean.parseBoolean(text);
                                break;
                            } else if (name.equals("NetworkRelay")) {
                                settings.dataLink.connection.networkRelay = Boolean.parseBoolean(text);
                                break;
                            } else if (name.equals("UseBaseChange")) {
                                // UseBaseChange is not kept in settings. It goes straight into the
                                // DeviceConnector singleton, and the saver reads it back from
                                // there, so loading also changes that object's state.
                                DeviceConnector.getInstance().setLocationEnabled(Boolean.parseBoolean(text));
                                break;
                            } else {
                                break;
                            }
                        } else if (path.equals("HEAD.GPSConfig.DataLink.UHF")) {
                            if (name.equals("ChannelNumber")) {
                                // Channel number and protocol are parsed as integers, spacing as a
                                // double, and the radio name is kept as text.
                                settings.dataLink.radio.channel = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("PowerMode")) {
                                // Power levels are stored by label: LOW, HIGH, or the numbers 100,
                                // 200, 500 and 1000. Other text leaves power unchanged.
                                if (text.equals("LOW")) {
                                    settings.dataLink.radio.power = AccuracyLevel.Low;
                                    break;
                                } else if (text.equals("HIGH")) {
                                    settings.dataLink.radio.power = AccuracyLevel.High;
                                    break;
                                } else if (text.equals("100")) {
                                    settings.dataLink.radio.power = AccuracyLevel.Hemisphere_100;
                                    break;
                                } else if (text.equals("200")) {
                                    settings.dataLink.radio.power = AccuracyLevel.Hemisphere_200;
                                    break;
                                } else if (text.equals("500")) {
                                    settings.dataLink.radio.power = AccuracyLevel.Hemisphere_500;
                                    break;
                                } else if (text.equals("1000")) {
                                    settings.dataLink.radio.power = AccuracyLevel.Hemisphere_1000;
                                    break;
                                } else {
                                    break;
                                }
                            } else if (name.equals("Name")) {
                                settings.dataLink.radio.name = text;
                                break;
                            } else if (name.equals("Protocol")) {
                                settings.dataLink.radio.protocol = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("Spacing")) {
                                settings.dataLink.radio.channelSpacing = NumberUtils.parseDouble(text);
                                break;
                            } else if (name.equals("FrequencyofChannel_0")) {
                                // The eight channel frequencies use indices 0 to 7, so frequencies
                                // must hold at least eight entries. A shorter array throws here,
                                // and the outer catch then ends the load with the remaining
                                // elements unapplied.
                                settings.dataLink.radio.frequencies[0] = NumberUtils.parseDouble(text);
                                break;
                            } else if (name.equals("FrequencyofChannel_1")) {
                                settings.dataLink.radio.frequencies[1] = NumberUtils.parseDouble(text);
                                break;
                            } else if (name.equals("FrequencyofChannel_2")) {
                                settings.dataLink.radio.frequencies[2] = NumberUtils.parseDouble(text);
                                break;
                            } else if (name.equals("FrequencyofChannel_3")) {
                                settings.dataLink.radio.frequencies[3] = NumberUtils.parseDouble(text);
                                break;
                            } else if (name.equals("FrequencyofChannel_4")) {
                                settings.dataLink.radio.frequencies[4] = NumberUtils.parseDouble(text);
                                break;
                            } else if (name.equals("FrequencyofChannel_5")) {
                                settings.dataLink.radio.frequencies[5] = NumberUtils.parseDouble(text);
                                break;
                            } else if (name.equals("FrequencyofChannel_6")) {
                                settings.dataLink.radio.frequencies[6] = NumberUtils.parseDouble(text);
                                break;
                            } else if (name.equals("FrequencyofChannel_7")) {
                                settings.dataLink.radio.frequencies[7] = NumberUtils.parseDouble(text);
                                break;
                            } else {
                                break;
                            }
                        } else if (path.equals("HEAD.GPSConfig.DataLink.ExtendSource")) {
                            // ExtendSource Type codes 0 to 4 mirror the saver, and unknown text
                            // leaves the mode as it was. loadGpsConfig sets Ntrip afterward
                            // regardless.
                            if (name.equals("Type")) {
                                if (text.equals("0")) {
                                    settings.dataLink.extra.mode = DataSourceKind.None;
                                    break;
                                } else if (text.equals("1")) {
                                    settings.dataLink.extra.mode = DataSourceKind.Ntrip;
                                    break;
                                } else if (text.equals("2")) {
                                    settings.dataLink.extra.mode = DataSourceKind.UDP;
                                    break;
                                } else if (text.equals("3")) {
                                    settings.dataLink.extra.mode = DataSourceKind.SerialPort;
                                    break;
                                } else if (text.equals("4")) {
                                    settings.dataLink.extra.mode = DataSourceKind.CORS;
                                    break;
                                } else {
                                    break;
                                }
                            } else if (name.equals("CommunicatePar_Type")) {
                                // "0" selects SerialPort and any other text Bluetooth. The saver
                                // writes "1" for every kind other than SerialPort, so such a kind
                                // reloads as Bluetooth.
                                if (text.equals("0")) {
                                    settings.dataLink.extra.settings.kind = ConnectionKind.SerialPort;
                                    break;
                                } else {
                                    settings.dataLink.extra.settings.kind = ConnectionKind.Bluetooth;
                                    break;
                                }
                            } else if (name.equals("CommunicatePar_SerialPort_Port")) {
                                // ExtendSource keeps its own serial port index and baud rate,
                                // apart from the data link's External block.
                                settings.dataLink.extra.settings.baud.index = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("CommunicatePar_SerialPort_Baud")) {
                                settings.dataLink.extra.settings.baud.baudRate = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("CommunicatePar_Bluetooth_Name")) {
                                // The Bluetooth device name is kept as text, and the
                                // Bluetooth_Port value goes into device.type.
                                settings.dataLink.extra.settings.device.name = text;
                                break;
                            } else if (name.equals("CommunicatePar_Bluetooth_Port")) {
                                settings.dataLink.extra.settings.device.type = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("NtripPar_TCPPar_IP")) {
                                settings.dataLink.extra.receiverInfo.address.host = text;
                                break;
                            } else if (name.equals("NtripPar_TCPPar_Port")) {
                                settings.dataLink.extra.receiverInfo.address.port = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("NtripPar_AccountPar_User")) {
                                settings.dataLink.extra.receiverInfo.account.user = text;
                                break;
                            } else if (name.equals("NtripPar_AccountPar_Password")) {
                                settings.dataLink.extra.receiverInfo.account.password = text;
                                break;
                            } else if (name.equals("NtripPar_MountPoint")) {
                                settings.dataLink.extra.receiverInfo.mountPoint = text;
                                break;
                            } else if (name.equals("UDPPar_IP")) {
                                settings.dataLink.extra.satelliteInfo.portName = text;
                                break;
                            } else if (name.equals("UDPPar_RemotePort")) {
                                settings.dataLink.extra.satelliteInfo.baudRate = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("UDPPar_LocalPort")) {
                                settings.dataLink.extra.satelliteInfo.dataBits = NumberUtils.parseInt(text);
                                break;
                            } else {
                                break;
                            }
                        } else if (path.equals("HEAD.GPSConfig.DataLink.Bluetooth")) {
                            if (name.equals("Ntrip_AutoConnect")) {
                                // Only the exact text "1" enables auto connect; the saver writes
                                // "1" or "0".
                                bluetoothSettings.setAutoConnect(Boolean.valueOf(text.equals("1")));
                                break;
                            } else if (name.equals("Ntrip_Mode")) {
                                if (!text.isEmpty()) {
                                    // Older files store the mode as a numeric code, newer ones as the enum name
                                    if (text.charAt(0) >= '0' && text.charAt(0) <= '9') {
                                        // Example: text "2" passes through Integer.valueOf and
                                        // then CorsConnectMode.fromCode(2). Text that starts with
                                        // a digit but is not a whole integer, or a name that is no
                                        // CorsConnectMode constant, throws; the outer catch then
                                        // stops the load with the remaining elements unapplied.
                                        // Empty text leaves the mode unchanged.
                                        bluetoothSettings.setConnectMode(CorsConnectMode.fromCode(Integer.valueOf(text).intValue()));
                                        break;
                                    } else {
                                        bluetoothSettings.setConnectMode(CorsConnectMode.valueOf(text));
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            } else if (name.equals("Ntrip_IP")) {
                                // IP, mount point, user and password go to the NtripConfig setters
                                // as text, and the port goes through NumberUtils.parseInt.
                                bluetoothSettings.setIp(text);
                                break;
                            } else if (name.equals("Ntrip_Port")) {
                                bluetoothSettings.setPort(NumberUtils.parseInt(text));
                                break;
                            } else if (name.equals("Ntrip_MountPoint")) {
                                bluetoothSettings.setMountPoint(text);
                                break;
                            } else if (name.equals("Ntrip_User")) {
                                bluetoothSettings.setUserName(text);
                                break;
                            } else if (name.equals("Ntrip_Password")) {
                                bluetoothSettings.setPassword(text);
                                break;
                            } else {
                                break;
                            }
                        } else if (path.equals("HEAD.GPSConfig.DataLink.SBAS")) {
                            // Auto tracking is off only for "0". The two PRN values are kept as
                            // text.
                            if (name.equals("SBAS_AutoTracking")) {
                                if (text.equals("0")) {
                                    settings.sbasSettings.autoTracking = false;
                                    break;
                                } else {
                                    settings.sbasSettings.autoTracking = true;
                                    break;
                                }
                            } else if (name.equals("SBAS_Sat1Prn")) {
                                settings.sbasSettings.sat1Prn = text;
                                break;
                            } else if (name.equals("SBAS_Sat2Prn")) {
                                settings.sbasSettings.sat2Prn = text;
                                break;
                            } else {
                                break;
                            }
                        } else if (path.equals("HEAD.GPSConfig.NMEA")) {
                            // Each NMEA element is parsed as an integer into the matching
                            // nmeaLogger field.
                            if (name.equals("GGA")) {
                                settings.nmeaLogger.gga = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("ZDA")) {
                                settings.nmeaLogger.zda = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("GSA")) {
                                settings.nmeaLogger.gsa = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("GSV")) {
                                settings.nmeaLogger.gsv = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("GST")) {
                                settings.nmeaLogger.gst = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("VTG")) {
                                settings.nmeaLogger.vtg = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("RMC")) {
                                settings.nmeaLogger.rmc = NumberUtils.parseInt(text);
                                break;
                            } else if (name.equals("GLL")) {
                                settings.nmeaLogger.gll = NumberUtils.parseInt(text);
                                break;
                            }
                        } else {
                            // Parent paths outside the blocks above are ignored.
                            break;
                        }
                        // Also reached when an NMEA element matches none of the eight names.
                        break;
                    }
                    default:
                        break;
                }
            }
            fileInputStream.close();
        } catch (XmlPullParserException xmlPullParserException) {
            xmlPullParserException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return true;
    }

    /**
     * Rewrites the whole file from current state, in the element order loadConfigFile expects, and
     * returns false only when an IOException occurs.
     */
    public boolean saveConfigFile(String configFileFullPath) {
        File file = new File(configFileFullPath);
        if (file.exists()) {
            file.delete();
        }
        try {
            // Missing parent directories are created, so a first save into a new config directory
            // can succeed.
            file.getParentFile().mkdirs();
            file.createNewFile();
            XmlSerializer serializer = Xml.newSerializer();
            // XmlWriter wraps the serializer, and the serializer's output is set to the FileWriter
            // next; both must be in place before writeHeader.
            XmlWriter xmlWriter = new XmlWriter(serializer);
            FileWriter fileWriter = new FileWriter(file);
            serializer.setOutput(fileWriter);
            xmlWriter.writeHeader("UTF-8");
            xmlWriter.openElement("HEAD");
            xmlWriter.openElement("GPSConfig");
            // version is written even when it is empty.
            xmlWriter.writeElement("Ver", version);
            xmlWriter.openElement("Antenna_Base");
            // Type and MeasureMode both carry the measure type's value. AntennaHeight holds the
            // result of calcPoleHeight() at save time and is not read back.
            xmlWriter.writeElement("Type", String.valueOf(antenna.getMeasureType().getValue()));
            xmlWriter.writeElement("MeasureHeight", String.valueOf(antenna.getAntennaHeight()));
            xmlWriter.writeElement("MeasureMode", String.valueOf(antenna.getMeasureType().getValue()));
            xmlWriter.writeElement("AntennaHeight", String.valueOf(antenna.calcPoleHeight()));
            xmlWriter.closeElement("Antenna_Base");
            // WorkingMode must stay ahead of the Static block, because the loader routes PointName
            // and SampleRate by the workingMode it has already parsed. A role other than these
            // three writes no WorkingMode at all, and the loader then keeps its previous
            // workingMode.
            if (settings.workingMode == ReceiverRole.Static) {
                xmlWriter.writeElement("WorkingMode", "0");
            } else if (settings.workingMode == ReceiverRole.Base) {
                xmlWriter.writeElement("WorkingMode", "1");
            } else if (settings.workingMode == ReceiverRole.Rover) {
                xmlWriter.writeElement("WorkingMode", "2");
            }
            xmlWriter.openElement("Static");
            // Antenna_AntennaHeight comes from getCorrectedHeight() and Type from
            // getMeasureMethod(). The loader restores neither and relies on Antenna_MeasureHeight
            // and Antenna_MeasureMode instead.
            xmlWriter.writeElement("Antenna_AntennaHeight", String.valueOf(settings.staticSettings.heightSettings.getCorrectedHeight()));
            xmlWriter.writeElement("Antenna_MeasureHeight", String.valueOf(settings.staticSettings.heightSettings.getHeight()));
            xmlWriter.writeElement("Antenna_MeasureMode", String.valueOf(settings.staticSettings.heightSettings.getMeasureMethod()));
            xmlWriter.writeElement("Type", String.valueOf(settings.staticSettings.heightSettings.getMeasureMethod()));
            xmlWriter.writeElement("CutAngle", String.valueOf(settings.staticSettings.cutAngle));
            xmlWriter.writeElement("PDOPThreshold", String.valueOf(settings.staticSettings.pdopThreshold));
            // Example: for a Rover whose roverSettings.pointName is "P1", "P1" goes into
            // Static/PointName. Because WorkingMode "2" comes first, the loader puts "P1" back
            // into roverSettings, and staticSettings.pointName is not saved at all in that case.
            if (settings.workingMode == ReceiverRole.Rover) {
                xmlWriter.writeElement("PointName", settings.roverSettings.pointName);
                xmlWriter.writeElement("SampleRate", String.valueOf(settings.roverSettings.sampleInterval));
            } else {
                xmlWriter.writeElement("PointName", settings.staticSettings.pointName);
                xmlWriter.writeElement("SampleRate", String.valueOf(settings.staticSettings.sampleInterval));
            }
            if (settings.staticSettings.autoRecord) {
                xmlWriter.writeElement("AutoRecord", "1");
            } else {
                xmlWriter.writeElement("AutoRecord", "0");
            }
            xmlWriter.writeElement("Status", settings.staticSettings.recordStatusText);
            xmlWriter.writeElement("Model", String.valueOf(settings.staticSettings.recordStatus));
            xmlWriter.closeElement("Static");
            xmlWriter.openElement("Option");
            // ElevationMask, RtkQualityLevel and Status in this block come from roverSettings, not
            // from the static settings.
            xmlWriter.writeElement("ElevationMask", String.valueOf(settings.roverSettings.elevationMask));
            if (settings.roverSettings.protocol == DataFormat.RTCM3) {
                xmlWriter.writeElement("DifferentialType", "0");
            } else if (settings.roverSettings.protocol == DataFormat.CMR) {
                xmlWriter.writeElement("DifferentialType", "1");
            } else if (settings.roverSettings.protocol == DataFormat.RTCM_RTK) {
                xmlWriter.writeElement("DifferentialType", "2");
            } else if (settings.roverSettings.protocol == DataFormat.RTCM_RTD) {
                xmlWriter.writeElement("DifferentialType", "3");
            } else if (settings.roverSettings.protocol == DataFormat.RTCA) {
                xmlWriter.writeElement("DifferentialType", "4");
            } else if (settings.roverSettings.protocol == DataFormat.NOVATELX) {
                xmlWriter.writeElement("DifferentialType", "5");
            } else if (settings.roverSettings.protocol == DataFormat.RTCM32) {
                xmlWriter.writeElement("DifferentialType", "6");
            } else if (settings.roverSettings.protocol == DataFormat.SBAS) {
                xmlWriter.writeElement("DifferentialType", "7");
            } else if (settings.roverSettings.protocol == DataFormat.ROX) {
                xmlWriter.writeElement("DifferentialType", "8");
            } else if (settings.roverSettings.protocol == DataFormat.CMRPlus) {
                xmlWriter.writeElement("DifferentialType", "9");
            } else {
                // "10" stands for NONE and for any format outside the nine above. The loader turns
                // every code it does not know into NONE.
                xmlWriter.writeElement("DifferentialType", "10");
            }
            if (settings.roverSettings.recordRaw) {
                xmlWriter.writeElement("RecordRaw", "1");
            } else {
                xmlWriter.writeElement("RecordRaw", "0");
            }
            xmlWriter.writeElement("RtkQualityLevel", settings.roverSettings.rtkQualityLevel);
            xmlWriter.writeElement("Status", settings.roverSettings.gpsStatus);
            xmlWriter.closeElement("Option");
            xmlWriter.openElement("SatelliteSystem");
            if (settings.options.gps) {
                xmlWriter.writeElement("UseGPS", "1");
            } else {
                xmlWriter.writeElement("UseGPS", "0");
            }
            if (settings.options.glonass) {
                xmlWriter.writeElement("UseGlonass", "1");
            } else {
                xmlWriter.writeElement("UseGlonass", "0");
            }
            if (settings.options.sbas) {
                xmlWriter.writeElement("UseSBAS", "1");
            } else {
                xmlWriter.writeElement("UseSBAS", "0");
            }
            if (settings.options.beidou) {
                xmlWriter.writeElement("UseBeiDou", "1");
            } else {
                xmlWriter.writeElement("UseBeiDou", "0");
            }
            if (settings.options.galileo) {
                xmlWriter.writeElement("UseGalileo", "1");
            } else {
                xmlWriter.writeElement("UseGalileo", "0");
            }
            // useLband is recomputed from the link type before it is written, so this save also
            // changes the in-memory flag: any type other than L_Band clears it.
            settings.dataLink.useLband = settings.dataLink.type == NetworkKind.L_Band;
            if (settings.dataLink.useLband) {
                xmlWriter.writeElement("UseLband", "1");
            } else {
                xmlWriter.writeElement("UseLband", "0");
            }
            // UseFixedLife is written here and again in DataLink with the same value.
            if (settings.dataLink.useFixedLife) {
                xmlWriter.writeElement("UseFixedLife", "1");
            } else {
                xmlWriter.writeElement("UseFixedLife", "0");
            }
            xmlWriter.closeElement("SatelliteSystem");
            xmlWriter.openElement("Base");
            // Any mode other than Single is written as "1", which the loader reads as Repeat.
            if (settings.baseSettings.mode == NetworkMode.Single) {
                xmlWriter.writeElement("StartupType", "0");
            } else {
                xmlWriter.writeElement("StartupType", "1");
            }
            xmlWriter.writeElement("PDOPThreshold", String.valueOf(settings.baseSettings.pdopThreshold));
            xmlWriter.writeElement("DelayStartup", String.valueOf(settings.baseSettings.delayStart));
            if (settings.baseSettings.autoStart) {
                xmlWriter.writeElement("AutoStartup", "1");
            } else {
                xmlWriter.writeElement("AutoStartup", "0");
            }
            xmlWriter.writeElement("BLHCor_Lon", String.valueOf(settings.baseSettings.location.getDLongitude()));
            xmlWriter.writeElement("BLHCor_Lat", String.valueOf(settings.baseSettings.location.getDLatitude()));
            xmlWriter.writeElement("BLHCor_Hgt", String.valueOf(settings.baseSettings.location.getDAltitude()));
            xmlWriter.writeElement("BaseSiteID", settings.baseSettings.siteId);
            xmlWriter.closeElement("Base");
            xmlWriter.openElement("DataLink");
            // Type codes 0 to 7 must stay in step with the loader's table. A kind not listed
            // writes no Type element.
            if (settings.dataLink.type == NetworkKind.None) {
                xmlWriter.writeElement("Type", "0");
            } else if (settings.dataLink.type == NetworkKind.Network) {
                xmlWriter.writeElement("Type", "1");
            } else if (settings.dataLink.type == NetworkKind.UHF) {
                xmlWriter.writeElement("Type", "2");
            } else if (settings.dataLink.type == NetworkKind.ExtendSerialPort) {
                xmlWriter.writeElement("Type", "3");
            } else if (settings.dataLink.type == NetworkKind.ExtendSource) {
                xmlWriter.writeElement("Type", "4");
            } else if (settings.dataLink.type == NetworkKind.DUAL) {
                xmlWriter.writeElement("Type", "5");
            } else if (settings.dataLink.type == NetworkKind.L_Band) {
                xmlWriter.writeElement("Type", "6");
            } else if (settings.dataLink.type == NetworkKind.LONGLINK) {
                xmlWriter.writeElement("Type", "7");
            }
            if (settings.dataLink.useFixedLife) {
                xmlWriter.writeElement("UseFixedLife", "1");
            } else {
                xmlWriter.writeElement("UseFixedLife", "0");
            }
            // External holds the data link's own port index and baud rate.
            xmlWriter.openElement("External");
            xmlWriter.writeElement("Port", String.valueOf(settings.dataLink.baud.index));
            xmlWriter.writeElement("Baud", String.valueOf(settings.dataLink.baud.baudRate));
            xmlWriter.closeElement("External");
            xmlWriter.openElement("LongLink");
            xmlWriter.writeElement("BlueAddress", settings.dataLink.bluetoothAddress);
            xmlWriter.writeElement("BlueToothPin", settings.dataLink.bluetoothPin);
            xmlWriter.closeElement("LongLink");
            xmlWriter.openElement("Network");
            // No ConnectionMode is written for a type outside these seven, and none of them uses
            // "0".
            if (settings.dataLink.connection.type == NtripType.GSM) {
                xmlWriter.writeElement("ConnectionMode", "1");
            } else if (settings.dataLink.connection.type == NtripType.PPP) {
                xmlWriter.writeElement("ConnectionMode", "2");
            } else if (settings.dataLink.connection.type == NtripType.Ntrip) {
                xmlWriter.writeElement("ConnectionMode", "3");
            } else if (settings.dataLink.connection.type == NtripType.Custom) {
                xmlWriter.writeElement("ConnectionMode", "4");
            } else if (settings.dataLink.connection.type == NtripType.ZHD) {
                xmlWriter.writeElement("ConnectionMode", "5");
            } else if (settings.dataLink.connection.type == NtripType.Huace) {
                xmlWriter.writeElement("ConnectionMode", "6");
            } else if (settings.dataLink.connection.type == NtripType.TCPServer) {
                xmlWriter.writeElement("ConnectionMode", "7");
            }
            xmlWriter.writeElement("APN_Name", settings.dataLink.connection.apn.apnName);
            xmlWriter.writeElement("APN_User", settings.dataLink.connection.apn.username);
            xmlWriter.writeElement("APN_Password", settings.dataLink.connection.apn.password);
            xmlWriter.writeElement("Ntrip_Host_IP", settings.dataLink.connection.network.address.host);
            xmlWriter.writeElement("Ntrip_Host_Port", String.valueOf(settings.dataLink.connection.network.address.port));
            xmlWriter.writeElement("Ntrip_MountPoint", settings.dataLink.connection.network.mountPoint);
            xmlWriter.writeElement("Ntrip_User", settings.dataLink.connection.network.account.user);
            xmlWriter.writeElement("Ntrip_Password", settings.dataLink.connection.network.account.password);
            xmlWriter.writeElement("GSM_BaseNumber", settings.dataLink.connection.gsmBaseNumber);
            xmlWriter.writeElement("UploadGGAInterval", String.valueOf(settings.dataLink.connection.ggaUploadInterval));
            // These three are written as "true"/"false" rather than "1"/"0", matching the
            // Boolean.parseBoolean reads in the loader.
            xmlWriter.writeElement("AutoConnect", String.valueOf(settings.dataLink.connection.autoReconnect));
            xmlWriter.writeElement("NetworkRelay", String.valueOf(settings.dataLink.connection.networkRelay));
            // UseBaseChange is taken from the DeviceConnector singleton, not from settings, so its
            // value depends on that object's state at save time.
            xmlWriter.writeElement("UseBaseChange", String.valueOf(DeviceConnector.getInstance().isLocationEnabled()));
            xmlWriter.closeElement("Network");
            xmlWriter.openElement("UHF");
            xmlWriter.writeElement("ChannelNumber", String.valueOf(settings.dataLink.radio.channel));
            // A power level outside the six listed writes no PowerMode, and the loader then leaves
            // power unchanged.
            if (settings.dataLink.radio.power == AccuracyLevel.Low) {
                xmlWriter.writeElement("PowerMode", "LOW");
            } else if (settings.dataLink.radio.power == AccuracyLevel.High) {
                xmlWriter.writeElement("PowerMode", "HIGH");
            } else if (settings.dataLink.radio.power == AccuracyLevel.Hemisphere_100) {
                xmlWriter.writeElement("PowerMode", "100");
            } else if (settings.dataLink.radio.power == AccuracyLevel.Hemisphere_200) {
                xmlWriter.writeElement("PowerMode", "200");
            } else if (settings.dataLink.radio.power == AccuracyLevel.Hemisphere_500) {
                xmlWriter.writeElement("PowerMode", "500");
            } else if (settings.dataLink.radio.power == AccuracyLevel.Hemisphere_1000) {
                xmlWriter.writeElement("PowerMode", "1000");
            }
            xmlWriter.writeElement("Name", settings.dataLink.radio.name);
            xmlWriter.writeElement("Protocol", String.valueOf(settings.dataLink.radio.protocol));
            xmlWriter.writeElement("Spacing", String.valueOf(settings.dataLink.radio.channelSpacing));
            // Exactly eight frequencies are written, indices 0 to 7, matching the loader.
            xmlWriter.writeElement("FrequencyofChannel_0", String.valueOf(settings.dataLink.radio.frequencies[0]));
            xmlWriter.writeElement("FrequencyofChannel_1", String.valueOf(settings.dataLink.radio.frequencies[1]));
            xmlWriter.writeElement("FrequencyofChannel_2", String.valueOf(settings.dataLink.radio.frequencies[2]));
            xmlWriter.writeElement("FrequencyofChannel_3", String.valueOf(settings.dataLink.radio.frequencies[3]));
            xmlWriter.writeElement("FrequencyofChannel_4", String.valueOf(settings.dataLink.radio.frequencies[4]));
            xmlWriter.writeElement("FrequencyofChannel_5", String.valueOf(settings.dataLink.radio.frequencies[5]));
            xmlWriter.writeElement("FrequencyofChannel_6", String.valueOf(settings.dataLink.radio.frequencies[6]));
            xmlWriter.writeElement("FrequencyofChannel_7", String.valueOf(settings.dataLink.radio.frequencies[7]));
            xmlWriter.closeElement("UHF");
            xmlWriter.openElement("ExtendSource");
            // No Type is written for a mode outside the five listed.
            if (settings.dataLink.extra.mode == DataSourceKind.None) {
                xmlWriter.writeElement("Type", "0");
            } else if (settings.dataLink.extra.mode == DataSourceKind.Ntrip) {
                xmlWriter.writeElement("Type", "1");
            } else if (settings.dataLink.extra.mode == DataSourceKind.UDP) {
                xmlWriter.writeElement("Type", "2");
            } else if (settings.dataLink.extra.mode == DataSourceKind.SerialPort) {
                xmlWriter.writeElement("Type", "3");
            } else if (settings.dataLink.extra.mode == DataSourceKind.CORS) {
                xmlWriter.writeElement("Type", "4");
            }
            // Every kind other than SerialPort is written as "1".
            if (settings.dataLink.extra.settings.kind == ConnectionKind.SerialPort) {
                xmlWriter.writeElement("CommunicatePar_Type", "0");
            } else {
                xmlWriter.writeElement("CommunicatePar_Type", "1");
            }
            xmlWriter.writeElement("CommunicatePar_SerialPort_Port", String.valueOf(settings.dataLink.extra.settings.baud.index));
            xmlWriter.writeElement("CommunicatePar_SerialPort_Baud", String.valueOf(settings.dataLink.extra.settings.baud.baudRate));
            xmlWriter.writeElement("CommunicatePar_Bluetooth_Name", settings.dataLink.extra.settings.device.name);
            xmlWriter.writeElement("CommunicatePar_Bluetooth_Port", String.valueOf(settings.dataLink.extra.settings.device.type));
            xmlWriter.writeElement("NtripPar_TCPPar_IP", settings.dataLink.extra.receiverInfo.address.host);
            xmlWriter.writeElement("NtripPar_TCPPar_Port", String.valueOf(settings.dataLink.extra.receiverInfo.address.port));
            xmlWriter.writeElement("NtripPar_AccountPar_User", settings.dataLink.extra.receiverInfo.account.user);
            xmlWriter.writeElement("NtripPar_AccountPar_Password", settings.dataLink.extra.receiverInfo.account.password);
            xmlWriter.writeElement("NtripPar_MountPoint", settings.dataLink.extra.receiverInfo.mountPoint);
            xmlWriter.writeElement("NtripPar_TCPPar_IP", settings.dataLink.extra.receiverInfo.address.host);
            xmlWriter.writeElement("NtripPar_TCPPar_Port", String.valueOf(settings.dataLink.extra.receiverInfo.address.port));
            xmlWriter.writeElement("NtripPar_AccountPar_User", settings.dataLink.extra.receiverInfo.account.user);
            xmlWriter.writeElement("NtripPar_AccountPar_Password", settings.dataLink.extra.receiverInfo.account.password);
            xmlWriter.writeElement("NtripPar_MountPoint", settings.dataLink.extra.receiverInfo.mountPoint);
            // satelliteInfo's portName, baudRate and dataBits carry the UDP address, remote port
            // and local port.
            xmlWriter.writeElement("UDPPar_IP", settings.dataLink.extra.satelliteInfo.portName);
            xmlWriter.writeElement("UDPPar_RemotePort", String.valueOf(settings.dataLink.extra.satelliteInfo.baudRate));
            xmlWriter.writeElement("UDPPar_LocalPort", String.valueOf(settings.dataLink.extra.satelliteInfo.dataBits));
            xmlWriter.closeElement("ExtendSource");
            xmlWriter.openElement("Bluetooth");
            // Auto connect is stored as "1"/"0", unlike the true/false flags under Network.
            xmlWriter.writeElement("Ntrip_AutoConnect", bluetoothSettings.isAutoConnect() ? "1" : "0");
            // The mode is written as String.valueOf of the enum value. The loader's non-digit
            // branch passes it to CorsConnectMode.valueOf, so it reads back only while that string
            // is a constant name.
            xmlWriter.writeElement("Ntrip_Mode", String.valueOf(bluetoothSettings.getConnectMode()));
            xmlWriter.writeElement("Ntrip_IP", bluetoothSettings.getIp());
            xmlWriter.writeElement("Ntrip_Port", String.valueOf(bluetoothSettings.getPort()));
            xmlWriter.writeElement("Ntrip_MountPoint", bluetoothSettings.getMountPoint());
            xmlWriter.writeElement("Ntrip_User", bluetoothSettings.getUserName());
            xmlWriter.writeElement("Ntrip_Password", bluetoothSettings.getPassword());
            xmlWriter.closeElement("Bluetooth");
            // SBAS and Bluetooth sit inside DataLink, so the loader finds them at
            // HEAD.GPSConfig.DataLink.SBAS and HEAD.GPSConfig.DataLink.Bluetooth. NMEA follows as
            // a direct child of GPSConfig.
            xmlWriter.openElement("SBAS");
            if (settings.sbasSettings.autoTracking) {
                xmlWriter.writeElement("SBAS_AutoTracking", "1");
            } else {
                xmlWriter.writeElement("SBAS_AutoTracking", "0");
            }
            xmlWriter.writeElement("SBAS_Sat1Prn", settings.sbasSettings.sat1Prn);
            xmlWriter.writeElement("SBAS_Sat2Prn", settings.sbasSettings.sat2Prn);
            xmlWriter.closeElement("SBAS");
            xmlWriter.closeElement("DataLink");
            xmlWriter.openElement("NMEA");
            // Each NMEA element is written as the integer from the matching nmeaLogger field.
            xmlWriter.writeElement("GGA", String.valueOf(settings.nmeaLogger.gga));
            xmlWriter.writeElement("ZDA", String.valueOf(settings.nmeaLogger.zda));
            xmlWriter.writeElement("GSA", String.valueOf(settings.nmeaLogger.gsa));
            xmlWriter.writeElement("GSV", String.valueOf(settings.nmeaLogger.gsv));
            xmlWriter.writeElement("GST", String.valueOf(settings.nmeaLogger.gst));
            xmlWriter.writeElement("VTG", String.valueOf(settings.nmeaLogger.vtg));
            xmlWriter.writeElement("RMC", String.valueOf(settings.nmeaLogger.rmc));
            xmlWriter.writeElement("GLL", String.valueOf(settings.nmeaLogger.gll));
            xmlWriter.closeElement("NMEA");
            xmlWriter.closeElement("GPSConfig");
            xmlWriter.closeElement("HEAD");
            // endDocument closes any tags still open, and flush pushes buffered serializer output
            // into the FileWriter; both must come before the writer is closed.
            serializer.endDocument();
            serializer.flush();
            fileWriter.close();
        } catch (IOException exception) {
            // An IOException at any step returns false and skips the indexing calls below. Other
            // exception types are not caught here.
            exception.printStackTrace();
            return false;
        }
        // Reached only after a complete write. The directory is passed true and the file false.
        AppHelper.setFileIndexed(file.getParentFile().getAbsolutePath(), true);
        AppHelper.setFileIndexed(file.getAbsolutePath(), false);
        return true;
    }

    /**
     * Sets the LongLink address and PIN in memory only; they reach the file on the next save().
     */
    public void setBluetoothCredentials(String address, String pin) {
        settings.dataLink.bluetoothAddress = address;
        settings.dataLink.bluetoothPin = pin;
    }

    /**
     * Reads from the current settings object, so after reset() or loadGpsConfig it reflects the
     * new instance.
     */
    public String getBluetoothAddress() {
        return settings.dataLink.bluetoothAddress;
    }

    /**
     * Same source as getBluetoothAddress(); on disk this is the LongLink BlueToothPin element.
     */
    public String getBluetoothPin() {
        return settings.dataLink.bluetoothPin;
    }
}
