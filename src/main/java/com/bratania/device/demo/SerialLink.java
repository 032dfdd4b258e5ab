/*
 * Implements a byte channel over a local serial device through a SerialPort object, and serves as
 * the port that BaudRateDetector works on through read, getBaudRate, setBaudRate and isAborted.
 * configure sets a device path under /dev and a baud rate, and open connects the port and starts a
 * read thread. That thread first runs detectBaudRate, restoring the configured rate when the
 * result is negative, and then polls the port and forwards received bytes to onDataReceived.
 * write, configure, open, close, read, getBaudRate and setBaudRate synchronize on the instance,
 * but the read loop polls the port without the lock.
 */
package com.bratania.device.demo;

import android.util.Log;

import com.pellatec.serialportdemo.SerialPort;
import com.bratania.device.data.ConnectionType;
import com.bratania.gnss.BaudRateDetector;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialLink extends HexChannel implements BaudRateDetector.BaudRatePort {
    @Override
    public boolean write(int size, byte[] data) {
        // Shares the instance lock with setBaudRate, so a write cannot run while the port is being
        // reopened.
        synchronized (this) {
            if (outputStream != null) {
                try {
                    logDebug("-----mOutputStream.write...");
                    outputStream.write(data, 0, size);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }

    @Override
    public ConnectionType getType() {
        return ConnectionType.COM;
    }

    @Override
    public boolean configure(String args)
    {
        synchronized (this) {
            String[] pts = args.split("\\|");
            // Both parts must be non-empty, e.g. "ttyS1|115200" sets devicePath to "/dev/ttyS1"
            // and the rate to 115200; a non-numeric rate makes Integer.valueOf throw.
            if(pts.length != 2 || pts[0].length() <= 0 || pts[1].length() <= 0)
                return false;
            devicePath = "/dev/" + pts[0];
            baudRate = Integer.valueOf(pts[1]);
            return true;
        }
    }

    @Override
    public void open() {
        synchronized (this) {
            // The flags are reset before each attempt and are set again by the read thread during
            // detection.
            connecting = false;
            connected = false;
            port.setDevice(devicePath, baudRate, 0);
            if (this.port.connect()) {
                this.inputStream = this.port.getInputStream();
                this.outputStream = this.port.getOutputStream();
                // The thread starts while the lock is held, so any call it makes to read or
                // setBaudRate waits until open returns.
                this.readThread = new ReadThread();
                this.readThread.start();
                if (this.listener != null)
                    this.listener.onConnectionResult(true);
            } else {
                this.inputStream = null;
                this.outputStream = null;
                if (this.listener != null)
                    this.listener.onConnectionResult(false);
            }
        }
    }

    @Override
    public void close()
    {
        // The listener is kept, so onDisconnected can fire again from a later close or from the
        // read thread ending.
        synchronized (this) {
            if (this.readThread != null) {
                this.readThread.interrupt();
                this.readThread = null;
            }
            try {
                if (this.inputStream != null) {
                    this.inputStream.close();
                    this.inputStream = null;
                }
                if (this.outputStream != null) {
                    this.outputStream.close();
                    this.outputStream = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.port != null) {
                try {
                    this.port.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (this.listener != null)
                this.listener.onDisconnected();
        }
    }

    /**
     * Created once per instance and reused; setDevice and connect run again on each open and on
     * each rate change.
     */
    private volatile SerialPort port = new SerialPort();
    private ReadThread readThread = null;
    private volatile InputStream inputStream = null;
    private volatile OutputStream outputStream = null;

    private String devicePath = "";
    private int baudRate = 57600;
    /**
     * connecting is true only while detection runs; connected becomes true once detection ends,
     * even if it threw.
     */
    private volatile boolean connecting = false;
    private volatile boolean connected = false;

    public SerialLink(boolean flag) {}

    class ReadThread extends Thread {
        @Override
        public void run() {
            // Detection runs once per thread, before the read loop, unless the thread was
            // interrupted before it started.
            if (!this.isInterrupted()) {
                try {
                    connecting = true;
                    connected = false;
                    // Saves the configured rate so it can be restored if detection returns a
                    // negative result.
                    int baudRate = SerialLink.this.baudRate;

                    BaudRateDetector detector = new BaudRateDetector(SerialLink.this);

                    // on a failed detection the previous rate is restored
                    if (detector.detectBaudRate() < 0) {
                        SerialLink.this.setBaudRate(baudRate);
                    }
                    connected = true;
                    connecting = false;
                } catch (Exception ex) {
                    connecting = false;
                    connected = true;
                    ex.printStackTrace();
                }
            }
            byte[] readBuffer = new byte[1024];
            while (!this.isInterrupted()) {
                try {
                    // The streams are reloaded from the port on each pass, which picks up a reopen
                    // done by setBaudRate.
                    inputStream = port.getInputStream();
                    outputStream = port.getOutputStream();
                    if (inputStream == null)
                        return;

                    int size;
                    try {
                        // Checking available and sleeping 200 ms when it is empty keeps the loop
                        // from blocking inside read.
                        size = inputStream.available();
                        if (size <= 0) {
                            Thread.sleep(200L);
                            continue;
                        }
                    } catch (InterruptedException | IOException e) {
                        // An I/O error from available or an interrupted sleep just starts the next
                        // pass.
                        continue;
                    }
                    // Reads at most what is available and at most 1024 bytes, e.g. 1500 available
                    // bytes are taken as 1024 now and 476 on the next pass.
                    size = inputStream.read(readBuffer, 0, Math.min(size, readBuffer.length));
                    if (size > 0 && size <= readBuffer.length)
                        onDataReceived(size, readBuffer);
                    else {
                        // A result of 0 or -1 counts as a disconnect; the thread ends, but the
                        // port stays open until close.
                        if (listener != null)
                            listener.onDisconnected();
                        return;
                    }
                } catch (IOException e) {
                    if (listener != null)
                        listener.onDisconnected();
                    return;
                }
            }
        }
    }



    private void logDebug(String msg) {
        Log.i("ComIOGPS", msg);
    }

    /**
     * Fills data from index 0 with up to size bytes and returns the count; any exception,
     * including a null stream, returns the count read so far.
     */
    @Override
    public int read(int size, byte[] data) {
        synchronized (this) {
            byte b;
            int readCount = 0;
            int waiCount;
            try {
                readCount = 0;
                waiCount = 0;
                // Each pass uses up one step of size, including empty polls, so with size 4, one
                // empty poll followed by three bytes returns 3.
                for (int index = 0; index < size; ++index) {
                    if (inputStream.available() < 1) {
                        ++waiCount;
                        // The twelfth empty poll in a row returns at once, after eleven 10 ms
                        // sleeps.
                        if (waiCount > 11) {
                            return readCount;
                        }
                        Thread.sleep(10L);
                        continue;
                    } else {
                        waiCount = 0;

                        int ret = inputStream.read();
                        if (ret < 0)
                            return readCount;
                        b = (byte) ret;
                        data[readCount++] = b;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return readCount;
        }
    }

    @Override
    public int getBaudRate() {
        synchronized (this) {
            return baudRate;
        }
    }

    @Override
    public boolean setBaudRate(int rate) {
        synchronized (this) {
            // Setting the same rate does nothing, so the port is not reopened.
            if (baudRate == rate)
                return true;
            // The new rate is kept even if the reconnect below fails, and in that case both
            // streams are left null.
            baudRate = rate;
            // The port is closed and the streams are nulled before reconnecting at the new rate.
            if (port != null) {
                port.disconnect();
                inputStream = null;
                outputStream = null;
            }

            port.setDevice(devicePath, baudRate, 0);
            if (port.connect()) {
                inputStream = port.getInputStream();
                outputStream = port.getOutputStream();
                return true;
            } else {
                inputStream = null;
                outputStream = null;
                return false;
            }
        }
    }

    public boolean isConnecting()
    {
        synchronized (this) {
            return connecting;
        }
    }

    public boolean isConnected()
    {
        synchronized (this) {
            return connected;
        }
    }

    @Override
    public boolean isAborted()
    {
        return false;
    }
}
