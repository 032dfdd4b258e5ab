/*
 * setParams must come before open, because open uses the device path and baud rate that setParams
 * builds. open starts the read thread only when connect succeeds. close stops that thread and
 * disconnects. The port field is non-null only between a successful open and close; isOpen, close
 * and write all depend on it.
 */
package com.bratania.tools.radio;

import com.pellatec.serialportdemo.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serial port of the radio station. setParams takes "port:baud" (for example "ttyHSL0:38400");
 * open connects /dev/&lt;port&gt; and starts a thread that hands every chunk read to the data
 * listener until close.
 */
public class SerialPort2 {
    private String devicePath = "";
    /**
     * Stays 0 when the parameter text has no ":" part.
     */
    private int baudRate = 0;
    private SerialPort port = null;
    private Thread readThread = null;
    private SerialStateListener stateListener = null;
    private SerialDataListener dataListener = null;

    public void setParams(String params) {
        // Example: "ttyHSL0:38400" splits into "ttyHSL0" and "38400", giving "/dev/ttyHSL0" at
        // 38400. A baud part that is not a number throws NumberFormatException.
        String[] items = params.split(":");
        devicePath = "/dev/" + items[0];
        baudRate = items.length > 1 ? Integer.parseInt(items[1].trim()) : 0;
    }

    public void setStateListener(SerialStateListener listener) {
        stateListener = listener;
    }

    public void setDataListener(SerialDataListener listener) {
        dataListener = listener;
    }

    public boolean isOpen() {
        return port != null;
    }

    public void open() {
        SerialPort serialPort = new SerialPort();
        serialPort.setDevice(devicePath, baudRate, 0);
        boolean opened = serialPort.connect();
        if (opened) {
            port = serialPort;
            final InputStream input = serialPort.getInputStream();
            readThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The same array is passed on every call. The listener must use or copy the
                    // first len bytes before it returns, because the next read overwrites them.
                    byte[] buffer = new byte[1024];
                    try {
                        int len;
                        // The loop stops when read returns 0 or -1, when an IOException is thrown,
                        // or when an interrupt is seen. An interrupt is only checked between
                        // reads.
                        while (!Thread.currentThread().isInterrupted() && (len = input.read(buffer)) > 0) {
                            if (dataListener != null)
                                dataListener.onData(len, buffer);
                        }
                    } catch (IOException e) {
                    }
                }
            });
            readThread.start();
        }
        // onOpen is called after both success and failure, with the result of connect.
        if (stateListener != null)
            stateListener.onOpen(opened);
    }

    public void close() {
        if (port == null)
            return;
        // The interrupt only stops the loop between reads.
        readThread.interrupt();
        port.disconnect();
        port = null;
        // onClose is called only when a port was open, because of the null check above.
        if (stateListener != null)
            stateListener.onClose();
    }

    /**
     * Only the first len bytes are sent. When the port is closed, or the write throws an
     * IOException, the data is dropped with no error.
     */
    public void write(int len, byte[] data) {
        if (port == null)
            return;
        try {
            OutputStream output = port.getOutputStream();
            output.write(data, 0, len);
            output.flush();
        } catch (IOException e) {
        }
    }
}
