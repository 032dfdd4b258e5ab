/*
 * Base for receiver parsers: it holds the parsed settings, device info, latest status and
 * capability flags. A static field keeps one shared current parser, which getInstance creates as a
 * DeviceStatusParser on first use. selectProtocol replaces that parser when a device type needs a
 * different kind and keeps it when it already matches. Subclasses fill the public fields from
 * bytes through decode and from text through parseSentence, and reset returns everything to a
 * fresh state.
 */
package com.bratania.device.data;

import com.bratania.device.DeviceType;
import com.bratania.device.config.DeviceInfo2;
import com.bratania.device.config.FixSolution;
import com.bratania.device.config.ReceiverSettings;
import com.bratania.device.config.StatusInfo;

public abstract class ReceiverProtocol {

    // 设置
    public ReceiverSettings settings = new ReceiverSettings();

    // 基本参数
    public DeviceInfo2 deviceInfo = new DeviceInfo2();

    // 最新状态
    public StatusInfo status = new StatusInfo();

    /**
     * reset does not replace this field, unlike the three above it.
     */
    public FixSolution radioOptions = new FixSolution();

    protected boolean supportsWifiTts = false;
    protected boolean supportsLband = false;
    protected boolean hasHeading = false;
    protected boolean supportsArtk = false;
    protected boolean supportsNetworkRelay = false;
    protected boolean supportsGsmBand = false;
    protected boolean isHemisphereRadio = false;
    protected boolean supportsGalileo = false;

    /**
     * The shared current parser. selectProtocol swaps it, so references taken earlier keep
     * pointing at the old object.
     */
    private static ReceiverProtocol instance;

    public static ReceiverProtocol getInstance() {
        if (instance == null) {
            instance = new DeviceStatusParser();
        }
        return instance;
    }

    /**
     * Because reset runs from the constructor, a subclass override runs before that subclass's own
     * field initializers; FoifReceiver's byte queue, for example, is created only afterwards.
     */
    public ReceiverProtocol() {
        this.reset();
    }

    /**
     * All eight flags go back to false, and settings, deviceInfo and status become new objects, so
     * references to the old ones stop seeing updates. radioOptions is left as it is.
     */
    public void reset() {
        this.supportsWifiTts = false;
        this.supportsLband = false;
        this.hasHeading = false;
        this.supportsArtk = false;
        this.supportsNetworkRelay = false;
        this.isHemisphereRadio = false;
        this.supportsGalileo = false;
        this.supportsGsmBand = false;

        this.settings = new ReceiverSettings();

        this.deviceInfo = new DeviceInfo2();

        this.status = new StatusInfo();
    }

    public abstract String getStatusText(int statusCode);

    public abstract void parseSentence(String sentence);

    public abstract boolean decode(int count, byte[] buffer);

    public abstract ProtocolType getType();

    /**
     * Changes only the static instance, not the object it is called on. The current parser is kept
     * when it already matches the needed kind; otherwise it is replaced and its parsed state is
     * lost. onSelected runs only for a newly built NMEA parser, and unlisted types always get a
     * new DeviceStatusParser.
     */
    public void selectProtocol(DeviceType type) {
        switch (type) {
            case BrataniaS5RTK:
                if (ReceiverProtocol.instance == null || ReceiverProtocol.instance.getType() != ProtocolType.Geo) {
                    ReceiverProtocol.instance = new DeviceStatusParser();
                }
                break;
            case BrataniaGenericRTKGNSS:
                if (ReceiverProtocol.instance == null || ReceiverProtocol.instance.getType() != ProtocolType.Geo) {
                    ReceiverProtocol.instance = new DeviceStatusParser();
                }
                break;
            case GenericNMEA:
            case BrataniaSC2000:
                if (ReceiverProtocol.instance == null || !(ReceiverProtocol.instance instanceof NmeaReceiver)) {
                    ReceiverProtocol.instance = new NmeaReceiver();
                    ReceiverProtocol.instance.onSelected();
                }
                break;
            case SouthRTK:
            case BrataniaS9v1:
                if (ReceiverProtocol.instance == null || ReceiverProtocol.instance.getType() != ProtocolType.South_SIC_v2) {
                    ReceiverProtocol.instance = new SouthReceiver();
                }
                break;
            case FOIFA30:
                if (ReceiverProtocol.instance == null || ReceiverProtocol.instance.getType() != ProtocolType.FOIF) {
                    ReceiverProtocol.instance = new FoifReceiver();
                }
                break;
            case DeviceInternalGPS_UBlox:
                if (ReceiverProtocol.instance == null || !(ReceiverProtocol.instance instanceof UbloxDataHandler)) {
                    ReceiverProtocol.instance = new UbloxDataHandler();
                }
                break;

            default:
                ReceiverProtocol.instance = new DeviceStatusParser();
                break;
        }
    }

    /**
     * Hook with an empty body; in this class only the NMEA branch of selectProtocol calls it.
     */
    public void onSelected() {

    }

    public boolean supportsWifiTts() {
        return this.supportsWifiTts;
    }

    public boolean supportsLband() {
        return this.supportsLband;
    }

    public boolean hasHeading() {
        return this.hasHeading;
    }

    public boolean supportsArtk() {
        return this.supportsArtk;
    }

    public boolean supportsNetworkRelay() {
        return this.supportsNetworkRelay;
    }

    public boolean supportsGsmBand() {
        return this.supportsGsmBand;
    }

    public boolean isHemisphereRadio() {
        return this.isHemisphereRadio;
    }

    public boolean supportsGalileo() {
        return this.supportsGalileo;
    }

    protected boolean isNotEmpty(String field) {
        // Only null and the empty string give false; a string of spaces counts as not empty.
        return (field != null) && !field.isEmpty();
    }

    /**
     * Trims the sentence, splits it on delimiter as a regular expression and returns the field at
     * zero-based order, or null when there are too few fields. String.split drops trailing empty
     * fields, so "a,b," with order 2 gives null, while "$X,1,2" with order 1 gives "1".
     */
    protected String splitField(String sentence, int order, String delimiter) {
        if (sentence == null) {
            return null;
        }
        String[] fields = sentence.trim().split(delimiter);
        if (fields.length <= order) {
            return null;
        }
        return fields[order];
    }
}
