package com.bratania.device.config;

/**
 * Enabled by default; both ports are kept as strings.
 */
public class SecuritySettings {
    public SecuritySettings() {
    }

    public SecuritySettings(SecuritySettings settings) {
        this.enabled = settings.enabled;
        this.port = settings.port;
        this.alternatePort = settings.alternatePort;
    }

    public boolean enabled = true;
    public String port = "129";
    public String alternatePort = "137";

}
