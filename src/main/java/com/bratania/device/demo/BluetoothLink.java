/*
 * Implements a byte channel over a Bluetooth RFCOMM socket. configure stores a name and address,
 * and open connects on a background thread and reports the outcome through the listener. On
 * success, a read thread forwards incoming bytes to onDataReceived until the stream ends or fails,
 * and then calls close. The connect runnable and the read thread both hold the static connectLock,
 * so a connect attempt in any instance waits until every running read loop has ended. close
 * notifies and drops the listener, stops the read thread and releases the socket and streams.
 */
package com.bratania.device.demo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.bratania.device.data.ConnectionType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothLink extends HexChannel {
    /**
     * Static, so one lock is shared by all instances: a connect attempt blocks while any
     * instance's read loop holds it.
     */
    private static final Object connectLock = new Object();
    @Override
    public ConnectionType getType() {
        return ConnectionType.BLUETOOTH;
    }

    /**
     * getDefaultAdapter returns null where Bluetooth is unsupported; open then fails in its outer
     * catch and reports false.
     */
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothSocket socket = null;
    /**
     * Both fields are set by configure; open requires the address to contain a colon.
     */
    String name = "";
    String address = "";

    class ReadThread extends Thread {
        @Override
        public void run() {
            byte[] readBuffer = new byte[1024];
            // The lock is held for the whole read loop and is released only when the loop ends.
            synchronized (connectLock) {
                while (!isInterrupted()) {
                    try {
                        if (inputStream != null) {
                            int size;
                            size = inputStream.read(readBuffer);
                            // A result of 0 or -1 ends the loop and closes the link; the same
                            // buffer is passed on every call and is overwritten by the next read.
                            if (size > 0 && size <= readBuffer.length)
                                onDataReceived(size, readBuffer);
                            else {
                                // close fires onDisconnected and clears the listener before the
                                // thread exits.
                                close();
                                break;
                            }
                        } else
                            break;
                    } catch (IOException e) {
                        close();
                        break;
                    }
                }
            }
        }
    }
    /**
     * These fields stay null until the connect thread succeeds; write and the read thread check
     * them for null.
     */
    ReadThread readThread = null;
    InputStream inputStream = null;
    OutputStream outputStream = null;

    @Override
    public boolean write(int size, byte[] data)
    {
        // Returns false before a connection exists, after close, or on any write error.
        if(outputStream != null){
            try {
                outputStream.write(data, 0, size);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
    @Override
    public boolean configure(String args)
    {
        // Expects exactly two parts around one '|'; split drops trailing empties, so "name|" gives
        // one part and is rejected, leaving the fields unchanged.
        String[] pts = args.split("\\|");
        if(pts.length != 2)
            return false;
        name = pts[0];
        address = pts[1];
        return true;
    }

    @Override
    public void open()
    {
        // An empty or unconfigured address is rejected before any Bluetooth call, and the failure
        // is reported synchronously on the caller's thread.
        if(address.length() == 0 || !address.contains(":")){
            if(listener != null)
                listener.onConnectionResult(false);
            return;
        }
        try {
            // getRemoteDevice throws for an address it cannot parse; the outer catch then reports
            // false.
            final BluetoothDevice device = adapter.getRemoteDevice(address);
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (connectLock) {
                        try {
                            try {
                                socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                            } catch (IOException e) {
                                socket = null;
                            }
                            if(socket != null){
                                // Timing starts before connect so that the time taken by a failed
                                // attempt can be measured.
                                long connect_time = System.currentTimeMillis();
                                try {
                                    socket.connect();
                                } catch (IOException e) {
                                    try {
                                        socket.close();
                                    } catch (IOException e2) {
                                        e2.printStackTrace();
                                    }
                                    socket = null;
                                    // a quickly failed attempt waits so that the next one is not made at once
                                    connect_time = System.currentTimeMillis() - connect_time;
                                    try {
                                        // A failure under 6000 ms pads the attempt to 7000 ms,
                                        // e.g. one that fails after 1500 ms sleeps 5500 ms; the
                                        // lock stays held, so other connect attempts wait as well.
                                        if (connect_time < 6000L)
                                            Thread.sleep(7000L - connect_time);
                                    } catch (InterruptedException e2) {
                                        e2.printStackTrace();
                                    }
                                }
                                // Reached with null only after the connect failure path above.
                                if(socket == null) {
                                    if (listener != null)
                                        listener.onConnectionResult(false);
                                    return;
                                }
                                try {
                                    // The streams are assigned before the read thread starts,
                                    // because the thread exits at once if inputStream is null.
                                    inputStream = socket.getInputStream();
                                    outputStream = socket.getOutputStream();
                                    readThread = new ReadThread();
                                    // The new read thread blocks on connectLock until this
                                    // runnable leaves its synchronized block, so reading begins
                                    // only after onConnectionResult(true) has returned.
                                    readThread.start();
                                    if(listener != null)
                                        listener.onConnectionResult(true);
                                } catch (IOException e) {
                                    // Cleanup releases whatever was opened and nulls all three
                                    // fields so that write and close see no connection.
                                    try {
                                        if (socket != null)
                                            socket.close();
                                        if (inputStream != null)
                                            inputStream.close();
                                        if (outputStream != null)
                                            outputStream.close();
                                    } catch (IOException e2) {
                                        e2.printStackTrace();
                                    }
                                    socket = null;
                                    inputStream = null;
                                    outputStream = null;
                                    e.printStackTrace();
                                    if (listener != null)
                                        listener.onConnectionResult(false);
                                }
                            }
                            else if(listener != null)
                                listener.onConnectionResult(false);
                        }
                        catch(Exception e){
                            // close fires onDisconnected and sets listener to null, so the check
                            // below then finds null.
                            close();
                            if(listener != null)
                                listener.onConnectionResult(false);
                        }
                    }
                }
            })).start();
        } catch (Exception e) {
            if(listener != null)
                listener.onConnectionResult(false);
        }
    }

    @Override
    public void close()
    {
        // The listener hears onDisconnected and is then dropped, so later results reach nobody
        // until setListener is called again.
        if(listener != null)
            listener.onDisconnected();
        listener = null;
        // Interrupting only sets a flag; a read blocked in the thread ends when closing the socket
        // below makes it throw, and the thread then calls close again and finds these fields null.
        if(readThread != null){
            readThread.interrupt();
            readThread = null;
        }
        if(socket != null){
            try {
                // If socket.close throws, the streams and socket fields keep their current values.
                socket.close();
                if(inputStream != null)
                    inputStream.close();
                if(outputStream != null)
                    outputStream.close();
                inputStream = null;
                outputStream = null;
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            } catch(Exception ex) {}
        }
    }

}
