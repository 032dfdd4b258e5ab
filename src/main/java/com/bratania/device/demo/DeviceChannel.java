/*
 * Base for byte channels: subclasses supply open, close, write and onDataReceived, while the base
 * holds the connection listener and data handler and encodes strings to US-ASCII before writing
 * them.
 */
package com.bratania.device.demo;

import java.io.UnsupportedEncodingException;

public abstract class DeviceChannel {
    protected DeviceListener listener = null;
    protected DataReceiver dataHandler = null;

    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    public void setDataHandler(DataReceiver handler) {
        dataHandler = handler;
    }

    public boolean writeString(String txt)
    {
        byte[] data = null;
        try {
            data = txt.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(data == null)
            return false;
        // Returns false only if encoding fails; otherwise it returns write's result.
        return write(data.length, data);
    }
    public abstract boolean write(int size, byte[] data);
    public abstract void open();
    public abstract void close();
    protected abstract void onDataReceived(int size, byte[] data);
}
