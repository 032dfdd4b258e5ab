package com.bratania.tools.radio;

/**
 * Told when SerialPort2 has tried to open its port and when it has closed it.
 */
public interface SerialStateListener {
    void onOpen(boolean isSuccessed);

    void onClose();
}
