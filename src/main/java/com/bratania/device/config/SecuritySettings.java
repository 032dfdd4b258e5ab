package com.bratania.device.config;

/**
 * Auto tracking by default; both satellite PRNs are kept as strings.
 */
public class SecuritySettings {
    public SecuritySettings() {
    }

    public SecuritySettings(SecuritySettings settings) {
        this.autoTracking = settings.autoTracking;
        this.sat1Prn = settings.sat1Prn;
        this.sat2Prn = settings.sat2Prn;
    }

    public boolean autoTracking = true;
    public String sat1Prn = "129";
    public String sat2Prn = "137";

}
