/*
 * Wraps a Bluetooth GATT device as a lazily created shared instance that sends one-letter or short
 * text commands. Each received data packet has its first four bytes decoded as a little-endian
 * float, which is posted through FloatEventPoster and then passed to the optional FloatListener.
 * Connection results and disconnects are posted as events too. A pending flag records whether the
 * last test command on a Disto service was written.
 */
package com.bratania.device.data;

import android.content.Context;

import com.bratania.device.demo.DataReceiver;
import com.bratania.device.demo.BluetoothGattDevice;
import com.bratania.device.demo.DeviceListener;
import com.bratania.device.event.FloatEventPoster;

public class GnssDeviceLink extends BluetoothGattDevice {

    private static GnssDeviceLink instance = null;

	/**
	 * Takes the write result of sendTest on the Disto path; it is cleared by sendStop and by
	 * sendTest on the serial path.
	 */
	private boolean pending = false;

	protected DeviceListener stateListener = new DeviceListener() {

		@Override
		public void onDisconnected() {
			FloatEventPoster.postClear();
		}

		@Override
		public void onConnectionResult(boolean result) {
			FloatEventPoster.postFlag(result);
		}
	};

	protected DataReceiver dataListener = new DataReceiver() {
		@Override
		public void onDataReceived(int i, byte[] bs) {
			// Only bytes 0 to 3 are read, so a packet shorter than four bytes throws an
			// ArrayIndexOutOfBoundsException.
			float value = readFloat(bs,0);

			FloatEventPoster.postAltitude(value);

			// send value to listener
			if (floatListener != null) {
				floatListener.onFloatValue(value);
			}
		}
	};

    /**
     * Creation happens under the class lock, so concurrent first calls build only one instance. A
     * null context before creation returns null, and any context passed after creation is ignored.
     */
    public static GnssDeviceLink getInstance(Context context) {
        synchronized (GnssDeviceLink.class) {
            if (instance == null && context != null) {
                instance = new GnssDeviceLink(context);
            }
        }

        return instance;
    }

	public GnssDeviceLink(Context context) {
		super(context);

		// set device state listener
        setListener(stateListener);

        // set device data listener
        setDataHandler(dataListener);
	}

    public boolean writeChar(char cmd) {
        byte[] buf = new byte[1];
        // The cast keeps only the low 8 bits of the char, so characters above 255 are truncated.
        buf[0] = (byte)cmd;
        return write(1, buf);
    }

	public boolean writeChars(char[] cmdStr) {
		int count = cmdStr.length;
		byte[] buffer = new byte[count];
		for (int index = 0;index < count;index++) {
			buffer[index] = (byte)cmdStr[index];
		}
		return write(count, buffer);
	}

    public boolean sendStart() {
		boolean result;
		// A Disto (char mode) sends 'o' and a serial BLE device (string mode) sends "rcd0". With
		// neither service found, nothing is
		// written and false is returned.
		if (hasDistoService) {
			result = writeChar('o');
		} else if (hasSerialService) {
			result = writeChars(new char[]{'r', 'c', 'd', '0'});
		} else {
			result = false;
		}
		return result;
    }

    public boolean sendGet() {
        return writeChar('g');
    }

	public boolean sendPause() {
		return writeChar('p');
	}

    public boolean isPending() { return pending; }

    public boolean sendTest() {
		boolean result;
		if (hasDistoService) {
			// pending and the result both take the value of the write, so a failed write leaves
			// pending false.
			result = pending = writeChar('t');
		} else if (hasSerialService) {
			pending = false;
			result = sendStart();
		} else {
			result = false;
		}
		return result;
    }

    public boolean sendStop() {
        pending = false;
        return writeChar('s');
    }

	// little-endian IEEE 754 float
	public static float readFloat(byte[] buf, int offset) {
		int i0 = buf[offset + 0] & 0xff;
		int i1 = buf[offset + 1] & 0xff;
		int i2 = buf[offset + 2] & 0xff;
		int i3 = buf[offset + 3] & 0xff;

		// Byte 3 becomes the high byte; for example, bytes 00 00 80 3F form 0x3F800000, which
		// decodes to 1.0f.
		int ii = (i3 << 24) | (i2 << 16) | (i1 << 8) | (i0);

		return Float.intBitsToFloat(ii);
	}

    private FloatListener floatListener = null;
    public void setFloatListener(FloatListener listener) {
        floatListener = listener;
    }
}
