/*
 * Callbacks for the result of a connection attempt and for disconnection, plus a three-value
 * result code.
 */
package com.bratania.device.demo;

public abstract class DeviceListener {
    public abstract void onDisconnected();
    public abstract void onConnectionResult(boolean success);

    public enum ResultCode {
        SUCCESS,
        FAIL,
        STATE
    }
}
