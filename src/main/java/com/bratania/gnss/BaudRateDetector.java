package com.bratania.gnss;

/**
 * Finds the baud rate a serial receiver talks at: tries the rates in turn and keeps the first at
 * which NMEA ("$G") or UBX (B5 62) data arrive.
 */
public class BaudRateDetector {
	/** The serial port under test. */
	public interface BaudRatePort {
		int read(int size, byte[] data);

		int getBaudRate();

		boolean setBaudRate(int rate);

		boolean isAborted();
	}

	private static final int[] RATES = {9600, 19200, 38400, 57600, 115200, 230400};
	private static final long LISTEN_MS = 1500;
	private final BaudRatePort port;

	public BaudRateDetector(BaudRatePort port) {
		this.port = port;
	}

	/** The detected rate, left set on the port, or -1 when none answered or detection was aborted. */
	public int detectBaudRate() {
		int current = port.getBaudRate();
		if (listen())
			return current;
		for (int rate : RATES) {
			if (rate == current)
				continue;
			if (port.isAborted() || !port.setBaudRate(rate))
				return -1;
			if (listen())
				return rate;
		}
		return -1;
	}

	private boolean listen() {
		byte[] buf = new byte[512];
		long end = System.currentTimeMillis() + LISTEN_MS;
		while (System.currentTimeMillis() < end && !port.isAborted()) {
			int n = port.read(buf.length, buf);
			for (int i = 0; i + 1 < n; i++) {
				if ((buf[i] == '$' && buf[i + 1] == 'G') || (buf[i] == Frame.GL_PRIMO && buf[i + 1] == Frame.GL_SECONDO))
					return true;
			}
			if (n <= 0) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return false;
				}
			}
		}
		return false;
	}
}
