package com.bratania.device;

public enum DeviceType {
    TYPE_UNKNOWN(-1),
    BrataniaGenericRTKGNSS(0),
    BrataniaS5RTK(1),
    SouthRTK(2),
    DeviceInternalGPS(3),
    obsoleteBrataniaS800S800ARTK(4),
    BrataniaS9v1(5),
    SokkiaGCX3(6),
    FOIFA30(7),
    BrataniaSC2000(1000),
    GenericNMEA(5000),
    DeviceInternalGPS_UBlox(6000),
    STGPS(8000);

    /**
     * The S800 constant keeps its code 4 so that stored codes still resolve.
     */
    public boolean isGenericOrS800() {
        return (BrataniaGenericRTKGNSS == this) || (obsoleteBrataniaS800S800ARTK == this);
    }

    public boolean isBrataniaS5() {
        return (BrataniaS5RTK == this);
    }

    public boolean isRtk() {
        return this.isGenericOrS800() || (BrataniaS5RTK == this);
    }

    public boolean isSouthOrS9() {
        return (SouthRTK == this) || (BrataniaS9v1 == this);
    }

    public boolean isSokkia() {
        return (SokkiaGCX3 == this);
    }

    public boolean isFoifA30() {
        return (FOIFA30 == this);
    }

    public boolean isInternalGps() {
        return (DeviceInternalGPS == this);
    }

    public boolean isUBlox() {
        return DeviceInternalGPS_UBlox == this;
    }

    public boolean isSC2000() {
        return BrataniaSC2000 == this;
    }

    public boolean isGenericNmea() {
        return GenericNMEA == this;
    }

    public boolean isStGps() {
        return STGPS == this;
    }

    public boolean isSpecialProtocol() {
        return isSC2000() || isGenericNmea() || isStGps();
    }

    /**
     * Always the negation of isSpecialProtocol().
     */
    public boolean isStandard() {
        return !isSC2000() && !isGenericNmea() && !isStGps();
    }

    /**
     * Types whose external antenna model is chosen in the app (the main menu's antenna item).
     */
    public boolean hasExternalAntenna() {
        return isSC2000() || isGenericNmea() || isUBlox();
    }

    /** The handheld's own receivers: only pole heights apply. */
    public boolean isMobile() {
        return isInternalGps() || isUBlox();
    }

    /** Receivers without a base of their own, so no baseline length is shown. */
    public boolean isNetworkRtk() {
        return isInternalGps() || isUBlox();
    }

    /** Corrections go to the receiver wrapped in binary frames. */
    public boolean isBinary() {
        return isFoifA30();
    }

    /** Corrections go to the receiver queued and split into text frames. */
    public boolean isBuffered() {
        return isSokkia();
    }

    /** Receivers whose modem fetches NTRIP source tables (end of the table re-enables the client). */
    public boolean isNetworkDevice() {
        return isRtk();
    }

    public boolean isNtripDevice() {
        return isSouthOrS9();
    }

    /** Receivers whose replies carry no common prefix, so every line is matched against the command queue. */
    public boolean acceptsAllLines() {
        return isSokkia();
    }

    public boolean supportsPowerOff() {
        return isRtk();
    }

    public boolean isExternalReceiver() {
        return isSouthOrS9() || isSokkia() || isFoifA30() || isSC2000() || isGenericNmea();
    }

    public boolean isExternalController() {
        return isUBlox() || isStGps();
    }

    /** Set up with a u-blox message batch rather than text commands. */
    public boolean usesCommandSet() {
        return isUBlox();
    }

    public boolean supportsWorkModeSetting() {
        return isSouthOrS9() || isSokkia() || isFoifA30() || isUBlox();
    }

    /** Reports RTCM and battery data for the status panel. */
    public boolean hasRtcm() {
        return isRtk();
    }

    public boolean isEnabled() {
        return TYPE_UNKNOWN != this;
    }

    public boolean hasStopAndGo() {
        return isRtk() || isUBlox();
    }

    public String getConfigName() {
        switch (this) {
            case BrataniaGenericRTKGNSS:
            case BrataniaS5RTK:
                return "geo2800";
        }
        return "";
    }

    /**
     * Types other than these three get port 0.
     */
    public int getPort() {
        switch (this) {
            case BrataniaGenericRTKGNSS:
                return 9000;
            case BrataniaS5RTK:
                return 9000;
            case BrataniaSC2000:
                return 9000;
            default:
                return 0;
        }
    }

    public boolean hasSpecialSetting() {
        switch (this) {
            case STGPS:
                return true;
        }
        return false;
    }

    private final int code;

    /**
     * An enum constructor cannot touch the enum's own non-constant statics, so the counter lives
     * in a nested class. After all constants are built it holds 8001.
     */
    DeviceType(final int _code) {
        code = _code;
        CodeCounter.nextCode = _code + 1;
    }

    public int getCode() {
        return this.code;
    }

    public static DeviceType fromCode(final int codeNR) {
        final DeviceType[] values = DeviceType.class.getEnumConstants(); // Simple fast code for easy cases

        // The fast path only applies when a constant's position in declaration order equals its
        // code. Otherwise the scan below finds it.
        if (codeNR < values.length
                && codeNR >= 0
                && values[codeNR].getCode() == codeNR) return values[codeNR]; // do deeper search

        for (final DeviceType e : values) if (e.getCode() == codeNR) return e;

        // Unlisted codes, including negative ones, map to TYPE_UNKNOWN rather than null.
        return TYPE_UNKNOWN;
    }

    private static class CodeCounter {
        private static int nextCode;
    }
}
