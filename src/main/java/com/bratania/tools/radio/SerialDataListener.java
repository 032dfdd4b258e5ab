package com.bratania.tools.radio;

/**
 * Receives each chunk read from SerialPort2: the first len bytes of data are valid.
 */
public interface SerialDataListener {
    void onData(int len, byte[] data);
}
