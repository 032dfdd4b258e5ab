/*
 * Groups the receiver's reported state into a data-link part (network and radio) and output flags.
 * Each nested object is created together with its holder, so dataLink.network, dataLink.radio and
 * outputFlags are non-null on a new instance.
 */
package com.bratania.device.config;

/**
 * The receiver's running state as some receivers report it: data link and output flags.
 */
public class StatusInfo {
    public static class NetworkStatus {
        public String gprsStatus = "";
        public int signalStrength = 0;
    }

    /**
     * Radio link values start at zero or empty until a report fills them.
     */
    public static class RadioStatus {
        public int currentChannel = 0;
        public int satellites = 0;
        public String corsCode = "";
        public double latitude = 0;
        public double longitude = 0;
        public double height = 0;
        public String date = "";
    }

    public static class DataLinkStatus {
        public NetworkStatus network = new NetworkStatus();
        public RadioStatus radio = new RadioStatus();
    }

    /**
     * All flags start false, so a receiver that never reports them shows nothing received.
     */
    public static class OutputFlags {
        public boolean l1Tracking = false;
        public boolean l1Received = false;
        public boolean observationReceived = false;
        public boolean carrierPhaseReceived = false;
        public boolean differentialReceived = false;
    }

    public DataLinkStatus dataLink = new DataLinkStatus();
    public OutputFlags outputFlags = new OutputFlags();
}
