/*
 * Keeps one process-wide set of working options and stores it as XML in System_Config.cfg under
 * the project's config path. getInstance creates the object and runs resetDefaults. loadConfig
 * runs resetDefaults again and passes each recognised tag to the matching setter, so the setter
 * rules also hold for loaded values: the S40 map substitution, Invalid reference becoming North,
 * and an empty FTP name becoming "MyDevice". Fields that resetDefaults does not assign keep their
 * in-memory values through a load. saveConfig writes each field back under the tag name loadConfig
 * reads.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.bratania.base.AppHelper;
import com.bratania.base.MileageType;
import com.bratania.base.NumberUtils;
import com.bratania.DeviceModels;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SystemConfig {

    /**
     * The codes are explicit, so reordering the constants does not change saved values.
     */
    public enum EncryptMode {
        smDisabled(0), smEBubble(1), smTiltCorrection(2);

        private int code = 0;
        private EncryptMode(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }

        /**
         * values() returns a new array on every call, so the array is cached once per enum. An
         * unknown code falls back to smDisabled.
         */
        private static EncryptMode[] ALL = EncryptMode.values();
        public static EncryptMode fromCode(int code) {
            for (EncryptMode c : ALL) {
                if (code == c.getCode())
                    return c;
            }
            return EncryptMode.smDisabled;
        }
    }

    /**
     * The codes 0 to 5 are stored explicitly and written to the file by saveConfig.
     */
    public enum MapProvider {
        None(0),
        GoogleMaps(1),
        OpenStreetMap(2),
        OpenStreetMapWithGoogle(3),
        OpenStreetMapWithBing(4),
        BingMaps(5);

        private int code;
        private MapProvider(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }

        private static MapProvider[] ALL = MapProvider.values();
        /**
         * An unknown code, such as 9, falls back to None.
         */
        public static MapProvider fromCode(int code) {
            for (MapProvider c : ALL) {
                if (code == c.getCode())
                    return c;
            }
            return None;
        }
    }

    /**
     * The codes are not contiguous (-1, 0, 1, 10, 11, 20, 30), so fromCode searches them rather
     * than indexing. An unknown code, such as 5, gives Invalid.
     */
    public enum ReferenceDirection {
        Invalid(-1),
        North(0),
        South(1),
        Sun(10),
        Shadow(11),

        Point(20),
        Line(30);

        private int code;
        private ReferenceDirection(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }

        private static ReferenceDirection[] ALL = values();
        public static ReferenceDirection fromCode(int code) {
            for (ReferenceDirection c : ALL) {
                if (code == c.getCode())
                    return c;
            }
            return Invalid;
        }
    }

    private static SystemConfig instance = null;
    /**
     * The object is created on the first call and resetDefaults runs once, so the enum and string
     * fields are set before any load. Later calls return that same object.
     */
    public static SystemConfig getInstance() {
        if (instance == null) {
            instance = new SystemConfig();
            instance.resetDefaults();
        }
        return instance;
    }

    //Attributes
    private String zone;
    public String getZone() {
        return zone;
    }
    public void setZone(String zone) {
        this.zone = zone;
    }

    private int arithmeticType;
    public int getArithmeticType() {
        return arithmeticType;
    }
    public void setArithmeticType(int value) {
        arithmeticType = value;
    }

    private int atlasLbandZone;
    public int getAtlasLbandZone() {
        return atlasLbandZone;
    }
    public void setAtlasLbandZone(int value) {
        atlasLbandZone = value;
    }

    private int stakeoutPlaySound;
    public int getStakeoutPlaySound() {
        return stakeoutPlaySound;
    }
    public void setStakeoutPlaySound(int value) {
        stakeoutPlaySound = value;
    }

    private int hintsPlaySound;
    public int getHintsPlaySound() {
        return hintsPlaySound;
    }
    public void setHintsPlaySound(int value) {
        hintsPlaySound = value;
    }

    private EncryptMode parEncrypt;
    public EncryptMode getParEncrypt() {
        return parEncrypt;
    }
    public void setParEncrypt(EncryptMode parEncrypt) {
        this.parEncrypt = parEncrypt;
    }

    private ReferenceDirection stakeoutReference;
    public ReferenceDirection getStakeoutReference() {
        return stakeoutReference;
    }
    /**
     * Invalid is replaced with North. Since resetDefaults also assigns North, the field never
     * holds Invalid.
     */
    public void setStakeoutReference(ReferenceDirection value) {
        stakeoutReference = value;
        if (stakeoutReference == ReferenceDirection.Invalid) {
            stakeoutReference = ReferenceDirection.North;
        }
    }

    private MapProvider mapsProvider;
    public MapProvider getMapsProvider() {
        // On an S40 device, GoogleMaps is replaced by OpenStreetMap and stored back. This covers
        // the GoogleMaps that resetDefaults assigns directly, without going through the setter.
        if (DeviceModels.isS40() &&
            mapsProvider == MapProvider.GoogleMaps) {
            mapsProvider = MapProvider.OpenStreetMap;
        }
        return mapsProvider;
    }
    public void setMapsProvider(MapProvider value) {
        // The same S40 rule is applied on write, so GoogleMaps is never stored through the setter
        // on that device.
        if (DeviceModels.isS40() &&
            value == MapProvider.GoogleMaps) {
            value = MapProvider.OpenStreetMap;
        }
        mapsProvider = value;
    }

    private String ftpDevName;
    private int ftpPort;
    private String ftpUser;
    private String ftpPassword;
    public void setFtpDevName(String name) {
        ftpDevName = name;
        // Null or empty input restores "MyDevice", the same name resetDefaults uses.
        if (ftpDevName == null || ftpDevName.isEmpty()) {
            ftpDevName = "MyDevice";
        }
    }
    public void setFtpPort(int port) {
        ftpPort = port;
    }
    public void setFtpUser(String user) {
        ftpUser = user;
    }
    public void setFtpPassword(String pwd) {
        ftpPassword = pwd;
    }
    public String getFtpDevName() {
        return ftpDevName;
    }
    public int getFtpPort() {
        return ftpPort;
    }
    public String getFtpUser() {
        return ftpUser;
    }
    public String getFtpPassword() {
        return ftpPassword;
    }

    /**
     * The key-code defaults (8 to 13 here, -1 below) come only from these field initializers.
     * resetDefaults does not reset them, so a file without these tags keeps the current values.
     */
    private int keyCodeLandformPoint = 8;
    public int getKeyCodeLandformPoint() {
        return keyCodeLandformPoint;
    }
    public void setKeyCodeLandformPoint(int value) {
        keyCodeLandformPoint = value;
    }

    private int keyCodeControlPoint = 9;
    public int getKeyCodeControlPoint() {
        return keyCodeControlPoint;
    }
    public void setKeyCodeControlPoint(int value) {
        keyCodeControlPoint = value;
    }

    private int keyCodeQuickPoint = 10;
    public int getKeyCodeQuickPoint() {
        return keyCodeQuickPoint;
    }
    public void setKeyCodeQuickPoint(int value) {
        keyCodeQuickPoint = value;
    }

    private int lengthUnit;
    public int getLengthUnit() {
        return lengthUnit;
    }
    public void setLengthUnit(int value) {
        lengthUnit = value;
    }

    private int keyCodeContinuumPoint = 11;
    public int getKeyCodeContinuumPoint() {
        return keyCodeContinuumPoint;
    }
    public void setKeyCodeContinuumPoint(int value) {
        keyCodeContinuumPoint = value;
    }

    private int keyCodeHouseCornerPoint = 12;
    public int getKeyCodeHouseCornerPoint() {
        return keyCodeHouseCornerPoint;
    }
    public void setKeyCodeHouseCornerPoint(int value) {
        keyCodeHouseCornerPoint = value;
    }

    private int keyCodeTiltPoint = 13;
    public int getKeyCodeTiltPoint() {
        return keyCodeTiltPoint;
    }
    public void setKeyCodeTiltPoint(int value) {
        keyCodeTiltPoint = value;
    }

    private int keyCodeFarthestPoint = -1;
    public int getKeyCodeFarthestPoint() {
        return keyCodeFarthestPoint;
    }
    public void setKeyCodeFarthestPoint(int value) {
        keyCodeFarthestPoint = value;
    }

    private int keyCodeLatestPoint = -1;
    public int getKeyCodeLatestPoint() {
        return keyCodeLatestPoint;
    }
    public void setKeyCodeLatestPoint(int value) {
        keyCodeLatestPoint = value;
    }

    private int keyCodeLastPoint = -1;
    public int getKeyCodeLastPoint() {
        return keyCodeLastPoint;
    }
    public void setKeyCodeLastPoint(int value) {
        keyCodeLastPoint = value;
    }

    private int keyCodeNextPoint = -1;
    public int getKeyCodeNextPoint() {
        return keyCodeNextPoint;
    }
    public void setKeyCodeNextPoint(int value) {
        keyCodeNextPoint = value;
    }

    private int keyCodeSurveyLibrary = -1;
    public int getKeyCodeSurveyLibrary() {
        return keyCodeSurveyLibrary;
    }
    public void setKeyCodeSurveyLibrary(int value) {
        keyCodeSurveyLibrary = value;
    }

    private float laicaDeviceHeight;
    public float getLaicaDeviceHeight() {
        return laicaDeviceHeight;
    }
    /**
     * The Float argument is unboxed, so passing null throws NullPointerException. loadConfig
     * passes a float cast, which is autoboxed.
     */
    public void setLaicaDeviceHeight(Float value) {
        laicaDeviceHeight = value;
    }

    //Mileage type
    private MileageType mileageType = MileageType.Mileage_TYPE_0;
    public MileageType getMileageType() {
        return mileageType;
    }
    public void setMileageType(MileageType mType) {
        mileageType = mType;
    }

    public void resetDefaults() {
        //Determine the default timezone
        TimeZone timeZone = TimeZone.getDefault();
        // The zone is taken from the short display name of the device's default time zone. For
        // example, "GMT+08:00" gives "8", and a name with no matching offset gives null.
        zone = toZoneCode(timeZone.getDisplayName(false, TimeZone.SHORT));

        arithmeticType = 0;

        atlasLbandZone = -1;

        stakeoutPlaySound = 0;

        hintsPlaySound = 1;

        parEncrypt = EncryptMode.smDisabled;

        lengthUnit = 0;

        stakeoutReference = ReferenceDirection.North;

        mapsProvider = MapProvider.GoogleMaps;

        ftpDevName = "MyDevice";
        ftpPort = 2121;
        ftpUser = "guest";
        // nextInt(10000) gives 0 to 9999, and adding 10000 gives 10000 to 19999, always five
        // digits. This runs on every reset, including the one at the start of loadConfig, so a
        // file with no FTPPassword tag gets a new number.
        SecureRandom rand = new SecureRandom();
        ftpPassword = String.valueOf(rand.nextInt(10000) + 10000);
    }

    /**
     * Checks run in order from "+12" down to "+01", then "+0:00", then "-01" to "-12", and the
     * first substring found wins. For example, "GMT+05:30" gives "5" because the minutes are
     * ignored, and "GMT-03:00" gives "-3". If nothing matches, the result is null.
     */
    public String toZoneCode(String displayName) {
        String zone = null;
        if (displayName.contains("+12")) {
            zone = "12";
        } else if (displayName.contains("+11")) {
            zone = "11";
        } else if (displayName.contains("+10")) {
            zone = "10";
        } else if (displayName.contains("+09")) {
            zone = "9";
        } else if (displayName.contains("+08")) {
            zone = "8";
        } else if (displayName.contains("+07")) {
            zone = "7";
        } else if (displayName.contains("+06")) {
            zone = "6";
        } else if (displayName.contains("+05")) {
            zone = "5";
        } else if (displayName.contains("+04")) {
            zone = "4";
        } else if (displayName.contains("+03")) {
            zone = "3";
        } else if (displayName.contains("+02")) {
            zone = "2";
        } else if (displayName.contains("+01")) {
            zone = "1";
        } else if (displayName.contains("+0:00")) {
            zone = "0";
        } else if (displayName.contains("-01")) {
            zone = "-1";
        } else if (displayName.contains("-02")) {
            zone = "-2";
        } else if (displayName.contains("-03")) {
            zone = "-3";
        } else if (displayName.contains("-04")) {
            zone = "-4";
        } else if (displayName.contains("-05")) {
            zone = "-5";
        } else if (displayName.contains("-06")) {
            zone = "-6";
        } else if (displayName.contains("-07")) {
            zone = "-7";
        } else if (displayName.contains("-08")) {
            zone = "-8";
        } else if (displayName.contains("-09")) {
            zone = "-9";
        } else if (displayName.contains("-10")) {
            zone = "-10";
        } else if (displayName.contains("-11")) {
            zone = "-11";
        } else if (displayName.contains("-12")) {
            zone = "-12";
        }

        return zone;
    }

    /**
     * Saved as "1" or "0". On load, any non-zero integer is read as true.
     */
    private boolean featCodeStoreCodeOrName = true;

    public boolean isFeatCodeStoreCodeOrName() {
        return featCodeStoreCodeOrName;
    }

    public void setFeatCodeStoreCodeOrName(boolean value) {
        featCodeStoreCodeOrName = value;
    }

    //Log NMEA bytes
    private boolean logNmeaData = false;

    public boolean isLogNmeaData() {
        return logNmeaData;
    }

    public void setLogNmeaData(boolean value) {
        logNmeaData = value;
    }

    //Log TS receiver data
    private boolean logTsData = false;

    /**
     * Saved as "1" or "0" under LogTSData, and read back as true for any non-zero value.
     */
    public void setLogTsData(boolean value) {
        logTsData = value;
    }

    //Last scan radius
    private double lastScanRadius = 50;

    public double getLastScanRadius() {
        return lastScanRadius;
    }

    public void setLastScanRadius(double value) {
        // The value is stored as its absolute value, so -30 becomes 30 and a loaded or set radius
        // is never negative.
        lastScanRadius = Math.abs(value);
    }

    //Prefixes for generating PT names
    private String ptPrefixScan = "SC";
    public String getPtPrefixScan() {
        return ptPrefixScan;
    }
    public void setPtPrefixScan(String value) {
        ptPrefixScan = value;
    }
    private String ptPrefixTarget = "TG";
    public String getPtPrefixTarget() {
        return ptPrefixTarget;
    }
    public void setPtPrefixTarget(String value) {
        ptPrefixTarget = value;
    }

    //Methods
    public boolean loadConfig() {
        //Set default parameters
        resetDefaults();

        //Check for file existence
        String filePath = ProjectManager.getInstance().getConfigPath()
                        + "/" + "System_Config.cfg";
        // Returns false only when the file is missing or can't be opened. Because resetDefaults
        // has already run, the time zone, FTP password and the other reset fields are fresh even
        // on that false path.
        File file = new File(filePath);
        if (!file.exists())
            return false;

        //Create xml parser
        XmlPullParser parser = Xml.newPullParser();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (fis == null)
            return false;

        // A parse or read error is printed and the method still returns true. Tags read before the
        // error stay applied, and later ones keep their earlier values.
        try {
            //prepare parser
            parser.setInput(fis, "UTF-8");
            int evType = parser.getEventType();
            // qName keeps the last opened tag; text is cleared there and then keeps the last
            // non-newline text. A text event of exactly "\n" leaves text unchanged, and the branch
            // below runs again with it, so an empty element is applied as "".
            String qName = "";
            String text = "";
            // Each element is applied as soon as its text is read, and tags are matched by name
            // only, so the WorkOption and ScanAndGo grouping does not matter when reading.
            // FTPDevName, FeatCodeStoreCodeOrName, LogNMEAData, LogTSData, LastScanRadius,
            // PtPrefixScan and PtPrefixTarget are compared ignoring case; the rest must match case
            // exactly.
            while (evType != XmlPullParser.END_DOCUMENT) {
                switch (evType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        qName = parser.getName();
                        text = "";
                        break;
                    case XmlPullParser.TEXT:
                        //skip new lines
                        if (!parser.getText().equals("\n"))
                            text = parser.getText();
                        if (qName.equals("Zone"))
                            this.setZone(text);
                        else if (qName.equals("ArithmeticType"))
                            this.setArithmeticType(NumberUtils.parseInt(text));
                        else if (qName.equals("AtlasLbandZone"))
                            this.setAtlasLbandZone(NumberUtils.parseInt(text));
                        else if (qName.equals("StakeoutPlaySound"))
                            this.setStakeoutPlaySound(NumberUtils.parseInt(text));
                        else if (qName.equals("HintsPlaySound"))
                            this.setHintsPlaySound(NumberUtils.parseInt(text));
                        else if (qName.equals("CoordinateSystemParEncrypt"))
                            this.setParEncrypt(SystemConfig.EncryptMode.
                                    fromCode(NumberUtils.parseInt(text)));
                        else if (qName.equals("StakeoutReference")) {
                            // Point and Line are turned into North here. An unknown code becomes
                            // Invalid, which setStakeoutReference turns into North. For example,
                            // 20 gives North and 10 gives Sun.
                            ReferenceDirection tempRef = ReferenceDirection.fromCode(NumberUtils.parseInt(text));
                            if (tempRef == ReferenceDirection.Point || tempRef == ReferenceDirection.Line) {
                                tempRef = ReferenceDirection.North;
                            }
                            this.setStakeoutReference(tempRef);
                        }
                        else if (qName.equals("UseGoogleMaps")) {
                            // For UseGoogleMaps, "1" selects GoogleMaps and any other text selects
                            // None. MapsProvider is also read, and whichever of the two tags comes
                            // later in the file wins. The S40 substitution happens inside the
                            // setter.
                            if (text.equals("1"))
                                this.setMapsProvider(MapProvider.GoogleMaps);
                            else
                                this.setMapsProvider(MapProvider.None);
                        }
                        else if (qName.equals("MapsProvider"))
                            this.setMapsProvider(MapProvider.fromCode(NumberUtils.parseInt(text)));
                        else if (qName. equalsIgnoreCase("FTPDevName"))
                            this.setFtpDevName(text);
                        else if (qName.equals("FTPPort"))
                            this.setFtpPort(NumberUtils.parseInt(text));
                        else if (qName.equals("FTPUser"))
                            this.setFtpUser(text);
                        else if (qName.equals("FTPPassword"))
                            this.setFtpPassword(text);
                        else if (qName.equals("KeyCodeLandformPoint"))
                            this.setKeyCodeLandformPoint(NumberUtils.parseInt(text));
                        else if (qName.equals("KeyCodeControlPoint"))
                            this.setKeyCodeControlPoint(NumberUtils.parseInt(text));
                        else if (qName.equals("KeyCodeQuickPoint"))
                            this.setKeyCodeQuickPoint(NumberUtils.parseInt(text));
                        else if (qName.equals("KeyCodeContinuumPoint"))
                            this.setKeyCodeContinuumPoint(NumberUtils.parseInt(text));
                        else if (qName.equals("KeyCodeHouseCornerPoint"))
                            this.setKeyCodeHouseCornerPoint(NumberUtils.parseInt(text));
                        else if (qName.equals("KeyCodeTiltPoint"))
                            this.setKeyCodeTiltPoint(NumberUtils.parseInt(text));
                        else if (qName.equals("KeyCodeFarthestPoint"))
                            this.setKeyCodeFarthestPoint(NumberUtils.parseInt(text));
                        else if (qName.equals("KeyCodeLatestPoint"))
                            this.setKeyCodeLatestPoint(NumberUtils.parseInt(text));
                        else if (qName.equals("KeyCodeLastPoint"))
                            this.setKeyCodeLastPoint(NumberUtils.parseInt(text));
                        else if (qName.equals("KeyCodeNextPoint"))
                            this.setKeyCodeNextPoint(NumberUtils.parseInt(text));
                        else if (qName.equals("KeyCodeSurveyLibrary"))
                            this.setKeyCodeSurveyLibrary(NumberUtils.parseInt(text));
                        else if (qName.equals("LaicaDeviceHeight"))
                            this.setLaicaDeviceHeight((float) NumberUtils.parseDouble(text));
                        else if (qName.equals("LenghtUnit"))
                            this.setLengthUnit(NumberUtils.parseInt(text));
                        else if (qName.equals("MileageType"))
                            this.setMileageType(MileageType.fromValue(NumberUtils.parseInt(text)));
                        else if (qName.equalsIgnoreCase("FeatCodeStoreCodeOrName"))
                            this.setFeatCodeStoreCodeOrName(NumberUtils.parseInt(text) != 0);
                        else if (qName.equalsIgnoreCase("LogNMEAData"))
                            this.setLogNmeaData(NumberUtils.parseInt(text) != 0);
                        else if (qName.equalsIgnoreCase("LogTSData"))
                            this.setLogTsData(NumberUtils.parseInt(text) != 0);
                        else if (qName.equalsIgnoreCase("LastScanRadius"))
                            this.setLastScanRadius(NumberUtils.parseDouble(text));
                        else if(qName.equalsIgnoreCase("PtPrefixScan"))
                            this.setPtPrefixScan(text);
                        else if(qName.equalsIgnoreCase("PtPrefixTarget"))
                            this.setPtPrefixTarget(text);
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                }
                evType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Returns false on an IOException. The indexing calls and the true result are reached only
     * after the writer is closed.
     */
    public boolean saveConfig() {
        String filePath = ProjectManager.getInstance().getConfigPath()
                + "/" + "System_Config.cfg";
        File file = new File(filePath);
        // The old file is deleted and its directory created, so the XML is written from scratch.
        if (file.exists())
            file.delete();
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
            XmlSerializer serializer = Xml.newSerializer();
            XmlWriter writer = new XmlWriter(serializer);
            FileWriter fileWriter = new FileWriter(file);
            serializer.setOutput(fileWriter);
            writer.writeHeader("UTF-8");
            // The tag names written here are the same strings loadConfig compares against, so
            // renaming one on either side breaks loading of that value.
            writer.openElement("WORK");
            writer.openElement("WorkOption");
            writer.writeElement("Zone", this.getZone());
            writer.writeElement("ArithmeticType", String.valueOf(this.getArithmeticType()));
            writer.writeElement("AtlasLbandZone", String.valueOf(this.getAtlasLbandZone()));
            writer.writeElement("StakeoutPlaySound", String.valueOf(this.getStakeoutPlaySound()));
            writer.writeElement("HintsPlaySound", String.valueOf(this.getHintsPlaySound()));
            writer.writeElement("CoordinateSystemParEncrypt", String.valueOf(this.getParEncrypt().getCode()));
            writer.writeElement("StakeoutReference", String.valueOf(this.getStakeoutReference().getCode()));
            // The field is written directly, so the S40 substitution in getMapsProvider is not
            // applied to what is saved. Only MapsProvider is written, never UseGoogleMaps.
            writer.writeElement("MapsProvider", String.valueOf(mapsProvider.getCode()));
            writer.writeElement("FTPDevName", ftpDevName);
            writer.writeElement("FTPPort", String.valueOf(ftpPort));
            writer.writeElement("FTPUser", String.valueOf(ftpUser));
            writer.writeElement("FTPPassword", String.valueOf(ftpPassword));
            writer.writeElement("KeyCodeLandformPoint", String.valueOf(this.getKeyCodeLandformPoint()));
            writer.writeElement("KeyCodeControlPoint", String.valueOf(this.getKeyCodeControlPoint()));
            writer.writeElement("KeyCodeQuickPoint", String.valueOf(this.getKeyCodeQuickPoint()));
            writer.writeElement("KeyCodeContinuumPoint", String.valueOf(this.getKeyCodeContinuumPoint()));
            writer.writeElement("KeyCodeHouseCornerPoint", String.valueOf(this.getKeyCodeHouseCornerPoint()));
            writer.writeElement("KeyCodeTiltPoint", String.valueOf(this.getKeyCodeTiltPoint()));
            writer.writeElement("KeyCodeFarthestPoint", String.valueOf(this.getKeyCodeFarthestPoint()));
            writer.writeElement("KeyCodeLatestPoint", String.valueOf(this.getKeyCodeLatestPoint()));
            writer.writeElement("KeyCodeLastPoint", String.valueOf(this.getKeyCodeLastPoint()));
            writer.writeElement("KeyCodeNextPoint", String.valueOf(this.getKeyCodeNextPoint()));
            writer.writeElement("KeyCodeSurveyLibrary", String.valueOf(this.getKeyCodeSurveyLibrary()));
            // The float is written with String.valueOf, for example "1.5", and read back with
            // NumberUtils.parseDouble cast to float.
            writer.writeElement("LaicaDeviceHeight", String.valueOf(this.getLaicaDeviceHeight()));
            writer.writeElement("LenghtUnit", String.valueOf(this.getLengthUnit()));
            // The numeric value is written, and loadConfig turns it back with
            // MileageType.fromValue.
            writer.writeElement("MileageType", String.valueOf(mileageType.getValue()));
            // Booleans are written as "1" or "0" to match the non-zero test used on load.
            writer.writeElement("FeatCodeStoreCodeOrName",
                    featCodeStoreCodeOrName ? "1" : "0");
            writer.writeElement("LogNMEAData", logNmeaData ? "1" : "0");
            writer.writeElement("LogTSData", logTsData ? "1" : "0");
            writer.closeElement("WorkOption");
            writer.closeElement("WORK");
            // ScanAndGo is opened after WORK is closed, so it sits beside WORK at the top level,
            // not inside it.
            writer.openElement("ScanAndGo");
            writer.writeElement("LastScanRadius", String.valueOf(lastScanRadius));
            writer.writeElement("PtPrefixScan", ptPrefixScan);
            writer.writeElement("PtPrefixTarget", ptPrefixTarget);
            writer.closeElement("ScanAndGo");
            serializer.endDocument();
            serializer.flush();
            // An IOException anywhere above makes the method return false. The file may then be
            // missing or partly written.
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Reached only after a successful write. The directory is passed with true and the file
        // with false.
        AppHelper.setFileIndexed(file.getParentFile().getAbsolutePath(), true);
        AppHelper.setFileIndexed(file.getAbsolutePath(), false);

        return true;
    }
}
