/*
 * DeviceStatus exposes a connection flag and an integer code through getters, defaulting to false
 * and 0.
 */
package com.bratania.device.event;

public class StatusHolder {

    public static class DeviceStatus {
        boolean connected;
        int code;

        public boolean getConnected() {
            return connected;
        }

        public int getCode() {
            return code;
        }
    }
}
