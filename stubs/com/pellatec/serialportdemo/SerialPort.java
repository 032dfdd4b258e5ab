package com.pellatec.serialportdemo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * STAND-IN for the native serial port library of the handheld (UART device files such as
 * /dev/ttyHSL0). It opens the device file as a plain file; the baud rate and flags are kept but
 * cannot be applied without the native driver. connect() fails where the device file is missing.
 */
public class SerialPort {
    private String path = "";
    private int baudRate;
    private int flags;
    private FileInputStream input;
    private FileOutputStream output;

    public void setDevice(String path, int baudRate, int flags) {
        this.path = path;
        this.baudRate = baudRate;
        this.flags = flags;
    }

    public boolean connect() {
        disconnect();
        File device = new File(path);
        if (!device.exists() || !device.canRead() || !device.canWrite())
            return false;
        try {
            input = new FileInputStream(device);
            output = new FileOutputStream(device);
            return true;
        } catch (IOException e) {
            disconnect();
            return false;
        }
    }

    public void disconnect() {
        try {
            if (input != null)
                input.close();
            if (output != null)
                output.close();
        } catch (IOException e) {
            // already closed
        }
        input = null;
        output = null;
    }

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }
}
